/*
 * Event reporting that a web image download ended, with its address, result code, list position
 * and local save path. Only position and localPath have getters, so url and result can be seen
 * only through toString.
 */
package com.talletia.softda.moa.pubaccount.event;

/*************************************************
 * Description : 加载web图片结束后的封装事件
 **************************************************/
public class DownLoadWebImageFinishEvent
{
    private String url; // 下载地址
    private int result; // 下载结果
    private int position; // 位置索引
    private String localPath; // 保存图片在本地的路径

    public DownLoadWebImageFinishEvent(String url, int result, int position, String localPath) {
        this.url = url;
        this.result = result;
        this.position = position;
        this.localPath = localPath;
    }

    public int getPosition() {
        return position;
    }

    public String getLocalPath() {
        return localPath;
    }

    @Override
    public String toString() {
        return "DownLoadWebImageFinishEvent{" +
                "url='" + url + '\'' +
                ", result=" + result +
                ", position=" + position +
                ", localPath='" + localPath + '\'' +
                '}';
    }
}
