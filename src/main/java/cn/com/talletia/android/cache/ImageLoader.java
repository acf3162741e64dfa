/*
 * Loads images into views with AQuery, choosing the path from the Uri scheme. "file" Uris go to
 * loadFileImage, "http" and "https" go to loadWebImage, and anything else is logged and dropped.
 * Both paths build a fresh AQuery bound to a context or a view group. They set the image with a
 * fallback resource and then resize the view when sizes are given. The ViewGroup overloads take a
 * child view id instead of a view and resolve it inside the group.
 */
package cn.com.talletia.android.cache;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import cn.com.talletia.android.common.log.Log;

import com.androidquery.AQuery;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * 图片装载工具类
 *
 */
public class ImageLoader {
	
	private final static String TAG = ImageLoader.class.getSimpleName();

	/**
	 * 加载本地图片
	 *
	 * @param contextParam
	 * @param imageViewParam
	 * @param defResIdParam
	 */
	public static void loadFileImage(Context contextParam, View imageViewParam, int defResIdParam) {
		// Despite the name, no file is read: the view simply shows the given resource id.
		new AQuery(contextParam).id(imageViewParam)
		.image(defResIdParam);
	}

	public static void loadImage(Context context, View imageView, File imgFile, int defResId) {
		ImageLoader.loadImage(context, imageView, Uri.fromFile(imgFile), defResId, null, null, null);
	}

	public static void loadImage(Context contextParam, View imageViewParam,
								 Uri imgUriParam, int defResIdParam) {
		ImageLoader.loadImage(contextParam, imageViewParam, imgUriParam, defResIdParam, null, null, null);
	}

	// fileDefResId is the fallback for file uris; defResIdParam is only used for web images
	public static void loadImage(Context contextParam, View imageViewParam,
								 Uri imgUriParam, int defResIdParam, Integer fileDefResId, Integer width, Integer height) {
		if("file".equals(imgUriParam.getScheme())) {
			loadFileImage(contextParam, imageViewParam, imgUriParam, fileDefResId==null?0:fileDefResId, width, height);
		} else if(isHttpScheme(imgUriParam)) {
			loadWebImage(contextParam, imageViewParam, imgUriParam, null, defResIdParam, width, height);
		} else {
			Log.w(TAG, "unsupported uri");
		}
	}

	/**
	 * Same routing as the View overload, but the view is the id imageViewParam looked up inside
	 * the given group.
	 */
	public static void loadImage(ViewGroup contextParam, int imageViewParam,
								 Uri imgUriParam, int defResIdParam, Integer fileDefResId, Integer width, Integer height) {
		if("file".equals(imgUriParam.getScheme())) {
			loadFileImage(contextParam, imageViewParam, imgUriParam, fileDefResId==null?0:fileDefResId, width, height);
		} else if(isHttpScheme(imgUriParam)) {//http or https
			loadWebImage(contextParam, imageViewParam, imgUriParam, defResIdParam, width, height);
		} else {
			Log.w(TAG, "unsupported uri");
		}
	}

    public static void loadFileImage(Context contextParam, View imageViewParam,
                                     Uri imgUriParam, final Integer defResIdParam, Integer width, Integer height) {
		if(!"file".equals(imgUriParam.getScheme())) {
			Log.w(TAG, "unsupported uri");
			return;
		}
		String imgUrl = imgUriParam.toString();
		// The Uri string is parsed again as java.net.URI so a File can be built from it; a missing
		// file is logged and the view is left as it was.
		try {
			File imgFile = new File(new URI(imgUrl));
            if(!imgFile.exists()) {
                Log.w(TAG, "imgFile not exists");
                return;
            }
            final AQuery aQuery = new AQuery(contextParam);
			aQuery.id(imageViewParam).image(imgFile, defResIdParam);
			// A size is applied only when non-null and positive, so null or 0 keeps the view's
			// current size.
			if(width != null && width > 0) {
				aQuery.width(width);
			}
			if(height != null && height > 0) {
				aQuery.height(height);
			}
		} catch (URISyntaxException e) {
			Log.e(TAG, "loadFileImage error", e);
		}
    }

	public static void loadFileImage(ViewGroup contextParam, int imageViewParam,
									 Uri imgUriParam, final Integer defResIdParam, Integer width, Integer height) {
		if(!"file".equals(imgUriParam.getScheme())) {
			Log.w(TAG, "unsupported uri");
			return;
		}
		final Context context = contextParam.getContext();
		String imgUrl = imgUriParam.toString();
		Log.d(TAG, "loadFileImage:" + imgUrl);
		try {
			File imgFile = new File(new URI(imgUrl));
			// AQuery is rooted at the group, so imageViewParam is resolved as the id of a child of
			// that group.
			final AQuery aQuery = new AQuery(contextParam);
			aQuery.id(imageViewParam).image(imgFile, defResIdParam);

			if(height != null && height > 0) {
				aQuery.height(height);
			}
		} catch (URISyntaxException e) {
			Log.e(TAG, "loadFileImage error", e);
		}
	}

	public static void loadWebImage(Context contextParam, View imageViewParam,
									Uri imgUriParam, int defResIdParam) {
		ImageLoader.loadWebImage(contextParam, imageViewParam, imgUriParam, null, defResIdParam, null, null);
	}

	public static void loadWebImage(final Context contextParam, final View imageViewParam,
									Uri imgUriParam, ProgressBar progressParam, final int defResIdParam) {
		ImageLoader.loadWebImage(contextParam, imageViewParam, imgUriParam, progressParam, defResIdParam, null, null);
	}

	public static void loadWebImage(final Context contextParam, final View imageViewParam,
									Uri imgUriParam, ProgressBar progressParam, final int defResIdParam, Integer width, Integer height) {
		if(!isHttpScheme(imgUriParam)) {
			Log.w(TAG, "unsupported uri");
			return;
		}
        final String imgUrlParam = imgUriParam.toString();
        Log.d(TAG, "loadWebImage:" + imgUrlParam);
		final AQuery aQuery = new AQuery(contextParam);
		// Memory and file caching are both enabled, target width 0 asks for no downsampling, and
		// defResIdParam is the fallback. When a progress bar is passed, AQuery shows it while the
		// load runs.
		if(progressParam==null) {
			aQuery.id(imageViewParam).image(imgUrlParam, true, true,
					0, defResIdParam);
		} else {
			aQuery.id(imageViewParam).progress(progressParam)
					.image(imgUrlParam, true, true, 0,
							defResIdParam);
		}
		if(width != null && width > 0) {
			aQuery.width(width);
		}
		if(height != null && height > 0) {
			aQuery.height(height);
		}
	}

	public static void loadWebImage(final ViewGroup contextParam, final int imageViewParam,
									final Uri imgUriParam, final int defResIdParam, Integer width, Integer height) {
		// Looks up the child view by id in the group and reuses the group's context, with no
		// progress bar.
		loadWebImage(contextParam.getContext(), contextParam.findViewById(imageViewParam), imgUriParam, null, defResIdParam, width, height);
	}

	/**
	 * The comparison is case-sensitive, so a Uri whose scheme is "HTTP" returns false, as does a
	 * null Uri.
	 */
	public static boolean isHttpScheme(Uri uri) {
		if(uri==null) {
			return false;
		}
		if("http".equals(uri.getScheme())) {
			Log.d(TAG, "isHttpSchema:http");
			return true;
		} else if("https".equals(uri.getScheme())) {
			Log.d(TAG, "isHttpSchema:https");
			return true;
		} else {
			return false;
		}
	}

}
