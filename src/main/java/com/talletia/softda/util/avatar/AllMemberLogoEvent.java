/*
 * Plain holder pairing a member id with its logo; both public fields are set directly or by the
 * two-argument constructor.
 */
package com.talletia.softda.util.avatar;

public class AllMemberLogoEvent {
    public String id;
    public String logo;
    public AllMemberLogoEvent() {}

    public AllMemberLogoEvent(String id, String logo){
        this.id = id;
        this.logo = logo;
    }

    @Override
    public String toString() {
        return "AllMemberLogoEvent{" +
                "id='" + id + '\'' +
                ", logo='" + logo + '\'' +
                '}';
    }
}
