/*
 * Describes one recording: its creator, four video URLs covering the main and second streams at HD
 * and SD, a begin time, an end time, and a playing flag. The seven strings are filled by the
 * constructor or by setters. The playing flag is not set by the constructor and starts false. Two
 * getter and setter pairs that differ only in capitalisation reach the same begin-time field.
 */
package com.talletia.ucsp.vtcoresdk.jni.conference;

public class ConfRecordList {

    /**
     * Leaves all strings null and playing false.
     */
    public ConfRecordList() {

    }

    /**
     * Assigns the seven strings in parameter order without checks. All four URL parameters are
     * plain Strings, so swapping an HD and an SD argument still compiles and is stored as passed.
     */
    public ConfRecordList(String strCreator,
                          String strRecordMainVideoURL_HD,
                          String strRecordMainVideoURL_SD,
                          String strRecordSencondVideoURL_HD,
                          String strRecordSencondVideoURL_SD,
                          String strBeginTime,
                          String strEndTime ) {
        this.strCreator = strCreator;
        this.strRecordMainVideoURL_HD = strRecordMainVideoURL_HD;
        this.strRecordMainVideoURL_SD = strRecordMainVideoURL_SD;
        this.strRecordSencondVideoURL_HD = strRecordSencondVideoURL_HD;
        this.strRecordSencondVideoURL_SD = strRecordSencondVideoURL_SD;
        this.strBeginTime = strBeginTime;
        this.strEndTime = strEndTime;
    }

    public String getStrRecordMainVideoURL_HD() {
        return strRecordMainVideoURL_HD;
    }

    public String getStrRecordMainVideoURL_SD() {
        return strRecordMainVideoURL_SD;
    }

    public String getStrRecordSencondVideoURL_HD() {
        return strRecordSencondVideoURL_HD;
    }

    public String getStrRecordSencondVideoURL_SD() {
        return strRecordSencondVideoURL_SD;
    }

    public String getStrBeginTime() {
        return strBeginTime;
    }

    public String getStrCreator() {
        return strCreator;
    }

    public void setStrCreator(String strCreator) {
        this.strCreator = strCreator;
    }

    public void setStrRecordMainVideoURL_HD(String strRecordMainVideoURL_HD) {
        this.strRecordMainVideoURL_HD = strRecordMainVideoURL_HD;
    }

    public void setStrRecordMainVideoURL_SD(String strRecordMainVideoURL_SD) {
        this.strRecordMainVideoURL_SD = strRecordMainVideoURL_SD;
    }

    public void setStrRecordSencondVideoURL_HD(String strRecordSencondVideoURL_HD) {
        this.strRecordSencondVideoURL_HD = strRecordSencondVideoURL_HD;
    }

    public void setStrRecordSencondVideoURL_SD(String strRecordSencondVideoURL_SD) {
        this.strRecordSencondVideoURL_SD = strRecordSencondVideoURL_SD;
    }

    public void setStrBeginTime(String strBeginTime) {
        this.strBeginTime = strBeginTime;
    }

    private String strCreator;
    private String strRecordMainVideoURL_HD;
    private String strRecordMainVideoURL_SD;
    private String strRecordSencondVideoURL_HD;
    private String strRecordSencondVideoURL_SD;
    private String strBeginTime;
    private String strEndTime;
    /**
     * Changed only through setPlaying. It is the one field not taken from the constructor and not
     * shown by toString.
     */
    private boolean playing;

    /**
     * Reads and writes the same field as getStrBeginTime and setStrBeginTime, so both spellings
     * stay in step.
     */
    public String getstrBeginTime() {
        return strBeginTime;
    }

    public void setstrBeginTime(String strBeginTime) {
        this.strBeginTime = strBeginTime;
    }

    public String getStrEndTime() {
        return strEndTime;
    }

    public void setStrEndTime(String strEndTime) {
        this.strEndTime = strEndTime;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    /**
     * Lists every string field in declaration order but leaves out playing. Two records that
     * differ only in that flag therefore print the same.
     */
    @Override
    public String toString() {
        return "ConfRecordList{" +
                "strCreator='" + strCreator + '\'' +
                ", strRecordMainVideoURL_HD='" + strRecordMainVideoURL_HD + '\'' +
                ", strRecordMainVideoURL_SD='" + strRecordMainVideoURL_SD + '\'' +
                ", strRecordSencondVideoURL_HD='" + strRecordSencondVideoURL_HD + '\'' +
                ", strRecordSencondVideoURL_SD='" + strRecordSencondVideoURL_SD + '\'' +
                ", strBeginTime='" + strBeginTime + '\'' + ", " +
                "strEndTime='" + strEndTime +'\'' +
                '}';
    }
}
