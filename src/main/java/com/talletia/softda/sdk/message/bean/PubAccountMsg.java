/*
 * Represents one public-account item: title, content, summary, image and link URLs, ids tying it
 * to a message and account, a forwarding rule, media and file data and a display time. Items
 * compare by showTime, so sorting a list of them orders by that time ascending. formatForXml
 * writes a fixed set of fields into a msgcontent element, escaping the free-text fields, and
 * clone() is a plain field copy.
 */
package com.talletia.softda.sdk.message.bean;

import java.io.Serializable;

public class PubAccountMsg implements Serializable, Cloneable, Comparable<PubAccountMsg>
{
    public static final String TAG = "PubAccountMsg";

    /**
     * forbiddenForward takes one of these two values; formatForXml writes that number into the
     * Forward element.
     */
    public static final int ALLOW_FORWARD = 0;// 允许转发

    public static final int NOT_ALLOW_FORWARD = 1;// 不允许转发

    // 标题
    public String title;
    // 消息内容
    public String content;
    // 消息摘要
    public String summary;
    // 单元图片url
    public String img;
    // 链接跳转地址url
    public String link;
    // 激活入口url
    public String activeEntry;
    // 消息状态
    public int msgStatus;
    // 消息所属的消息id
    public String msgId;
    // 消息子id
    public String subMsgId;
    // 公众号id
    public String pubAccId;
    // app类型
    public int appType;
    // 是否禁止转发;0:允许转发 1:禁止转发
    public int forbiddenForward;
    // 媒体文件的播放时长
    public String mediaDuration;
    // 源公众号分享的名片账号名字
    public String srcShareName;
    // 保留
    public String reserve1;

    public String reserve2;

    public String reserve3;
    //文件大小
    public Integer fileSize;
    //文件服务器路径
    public String filePath;
    //文件播放状态
    public int playState;

    public String appName;

    public int sourceType;

    //消息发送时间
    public String msgTime;
    
    //通知消息展示时间
    public long showTime;
    
    //消息盒子是否公开(0:私有 1:公开)
    public int isPublic;

    @Override
    public String toString()
    {
        return "PubAccountMsg{" +
            "pubAccId=[" + pubAccId + "]" +
            ",msgStatus=[" + msgStatus + "]" +
            ",msgId=[" + msgId + "]" +
            ",subMsgId=[" + subMsgId + "]" +
            ",title=[" + title + "]" +
            ",summary=[" + summary + "]" +
            ",img=[" + img + "]" +
            ",filePath=[" + filePath + "]" +
            ",link=[" + link + "]" +
            ",appType=[" + appType + "]"+
            "forbiddenForward=[" + forbiddenForward + "]" +
            ",mediaDuration=[" + mediaDuration + "]" +
            "isPublic=["+ isPublic + "]" +
            ",reserve1=[" + reserve1 + "]" +
            ",reserve2=[" + reserve2 + "]" +
            ",reserve3=[" + reserve3 + "]," +
            '}';
    }


    /**
     * Returns -1, 0 or 1 by comparing showTime directly rather than by subtracting and casting to
     * int, which could overflow. Example: showTime 5 against 9 gives -1, so the item with 5 comes
     * first; two different items with equal showTime compare as 0.
     */
    @Override
    public int compareTo(PubAccountMsg o)
    {
        if (this.showTime == o.showTime)
        {
            return 0;
        }else if (this.showTime > o.showTime)
        {
            return 1;
        }else
        {
            return -1;
        }
    }

    /**
     * super.clone() copies fields only; every field is a primitive, String or Integer, all
     * immutable, so the copy shares no mutable state.
     */
    @Override
    public Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }

    /****************************************************************************
     *<p/>
     * @return 将对象内的各个字段用\<msgcontent>\</msgcontent>标签包裹，每个字段加上对应的标签
     ****************************************************************************/
    public String formatForXml()
    {
        // Null text fields come out as empty elements because replaceXmlSpecialCharacter maps null
        // to ""; for example a null title gives <Title></Title>. appType, forbiddenForward and
        // isPublic go in as numbers, and pubAccId, msgId and subMsgId are concatenated directly,
        // so a null one appears as the text null.
        return "<msgcontent><Title>" + replaceXmlSpecialCharacter(title) + "</Title>"
            + "<ImgUrl>" + replaceXmlSpecialCharacter(img) + "</ImgUrl>"
            + "<AppType>" + appType + "</AppType>"
            + "<LinkUrl>"  + replaceXmlSpecialCharacter(link) + "</LinkUrl>"
            + "<ActiveEntry>" + replaceXmlSpecialCharacter(activeEntry) + "</ActiveEntry>"
            + "<Content>" + replaceXmlSpecialCharacter(content) + "</Content>"
            + "<Summary>" + replaceXmlSpecialCharacter(summary) + "</Summary>"
            + "<AppName>" + replaceXmlSpecialCharacter(appName) + "</AppName>"
            + "<Forward>" +  forbiddenForward  + "</Forward>"
            + "<Reserve1>"  + replaceXmlSpecialCharacter(reserve1)+ "</Reserve1>"
            + "<Reserve2>" + replaceXmlSpecialCharacter(reserve2) + "</Reserve2>"
            + "<Reserve3>" + replaceXmlSpecialCharacter(reserve3) + "</Reserve3>"
            + "<PubAccId>" + pubAccId + "</PubAccId>"
            + "<MsgId>" + msgId + "</MsgId>"
            + "<SubMsgId>" + subMsgId + "</SubMsgId>"
            + "<IsPublic>" + isPublic + "</IsPublic>"
            + "</msgcontent>";
    }
    
    /**
     * 转换xml特殊字符
     * @param str
     * @return
     */
    private String replaceXmlSpecialCharacter(String str)
    {
        // Starts empty so that a null argument returns "" rather than null.
        String tmpStr = "";
        if(null != str)
        {
            // The & replacement must run first; run later, it would turn the & of an already
            // written &lt; into &amp;lt;. Example: a<b & "c" becomes a&lt;b &amp; &quot;c&quot;.
            try
            {
                // 转换特殊字符
                str = str.replace("&", "&amp;");//转换&
                str = str.replace("<", "&lt;");//转换<
                str = str.replace(">", "&gt;");//转换>
                str = str.replace("'", "&apos;");//转换'
                str = str.replace("\"", "&quot;");//转换\"
                tmpStr = str;
            }
            catch (Exception e)
            {
                // On an exception the stack trace is printed and "" is returned, since tmpStr is
                // set only after all five replacements have run.
                e.printStackTrace();
            }
        }
        return tmpStr;
    }
}
