package cn.com.talletia.android.ztepermission.library;

/**
 * What runs when a request is granted or denied; data is what the request reports (the
 * permissions, or nothing).
 */
public interface Action<T> {

    void onAction(T data);
}
