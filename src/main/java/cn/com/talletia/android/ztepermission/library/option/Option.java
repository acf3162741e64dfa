package cn.com.talletia.android.ztepermission.library.option;

import cn.com.talletia.android.ztepermission.library.runtime.option.RuntimeOption;

/**
 * The permission requests that can be made from one source (activity, fragment or context).
 */
public interface Option {

    RuntimeOption runtime();
}
