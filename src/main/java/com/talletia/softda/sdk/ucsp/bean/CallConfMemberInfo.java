/*
 * Models one conference member and works out the name shown for it. Display names come from
 * GroupNameUtil lookups keyed by displayMemberID and chosen by language type. For a member that
 * can only be a terminal number, the name in memberNameNew replaces a lookup that merely echoed
 * the ID back. getTerminalType turns the member's device code into a string resource id. The other
 * fields are plain state with no checks.
 */
package com.talletia.softda.sdk.ucsp.bean;

import android.text.TextUtils;

import com.talletia.softda.R;
import com.talletia.softda.sdk_groupmodule.contact.GroupNameUtil;

public class CallConfMemberInfo  {
    public String memberName;//成员名称
    public int memberRole;// 成员角色（主持人，普通成员，申请发言成员）
    public int memberType;// 成员类型（通讯录，群组，监控通道）
    public int numberTypeID;// 号码类型ID(0-IDCODE 1-KEYUSER 2-SMSC 3-MEMO 4-TELNUM 5-HOTLINE 6-CALLGROUP)
    public String numberTypeName;// 号码类型名称（中文）
    public String numberTypeNameEn;// 号码类型名称（英文）
    public String inputNumber;// 成员号码(在向服务器设置成员号码时，需使用inputNumer为了避免发生混淆，他所表示的意义与memberNumber相同)
    public String memberUri;// 成员URI
    public int memberID;// 成员ID
    public String vt100Uri;
    public boolean isMuted;
    public int curCorrespondingTerminalType;//成员设备的类型
    public boolean isGetFromServer;
    public int memberStatus;//CALL_MEMBER_STATUS 成员的状态，此字段是必须值，不能为空
    public int lastMemberStatus;
    public boolean localMute;
    public boolean isNeedHidden;//是否需要隐藏对应的cell
    public int endReason;//CALL_END_REASON成员挂断原因
    public int extendEndReason;//成员挂断的扩展原因，标识是何终端挂断
    public boolean endBySelf;//是否被当前登录用户挂断，endReason为BEING_REFUSE才有效
    public boolean owner;
    public int  memberAttribute;
    public boolean isCreater;
    public boolean isPhoneNumber;
    public boolean isAPP;
    public int volume;
    /**
     * Together with hasSSNumberAttribute and isGKTerminal, this flag decides in
     * mayBeConferenceTerminal whether the sender-name fallback applies.
     */
    public boolean hasAppNumberAttribute;//标识手机号码是不是统一号码，用来获取统一号码下的显示名称 判断使用（memberNameNew）
    public boolean hasSSNumberAttribute;//表示所有号码，包括手机号码和固话
    public boolean isGKTerminal;//是否是会议终端码
    /**
     * Used for display only when mayBeConferenceTerminal holds. When it is null, the lookup result
     * is kept unchanged.
     */
    public CmdSenderName memberNameNew;
    public String displayMemberID; //在获取显示名称的时候要用id，如果是号码，在ID后面拼上中文号码名称（例如：(准备用户)）
    /**
     * Maps device codes 0 to 3 to the matching string resource id; for example, 2 gives the
     * Windows PC label. Code -1 and any unlisted code return -1, so callers must check for -1
     * before using the result as a resource id.
     */
    public int getTerminalType() {
        switch (curCorrespondingTerminalType) {
            case -1:
                return -1;
            case 0:
                return R.string.str_meeting_notify_mobile_android_port;
            case 1:
                return R.string.str_meeting_notify_mobile_ios_port;
            case 2:
                return R.string.str_meeting_notify_pc__windows_port;
            case 3:
                return R.string.str_meeting_notify_pc__nsdl_port;
            default:
                break;
        }
        return -1;
    }

    /**
     * @param languageType：描述语言标识(简中-0、繁中-1、英文-2)
     * @return java.lang.String
     * @description : 取会议成员名称(有/ 无)
     */
    public String getDisplayName(int languageType) {
        // displayName holds the candidate name from memberNameNew, and displayMemberName holds the
        // lookup result, which is what the method returns.
        String displayName = null;
        String displayMemberName = null;
        // Language 1 pairs the cached-name lookup with senderName. Language 2 pairs the sort-name
        // lookup with senderNameEn. Every other value, including 0, uses the display-name lookup
        // with getShowName.
        if (languageType == 1) {
            displayMemberName = GroupNameUtil.getCachedName(displayMemberID);
            if (memberNameNew != null) {
                displayName = memberNameNew.senderName;
            }
        } else if (languageType == 2) {
            // 英文
            displayMemberName = GroupNameUtil.getSortName(displayMemberID);
            if (memberNameNew != null) {
                displayName = memberNameNew.senderNameEn;
            }
        } else {
            displayMemberName = GroupNameUtil.getDisplayName(displayMemberID);
            if (memberNameNew != null) {
                displayName = memberNameNew.getShowName();
            }
        }

        // The lookup is replaced only when three things hold: it returned the ID unchanged,
        // meaning no name was found; the member can only be a terminal number; and memberNameNew
        // gave a non-empty name. For example, a lookup of 'T100' for ID 'T100' with showName 'Room
        // A' returns 'Room A'.
        if (mayBeConferenceTerminal() && !TextUtils.isEmpty(displayName) && displayMemberName.equals(displayMemberID)) {
            displayMemberName = displayName;
        }

        return displayMemberName;
    }

