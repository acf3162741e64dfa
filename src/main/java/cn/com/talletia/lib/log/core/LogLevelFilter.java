/*
 * Drops log entities below a minimum priority taken from a LogType, returning null for a dropped
 * entity and the same entity otherwise.
 */
package cn.com.talletia.lib.log.core;

import cn.com.talletia.lib.log.entity.LogEntity;
import cn.com.talletia.lib.log.entity.LogType;

/**
 * 返回null 说明不需要进行任何操作
 */
public class LogLevelFilter<T extends LogEntity>
{
    final int priority;

    public <T extends LogEntity> LogLevelFilter(LogType prioityLevel)
    {
        this.priority = prioityLevel.priority();
    }

    public T filter(final T entity)
    {
        final int k = entity.getPriority();
        return k < this.priority ? null : entity;
    }
}
