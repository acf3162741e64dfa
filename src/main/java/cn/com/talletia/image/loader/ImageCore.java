package cn.com.talletia.image.loader;

/**
 * 图片加载器内核，需要实现{@link ImageLoader}接口
 *
 * @param <DisplayConfig> 当前{@link ImageCore}的配置类
 */
public abstract class ImageCore<DisplayConfig> implements ImageLoader {
    /**
     * Configuration fixed by the constructor. Its type is chosen by the subclass.
     */
    protected DisplayConfig defaultConfig;

    /**
     * 默认构造方法
     *
     * @param defaultConfig 当前{@link ImageCore}的配置类
     */
    public ImageCore(DisplayConfig defaultConfig) {
        this.defaultConfig = defaultConfig;
    }
}
