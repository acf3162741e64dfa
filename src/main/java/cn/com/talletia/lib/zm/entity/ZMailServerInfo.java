/*
 * Describes one server set: a main address from which the mail, file, head and image addresses are
 * derived, plus area, group, network type and a protocol flag. initServerAddresses derives the
 * addresses and the interface prefix. reload does the same and then notifies each observer in a
 * list shared by all instances. Named URLs can be cached per instance with putUrlPair and read
 * with getUrl, which reloads once when a name has no value. copy and forServerAddress build new
 * instances that keep only a main address.
 */
package cn.com.talletia.lib.zm.entity;

import android.text.TextUtils;

import cn.com.talletia.lib.log.Logger2;

import java.io.File;
import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 服务器配置
 * <p>
 * 文件 / 附件请求路径：主服务器地址 + "/" + httpFileRequestPath
 */
public class ZMailServerInfo extends AppJsonEntity implements Serializable {
    private static final long serialVersionUID = 8362664596002131757L;

    /**
     * Static, so observers registered through any instance are notified by every instance. The
     * synchronized wrapper guards single calls only.
     */
    static List<ServerInfoObserver> observers = Collections.synchronizedList(new LinkedList<ServerInfoObserver>());

    /**
     * 主服务器地址
     */
    public String mainServerAddress;
    /**
     * 所属地
     */
    private String area = "";

    /**
     * 分组Id
     */
    private String groupCode;

    /**
     * 网络类型
     */
    private String netType;

    /**
     * 服务器ID
     */
    private String id;
    /**
     * 邮箱服务器地址
     */
    public String mailServerAddress;
    /**
     * 文件服务器地址
     */
    public String fileServerAddress;
    /**
     * 头像服务器地址
     */
    public String headServerAddress;
    /**
     * 图片服务器地址
     */
    private String imgServerAddress;

    private String mapiInterfaceUrlfront;


    public String HTTP = "http://";
    public String HTTPS = "https://";
    public String PORT = "80";
    /**
     * 文件请求路径
     */
    public String httpFileRequestPath = "Mapi";

    /***
     * 证书  0:http  1:https
     */
    private String dns;

    /***
     * 是否检测服务器支持https
     */
    private String isHttps;

    private String model;

    private String MSType;

    public ZMailServerInfo(String id, String area, String groupCode, String mainServerUrl, String emailServerUrl,
                           String fileServerUrl, String headServerUrl, String hpServerUrl, String netType, String dns, String isHttps) {
        this.mainServerAddress = mainServerUrl;
        this.mailServerAddress = emailServerUrl;
        this.fileServerAddress = fileServerUrl;
        this.headServerAddress = headServerUrl;
        this.imgServerAddress = hpServerUrl;
        this.area = area;
        this.groupCode = groupCode;
        this.netType = netType;
        this.id = id;
        this.dns = dns;
        this.isHttps = isHttps;
        // Runs last, so when mainServerUrl is non-empty the given mail address is replaced by the
        // derived one, while non-empty file, head and image addresses are kept.
        initServerAddresses();
    }

    /**
     * Sets up the derived addresses again and returns this server, for chained use after the
     * constructor.
     */
    public ZMailServerInfo init() {
        initServerAddresses();
        return this;
    }

    public ZMailServerInfo() {
        mainServerAddress = "";
        mailServerAddress = "";
        fileServerAddress = "";
        headServerAddress = "";
        imgServerAddress = "";
        area = "";
        groupCode = "";
        netType = "";
        id = "";
        dns = "";   //默认http
        isHttps = "";
        initServerAddresses();
    }

