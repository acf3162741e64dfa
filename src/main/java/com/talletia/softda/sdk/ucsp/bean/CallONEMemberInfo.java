/*
 * Describes one member handed to a call request and is the element type of
 * CreateCallAPITrans.memberList. It carries the role and type codes, the number type, and paired
 * Chinese and English names for the server and the department. Its only logic is toString, which
 * prints every field with Strings in single quotes.
 */
package com.talletia.softda.sdk.ucsp.bean;

/**
 * Class: 多方协议-成员信息
 */
public class CallONEMemberInfo {
    public String memberName;           //成员名称
    /**
     * A plain int; the 3 and 2 values are not checked here, so any other int passes through
     * unchanged.
     */
    public int memberRole;              //成员属性（会议主席3或普通成员2）
    public int memberType;              //成员类型
    public int numberTypeId;            //群组内号码deivce_id，单呼(type=0)和呼叫预约(type=2)时不需填写
    public String numberTypeName;       //属性名称（如：SIP UE）
    public String numberTypeNameEn;          //英文属性名称
    public String inputNumber;          //向UCSDK添加呼叫成员时，透传邀请号，需要被UCSDK接口忽略
    public String memberUri;            //成员用户ID（透传）
    /**
     * Unlike the single memberName, these server-bound names come as a Chinese and English pair,
     * as do the department names below.
     */
    public String memberNameToServer;   //中文名称（如果是设备，则透传一个通用的）
    public String memberNameEnToServer;      //英文名称（如果是设备，则透传一个通用的）
    public String memberDeptName;       //成员所属部门名（呼叫方）
    public String memberDeptNameEn;          //成员所属部门名（英文）（呼叫方）

    @Override
    public String toString() {
        return "CallONEMemberInfo{" +
                "memberName='" + memberName + '\'' +
                ", memberRole=" + memberRole +
                ", memberType=" + memberType +
                ", numberTypeId=" + numberTypeId +
                ", numberTypeName='" + numberTypeName + '\'' +
                ", numberTypeNameEn='" + numberTypeNameEn + '\'' +
                ", inputNumber='" + inputNumber + '\'' +
                ", memberUri='" + memberUri + '\'' +
                ", memberNameToServer='" + memberNameToServer + '\'' +
                ", memberNameEnToServer='" + memberNameEnToServer + '\'' +
                ", memberDeptName='" + memberDeptName + '\'' +
                ", memberDeptNameEn='" + memberDeptNameEn + '\'' +
                '}';
    }
}
