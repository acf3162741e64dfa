/*
 * Static image helpers built around files on disk: they derive icon and original file names, read
 * the send-size limit from configuration, and compress a picture into a big image and a small
 * icon. They also decode a reduced preview bitmap, load GIFs, prepare a 640x360 YUV avatar frame
 * shown when the camera is off, blur a backdrop, and snapshot a view. compressImage2 tries the
 * native zoom first, then compressByAndroid, and falls back to copying the source.
 * checkCurrentUserYUVImage writes the YUV file at the path built by getYuvPath, and setNoCameraImg
 * later reads it from that same path. The class keeps no mutable static state; the compression
 * switch and the YUV rebuild flag live in PreferenceUtil.
 */
package com.talletia.softda.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.com.talletia.android.glide.GlideOptions;
import cn.com.talletia.android.glide.GlideUtils;

import com.talletia.softda.MainService;
import com.talletia.softda.login.LoginUtil;
import com.talletia.softda.sdk.call.CallManager;
import com.talletia.softda.sdk.exception.SdkException;
import com.talletia.softda.sdk.jni.JniNative;
import com.talletia.softda.sdk_groupmodule.contact.GroupNameUtil;
import com.talletia.softda.util.avatar.PortraitKotlinUtil;
import com.talletia.softda.util.avatar.PortraitPreferencesUtil;
import com.talletia.softda.util.image.scale.ImageScaleCalculator;
import com.talletia.ucsp.vtcoresdk.jni.media.CameraGrabber;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;

/**
 * 
 * 处理图片工具类<br/>
 */
public class ImageUtils
{
    /**
     * Tag passed to every LogUtil call in this class.
     */
    private static String logTag = "ImageUtils";
    public ImageUtils()
    {
    }
    
    /**
     * 
     * 获取压缩图片大小阈值，单位：Byte
     * @return
     */
    public static int getCompressSizeLimit()
    {
        // Starts at 1 MiB (1048576 bytes). The configured value is treated as a multiplier, so "3"
        // gives 3145728.
        int compressSize = 1 * 1024 * 1024;
        String compressSizeStr = AppConfig2.getMaxSendPicSize();
        // A blank or non-digit setting keeps the 1 MiB default. A digit string too large for an
        // int makes Integer.valueOf throw, and that exception reaches the caller.
        if (!SipDeviceUtil.isBlank(compressSizeStr) && SipDeviceUtil.isDigitsOnly(compressSizeStr))
        {
            int compressSizeInt = Integer.valueOf(compressSizeStr);
            // "0" keeps the default rather than yielding a zero limit.
            if (compressSizeInt != 0)
                compressSize = compressSize * compressSizeInt;
        }
        return compressSize;
    }
    
    /**
     * 
     * 获取压缩图片大小阈值，单位：M
     * @return
     */
    public static String getCompressSizeConfig()
    {
        String compressSizeStr = AppConfig2.getMaxSendPicSize();
        // Only a blank value is replaced by "1"; any other string is returned unvalidated, unlike
        // getCompressSizeLimit, which also requires digits.
        if (SipDeviceUtil.isBlank(compressSizeStr))
        {
            compressSizeStr = "1";
        }
        return compressSizeStr;
    }
    
