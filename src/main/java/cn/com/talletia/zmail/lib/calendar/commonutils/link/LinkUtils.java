/*
 * Finds phone numbers and web addresses in a string and makes those ranges of a TextView's text
 * clickable. linkify hands the text to addLinks, which runs each LinkMatcher's regex in turn and
 * lets that matcher put a span on every match. Phone spans open a dialog to dial, copy or join
 * with the number. URL spans pass an address with a scheme added to a URL-opening service that is
 * looked up through ARouter. Each span keeps the Activity it was made with and uses it on click.
 */
package cn.com.talletia.zmail.lib.calendar.commonutils.link;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;

import cn.com.talletia.app.base.commonutils.soft.ToastUtils;
import cn.com.talletia.lib.log.core.LogFacade;
import cn.com.talletia.router.urltransit.UrlTransitInterface;
import cn.com.talletia.zmail.lib.calendar.R;
import cn.com.talletia.zmail.lib.calendar.base.activity.BaseAppActivity;
import cn.com.talletia.zmail.lib.calendar.commonutils.ConferenceJoinUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns phone numbers and URLs in a text into clickable links.
 */
public class LinkUtils {

    /**
     * The matchers run in this order: phone, https, then other web addresses. When at least one
     * span is placed, the Spannable is shown with LinkMovementMethod, which is what delivers taps
     * to ClickableSpan.onClick. With no match, the plain string is set and the movement method is
     * left alone.
     */
    public static void linkify(Activity activity, TextView view, String str) {
        LogFacade.debug("LinkUtils", "match: %s", str);
        Spannable spannable = SpannableString.valueOf(str);
        if (addLinks(spannable, new PhoneMatcher(activity),new WebUrlMatcher(activity), new HttpUrlMatcher(activity))) {
            view.setText(spannable);
            view.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            view.setText(str);
        }
    }


    /**
     * Applies a regex to a Spannable turning the matches into
     * links.
     *
     */
    static final boolean addLinks(Spannable spannable, LinkMatcher... linkMatchers) {
        // Returns true if any matcher found at least one match. Each matcher adds its spans on its
        // own, so the same characters can carry spans from more than one matcher.
        boolean hasLinks = false;
        for (LinkMatcher linkMatcher : linkMatchers) {
            Matcher m = linkMatcher.findMatches(spannable);
            while (m.find()) {
                int start = m.start();
                int end = m.end();
                String url = m.group(0);
                LogFacade.debug("LinkUtils", "makeUrl: %s", url);
                linkMatcher.applySpan(url, start, end, spannable);
                hasLinks = true;
            }
        }
        return hasLinks;
    }

    /**
     * Each kind of link has one matcher: findMatches gives a regex Matcher over the text, and
     * applySpan attaches that kind's span to one found range.
     */
    interface LinkMatcher {

        Matcher findMatches(Spannable spannable);

        void applySpan(String url, int start, int end, Spannable spannable);
    }

    /**
     * Draws its text blue with no underline and opens url when clicked; PhoneMatcher's subclass
     * overrides the click.
     */
    private static class UrlSpan extends ClickableSpan {
        public String url;
        public Activity activity;

        UrlSpan(Activity activity, String url) {
            this.url = url;
            this.activity = activity;
        }

        public static ClickableSpan create(Activity activity, String url) {
            return new UrlSpan(activity, url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.BLUE);
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            // The service is resolved by its route path on each click; if routing yields null, the
            // click does nothing.
            UrlTransitInterface urlTransitInterface = (UrlTransitInterface) ARouter.getInstance().build("/cn_com_talletia_url_transit/urltransitService").navigation();
            if (urlTransitInterface != null) {
                urlTransitInterface.openUrl(activity, url);
            }
        }
    }

    static class PhoneMatcher implements LinkMatcher {
        /**
         * Matches 5 to 20 digits, optionally followed by a star and 1 to 6 more digits. For
         * example, "12345678*901" is one match and "1234" is not a match.
         */
        Pattern phonePattern = Pattern.compile("[0-9]{5,20}(\\*[0-9]{1,6})?", Pattern.CASE_INSENSITIVE);
        Activity activity;

        public PhoneMatcher(Activity activity) {
            this.activity = activity;
        }

