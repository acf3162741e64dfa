/*
 * Loads circular portraits for users, groups, public accounts and business accounts into
 * ImageViews or bitmap callbacks, picking the path from the shape of the id. A group reuses a
 * merged image file whose path is stored in PortraitPreferencesUtil under the group id. That file
 * is rebuilt when it is missing or when isIdsChanged finds that the stored portrait id set no
 * longer matches the cached members. Two static queues drive background work. getDetailsBath
 * splits ids into batches of 100 for listQueue, and doQueryDetails drains one batch per run, saves
 * head URLs and names, then calls itself again. Changed URLs go to logoQueue, where doQueryLogo
 * downloads one image per call into a cache file and posts a sticky AllMemberLogoEvent.
 */
package com.talletia.softda.util.avatar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.com.talletia.account.Account;
import cn.com.talletia.account.AccountApiUtils;
import cn.com.talletia.android.glide.GlideOptions;
import cn.com.talletia.android.glide.GlideUtils;
import cn.com.talletia.router.account.data.AccountDetails;
import cn.com.talletia.router.watermark.WatermarkLanguage;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.talletia.softda.MainService;
import com.talletia.softda.callback.ImageCallback;
import com.talletia.softda.image.download.ImageCacheUtil;
import com.talletia.softda.login.LoginUtil;
import com.talletia.softda.sdk.group.bean.GroupInfo;
import com.talletia.softda.sdk.util.StringUtils;
import com.talletia.softda.sdk_groupmodule.MoaGroupService;
import com.talletia.softda.sdk_groupmodule.cache.GroupDataCache;
import com.talletia.softda.sdk_groupmodule.contact.GroupNameUtil;
import com.talletia.softda.appservice.router.AppServices;
import com.talletia.softda.util.LogUtil;
import com.talletia.softda.util.GlobalVarManager;
import com.talletia.softda.util.SipDeviceUtil;
import com.talletia.softda.util.ExecutorUtil;
import com.talletia.softda.util.UcsLogger;
import com.talletia.softda.util.ScreenUtil;
import com.talletia.softda.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import org.greenrobot.eventbus.EventBus;

public class PortraitUtil {
    private static final int MAX_MEMBER = 4;
    private static final String TAG = "PortraitUtil";
    // Edge length in pixels of downloaded portraits (50dp)
    private static final int WITH = ScreenUtil.dipToPx2(GlobalVarManager.getAppContext(),50f);

