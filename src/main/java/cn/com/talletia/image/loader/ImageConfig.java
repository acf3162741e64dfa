/*
 * Bundles an ImageCore with application-wide default DisplayerOptions. Callers fill the nested
 * Builder and call build, which copies both fields into a new ImageConfig. Imager forwards its
 * calls to loader and uses defaultOptions when a display call passes null options.
 */
package cn.com.talletia.image.loader;

/**
 * 图片加载配置
 */
public class ImageConfig {
    public ImageCore loader;
    public DisplayerOptions defaultOptions;

    private ImageConfig(Builder builder) {
        this.loader = builder.loader;
        this.defaultOptions = builder.defaultOptions;
    }

    public static final class Builder {
        private ImageCore loader;
        private DisplayerOptions defaultOptions;

        /**
         * 设置图片加载器内核
         *
         * @param loader 图片加载器内核
         * @return 当前构造器对象
         */
        public Builder setLoader(ImageCore loader) {
            this.loader = loader;
            return this;
        }

        /**
         * 设置应用级的图片默认展示配置，未指定展示配置时使用，具体见{@link DisplayerOptions}
         *
         * @param options 图片展示配置
         * @return 当前构造器对象
         */
        public Builder setOptions(DisplayerOptions options) {
            // Either field stays null if its setter is never called; Imager rejects a null loader
            // but passes a null default straight through.
            this.defaultOptions = options;
            return this;
        }

        /**
         * 按照前面设置的默认配置创建图片配置
         *
         * @return 当前图片加载配置
         */
        public ImageConfig build() {
            return new ImageConfig(this);
        }
    }
}
