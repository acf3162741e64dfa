package cn.com.talletia.android.resource;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.ViewGroup;

import cn.com.talletia.android.resource.util.ResourceUtil;

/**
 * The application's resources for the base screens: the BaseResource, a ResourceUtil over it, the
 * current skin, and layouts that stand in for others in this area ("base area" layouts).
 */
public class ResourceManager {

    private final Context context;

    private final BaseResource baseResource;

    private final ResourceUtil resourceUtil;

    private final SparseIntArray areaLayouts = new SparseIntArray();

    private SkinResource skinResource = new SkinResource();

    public ResourceManager(Context context, BaseResource baseResource) {
        this.context = context;
        this.baseResource = baseResource;
        this.resourceUtil = new ResourceUtil(context);
    }

    public BaseResource getBaseResource() {
        return baseResource;
    }

    public ResourceUtil getResourceUtil() {
        return resourceUtil;
    }

    public SkinResource getSkinResource() {
        return skinResource;
    }

    public void setSkinResource(SkinResource skinResource) {
        this.skinResource = skinResource == null ? new SkinResource() : skinResource;
    }

    /**
     * Makes areaLayoutResID stand in for layoutResID wherever a base screen sets it as content.
     */
    public void putBaseResourceAreaLayout(int layoutResID, int areaLayoutResID) {
        areaLayouts.put(layoutResID, areaLayoutResID);
    }

    /**
     * The layout that stands in for layoutResID, or 0 when it has none.
     */
    public int getBaseResourceAreaLayoutID(int layoutResID) {
        return areaLayouts.get(layoutResID, 0);
    }

    /**
     * Applies the current skin to a layout just set as content.
     */
    public void initViewsSkin(ViewGroup viewGroup, int layoutResID) {
        if (skinResource != null && !skinResource.isEmpty()) {
            skinResource.apply(viewGroup);
        }
    }

    public Context getContext() {
        return context;
    }
}