    /**
     * Entry point for string ids. It ignores empty ids, a null context or a null view. When the
     * context is an Activity that is finishing or destroyed, it returns before any load is started
     * for it.
     */
    public static void fillIcenterPortrait(Context context, String id, ImageView view) {
        if (!TextUtils.isEmpty(id) && context != null && view != null) {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity.isDestroyed() || activity.isFinishing()) {
                    return;
                }
            }
            fillPortraitFromId(context, id, view);
        }
    }

    /**
     * Checks run in order: group SIP URIs (containing "sip:" and GM_DOMAIN), then company SIP URIs
     * (containing "sip:" and COMPANY_DOMAIN), then any other id as a bare user id. Each branch
     * returns, so later checks only see ids the earlier ones rejected.
     */
    private static void fillPortraitFromId(Context context, String id, ImageView view) {
        if (id != null && id.contains("sip:") && id.contains(SipDeviceUtil.GM_DOMAIN)) {
            GroupInfo group = GroupDataCache.getValidGroup(id);
            // An id with no valid cached group gets the default user-head drawable.
            if (group == null) {
                fillIcenterPortrait(context, com.talletia.softda.R.drawable.ico_msg_user_head, view);
                return;
            }
            // group is non-null here, so this is always group.groupOwnerUri; it is only used when
            // the group has no members.
            String groupOwnerUri = group != null ? group.groupOwnerUri : "";
            if (group.memberList != null && !group.memberList.isEmpty()) {
                String mergedPath = PortraitPreferencesUtil.getString(id, "");
                // Rebuild when no merged path is stored or its file is gone. The current portrait
                // id set is saved before merging, so the next call can compare against it.
                if (TextUtils.isEmpty(mergedPath) || !new File(mergedPath).exists()) {
                    Set<String> groupPortraitIds = MoaGroupService.getInstance().getGroupPortraitIds(group.groupUri);
                    List<String> groupList = new ArrayList<>(groupPortraitIds);
                    PortraitPreferencesUtil.setStringSet(id, groupPortraitIds);
                    PortraitKotlinUtil.INSTANCE.fillGroupPortraitFromMerge(context, id, groupList, view);
                } else if (isIdsChanged(group)) {
                    Set<String> groupPortraitIds2 = MoaGroupService.getInstance().getGroupPortraitIds(group.groupUri);
                    List<String> list = new ArrayList<>(groupPortraitIds2);
                    PortraitPreferencesUtil.setStringSet(id, groupPortraitIds2);
                    PortraitKotlinUtil.INSTANCE.fillGroupPortraitFromMerge(context, id, list,view);
                    UcsLogger.logDebug(TAG, " fillGroupPortraitFromMerge " + ("uri=" + id + ",list=" + list));
                } else {
                    // The tag records which merged file this view was given.
                    view.setTag(com.talletia.softda.R.id.head_image_url, mergedPath);
                    PortraitKotlinUtil.INSTANCE.fillGroupPortraitFromLocal(context, mergedPath, view);
                    UcsLogger.logDebug(TAG, " fillGroupPortraitFromLocal " + (" uri=" + id + ",filePath=" + mergedPath));
                }
            } else {
                // A group without members shows its owner's single portrait, using the user part
                // of the owner's SIP URI.
                String userFromSipUri = SipDeviceUtil.getUserFromSipUri(groupOwnerUri);
                PortraitKotlinUtil.INSTANCE.fillSinglePortrait(context,userFromSipUri,view);
            }
            return;
        }
        if (id != null && id.contains("sip:") && id.contains(SipDeviceUtil.COMPANY_DOMAIN)) {
            String userNo = SipDeviceUtil.getUserFromSipUri(id);
            // Users in the null-logo set get the default drawable without any load being started.
            if (hasHeadUrl(userNo)) {
                PortraitKotlinUtil.INSTANCE.fillSinglePortrait(context,userNo,view);
                return;
            } else {
                fillIcenterPortrait(context, com.talletia.softda.R.drawable.ico_msg_user_head, view);
                return;
            }
        }
        // Bare ids use the same null-logo check, keyed on the raw id.
        if (id != null) {
            if (PortraitKotlinUtil.INSTANCE.getNullLogoSet().containsKey(id)) {
                fillIcenterPortrait(context, com.talletia.softda.R.drawable.ico_msg_user_head, view);
            } else {
                PortraitKotlinUtil.INSTANCE.fillSinglePortrait(context,id,view);
            }
        }
    }

    /**
     * Returns true when a rebuild is needed. That is the case when no portrait id set is stored or
     * it is empty, when the cache has no members, when fewer than 4 ids are stored and the group
     * now has more members, or when any stored id has left the group. Example: stored {a,b} and
     * members {a,b,c} gives 2<4 and 2<3, so true. Stored {a,b,c,d} and members {a,b,c,d,e} passes
     * the size check, every id is still a member, so false.
     */
    public static boolean isIdsChanged(GroupInfo groupInfo) {
        Set<String> stringSet = PortraitPreferencesUtil.getStringSet(groupInfo.groupUri);
        if (stringSet != null && !stringSet.isEmpty()) {
            Set<String> memberUris = GroupDataCache.getMemberUris(groupInfo.groupUri);
            if (memberUris == null || memberUris.isEmpty()) {
                return true;
            }
            // Once 4 ids are stored, new members alone no longer force a rebuild; below 4, any
            // growth does.
            if (stringSet.size() < 4 && stringSet.size() < memberUris.size()) {
                return true;
            }
            Iterator<String> it = stringSet.iterator();
            while (it.hasNext()) {
                if (!memberUris.contains(it.next())) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Compares stored and new URL ignoring case. If they match, it returns false and changes
     * nothing. Otherwise it saves the URL, updates group heads for this user, posts
     * UserLogoChangeEvent and returns true. An empty stored value always counts as a change. headUrl
     * is dereferenced only when a URL is already stored.
     */
    public static boolean saveUserHeadUrl(String userId, String headUrl) {
        String storedUrl = PortraitPreferencesUtil.getString(userId, "");
        if (!TextUtils.isEmpty(storedUrl) && storedUrl.toLowerCase().equals(headUrl.toLowerCase())) {
            return false;
        }
        PortraitKotlinUtil.INSTANCE.saveLogoUrl(userId,headUrl);
        PortraitUpdateUtil.changeGroupHead(userId);
        EventBus.getDefault().post(new UserLogoChangeEvent(userId));
        return true;
    }

    /**
     * Routes by the id's shape. Ids containing "gm", ":" and "@" go to the group path. Other ids
     * with ":" and "@" use the text between the first ":" and the first "@", so "sip:12345@host"
     * yields "12345". Anything else is used whole. A null id never reaches the callback.
     */
    public static void getIcenterBitmap(String id, ImageCallback imageCallback) {
        if (id != null && id.contains("gm") && id.contains(":") && id.contains("@")) {
            getGroupBitmap(id, imageCallback);
        } else if (id != null && id.contains(":") && id.contains("@")) {
            getUserBitmap(id.substring(id.indexOf(":") + 1, id.indexOf("@")), imageCallback);
        } else if (id != null) {
            getUserBitmap(id, imageCallback);
        }
    }

    /**
     * Loads the url through the app context as a circle-cropped bitmap. onSuccess gets the bitmap;
     * onStart is called for an empty url, a null resource or a failed load, so onStart serves as
     * the fallback signal. Cleared loads are ignored.
     */
    public static void getPubAccountBitmap(String url,final ImageCallback listener) {
        if (!TextUtils.isEmpty(url)) {
            GlideUtils.INSTANCE.loadImage(GlobalVarManager.getAppContext(), url,
                    new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            UcsLogger.logDebug(TAG, " getUserBitmap got bitmap");
                            if (listener != null && resource != null) {
                                listener.onSuccess(resource);
                            } else if (listener != null) {
                                listener.onStart();
                            }
                        }
                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }
                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            if (listener != null) {
                                listener.onStart();
                            }
                        }
                    },
                    new GlideOptions.Builder()
                            .asBitmap()
                            .transform(new CircleCrop())
                            .donAnimate()
                            .build() );
        } else if (listener != null) {
            listener.onStart();
        }
    }

    /**
     * Same callback contract as getPubAccountBitmap, with the default user-head drawable as
     * placeholder.
     */
    public static void getBusinessAccountBitmap(String url,final ImageCallback listener){
        if (!TextUtils.isEmpty(url)) {
            GlideUtils.INSTANCE.loadImage(GlobalVarManager.getAppContext(), url,
                    new CustomTarget<Bitmap>(){

                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            if (listener != null && resource != null) {
                                listener.onSuccess(resource);
                            } else if (listener != null) {
                                listener.onStart();
                            }

                        }
                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }
                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            if (listener != null) {
                                listener.onStart();
                            }
                        }
                    }, new GlideOptions.Builder()
                            .transform(new CircleCrop())
                            .donAnimate()
                            .asBitmap()
                            .placeHolderResId(com.talletia.softda.R.drawable.ico_msg_user_head)
                            .build());
        } else if (listener != null) {
            listener.onStart();
        }
    }

    /**
     * Only non-empty, all-digit ids load anything; the model is the head URL saved under that id,
     * or "" if none was saved. Any other id goes straight to onStart.
     */
    private static void getUserBitmap(String userId, @NonNull final ImageCallback listener) {
        if (!TextUtils.isEmpty(userId) && TextUtils.isDigitsOnly(userId)) {
            GlideUtils.INSTANCE.loadImage(GlobalVarManager.getAppContext(),
                    PortraitPreferencesUtil.getString(userId, ""),
                    new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            if (listener != null && resource != null) {
                                listener.onSuccess(resource);
                            } else if (listener != null) {
                                listener.onStart();
                            }
                        }
                        @Override
                        public void onLoadCleared(@Nullable Drawable errorDrawable) {

                        }
                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            if (listener != null) {
                                listener.onStart();
                            }
                        }
                    },
                    new GlideOptions.Builder()
                            .donAnimate()
                            .transform((new CircleCrop()))
                            .build());
        } else if (listener != null) {
            listener.onStart();
        }
    }

    /**
     * The group URI itself is the Glide model; the stored url is read only for the log lines.
     * listener must not be null, because onLoadFailed calls onStart on it without a check.
     */
    private static void getGroupBitmap(String groupUri, @NonNull final ImageCallback listener) {
        final String url = PortraitPreferencesUtil.getString(groupUri, "");
        UcsLogger.logDebug(TAG, " getGroupBitmap groupUri:" + groupUri + " " + ("url:" + url));
        GlideUtils.INSTANCE.loadImage(GlobalVarManager.getAppContext(),
                groupUri,
                new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        UcsLogger.logDebug(TAG, " getGroupBitmap got bitmap");
                        if (listener != null && resource != null) {
                            listener.onSuccess(resource);
                        } else if (listener != null) {
                            listener.onStart();
                        }
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        UcsLogger.logDebug(TAG, " getGroupBitmap got bitmap error url:" + url);
                        listener.onStart();
                    }
                }, new GlideOptions.Builder()
                        .asBitmap()
                        .transform(new CircleCrop())
                        .placeHolderResId(com.talletia.softda.R.drawable.ic_notify_large)
                        .donAnimate()
                        .build());
    }

    /**
     * Chinese is chosen when MainService.isSdCardReady() is true, English otherwise. The name is
     * the Chinese name for CHINA, or the English name when it is non-null. Without an account,
     * both the user id and the name stay "". Nothing is shown when no watermark service is
     * registered.
     */
    public static void setViewWaterMark(View view, Activity activity) {
        WatermarkLanguage watermarkLanguage;
        if (MainService.isSdCardReady()) {
            watermarkLanguage = WatermarkLanguage.CHINA;
        } else {
            watermarkLanguage = WatermarkLanguage.ENGLISH;
        }
        Account currAccount = AccountApiUtils.getCurrAccount(true);
        String userId = "";
        String nickName = "";
        if (currAccount != null) {
            userId = currAccount.getUserId();
            if (watermarkLanguage == WatermarkLanguage.CHINA) {
                nickName = currAccount.getNameZn();
            } else if (currAccount.getNameEn() != null) {
                nickName = currAccount.getNameEn();
            }
        }
        if(AppServices.getWatermarkService() != null) {
            AppServices.getWatermarkService().showWatermark(view, userId, nickName, watermarkLanguage);
        }
    }

    public static void openNameCard(Context context, String accountId)
    {
        AppServices.getAccountService().showPersonalInfo(context,accountId);
    }

    /**
     * An empty logo shows the public-account default icon; otherwise the uri and logo go to the
     * Kotlin helper.
     */
    public static void fillIcenterPubAccountPortrait(Context context, String uri, String logo,ImageView iv) {
        if (TextUtils.isEmpty(logo)) {
            fillIcenterPortrait(context, com.talletia.softda.R.drawable.icon_publicno, iv);
        } else {
            PortraitKotlinUtil.INSTANCE.fillPubAccPortrait(context, uri, logo, iv);
        }
    }

    /**
     * Overload for drawable resource ids, loaded as a circular avatar.
     */
    public static void fillIcenterPortrait(Context context, int id, ImageView iv) {
        ImageCacheUtil.loadCircleAvatar(context, id, iv);
    }

    public static void fillPortraitByUrl(Context context, String id, String filePath, ImageView iv) {
        if (!filePath.startsWith("http://")) {
            ImageCacheUtil.loadCircleAvatarlocal(context, filePath, iv);
        } else {
            String cachePath = FileUtil.getCachePath(filePath);
            if (new File(cachePath).exists()) {
                ImageCacheUtil.loadCircleAvatarlocal(context, cachePath, iv);
            } else {
                ImageCacheUtil.loadCircleAvatar(context, com.talletia.softda.R.drawable.ico_msg_user_head, iv);
                if (hasHeadUrl(id)) {
                    LogoIdData logoIdData = new LogoIdData(id, filePath);
                    logoQueue.offer(logoIdData);
                    doQueryLogo();
                }
            }
        }
    }

    /**
     * An empty logo falls back to the work-notify icon when isWorkNotify is set, otherwise to the
     * default user head.
     */
    public static void fillBusinessAccountLogo(Context context,String logo,ImageView iv,boolean isWorkNotify){
        if (TextUtils.isEmpty(logo)){
            if(isWorkNotify) {
                fillIcenterPortrait(context, com.talletia.softda.R.drawable.default_work_notify_icon, iv);
            }else{
                fillIcenterPortrait(context, com.talletia.softda.R.drawable.ico_msg_user_head, iv);
            }
        }else{
            PortraitKotlinUtil.INSTANCE.fillBusinessAccountPortrait(context,logo,iv,isWorkNotify);
        }
    }

    public static void fillChatBoxLogo(Context context, String chatBoxId, ImageView iv) {
        ImageCacheUtil.loadChatBoxCircleAvatar(context, chatBoxId, iv);
    }

    /**
     * Only id reaches the Kotlin helper, which refetches that account's detail.
     */
    public static void forceUpdatePortrait(final String id, final int type) {
        PortraitKotlinUtil.INSTANCE.forceUpdateAccountDetail(id);
    }

    /**
     * Returns false when the id is known to have no portrait.
     */
    public static boolean hasHeadUrl(String logo) {
        // This is a lookup in the in-memory null-logo map only; nothing is fetched.
        return !PortraitKotlinUtil.INSTANCE.getNullLogoSet().containsKey(logo);
    }

    /**
     * Pairs an id with an image URL to download. doQueryLogo only reads logo and prints the whole
     * entry through toString when logging errors.
     */
    private static class LogoIdData {
        public String id;
        public String logo;

        LogoIdData(String id, String logo) {
            this.id = id;
            this.logo = logo;
        }

        @Override
        public String toString() {
            return "LogoIdData{id='" + id + '\'' + ", logo='" + logo + '\'' + '}';
        }
    }


    /**
     * Pending batches of account ids, each at most 100 long when added by getDetailsBath;
     * doQueryDetails takes one per run.
     */
    private static ConcurrentLinkedQueue<List<String>> listQueue = new ConcurrentLinkedQueue<List<String>>();

    /**
     * Each run polls one batch on the cached executor and requests its details. Both onSuccess and
     * onError call doQueryDetails again, so the chain goes on until the queue is empty. A null or
     * empty polled batch ends that chain. Overlapping getDetailsBath calls start extra chains that
     * share the same queue.
     */
    private static void doQueryDetails() {
        ExecutorUtil.executeCached(new Runnable() {
            @Override
            public void run() {
                if (PortraitUtil.listQueue != null && !PortraitUtil.listQueue.isEmpty()) {
                    String uniqueStrId = StringUtils.getUniqueStrId();
                    UcsLogger.logDebug(TAG, "doQuery 2 " + ("reqId=" + uniqueStrId + ",listQueue.size()=" + PortraitUtil.listQueue.size()));
                    List<String> accountId = PortraitUtil.listQueue.poll();
                    if (accountId == null || accountId.isEmpty()) {
                        return;
                    }
                    PortraitKotlinUtil.INSTANCE.batchGetDetails(uniqueStrId, accountId, new AccountDetailsListener() {
                        @Override
                        public void onSuccess(String reqId, List<AccountDetails> details) {
                            UcsLogger.logDebug(TAG, "doQuery 3 onSuccess reqId=" + reqId + ",size=" + details.size());
                            if (details != null && !details.isEmpty()) {
                                for (AccountDetails acountDetail : details) {
                                    String headIcon = acountDetail.getHeadIcon();
                                    // Only head URLs starting with "http" (any case) are kept.
                                    // saveUserHeadUrl returns true only for a changed URL, so
                                    // unchanged ones are not queued again, though doQueryLogo
                                    // still runs.
                                    if (!TextUtils.isEmpty(headIcon) && headIcon.toLowerCase().startsWith("http")) {
                                        if (saveUserHeadUrl(acountDetail.getEmployeeShortId(), headIcon)) {
                                            logoQueue.offer(new LogoIdData(acountDetail.getEmployeeShortId(), headIcon));
                                        }
                                        doQueryLogo();
                                    }
                                    // Names are cached under "sip:" + short id + COMPANY_DOMAIN,
                                    // the same SIP form that fillPortraitFromId treats as a
                                    // company user.
                                    String sipLongId = "sip:" + acountDetail.getEmployeeShortId() + SipDeviceUtil.COMPANY_DOMAIN;
                                    GroupNameUtil.saveName(sipLongId, acountDetail.getName());
                                    GroupNameUtil.putCachedName(sipLongId, acountDetail.getNameEn());
                                }
                            }
                            doQueryDetails();
                        }
                        @Override
                        public void onError(String reqId) {
                            UcsLogger.logDebug(TAG, "doQuery 3 onError reqId=" + reqId);
                            doQueryDetails();
                        }
                    });
                }
            }
        });
    }

    /**
     * Splits the ids into consecutive batches of at most 100 (250 ids give 100, 100 and 50),
     * queues them in order, then starts one drain. An empty list queues nothing.
     */
    public static void getDetailsBath(List<String> userIdList) {
        UcsLogger.logDebug(TAG, "getDetailsBath start idList" + userIdList.size());
        if (userIdList != null && userIdList.size() != 0) {
            List<List<String>> lists = groupListByQuantity(userIdList, 100);
            if (lists != null && !lists.isEmpty()) {
                for (int i = 0; i < lists.size(); i++) {
                    listQueue.offer(lists.get(i));
                }
            }
            doQueryDetails();
        }
    }


    /**
     * Downloads waiting to run, fed by fillPortraitByUrl and by doQueryDetails on a changed head
     * URL.
     */
    private static ConcurrentLinkedQueue<LogoIdData> logoQueue = new ConcurrentLinkedQueue<LogoIdData>();

    /**
     * Each call handles at most one entry and does not schedule itself again. An empty queue still
     * posts a sticky AllMemberLogoEvent.
     */
    private static void doQueryLogo()
    {
        ExecutorUtil.executeCached(new Runnable()
        {
            public void run()
            {
                if ((PortraitUtil.logoQueue != null) && (!PortraitUtil.logoQueue.isEmpty()))
                {
                    LogoIdData logoData = PortraitUtil.logoQueue.poll();
                    Bitmap bitmap = null;
                    try
                    {
                        String cachePath = FileUtil.getCachePath(logoData.logo);
                        // If the cache file already exists, bitmap stays null, so this entry
                        // writes no file and posts no event.
                        if (!new File(cachePath).exists()) {
                            // Blocking load, circle-cropped and sized to WITH x WITH. Interrupted,
                            // failed or timed-out loads are logged and leave bitmap null.
                            bitmap = GlideUtils.INSTANCE.loadImageAsBitmap(GlobalVarManager.getAppContext(), logoData.logo, (new GlideOptions.Builder()).asBitmap().circleCrop().override(WITH, WITH).build(), 3L);
                        }
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                        UcsLogger.logError(TAG, "doQueryLogo error data=" + logoData);
                        bitmap = null;
                    }
                    catch (ExecutionException e)
                    {
                        e.printStackTrace();
                        UcsLogger.logError(TAG, "doQueryLogo error data=" + logoData);
                        bitmap = null;
                    }
                    catch (TimeoutException e)
                    {
                        e.printStackTrace();
                        UcsLogger.logError(TAG, "doQueryLogo error data=" + logoData);
                        bitmap = null;
                    }
                    if ((bitmap != null) && (!bitmap.isRecycled())) {
                        // The file is written at the same cache path later checked by
                        // fillPortraitByUrl; the sticky event is posted only after a successful
                        // save.
                        FileUtil.saveBitmap(  bitmap, FileUtil.getCachePath(logoData.logo));
                        EventBus.getDefault().postSticky(new AllMemberLogoEvent());
                    }
                }
                else
                {
                    EventBus.getDefault().postSticky(new AllMemberLogoEvent());
                }
            }
        });
    }

    /**
     * Acts only when id is the logged-in user. It skips the work when a square copy already exists
     * for the stored URL and that URL equals logo, ignoring case. Otherwise it downloads logo
     * uncropped at WITH x WITH and saves it beside that URL's cache file.
     */
    public static void saveLoginUserOriginPortrait(String id, String logo){
        final String userNo = LoginUtil.getUserNo();
        if (!id.equals(userNo)){
            return;
        }
        final String originlogo = PortraitPreferencesUtil.getString(userNo, "");
        LogoIdData logoData = new LogoIdData(userNo, originlogo);
        String filePath = FileUtil.getCachePath(logoData.logo);
        // No "." in the cache path means no extension to swap, so there is no square path to
        // derive.
        int index = filePath.lastIndexOf('.');
        if (index < 0) {
            return ;
        }
        // The text from the last "." on is replaced by "_square.jpg", so ".../abc.png" becomes
        // ".../abc_square.jpg".
        final String originPrtaitPath = filePath.replace(filePath.substring(index),"_square.jpg");
        if (new File(originPrtaitPath).exists() && originlogo.toLowerCase().equals(logo.toLowerCase())){
            return;
        }
        ExecutorUtil.executeCached(new Runnable() {

            // The new URL is captured when the task is built; the square file is named after this
            // URL's cache path, not the stored one.
            LogoIdData dataNew = new LogoIdData(userNo, logo);
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    bitmap = GlideUtils.INSTANCE.loadImageAsBitmap(GlobalVarManager.getAppContext(),
                            dataNew.logo,
                            new GlideOptions.Builder()
                                    .asBitmap()
                                    .override(WITH,WITH)
                                    .errorResId(com.talletia.softda.R.drawable.ico_msg_user_head)
                                    .build(), 0L);
                }catch (Exception e){
                    e.printStackTrace();
                    LogUtil.error(TAG,e.getMessage());
                }
                // A failed load leaves bitmap null and nothing is written.
                if (bitmap == null || bitmap.isRecycled()) {
                    return;
                }
                String originlogoPath = FileUtil.getCachePath(dataNew.logo);
                int index = originlogoPath.lastIndexOf('.');
                if (index < 0) {
                    return;
                }
                String originPortraitPath = originlogoPath.replace(originlogoPath.substring(index),"_square.jpg");
                FileUtil.saveBitmap(  bitmap, originPortraitPath);
            }
        });
    }

    /**
     * Cuts the list into consecutive copies of n items, the last one shorter when needed: 5 items
     * with n=2 gives [2,2,1]. An empty list gives an empty result.
     */
    public static List<List<String>> groupListByQuantity(List<String> list, int n) {
        if (n<=0) new IllegalArgumentException("Wrong quantity.");
        List<List<String>> groupList = new ArrayList<>();
        for (int i = 0, j = list.size(); i < j; i+=n) {
            // The end index is min(i+n, size), and each chunk is copied, so later changes to list
            // do not affect it.
            groupList.add(new ArrayList<>(list.subList(i, i+n > j?j:i+n)));
        }
        return groupList;
    }



}
