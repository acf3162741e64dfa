/*
 * Holds five strings: name and deptName, their English variants nameEn and deptNameEn, and dept,
 * which has a setter but no getter and is read only by toString.
 */
package com.talletia.softda.util;

public class DepartmentInfo {
    private String name;
    private String nameEn;
    private String deptName;
    private String deptNameEn;
    private String dept;

    public void setDept(String dept) {
        this.dept = dept;
    }

    public String getDeptNameEn() {
        return deptNameEn;
    }

    public void setDeptNameEn(String deptNameEn) {
        this.deptNameEn = deptNameEn;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameEn() {
        return nameEn;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    @Override
    public String toString() {
        // Prints every field under the label DepartmentUtil; null fields appear as null.
        return "DepartmentUtil{" +
                "name='" + name + '\'' +
                ", nameEn='" + nameEn + '\'' +
                ", deptName='" + deptName + '\'' +
                ", deptNameEn='" + deptNameEn + '\'' +
                ", dept='" + dept + '\'' +
                '}';
    }
}
