/*
 * Adds JSON serialization through a provider looked up by the injector for each entity.
 */
package cn.com.talletia.lib.zm.entity;

import cn.com.talletia.app.base.inject.InjectProvider;
import cn.com.talletia.app.base.inject.Injector;

import com.talletia.itp.ssb.framework.base.entity.BaseJsonEntity;

public class AppJsonEntity extends BaseJsonEntity {

    private static final long serialVersionUID = 1L;

    public <T extends AppJsonEntity> String toJson(T t, String fields) {
        InjectProvider provider = Injector.getProvider(t);
        // Returns an empty string, not null, when no provider is found for t; fields is passed
        // through unchanged, and toJsonText passes null.
        return  provider==null?"":provider.stringify(t, fields);
    }

    /**
     * <p/> [功能说明]：将对象实例转换为Json文本描述
     *
     * @return 当前对象生成的json串
     */
    public String toJsonText() {
        return toJson(this, null);
    }
}
