package cn.com.talletia.ztechrist.b;

public interface TopicMarker {
}
