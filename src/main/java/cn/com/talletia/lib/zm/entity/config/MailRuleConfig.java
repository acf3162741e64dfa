/*
 * On a server-info update, resolves the common-mailbox, filter-rule, system-rule and server
 * base-data addresses through getMailUrl and registers them under keys prefixed "mail_". The
 * fields hold bare relative paths only until that first update replaces them.
 */
package cn.com.talletia.lib.zm.entity.config;

import cn.com.talletia.lib.zm.entity.AbstractServerInfoObserver;
import cn.com.talletia.lib.zm.entity.ZMailServerInfo;

public class MailRuleConfig extends AbstractServerInfoObserver {

    /**
     * 规则请求路径
     */
    private String filterRulePath = "filterRule/services.jssm";
    /**
     * 系统规则请求路径
     */
    private String sysRulePath = "sysrule/services.jssm";

    /**
     * 通用邮箱请求路径
     */
    private String commonMailPath = "commonMail/services.jssm";

    /**
     * 服务器ip请求路径
     */
    private String serverIpPath = "zmailserver/pcbasedata/services.jssm";

    @Override
    public void onServerInfoUpdated(ZMailServerInfo serverInfo) {
        commonMailPath=serverInfo.getMailUrl("commonMail/services.jssm");

        filterRulePath = serverInfo.getMailUrl("filterRule/services.jssm");

        sysRulePath=serverInfo.getMailUrl("sysrule/services.jssm");

        // The update resolves "pcbasedata/services.jssm", without the "zmailserver/" prefix that
        // this field's initial value carries.
        serverIpPath=serverInfo.getMailUrl("pcbasedata/services.jssm");
        //通用邮箱的相关请求路径
        serverInfo.putUrlPair("mail_commonEmail",commonMailPath);
        // 邮件规则的相关请求路径
        serverInfo.putUrlPair("mail_rule",filterRulePath);
        // 系统邮件规则的相关请求路径
        serverInfo.putUrlPair("mail_rule_system",sysRulePath);
        //获取服务器的基础数据
        serverInfo.putUrlPair("mail_getServerIp",serverIpPath);
    }
}
