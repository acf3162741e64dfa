/*
 * A scroll view whose height is capped at five times the election_item_height dimension, so taller
 * content scrolls.
 */
package cn.com.talletia.app.ztesearch.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

import cn.com.talletia.app.ztesearch.R

class ElectionSearchScrollView : ScrollView{

    private var maxHeight = 0

    constructor(context: Context?) : super(context){
        //获取ScrollView 的maxHeight
        initMaxHeight()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs){
        //获取ScrollView 的maxHeight
        initMaxHeight()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)   {
        //获取ScrollView 的maxHeight
        initMaxHeight()
    }


    private fun initMaxHeight(){
        // Read once in every constructor; getDimensionPixelSize already gives pixels.
        maxHeight = context.resources.getDimensionPixelSize(R.dimen.election_item_height) * 5
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // 自定义高度，在此方法里面修改heightMeasureSpec
        var heightMeasureSpec = heightMeasureSpec

        try {
            //限制控件的最大高度
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
