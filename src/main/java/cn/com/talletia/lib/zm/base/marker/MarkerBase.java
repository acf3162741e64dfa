package cn.com.talletia.lib.zm.base.marker;

/**
 * 空标记类
 */
public class MarkerBase {
}
