package cn.com.talletia.ztechrist;

public interface PageChangeListener {
    /**
     * 页面滚动时回调
     * @param pending 正在要去的page
     * @param position 滑动达到的page
     * @param positionOffset 偏移百分比
     */
    void onPageScrolled(int pending, int position, float positionOffset);

    /**
     * 页面选中时回调
     * @param position
    */
    void onPageSelected(int position);

    /**
     * 页面滚动状态改变时回调
     * @param state
     */
    void onPageScrollStateChanged(int state);
}
