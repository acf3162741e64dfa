/*
 * Previews one image passed as the intent's data uri and lets the user confirm or cancel sending
 * it. onCreate reads the uri and a chatType extra, then initData resolves the uri to a file path,
 * shows a GIF through GifDrawable when it can, and otherwise decodes a scaled bitmap. When
 * chatType is 1, images larger than ImageUtils' compress size limit are rejected with a toast and
 * the activity finishes. Confirming returns the received intent with result code 118, and the
 * decoded bitmap is recycled in onDestroy.
 */
package com.talletia.softda.moa;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talletia.softda.MainService;
import com.talletia.softda.R;
import com.talletia.softda.UcsActivity;
import com.talletia.softda.util.ImageUtils;
import com.talletia.softda.util.UcsLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class ShowImageActivity extends UcsActivity implements View.OnClickListener {

    private GifImageView imageView;
    private Intent intent;

    private TextView backButton, sendButton;

    private TextView titleView;

    /**
     * The bitmap shown when the image is not displayed as a GIF; recycled in onDestroy.
     */
    private Bitmap bitmap;

    private Uri imageUri;
    private String imagePath;
    /**
     * Defaults to 0 when the extra is absent; only the value 1 turns on the size checks.
     */
    private int chatType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        UcsLogger.logDebug("ShowImageActivity", "---------------ShowImageActivity onCreate---------------");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_show_image);
        intent = getIntent();
        if (intent != null) {
            imageUri = intent.getData();
            chatType = intent.getIntExtra("chatType", 0);
        }
        UcsLogger.logDebug("ShowImageActivity", "--ShowImageActivity data = " + intent + " imgUri = " + imageUri);
        initViews();
        initData();
    }

    private void initViews() {
        imageView = (GifImageView) findViewById(R.id.iv_show_msg);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        sendButton = (TextView) findViewById(R.id.ibtn_send);
        backButton = (TextView) findViewById(R.id.btn_back);
        titleView = (TextView) findViewById(R.id.tv_title_name);

        sendButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        titleView.setText(R.string.str_image_preview);
    }

    /**
     * 解析图片路径并显示图片
     */
    private void initData() {
        boolean bGifImage = false;
        if (null == imageUri) {
            // finish() does not stop this method, so it returns here.
            finish();
            return;
        } else {
            String path = imageUri.toString();
            if (path.startsWith("content://")) {
                // If the content uri cannot be resolved, imagePath stays null.
                String ss = MainService.getRealPathFromUri(imageUri);
                if (ss != null) {
                    imagePath = MainService.getRealPathFromUri(imageUri);
                }
            } else if (path.startsWith("file://")) {
                imagePath = imageUri.getPath();
            } else {
                UcsLogger.logDebug("ShowImageActivity", "Error: unknown pic uri-" + path);
            }
        }

        // GIFs are recognised by file extension only; if no GifDrawable can be built, bGifImage
        // stays false and the file falls through to bitmap decoding below.
        if (!TextUtils.isEmpty(imagePath) && imagePath.toLowerCase().endsWith(".gif")) {
            if (chatType == 1) {
                int size = ImageUtils.getFileSize(imagePath);
                UcsLogger.logDebug("ShowImageActivity", "ShowImageActivity initData()  gif  size:" + size);
                if (size > ImageUtils.getCompressSizeLimit()) {
                    Toast.makeText(this, String.format(getString(R.string.pic_size_limit), ImageUtils.getCompressSizeConfig()), Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
            }
            GifDrawable gifDrawable = ImageUtils.getGifDrawable(imagePath);
            if (gifDrawable != null) {
                imageView.setImageDrawable(gifDrawable);
                bGifImage = true;
            }
        }
        if (!bGifImage) {
            // The ImageUtils bitmap is tried first; its JPEG byte size is what gets checked,
            // falling back to the raw file size when it could not decode.
            Bitmap fBmp = ImageUtils.getCompressBitmap2(imagePath);
            final boolean check;
            if (chatType == 1) {
                int size = 0;
                if (fBmp == null) {
                    size = ImageUtils.getFileSize(imagePath);
                } else {
                    size = ImageUtils.getJpegByteSize(fBmp);
                }
                UcsLogger.logDebug("ShowImageActivity", "ShowImageActivity initData()   size:" + size);
                // A size equal to the limit still passes; only a larger one fails.
                check = !(size > ImageUtils.getCompressSizeLimit());
            } else {
                check = true;
            }
            if (!check) {
                Toast.makeText(this, String.format(getString(R.string.pic_size_limit), ImageUtils.getCompressSizeConfig()), Toast.LENGTH_SHORT).show();
                finish();
                return;
            } else {
                UcsLogger.logDebug("ShowImageActivity", "--ShowImageActivity srcPath = " + imagePath);
                // If ImageUtils gave no bitmap, the local getCompressedBitmap2 is tried; when both
                // return null the file-not-found toast below ends the activity.
                bitmap = fBmp != null ? fBmp : getCompressedBitmap2(imagePath);
            }
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            } else {
                Toast.makeText(this, getString(R.string.file_not_found), Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling the field after recycling keeps a second call from touching the recycled bitmap.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
        System.gc();
        UcsLogger.logDebug("ShowImageActivity", "---------------ShowImageActivity onDestroy---------------");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ibtn_send) {
            UcsLogger.logDebug("ShowImageActivity", "========>-ShowImageActivity ibtn_send data:" + intent);
            // Returns the same intent this activity was started with, so the caller gets back its
            // own data uri and chatType under result code 118.
            setResult(118, intent);
            finish();
        } else if (id == R.id.btn_back) {
            UcsLogger.logDebug("ShowImageActivity", "---------------ShowImageActivity ibtn_cancel---------------");
            finish();
        }
    }

    /**
     * 获取压缩后的图片
     */
    public Bitmap getCompressedBitmap2(String srcPath) {
        // Returns null for a null path or a file that does not exist.
        if (srcPath == null) {
            return null;
        }
        File file = new File(srcPath);
        if (!file.exists()) {
            return null;
        }
        Bitmap bitmap = null;
        int lastIndex = srcPath.lastIndexOf(".");
        String suffix = -1 == lastIndex ? "" : srcPath.substring(lastIndex).trim().toLowerCase();
        // GIF files are decoded at full size with no sampling, giving one still bitmap.
        if (-1 != lastIndex && ".gif".equals(suffix)) {
            bitmap = BitmapFactory.decodeFile(srcPath);
            return bitmap;
        }
        // 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // If the file cannot be decoded, outWidth and outHeight come back as -1,
        // calculateInSampleSize then returns 1, and the full decode below returns null.
        BitmapFactory.decodeFile(srcPath, options);
        // 计算压缩比例因子
        options.inSampleSize = calculateInSampleSize(options);
        UcsLogger.logDebug("ShowImageActivity", "getCompressedBitmap() inSampleSize = " + options.inSampleSize);
        // 使用上面的到的压缩比例因子进行压缩
        options.inJustDecodeBounds = false;
        Bitmap tempBitmap = BitmapFactory.decodeFile(srcPath, options);
        if (tempBitmap == null) {
            return null;
        }
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Re-encodes at JPEG quality 50 and decodes that, so the result keeps the sampled pixel
        // size but with quality-50 detail, and any transparency is lost because JPEG has none.
        tempBitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        ByteArrayInputStream isBm = null;
        // 第二次解析bitmap
        try {
            isBm = new ByteArrayInputStream(baos.toByteArray());
            bitmap = BitmapFactory.decodeStream(isBm, null, null);
            tempBitmap.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (isBm != null) {
                    isBm.close();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Null when the second decode fails or throws.
        return bitmap;
    }

    /**
     * 根据屏幕尺寸算出图片缩小比例，参数：图片Options
     */
    public int calculateInSampleSize(BitmapFactory.Options options) {
        UcsLogger.logDebug("ShowImageActivity", "--ShowImageActivity calculateInSampleSize--");
        int originHeight = options.outHeight;
        int originWidth = options.outWidth;
        int inSampleSize = 1;
        // Uses the display's current pixel size, so the result depends on the current orientation.
        Display display = this.getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        UcsLogger.logDebug("ShowImageActivity", "--ShowImageActivity screenWidth = " + screenWidth + "screenHeight = "
                + screenHeight + "originHeight = " + originHeight + "originWidth = " + originWidth);
        // For one oversized side, the ratio side/screen is integer-divided, issH is floor(log2
        // ratio), and one more halving is added if side*3/2^(issH+1) exceeds screen*2, that is if
        // the halved side still exceeds two thirds of the screen. Example: screen height 1920,
        // image height 6000: 6000/1920 = 3, log2 gives 1, 6000*3/4 = 4500 > 3840, so issH = 2 and
        // the sample is 4, about 1500 px tall.
        if (originHeight > screenHeight && originWidth < screenWidth) {
            int issH = (int) (Math.log(originHeight / screenHeight) / Math.log(2));
            if ((originHeight * 3 / Math.pow(2, (issH + 1)) - screenHeight * 2) > 0) {
                issH += 1;
            }
            inSampleSize = (int) Math.pow(2, issH);
            UcsLogger.logDebug("ShowImageActivity", "originHeight > screenHeight && originWidth < screenWidth inSampleSize = " + inSampleSize);
        } else if (originHeight < screenHeight && originWidth > screenWidth) {
            int issW = (int) (Math.log(originWidth / screenWidth) / Math.log(2));
            if ((originWidth * 3 / Math.pow(2, (issW + 1)) - screenWidth * 2) > 0) {
                issW += 1;
            }
            inSampleSize = (int) Math.pow(2, issW);
            UcsLogger.logDebug("ShowImageActivity", "originHeight < screenHeight && originWidth > screenWidth inSampleSize = " + inSampleSize);
        } else if (originHeight > screenHeight && originWidth > screenWidth) {
            int issW = (int) (Math.log(originWidth / screenWidth) / Math.log(2));
            if ((originWidth * 3 / Math.pow(2, (issW + 1)) - screenWidth * 2) > 0) {
                issW += 1;
            }
            inSampleSize = (int) Math.pow(2, issW);
            int issH = (int) (Math.log(originHeight / screenHeight) / Math.log(2));
            if ((originHeight * 3 / Math.pow(2, (issH + 1)) - screenHeight * 2) > 0) {
                issH += 1;
            }
            inSampleSize = ((int) Math.pow(2, issH) > inSampleSize ? (int) Math.pow(2, issH)
                    : inSampleSize);
            UcsLogger.logDebug("ShowImageActivity",
                    "originHeight > screenHeight && originWidth > screenWidth inSampleSize = " + inSampleSize
                    + "issW = " + (int) Math.pow(2, issW) + "issH = " + (int) Math.pow(2, issH));
        } else {
            // Reached when the image is no larger than the screen, and also when a side equals the
            // screen size exactly, since every branch above uses strict comparisons; the sample
            // stays 1.
            inSampleSize = 1;
        }
        return inSampleSize;
    }
}
