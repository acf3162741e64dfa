/*
 * Public-field holder for a video about to be sent: the small picture and video paths, file name,
 * size, duration, camera orientation and an id.
 */
package com.talletia.softda.modules.message.model;

public class SendVideoParam
{      public String videoId;
    /**
     * 小图路径
     */
    public String smallPicPath;
    
    /**
     * 视频文件路径
     */
    public String videoPath;

    public String fileName; //视频文件名
    
    /**
     * 视频文件大小
     */
    public long fileSize;
    
    /**
     * 录制时间间隔（视频总时长）
     */
    public int timeInterval;
    
    /**
     * 录制摄像头方向
     */
    public int orientation;

    /**
     * Leaves videoId and fileName null. They can be set only by assigning the public fields
     * afterwards.
     */
    public SendVideoParam(String smallPicPath, String videoPath, long fileSize,
            int timeInterval, int orientation)
    {
        this.smallPicPath = smallPicPath;
        this.videoPath = videoPath;
        this.fileSize = fileSize;
        this.timeInterval = timeInterval;
        this.orientation = orientation;
    }
    
    /**
     * Leaves every field null or 0 until it is assigned directly.
     */
    public SendVideoParam(){}

    @Override public String toString()
    {
        // Leaves out fileName, so two params that differ only by name print the same.
        return "SendVideoParam{" +
                "smallPicPath='" + smallPicPath + '\'' +
                ", videoPath='" + videoPath + '\'' +
                ", fileSize=" + fileSize +
                ", timeInterval=" + timeInterval +
                ", orientation=" + orientation +
                ", videoId=" + videoId +
                '}';
    }
}