    /**
     * <jpeg（质量80）的图像大小>
     * @param bitmap
     * @return
     */
    public static int getJpegByteSize(Bitmap bitmap) {
    	// Encodes the whole bitmap into memory just to measure it, so the size reflects JPEG
    	// quality 80 and not the file the bitmap came from.
    	ByteArrayOutputStream baos = new ByteArrayOutputStream();   
    	bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);    
    	byte[] bitmapBytes = baos.toByteArray(); 
    	return bitmapBytes.length;
    }
    
    /**
     * 拼装文件全路径<br/>
     * <br/>
     * @param fileFullPath
     * @return String
     */
    public static String appendSmallSuffix(String fileFullPath)
    {
        // Null gives "" so callers can concatenate without a check.
        if (fileFullPath == null)
            return "";
        // Backslashes become slashes so the directory split below works for Windows-style paths
        // too.
        String fileFullPathTmp = fileFullPath.replace("\\", "/");
        String filePath = "";
        String fileName = "";
        int index = fileFullPathTmp.lastIndexOf("/");
        if (index >= 0)
        {
            filePath = fileFullPathTmp.substring(0, index + 1);
            if (fileFullPathTmp.length() > index)
                fileName = fileFullPathTmp.substring(index + 1);
        }
        else
        {
            fileName = fileFullPathTmp;
        }
        // Every dot in the file name is replaced, not only the last: "/a/b/photo.jpg" becomes
        // "/a/b/photo_s.jpg", but "my.pic.jpg" becomes "my_s.pic_s.jpg". A name without a dot
        // comes back unchanged.
        return filePath + fileName.replace(".", "_s."); // 小图标在原文件名称后拼接"_s"
    }
    
    /**
     * 拼装文件全路径<br/>
     * <br/>
     * @param fileFullPath
     * @return String
     */
    public static String appendOriginSuffix(String fileFullPath)
    {
        if (fileFullPath == null)
            return "";
        String fileFullPathTmp = fileFullPath.replace("\\", "/");
        String filePath = "";
        String fileName = "";
        int index = fileFullPathTmp.lastIndexOf("/");
        if (index >= 0)
        {
            filePath = fileFullPathTmp.substring(0, index + 1);
            if (fileFullPathTmp.length() > index)
                fileName = fileFullPathTmp.substring(index + 1);
        }
        else
        {
            fileName = fileFullPathTmp;
        }
        // Same split as appendSmallSuffix with "_o." instead: "/a/b/photo.jpg" becomes
        // "/a/b/photo_o.jpg", and every dot in the name is affected.
        return filePath + fileName.replace(".", "_o."); // 在原文件名称后拼接"_o"
    }
        
    /**
     * Returns the extension including its dot, taken after the last dot of the file name only, so
     * dots in directory names are ignored: "C:\\d.x\\a.tar.gz" gives ".gz". It returns "" for null
     * or a name without a dot.
     */
    public static String getFileExtension(String fileFullPath)
    {
        if (fileFullPath == null)
            return "";
        String fileFullPathTmp = fileFullPath.replace("\\", "/");
        String fileName = "";
        int index = fileFullPathTmp.lastIndexOf("/");
        if (index >= 0)
        {
            if (fileFullPathTmp.length() > index)
                fileName = fileFullPathTmp.substring(index + 1);
        }
        else
        {
            fileName = fileFullPathTmp;
        }
        
        String extension = "";
        index = fileName.lastIndexOf(".");
        if (index >= 0)
        {
            extension =   fileName.substring(index);
        }
        return extension;
    }
    
    /** 
    * 图片压缩，生成大图和小图
    * 先用底层压缩，失败时用安卓原生方法压缩，仍失败则直接复制原图
    * 细长图片不压缩大图，只生成小图
    * @param srcPath 源文件路径
    * @param bigPath 大图路径
    * @param smallIcomPath 小图路径
    * @return <zh-cn>压缩成功与否</zh-cn> <en-us>TRUE means
    * success,otherwise means failure.</en-us> */
    public static boolean compressImage2(String srcPath, String bigPath, String smallIcomPath)
    {
        // Produces bigPath and, when smallIcomPath is set, a small icon. The method returns true
        // on any successful compression, and otherwise returns the result of copying the source to
        // bigPath.
        LogUtil.info(logTag, "[compressImage] start (srcPath=" + srcPath + ", bigPath=" + bigPath + ", smallIconPath=" + smallIcomPath +  ")... ");
        if (srcPath == null)
        {
            LogUtil.error(logTag,
                    "[compressImage] srcPath is null, so compressImage(srcPath=" + srcPath + ", bigPath=" + bigPath
                            + ") failed.");
            return false;
        }
        // Paths are normalised and trimmed before the empty check, so a string of spaces is
        // rejected as empty.
        srcPath = srcPath.replace("\\", "/").trim(); //校验路径
        if ("".equals(srcPath))
        {
            LogUtil.error(logTag,
                "[compressImage] srcPath is empty, so compressImage(srcPath=" + srcPath + ", bigPath=" + bigPath
                        + ") failed.");
            return false;
        }
        File fileTmp = new File(srcPath);
        if ( (!fileTmp.exists()) || (!fileTmp.isFile()))
        {
            LogUtil.error(logTag,
                "[compressImage] image file not exist, so compressImage(srcPath=" + srcPath + ", bigPath=" + bigPath
                        + ") failed.");
            return false;
        }

        if (bigPath == null) {
            LogUtil.error(logTag,
                "[compressImage] desPath is null, so compressImage(srcPath=" + srcPath + ", bigPath=" + bigPath
                        + ") failed.");
            return false;
        }
        bigPath = bigPath.replace("\\", "/").trim(); //校验路径
        if ("".equals(bigPath))
        {
            LogUtil.error(logTag,
                "[compressImage] desPath is empty, so compressImage(srcPath=" + srcPath + ", bigPath=" + bigPath
                        + ") failed.");
            return false;
        }
        
        // An index of 0 (for example "/x.jpg") means the file sits at the root, so no directory is
        // created.
        int index = bigPath.lastIndexOf("/");
        if (index > 0)
        {
            File fileDir = new File(bigPath.substring(0, index));
            // mkdirs is attempted only when the parent is missing or is not a directory; a failure
            // to create it aborts before any decoding.
            if ( (!fileDir.exists() || !fileDir.isDirectory()) && (!fileDir.mkdirs())) //新建目录
            {
                LogUtil.error(logTag, "[compressImage] make image file dir failed, so compressImage(srcPath=" + srcPath
                        + ", bigPath=" + bigPath + ") failed.");
                return false;
            }
        }
        
        long originalFileSize = fileTmp.length();

        // The switch defaults to true, so compression is on unless the preference was explicitly
        // cleared.
        boolean compressOn = PreferenceUtil.getBoolean("compressImageType", true);
        BitmapFactory.Options options1 = new BitmapFactory.Options();
        // Bounds-only decode: it reads width and height without allocating pixels.
        options1.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options1);
        int originWidth = options1.outWidth;
        int originHeight = options1.outHeight;
        int longSidePixal = Math.max(originWidth, originHeight);
        int shortSidePixel = Math.min(originWidth, originHeight);
        LogUtil.debug(logTag, "[compressImage] originWidth:"+originWidth+" originHeight:"
                +originHeight+" longSidePixal:"+longSidePixal);
          boolean smallResult = false;
        // Slender test: 1000x2200 qualifies (1000*2.2 = 2200). Such images never get a compressed
        // big image, so they always end at the copy step below.
        if (shortSidePixel * 2.2 <= longSidePixal) // 长边不小于短边2.2倍
        {                                      //很细的图片不压缩
            smallResult = true;
        }
        if (smallResult == true && smallIcomPath != null && !"".equals(smallIcomPath)) // 细长图片且小图路径存在，直接生成小图
        {
            // The icon's long side is capped at 280, or at the image's own long side if smaller,
            // so small images are not upscaled.
            int big = 280;
            if(longSidePixal < 280){
                big = longSidePixal;
            }
            int ret = JniNative.jniImageZoom(2, srcPath, 0, big, 0x33, 1, smallIcomPath);
            LogUtil.debug(logTag, "[compressImage]  smallImage by jniImageZoom result="+ret);
        }
        boolean needbigCompress = !smallResult;
        // With compression off, a file of at most 1 MiB whose short side is at most 1080
        // (1280*0.84375) skips compression and is copied as is.
        if (needbigCompress == true && !compressOn && originalFileSize <= 1 * 1024 * 1024 && shortSidePixel <= 1280*0.84375)
        {
            needbigCompress = false; // 未开启压缩开关时，不大于1M且短边不超过1080的图片不压缩
        }
        if (needbigCompress == true)
        {
            // Without the switch, the target long side is min(1280, long side). With it,
            // ImageScaleCalculator derives the long side from a 1080 reference.
            int big = 1280;
            if(longSidePixal < 1280)
                big = longSidePixal;
            if (compressOn)
            {
                big = ImageScaleCalculator.getTargetLongSide(originWidth, originHeight, 1080); // 按1080P计算长边
            }
            int ret = JniNative.jniImageZoom(2, srcPath, 0, big, 65, 0, bigPath);
            LogUtil.info(logTag, "[compressImage] bigImage by jniImageZoom result="+ret);
            
            // Native output is accepted only when it is not larger than the source. Otherwise
            // bigPath is rewritten below by compressByAndroid or by the copy.
            if (ret == 0) {
                long newFileSize = new File(bigPath).length();
                if (originalFileSize >= newFileSize){
                    LogUtil.debug(logTag, "[compressImage] ocx jniImageZoom end success");
                    // 重新生成小图
                    big = 280;
                    if(longSidePixal < 280){
                        big = longSidePixal;
                    }
                    // The icon is rebuilt from the source here, even if the slender branch already
                    // made one, so both outputs come from the same run.
                    JniNative.jniImageZoom(2, srcPath, 0, big, 0x33, 1, smallIcomPath);
                    return true;
                }
            }
            // gif图片不用安卓原生方法压缩
            needbigCompress = !(needbigCompress && srcPath.toLowerCase().endsWith(".gif"));
        }
        if (needbigCompress == true)
        {
            if (compressOn == true )
            {
                // Android fallback: 1080 long side with the switch on, 1280 with it off, quality
                // 65 for the big image. The icon result is ignored; only the big image decides the
                // return value.
                if (compressByAndroid(srcPath, bigPath, 1080, 65))
                {
                    LogUtil.debug(logTag, "[compressImage] end success by new compressByAndroid");
                    compressByAndroid(srcPath,smallIcomPath, 280, 0x33);
                    return true;
                }
                else
                {
                    LogUtil.error(logTag, "[compressImage] end failed by new compressByAndroid");
                }
               
            }
            else
            {
                if (compressByAndroid(srcPath, bigPath, 1280, 65))
                {
                    compressByAndroid(srcPath,smallIcomPath, 280, 0x33);
                    LogUtil.debug(logTag, "[compressImage] end success by old compressByAndroid");
                    return true;
                }
                else
                {
                    LogUtil.error(logTag, "[compressImage]  end failed by old compressByAndroid");
                }
            }
        }
        
        // Reached for slender images, uncompressed small images, GIFs whose native zoom failed,
        // and failed Android compression. The copy result becomes the method's result.
        boolean copyResult = FileUtil.copyFile(srcPath, bigPath);
        LogUtil.info(logTag, "[compressImage] end failed ,so copy srcPath");
        return copyResult;
    }
    
    /** 图片安卓原始方法压缩，按长边缩放
     * @param srcPath 原始路径
     * @param desPath 目标路径
     * @param longSide 压缩图长边大小
     * @param quality 图片质量 0-100
     * @return 压缩成功且压缩后文件不大于原文件时返回true */
    public static boolean compressByAndroid(String srcPath, String desPath, int longSide, int quality)
    {
        // Any output written before a failure stays at desPath; only the return value signals
        // failure.
        FileOutputStream output = null;
        Bitmap bitmap, compressedBitmap;
        boolean compressSuccess = false; // 是否压缩成功
        // Starts true, so an exception or a missing size check makes the method return false.
        boolean originLessThanCompressed = true;
        try
        {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(srcPath, options);
            float heightScaleSize = 1.0F;
            float widthScaleSize = 1.0F;
            int scaleLimitLength = longSide; // 压缩宽高大于此值
            
            int originWidth = options.outWidth;
            int originHeight = options.outHeight;
            int longSidePixal = Math.max(originWidth, originHeight);
            
            options.inJustDecodeBounds = false;
            
            // Images whose long side is below longSide are re-encoded at their own size, with a
            // sample size of 1 and a scale of 1.
            if (longSidePixal < scaleLimitLength) // 不压缩
            {
                options.inSampleSize = 1;
                widthScaleSize = 1.0f;
                heightScaleSize = 1.0f;
            }
            else
            {
                // The power of two comes from an integer quotient: a long side of 4000 with a
                // limit of 1080 gives 4000/1080 = 3, floor(log2 3) = 1, so inSampleSize = 2. The
                // decoded bitmap is then about half size, which reduces memory use before the
                // exact scaling.
                options.inSampleSize = (int)Math.pow(2.0D, (int)(Math.log(longSidePixal
                        / scaleLimitLength) / Math.log(2.0D)));

                // One factor for both axes keeps the aspect ratio, and the longer side lands
                // exactly on the limit.
                if (originHeight >= originWidth) // 根据最长边缩放
                {
                    heightScaleSize = (float) scaleLimitLength / originHeight;
                    widthScaleSize = heightScaleSize;
                }
                else
                {
                    widthScaleSize = (float) scaleLimitLength / originWidth;
                    heightScaleSize = widthScaleSize;
                }
            }
            
            LogUtil.debug(logTag, "[compressImage] scaleWidth =" + widthScaleSize);
            bitmap = BitmapFactory.decodeFile(srcPath, options);
            
            Matrix matrix = new Matrix();
            // The matrix combines the target factor with the shrink already done by sampling. For
            // a 4000x3000 image: 0.27*4000/2000 = 0.54, and the 2000-wide decoded bitmap becomes
            // 1080 wide.
            matrix.postScale(widthScaleSize * originWidth / bitmap.getWidth(),
                    heightScaleSize * originHeight / bitmap.getHeight());
            compressedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

            output = new FileOutputStream(new File(desPath));
            // Quality is 0-100 JPEG quality; the output is always JPEG, whatever the source
            // format.
            compressSuccess = compressedBitmap.compress(Bitmap.CompressFormat.JPEG, quality, output);
            
            // The isRecycled checks keep a bitmap from being recycled twice if createBitmap
            // returned the decoded bitmap itself.
            if (compressedBitmap != null && !compressedBitmap.isRecycled()) {
                compressedBitmap.recycle();
            }
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            
            long compressedFileSize = new File(desPath).length();
            long originalFileSize = new File(srcPath).length();
            // Equal sizes count as success; only growth makes the result false.
            if (originalFileSize >= compressedFileSize)
                originLessThanCompressed = false;
        }
        catch (Exception e)
        {
            LogUtil.error(logTag, "[compressByAndroid] failed(srcPath=" + srcPath + ", desPath=" + desPath
                    + ") occurred Exception: " + e.getMessage());
            e.printStackTrace();
        }
        finally
        {
            if (output != null)
            {
                try
                {
                    // Closing is done here so that the stream is released on the exception path as
                    // well.
                    output.close();
                }
                catch (Exception e1)
                {
                    e1.printStackTrace();
                }
            }
        }
        return compressSuccess && !originLessThanCompressed;
    }
    
    /**
     * <压缩图片得到bitmap>
     * @param filePath
     * @return
     */
    public static Bitmap getCompressBitmap2(String filePath) {
        // Returns a recompressed bitmap only when it is worth sending smaller. A null result means
        // "send the original" for GIFs, files under 100 KiB, images with an aspect ratio above 2,
        // and decode failures.
        LogUtil.debug(logTag, "Enter into getCompressBitmap(srcPath=" + filePath + ") ... ");
		Bitmap bitmap = null;
		if (filePath == null)
		{
			return null;
		}
		try {
			if (filePath.toLowerCase().endsWith(".gif"))
		    {
		        return null;
		    }
		    int size = ImageUtils.getFileSize(filePath);
		    if (size < 100*1024)
		    {
		        // 小于100K ，不压缩发送
		        return null;
		    }
			{
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// 只获取图片的大小信息，而不是将整张图片载入在内存中，避免内存溢出
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(filePath, opts);
				// Width and height come from a bounds-only decode. They are taken as doubles so
				// that the aspect ratio below is a real quotient, not an integer one.
				double longSidePixal = (opts.outWidth > opts.outHeight) ? opts.outWidth : opts.outHeight;
                double scale = longSidePixal / ((opts.outWidth < opts.outHeight) ? opts.outWidth : opts.outHeight);
                if (scale > 2) // 长宽比大于2倍的图片不压缩
                {
                    return null;
                }
				int ratio = 1;                 //这个参数是缩放比，ratio越大 压缩的比例越大 压缩后的图片大小越小
	            if (longSidePixal < 1280)
	            {
	                ratio = 1; // 长边小于1280，不压缩
	            }
	            else
	            {
	                // 取2的幂次采样率，采样后长边仍大于2560/3时取更大的采样率
	                int power = (int)(Math.log(longSidePixal / 1280.0) / Math.log(2.0D));
	                int nextPower = power + 1;
	                // The sample size is the larger power of two when the long side divided by it
	                // stays above 2560/3. A long side of 3000 gives power 1, and 3000*3/4 - 2560 <
	                // 0, so ratio = 2. A long side of 4000 gives power 1, and 4000*3/4 - 2560 =
	                // 440 > 0, so ratio = 4.
	                ratio = (int)Math.pow(2.0D, longSidePixal * 3.0 / Math.pow(2.0D, nextPower) - 1280 * 2 > 0
	                        ? nextPower : power);
	            }

                opts.inSampleSize = ratio; //重新赋值压缩比例

                // 这里一定要将其设置回false，因为之前我们将其设置成了true
                opts.inJustDecodeBounds = false;
                Bitmap decodedBitmap = BitmapFactory.decodeFile(filePath, opts);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Re-encodes at JPEG quality 51 and decodes the bytes again, so the returned
                // bitmap carries the JPEG loss that a sender would transmit.
                decodedBitmap.compress(Bitmap.CompressFormat.JPEG, 51, baos);
                Bitmap compressedBitmap = null;
                ByteArrayInputStream bais = null;
                try
                {
                    bais = new ByteArrayInputStream(baos.toByteArray());
                    compressedBitmap = BitmapFactory.decodeStream(bais, null, null);
                    // The intermediate bitmap is recycled only after a successful decode; if
                    // decodeStream throws, it is left to the garbage collector.
                    decodedBitmap.recycle();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    if (bais != null)
                    {
                        try
                        {
                            bais.close();
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
                bitmap = compressedBitmap;
			}
		} catch (Exception e) {
			// Exceptions, including a null decodedBitmap when the file cannot be decoded, end up
			// here and give null.
			LogUtil.debug(logTag, e.getMessage());
		}
		return bitmap;
	}
	
    /**
    * 获取文件大小
    * @param filePath 文件路径
    * @return int [文件大小，单位：Byte] */
    public static int getFileSize(String filePath) {
        // The size comes from FileInputStream.available(), and 0 is returned for null, a missing
        // file or any exception. Callers therefore cannot tell an empty file from an unreadable
        // one.
        int size = 0;

        if(filePath == null)
            return 0;
        
        File file = new File(filePath);
        if(file.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                size = fis.available();
            } catch (Exception e) {
                e.printStackTrace();
            }
            finally
            {
                if (fis != null)
                {
                    try
                    {
                        fis.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }

        }

        return size;
    }
    
    /**
     * 获取gif图片
     * @param imageItem
     * @return
     */
    public static GifDrawable getGifDrawable(String imageItem)
    {
        // A null result means an empty item, a missing file, or an IOException while opening the
        // GIF.
        GifDrawable gifDrawable = null;

        if (!TextUtils.isEmpty(imageItem))
        {
            // imageItem is a stored item name resolved through UserMailDao, not a direct path;
            // existence is checked on the resolved file.
            File imgFile = new File(UserMailDao.getFilePath(imageItem));
            LogUtil.debug(logTag, "getGifDrawable fileExists:" + imgFile.exists());
            if (imgFile.exists())
            {
                try
                {
                	// If decryptAndRename yields a new name, the GIF is read from that name's
                	// resolved path; otherwise the original file is read directly.
                	String newPath = FileEncryptUtil.decryptAndRename(imageItem);
                	if(newPath != null) {
                		File newImgFile = new File(UserMailDao.getFilePath(newPath));
                		gifDrawable = new GifDrawable(newImgFile);
                	} else {
                		gifDrawable = new GifDrawable(imgFile);
                	}
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return gifDrawable;
    }

    /**
     * 检测是否有YUV图片，没有则创建
     */
    public static void checkCurrentUserYUVImage()
    {
        // Builds a 640x360 YUV frame from the current user's local avatar. The frame is created
        // only when the file is missing, or when the preference flag requests a rebuild.
        String imgPath = PortraitKotlinUtil.INSTANCE.getLogoLocal(LoginUtil.getUserNo());
        if (TextUtils.isEmpty(imgPath))
        {
            LogUtil.error(logTag, "checkCurrentUserYUVImage imgFile is not exists,so return");
            return;
        }
        int index = imgPath.lastIndexOf('.');
        if (index < 0){
            return;
        }
        String extension = imgPath.substring(index);
        // For "/p/u.png" the source is "/p/u_square.jpg" and the YUV target is "/p/u_v1.yuv".
        // replace substitutes every occurrence of the extension text, not just the suffix.
        String jpgPath = imgPath.replace(extension, "_square.jpg");
        int width = 640;
        int height = 360;
        String yuvImgPath = getYuvPath(imgPath);
        LogUtil.info(logTag, "checkCurrentUserYUVImage yuvImgPath:" + yuvImgPath);
        File imgFile = new File(yuvImgPath);
        // The flag forces regeneration: the old YUV file is deleted and the flag cleared, so the
        // !exists branch below runs once.
        if (PreferenceUtil.isYuvImage())
        {
            if (imgFile.exists())
            {
                FileUtil.deleteFile(yuvImgPath);
            }
            PreferenceUtil.setYuvImage(false);
        }
        int result = -1;
        if (!imgFile.exists())
        {
            String scalePath = jpgPath;
            // A file that is not a real JPEG is converted to a "_v1.jpg" copy first. If conversion
            // fails, scaling still tries the original "_square.jpg".
            if (!FileUtil.isJpgFormat(jpgPath))
            {
                String v1Path = jpgPath.replace(".jpg", "_v1.jpg");
                if (FileUtil.convertToJpg(jpgPath, v1Path))
                {
                    scalePath = v1Path;
                }
            }
            try
            {
                // An SdkException leaves result at -1, so no broadcast is sent and the next call
                // will retry because the file is still missing.
                result = CallManager.getInstance().scaleToRect(scalePath, width, height, yuvImgPath);
                LogUtil.info(logTag, "checkCurrentUserYUVImage result:" + result+" jpgPath:"+jpgPath);
            }
            catch (SdkException e)
            {
                e.printStackTrace();
            }
            if (result == 0)
            {
            	// The message is sent to every MainService receiver only after a successful scale,
            	// so listeners can pick up the new frame.
            	Message message = Message.obtain();
            	 message.what = 290110;
                 MainService.sendMessageToAll(message);
            }
        }
    }

    /**
     * 视频会议中，对方关闭摄像头后，本方界面上对方的头像显示
     */
    public static void setNoCameraImg(Context context)
    {
        // Reads the YUV file that checkCurrentUserYUVImage writes. A null context returns without
        // calling CameraGrabber, so any previously set image stays.
        if (context == null)
        {
            return;
        }
    	String imgPath = PortraitKotlinUtil.INSTANCE.getLogoLocal(LoginUtil.getUserNo());
        String defaultImgPath = context.getFilesDir() + File.separator + "icon_default_header_640_360.yuv";

        // The bundled default in the app files directory is used when there is no avatar path or
        // when its YUV file has not been generated yet.
        String yuvImgPath = defaultImgPath;
        if (!TextUtils.isEmpty(imgPath)) 
        {
        	yuvImgPath = getYuvPath(imgPath);

            File imgFile = new File(yuvImgPath);
            if (!imgFile.exists())
            {
                LogUtil.debug(logTag, "setNoCameraImg  set default yuv");
                yuvImgPath = defaultImgPath;
            }
        }
        LogUtil.info(logTag, "setNoCameraImg yuvImgPath:"+yuvImgPath+" imgPath:"+imgPath);
        CameraGrabber.setNoCameraImg(yuvImgPath);
    }

    private static String getYuvPath(String imgPath)
    {
        // Drops the last extension and appends "_v1.yuv": "/p/u.png" gives "/p/u_v1.yuv", and a
        // path without a dot just gets the suffix appended.
        int index = imgPath.lastIndexOf('.');
        return (index < 0 ? imgPath : imgPath.substring(0, index)) + "_v1.yuv";
    }

    /**
     * Loads the avatar stored for the name extracted from uri into imageView, blurred and then
     * center-cropped. Transformations run in the order given.
     */
    public static void setBlurBackGround(@NonNull Context context, String uri, @NonNull ImageView imageView){
        if (TextUtils.isEmpty(uri)) {
            LogUtil.error(logTag, "uri is empty!!! setBlurBackGround failed!!");
            return;
        }

        String imgLogoPath = PortraitPreferencesUtil.getString(GroupNameUtil.extractName(uri), "");

        // An empty stored path is only logged; the load is still issued with "", so Glide handles
        // the missing source.
        if (TextUtils.isEmpty(imgLogoPath)) {
            LogUtil.error(logTag, "get src is empty!!! setBlurBackGround failed!!");
        }

        GlideUtils.INSTANCE.loadImage(context,imgLogoPath, imageView, new GlideOptions.Builder()
                .transformations(new jp.wasabeef.glide.transformations.BlurTransformation(80, 1),
                        new com.bumptech.glide.load.resource.bitmap.CenterCrop()).build());
    }

	/**
	 * 将View生成Bitmap
	 * 
	 * @param view
	 * @return
	 */
	public static Bitmap getViewBitmap(View view) {
		view.clearFocus();
		view.setPressed(false);

		// The view's caching flag and background colour are saved so that both can be restored on
		// every exit path, including the null return.
		boolean willNotCache = view.willNotCacheDrawing();
		view.setWillNotCacheDrawing(false);

		// Reset the drawing cache background color to fully transparent
		// for the duration of this operation
		int color = view.getDrawingCacheBackgroundColor();
		// A transparent background keeps the snapshot's unpainted areas transparent instead of
		// filled with the view's cache colour.
		view.setDrawingCacheBackgroundColor(0);

		// An existing cache built with a non-zero colour would be reused as is, so it is discarded
		// to force a rebuild with the transparent background.
		if (color != 0) {
			view.destroyDrawingCache();
		}
		view.buildDrawingCache();
		Bitmap cacheBitmap = view.getDrawingCache();
		// A null cache means nothing could be captured; state is restored before returning null.
		if (cacheBitmap == null) {
			view.setWillNotCacheDrawing(willNotCache);
			view.setDrawingCacheBackgroundColor(color);
			return null;
		}

		// The cache bitmap is copied because destroyDrawingCache below releases it; the caller
		// owns the returned copy.
		Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);

		view.destroyDrawingCache();
		view.setWillNotCacheDrawing(willNotCache);
		view.setDrawingCacheBackgroundColor(color);
		return bitmap;
	}
}