        @Override
        public Matcher findMatches(Spannable spannable) {
            return phonePattern.matcher(spannable);
        }

        @Override
        public void applySpan(String url, int start, int end, Spannable spannable) {
            // Keeps UrlSpan's look but replaces the click with the phone dialog for the matched
            // text.
            ClickableSpan span = new UrlSpan(activity, url) {
                @Override
                public void onClick(View widget) {
                    showPhoneDialog(PhoneMatcher.this.activity, widget, url);
                }
            };
            spannable.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    static class WebUrlMatcher implements LinkMatcher {
        Pattern urlPattern = Pattern.compile("(([hH][tT]{2}[pP][sS]://)(([-A-Za-z0-9_]+\\.)+[a-zA-Z]{2,})(:[0-9]{1,5})?(/[-A-Za-z0-9+&#/%?=~_!:,\\.;@()]*)?)|(([hH][tT]{2}[pP][sS]://)[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}(:[0-9]{1,5})?(/[-A-Za-z0-9+&#/%?=~_!:,\\.;@()]*)?)");
        Activity activity;

        public WebUrlMatcher(Activity activity) {
            this.activity = activity;
        }

        @Override
        public Matcher findMatches(Spannable spannable) {
            return urlPattern.matcher(spannable);
        }

        @Override
        public void applySpan(String url, int start, int end, Spannable spannable) {
            String schemeLessUrl = url;
            Uri uri = Uri.parse(schemeLessUrl);
            String scheme = uri.getScheme();
            if (TextUtils.isEmpty(scheme)) {
                schemeLessUrl = "https://" + url;
            }
            ClickableSpan span = UrlSpan.create(activity, schemeLessUrl);
            spannable.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    static class HttpUrlMatcher implements LinkMatcher {
        Pattern httpPattern = Pattern.compile("(([hH][tT]{2}[pP]://|[wW]{3}\\.)?(([-A-Za-z0-9_]+\\.)+[a-zA-Z]{2,})(:[0-9]{1,5})?(/[-A-Za-z0-9+&#/%?=~_!:,\\.;@()]*)?)|(([hH][tT]{2}[pP]://)?[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}(:[0-9]{1,5})?(/[-A-Za-z0-9+&#/%?=~_!:,\\.;@()]*)?)");
        Activity activity;

        public HttpUrlMatcher(Activity activity) {
            this.activity = activity;
        }

        @Override
        public Matcher findMatches(Spannable spannable) {
            return httpPattern.matcher(spannable);
        }

        @Override
        public void applySpan(String url, int start, int end, Spannable spannable) {
            String schemeLessUrl = url;
            Uri uri = Uri.parse(schemeLessUrl);
            String scheme = uri.getScheme();
            if (!"http".equalsIgnoreCase(scheme)) {
                schemeLessUrl = "http://" + url;
            }
            ClickableSpan span = UrlSpan.create(activity, schemeLessUrl);
            spannable.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private static void showPhoneDialog(final Context context, View widget, final String phone) {
        // The order of the items fixes the meaning of which below: 0 is call, 1 is copy, 2 is
        // join.
        String []items = new String[]{context.getString(R.string.calendar_text_call),context.getString(R.string.calendar_text_copy), context.getString(R.string.calendar_event_join)};
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(phone)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which){
                            case 0:
                                // ACTION_DIAL opens the dialer with the number filled in and
                                // leaves placing the call to the user.
                                Uri uri = Uri.parse("tel:" +phone);
                                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                                context.startActivity(intent);
                                break;
                            case 1:
                                ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                if (clipboardManager != null) {
                                    clipboardManager.setPrimaryClip(ClipData.newPlainText(null,phone));
                                    ToastUtils.showShortToastResId(context, R.string.calendar_text_copied);
                                }
                                break;
                            case 2:
                                // Passes the matched text, including any "*" suffix, to the
                                // conference join flow.
                                ConferenceJoinUtils.showJoinUI(context,phone);
                                break;
                        }
                    }
                }).show();
        // A dialog shown from a BaseAppActivity is handed to it through addDialog.
        if (context instanceof BaseAppActivity) {
            ((BaseAppActivity) context).addDialog(dialog);
        }
    }
}
