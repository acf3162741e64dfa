package cn.com.talletia.android.orm.entity.po;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * Base of the stored entities: every table gets the local times at which a row was written, so
 * rows can be kept in the order they were saved.
 */
public class BasePO implements Serializable {

    private static final long serialVersionUID = 1L;

    @DatabaseField(columnName = "LocalCreateTime")
    protected long localCreateTime;

    @DatabaseField(columnName = "LocalUpdateTime")
    protected long localUpdateTime;

    public long getLocalCreateTime() {
        return localCreateTime;
    }

    public void setLocalCreateTime(long localCreateTime) {
        this.localCreateTime = localCreateTime;
    }

    public long getLocalUpdateTime() {
        return localUpdateTime;
    }

    public void setLocalUpdateTime(long localUpdateTime) {
        this.localUpdateTime = localUpdateTime;
    }
}
