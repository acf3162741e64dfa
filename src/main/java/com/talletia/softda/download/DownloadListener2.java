package com.talletia.softda.download;

/**
 * 用于监听下载任务的事件，回调函数中包含了当前下载的文件id
 */
public interface DownloadListener2
{
    /**
     * 开始
     */
    public void onStart(String id);

    /**
     * 进度百分比改变
     *
     * @param progress 百分比
     */
    public void onProgress(String id, Integer progress);

    /**
     * 进度细节改变
     *
     * @param progress  已完成长度
     * @param totalSize 总长度
     */
    public void onProgressDetail(String id, Integer progress, Integer totalSize);

    /**
     * 结束
     */
    public void onFinished(String id, Integer errorCode, Integer totalLen);

    /**
     * 当接口被调用取消时调用
     */
    public void onCancelled2(String id, Integer errorCode);
}
