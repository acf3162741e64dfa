/*
 * Maps the SMTP, POP3 and IMAP connection settings of a mail server to the T_ZM_SMTPPOPServerInfo
 * table through ORMLite, keyed by the string ID. Every column, including the ports and SSL flags,
 * is a string, and the class exposes only setters.
 */
package cn.com.talletia.lib.zm.entity.dataentity;

import cn.com.talletia.lib.zm.base.vo.DefaultAppVO;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "T_ZM_SMTPPOPServerInfo")
public class T_ZM_SMTPPOPServerInfo extends DefaultAppVO {

    /**
     * Description : serial id
     */
    @Expose(deserialize = false, serialize = false)
    private static final long serialVersionUID = 8618642602580757567L;

    @DatabaseField(columnName = "ID",id = true)
    private String ID;

    /**
     * A plain string column, not an ORMLite foreign field, so ORMLite does no joining or cascading
     * on it when rows are saved or loaded.
     */
    @DatabaseField(columnName = "MailServerID")
    private String MailServerID;

    @DatabaseField(columnName = "POP3Server")
    private String POP3Server;

    @DatabaseField(columnName = "Protocol")
    private String Protocol;

    @DatabaseField(columnName = "SMTPServer")
    private String SMTPServer;

    @DatabaseField(columnName = "IMAPServer")
    private String IMAPServer;

    /**
     * Ports are stored as text; this class does not convert them to numbers, and a non-numeric
     * value is stored as given.
     */
    @DatabaseField(columnName = "POP3Port")
    private String POP3Port;

    @DatabaseField(columnName = "SMTPPort")
    private String SMTPPort;

    @DatabaseField(columnName = "IMAPPort")
    private String IMAPPort;

    /**
     * The SSL flags are strings too, and this class does not check their values.
     */
    @DatabaseField(columnName = "IsPOP3SSL")
    private String IsPOP3SSL;

    @DatabaseField(columnName = "IsSMTPSSL")
    private String IsSMTPSSL;

    public void setMailServerID(String mailServerID) {
        MailServerID = mailServerID;
    }

    public void setID(String id) {
        this.ID = id;
    }

    public void setPOP3Server(String POP3Server) {
        this.POP3Server = POP3Server;
    }

    public void setProtocol(String protocol) {
        Protocol = protocol;
    }

    public void setSMTPServer(String SMTPServer) {
        this.SMTPServer = SMTPServer;
    }

    public void setIMAPServer(String IMAPServer) {
        this.IMAPServer = IMAPServer;
    }

    public void setPOP3Port(String POP3Port) {
        this.POP3Port = POP3Port;
    }

    public void setSMTPPort(String SMTPPort) {
        this.SMTPPort = SMTPPort;
    }

    public void setIMAPPort(String IMAPPort) {
        this.IMAPPort = IMAPPort;
    }

    public void setIsPOP3SSL(String isPOP3SSL) {
        IsPOP3SSL = isPOP3SSL;
    }

    public void setIsSMTPSSL(String isSMTPSSL) {
        IsSMTPSSL = isSMTPSSL;
    }

}
