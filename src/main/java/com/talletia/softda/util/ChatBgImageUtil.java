/*
 * Rewrites image files so their pixels follow the EXIF orientation tag, then saves them as JPEG.
 * Both save methods first load through Universal Image Loader with EXIF handling on, and only when
 * that yields no bitmap fall back to decodeSampledBitmap plus a manual matrix rotation by the
 * degree from getExifRotation. compressBitmapToFile writes the result. Both save methods share the
 * static displayOptions, which is built once by whichever of them runs first.
 */
package com.talletia.softda.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.talletia.softda.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ChatBgImageUtil{
	
	/**
	 * Built lazily and never rebuilt, so its bitmap config is RGB_565 or ARGB_8888 depending on
	 * which save method ran first in the process.
	 */
	static DisplayImageOptions displayOptions;

	/**
	 * Overwrites the file at path with an upright copy; returns false for an empty path, an image
	 * already at degree 0, a failed load, or any exception.
	 */
	public static boolean saveRotatedBitmap(String path) {
		if (TextUtils.isEmpty(path)) {
			UcsLogger.logError("ShowChatBgImageUtil",
					"saveRotateBitmapToSd path is null or empty.");
			return false;
		}

		boolean result = false;
		try {
			int degree = getExifRotation(path);
			UcsLogger.logInfo("ShowChatBgImageUtil",
					"saveRotateBitmapToSd degree = " + degree);

			// A degree of 0 also covers missing files, unreadable EXIF and mirrored orientations,
			// since getExifRotation reports all of them as 0.
			if (degree == 0) {
				return false;
			}
			ImageLoader.getInstance().init(
					ImageLoaderConfiguration.createDefault(GlobalVarManager
							.getAppContext()));

			if (displayOptions == null) {
				displayOptions = new DisplayImageOptions.Builder()
						.showImageForEmptyUri(R.drawable.pictures_no)
						.showImageOnFail(R.drawable.pictures_no)
						.cacheInMemory(false).cacheOnDisk(false)
						.considerExifParams(true)
						.imageScaleType(ImageScaleType.EXACTLY)
						.bitmapConfig(Bitmap.Config.RGB_565)
						.displayer(new FadeInBitmapDisplayer(300)).build();
			}

			Bitmap bitmap = null;

			if (path.startsWith("file://")) {
				bitmap = ImageLoader.getInstance().loadImageSync(path,
						displayOptions);
			} else {
				bitmap = ImageLoader.getInstance().loadImageSync("file://"
						+ path, displayOptions);
			}

			// The fallback reuses the degree already read above, so its manual rotation matches
			// what the loader applies from EXIF.
			if (null == bitmap) {
				bitmap = decodeRotatedBitmap(path, degree);
			}

			if (bitmap != null) {
				result = compressBitmapToFile(bitmap, path);
			}
		} catch (Exception e) {
		}

		return result;
	}

	/**
	 * Like saveRotatedBitmap but writes to destPath and skips the degree check, so an upright
	 * source is still re-encoded and copied; a null srcPath throws inside the try and yields
	 * false.
	 */
	public static boolean saveRotatedBitmapTo(String srcPath,String destPath) {
		
		boolean result = false;
		try {
			ImageLoader.getInstance().init(
					ImageLoaderConfiguration.createDefault(GlobalVarManager
							.getAppContext()));

			if (displayOptions == null) {
				displayOptions = new DisplayImageOptions.Builder()
						.showImageForEmptyUri(R.drawable.pictures_no)
						.showImageOnFail(R.drawable.pictures_no)
						.cacheInMemory(false).cacheOnDisk(false)
						.considerExifParams(true)
						.imageScaleType(ImageScaleType.EXACTLY)
						.bitmapConfig(Bitmap.Config.ARGB_8888)
						.displayer(new FadeInBitmapDisplayer(300)).build();
			}

			Bitmap bitmap = null;

			if (srcPath.startsWith("file://")) {
				bitmap = ImageLoader.getInstance().loadImageSync(srcPath,
						displayOptions);
			} else {
				bitmap = ImageLoader.getInstance().loadImageSync("file://"
						+ srcPath, displayOptions);
			}

			if (null == bitmap) {
				bitmap = decodeRotatedBitmap(srcPath, getExifRotation(srcPath));
			}

			if (bitmap != null) {
				result = compressBitmapToFile(bitmap, destPath);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
	
/**
 * True for 0 or 180 degrees, where stored width and height stay in place; 90 or 270 swaps them on
 * display. A missing file reads as 0 and so counts as upright.
 */
public static boolean isUprightOrientation(String path){
	int degree = getExifRotation(path);
	if(degree == 0 || degree == 180){
		return true;
	}
	return false;
	
}
	public static int getExifRotation(String path) {
		int degree = 0;

		if (!FileUtil.isFileExists(path)) {
			return degree;
		}

		try {
			ExifInterface exifInterface = new ExifInterface(path);
			// Absent tags default to ORIENTATION_NORMAL; only the three rotate values map to
			// degrees, and mirrored orientations fall through to 0.
			int attr = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (attr) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return degree;
	}

	/**
	 * Encodes as JPEG at quality 100, creating or truncating the file; returns false only when the
	 * file cannot be opened for writing.
	 */
	public static boolean compressBitmapToFile(Bitmap bm, String path) {
		UcsLogger.logDebug("ShowChatBgImageUtil", "compressHeadPhoto bm:" + bm
				+ " path：" + path);
		File s = new File(path);
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(s);
			bm.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (fOut != null)
				try {
					fOut.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}

		return false;
	}
	
	/**
	 * The fallback decode, turned by the given EXIF degree, since it does not read EXIF itself; null
	 * when the decode fails.
	 */
	private static Bitmap decodeRotatedBitmap(String path, int degree) {
		// Example: an 1800x1200 source decodes at half size to 900x600, and a 90 degree rotation
		// turns that into 600x900.
		Bitmap bitmap = decodeSampledBitmap(path);
		if (bitmap == null) {
			return null;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix,
				true);
	}

	/**
	 * Two passes over one stream: a bounds-only read measures the source, then a real decode at
	 * half resolution per side (inSampleSize 2). Returns null on I/O errors or oversized sources.
	 */
	public static Bitmap decodeSampledBitmap(String sourcePath) {

		UcsLogger.logDebug("ShowChatBgImageUtil", "decodeFile:" + sourcePath);
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inDither = false;
		newOpts.inPurgeable = true;
		newOpts.inInputShareable = true;
		newOpts.inJustDecodeBounds = true;
		newOpts.inSampleSize = 2;

		FileInputStream fIn = null;

		File f = new File(sourcePath);

		try {
			fIn = new FileInputStream(f);

			BitmapFactory.decodeStream(fIn, null, newOpts);

			// images larger than 2000 px on either side are not decoded
			if (newOpts.outHeight <= 2000 && newOpts.outWidth <= 2000) {
				newOpts.inJustDecodeBounds = false;
				// The bounds pass consumed the stream, so the channel is rewound before decoding
				// again from the same descriptor; finally closes the stream only after this decode
				// returns.
				fIn.getChannel().position(0);

				return BitmapFactory.decodeFileDescriptor(fIn.getFD(), null,
						newOpts);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fIn != null) {
					fIn.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return null;
	}
}
