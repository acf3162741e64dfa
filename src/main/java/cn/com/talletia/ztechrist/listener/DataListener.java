package cn.com.talletia.ztechrist.listener;

public interface DataListener {
    /**
     * 接收到数据，序列化为 json 对象
     */
    void onData(String json);
}
