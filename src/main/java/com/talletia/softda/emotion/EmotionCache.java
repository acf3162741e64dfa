/*
 * Holds the process-wide emoticon state in static concurrent maps and turns it into drawables.
 * setEmotionPackages replaces the package id list at once. Then, on a cached executor thread, it
 * fills the package map, parsing the emoticon JSON file through parseEmotionPackages when handed
 * an empty list. When the first package is type 1, it indexes that package's emotions by shortcut
 * and by Chinese and English name, then asks FaceParser to load emoticons. Lookups go through
 * getEmotion, which the three loadEmotionDrawable variants use to resolve an image path and cache
 * the decoded drawable per path, with one cache per display size. Until the background task
 * finishes, lookups can miss emotions that are about to be indexed.
 */
package com.talletia.softda.emotion;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.talletia.softda.MainService;
import com.talletia.softda.emotion.face.FaceParser;
import com.talletia.softda.sdk.emotion.EmotionManager;
import com.talletia.softda.sdk.emotion.bean.Emotion;
import com.talletia.softda.sdk.emotion.bean.EmotionPackage;
import com.talletia.softda.util.CommonPathUtil;
import com.talletia.softda.util.ExecutorUtil;
import com.talletia.softda.util.FileUtil;
import com.talletia.softda.util.ScreenUtil;
import com.talletia.softda.util.UcsLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmotionCache {

    // 表情集合
    public static ConcurrentHashMap<String, Emotion> emotionsByShortCut = new ConcurrentHashMap<>();
    // 表情缓存
    public static ConcurrentHashMap<String, Drawable> drawableCache = new ConcurrentHashMap<>();
    /**
     * Caches of drawables scaled to 28dp and 16dp, keyed by file path like drawableCache; nothing
     * in this class removes entries from the three caches.
     */
    public static ConcurrentHashMap<String, Drawable> drawableCache28 = new ConcurrentHashMap<>();
    public static ConcurrentHashMap<String, Drawable> drawableCache16 = new ConcurrentHashMap<>();
    // 表情包Map
    public static ConcurrentHashMap<String, EmotionPackage> packages = new ConcurrentHashMap<>();
    // 表情包id
    public static CopyOnWriteArrayList<String> packageIds = new CopyOnWriteArrayList<>();
    // 中英文表情
    public static ConcurrentHashMap<String, Emotion> emotionsByName = new ConcurrentHashMap<>();

    /**
     * 获取表情包对象集合
     */
    public static List<EmotionPackage> getEmotionPackages() {
        // Builds a fresh list in packageIds order; an id with no entry in the packages map adds a
        // null element.
        List<EmotionPackage> list = new ArrayList<>();
        if (packageIds == null || packageIds.isEmpty()) {
            return list;
        }
        for (String s : packageIds) {
            list.add(packages.get(s));
        }
        return list;
    }

    /**
     * 设置表情包集合到EmotionCache中
     */
    public static void setEmotionPackages(final List<String> packagesIdList, final List<EmotionPackage> packages) {
        // A null list leaves all state untouched; an empty list is accepted and triggers the file
        // fallback in the background task.
        if (null == packages) {
            return;
        }
        // Ids are replaced on the caller's thread before the background work starts, so packageIds
        // can already hold new ids while the packages map still has old entries.
        EmotionCache.packageIds.clear();
        if (packagesIdList != null && !packagesIdList.isEmpty()) {
            EmotionCache.packageIds.addAll(packagesIdList);
        }

        // The rest runs on a cached executor thread; the parameter packages shadows the static map
        // of the same name, which is why the map is written as EmotionCache.packages.
        ExecutorUtil.executeCached(new Runnable() {
            @Override
            public void run() {
                if (packages.isEmpty()) {
                    // With no packages passed in, they are parsed from the file at
                    // CommonPathUtil.getEmoticonFilePath(); an empty read or a parse yielding
                    // nothing leaves everything as it is.
                    String emoticonData = FileUtil.readFileToString(CommonPathUtil.getEmoticonFilePath());
                    if (!TextUtils.isEmpty(emoticonData)) {
                        //解析表情
                        List<EmotionPackage> emotionPackages = parseEmotionPackages(emoticonData);
                        if (emotionPackages == null || emotionPackages.size() < 1) {
                            return;
                        }
                        // Parsed packages are appended to the caller's own list, and their ids are
                        // appended to packageIds in file order.
                        packages.addAll(emotionPackages);
                        //表情包ID
                        for (EmotionPackage emotionPack : packages) {
                            EmotionCache.packageIds.add(emotionPack.packageId);
                        }
                    }
                }

                //表情包对象
                for (EmotionPackage emotionPackage : packages) {
                    // Each package is indexed by packageId; a later package with the same id
                    // replaces the earlier one.
                    EmotionCache.packages.put(emotionPackage.packageId, emotionPackage);
                    UcsLogger.logDebug("EmotionDataCache", "setEmotionPackageList emotionPackage =" + emotionPackage);
                }

                if (packages.isEmpty()) {
                    return;
                }

                //只处理第一个表情包
                EmotionPackage emojiPack = packages.get(0);
                // Only a type 1 first package feeds the shortcut and name indexes; any other type
                // stops here and leaves those indexes unchanged.
                if (emojiPack.type != 1) {
                    return;
                }

                if (emojiPack.allEmotionMap == null) {
                    return;
                }
                /**
                 * 将表情进行分类处理
                 * 1.将所有的表情信息存放到 emotionsByShortCut 中
                 */
                // 添加表情类型数据
                EmotionCache.emotionsByShortCut.clear();
                // emotionsByShortCut is cleared and refilled, whereas emotionsByName is only added
                // to.
                EmotionCache.emotionsByShortCut.putAll(emojiPack.allEmotionMap);

                try {
                    for (Map.Entry<String, Emotion> entry : EmotionCache.emotionsByShortCut.entrySet()) {
                        Emotion emotion = entry.getValue();
                        // Each emotion is stamped with its package id and directory, which the
                        // drawable loaders pass to resourcePathOfEmotion. It is also registered
                        // under both its Chinese and English names.
                        emotion.packageId = emojiPack.packageId;
                        emotion.packDir = emojiPack.packageDir;
                        EmotionCache.emotionsByName.put(emotion.chName, emotion);
                        EmotionCache.emotionsByName.put(emotion.enName, emotion);
                    }
                    // The indexes are complete before FaceParser loads emoticons; any exception
                    // here is printed and swallowed.
                    FaceParser.getInstance().loadEmoticons();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 通过短语获取表情
     */
    public static Emotion getEmotion(String shortCut) {
        // Shortcut keys win over names: text matching both returns the shortcut entry, and unknown
        // text returns null.
        if (emotionsByShortCut != null && emotionsByShortCut.containsKey(shortCut)) {
            return emotionsByShortCut.get(shortCut);
        } else if (emotionsByName != null && emotionsByName.containsKey(shortCut)) {
            return emotionsByName.get(shortCut);
        } else {
            return null;
        }
    }

    /**
     * 获取 emotionsByShortCut 中所有表情的key值的合集
     */
    public static String[] getShortCuts() {
        // Returns null rather than an empty array when nothing is indexed; the order follows the
        // map's iteration order, not the package's display order.
        if (emotionsByShortCut == null || emotionsByShortCut.isEmpty()) {
            return null;
        }

        List<String> result = new ArrayList<>();
        for (Map.Entry<String, Emotion> entry : emotionsByShortCut.entrySet()) {
            result.add(entry.getKey());
        }
        String[] array = new String[result.size()];
        result.toArray(array);
        return array;
    }

    /**
     * 通过表情短语获取表情命名
     * @brief 根据短语获取表情中文命名/英文命名
     */
    public static String getEmotionName(String shortCut) {
        if (emotionsByShortCut == null || !emotionsByShortCut.containsKey(shortCut)) {
            return "";
        } else {
            // Gives the Chinese name when MainService.isSdCardReady() returns true and the English
            // name otherwise; an unknown shortcut gives an empty string.
            if (MainService.isSdCardReady()) {
                return emotionsByShortCut.get(shortCut).chName;
            } else {
                return emotionsByShortCut.get(shortCut).enName;
            }
        }
    }

    /**
     * 加载表情图片Drawable，传入上下文和cache标志，加载表情时，通过cache标志来决定是否对已加载的表情Drawable进行缓存
     */
    public static Drawable loadEmotionDrawable(Context context, String shortCut, boolean cache) {
        if (TextUtils.isEmpty(shortCut)) {
            return null;
        }

        // The argument may also be a Chinese or English name, since getEmotion falls back to
        // emotionsByName.
        Emotion emotion = getEmotion(shortCut);
        if (emotion == null) {
            return null;
        }

        // A non-empty path is a file on disk decoded with Drawable.createFromPath; an empty path
        // falls back to a drawable resource bundled in the app.
        String path = EmotionManager.getInstance().resourcePathOfEmotion(emotion.packDir, emotion.imgPath);
        if (!TextUtils.isEmpty(path)) {
            if (cache) {
                // With cache set, one drawable is shared by path across callers; a failed decode
                // is not cached, so it is retried on the next call.
                if (drawableCache.containsKey(path)) {
                    return drawableCache.get(path);
                } else {
                    Drawable drawable = Drawable.createFromPath(path);
                    if (drawable != null) {
                        drawableCache.put(path, drawable);
                    }
                    return drawable;
                }
            } else {
                return Drawable.createFromPath(path);
            }
        } else {
            String packageName = context.getPackageName();
            // The resource name is the lowercased image name with every ".png" removed, e.g.
            // "Smile.PNG" becomes "smile"; getIdentifier returns 0 when no such drawable exists,
            // which ends in null.
            String ident = emotion.imgPath.toLowerCase().replace(".png", "");
            int resId = context.getResources().getIdentifier(ident, "drawable", packageName);
            if (resId != 0) {
                return ContextCompat.getDrawable(context, resId);
            }
        }
        return null;
    }

    // 表情显示为28dp*28dp
    public static Drawable loadEmotionDrawable28(Context context, String shortCut) {
        // Same lookup as loadEmotionDrawable, but files are always cached in drawableCache28 after
        // scaling to a 28dp square; bundled resources are returned unscaled and uncached.
        if (TextUtils.isEmpty(shortCut)) {
            return null;
        }

        Emotion emotion = getEmotion(shortCut);
        if (emotion == null) {
            return null;
        }

        String path = EmotionManager.getInstance().resourcePathOfEmotion(emotion.packDir, emotion.imgPath);
        if (!TextUtils.isEmpty(path)) {
            if (drawableCache28.containsKey(path)) {
                return drawableCache28.get(path);
            } else {
                Drawable drawable = decodeScaledDrawable(context, path,
                        ScreenUtil.dipToPx(28.0f));
                if (drawable != null) {
                    drawableCache28.put(path, drawable);
                }
                return drawable;
            }
        } else {
            String packageName = context.getPackageName();
            String ident = emotion.imgPath.toLowerCase().replace(".png", "");
            int resId = context.getResources().getIdentifier(ident, "drawable", packageName);
            if (resId != 0) {
                return ContextCompat.getDrawable(context, resId);
            }
        }
        return null;
    }

    // 表情显示为16dp*16dp
    public static Drawable loadEmotionDrawable16(Context context, String shortCut) {
        // Same as loadEmotionDrawable28 with a 16dp target and drawableCache16; the caches are
        // separate, so one file is decoded once per size.
        if (TextUtils.isEmpty(shortCut)) {
            return null;
        }

        Emotion emotion = getEmotion(shortCut);
        if (emotion == null) {
            return null;
        }

        String path = EmotionManager.getInstance().resourcePathOfEmotion(emotion.packDir, emotion.imgPath);
        if (!TextUtils.isEmpty(path)) {
            if (drawableCache16.containsKey(path)) {
                return drawableCache16.get(path);
            } else {
                Drawable drawable = decodeScaledDrawable(context, path,
                        ScreenUtil.dipToPx(16.0f));
                if (drawable != null) {
                    drawableCache16.put(path, drawable);
                }
                return drawable;
            }
        } else {
            String packageName = context.getPackageName();
            String ident = emotion.imgPath.toLowerCase().replace(".png", "");
            int resId = context.getResources().getIdentifier(ident, "drawable", packageName);
            if (resId != 0) {
                return ContextCompat.getDrawable(context, resId);
            }
        }
        return null;
    }

    // 将图片文件解码并缩放为 dstSize*dstSize 的Drawable
    public static Drawable decodeScaledDrawable(Context context, String path, int dstSize) {
        Resources res = context.getResources();
        // Decodes at full size first, then stretches to a dstSize square with filtering, so
        // non-square images lose their aspect ratio; null means the file could not be decoded.
        Bitmap srcBitmap = BitmapFactory.decodeFile(path);
        if (srcBitmap == null) {
            return null;
        }
        Bitmap dstBitmap = Bitmap.createScaledBitmap(srcBitmap, dstSize, dstSize, true);
        return new BitmapDrawable(res, dstBitmap);
    }

    /**
     * 解析表情包
     */
    public static List<EmotionPackage> parseEmotionPackages(String emoticonData) {
        List<EmotionPackage> emotionPackages = new ArrayList<>();
        try {
            // Expects a JSON object whose "List" array holds the packages; a missing key or
            // malformed text throws JSONException, which is caught and yields an empty list.
            JSONArray emotionPackList = new JSONObject(emoticonData).getJSONArray("List");
            if (emotionPackList == null) {
                return null;
            }
            // A JSONException thrown part way, e.g. by a package without "emoticonList", returns
            // only the packages completed before it.
            for (int i = 0; i < emotionPackList.length(); i++) {
                JSONObject temp = (JSONObject) emotionPackList.get(i);
                if (temp == null) {
                    return null;
                }
                EmotionPackage emotionpackage = new EmotionPackage();
                emotionpackage.packageId = temp.optString("packID");
                emotionpackage.type = temp.optInt("type");
                emotionpackage.chName = temp.optString("cname");
                emotionpackage.enName = temp.optString("ename");
                emotionpackage.coverFileName = temp.optString("coverPicName");
                JSONArray emotionList = temp.getJSONArray("emoticonList");
                if (emotionList == null) {
                    return null;
                }
                // The comma-separated "order" string gives the display order: its j-th entry is
                // paired with the j-th emotion, so order "a,b" makes showEmotionShortCutList [a,
                // b] whatever order emoticonList has.
                String[] defaultOrder = temp.optString("order").split(",");
                for (int j = 0; j < emotionList.length(); j++) {
                    JSONObject emotion = (JSONObject) emotionList.get(j);
                    if (emotion == null) {
                        return null;
                    }
                    Emotion everyEmotions = new Emotion();
                    everyEmotions.packageId = temp.optString("packID");
                    everyEmotions.shortCut = emotion.optString("shortcut");
                    everyEmotions.chName = emotion.optString("name");
                    everyEmotions.enName = emotion.optString("nameEn");
                    everyEmotions.imgPath = emotion.optString("image");
                    // Emotions are keyed by shortcut, so a repeated shortcut keeps the last entry;
                    // packDir is left unset here and filled only by setEmotionPackages for a type
                    // 1 first package.
                    emotionpackage.allEmotionMap.put(everyEmotions.shortCut, everyEmotions);
                    emotionpackage.showEmotionShortCutList.add(defaultOrder[j]);
                }
                emotionPackages.add(emotionpackage);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return emotionPackages;
    }
}
