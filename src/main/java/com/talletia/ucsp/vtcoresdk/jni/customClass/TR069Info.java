/*
 * Pairs one network snapshot with one system snapshot so both travel as a single object. The
 * constructor and setters store the given references as they are, and toString nests each part's
 * own toString, printing null for a missing part.
 */
package com.talletia.ucsp.vtcoresdk.jni.customClass;

public class TR069Info {
    private TR069NetworkInfo tr069NetworkInfo;
    private TR069SystemInfo tr069SystemInfo;

    /**
     * Both parts start null.
     */
    public TR069Info() {}

    public TR069Info(TR069NetworkInfo tr069NetworkInfo, TR069SystemInfo tr069SystemInfo) {
        this.tr069NetworkInfo = tr069NetworkInfo;
        this.tr069SystemInfo = tr069SystemInfo;
    }

    public TR069NetworkInfo getTr069NetworkInfo() {
        return tr069NetworkInfo;
    }

    public void setTr069NetworkInfo(TR069NetworkInfo tr069NetworkInfo) {
        this.tr069NetworkInfo = tr069NetworkInfo;
    }

    public TR069SystemInfo getTr069SystemInfo() {
        return tr069SystemInfo;
    }

    public void setTr069SystemInfo(TR069SystemInfo tr069SystemInfo) {
        this.tr069SystemInfo = tr069SystemInfo;
    }

    @Override
    public String toString() {
        return "TR069Info{" +
                "tr069NetworkInfo=" + tr069NetworkInfo +
                ", tr069SystemInfo=" + tr069SystemInfo +
                '}';
    }
}
