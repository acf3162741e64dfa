/*
 * Mutable holder of display data for one conversation: name, number, avatar, counts, flags, card,
 * profile text, last message and timestamps, plus a badge, title and subtitle. Each getter and
 * setter reads or writes its field directly, with no checks. The fields are package-private, so
 * other classes in this package can also read and write them without the accessors.
 */
package com.talletia.softda.modules.message.model;

import com.talletia.softda.sdk.message.bean.Card;

public class ChatDetailInfo {
    String name;
    String number;
    String avatar;
    /**
     * A plain int with no range check, so any value, including a negative one, is stored as given.
     */
    int unreadCount;
    int memberCount;
    int sortOrder;
    boolean top;
    boolean muted;
    int status;
    /**
     * The setter stores the caller's Card reference, so later changes made to that Card show up
     * here.
     */
    Card card;
    String signature;
    String department;
    String email;
    /**
     * Stored as given; nothing here converts or checks the unit.
     */
    long lastTime;
    String lastMessage;
    String lastSender;
    long updateTime;

    /**
     * Kept separately from unreadCount. Nothing in this class keeps the two in step.
     */
    int badge;
    String title;
    String subtitle;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getBadge() {
        return badge;
    }

    public void setBadge(int badge) {
        this.badge = badge;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public String getLastSender() {
        return lastSender;
    }

    public void setLastSender(String lastSender) {
        this.lastSender = lastSender;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Leaves every field at its default, so getters return null, 0 or false until a setter is
     * called.
     */
    public ChatDetailInfo() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public boolean isTop() {
        return top;
    }

    /**
     * Changing top does not touch sortOrder; the two are set independently.
     */
    public void setTop(boolean top) {
        this.top = top;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Card getCard() {
        return card;
    }

    public void setCard(Card card) {
        this.card = card;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

}
