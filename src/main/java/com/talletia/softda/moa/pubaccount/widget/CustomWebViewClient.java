/*
 * Drives an Android WebView that shows public-account pages inside ZircoBrowserActivity, and also
 * acts as its download listener. The constructor exposes two Java objects to page scripts, under
 * the names MOAJS and moa_client. Page callbacks report to the activity's Handler, and five
 * seconds after a page starts, a timer injects scripts that wire image clicks and the account card
 * back to MOAJS methods. Link clicks are routed by scheme: app-handled URLs, mail, phone and SMS
 * go to native screens, and web links are reloaded with login details appended. The
 * isAddJavaScript flag is shared by the timer, addJavaScript and shouldOverrideUrlLoading, and it
 * makes later timers skip the injection once the scripts are in place.
 */
package com.talletia.softda.moa.pubaccount.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talletia.softda.DataCache;
import com.talletia.softda.R;
import com.talletia.softda.appservice.router.AppServices;
import com.talletia.softda.event.PsDataCache;
import com.talletia.softda.modules.message.MessageHelper;
import com.talletia.softda.modules.message.model.MessageInfo;
import com.talletia.softda.moa.pubaccount.activity.PubAccDetailsActivity;
import com.talletia.softda.moa.pubaccount.activity.ShowWebImagePageActivity;
import com.talletia.softda.moa.pubaccount.activity.ZircoBrowserActivity;
import com.talletia.softda.moa.pubaccount.bean.MoaClientBean;
import com.talletia.softda.moa.pubaccount.bean.WatchPicOptionBean;
import com.talletia.softda.moa.pubaccount.pluginlib.interfaces.MoaClientFunc;
import com.talletia.softda.moa.pubaccount.pluginlib.module.MoaClient;
import com.talletia.softda.util.UcsLogger;

import java.util.ArrayList;
import java.util.List;

/**
 *公众号详情WebViewClient
 */
public class CustomWebViewClient extends WebViewClient implements DownloadListener
{
    private static final String TAG = "CustomWebViewClient";
    private WebView mWebView;
    /**
     * Optional; every use below is guarded by a null check, so with no handler there is no status
     * messaging, no delayed injection and no script callbacks that open screens.
     */
    private Handler mHandler;
    private Context mContext;
    private ProgressBar mProgressBar;

    /**
     * Same object as mContext after the cast in the constructor, kept typed so activity-specific
     * calls need no repeated cast.
     */
    private ZircoBrowserActivity zircoBrowserActivity;
    /**
     * Set to true only by addJavaScript when its title check passes, and reset to false only
     * before an http(s) link is reloaded in shouldOverrideUrlLoading.
     */
    private boolean isAddJavaScript = false;//是否已执行过添加JS方法

    public CustomWebViewClient(WebView webView, Context context, Handler handler, ProgressBar progressBar,MoaClientFunc moaClient)
    {

        mWebView = webView;
        mContext = context;
        mHandler = handler;
        mProgressBar = progressBar;
        // Precondition: the context must be a ZircoBrowserActivity, or this cast throws
        // ClassCastException before any bridge is registered.
        zircoBrowserActivity = (ZircoBrowserActivity) context;
        //与js交互时用到的方法，在js里直接调用的
        //并且添加moa_client插件
        webView.addJavascriptInterface(new JavascriptInterface(context), "MOAJS");
        // Takes these three bridge names off the WebView, so page scripts cannot reach any object
        // registered under them; only MOAJS and moa_client remain from this constructor.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility"); 
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.addJavascriptInterface(new MoaClient(context, moaClient,webView), "moa_client");
    }

    @Override
	public void onPageFinished(WebView view, String url)
    {
        // The view must be a CustomWebView, because both lifecycle callbacks cast it to call its
        // load hooks.
        UcsLogger.logDebug(TAG, "onPageFinished url=" + zircoBrowserActivity.execute2());
        ((CustomWebView) view).onLoadFinished();
        mProgressBar.setVisibility(View.GONE);
       
        if (null != mHandler)
        {
            // Notifies the activity with message code 100702 after a 100 ms delay, instead of
            // sending it straight away.
            Message mm = Message.obtain();
            mm.what = 100702;
            mHandler.sendMessageDelayed(mm, 100);
        }

        super.onPageFinished(view, url);
        // Rewrites every anchor whose target is _blank to _self, so such links navigate inside
        // this WebView and go through shouldOverrideUrlLoading rather than asking for a new
        // window.
        String js = "javascript: var allLinks = document.getElementsByTagName('a'); if (allLinks) {var i;for (i=0; i<allLinks.length; i++) {var link = allLinks[i];var target = link.getAttribute('target'); if (target && target == '_blank') {link.setAttribute('target','_self');}}}";
        view.loadUrl(js);
    }

