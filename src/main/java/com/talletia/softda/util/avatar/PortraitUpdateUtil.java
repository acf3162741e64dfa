/*
 * Rebuilds the merged avatar of every group whose stored member set contains a changed id. The
 * sets are read on the calling thread. A cached executor task then looks up each member's stored
 * picture path and runs MerGroupHead.mergeGroupHead for each matching group, logging the result.
 * When all groups are done, it posts one UserLogoChangeEvent.
 */
package com.talletia.softda.util.avatar;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.talletia.softda.util.ExecutorUtil;
import com.talletia.softda.util.UcsLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * 群头像修改工具
 */
public class PortraitUpdateUtil {

    /**
     * Must equal the suffix PortraitPreferencesUtil adds to set keys.
     */
    private static final String TAG_IDS = "_ids";

    public static void changeGroupHead(String id) {
        Map<String, Set<String>> idSetMap = PortraitPreferencesUtil.getAllStringSetList();
        ExecutorUtil.executeCached(new Runnable() {
            @Override
            public void run() {
                for (Map.Entry<String, Set<String>> entry : idSetMap.entrySet()) {
                    Set<String> idSet = entry.getValue();
                    // Example: key "g1_ids" holding {a, b} with id a gives group "g1" and a list
                    // of the paths stored under a and b. A member with no stored path adds an
                    // empty string.
                    String groupUri = entry.getKey().replace(TAG_IDS, "");
                    if (idSet != null && idSet.contains(id)) {
                        List<String> userLogoList = new ArrayList<>();
                        for (String userId : idSet) {
                            // Each member's logo path is looked up by user id; the padding id
                            // "00000000" goes in as itself, as MerGroupHead reads it.
                            userLogoList.add("00000000".equals(userId) ? userId : PortraitPreferencesUtil.getString(userId, ""));
                        }
                        // Groups whose uri is empty after stripping the suffix are skipped.
                        if (!userLogoList.isEmpty() && !TextUtils.isEmpty(groupUri)) {
                            MerGroupHead.mergeGroupHead(groupUri, userLogoList, new MergeGroupHeadListener() {
                                @Override
                                public void onResourceReady(Bitmap bitmap, String localPath) {
                                    UcsLogger.logInfo("PortraitUpdateUtil", "changeGroupHead success groupUri="
                                            + groupUri);
                                }

                                @Override
                                public void onMergeFailed(String errorMsg) {
                                    UcsLogger.logError("PortraitUpdateUtil", "changeGroupHead failed errorMsg="
                                            + errorMsg);
                                }
                            });
                        }
                    }
                }
                // Posted once after all groups, whether or not any matched. The merges run inline
                // in this task, so their files are written before the event goes out.
                EventBus.getDefault().post(new UserLogoChangeEvent(""));
            }
        });
    }
}
