/*
 * Two-stage cache-clean callbacks, plus a visitor that applies one stage to a listener.
 */
package cn.com.talletia.lib.zm.action;

/**
 * 缓存清理接口
 */
public interface CacheCleanListener {
    /**
     * 清理缓存: 初次收到通知
     *
     */
    void onCacheCleaning();
    
    /**
     * 清理缓存: 二次收到通知
     *
     */
    void onCacheCleanEnd2();
    
    interface CacheCleanVisitor {
        void visit(CacheCleanListener listener);
    }
}
