package cn.com.talletia.ztechrist.a;

public interface DataListener {
    /**
     * 接收到数据，序列化为 json 对象
     */
    void onData(String json);
}
