/*
 * Reads application settings from a bundled properties asset into a static map and serves them
 * through static getters that cache each value on first use. It then copies those values into a
 * key=value ini file in the app's private files directory. load() must run first; until it fills
 * propertyMap, the getters return null or their fallback. A getter reads its key once and keeps
 * the result in a static field, so a later change to the map reaches only getters whose field is
 * still null. syncIniFile() takes its values from the getters, puts them into the matching ini
 * lines and writes the whole file back.
 */
package com.talletia.softda.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import com.talletia.softda.config.UcsConfigStore;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class AppConfig2 {
    /**
     * load() replaces this with a fixed asset name before opening the asset, so load() never opens
     * this initial value.
     */
    private static String configFileName = "softda.properties";
    /**
     * Holds every key of the asset as a string. load() adds and overwrites entries but never
     * removes any, so keys from an earlier load stay in the map.
     */
    private static Map<String, String> propertyMap = new HashMap<>();
    /**
     * This field and the ones below each cache one property once its getter finds it. A null field
     * means the getter will look the key up again on its next call.
     */
    private static String appId;
    private static String appName;
    private static String version;
    private static String workDir;
    private static String versionId;
    private static String uploadLogUrl;
    private static String downloadVT100Url;
    private static String apDomainList;
    private static String apDomainCnNameList;
    private static String apDomainEnNameList;
    private static String sipDomain;
    private static String sipUdpPort;
    private static String sipTcpPort;
    private static String sipTeaPort;
    private static String sipEncrypt;
    private static String xcapEncrypt;
    private static String xcapDomain;
    private static String xcapPort;
    private static String xcapEncMtd;
    private static String userDomain;
    private static String groupDomain;
    private static String logonSCSQ;
    private static String sipConnectType;
    private static String TCP_ENCRYPT_ADD128;
    private static String EncryptDeep;
    private static String confAsUri;
    private static String getSensWord;
    private static String defaultMutePubAccMsg;
    private static String AbilitySet;
    private static String snapChatType;
    private static String allowedSelfMessage;
    private static String dfsServerAddr;
    private static String dfsServerPort;
    private static String supportWithVibration;
    private static String fileEncryptEnable;
    private static String supportWithShareLinks;
    private static String maxSendPicSize;
    private static String allowedDelAllTypePublicAccount;
    private static String supportVoip;

    /**
     * Fills propertyMap from the asset, then lays a stored SIP connection type over the asset's
     * value. Any exception, such as a missing asset or a null context, is caught and printed, so
     * callers get no signal and the getters fall back to whatever the map already holds.
     */
    public static void load() {
        Context context = GlobalVarManager.getAppContext();
        try {
            Properties properties = new Properties();
            AssetManager am = context.getAssets();
            AppConfig2.configFileName = "softda.properties-ctyun";
            InputStream in = am.open(AppConfig2.configFileName);
            // The finally closes the stream even when parsing fails; the failure still reaches the
            // outer catch.
            try {
                properties.load(in);
            } finally {
                in.close();
            }

            // Properties.load(InputStream) decodes the bytes as ISO-8859-1, so non-Latin text
            // arrives garbled in the map until a getter decodes it again, as getApDomainCnNameList
            // does.
            for (Map.Entry<Object, Object> entry : properties.entrySet()) {
                String key = String.valueOf(entry.getKey());
                String value = String.valueOf(entry.getValue());
                propertyMap.put(key, value);
            }
            // The string "null" is passed as the default and compared below, so only a stored
            // value other than that exact string overrides the asset.
            String sipConnType = UcsConfigStore.getInstance().getString("sipConnectType", "null");
            if (!"null".equals(sipConnType)) {
                // 使用sip连接方式
                AppConfig2.sipConnectType = sipConnType;
                propertyMap.put("sipConnectType", sipConnType);
                // sip连接 / 加密 绑定
                if ("0".equals(sipConnType)) {//udp
                    AppConfig2.sipEncrypt = "1";
                    propertyMap.put("sipEncrypt", "1");
                } else {
                    AppConfig2.sipEncrypt = "0";
                    propertyMap.put("sipEncrypt", "0");
                }
            }
            UcsLogger.logInfo("PropertiesUtil", "all pMap has been refresh!");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getPackageName() {
        Context context = GlobalVarManager.getAppContext();
        // Returns "" instead of throwing when no application context is available.
        return context==null?"":context.getPackageName();
    }

    public static String getVersionId() {
         if(versionId==null){
             versionId= propertyMap.get("versionId");
         }
        return versionId;
    }

    public static String getAppId() {
        if(appId==null) {
            appId = propertyMap.get("appId");
        }
        return appId;
    }

    public static String getAppName() {
        if (appName == null) {
            appName = propertyMap.get("appName");
        }
        // Logs on every call, including calls that return the cached value.
        UcsLogger.logInfo("PropertiesUtil", "getAppName["+appName+']');
        return appName;
    }

    private static String companyUri;
    public static String getCompanyUri() {
        if (companyUri == null) {
            companyUri = propertyMap.get("companyUri");
        }
        return companyUri;
    }

    /**
     * Ignores the properties: the first call stores the fixed string below, and nothing else in
     * this class assigns version.
     */
    public static String getVersion() {
        if(version==null) {
            version="4.4.2_180419_1";
        }
        return version;
    }


    public static String getWorkDir() {
        if (workDir == null) {
            workDir = propertyMap.get("workDir");
        }
        return workDir;
    }

    public static String getUploadLogUrl() {
        if (uploadLogUrl == null) {
            uploadLogUrl = propertyMap.get("uploadLogUrl");
        }
        return uploadLogUrl;
    }

    public static String getDownloadVT100Url() {
        if (downloadVT100Url == null) {
            downloadVT100Url = propertyMap.get("downloadVT100Url");
        }
        return downloadVT100Url;
    }

    /**
     * Unlike most getters, a missing key yields "" and that "" is cached. A call made before
     * load() therefore keeps returning "" even after load() fills the map.
     */
    public static String getApDomainList() {
        if (apDomainList == null) {
            apDomainList = propertyMap.get("apDomainList");
        }
        if(apDomainList==null){
            apDomainList="";
        }
        return apDomainList;
    }

    public static String getApDomainCnNameList() {
        if(apDomainCnNameList == null) {
            apDomainCnNameList = propertyMap.get("apDomainCnNameList");
            if(null != apDomainCnNameList) {
                try {
                    // Turns the ISO-8859-1 chars back into their original bytes and decodes those
                    // bytes as UTF-8. This recovers text the asset stores in UTF-8: a two-byte
                    // UTF-8 character read as two Latin chars becomes one char again.
                    apDomainCnNameList = new String(apDomainCnNameList.getBytes("ISO-8859-1"), "UTF-8");
                } catch(UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        return apDomainCnNameList;
    }

    public static String getApDomainEnNameList() {
        if(apDomainEnNameList == null) {
            apDomainEnNameList = propertyMap.get("apDomainEnNameList");
        }
        // Uses the same cached empty-string fallback as getApDomainList.
        if(apDomainEnNameList == null) {
            apDomainEnNameList = "";
        }
        return apDomainEnNameList;
    }

    public static String getSipDomain() {
        if (sipDomain == null) {
            sipDomain = propertyMap.get("sipDomain");
        }
        return sipDomain;
    }

    public static String getSipUdpPort() {
        if (sipUdpPort == null) {
            sipUdpPort = propertyMap.get("sipUdpPort");
        }
        UcsLogger.logInfo("PropertiesUtil", "getSipUdpPort sipUdpPort["+sipUdpPort+']');
        return sipUdpPort;
    }

    public static String getSipTcpPort(){
        if (sipTcpPort == null) {
            sipTcpPort = propertyMap.get("sipTcpPort");
        }
        UcsLogger.logInfo("PropertiesUtil", "getSipTcpPort sipTcpPort["+sipTcpPort+']');
        return sipTcpPort;
    }

    public static String getSipTeaPort(){
        if (sipTeaPort == null) {
            sipTeaPort = propertyMap.get("sipTeaPort");
        }
        UcsLogger.logInfo("PropertiesUtil", "getSipTeaPort sipTeaPort["+sipTeaPort+']');
        return sipTeaPort;
    }
    /**
     * Picks the port by connection type. "0" selects the UDP port, and any other value, null
     * included, selects the TCP port. An absent or empty port gets a fixed default: type "0" with
     * no sipUdpPort gives "5065", and type "1" with sipTcpPort "" gives "15065". sipTeaPort is not
     * used here.
     */
    public static String getSipPort(){
        if("0".equals(getSipConnectType())){
            String udpPort = getSipUdpPort();
            return null==udpPort||udpPort.length()==0?"5065":udpPort;
        }else{
            String tcpPort = getSipTcpPort();
            return null==tcpPort||tcpPort.length()==0?"15065":tcpPort;
        }
    }

    public static String getXcapDomain() {
        if (xcapDomain == null) {
            // The map key is "XCAPDomain" with that capitalisation, and the key below for
            // getXcapEncMtd is "XcapEncMtd".
            xcapDomain = propertyMap.get("XCAPDomain");
        }
        return xcapDomain;
    }

    public static String getXcapPort() {
        if (xcapPort == null) {
            xcapPort = propertyMap.get("xcapPort");
        }
        // A missing port is cached as "", so it is written to the ini file as empty text rather
        // than "null".
        if (xcapPort == null) {
            xcapPort = "";
        }
        return xcapPort;
    }

    public static String getUserDomain() {
        if (userDomain == null) {
            userDomain = propertyMap.get("userDomain");
        }
        return userDomain;
    }

    public static String getGroupDomain() {
        if (groupDomain == null) {
            groupDomain = propertyMap.get("groupDomain");
        }
        return groupDomain;
    }

    public static String getXcapEncMtd() {
        if (xcapEncMtd == null) {
            xcapEncMtd = propertyMap.get("XcapEncMtd");
        }
        return xcapEncMtd;
    }
    public static String getLogonSCSQ() {
        if (logonSCSQ == null) {
            logonSCSQ = propertyMap.get("logonSCSQ");
        }
        return logonSCSQ;
    }

    public static String getXcapEncrypt() {
        if (xcapEncrypt == null) {
            xcapEncrypt = propertyMap.get("xcapEncrypt");
        }
        return xcapEncrypt;
    }

    public static String getSipEncrypt() {
        if (sipEncrypt == null) {
            // load() may already have set this field directly from the stored connection type, in
            // which case the map is not read.
            sipEncrypt = propertyMap.get("sipEncrypt");
        }
        return sipEncrypt;
    }

    public static String getSipConnectType() {
        // load() may have filled this field from the stored value, so the asset's sipConnectType
        // is read only when no override was applied.
        if (sipConnectType == null) {
            sipConnectType = propertyMap.get("sipConnectType");
        }
        UcsLogger.logInfo("PropertiesUtil", "getSipConnectType sipConnectType["+sipConnectType+']');
        return sipConnectType;
    }

    public static String getTcpEncryptAdd128() {
        if (null == TCP_ENCRYPT_ADD128) {
            TCP_ENCRYPT_ADD128 = propertyMap.get("TCP_ENCRYPT_ADD128");
        }
        return TCP_ENCRYPT_ADD128;
    }

    public static String getEncryptDeep() {
        if (null == EncryptDeep) {
            EncryptDeep = propertyMap.get("EncryptDeep");
        }
        return EncryptDeep;
    }

    public static String getSensWordFlag() {
        if (null == getSensWord) {
            // The key is "isGetSensWord", not the field's name.
            getSensWord = propertyMap.get("isGetSensWord");
        }
        return getSensWord;
    }

    /**
     * Builds external storage root + separator + workDir + separator, so workDir "abc" gives
     * root/abc/. A missing workDir is joined as the text "null", and an exception from the storage
     * call makes the result null.
     */
    private static String getStorageDir() {
        String sLogPath = null;
        try {
            sLogPath = Environment.getExternalStorageDirectory().getPath() + File.separator
                    + getWorkDir() + File.separator;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sLogPath;
    }

    public static boolean isDefaultMutePubAccMsg() {
        if (null == defaultMutePubAccMsg) {
            defaultMutePubAccMsg = propertyMap.get("isDefaultMutePubAccMsg");
        }
        // Only the exact value "1" gives true; "0", a missing key and other spellings such as
        // "true" all give false.
        return !"0".equals(defaultMutePubAccMsg) && "1".equals(defaultMutePubAccMsg);
    }

    public static String getAbilitySet() {
        if (null == AbilitySet) {
            AbilitySet = propertyMap.get("AbilitySet");
        }
        return AbilitySet;
    }

    public static String getSnapChatType() {
        if (null == snapChatType) {
            snapChatType = propertyMap.get("snapChatType");
        }
        return snapChatType;
    }

    public static boolean isAllowedSelfMessage() {
        if (null == allowedSelfMessage) {
            allowedSelfMessage = propertyMap.get("isAllowedSelfMessage");
        }
        // A missing key or any value other than "1" gives false.
        return "1".equals(allowedSelfMessage);
    }

    public static String getDfsServerAddr() {
        if (null == dfsServerAddr) {
            dfsServerAddr = propertyMap.get("dfsServerAddr");
        }
        return dfsServerAddr;
    }

    public static String getDfsServerPort() {
        if (null == dfsServerPort) {
            dfsServerPort = propertyMap.get("dfsServerPort");
        }
        return dfsServerPort;
    }

    public static boolean isSupportWithVibration() {
        if (null == supportWithVibration) {
            supportWithVibration = propertyMap.get("isSupportWithVibration");
        }
        // Uses the same exact-"1" rule as isDefaultMutePubAccMsg.
        return !"0".equals(supportWithVibration) && "1".equals(supportWithVibration);
    }

    private static String pubAccCardShareEnabled;

    /**
     * True when a public account's card may be shared ("isPubAccCardShareEnabled" "1" in the
     * properties); a missing key gives false.
     */
    public static boolean isPubAccCardShareEnabled() {
        if (null == pubAccCardShareEnabled) {
            pubAccCardShareEnabled = propertyMap.get("isPubAccCardShareEnabled");
        }
        return "1".equals(pubAccCardShareEnabled);
    }

    private static String selfChatDeleteDisabled;

    /**
     * True when the chat with oneself may not be deleted ("isSelfChatDeleteDisabled" "1" in the
     * properties); a missing key gives false.
     */
    public static boolean isSelfChatDeleteDisabled() {
        if (null == selfChatDeleteDisabled) {
            selfChatDeleteDisabled = propertyMap.get("isSelfChatDeleteDisabled");
        }
        return "1".equals(selfChatDeleteDisabled);
    }

    private static String vt100Mode;

    /**
     * True when the calls go through the VT100 client app ("isVt100Mode" "1" in the properties);
     * a missing key gives false.
     */
    public static boolean isVt100Mode() {
        if (null == vt100Mode) {
            vt100Mode = propertyMap.get("isVt100Mode");
        }
        return "1".equals(vt100Mode);
    }

    public static boolean isFileEncryptEnable() {
        if (null == fileEncryptEnable) {
            fileEncryptEnable = propertyMap.get("isFileEncryptEnable");
        }
        // Uses the same exact-"1" rule as isDefaultMutePubAccMsg.
        return !"0".equals(fileEncryptEnable) && "1".equals(fileEncryptEnable);
    }

    /**
     * Not cached, and the default is reversed: the map is read on every call and only exactly "0"
     * gives false, so a missing key gives true.
     */
    public static boolean isLocalTransFileEncrypt(){
        String isLocalTransFileEncrypt = null;
        isLocalTransFileEncrypt = propertyMap.get("isLocalTransFileEncrypt");
        return !"0".equals(isLocalTransFileEncrypt);
    }

    /**
     * Rewrites softda.ini line by line. The value of each recognised key is replaced with the
     * current configuration, and other lines are copied unchanged. Does nothing if the file is
     * absent. Every value comes from the getters, so load() must have run first.
     */
    public static void syncIniFile() {
        // Used for the log and temp paths below; if it is null, those lines get the text "null" in
        // front of the file name.
        String logPath = getStorageDir();
        Context context = GlobalVarManager.getAppContext();
        String inifilePath = context.getFilesDir().getAbsolutePath() + File.separator + "softda.ini";

        File file = new File(inifilePath);
        if (!file.exists()) return;
        // The new content is collected here first, and the file is opened for writing only after
        // the last line is read. FileWriter truncates the file it opens, so a failure while
        // reading leaves the file untouched.
        StringBuffer buffer = new StringBuffer();
        BufferedReader bufferedReader = null;
        BufferedWriter writer = null;

        try {
            bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(inifilePath), "UTF-8"));
            String str;
            String sipDomain = null;
            String sipPort = null;
            String sipEncrypt = null;
            String XCAPDomain = null;
            String XCAPPort = null;
            String XCAPEncrypt = null;
            String UserDomain = null;
            String GroupDomain = null;
            String logonSCSQStr = null;
            String abilitySet = null;
            String xcapEncMtdStr = null;
            String companyUriStr = null;
            String isGetSensWordStr = null;
            String sipConnectTypeStr = null;
            String TCP_ENCRYPT_ADD128Str = null;
            String EncryptDeepStr = null;
            // sip domain
            sipDomain = getSipDomain();
            // sip port
            sipPort = getSipPort();
            // sip encrypt
            sipEncrypt = getSipEncrypt();
            // xcap domain
            XCAPDomain = getXcapDomain();
            // xcap port
            XCAPPort = getXcapPort();
            // xcap encrypt
            XCAPEncrypt = getXcapEncrypt();
            // user domain
            UserDomain = getUserDomain();
            // group domain
            GroupDomain = getGroupDomain();
            // logonSCSQ
            logonSCSQStr = getLogonSCSQ();
            // xcapEncMtd
            xcapEncMtdStr = getXcapEncMtd();
            // companyUri
            companyUriStr = getCompanyUri();
            // isGetSensWord
            isGetSensWordStr = getSensWordFlag();
            // sipConnecttype
            sipConnectTypeStr = getSipConnectType();

            // Every value is fetched once, before the loop. A null value is written as the text
            // "null", so a missing sipDomain turns a p-cscf line into "p-cscf=null".
            TCP_ENCRYPT_ADD128Str = getTcpEncryptAdd128();
            EncryptDeepStr = getEncryptDeep();
            UcsLogger.logInfo("PropertiesUtil", "syncSoftdaParam() sipConnectType = " + sipConnectTypeStr + ", sipPort="+sipPort);
            abilitySet = getAbilitySet();
            // Keys are matched with startsWith in this order, and the first matching prefix wins.
            // A longer key that shares a prefix, such as "groupDomainX=1", is rewritten as
            // "groupDomain=" plus the value. Each rewritten line is the key, "=" and the new
            // value; the old value and any spacing are dropped.
            while ((str = bufferedReader.readLine()) != null) {
                // Three keys (p-cscf, SipAddr and SipLastAddr) all receive the same sipDomain
                // value.
                if (str.startsWith("p-cscf")) {
                    //IMS-SS地址: p-cscf
                    buffer.append("p-cscf=" + sipDomain);
                } else if ((str.startsWith("SipAddr"))) {
                    //IMS-SS地址: p-cscf
                    buffer.append("SipAddr=" + sipDomain);
                } else if ((str.startsWith("SipLastAddr"))) {
                    //IMS-SS地址: p-cscf
                    buffer.append("SipLastAddr=" + sipDomain);
                } else if ((str.startsWith("IMSSSPort"))) {
                    //IMS-SS端口
                    buffer.append("IMSSSPort=" + sipPort);
                } else if ((str.startsWith("EncryptMethod"))) {
                    //sip加密方式
                    buffer.append("EncryptMethod=" + sipEncrypt);
                } else if ((str.startsWith("XCAPDomain"))) {
                    //XCAPDomain
                    buffer.append("XCAPDomain=" + XCAPDomain);
                } else if ((str.startsWith("XCAPAddr"))) {
                    //XCAP地址
                    buffer.append("XCAPAddr=" + XCAPDomain);
                } else if ((str.startsWith("HttpPort"))) {
                    //XCAP端口
                    buffer.append("HttpPort=" + XCAPPort);
                } else if ((str.startsWith("MoaEncrypt"))) {
                    //XCAPEncrypt
                    buffer.append("MoaEncrypt=" + XCAPEncrypt);
                } else if ((str.startsWith("IMSDomain"))) {
                    //user domain
                    buffer.append("IMSDomain=" + UserDomain);
                } else if ((str.startsWith("groupDomain"))) {
                    //group domain
                    buffer.append("groupDomain=" + GroupDomain);
                } else if ((str.startsWith("logonSCSQ"))) {
                    //logonSCSQ
                    buffer.append("logonSCSQ=" + logonSCSQStr);
                } else if ((str.startsWith("companyUri"))) {
                    //companyUri
                    buffer.append("companyUri=" + companyUriStr);
                }else if ((str.startsWith("isGetSensWord"))){
                    //isGetSensWord
                    buffer.append("isGetSensWord=" + isGetSensWordStr);
                } else if ((str.startsWith("XcapEncMtd"))){
                    //xcapEncMtd
                    buffer.append("XcapEncMtd=" + xcapEncMtdStr);
                } else if ((str.startsWith("DFS_ServerAddr"))){
                    //dfsServerAddr
                    buffer.append("DFS_ServerAddr=" + getDfsServerAddr());
                } else if ((str.startsWith("DFS_ServerPort"))){
                    //dfsServerPort
                    buffer.append("DFS_ServerPort=" + getDfsServerPort());
                } else if ((str.startsWith("LogOcxFileName"))){
                    //sip界面日志路径
                    buffer.append("LogOcxFileName=" + (logPath + ".Log/IMSClientLog.txt"));
                } else if ((str.startsWith("LOG_HTTP_FILE_NAME"))){
                    //xcap界面日志路径
                    buffer.append("LOG_HTTP_FILE_NAME=" + (logPath + ".Log/HttpLog.txt"));
                } else if ((str.startsWith("LogSipFileName"))){
                    //SIP内部日志文件路径
                    buffer.append("LogSipFileName=" + (logPath + ".Log/SipLog.txt"));
                } else if ((str.startsWith("LogMsrpFileName"))){
                    //MSRP文件日志路径
                    buffer.append("LogMsrpFileName=" + (logPath + ".Log/MsrpLog.txt"));
                } else if ((str.startsWith("LogVoipFilename"))){
                    //VOIP内部日志文件路径
                    buffer.append("LogVoipFilename=" + (logPath + ".Log/VoipLog_ocx.logTmp"));
                } else if((str.startsWith("TempFilePath"))){
                    //缓存
                    buffer.append("TempFilePath=" + (logPath + ".Temp/"));
                } else if( str.startsWith("sipConnectType") ){
                    buffer.append("sipConnectType=" + sipConnectTypeStr);
                } else if( str.startsWith("TCP_ENCRYPT_ADD128") ){
                    buffer.append("TCP_ENCRYPT_ADD128=" + TCP_ENCRYPT_ADD128Str);
                } else if( str.startsWith("EncryptDeep") ){
                    buffer.append("EncryptDeep=" + EncryptDeepStr);
                } else if( str.startsWith("AbilitySet") ){
                    buffer.append("AbilitySet=" + abilitySet);
                } else if(str.startsWith("ConfASURI")) {
                    String uriStr = "";
                    try {
                        // Takes the text between the first and second "=" and trims it: "ConfASURI
                        // = abc " gives "abc", and "ConfASURI=a=b" gives "a". A line with no "="
                        // throws, the exception is caught, and the result is "".
                        uriStr = str.split("=")[1].trim();
                    } catch (Exception e) {
                        e.printStackTrace();
                        uriStr = "";
                    }
                    // The line itself is copied unchanged; its value is only recorded in the
                    // static confAsUri.
                    confAsUri = uriStr;
                    buffer.append(str);
                } else {
                    buffer.append(str);
                }
                // The system line separator follows every line, the last one included, so the
                // rewritten file always ends with a newline even if the original did not.
                buffer.append(System.getProperty("line.separator"));
            }
            // On Android the default charset of FileWriter is UTF-8, the same charset the reader
            // used.
            writer = new BufferedWriter(new FileWriter(inifilePath));
            writer.write(buffer.toString());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Each stream is closed on its own and close failures are ignored, so a failing reader
            // close does not stop the writer from being flushed and closed.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                }
            }
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                }
            }
        }
    }


    public static boolean isSupportWithShareLinks() {
        if (null == supportWithShareLinks) {
            supportWithShareLinks = propertyMap.get("isSupportWithShareLinks");
        }
        // Uses the same exact-"1" rule as isDefaultMutePubAccMsg.
        return !"0".equals(supportWithShareLinks) && "1".equals(supportWithShareLinks);
    }

    public static String getMaxSendPicSize() {
        if (null == maxSendPicSize) {
            // The key is "supportMaxSendPicSize". The size is returned as the raw string, or null
            // when the key is missing.
            maxSendPicSize = propertyMap.get("supportMaxSendPicSize");
        }
        return maxSendPicSize;
    }

    public static boolean isAllowedDelAllTypePublicAccount() {
        if (null == allowedDelAllTypePublicAccount) {
            allowedDelAllTypePublicAccount = propertyMap.get("isAllowedDelAllTypePublicAccount");
        }
        // Uses the same exact-"1" rule as isDefaultMutePubAccMsg.
        return !"0".equals(allowedDelAllTypePublicAccount) && "1".equals(allowedDelAllTypePublicAccount);
    }

    public static boolean isSupportVoip() {
        if (null == supportVoip) {
            supportVoip = propertyMap.get("isSupportVoip");
        }
        // Gives the same result as "1".equals(supportVoip): true only for exactly "1". The result
        // is logged at debug level on every call.
        boolean value = "0".equals(supportVoip) ? false : "1".equals(supportVoip);
        UcsLogger.logDebug("PropertiesUtil", " isSupportVoip = [" + value + "]");
        return value;
    }
}
