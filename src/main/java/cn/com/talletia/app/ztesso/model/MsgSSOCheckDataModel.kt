package cn.com.talletia.app.ztesso.model

/**
 * Body of the client token check; callers only read the response code.
 */
class MsgSSOCheckDataModel
