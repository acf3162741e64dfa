/*
 * Supplies UacViewModel with title and summary LiveData, and a suspending refresh whose optional
 * result becomes its message.
 */
package cn.com.talletia.uac.viewmodel

import androidx.lifecycle.LiveData

/**
 * 提供UacViewModel数据源
 */
interface UacDataSource {
    suspend fun refresh(forceRefresh: Boolean): String?

    fun getTitle(): LiveData<String?>

    fun getSummary(): LiveData<String>
}
