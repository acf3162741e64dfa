/*
 * Declares an interface that has no methods or constants at all.
 */
package cn.com.talletia.ztechrist.data;

public interface TopicMarker {
}
