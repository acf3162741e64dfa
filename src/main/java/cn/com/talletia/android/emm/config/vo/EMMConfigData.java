package cn.com.talletia.android.emm.config.vo;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The EMM configuration saved for one config server: the in- and out-of-office proxy ports and
 * addresses, and the time (timestamp) after which it is due for download again.
 */
public class EMMConfigData implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final String CONF_DATA_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private String configServerIp;

    private String configServerPort;

    private String PPIn;

    private String PPOu;

    private String IPIn;

    private String IPOu;

    private String timestamp;

    public static String getConfDataDateFormart() {
        return CONF_DATA_DATE_FORMAT;
    }

    /**
     * True when the timestamp is missing, unreadable or has passed.
     */
    public boolean isExpiring() {
        if (timestamp == null || timestamp.length() == 0) {
            return true;
        }
        try {
            Date expiry = new SimpleDateFormat(CONF_DATA_DATE_FORMAT).parse(timestamp);
            return expiry == null || !expiry.after(new Date());
        } catch (ParseException e) {
            return true;
        }
    }

    public String getConfigServerIp() {
        return configServerIp;
    }

    public void setConfigServerIp(String configServerIp) {
        this.configServerIp = configServerIp;
    }

    public String getConfigServerPort() {
        return configServerPort;
    }

    public void setConfigServerPort(String configServerPort) {
        this.configServerPort = configServerPort;
    }

    public String getPPIn() {
        return PPIn;
    }

    public void setPPIn(String PPIn) {
        this.PPIn = PPIn;
    }

    public String getPPOu() {
        return PPOu;
    }

    public void setPPOu(String PPOu) {
        this.PPOu = PPOu;
    }

    public String getIPIn() {
        return IPIn;
    }

    public void setIPIn(String IPIn) {
        this.IPIn = IPIn;
    }

    public String getIPOu() {
        return IPOu;
    }

    public void setIPOu(String IPOu) {
        this.IPOu = IPOu;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
