// Stand-in for the data binding runtime's androidx.databinding.MergedDataBinderMapper (databinding-runtime
// is not served): asks each added mapper, and each mapper it depends on (once per class), in turn.
// Mappers named by package are loaded by class name on first need, so a module that is not built is
// simply absent.
package androidx.databinding;

import android.util.Log;
import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

public class MergedDataBinderMapper extends DataBinderMapper {

    private final Set<Class<? extends DataBinderMapper>> existingMappers = new HashSet<>();
    private final List<DataBinderMapper> mappers = new CopyOnWriteArrayList<>();
    private final List<String> features = new CopyOnWriteArrayList<>();

    public void addMapper(DataBinderMapper mapper) {
        if (existingMappers.add(mapper.getClass())) {
            mappers.add(mapper);
            for (DataBinderMapper dependency : mapper.collectDependencies()) {
                addMapper(dependency);
            }
        }
    }

    /** Adds the mapper {@code <packageName>.DataBinderMapperImpl}, loaded when first needed. */
    protected void addMapper(String packageName) {
        features.add(packageName + ".DataBinderMapperImpl");
    }

    private boolean loadFeatures() {
        boolean found = false;
        for (String className : features) {
            features.remove(className);
            try {
                Class<?> c = Class.forName(className);
                if (DataBinderMapper.class.isAssignableFrom(c)) {
                    addMapper((DataBinderMapper) c.getDeclaredConstructor().newInstance());
                    found = true;
                }
            } catch (ClassNotFoundException e) {
                Log.w("MergedDataBinderMapper", "no data binder mapper " + className);
            } catch (ReflectiveOperationException e) {
                Log.e("MergedDataBinderMapper", "cannot create " + className, e);
            }
        }
        return found;
    }

    /**
     * The first answer other than {@code none} that a mapper gives, loading the mappers named by
     * package while none has answered; {@code none} when no mapper knows it.
     */
    private <T> T find(Function<DataBinderMapper, T> lookup, T none) {
        do {
            for (DataBinderMapper mapper : mappers) {
                T result = lookup.apply(mapper);
                if (!Objects.equals(result, none)) {
                    return result;
                }
            }
        } while (loadFeatures());
        return none;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        return find(mapper -> mapper.getDataBinder(bindingComponent, view, layoutId), null);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view, int layoutId) {
        return find(mapper -> mapper.getDataBinder(bindingComponent, view, layoutId), null);
    }

    @Override
    public int getLayoutId(String tag) {
        return find(mapper -> mapper.getLayoutId(tag), 0);
    }

    @Override
    public String convertBrIdToString(int id) {
        return find(mapper -> mapper.convertBrIdToString(id), null);
    }
}
