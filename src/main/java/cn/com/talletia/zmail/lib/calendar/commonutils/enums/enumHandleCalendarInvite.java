package cn.com.talletia.zmail.lib.calendar.commonutils.enums;

/**
 * 日程邀约处理状态（invite_status 的取值；"0" 为未处理）
 */
public enum enumHandleCalendarInvite {

    AGREE("1"), // 接受（回复 "1"）
    REFUSE("2"); // 拒绝（回复 "0"，附拒绝原因）

    private final String value;

    enumHandleCalendarInvite(String value) {
        this.value = value;
    }

    /**
     * toString gives the stored status code.
     */
    @Override
    public String toString() {
        return value;
    }
}
