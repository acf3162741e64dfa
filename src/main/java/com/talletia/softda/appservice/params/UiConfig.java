package com.talletia.softda.appservice.params;

/**
 * What the message and contacts tabs show, as the app config's details give it
 * (AppInitService.parseUiConfig fills it; AppServices keeps the current one).
 */
public class UiConfig {
    /** the message tab is shown */
    public boolean isShowMsgSession;
    /** the contacts tab is shown */
    public boolean isShowContactSession;
    /** message tab: start a chat */
    public boolean isStartChat;
    /** message tab: scan */
    public boolean isScan;
    /** message tab: feedback */
    public boolean isFeedback;
    /** message tab: search */
    public boolean isMsgSearch;
    /** contacts tab: add a contact */
    public boolean isAddContact;
    /** contacts tab: group chats */
    public boolean isGroupChat;
    /** contacts tab: public accounts */
    public boolean isPublicAccount;
    /** contacts tab: contacts */
    public boolean isContact;
    /** contacts tab: search */
    public boolean isAddressSearch;
    /** a mobile number is bound to the IM account (not part of the app config) */
    public boolean isBindMobile;
    /** a voice account is bound to the IM account (not part of the app config) */
    public boolean isBindVoice;

    @Override
    public String toString() {
        return "UiConfig{isShowMsgSession=" + isShowMsgSession + ", isShowContactSession=" + isShowContactSession
                + ", isStartChat=" + isStartChat + ", isScan=" + isScan + ", isFeedback=" + isFeedback
                + ", isMsgSearch=" + isMsgSearch + ", isAddContact=" + isAddContact + ", isGroupChat=" + isGroupChat
                + ", isPublicAccount=" + isPublicAccount + ", isContact=" + isContact
                + ", isAddressSearch=" + isAddressSearch + ", isBindMobile=" + isBindMobile
                + ", isBindVoice=" + isBindVoice + "}";
    }
}
