/*
 * Takes a frame from a video file and saves it as a JPEG of about 50 KB or less in a directory.
 * getVideoThumbnail works synchronously with MediaMetadataRetriever and falls back to
 * ThumbnailUtils. getVideoThumbnailAsync loads the frame through GlideUtils and reports the
 * outcome through ThumbnailCallback. Both paths end in saveBitmapAsJpeg, which steps the quality
 * down until the size fits, writes a file named by timestamp, and returns its absolute path or ""
 * on a write failure.
 */
package com.talletia.softda.moa.smallvideo.videorecorder.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.com.talletia.android.glide.GlideUtils;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.talletia.softda.util.UcsLogger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class VideoThumbnailUtils {
	private static final String LOG_TAG = "SmallVideoUtils";

	/**
	 * The limit is 51200 bytes.
	 */
	private static final Long COMPRESS_THRESHOLD = 50 * 1024L;

	/**
	 * This returns null when no frame is obtained, "" when another exception escapes, and
	 * otherwise the saved file path.
	 */
	public static String getVideoThumbnail(String videoPath, String dirPath) {
		Bitmap firstBitmap = null;

		try {
			UcsLogger.logDebug(LOG_TAG, "getVideoThumbnail");
			MediaMetadataRetriever retriever = new MediaMetadataRetriever();
			try {
				retriever.setDataSource(videoPath);
				firstBitmap = retriever.getFrameAtTime();
				retriever.release();
			} catch (Exception e) {
				UcsLogger.logDebug(LOG_TAG, "getVideoThumbnail MediaMetadataRetriever setDataSource " +
						"Exception e:" + e.getMessage());
				e.printStackTrace();
				retriever.release();
				// ThumbnailUtils is used only when the retriever throws; a null frame from the
				// retriever gets no fallback.
				firstBitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MINI_KIND);
			}

			if (firstBitmap == null) {
				return null;
			}

			return saveBitmapAsJpeg(firstBitmap, dirPath);
		} catch (Exception e) {
			return "";
		}
	}

	/*异步获取视频缩略图*/
	public static void getVideoThumbnailAsync(Context context, final String videoPath, final String dirPath,
									   final ThumbnailCallback listener) {

		// An exception while starting the load is reported through onThumbnailEmpty.
		try {
			UcsLogger.logDebug(LOG_TAG, "getVideoThumbnailOfAsyn videoPath:"
					+ videoPath + " saveDir:" + dirPath);
			GlideUtils.INSTANCE.loadImage(context, videoPath,
					new CustomTarget() {
						@Override
						public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
							// The cast expects Glide to deliver a Bitmap for this load.
							onBitmapLoaded((Bitmap) resource, transition);
						}

						public void onBitmapLoaded(@NonNull Bitmap resource,
												   @Nullable Transition<? super Bitmap> transition) {
							if (null != listener){
								if (null != resource){
									// The path passed on may be "" if writing the file failed.
									listener.onThumbnailReady(saveBitmapAsJpeg(resource, dirPath));
								} else{
									listener.onThumbnailEmpty();
								}
							}
						}

						@Override
						public void onLoadCleared(@Nullable Drawable placeholder) {
							UcsLogger.logDebug(LOG_TAG, "getVideoThumbnailOfAsyn onLoadCleared listener:" + listener);
							if (null != listener) {
								// The cleared callback is forwarded so callers can drop any
								// reference to the image.
								listener.onThumbnailCleared(placeholder);
							}
						}
					}, null);
		} catch (Exception e) {
			e.getMessage();
			if (null != listener) {
				listener.onThumbnailEmpty();
			}
		}

	}

	/*压缩视频图片小于50k之后，再保存，返回保存的文件绝对路径*/
	public static String saveBitmapAsJpeg(Bitmap resource, String dirPath) {
		// dirPath is joined without a separator, so it must end with one, or the timestamp merges
		// into the last folder name.
		String fileStrategy = dirPath + System.currentTimeMillis() + ".jpg";

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int options = 100, minOptions = 10;
		resource.compress(Bitmap.CompressFormat.JPEG, options, baos);
		// Quality steps 100, 90, … down to 10; e.g. 120 KB at 100 and 45 KB at 80 stops at 80.
		// Output still over the limit at 10 is saved anyway.
		while (baos.toByteArray().length > COMPRESS_THRESHOLD && options > minOptions) {
			baos.reset();
			options -= 10;
			resource.compress(Bitmap.CompressFormat.JPEG, options, baos);
		}

		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(fileStrategy);
			fos.write(baos.toByteArray());
			fos.flush();
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} finally {
			// Both streams are closed on success and on failure.
			try {
				baos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// An empty string is returned above when writing failed.
		return new File(fileStrategy).getAbsolutePath();
	}

	/**
	 * onThumbnailReady may receive "" when the JPEG could not be written.
	 */
	public interface ThumbnailCallback {
		void onThumbnailReady(String path);
		void onThumbnailEmpty();
		void onThumbnailCleared(@Nullable Drawable placeholder);
	}
}
