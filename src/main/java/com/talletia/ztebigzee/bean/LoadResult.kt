/*
 * Reports a load outcome as either Success or Failure. Success carries the response, whether it
 * was a load-more page and whether nothing further remains; Failure carries a message instead.
 */
package com.talletia.ztebigzee.bean

sealed class LoadResult {
    class Success(val response: Any?, private val trackId: String, private val isLoadMore: Boolean, private val hasNoMore: Boolean) : LoadResult() {
        fun isLoadMore(): Boolean {
            return isLoadMore
        }

        fun hasNoMore(): Boolean {
            return hasNoMore
        }
    }

    class Failure(val msg: String, private val trackId: String, private val isLoadMore: Boolean) : LoadResult() {
        fun isLoadMore(): Boolean {
            return isLoadMore
        }
    }
}
