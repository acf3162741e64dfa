/*
 * Maps one address-list contact to the T_AL_AddressListInfo table through ORMLite annotations, on
 * top of BaseLocalContactInfo; each annotated field is a string column with the same name. The
 * constructor fills the audit columns: creator and last updater are "Sys", both dates are the
 * current date from DateFormatUtil, and EnabledFlag is "Y". ORMLite also uses this no-argument
 * constructor when it loads rows and then sets the fields from the stored columns, so these
 * defaults last only on objects created in code.
 */
package cn.com.talletia.lib.zm.entity.dataentity;

import cn.com.talletia.app.base.commonutils.DateFormatUtil;
import cn.com.talletia.lib.zm.module.contact.entity.searchcontact.BaseLocalContactInfo;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "T_AL_AddressListInfo")
public class T_AL_AddressListInfo extends BaseLocalContactInfo {

    /**
     * serial id
     */
    @Expose(deserialize = false, serialize = true)
    private static final long serialVersionUID = -6803377544232377235L;

    /**
     * No field here is marked id = true, so ORMLite's ID-based calls such as queryForId, update
     * and deleteById cannot be used for this table.
     */
    @DatabaseField(columnName = "BID")
    private String BID;

    @DatabaseField(columnName = "UserNo")
    private String UserNo;

    @DatabaseField(columnName = "Company")
    private String Company;

    @DatabaseField(columnName = "Dept")
    private String Dept;

    @DatabaseField(columnName = "Address")
    private String Address;

    @DatabaseField(columnName = "PhoneNumber")
    private String PhoneNumber;

    @DatabaseField(columnName = "Fax")
    private String Fax;

    @DatabaseField(columnName = "CnName")
    private String CnName;

    @DatabaseField(columnName = "CnC")
    private String CnC;

    @DatabaseField(columnName = "EnName")
    private String EnName;

    @DatabaseField(columnName = "EnNameC")
    private String EnNameC;

    @DatabaseField(columnName = "Position")
    private String Position;

    @DatabaseField(columnName = "Email")
    private String Email;

    @DatabaseField(columnName = "Remark")
    private String Remark;

    @DatabaseField(columnName = "IsEnterprise")
    private String IsEnterprise;

    @DatabaseField(columnName = "IsSubmit")
    private String IsSubmit;

    @DatabaseField(columnName = "Sex")
    private String Sex;

    @DatabaseField(columnName = "CreateBy")
    private String CreateBy;

    @DatabaseField(columnName = "CreateDate")
    private String CreateDate;

    @DatabaseField(columnName = "LastUpdateBy")
    private String LastUpdateBy;

    @DatabaseField(columnName = "LastUpdateDate")
    private String LastUpdateDate;

    @DatabaseField(columnName = "EnabledFlag")
    private String EnabledFlag;

    public T_AL_AddressListInfo() {
        // Read once so that CreateDate and LastUpdateDate get the same value; two separate calls
        // could return different values if the clock moved between them.
        String createDate = DateFormatUtil.getCurrentDate();

        setCreateBy("Sys");
        setCreateDate(createDate);
        setLastUpdateBy("Sys");
        setLastUpdateDate(createDate);

        setEnabledFlag("Y");
    }

    public void setCreateDate(String createDate) {
        CreateDate = createDate;
    }

    public void setCreateBy(String createBy) {
        CreateBy = createBy;
    }

    public void setLastUpdateDate(String lastUpdateDate) {
        LastUpdateDate = lastUpdateDate;
    }

    public void setLastUpdateBy(String lastUpdateBy) {
        LastUpdateBy = lastUpdateBy;
    }

    public void setEnabledFlag(String enabledFlag) {
        EnabledFlag = enabledFlag;
    }

    public String getCnName() {
        return CnName;
    }

    public String getCnC() {
        return CnC;
    }

    public String getEmail() {
        return Email;
    }
}
