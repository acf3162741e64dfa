/*
 * Abstract value-object base that turns an entity into text through the injection provider found
 * for it; getField and getDefaultValue both go through resolveField with this object.
 */
package cn.com.talletia.lib.zm.base.vo;

import cn.com.talletia.android.app.common.vo.BaseVO;
import cn.com.talletia.app.base.inject.InjectProvider;
import cn.com.talletia.app.base.inject.Injector;

public abstract class AppVO extends BaseVO {
    /**
     * 以特定格式输出VO的属性信息
     *
     * @param target
     * @param formatter
     * @param <T>
     * @return
     */
    public <T extends AppVO> String resolveField(T target, String formatter) {
        InjectProvider provider = Injector.getProvider(target);
        // With no provider for the target, the result is an empty string, not an error.
        if (provider == null) {
            return "";
        }

        return provider.stringify(target, formatter);
    }

    public String getField(String formatter) {
        return resolveField(this, formatter);
    }

    public String getDefaultValue(){

        // Passes a null formatter; what that yields is up to the provider.
        return resolveField(this,null);
    }
}
