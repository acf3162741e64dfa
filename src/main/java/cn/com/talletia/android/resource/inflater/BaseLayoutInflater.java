package cn.com.talletia.android.resource.inflater;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

/**
 * The layout inflater the base screens hand to their subclasses: the context's own inflater (with
 * its factories) that also finds the framework's widget, webkit and app views by their short tag
 * names, as the phone's inflater does.
 */
public class BaseLayoutInflater extends LayoutInflater {

    private static final String[] CLASS_PREFIXES = {"android.widget.", "android.webkit.", "android.app."};

    protected BaseLayoutInflater(LayoutInflater original, Context newContext) {
        super(original, newContext);
    }

    public static BaseLayoutInflater from(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (inflater instanceof BaseLayoutInflater) {
            return (BaseLayoutInflater) inflater;
        }
        return new BaseLayoutInflater(inflater, context);
    }

    @Override
    public LayoutInflater cloneInContext(Context newContext) {
        return new BaseLayoutInflater(this, newContext);
    }

    @Override
    protected View onCreateView(String name, AttributeSet attrs) throws ClassNotFoundException {
        for (String prefix : CLASS_PREFIXES) {
            try {
                View view = createView(name, prefix, attrs);
                if (view != null) {
                    return view;
                }
            } catch (ClassNotFoundException e) {
                // try the next package
            }
        }
        return super.onCreateView(name, attrs);
    }
}
