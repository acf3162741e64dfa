/*
 * Lazily built configuration singleton whose default settings can be adjusted by a registered
 * ConfigInitializer before the instance is published. setInitializer has to be called before the
 * first getInstance; otherwise a warning is logged and the defaults stay. The getters and
 * setDataDir all read and write the one shared Settings2 object.
 */
package cn.com.talletia.app.base.commonutils;

import android.util.Log;

public class AppConfig2 {

    public Settings2 settings = new Settings2();
   static boolean checkInitialized(){
       if(initializer == null){
           Log.w("Configuration", "Please invoke the method initConfig() in the first!");
           return false;
       }else{
           return true;
       }
   }
   static ConfigInitializer initializer;

    public static void setInitializer(ConfigInitializer initializer) {
        AppConfig2.initializer = initializer;
    }

    public class Settings2 {
        public String name = "appconfig";
        public String dataDir = TimeZoneUtil.getDefaultTimeZoneId();
        /**
         * 默认时区
         */
        public String timeZone = "Asia/Shanghai";
        public String account = "NoneAccount";
    }

    private volatile static AppConfig2 instance;

    public static AppConfig2 getInstance() {

        if (instance == null) {
            synchronized (AppConfig2.class) {
                if (instance == null) {
                    AppConfig2 config = new AppConfig2();
                    // The initializer runs on the new object before it is stored in instance, so
                    // no caller gets a half-configured config; calling setInitializer after the
                    // first getInstance changes nothing.
                    if(AppConfig2.checkInitialized()) {
                        initializer.onInitialized(config);

                    }
                    instance = config;
                }
            }
        }
        return instance;
    }

   public String getName(){
        return settings.name;
   }

   public String getDataDir(){
        return settings.dataDir;
   }

   public void setDataDir(String dataDir) {
        settings.dataDir = dataDir;
   }

   public String getTimeZone(){
        return settings.timeZone;
   }

    public interface ConfigInitializer {
        /**
         * 配置对象初始化后回调
         * @param config 新创建的配置对象
         */
        void onInitialized(AppConfig2 config);
    }
}
