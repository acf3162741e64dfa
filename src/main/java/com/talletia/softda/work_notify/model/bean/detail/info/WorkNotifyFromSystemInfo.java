/*
 * Holds a logo string plus Chinese and English names; the logo can be set but is read back only by
 * toString, while both names have getters and setters.
 */
package com.talletia.softda.work_notify.model.bean.detail.info;

public class WorkNotifyFromSystemInfo {

        private String logo;

        private String nameZh;

        private String nameEn;

        public void setLogo(String logo) {
                this.logo = logo;
        }

        public String getNameZh() {
                return nameZh;
        }

        public void setNameZh(String nameZh) {
                this.nameZh = nameZh;
        }

        public String getNameEn() {
                return nameEn;
        }

        public void setNameEn(String nameEn) {
                this.nameEn = nameEn;
        }

        @Override
        public String toString() {
                // The labels are name_zh and name_en rather than the field names, so log output
                // does not match the Java names.
                return "WorkNotifyFromSystemInfo{" +
                        "logo='" + logo + '\'' +
                        ", name_zh='" + nameZh + '\'' +
                        ", name_en='" + nameEn + '\'' +
                        '}';
        }
}
