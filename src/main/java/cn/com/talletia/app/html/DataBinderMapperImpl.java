/*
 * Tells the data binding library which binding class to create for each layout in this module. It
 * also maps binding variable ids to names and layout tags to layout ids. Layout ids found nowhere
 * here make the lookups return null, and other modules' mappers are supplied through
 * collectDependencies.
 */
package cn.com.talletia.app.html;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.com.talletia.app.html.databinding.ActivityHtmlWorkbenchBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * A module-local index used in the switch. It must stay above 0, because 0 is what the lookup
     * returns for unknown layouts.
     */
    private static final int LAYOUT_ACTIVITYHTMLWORKBENCH = 1;

    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

    static {
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_html_workbench, LAYOUT_ACTIVITYHTMLWORKBENCH);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // SparseIntArray.get returns 0 for a layout not in the table, so such layouts skip the
        // block and yield null.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = view.getTag();
            if(tag == null) {
                // A known layout whose root view has no tag fails here rather than returning null.
                throw new RuntimeException("view must have a tag");
            }
            switch(localizedLayoutId) {
                case  LAYOUT_ACTIVITYHTMLWORKBENCH: {
                    // Only this exact tag string is accepted for the layout; any other tag throws
                    // below.
                    if("layout/activity_html_workbench_0".equals(tag)) {
                        return new ActivityHtmlWorkbenchBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_html_workbench is invalid. Received: " + tag);
                }
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        if(views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch(localizedLayoutId) {
            }
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        final Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public String convertBrIdToString(int localId) {
        String tmpVal = InnerBrLookup.sKeys.get(localId);
        return tmpVal;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // One mapper per library or module whose bindings this app also needs.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(5);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new cn.com.talletia.app.base.DataBinderMapperImpl());
        result.add(new cn.com.talletia.framework.base.DataBinderMapperImpl());
        result.add(new cn.com.talletia.router.DataBinderMapperImpl());
        result.add(new com.chad.library.DataBinderMapperImpl());
        return result;
    }

    private static class InnerBrLookup {
        static final SparseArray<String> sKeys = new SparseArray<String>(3);

        static {
            // Id 0, "_all", is the name used for "every property" in change notifications.
            sKeys.put(0, "_all");
            sKeys.put(1, "h5ViewModule");
        }
    }

    private static class InnerLayoutIdLookup {
        static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(1);

        static {
            sKeys.put("layout/activity_html_workbench_0", R.layout.activity_html_workbench);
        }
    }
}
