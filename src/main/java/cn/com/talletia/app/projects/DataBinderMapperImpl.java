package cn.com.talletia.app.projects;

/**
 * The data binding mapper of this module (as the data binding compiler makes it): the module binds
 * no layouts of its own, so it maps what the adapters library maps, the binding id _all (0).
 */
public class DataBinderMapperImpl extends androidx.databinding.library.baseAdapters.DataBinderMapperImpl {
}
