/*
 * Read-side serializable model of one topic entry. Only the id, the URLs, the URL type and the
 * nested TopicDataEntity have getters, and two helpers classify the URL type.
 */
package cn.com.talletia.ztechrist.entity;

import java.io.Serializable;

public class TopicEntity  implements Serializable {



    private TopicDataEntity data;

    private int datePolicy;

    private String enDesc;

    private String end;

    private String enUrl;

    private String blackListId;

    private String name;

    private int order;

    private String start;

    private String url;

    private int urlType;

    private String cnDesc;

    private String id;

    private String versionId;

    private String whiteListId;


    public String getId(){
        return this.id;
    }

    public int getUrlType(){
        return this.urlType;
    }

    public String getUrl(){
        return this.url;
    }

    public String getEnUrl(){
        return this.enUrl;
    }

    public TopicDataEntity getData(){
        return this.data;
    }

    /**
     * Compares the raw urlType, so a value such as 0 or 3 makes both this and isUrlTypeTwo return
     * false.
     */
    public boolean isUrlTypeOne(){
        return getUrlType() == 1;
    }

    public boolean isUrlTypeTwo(){
        return getUrlType() == 2;
    }

}
