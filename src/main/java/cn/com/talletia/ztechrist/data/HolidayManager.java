/*
 * Keeps one shared instance that holds the application context, the user's credentials and a
 * cached topic list. Topics are loaded when first needed through TopicRepository, which reads a
 * per-user JSON file. hideAllLocal writes a boolean flag for each topic into private preferences,
 * and dispatch turns a topic's data into JSON for the DataListener. release clears the repository,
 * the cache, the context and the instance, so the next getInstance builds them again.
 */
package cn.com.talletia.ztechrist.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import cn.com.talletia.ztechrist.listener.DataListener;
import cn.com.talletia.ztechrist.entity.TopicDataParam;
import cn.com.talletia.ztechrist.entity.TopicEntity;

import com.google.gson.Gson;

import java.util.List;

public class HolidayManager {
    @SuppressLint("StaticFieldLeak")
    private static HolidayManager instance;

    /**
     * Static so the no-argument getInstance can rebuild the instance; it is null until a context
     * is given and again after release.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context appContext;
    /**
     * 数据回调监听
     */
    public DataListener dataListener;
    /**
     * 员工工号
     */
    private String empNo;
    /**
     * Auth Header
     */
    private String authValue;
    /**
     * Language id
     */
    private String langId;

    /**
     * 栏目列表
     */
    private List<TopicEntity> topics;

    public boolean hidden;

    public String prefix="";

    private TopicMarker marker;
    public HolidayManager(Context context) {
        this.marker = new TopicMarker() {};
        appContext = context;
    }

    /**
     * The context only matters when the instance is first created; later calls ignore it.
     */
    public static HolidayManager getInstance(Context context) {
        if (instance == null) {
            instance = new HolidayManager(context);
        }
        return instance;
    }

    public static HolidayManager getInstance() {
        if (instance==null){
            instance = new HolidayManager(appContext);
        }
        return instance;
    }

    public Context getContext() {
        return appContext;
    }

    public String getEmpNo() {
        return empNo;
    }

    public String getAuthValue() {
        return authValue;
    }

    public String getLangId() {
        return langId;
    }


    /**
     * Cached after the first successful load; the result stays null when the file is missing or
     * empty, so the next call tries again.
     */
    private List<TopicEntity> loadTopics() {
        if (topics == null) {
            topics = TopicRepository.getInstance().getTopics(HolidayManager.getInstance().getEmpNo());
        }
        return topics;
    }

    public void dispatch(TopicEntity topic) {
        getContext();
        // 当前登录用户
        getEmpNo();
        notifyListener(topic);
    }

    private void notifyListener(TopicEntity topic) {
        if (topic != null&& dataListener!=null) {
            TopicDataParam param = TopicDataParam.fromEntity(topic.getData());
            Gson gson = new Gson();
            dataListener.onData(gson.toJson(param));
        }
    }

    public String getHolidayDir() {
        return getContext().getFilesDir().getAbsolutePath()+"/christholiday/";
    }
    @SuppressLint("LongLogTag")
    public void hideAllLocal(boolean flag){
        Log.e("ChristHolidayApplication","setADChristHideAllLocal--->");
        if (topics==null||topics.isEmpty()){
            topics = loadTopics();
        }
        // Flags are written only when there is at least one topic and the employee number is not
        // empty.
        if(topics!=null&&!topics.isEmpty()&&!TextUtils.isEmpty(getEmpNo())){
            int length = topics.size();
            for (int i = 0; i < length; i++) {
                TopicEntity topicEntity = topics.get(i);
                Log.i("ChristHolidayApplication","setADChristHideAllLocal--->"+new Gson().toJson(topicEntity));
                // The key joins employee number and topic id, so "E1" and "7" give "E17".
                saveFlag(getEmpNo()+topicEntity.getId(),flag);
            }
        }
    }
    public void saveFlag(String key,boolean value){
        // The key names both the preferences file and the entry in it; commit writes synchronously
        // before it returns.
        SharedPreferences sharedPreferences = getContext().getSharedPreferences(key,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key,value);
        editor.commit();
    }
    public void release() {
        TopicRepository.getInstance().release();
        if (topics!=null){
            topics.clear();
            topics = null;
        }
        // appContext and instance are cleared last, so the next getInstance(context) makes a new
        // manager.
        initialize();
        appContext = null;
        instance = null;
    }

    public static void initialize() {
    }
}
