/*
 * Base for a chain of processors over values of type T. execute runs process on the stored input.
 * process notifies listeners, applies this processor's transform, feeds the result through each
 * child processor in list order, then notifies listeners again with the final value. Each child
 * runs its own full process step, so the chain nests depth-first. The async flag is only stored
 * here for callers to read.
 */
package cn.com.talletia.lib.log.chain;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

/** 日志处理器，处理结果转给下一个类型处理器处理
 * <p><b>功能描述</b></p>
 * <p>1.输入日志类型，输出不同日志类型</p>
 */
public abstract class LogProcessor<T>
{
    /**
     * Listeners are held through weak references so this list does not keep them alive. A
     * collected listener is skipped, and only null entries are removed during notification.
     */
    private LinkedList<WeakReference<ChainListener<T>>> observers = new LinkedList<WeakReference<ChainListener<T>>>();
    /** 异步标识位*/
    private boolean async = false;
    protected List<LogProcessor<T>> processors = new Vector<LogProcessor<T>>();
    protected T input;
    
    public LogProcessor<T> setInput(T t)
    {
        input = t;
        return this;
    }
    
    public LogProcessor<T> setAsync(boolean asy)
    {
        async = asy;
        return this;
    }
    
    public boolean hasProcessors()
    {
        return processors != null && !processors.isEmpty();
    }
    
    protected T process(T t)
    {
        //先通知观察者
        notifyBefore(t);
        //处理过程
        T process = transform(t);
        // Children see the transformed value, not the original one. With no children, the
        // transform result is returned as is.
        t = runProcessors(process);
        //后执行观察者处理
        notifyAfter(t);
        
        return t;
    }
    
    /** 处理前通知监听者
     * 
     * @param t 待处理数据
     */
    protected void notifyBefore(T t)
    {
        Iterator<WeakReference<ChainListener<T>>> iterator = observers.iterator();
        while(iterator.hasNext())
        {
            WeakReference<ChainListener<T>> next = iterator.next();
            if(next != null)
            {
                ChainListener<T> l = next.get();
                
                if(l != null)
                {
                    l.beforeProcess(this, t);
                }
            }
            else
            {
                iterator.remove();
            }
        }
    }
    
    /** 完成后处理
     * 
     * @param t 已将处理完数据
     */
    protected void notifyAfter(T t)
    {
        Iterator<WeakReference<ChainListener<T>>> iterator = observers.iterator();
        while(iterator.hasNext())
        {
            WeakReference<ChainListener<T>> next = iterator.next();
            if(next != null)
            {
                ChainListener<T> l = next.get();
                
                if(l != null)
                {
                    l.afterProcess(this, t);
                }
            }
            else
            {
                iterator.remove();
            }
        }
    }
    
    T runProcessors(T t)
    {
        T process = t;
        
        if(hasProcessors())
        {
            for(LogProcessor<T> p : processors)
            {
                // Each child receives the previous child's output, so children A then B give
                // B.process(A.process(t)).
                process = p.process(process);
            }
        }
                
        return process;
    }
    
    /** 日志处理实现方法
     */
    public abstract T transform(T logEntity);
    
    public T execute()
    {
        // Without a prior setInput, execute does nothing and returns null.
        if(input == null)
        {
            return null;
        }
        
        return process(input);
    }

    public boolean isAsync()
    {
        return async;
    }

}
