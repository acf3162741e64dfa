/*
 * Mutable holder for one official account's id, name, English name and logo url. Values are stored
 * through setters and returned by getters unchanged.
 */
package cn.com.talletia.router.message.bean;

public class DetailPubAccount {
    //公众号ID
    private String pubAccId;

    //公众号名称
    private String pubAccName;

    //公众号英文名称
    private String pubAccNameEn;

    //公众号图标url
    private String logoUrl;

    public String getPubAccId() {
        return pubAccId;
    }

    public String getPubAccName() {
        return pubAccName;
    }

    public String getPubAccNameEn() {
        return pubAccNameEn;
    }

    /**
     * The accessor pair is named LogoUrl while the field is logoUrl; getPubAccLogoUrl and
     * setPubAccLogoUrl both use that same field.
     */
    public String getPubAccLogoUrl() {
        return logoUrl;
    }

    public void setPubAccId(String pubAccId) {
        this.pubAccId = pubAccId;
    }

    public void setPubAccName(String pubAccName) {
        this.pubAccName = pubAccName;
    }

    public void setPubAccNameEn(String pubAccNameEn) {
        this.pubAccNameEn = pubAccNameEn;
    }

    public void setPubAccLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    @Override
    public String toString() {
        // Concatenates all four fields, and a field that was never set prints as null.
        return "DetailPubAccount{" +
                "pubAccId='" + pubAccId +
                ", pubAccName='" + pubAccName +
                ", pubAccNameEn=" + pubAccNameEn +
                ", logoUrl=" + logoUrl +
                '}';
    }
}
