/*
 * LiveData holding an Int that owners set and observers watch.
 */
package cn.com.talletia.app.work.ui

import androidx.lifecycle.MutableLiveData

class WorkRedPointHandler : MutableLiveData<Int>()
