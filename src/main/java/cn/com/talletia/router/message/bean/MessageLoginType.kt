/*
 * Chooses whether message login uses stored credentials or ones the caller supplies.
 */
package cn.com.talletia.router.message.bean

enum class MessageLoginType{
    MESSAGE_LOGIN_AUTO,//自动登录，在已有登录信息时使用，内部自动从leveldb或者配置中获取登录信息
    MESSAGE_LOGIN_MANUAL//手动登录，开发者自行提供登录信息
}
