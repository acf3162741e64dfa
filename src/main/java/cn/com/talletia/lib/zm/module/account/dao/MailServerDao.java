/*
 * Builds the built-in catalogue of mail servers from a bundled XML resource and serves lookups on
 * the stored server rows. initData parses the resource through loadServersFromXml into
 * T_ZM_MailServer objects, each carrying lists of T_ZM_ZMailServerInfo and T_ZM_SMTPPOPServerInfo
 * children. It batch-writes the servers through this DAO and hands the flattened ZMail server info
 * children to ZMailServerInfoDao. The read methods query the stored table with ORMLite and return
 * the newest matching row by CreateDate, or null when nothing matches, no entity DAO is available
 * or the query throws. Parsing also pushes MailServerID text into LocaleConfig as the app name.
 */
package cn.com.talletia.lib.zm.module.account.dao;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;

import cn.com.talletia.android.common.log.Log;
import cn.com.talletia.framework.base.AppContext;
import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.lib.calapplog.R;
import cn.com.talletia.lib.zm.base.dao.SharedAppDao;
import cn.com.talletia.lib.zm.commonutils.LocaleConfig;
import cn.com.talletia.lib.zm.core.CacheManager2;
import cn.com.talletia.lib.zm.core.DbManagerRegistry;
import cn.com.talletia.lib.zm.entity.dataentity.T_ZM_MailServer;
import cn.com.talletia.lib.zm.entity.dataentity.T_ZM_SMTPPOPServerInfo;
import cn.com.talletia.lib.zm.entity.dataentity.T_ZM_ZMailServerInfo;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

public class MailServerDao extends SharedAppDao<T_ZM_MailServer> {
    public MailServerDao() {
        super(T_ZM_MailServer.class);
    }

    /**
     * Returns the DAO held by DbManagerRegistry; when the registry has none, a new one is built
     * and registered with CacheManager2.
     */
    public static MailServerDao getInstance() {
        MailServerDao obj = DbManagerRegistry.getSharedDao(MailServerDao.class);
        if (obj == null) {
            obj = new MailServerDao();
            CacheManager2.getInstance().register(obj);
        }
        return obj;
    }