    /**
     * 取会议成员名称，名称与ID不同时拼上ID
     * @param languageType：描述语言标识(简中-0、繁中-1、英文-2)
     * @return java.lang.String
     */
    public String getDisplayNameAndId(int languageType) {
        // Resolves the name the same way as getDisplayName, then appends the ID whenever the name
        // differs from it.
        String displayName = null;
        String displayMemberName = null;
        if (languageType == 1) {
            displayMemberName = GroupNameUtil.getCachedName(displayMemberID);
            if (memberNameNew != null) {
                displayName = memberNameNew.senderName;
            }
        } else if (languageType == 2) {
            // 英文
            displayMemberName = GroupNameUtil.getSortName(displayMemberID);
            if (memberNameNew != null) {
                displayName = memberNameNew.senderNameEn;
            }
        } else {
            displayMemberName = GroupNameUtil.getDisplayName(displayMemberID);
            if (memberNameNew != null) {
                displayName = memberNameNew.getShowName();
            }
        }

        if (mayBeConferenceTerminal() && !TextUtils.isEmpty(displayName) && displayMemberName.equals(displayMemberID)) {
            displayMemberName = displayName;
        } else {
            if (TextUtils.isEmpty(displayMemberName)) {
                displayMemberName = displayMemberID;
            } else {
                if (!TextUtils.isEmpty(displayMemberID) && !displayMemberID.equals(displayMemberName)) {
                    displayMemberName = displayMemberName + displayMemberID;
                }
            }
        }

        return displayMemberName;
    }

    /**
     * 判断成员只可能是号码，不可能是用户时，使用CmdSenderName里的showName，senderName，senderNameEn
     * @return boolean
     */
    private boolean mayBeConferenceTerminal() {
        // Returns true when the member has neither number attribute or is flagged as a terminal
        // code. Every other combination returns false, because bRet is never changed.
        boolean bRet = false;
        // 既无统一号码属性也无SS号码属性时，只可能是会议终端号码
        if (!hasAppNumberAttribute && !hasSSNumberAttribute) {
            return true;
        }

        if (isGKTerminal) {
            return true;
        }
        return bRet;
    }

    /**
     * Prints every field except isCreater.
     */
    @Override
    public String toString() {
        return "CallConfMemberInfo{" +
                "memberName='" + memberName + '\'' +
                ", memberRole=" + memberRole +
                ", memberType=" + memberType +
                ", numberTypeID=" + numberTypeID +
                ", numberTypeName='" + numberTypeName + '\'' +
                ", numberTypeNameEn='" + numberTypeNameEn + '\'' +
                ", inputNumber='" + inputNumber + '\'' +
                ", memberUri='" + memberUri + '\'' +
                ", memberID=" + memberID +
                ", vt100Uri='" + vt100Uri + '\'' +
                ", isMuted=" + isMuted +
                ",curCorrespondingTerminalType=" + curCorrespondingTerminalType +
                ", memberStatus=" + memberStatus +
                ", endReason=" + endReason +
                ", extendEndReason=" + extendEndReason +
                ", endBySelf=" + endBySelf +
                ", isNeedHidden=" + isNeedHidden +
                ", displayMemberID=" + displayMemberID +
                ", memberAttribute=" + memberAttribute +
                ", isAPP=" + isAPP +
                ", isPhoneNumber=" + isPhoneNumber +
                ", isGetFromServer=" + isGetFromServer +
                ", isGKTerminal=" + isGKTerminal +
                ", hasSSNumberAttribute=" + hasSSNumberAttribute +
                ", owner=" + owner +
                ", localMute=" + localMute +
                ", volume=" + volume +
                ", lastMemberStatus=" + lastMemberStatus +
                ", hasAppNumberAttribute=" + hasAppNumberAttribute +
                ", memberNameNew=" + memberNameNew +
                '}';
    }
}