    public String getArea() {
        return area;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public String getNetType() {
        return netType;
    }

    public String getDns() {
        return dns;
    }

    /**
     * Same test as getProtocol: only the string '1' selects https, and empty or null means http.
     */
    public boolean usesHttps() {
        return "1".equals(dns);
    }

    public String getIsHttps() {
        return isHttps;
    }

    HashMap<String, String> urlPairsCache = new HashMap<>();

    /**
     * A new name is stored without a log entry. The same non-empty value returns with no change. A
     * different value, or any value replacing an empty one, is logged as a warning and then
     * overwritten.
     */
    public void putUrlPair(String name, String url) {
        if (urlPairsCache.containsKey(name)) {
            String oldValue = urlPairsCache.get(name);
            if (TextUtils.isEmpty(oldValue) || !oldValue.equals(url)) {
                Logger2.logWarn("ServerInfo", "putUrlPair: %s! url: %s => %s ", new Object[]{name, oldValue, url});
            } else {
                return;
            }
        }
        urlPairsCache.put(name, url);

    }

    /**
     * A missing or empty value triggers reload, which recomputes the addresses and notifies
     * observers. The map is then read again, so a pair put during those callbacks is returned;
     * otherwise the result stays empty.
     */
    public String getUrl(String name) {
        String url = "";
        if (urlPairsCache.containsKey(name)) {
            url = urlPairsCache.get(name);
        }
        Logger2.info("ServerInfo", "getUrl: %s , %s", new Object[]{name, url});
        if (TextUtils.isEmpty(url)) {
            reload();

            if (urlPairsCache.containsKey(name)) {
                url = urlPairsCache.get(name);
            }

            Logger2.logWarn("ServerInfo", "getUrl call init(): %s , %s", new Object[]{name, url});
        }
        return url;
    }

    /**
     * 重新更新所有的地址
     */
    public void reload() {
        initServerAddresses();
        notifyObservers();
    }

    public void initServerAddresses() {
        // Example with the default httpFileRequestPath and main 'host': mail becomes 'host/' plus
        // the calendar segment, and empty file, head and image addresses become 'host/Mapi'. The
        // mail address is overwritten on every call, the others only when empty.
        if (!TextUtils.isEmpty(mainServerAddress)) {
            mailServerAddress = mainServerAddress + "/zte-zmail-calendar-manage";


            if (TextUtils.isEmpty(fileServerAddress))
                fileServerAddress = mainServerAddress + "/" + httpFileRequestPath;

            if (TextUtils.isEmpty(headServerAddress))
                headServerAddress = mainServerAddress + "/" + httpFileRequestPath;

            if (TextUtils.isEmpty(imgServerAddress))
                imgServerAddress = mainServerAddress + "/" + httpFileRequestPath;
        }
        // Computed even when the main address is empty, giving just the protocol and a separator;
        // File.separator is '/' on Android.
        mapiInterfaceUrlfront = getProtocol() + mainServerAddress + File.separator;


        Logger2.logDebug("ServerInfo", "handleServerInfo(%s, %s, %s, %s): %s , %s", new Object[]{observers.size(), id, area, netType, mailServerAddress, mainServerAddress});
    }


    void notifyObservers() {

        // Iterates over a copy, so an observer may register another observer during its callback
        // without changing the list being walked.
        for (ServerInfoObserver i : new LinkedList<>(observers)) {
            i.onServerInfoUpdated(this);
        }
    }

    /**
     * 注册服务器地址变化通知
     */
    public static void registerObserver(ServerInfoObserver obs) {
        int ix = indexOfObserver(obs);
        Logger2.info("ServerInfo", "handleServerInfo(%d): %s = %d", new Object[]{observers.size(), obs.getClass().getSimpleName(), ix});
        // An observer of the same kind, as judged by isSameKind, takes the earlier one's place and
        // position instead of being added again.
        if (ix >= 0) {
            observers.set(ix, obs);
        } else {
            observers.add(obs);
        }
    }

    static int indexOfObserver(ServerInfoObserver observer) {
        for (int i = 0; i < observers.size(); i++) {
            if (observers.get(i).isSameKind(observer)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * <p/> [功能说明]：接口url前缀（协议头 + /）
     */
    public String getMapiInterfaceUrlfront() {
        return mapiInterfaceUrlfront;
    }

    //获取主服务器地址
    public String getMainServerAddress() {
        return mainServerAddress;
    }

    public String getId() {
        return id;
    }

    public String getProtocol() {
        // Only dns '1' selects HTTPS; every URL builder below starts with this prefix.
        return ("1".equals(dns)) ? HTTPS : HTTP;
    }

    public String getMailUrl(String path) {
        return getProtocol() + mailServerAddress + File.separator + path;
    }

    public String getMailUrlWithPath(String path, String param) {
        return getProtocol() + mailServerAddress + File.separator + path + File.separator + param;
    }

    public String getCalendarUrl(String path) {
        // Joins the main address with the fixed calendar segment. This gives the same path
        // getMailUrl uses when the mail address was derived from a non-empty main address.
        return getProtocol() + mainServerAddress + File.separator + "zte-zmail-calendar-manage" + File.separator + path;
    }

    public String getHeadUrl(String path) {
        return getProtocol() + headServerAddress + File.separator + path;
    }

    public String getFileUrl(String path) {
        return getProtocol() + fileServerAddress + File.separator + path;
    }

    public String getMainServerUrl(String s) {
        return getProtocol() + mainServerAddress + File.separator + s;
    }

    public String getMailServerUrl(String s) {
        return getProtocol() + mailServerAddress + File.separator + s;
    }

    /**
     * <p/> [功能说明]：返回新的实例 不包含 其他服务器的地址
     */
    public ZMailServerInfo copy() {
        // Passes empty mail, file, head and image addresses, so the constructor derives them again
        // from the main address.
        return new ZMailServerInfo(getId(), getArea(), getGroupCode(), getMainServerAddress(), "", "", "", "", getNetType(), getDns(), getIsHttps());
    }

    public ZMailServerInfo forServerAddress(String region, String mainServerAddress) {
        // Example: region 'eu' and address 'host' give the main address 'host/eu' and an id equal
        // to the decimal hashCode of 'host'. mainServerAddress must not be null, because its
        // hashCode is taken.
        region = TextUtils.isEmpty(region) ? "" : File.separator + region;
        return new ZMailServerInfo("" + mainServerAddress.hashCode(), getArea(), getGroupCode(), mainServerAddress + region, "", "", "", "", getNetType(), getDns(), getIsHttps());
    }

    @Override
    public String toString() {
        return "ZMailServerInfo{" +
                "area='" + area + '\'' +
                ", groupCode='" + groupCode + '\'' +
                ", id='" + id + '\'' +
                ", dns='" + dns + '\'' +
                ", isHttps='" + isHttps + '\'' +
                ", netType='" + netType + '\'' +
                ", model='" + model + '\'' +
                ", MSType='" + MSType + '\'' +
                ", mailServerAddress='" + mailServerAddress + '\'' +
                '}';
    }

    public ZMailServerInfo notifyAndReturn() {
        // Notifies observers without recomputing the addresses, unlike reload.
        notifyObservers();
        return this;
    }
}