    /**
     * Finds rows whose MailServerType equals serverType. When several match, the one with the
     * latest CreateDate wins, because the sort is descending and only the first row is read.
     * Returns null on no match, a missing entity DAO or any exception, which is printed rather
     * than rethrown.
     */
    public T_ZM_MailServer getByServerType(String serverType) {
        try {
            Dao<T_ZM_MailServer, Integer> entityDao = getEntityDao();
            if (entityDao != null) {
                QueryBuilder<T_ZM_MailServer, Integer> builder = entityDao.queryBuilder();
                builder.where()
                        .eq("MailServerType", serverType);
                builder.orderBy("CreateDate", false);
                return builder.queryForFirst();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same newest-first lookup as getByServerType but on the ID column; an empty or null serverId
     * returns null without touching the database.
     */
    public T_ZM_MailServer getById(String serverId) {
        try {
            Dao<T_ZM_MailServer, Integer> entityDao = getEntityDao();
            if (entityDao != null) {
                if(!TextUtils.isEmpty(serverId)){
                    QueryBuilder<T_ZM_MailServer, Integer> builder = entityDao.queryBuilder();
                    builder.where()
                            .eq("ID", serverId);
                    builder.orderBy("CreateDate", false);
                    return builder.queryForFirst();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Parses the XML resource into mail server objects in one forward pull-parser pass, keeping
     * one current server, one current ZMail info and one current SMTP/POP info in the locals
     * below. A child tag is applied only while its matching current object is non-null, so a field
     * tag outside its container is ignored. On any exception the error is logged and the servers
     * completed before it are returned, or an empty list if there were none.
     */
    private List<T_ZM_MailServer> loadServersFromXml() {
        List<T_ZM_MailServer> allServer = new ArrayList<>();
        T_ZM_MailServer mailServer = null;
        List<T_ZM_ZMailServerInfo> serverInfoList = null;
        List<T_ZM_SMTPPOPServerInfo> smtppopServerInfoList = null;
        T_ZM_ZMailServerInfo zMailServerInfo = null;
        T_ZM_SMTPPOPServerInfo smtpppopServerInfo = null;

        Context context = AppContext.getApplication();
        XmlResourceParser xmlParser = null;
        try {

            // The resource name is stored as a string resource and turned into an XML resource id
            // by LocaleConfig, so LocaleConfig decides which file is read.
            String nameSpace = context.getString(R.string.map_mailserver);
            int mapMailServerId = LocaleConfig.getXmlResId(context,nameSpace);
            Log.d("MailServerDBDao", "initServerConfig: "+ nameSpace+" , xmlId: "+mapMailServerId);
            xmlParser = context.getResources().getXml(mapMailServerId);
            // Each pass handles one event and then next() advances until END_DOCUMENT. Leaf tags
            // are read with nextText(), which consumes the text and stops on that element's
            // END_TAG, and next() then steps past it. So the END_TAG branch below only sees
            // container end tags such as server, zmailserverinfo and smtpserverinfo.
            for (int eventType = xmlParser.getEventType();
                 eventType != XmlPullParser.END_DOCUMENT; eventType = xmlParser.next()) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        Log.d("MailServerDBDao", "Start document");
                        break;
                    case XmlPullParser.START_TAG:
                        // A server start tag opens a new current server whose ID is the value of
                        // its first attribute. It also gets fresh, empty child lists, so children
                        // of the previous server are never carried over.
                        if ("server".equals(xmlParser.getName())) {
                            mailServer = new T_ZM_MailServer();
                            mailServer.setID(xmlParser.getAttributeValue(0));
                            serverInfoList = new ArrayList<>();
                            smtppopServerInfoList = new ArrayList<>();
                        } else if ("Name".equals(xmlParser.getName()) && mailServer != null) {//名称
                            mailServer.setName(xmlParser.nextText());
                        } else if ("MailServerType".equals(xmlParser.getName()) && mailServer != null) {//类型
                            mailServer.setMailServerType(xmlParser.nextText());
                        } else if ("IMGPath".equals(xmlParser.getName()) && mailServer != null) {//图标
                            mailServer.setIMGPath(xmlParser.nextText());
                        } else if ("MailAddress".equals(xmlParser.getName()) && mailServer != null) {
                            mailServer.setMailAddress(xmlParser.nextText());
                        } else if ("IsUseMail".equals(xmlParser.getName()) && mailServer != null) {
                            mailServer.setIsUseMail(xmlParser.nextText());
                        } else if ("OrderNum".equals(xmlParser.getName()) && mailServer != null) {
                            // A non-numeric OrderNum is printed and skipped, leaving the field at
                            // the entity's default, and parsing continues; nextText() has already
                            // moved past the text either way.
                            try {
                                mailServer.setOrderNum(Integer.parseInt(xmlParser.nextText()));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        } else if ("IsENTAddressBook".equals(xmlParser.getName()) && mailServer != null) {
                            mailServer.setIsENTAddressBook(xmlParser.nextText());
                        } else if ("IsCreateByUser".equals(xmlParser.getName()) && mailServer != null) {
                            mailServer.setIsCreateByUser(xmlParser.nextText());
                        } else if ("zmailserverinfo".equals(xmlParser.getName()) && mailServer != null) {
                            zMailServerInfo = new T_ZM_ZMailServerInfo();
                            zMailServerInfo.setID(xmlParser.getAttributeValue(0));
                        } else if ("MailServerID".equals(xmlParser.getName()) && zMailServerInfo != null) {
                            String appName = xmlParser.nextText();
                            LocaleConfig.setAppName(appName);
                            zMailServerInfo.setMailServerID(appName);
                        } else if ("GroupCode".equals(xmlParser.getName()) && zMailServerInfo != null) {
                            zMailServerInfo.setGroupCode(xmlParser.nextText());
                        } else if ("MSType".equals(xmlParser.getName()) && zMailServerInfo != null) {
                            zMailServerInfo.setMSType(xmlParser.nextText());
                        } else if ("MSAddress".equals(xmlParser.getName()) && zMailServerInfo != null) {
                            zMailServerInfo.setMSAddress(xmlParser.nextText());
                        } else if ("MSArea".equals(xmlParser.getName()) && zMailServerInfo != null) {
                            zMailServerInfo.setMSArea(xmlParser.nextText());
                        } else if ("MSNetType".equals(xmlParser.getName()) && zMailServerInfo != null) {
                            zMailServerInfo.setMSNetType(xmlParser.nextText());
                        } else if ("MSModel".equals(xmlParser.getName()) && zMailServerInfo != null) {
                            zMailServerInfo.setMSModel(xmlParser.nextText());
                        } else if ("MSArea_zh".equals(xmlParser.getName()) && zMailServerInfo != null) {
                            zMailServerInfo.setMSArea_zh(xmlParser.nextText());
                        } else if ("MSArea_en".equals(xmlParser.getName()) && zMailServerInfo != null) {
                            zMailServerInfo.setMSArea_en(xmlParser.nextText());
                        } else if ("TelecomNetName_zh".equals(xmlParser.getName()) && zMailServerInfo != null) {
                            zMailServerInfo.setTelecomNetName_zh(xmlParser.nextText());
                        } else if ("TelecomNetName_en".equals(xmlParser.getName()) && zMailServerInfo != null) {
                            zMailServerInfo.setTelecomNetName_en(xmlParser.nextText());
                        } else if ("ISAlpha".equals(xmlParser.getName()) && zMailServerInfo != null) {
                            zMailServerInfo.setIsAlpha(xmlParser.nextText());
                        } else if ("ISDns".equals(xmlParser.getName()) && zMailServerInfo != null) {
                            zMailServerInfo.setIsDNS(xmlParser.nextText());
                        } else if ("ISHttps".equals(xmlParser.getName()) && zMailServerInfo != null) {
                            zMailServerInfo.setIsHttps(xmlParser.nextText());
                        } else if ("smtpserverinfo".equals(xmlParser.getName()) && mailServer != null) {
                            smtpppopServerInfo = new T_ZM_SMTPPOPServerInfo();
                            smtpppopServerInfo.setID(xmlParser.getAttributeValue(0));
                        } else if ("MailServerID".equals(xmlParser.getName()) && smtpppopServerInfo != null) {
                            smtpppopServerInfo.setMailServerID(xmlParser.nextText());
                        } else if ("POP3Server".equals(xmlParser.getName()) && smtpppopServerInfo != null) {
                            smtpppopServerInfo.setPOP3Server(xmlParser.nextText());
                        } else if ("Protocol".equals(xmlParser.getName()) && smtpppopServerInfo != null) {
                            smtpppopServerInfo.setProtocol(xmlParser.nextText());
                        } else if ("SMTPServer".equals(xmlParser.getName()) && smtpppopServerInfo != null) {
                            smtpppopServerInfo.setSMTPServer(xmlParser.nextText());
                        } else if ("IMAPServer".equals(xmlParser.getName()) && smtpppopServerInfo != null) {
                            smtpppopServerInfo.setIMAPServer(xmlParser.nextText());
                        } else if ("POP3Port".equals(xmlParser.getName()) && smtpppopServerInfo != null) {
                            smtpppopServerInfo.setPOP3Port(xmlParser.nextText());
                        } else if ("SMTPPort".equals(xmlParser.getName()) && smtpppopServerInfo != null) {
                            smtpppopServerInfo.setSMTPPort(xmlParser.nextText());
                        } else if ("IMAPPort".equals(xmlParser.getName()) && smtpppopServerInfo != null) {
                            smtpppopServerInfo.setIMAPPort(xmlParser.nextText());
                        } else if ("IsPOP3SSL".equals(xmlParser.getName()) && smtpppopServerInfo != null) {
                            smtpppopServerInfo.setIsPOP3SSL(xmlParser.nextText());
                        } else if ("IsSMTPSSL".equals(xmlParser.getName()) && smtpppopServerInfo != null) {
                            smtpppopServerInfo.setIsSMTPSSL(xmlParser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // Closing a child container appends the current object to the server's
                        // list and clears it, so later tags cannot write into a child that is
                        // already stored.
                        if ("zmailserverinfo".equals(xmlParser.getName()) && serverInfoList != null) {
                            serverInfoList.add(zMailServerInfo);
                            zMailServerInfo = null;
                        } else if ("smtpserverinfo".equals(xmlParser.getName()) && smtppopServerInfoList != null) {
                            smtppopServerInfoList.add(smtpppopServerInfo);
                            smtpppopServerInfo = null;
                        } else if ("server".equals(xmlParser.getName()) && mailServer != null) {
                            mailServer.setSmtppopServerInfoList(smtppopServerInfoList);
                            mailServer.setZMailServerInfoList(serverInfoList);
                            allServer.add(mailServer);

                            // Only the child slots are cleared here; the server itself stays
                            // referenced until the next server start tag replaces it.
                            zMailServerInfo = null;
                            smtpppopServerInfo = null;
                        }
                        break;
                }
            }

        } catch (Exception e) {
            Log.e("MailServerDBDao", "getResourceHashMap error", e);
        } finally {
            // The parser is closed whether parsing finished or threw.
            if (xmlParser != null) {
                xmlParser.close();
            }
        }
        return allServer;
    }

    /**
     * Seeds the database from the XML catalogue in two steps: servers first, then all their ZMail
     * info children in one batch. If the server write fails, the error is printed and the child
     * write still runs. SMTP/POP info lists are only attached to the server objects and are not
     * passed to any DAO here.
     */
    public void initData() {
        Logger2.logWarn("MailServerDBDao"," initData start");

        List<T_ZM_MailServer> allServer = loadServersFromXml();

        List<T_ZM_ZMailServerInfo> allServerInfo = new ArrayList<>();

        // The lists come from the loader, which creates one at each server start tag. Example: two
        // servers with three and two ZMail infos give allServerInfo a size of five.
        for (T_ZM_MailServer server: allServer) {
            Logger2.logDebug("MailServerDBDao"," initData ，server Start: %s",  server.getMailAddress());
            allServerInfo.addAll(server.getZMailServerInfoList());
        }

        try {
            // Goes through getInstance() rather than this object, and writes the whole list with
            // one batch insert-or-update call.
            MailServerDao.getInstance().batchInsertOrUpdate(allServer);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Logger2.logDebug("MailServerDBDao", " initData ，serverInfo " +  allServerInfo.size());

        // ZMailServerInfoDao.saveAll skips a null list and prints batch write errors instead of
        // throwing them.
        ZMailServerInfoDao.getInstance().saveAll(allServerInfo);
        Logger2.logWarn("MailServerDBDao"," initData Success");
    }
}
