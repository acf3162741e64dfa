/*
 * Builds one composite group avatar from member pictures. Each path is loaded as a circle-cropped
 * bitmap, and missing slots may be filled with the default head. The pictures are then scaled,
 * placed and masked on a square canvas by GroupAvatarJoinLayout and GroupAvatarBitmaps. The result
 * is saved to a file whose path PortraitPreferencesUtil keeps under the group uri, and the group's
 * previous file is deleted first. Outcomes are reported through MergeGroupHeadListener.
 */
package com.talletia.softda.util.avatar;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.TextUtils;

import cn.com.talletia.android.glide.GlideOptions;
import cn.com.talletia.android.glide.GlideUtils;

import com.talletia.softda.R;
import com.talletia.softda.sdk_groupmodule.cache.GroupDataCache;
import com.talletia.softda.util.FileUtil;
import com.talletia.softda.util.GlobalVarManager;
import com.talletia.softda.util.ScreenUtil;
import com.talletia.softda.util.UcsLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

public class MerGroupHead {
    private static final String TAG = "MerGroupHead";
    private static final int BITMAP_COUNT = 4; // 最多显示的头像个数
    /**
     * Edge length in pixels of each loaded picture and of the output, taken from 48 dp and
     * computed once when the class loads.
     */
    private static final int WITH = ScreenUtil.dipToPx2(GlobalVarManager.getAppContext(), 48);

    public static void mergeGroupHead(String groupUri, List<String> pathList,
                                      MergeGroupHeadListener listener) {
        if (pathList == null || pathList.isEmpty()) {
            listener.onMergeFailed("pathList is null or empty");
            return;
        }
        List<Bitmap> bitmapsList = new ArrayList<>();
        boolean isFullUserList = true;
        // The marker entry is removed from the caller's own list, so it is never loaded. Its
        // presence marks the list as incomplete, which allows default padding below.
        if (pathList.contains("00000000")) {
            pathList.remove("00000000");
            isFullUserList = false;
        }
        for (String uri : pathList) {
            Bitmap bitmap = null;
            try {
                // Pictures load one at a time. A load error falls back to the default head
                // resource, while a timeout or execution failure only marks the list incomplete
                // and moves on to the next path.
                bitmap = GlideUtils.INSTANCE.loadImageAsBitmap(GlobalVarManager.getAppContext(), uri,
                        new GlideOptions.Builder()
                                .circleCrop()
                                .override(WITH, WITH)
                                .asBitmap()
                                .errorResId(R.drawable.ico_msg_user_head)
                                .build(), 5L);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and stops loading; the pictures gathered so far are
                // still merged.
                e.printStackTrace();
                isFullUserList = false;
                Thread.currentThread().interrupt();
                break;
            } catch (ExecutionException e) {
                e.printStackTrace();
                isFullUserList = false;
            } catch (TimeoutException e) {
                e.printStackTrace();
                isFullUserList = false;
            }
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmapsList.add(bitmap);
            }
        }
        // Slot count is the member count capped at four, so a group of 6 gives 4 and a group of 3
        // gives 3.
        int selfSize = GroupDataCache.getMemberCount(groupUri);
        if (selfSize > BITMAP_COUNT) {
            selfSize = BITMAP_COUNT;
        }
        // 当拉取到的用户小于群内的人数，用户列表不完整时，增加默认人像图，保证图片完整性
        if(bitmapsList.size() < selfSize && !isFullUserList) {
            // Example: 4 slots, 2 pictures loaded and the list incomplete, so the same default
            // bitmap is appended twice, giving 4.
            int startSize = bitmapsList.size();
            //默认头像
            Bitmap defBitmap = BitmapFactory.decodeResource(
                    GlobalVarManager.getAppContext().getResources(), R.drawable.ico_msg_user_head);
            for (int i = startSize; i < selfSize; i++) {
                bitmapsList.add(i, defBitmap);
            }
        }
        // Checked after the padding, so a group none of whose members has a picture gets its default heads.
        if (bitmapsList.isEmpty()) {
            listener.onMergeFailed("bitmapsList is null or empty");
            return;
        }
        Bitmap output = Bitmap.createBitmap(WITH, WITH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        // Limited by the layout's maximum as well as by the picture count; sizes, rotations and
        // offsets are all looked up for this count.
        int count = Math.min(bitmapsList.size(), GroupAvatarJoinLayout.max());
        //每个头像的缩放比例
        final float[] sizes = GroupAvatarJoinLayout.size(count);
        final float[] rotations = GroupAvatarJoinLayout.rotation(count);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Matrix matrix = new Matrix();
        if (sizes != null) {
            // Every picture shares the first size factor, applied after its own scale to WITH.
            matrix.postScale(sizes[0], sizes[0]);
        }
        canvas.save();
        canvas.drawColor(Color.TRANSPARENT);
        for (int i = 0; i < count; i++) {
            Bitmap bitmap = bitmapsList.get(i);
            if (bitmap == null || bitmap.isRecycled()) {
                // 跳过无效的头像
                continue;
            }
            Matrix mMatrix = new Matrix();
            //原始图片缩放比例
            float scale = WITH / (float) bitmap.getWidth();
            mMatrix.postScale(scale, WITH / (float) bitmap.getHeight());
            canvas.save();
            mMatrix.postConcat(matrix);

            // The offset places the picture in its slot; the save and restore around each picture
            // keep one translation from adding to the next.
            float[] offset = GroupAvatarJoinLayout.offset(count, i, WITH, sizes);
            //重新绘制的圆形头像的位置
            canvas.translate(offset[0], offset[1]);
            final Bitmap overlay = Bitmap.createBitmap(
                    bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mMatrix, true);

            if (rotations != null) {
                // Drawn only when the layout returns rotations; each picture is masked with its
                // slot's rotation and drawn at the translated origin.
                canvas.drawBitmap(GroupAvatarBitmaps
                        .createMaskBitmap(overlay, overlay.getWidth(), overlay.getHeight(),
                                (int) rotations[i], 0.15f), 0, 0, paint);
            }
            canvas.restore();
        }

        if (output != null && !output.isRecycled()) {
            // The previous file, if recorded and still present, is deleted so the group keeps one
            // merged image on disk.
            String groupLastPath = PortraitPreferencesUtil.getString(groupUri, "");
            //删除群组上一次缓存图片
            if (!TextUtils.isEmpty(groupLastPath)) {
                File groupLastFile = new File(groupLastPath);
                if (groupLastFile.exists()) {
                    FileUtil.deleteFile(groupLastPath);
                }
            }
            String localPath = FileUtil.generateLocalPath(groupUri);
            FileUtil.saveBitmap(output, localPath);
            //存入最新合成图片
            PortraitPreferencesUtil.setString(groupUri, localPath);
            listener.onResourceReady(output, localPath);
            UcsLogger.logInfo(TAG, "mergeGroupHead success groupUri=" + groupUri +
                    ",localPath=" + localPath);
        } else {
            listener.onMergeFailed("mergeGroupHead error output is null or empty");
        }
    }
}
