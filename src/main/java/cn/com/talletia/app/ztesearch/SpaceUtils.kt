/*
 * Converts space search results into FilterBucket entries, keyed by space id and valued by the
 * space's Chinese name.
 */
package cn.com.talletia.app.ztesearch

import cn.com.talletia.app.ztesearch.bean.BucketOthers
import cn.com.talletia.app.ztesearch.bean.FilterBucket
import cn.com.talletia.app.ztesearch.bean.SpaceInfo

object SpaceUtils {

fun toFilterBuckets(spaces: List<SpaceInfo>?): List<FilterBucket> {
    val buckets = ArrayList<FilterBucket>()
    spaces?.forEach {
        val bucket = FilterBucket().apply {
            this.key = it.id
            this.value = it.chName
            this.others = BucketOthers().apply {
                this.deptFullName = it.chName
                // The English department field also gets chName, so both languages show the same
                // space name.
                this.deptFullNameEn = it.chName
                this.headIcon = it.logoIcon
                this.logoIcon = it.logoIcon
            }
        }
        buckets.add(bucket)
    }
    return buckets
}
}
