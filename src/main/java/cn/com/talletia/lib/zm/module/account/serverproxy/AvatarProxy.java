/*
 * Picks an avatar for an account's credentials and shows it in an ImageView, either as a bundled
 * drawable or as an image fetched by URL. loadAvatar handles null or blank credentials with fixed
 * drawables and hands valid addresses to loadAvatarByAddress. That method tests the meeting,
 * public, group, numeric-contact and system-account cases in turn. Every path ends in one of the
 * two displayImage overloads, which post the actual load to the main looper and drop it if the
 * hosting activity is finishing.
 */
package cn.com.talletia.lib.zm.module.account.serverproxy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.ImageView;

import cn.com.talletia.android.http.util.ThreadUtil;
import cn.com.talletia.app.base.activity.BaseAppActivity;
import cn.com.talletia.image.loader.DisplayerOptions;
import cn.com.talletia.lib.calapplog.R;
import cn.com.talletia.lib.zm.commonutils.AddressUtil;
import cn.com.talletia.lib.zm.commonutils.StringChecks;
import cn.com.talletia.lib.zm.commonutils.image.ImageOptions;
import cn.com.talletia.lib.zm.entity.config.ContactConfig;
import cn.com.talletia.lib.zm.module.account.AccountService;
import cn.com.talletia.lib.zm.module.account.service.AccountAvatarLoader;
import cn.com.talletia.lib.zm.module.account.entity.AccountCredentials;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AvatarProxy extends AccountService implements AccountAvatarLoader {

    public AvatarProxy(EMailAccountInfo account) {
        super(account);
    }

    @Override
    @SuppressLint("DefaultLocale")
    public void loadAvatar(Context context, AccountCredentials credentials, ImageView imageView) {
        // Callers of the interface method always get the non-share variant, so an address that
        // fails the validity check shows external_user_head_default.
        loadAvatar(context, credentials, imageView, false);
    }

    private void loadAvatar(Context context, AccountCredentials credentials, ImageView imageView,
                            boolean isShareContact) {
        // Null credentials fall back to the generic user head without reading any field.
        if (credentials == null) {
            loadDrawable(context, imageView, R.drawable.lv_user_head_default);
            return;
        }
        // The credential fields are used under these local names: getUser as the address, getToken
        // as urlAddress and getPassword as secret, and loadAvatarByAddress receives them in those
        // roles.
        String address = credentials.getUser();
        String urlAddress = credentials.getToken();
        String secret = credentials.getPassword();

        if (address != null && address.length() > 0) {

            if (StringChecks.hasValidValue(address)) {
                loadAvatarByAddress(context, address, secret, urlAddress, imageView);
            } else {
                if (isShareContact) {
                    loadDrawable(context, imageView, R.drawable.ico_contact_default_avatar);
                } else {
                    loadDrawable(context, imageView, R.drawable.external_user_head_default);
                }
            }
        } else if (AddressUtil.startsWithHash(credentials.getSecret(), secret)) {
            // 我的企业讨论组头像
            loadDrawable(context, imageView, R.drawable.mygroup);
        } else {
            // Reached when the address is null or empty and the hash check on the credential
            // secret fails.
            loadDrawable(context, imageView, R.drawable.lv_user_head_default);
        }
    }

    /**
     * 根据地址类型 加载对应头像；
     * 优先匹配会议、群组邮件；最后才是匹配联系人和系统头像
     */
    private void loadAvatarByAddress(Context context, String address, String secret,
                                     String urlAddress, ImageView imageView) {
        // Every branch needs urlAddress to pass hasValidValue; when it does not, nothing is
        // displayed and the view keeps its current image. Checks run in order and the first match
        // wins, so a meeting address never reaches the contact or system lookups.
        if (StringChecks.hasValidValue(urlAddress)) {
            // 会议地址匹配会议头像;
            if (AddressUtil.isEmeetingAccount(address)) {
                loadDrawable(context, imageView, R.drawable.meeting);
            } else if (AddressUtil.isPublicLtdAccount(address)) {
                loadDrawable(context, imageView, R.drawable.publicmail);
            } else if (AddressUtil.startsWithDollar(urlAddress)) {
                loadDrawable(context, imageView, R.drawable.groupmail);
            } else if (StringChecks.hasValidValue(secret) && AddressUtil.isNumeric(secret)) {
                // A numeric secret is used as a contact id and turned into a contact head URL for
                // this account.
                String url = ContactConfig.getContactHeadUrl(getAccountInfo(), secret);
                loadAvatarUrl(context, url, imageView);
            } else {
                String account = address;
                // 匹配系统头像；
                int index = address.indexOf("@");
                if (index >= 0) {
                    account = address.substring(0, index);
                }
                // Each pattern is anchored: im_ must be followed by exactly 12 digits, im_rpt_ by
                // exactly 12 and sharedmailbox by exactly 6. For example, im_123456789012 matches
                // but im_12345 does not.
                String imPattern = "^im_(\\d){12}$";
                String imRptPattern = "^im_rpt_(\\d){12}$";
                String sharedmailbox = "^sharedmailbox(\\d){6}$";
                // The patterns are compiled again on every call that reaches this branch.
                Pattern imRegex = Pattern.compile(imPattern);
                Pattern imRptRegex = Pattern.compile(imRptPattern);
                Pattern sharedMailboxRegex = Pattern.compile(sharedmailbox);
                Matcher imMatcher = imRegex.matcher(account);
                Matcher imRptMatcher = imRptRegex.matcher(account);
                Matcher sharedMailboxMatcher = sharedMailboxRegex.matcher(account);
                if (imMatcher.matches() || imRptMatcher.matches() || sharedMailboxMatcher.matches()) {
                    loadDrawable(context, imageView, R.drawable.systemdefault);
                } else {
                    // Any other local part is fetched as a file on the system head server; for
                    // example, user01 becomes user01.png.
                    String fileName = account + ".png";
                    String url = ContactConfig.getSysHeadUrl(getAccountInfo(), fileName);
                    loadAvatarUrl(context, url, imageView);
                }
            }
        }
    }

    /**
     * Bundled drawables use the list display options, while URL avatars use the avatar options.
     */
    public void loadDrawable(Context context, ImageView imageView, int resourceId) {
        displayImage(context, resourceId, imageView, ImageOptions.getListOptions());
    }

    public void loadAvatarUrl(final Context context, final String urlAddress,
                              final ImageView imageView) {
        displayImage(context, urlAddress, imageView, ImageOptions.getAvatarOptions());
    }


    public void displayImage(final Context context, final Integer urlAddress,
                             final ImageView imageView, final DisplayerOptions options) {
        // The loader call is posted to the main looper, so callers may be on background threads.
        // The finishing check runs when the Runnable executes, so an activity that began finishing
        // after the call is still skipped.
        ThreadUtil.runInMainLooper(context, new Runnable() {
            @Override
            public void run() {
                if (context != null && context instanceof BaseAppActivity && ((BaseAppActivity) context).isActivityFinishing()) {
                    return;
                }
                ImageOptions.getImageLoader().displayResource(context, urlAddress, imageView, options);
            }
        });
    }

    /**
     * Loads by URL through displayUrl and otherwise works like the resource overload; a null
     * context fails the instanceof test, so the image is still requested.
     */
    public void displayImage(final Context context, final String urlAddress,
                             final ImageView imageView, final DisplayerOptions options) {
        ThreadUtil.runInMainLooper(context, new Runnable() {
            @Override
            public void run() {
                if (context instanceof BaseAppActivity && ((BaseAppActivity) context).isActivityFinishing()) {
                    return;
                }
                ImageOptions.getImageLoader().displayUrl(context, urlAddress, imageView, options);
            }
        });

    }

}