    @Override
	public void onPageStarted(WebView view, String url, Bitmap favicon)
    {
        UcsLogger.logDebug(TAG, "onPageStarted url=" + zircoBrowserActivity.execute2());
        //当onPageFinished在5秒后无法调用，则执行添加JS方法
        if (null != mHandler)
        {
            // Each page start posts its own timer, and none are removed, so several may be
            // pending; each one checks the flag when it fires and only runs addJavaScript while
            // the flag is still false.
            mHandler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    if (!isAddJavaScript)
                    {
                        addJavaScript();
                    }
                }
            }, 5 * 1000);
        }
        
        ((CustomWebView) view).onLoadStarted();
        super.onPageStarted(view, url, favicon);

    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength)
    {
        //使用intent方法调用其他应用下载
        UcsLogger.logDebug(TAG, "onDownloadStart url=" + zircoBrowserActivity.execute2());
        UcsLogger.logInfo(TAG, "userAgent=" + userAgent);
        UcsLogger.logInfo(TAG, "contentDisposition=[" + contentDisposition + "]");
        UcsLogger.logInfo(TAG, "mimetype=" + mimetype);
        UcsLogger.logInfo(TAG, "contentLength=" + contentLength);

        // The download is not performed here; the raw URL is handed to whichever app handles
        // ACTION_VIEW for it.
        Uri uri = Uri.parse(url);//欲打开的url地址

		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		mContext.startActivity(intent);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
    {
        //证书校验失败时取消加载
        if (null == error)
        {
            // With a null error the method returns without calling cancel or proceed on the
            // handler.
            return;
        }
        UcsLogger.logDebug(TAG, "error.getPrimaryError() = " + error.getPrimaryError());
        // Any non-null SSL error cancels the load; there is no path that calls proceed.
        handler.cancel();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
    {
        //通知Activityhandler
        UcsLogger.logDebug(TAG, "onReceivedError view[" + view + "] errorCode[" + errorCode + "] description[" + description + "]");
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (null != mHandler)
        {
            // Forwards the error to the activity as message code 100701, with the numeric code in
            // arg1 and the description text in obj.
            Message msg = Message.obtain();
            msg.what = 100701;
            msg.arg1 = errorCode;
            msg.obj = description;
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, final String url)
    {
        //调用WebView的loadUrl方法和服务器进行数据交互
        UcsLogger.logDebug(TAG, "shouldOverrideUrlLoading url=" + url);

		// The lowercased form drives the scheme checks for http and https and is what gets passed
		// to AppServices, so a handled URL reaches it with any uppercase in its path or query
		// folded.
		final String lowerCaseUrl = url.toLowerCase();
		boolean isHandler = AppServices.isUrlHandled(lowerCaseUrl);

		UcsLogger.logInfo(TAG, " singleClickEventHand isHandler---->" + isHandler);

		// Every path through this method returns true, so the WebView never navigates by itself;
		// web links are reloaded explicitly below and unmatched schemes are dropped.
		if (isHandler) {
			AppServices.openUrlTransit(lowerCaseUrl, zircoBrowserActivity);
		} else {
			// 处理shouldOverrideUrlLoading得到的Email

			if (url.startsWith("mailto:")) {
				Uri uri = Uri.parse(url);
				Intent it = new Intent(Intent.ACTION_SENDTO, uri);
				mContext.startActivity(Intent.createChooser(it,
						url.substring(7)));
			} else if (url.startsWith("tel:") || url.startsWith("smsto:")) {
				// 去掉"tel:"或"smsto:"前缀得到号码
				showOptDialog(url.substring(url.indexOf(':') + 1), mContext);
			} else if (lowerCaseUrl.startsWith("http://")
					|| lowerCaseUrl.startsWith("https://")) {
				if (url.contains("wiki/page") && url.endsWith("view")) {
					// 处理shouldOverrideUrlLoading得到的wiki链接, 走接口调用
					String[] parseWikiUri = url.split("/");

					if (parseWikiUri != null && parseWikiUri.length > 8) {
						openWiKiUri(parseWikiUri[5], parseWikiUri[8]);
					}
				} else {
					// 处理shouldOverrideUrlLoading得到的URL地址，添加登录、角色等信息后再次loadUrl加载
					String urlLogin = PsDataCache.appendLoginUserInfo(url);

					// Clears the cache and resets the flag before loading, so the new page is
					// fetched fresh and its own five-second timer injects the scripts again.
					view.clearCache(true);//为了解决跳转页面在某些cache情况下不刷新的问题
					isAddJavaScript = false;//重置JS方法标识
					view.loadUrl(urlLogin);
					return true;
				}
			}
		}
		return true;
    }

    private void openWiKiUri(String entIdentifier, String wikiPageId)
    {
		AppServices.openWiki(entIdentifier, wikiPageId, zircoBrowserActivity);
	}

    private void showOptDialog(final String number, final Context context)
    {
        // The order of these items must match the case numbers in the click listener: 0 dials, 1
        // opens an SMS composer and 2 inserts a contact.
        String[] arItems = new String[]
        { context.getString(R.string.call), context.getString(R.string.sms), context.getString(R.string.add2_im_friend) };

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(number).setItems(arItems, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                switch(which)
                {
					case 0:
					{
                        Uri uri = Uri.parse("tel:" + number);
						Intent it = new Intent(Intent.ACTION_DIAL, uri);
						context.startActivity(it);
						break;
					}
					case 1:
					{
                        Uri uri = Uri.parse("smsto:" + number);//number
						Intent it = new Intent(Intent.ACTION_SENDTO, uri);
						context.startActivity(it);
						break;
					}
					case 2:
					{
						// Passes the number under the "phone" extra of a contact-insert intent.
						Intent it = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
						it.putExtra("phone", number);
						context.startActivity(it);
						break;
					}
                }
            }
        });
        builder.show();
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm)
    {
        String username = null;
        String password = null;
        // Never prompts the user: it proceeds only when the handler allows reuse and the WebView
        // returns exactly two stored entries, both non-null, and cancels in every other case.
        boolean reuseHttpAuthUsernamePassword = handler.useHttpAuthUsernamePassword();
        if (reuseHttpAuthUsernamePassword && view != null)
        {
            String[] credentials = view.getHttpAuthUsernamePassword(host, realm);
            if (credentials != null && credentials.length == 2)
            {
              username = credentials[0];
              password = credentials[1];
            }
        }
        if (username != null && password != null)
        {
            handler.proceed(username, password);
        }
        else
        {
            handler.cancel();
        }
    }

    /**
     * Bound as window.MOAJS. Its methods are called from the WebView's JavaScript bridge thread,
     * so the ones that open screens post that work to mHandler and do nothing when there is no
     * handler.
     */
    public class JavascriptInterface
    {
        private Context context;

        public JavascriptInterface(Context ctx)
        {
            context = ctx;
        }
        
        @android.webkit.JavascriptInterface
        public void openImage(final String[] img, final int imgNum)
        {
            if (null != mHandler)
            {
                mHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Intent intent = new Intent();
                        // When handleRequestTimeout returns false, the click is ignored and no
                        // viewer opens.
                        if (!zircoBrowserActivity.handleRequestTimeout())
                        {
                            return;
                        }
                        String imgURL = img[imgNum];

                        // A clicked GIF is shown alone by its URL, while a static image opens a
                        // pager over all the non-GIF sources. The test is a substring match on
                        // ".gif", so any URL containing it counts as a GIF.
                        if (!imgURL.contains(".gif"))
                        {
                            ArrayList<String> imgs = new ArrayList<String>();
                            // 去掉gif格式url，并将静态url地址保存到List里
                            for (int i = 0; i < img.length; i++)
                            {
                                String url = img[i];
                                if (!url.contains(".gif"))
                                {
                                    imgs.add(url);
                                }
                            }
                            // 获取点击url在imgs里的位置
                            int currentIndex = 0;
                            for (int i = 0; i < imgs.size(); i++)
                            {
                                // If the same URL appears more than once, the first match wins, so
                                // the pager starts at its earliest copy.
                                if (imgURL.equals(imgs.get(i)))
                                {
                                    currentIndex = i;
                                    break;
                                }
                            }

                            //通知查看图片
                            intent.putExtra("isGif", false);
                            intent.putExtra("isFromWebPage", true);
                            intent.putExtra("imgUrls", imgs);
                            intent.putExtra("currentIndex", currentIndex);
                            intent.setClass(context, ShowWebImagePageActivity.class);
                            context.startActivity(intent);

                        }
                        else
                        {
                            // gif图片单独查看
                            intent.putExtra("isFromWebPage", true);
                            intent.putExtra("isGif", true);
                            intent.putExtra("imageUrl", imgURL);
                            intent.setClass(context, ShowWebImagePageActivity.class);
                            context.startActivity(intent);
                        }
                    }
                });
            }

        }
        @android.webkit.JavascriptInterface
        public void gotoPubAccDetail(final String pubAccId)
        {
            UcsLogger.logDebug(TAG, "gotoPubAccDetail pubAccId[" + pubAccId + "]");

            if (null != mHandler)
            {
                mHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Intent intent = new Intent(context, PubAccDetailsActivity.class);
                        intent.putExtra("PUB_ACC_ID", pubAccId);
                        context.startActivity(intent);
                    }
                });
            }
        }

        /**
         * 以日志的形式打印HTML文件的内容。
         * 
         * @param html HTML文件的内容
         */
        @android.webkit.JavascriptInterface
        public void printHtmlContent(final String html)
        {
            if (null != mHandler)
            {
                mHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Logs the whole page markup at error level, on the handler's thread.
                        UcsLogger.logError(TAG, "html[" + html + "]");
                    }
                });
            }
        }

        /**
         * 创建公众号群组的接口，目前不做处理。
         * 
         * @param msgId 消息的唯一标识ID
         * @param groupName 群组名称
         * @return int 始终返回0
         */
        @android.webkit.JavascriptInterface
        public int eGroupCreatePublicGroup(final String msgId, final String groupName, final String groupOwnerUri,
                final String groupOwnerName)
        {
            // Returns 0 on every path, whatever the input.
            UcsLogger.logDebug(TAG, "eGroupCreatePublicGroup msgID[" + msgId + "] groupName[" + groupName + "] groupOwnerUri["
                    + groupOwnerUri + "] groupOwnerName[" + groupOwnerName + "]");

            if (TextUtils.isEmpty(msgId))
            {
                return 0;
            }

            if (TextUtils.isEmpty(groupName))
            {
                return 0;
            }

            return 0;

        }

        @android.webkit.JavascriptInterface
        public int eGroupInviteSomeoneToMyPublicGroup(final String msgId, final String groupUri, final String userUri,
                final String displayName)
        {
            UcsLogger.logDebug(TAG, "eGroupInviteSomeoneToMyPublicGroup msgID[" + msgId + "] groupUri[" + groupUri + "] userUri["
                    + userUri + "] displayName[" + displayName + "]");
            return 0;
        }

        /**
         * 打开群聊。
         * 
         * @param groupUri 群组URI
         * @return 1：找到群组并打开群聊，0：未找到群组
         */
        @android.webkit.JavascriptInterface
        public int eGroupStartGroupChat(final String groupUri)
        {
            UcsLogger.logDebug(TAG, "eGroupStartGroupChat groupUri[" + groupUri + "]");
            // Returns 1 once the group is found in DataCache, even when there is no handler and
            // therefore no chat is started; an empty URI or an unknown group gives 0.
            if (TextUtils.isEmpty(groupUri))
            {
                return 0;
            }
            if (DataCache.getGroupInfo(groupUri) == null)
            {
                return 0;
            }
            if (null != mHandler)
            {
                mHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // The second argument is 1 here and 0 in eGroupStartSingleChat, which is
                        // the only difference between the group and single chat requests.
                        MessageInfo chatInfo = new MessageInfo(groupUri, 1, "");
                        MessageHelper.startChatActivity(context, chatInfo);
                    }
                });
            }

            return 1;
        }

        @Deprecated
        @android.webkit.JavascriptInterface
        public int eGroupAddOneAddressList(final String userUri, final String displayName)
        {
            UcsLogger.logDebug(TAG, "eGroupAddOneAddressList userUri[" + userUri + "] displayName[" + displayName + "]");

            if (TextUtils.isEmpty(userUri))
            {
                return 0;
            }
            if (TextUtils.isEmpty(displayName))
            {
                return 0;
            }
            return 0;
        }

        @android.webkit.JavascriptInterface
        public int eGroupStartSingleChat(final String userUri)
        {
            UcsLogger.logDebug(TAG, "eGroupStartSingleChat userUri[" + userUri + "]");

            // Unlike the group variant, this does no cache lookup: any non-empty URI returns 1.
            if (TextUtils.isEmpty(userUri))
            {
                return 0;
            }
            if (null != mHandler)
            {
                mHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        MessageInfo chatInfo = new MessageInfo(userUri, 0, "");
                        MessageHelper.startChatActivity(context, chatInfo);
                    }
                });
            }
            return 1;
        }
    }

    /**
     * Accepts a JSON request from page script, but the only request it acts on is appid "notice"
     * with module "photo". Func "view" opens the image viewer and func "upload" shows a
     * not-supported toast; every other combination is only logged.
     */
    public class NativeCallJavascriptInterface
    {
        private Context context;

        public NativeCallJavascriptInterface(Context ctx)
        {
            context = ctx;
        }
        
        @android.webkit.JavascriptInterface
        public String invoke(final String str)
        {
            final Gson gson = new Gson();
            //接收MoaClient返回的结构化数据，即JSON格式字符串，将字符串转换成针对不同应用返回的JavaBean对象，方便于处理
            MoaClientBean moaClientBean = null;
            if(null != str && str.length() != 0){
            	 UcsLogger.logInfo(TAG, "invoke json = " + str);
            	 moaClientBean = new MoaClientBean();
                try {
                	// If parsing throws, moaClientBean stays the empty bean created above, so the
                	// getters below still have an object to read.
                	moaClientBean = gson.fromJson(str, MoaClientBean.class);
    			} catch (Exception e) {     
                	UcsLogger.logError(TAG, "invoke()    "+e.getMessage());
    			}
				
    			UcsLogger.logInfo(TAG,"MoaClientBean:  appid = "+moaClientBean.getAppid()
    					+ "   module = "+moaClientBean.getModule()
    					+ "   func = "+moaClientBean.getFunc());
    			
    			if("notice".equals(moaClientBean.getAppid()))
    			{
    				if("photo".equals(moaClientBean.getModule()))
    				{
    					//获取到options的数据，解析成List列表
    					if(!TextUtils.isEmpty( moaClientBean.getOptions() ))
    					{
    						UcsLogger.logInfo(TAG,"options = "+moaClientBean.getOptions());
    						final String options = moaClientBean.getOptions();
    						if("view".equals(moaClientBean.getFunc()))
    	                    {
    							 if (null != mHandler)
    				             {
    							     mHandler.post(new Runnable()
    				                 {
    				                    @Override
    				                    public void run()
    				                    {
    				                    	UcsLogger.logInfo(TAG, "option str = " + options);
    				                    	// The options string must be a JSON array of picture
    				                    	// entries; each entry supplies one URL to the String
    				                    	// array, and the last entry whose isfirst is "true"
    				                    	// sets the start index. For example, with three
    				                    	// entries where only the second is "true",
    				                    	// currentIndex is 1.
    				                    	List<WatchPicOptionBean> watchPicOptionsList = gson.fromJson(options, new TypeToken<List<WatchPicOptionBean>>(){}.getType()); 
    				                    	int length = watchPicOptionsList.size();
    				                    	String[] img = new String[length];
    				                    	UcsLogger.logInfo(TAG, "length = " + length +" , img[] = " + img);
    				                    	UcsLogger.logInfo(TAG, "watchPicOptionsList = " + watchPicOptionsList);
				                    	    int currentIndex = 0; 
    				                    	for(int i=0;i<length;i++)
    				                    	{ 
    				                    		img[i] = watchPicOptionsList.get(i).getUrl();
    				                    		if("true".equals(watchPicOptionsList.get(i).getIsfirst()))
    				                    		{
    				                    			currentIndex = i;
    				                    		}	
    				                    	}
			                    	        Intent intent = new Intent();
			                    	        // This path sends a String array under "imgUrls" and
			                    	        // the index under "imgNum", while openImage sends an
			                    	        // ArrayList and "currentIndex", so the viewer receives
			                    	        // two different extra layouts.
			                    	        intent.putExtra("imgUrls", img);
			                    	        intent.putExtra("imgNum", currentIndex);
			                    	        intent.setClass(context, ShowWebImagePageActivity.class);
			                    	        context.startActivity(intent);
			                    	        
    				                    }
    				                 });
    				             } 
    	                    }
    						else if("upload".equals(moaClientBean.getFunc()))
    						{
    							Toast.makeText(mContext, R.string.not_support_the_function, Toast.LENGTH_LONG).show();
    						}
    					}
    				}			    					
    			}
            }
            // Returns the options string from the request, or null when the input was null or
            // empty.
            return moaClientBean==null?null:moaClientBean.getOptions();
        }
    }
    
    private void addImageClickListner()
    {
        /**
         * 1 遍历所有的img标签
         * 2 父节点不是a标签的img标签，点击时打开图片
         */
        UcsLogger.logDebug(TAG, "addImageClickListner");

        // The script only collects images whose direct parent is not an anchor, so linked images
        // keep their link. A click finds the first collected image with the same src and calls
        // MOAJS.openImage with every collected source and that index.
        mWebView.loadUrl("javascript:(function(){ "
                +

                "var images = document.getElementsByTagName(\"img\"); "
                + " var srcArray = [];"
                + " var imgs = [];"
                + " var count = 0;"
                + " for (var i=0; i<images.length; i++) "
                + " { "
                + "   var pObj = images[i].parentNode;"
                + "  var nodeName = pObj.nodeName.toLowerCase(); "

                + "  if(nodeName != 'a') "
                + "  { "
                + "     imgs[count] = images[i]; "
                +

                "      srcArray[count] = images[i].src; "
                + "      count += 1; "
                + "   } "
                + "} "
                +

                "for (var j=0; j<imgs.length; j++) "
                + " { "
                + "  imgs[j].onclick = function() "
                + "  { "
                +

                "     for(var k=0; k<imgs.length; k++)"
                + "     { "
                +

                "      if(this.src == imgs[k].src)"
                + "      { "
                + "          window.MOAJS.openImage(srcArray, k); "
                +

                "          break;" +

                "    　　}" + "    }" + "  }" + "} " + "})()");
    }

    /**
     * 綁定公眾號
     */
    private void bindPubAccCard()
    {
        UcsLogger.logDebug(TAG, "bindPubAccCard");

        // Expects an element with id moa_account_card that has a name attribute. A click on it
        // passes that name to MOAJS.gotoPubAccDetail, and on pages without such an element the
        // script throws and binds nothing.
        mWebView.loadUrl("javascript:(function(){ "

                + "var title = document.getElementById('moa_account_card'); "
                + " var pubAccId = title.attributes[\"name\"].value; "
                + " title.onclick = function() {" + "    window.MOAJS.gotoPubAccDetail(pubAccId); "
                +

                "}" + "})()");
    }

    private void getHtmlContent()
    {
        UcsLogger.logDebug(TAG, "getHtmlContent");

        // Sends the full inner HTML of the document element back through MOAJS.printHtmlContent.
        mWebView.loadUrl("javascript:(function(){ "
                + "var html = document.getElementsByTagName('html')[0].innerHTML;"
                +

                " window.MOAJS.printHtmlContent(html);" + "})()");

    }

    private void addJavaScript()
    {
        UcsLogger.logDebug(TAG, "addJavaScript");
        // Compares the string returned by unregisterScreenShotReceiver with two notice-title
        // resources. When it matches either one, the click scripts are skipped and the flag stays
        // false, so every later timer runs this method again.
        if (null != zircoBrowserActivity
                && !zircoBrowserActivity.getString(R.string.str_pubaccount_notice_tile).equals(zircoBrowserActivity.unregisterScreenShotReceiver())
                && !zircoBrowserActivity.getString(R.string.str_pubaccount_notice_tile_whdz).equals(zircoBrowserActivity.unregisterScreenShotReceiver()))
        {
            addImageClickListner();
            bindPubAccCard();
            isAddJavaScript = true;
        }
        // Runs outside the title check, so the page markup is logged each time this method runs.
        getHtmlContent();
    }
    
}
