// Stand-in for com.chad.library.DataBinderMapperImpl, the data binding mapper of BaseRecyclerViewAdapterHelper
// (not served): the library binds no layouts of its own and its only binding id is _all (0), as in the
// adapters library's mapper, which serves it.
package com.chad.library;

public class DataBinderMapperImpl extends androidx.databinding.library.baseAdapters.DataBinderMapperImpl {
}
