/*
 * Resolves the recall, receipt, mail and dustbin service addresses when the server info updates,
 * and registers six entries under "mail_" keys. The receipt and send-report entries come from the
 * same relative path through getMailUrl. Both recall entries come from "recall/service.jssm", but
 * through different resolvers.
 */
package cn.com.talletia.lib.zm.entity.config;

import cn.com.talletia.lib.zm.entity.AbstractServerInfoObserver;
import cn.com.talletia.lib.zm.entity.ZMailServerInfo;

public class MailTrackConfig extends AbstractServerInfoObserver {

    /***回执*/
    private String receiptPath = "mailtrack/service.jssm";

    /***召回*/
    private String recallPath = "recall/service.jssm";

    private String sendRptPath = "mailtrack/service.jssm";

    private String recallMailPath = "recall/service.jssm";
    private String mailPath = "mail/services.jssm";
    private String dustbinPath = "dustbin/services.jssm";

    private String pathSeparator = "/";

    @Override
    public void onServerInfoUpdated(ZMailServerInfo serverInfo) {
        recallPath = serverInfo.getMailUrl("recall/service.jssm");
        // mail_recallmail uses getCalendarUrl while mail_recall uses getMailUrl, so the two keys
        // can resolve the same path against different bases.
        recallMailPath = serverInfo.getCalendarUrl("recall/service.jssm");

        receiptPath = serverInfo.getMailUrl("mailtrack/service.jssm");
        sendRptPath = serverInfo.getMailUrl("mailtrack/service.jssm");
        mailPath = serverInfo.getMailUrl("mail/services.jssm");
        dustbinPath = serverInfo.getMailUrl("dustbin/services.jssm");

        serverInfo.putUrlPair("mail_recall",recallPath);
        //回执相关的请求路径
        serverInfo.putUrlPair("mail_receipt",receiptPath);
        //回执相关的请求路径
        serverInfo.putUrlPair("mail_sendRpt",sendRptPath);
        //召回相关的请求路径
        serverInfo.putUrlPair("mail_recallmail",recallMailPath);
        //邮件相关请求路径
        serverInfo.putUrlPair("mail_mail",mailPath);
        serverInfo.putUrlPair("mail_dustbin",dustbinPath);



    }
}
