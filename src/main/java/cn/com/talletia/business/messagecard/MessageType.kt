package cn.com.talletia.business.messagecard

/**
 * msg_type 明细: how a message card opens. The numbers are the card kinds that the chat list tells apart
 * (1 a link, 9 a space's content, 10 and 11 apps).
 */
enum class MessageType(val value: Int) {
    //网页
    WEB(1),
    //app内部服务，按 service_id 分发
    APP_INNTER(9),
    //云文档 rn
    DOCUMENT_RN(10),
    //公共rn
    COMMON_RN(11);
}
