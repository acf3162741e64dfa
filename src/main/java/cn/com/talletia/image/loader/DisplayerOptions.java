package cn.com.talletia.image.loader;

/**
 * 图片展示选项，用来配置展示占位/失败/空连接，比如，是否缓存，图片的缩放显示等
 */
public class DisplayerOptions {
    /**
     * Fields are final and copied from the builder, so a built options object never changes
     * afterwards. Any setter not called leaves the Java default: 0 for ids and false for flags.
     */
    public final int loadingResId;
    public final int failResId;
    public final int emptyResId;
    public final boolean cacheInMemory;
    public final boolean cacheOnDisk;
    public final boolean crossFade;
    public final int width;
    public final int height;
    public final ScaleType scaleType;
    public final float cornerRadius;

    /**
     * Only the Builder creates instances. Each value is copied at build time, so later changes to
     * the builder do not reach an object already built.
     */
    private DisplayerOptions(Builder builder) {
        this.loadingResId = builder.loadingResId;
        this.failResId = builder.failResId;
        this.emptyResId = builder.emptyResId;
        this.cacheInMemory = builder.cacheInMemory;
        this.cacheOnDisk = builder.cacheOnDisk;
        this.crossFade = builder.crossFade;
        this.width = builder.width;
        this.height = builder.height;
        this.scaleType = builder.scaleType;
        this.cornerRadius = builder.cornerRadius;
    }

    public enum ScaleType {
        /* Preserve the aspect ratio of the object being displayed and Make the object to display inside the view as much as possible. */
        CenterInside,
        /* Rounded corners. */
        RoundedCorners,
        /* Preserve the aspect ratio of the object being displayed and make object to fill the view. */
        FitCenter,
        /* Circle crop. */
        CircleCrop,
        /* Crops the object so that it fills the view */
        CenterCrop
    }

    public static final class Builder {
        private int loadingResId;
        private int failResId;
        private int emptyResId;
        private boolean cacheInMemory;
        private boolean cacheOnDisk;
        private boolean crossFade;
        private int width;
        private int height;
        /**
         * CenterInside is the default, and it is the value that resetScaleType restores.
         */
        private ScaleType scaleType = ScaleType.CenterInside;
        private float cornerRadius;

        /**
         * 设置链接地址加载过程中的占位图
         *
         * @param resId 占位图资源Id
         * @return 当前构造器对象
         */
        public Builder setLoadingResId(int resId) {
            this.loadingResId = resId;
            return this;
        }

        /**
         * 设置链接地址加载失败时的显示图
         *
         * @param resId 显示图资源Id
         * @return 当前构造器对象
         */
        public Builder setFailResId(int resId) {
            this.failResId = resId;
            return this;
        }

        /**
         * 设置链接地址为空时的占位图
         *
         * @param resId 占位图资源Id
         * @return 当前构造器对象
         */
        public Builder setEmptyResId(int resId) {
            this.emptyResId = resId;
            return this;
        }

        /**
         * 是否启用内存缓存
         *
         * @param cache 启用状态
         * @return 当前构造器对象
         */
        public Builder setCacheInMemory(boolean cache) {
            this.cacheInMemory = cache;
            return this;
        }

        /**
         * 是否启用磁盘缓存
         *
         * @param cache 启用状态
         * @return 当前构造器对象
         */
        public Builder setCacheOnDisk(boolean cache) {
            this.cacheOnDisk = cache;
            return this;
        }

        /**
         * 是否启用渐变
         *
         * @param enable 启用状态
         * @return 当前构造器对象
         */
        public Builder setCrossFade(boolean enable) {
            this.crossFade = enable;
            return this;
        }

        /**
         * 恢复图片的展示方式为默认缩放方式
         *
         * @return 当前构造器对象
         */
        public Builder resetScaleType() {
            // Restores the same CenterInside default set on the field above, so a reset builder
            // matches a fresh one in scale type.
            this.scaleType = ScaleType.CenterInside;
            return this;
        }

        /**
         * 根据配置生成展示选项
         *
         * @return 当前展示选项
         */
        public DisplayerOptions build() {
            // Each call returns a new snapshot. The builder can be reused and changed afterwards
            // without affecting options built earlier.
            return new DisplayerOptions(this);
        }
    }
}
