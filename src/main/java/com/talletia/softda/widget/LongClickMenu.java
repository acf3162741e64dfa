/*
 * Shows a floating action menu for a long-pressed chat message in its own overlay window, placed
 * above or below the pressed bubble. The items come from a bit mask the message supplies.
 * showForMessage records the message, chat id and menu type, and may attach a SelectableTextHelper
 * to the bubble text. It then sets item visibility, binds click handlers and positions the window.
 * The helper reports later selections through onTextSelected, which rebuilds items and placement
 * in updateMenuForText. Placement first adds or updates the window invisibly, and onMeasure
 * repeats it with isShow true to reveal it and mark it shown; item taps other than select all only
 * hide the menu and publish a LongMenuClickEvent.
 */
package com.talletia.softda.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.talletia.commonutils.security.DMSecuSdkPlaform;

import com.talletia.softda.MainService;
import com.talletia.softda.R;
import com.talletia.softda.im.bean.ImMessage;
import com.talletia.softda.moa.pubaccount.activity.ChattingUI;
import com.talletia.softda.modules.message.event.LongMenuClickEvent;
import com.talletia.softda.modules.message.event.RemoveLongClickMenuEvent;
import com.talletia.softda.sdk.ps.PSManager;
import com.talletia.softda.sdk_groupmodule.cache.GroupDataCache;
import com.talletia.softda.util.BatchDeleteHelper;
import com.talletia.softda.util.MeetingState;
import com.talletia.softda.util.ScreenUtil;
import com.talletia.softda.util.UcsLogger;
import com.talletia.softda.widget.selectable.OnTextSelectedListener;
import com.talletia.softda.widget.selectable.SelectableTextHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the selection listener that showForMessage hands to each SelectableTextHelper, so every
 * selection change lands in onTextSelected.
 */
public class LongClickMenu extends FrameLayout implements OnTextSelectedListener {
    private final static String LOG_TAG = "LongClickMenu";
    private Context context;
    private RelativeLayout rootLayout;
    private RelativeLayout menusLayout;
    private AutoLongMenu autoMenuLayout;
    private RelativeLayout turnSpeakerLayout;
    private TextView turnSpeakerText;
    private WindowManager windowManager;
    private WindowManager.LayoutParams windowParams;
    /**
     * Set true only by setWindowPosition with isShow true, and cleared by hideMenu. isMenuShowing
     * can therefore read false while the window is attached but still invisible.
     */
    private boolean shown = false;
    private ImMessage message;
    private LinearLayout copyLayout;
    private LinearLayout collectionLayout;
    private LinearLayout translateLayout;
    private LinearLayout recallLayout;
    private LinearLayout forwardLayout;
    private LinearLayout deleteLayout;
    private LinearLayout selectAllLayout;
    private LinearLayout translateHideLayout;
    private RelativeLayout silentLayout;
    private RelativeLayout moreSelectLayout;
    private LinearLayout topLayout;
    private LinearLayout audioToTextLayout;
    private ImageView handsetIcon;
    private String chatId;
    /**
     * Copied into every LongMenuClickEvent and not read anywhere else here.
     */
    private int index;
    private String chatTag;
    private int screenHeight;
    /**
     * Stays -1 until showForMessage runs, and updateMenuForText does nothing while it is -1.
     * Values 2 and 99 select the public-account capability mask; any other value uses the
     * message's own mask.
     */
    private int menuType = -1;
    private int screenWidth;
    private View clickView = null;
    /**
     * The bubble's x and y in pixels, with the status bar height already subtracted from y.
     * showForMessage or updateMenuForText fills it, and setWindowPosition reads it.
     */
    int[] location = new int[2];
    private int clickViewWidth;
    private int clickViewHeight;
    /**
     * Smallest y allowed for a menu above the bubble; a smaller y moves the menu below. It is also
     * subtracted from the free height in the centred placement.
     */
    private static final int minTopOffset = ScreenUtil.dipToPx(50.0F);
    /**
     * Lowest usable y for the menu, given by setBottomSide. Until then it is 0, which sends almost
     * every below-bubble placement into the centred branch of setWindowPosition.
     */
    private int bottomSide;
    /**
     * sharkTopView is shown only when the menu stays below the bubble; every other placement shows
     * sharkBottomView. Only one of the two is visible at a time.
     */
    private ImageView sharkBottomView, sharkTopView;
    private SelectableTextHelper selectableTextHelper;
    private View contentView;
    /**
     * True when the pressed text is a translation view, so the menu uses translateContent and the
     * reduced showTranslateMenu set. Each showForMessage call resets it to false.
     */
    private boolean isTranslate = false;
    /**
     * Passed into each SelectableTextHelper that showForMessage builds, so it must be set before
     * showForMessage to take effect.
     */
    private BatchDeleteHelper.BatchDeleteListener mBalanceDeleteListener;

    /**
     * Builds the window parameters, then adds the inflated menu at full width. The touch listener
     * hides the menu on ACTION_OUTSIDE, which is delivered only because of
     * FLAG_WATCH_OUTSIDE_TOUCH. It returns false, so no touch is consumed.
     */
    public LongClickMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        screenHeight = ScreenUtil.getScreenHeight();
        screenWidth = ScreenUtil.getScreenWidth();
        initWindowParams();
        contentView =inflateMenuView();
        this.addView(contentView, new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                UcsLogger.logDebug(LOG_TAG, "showLongClickMenu onTouch=" + event);
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    hideMenu();
                }
                return false;
            }
        });
    }

    /**
     * Same setup as the three-argument constructor. context is stored first because
     * initWindowParams and inflateMenuView both read it.
     */
    public LongClickMenu(Context context) {
        super(context);
        this.context = context;
        screenHeight = ScreenUtil.getScreenHeight();
        screenWidth = ScreenUtil.getScreenWidth();
        initWindowParams();
        contentView = inflateMenuView();
        final FrameLayout.LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        this.addView(contentView, params);
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                UcsLogger.logDebug(LOG_TAG, "showLongClickMenu onTouch=" + event);
                 if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    hideMenu();
                }
                return false;
            }
        });

        UcsLogger.logDebug(LOG_TAG, "initWindow ...");
    }

    /**
     * Delegates to the three-argument form with no default style; the context assignment
     * afterwards repeats what that constructor already did.
     */
    public LongClickMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context=context;
    }

    /**
     * Inflates the menu layout without attaching it, because the constructors add it with their
     * own layout parameters. It caches every item view, and later methods use these references
     * without null checks.
     */
    protected View inflateMenuView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_long_click_menu, this, false);
        view.setVisibility(View.VISIBLE);

        rootLayout = view.findViewById(R.id.rl_long_click_menu);
        menusLayout = view.findViewById(R.id.rl_menus);
        autoMenuLayout = view.findViewById(R.id.auto_view_layout);
        turnSpeakerLayout = view.findViewById(R.id.ll_menu_turn_speaker);
        turnSpeakerText = view.findViewById(R.id.tv_menu_turn_speaker);
        handsetIcon = view.findViewById(R.id.iv_hand_set);
        copyLayout = view.findViewById(R.id.ll_menu_copy);
        collectionLayout = view.findViewById(R.id.ll_menu_collection);
        translateLayout = view.findViewById(R.id.ll_menu_translate);
        topLayout = view.findViewById(R.id.ll_menu_top);
        deleteLayout = view.findViewById(R.id.ll_menu_delete);
        moreSelectLayout = view.findViewById(R.id.ll_menu_more_select);
        recallLayout = view.findViewById(R.id.ll_menu_recall);
        deleteLayout = view.findViewById(R.id.ll_menu_delete);
        forwardLayout = view.findViewById(R.id.ll_menu_forward);
        silentLayout = view.findViewById(R.id.ll_menu_silent);
        sharkBottomView = view.findViewById(R.id.iv_shark_bottom);
        sharkTopView = view.findViewById(R.id.iv_shark_top);
        selectAllLayout = view.findViewById(R.id.ll_menu_select_all);
        translateHideLayout = view.findViewById(R.id.ll_menu_translate_hide);
        audioToTextLayout = view.findViewById(R.id.ll_menu_audio_to_text);
        return view;
    }

    /**
     * Configures the window so outside touches are reported to this view, touches elsewhere pass
     * to the windows beneath, and input focus stays with the underlying window. LEFT|TOP gravity
     * makes the x and y set in setWindowPosition offsets from the top-left corner.
     */
    private void initWindowParams() {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowParams = new WindowManager.LayoutParams();

        windowParams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        windowParams.format = PixelFormat.TRANSLUCENT;
        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.gravity = Gravity.LEFT | Gravity.TOP;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Stamped on every LongMenuClickEvent and on the RemoveLongClickMenuEvent posted by hideMenu.
     */
    public void setChatTag(String chatTag) {
        this.chatTag = chatTag;
    }

    /**
     * Entry point for a long press. mMenuType 2 or 99 asks the message for its public-account
     * capability mask, with argument false or true; other types use getLongMenuShow. Any earlier
     * selection helper is hidden and dropped first. Positioning uses the pressed view itself when
     * it is a RelativeLayout or the type is 2 or 99, and its parent otherwise. Text lookup still
     * uses the pressed view as passed, and offset goes to the helper builder unchanged.
     */
    public void showForMessage(String chatId, int mMenuType, ImMessage message,View clickView,int offset) {
        this.chatId = chatId;
        this.message = message;
        this.menuType = mMenuType;
        int menuShow;
        if (mMenuType == 2) {
            menuShow = message.getPubAccMsgLongMenuCapability(false);
        } else if (mMenuType == 99) {
            menuShow = message.getPubAccMsgLongMenuCapability(true);
        } else {
            menuShow = message.getLongMenuShow();
        }
        if (context instanceof ChattingUI) {
            ((ChattingUI) context).setLongClickMenu(this);
        }
        if (selectableTextHelper != null) {
            selectableTextHelper.hideSelectView();
            selectableTextHelper = null;
        }
        isTranslate = false;
        if (((clickView instanceof RelativeLayout)) || (mMenuType == 2)
                || menuType == 99) {
            this.clickView = clickView;
            UcsLogger.logDebug(LOG_TAG, "clickView instanceof RelativeLayout");
        } else {
            this.clickView = (View) clickView.getParent();
        }
        // Bit 0x4000 allows audio to text only when the PSManager switch is also on; bit 0x800
        // allows text selection.
        boolean convertToTextFlag = (menuShow & 0x4000) != 0
                && PSManager.getInstance().getConvertToTxtEnable();
        boolean selectTextFlag = (menuShow & 0x800) != 0;
        if (selectTextFlag || convertToTextFlag) {
            TextView tvContent = null;
            // A pressed TextView counts as a translation when its id is one of the two translation
            // content ids. A helper is then built for plain selection, or for audio to text on a
            // translation.
            if (clickView instanceof TextView) {
                tvContent = (TextView) clickView;
                if (tvContent.getId() == R.id.tvDialogueSendItemTranslateContent
                        || tvContent.getId() == R.id.tvDialogueReceiveItemTranslateContent) {
                    isTranslate = true;
                } else {
                    isTranslate = false;
                }
                if ((convertToTextFlag && isTranslate) || selectTextFlag) {
                    selectableTextHelper = new SelectableTextHelper
                            .Builder(tvContent, isTranslate?message.translateContent:message.content)
                            .setHighlightColor(context.getResources().getColor(R.color.selected_text_bg_color))
                            .setTextSize(20.0F)
                            .setHandleColor(context.getResources().getColor(R.color.cursor_handle_color))
                            .setChatUri(chatId)
                            .setOffset(offset)
                            .setSkipAtAll((context instanceof ChattingUI) || isTranslate).setMessage(message)
                            .setBatchDeleteStateListener(mBalanceDeleteListener).build();
                    selectableTextHelper.bindMenuView(this, this);
                    selectableTextHelper.scheduleShowSelectView(false);
                }
            } else {
                // Otherwise the text view is searched inside the pressed container: tv_msg for
                // types 2 and 99, else by message.type 1 or 2. If none is found it falls back to
                // the translation views, and a view found that way marks the press as a
                // translation.
                if (mMenuType == 2
                        || menuType == 99) {
                    tvContent = clickView.findViewById(R.id.tv_msg);
                } else {
                    if (message.type == 1) {
                        tvContent = clickView.findViewById(R.id.dialogueSendItemMessage);
                    } else if (message.type == 2) {
                        tvContent = clickView.findViewById(R.id.dialogueReceiveItemMessage);
                    }
                }
                if (tvContent == null) {
                    if (message.type == 1) {
                        tvContent = clickView.findViewById(R.id.tvDialogueSendItemTranslateContent);
                    } else if (message.type == 2) {
                        tvContent = clickView.findViewById(R.id.tvDialogueReceiveItemTranslateContent);
                    }
                    if (tvContent != null) {
                        isTranslate = true;
                    }
                }
                // Only a visible text view gets a helper. bindMenuView ties it to this menu as
                // both menu view and listener, and scheduleShowSelectView gets false here, while
                // onSelectAllClicked passes true.
                if (tvContent != null && tvContent.getVisibility() == View.VISIBLE) {
                    selectableTextHelper = new SelectableTextHelper
                            .Builder(tvContent, isTranslate ? message.translateContent : message.content)
                            .setHighlightColor(context.getResources().getColor(R.color.selected_text_bg_color))
                            .setTextSize(20.0F)
                            .setHandleColor(context.getResources().getColor(R.color.cursor_handle_color))
                            .setChatUri(chatId)
                            .setOffset(offset)
                            .setSkipAtAll((context instanceof ChattingUI) || isTranslate).setMessage(message)
                            .setBatchDeleteStateListener(mBalanceDeleteListener).build();
                    selectableTextHelper.bindMenuView(this, this);
                    selectableTextHelper.scheduleShowSelectView(false);
                }
            }
        }

        // The first pass treats the selection as the whole text, so content is false.
        if (isTranslate) {
            showTranslateMenu(menuShow, false);
        } else {
            updateMenuVisibility(menuShow, false);
        }

        bindClickListeners();
        // 计算出需要显示菜单位置的偏移量
        int menuCount = getMenuCount();
        UcsLogger.logDebug(LOG_TAG, "showLongClickMenu getMenuCount()=" + menuCount);
        ViewGroup.LayoutParams lp = menusLayout.getLayoutParams();
        windowParams.height = lp.height = LayoutParams.WRAP_CONTENT;
        // Width is 60dp per visible item plus 20dp, capped at five items: three items give 200dp,
        // and eight give 320dp.
        if (menuCount <= 5) {
            windowParams.width = ScreenUtil.dipToPx(60.0F) * menuCount
                    + ScreenUtil.dipToPx(20.0F);
        } else {
            windowParams.width = ScreenUtil.dipToPx(60.0F) * 5
                    + ScreenUtil.dipToPx(20.0F);
        }
        menusLayout.setLayoutParams(lp);
        menusLayout.setVisibility(View.VISIBLE);

        UcsLogger.logDebug(LOG_TAG, "showLongClickMenu mClickView id=" + this.clickView);
        // Size and position come from the positioning view chosen above, which may be the parent
        // of the pressed view.
        clickViewWidth = this.clickView.getWidth();
        clickViewHeight = this.clickView.getHeight();
        // 获取点击的气泡在窗口中的位置
        this.clickView.getLocationInWindow(location);
        // 减去状态栏的高度
        location[1] = location[1] - getStatusBarHeight();

        // UNSPECIFIED lets the content report its natural height for the items just made visible;
        // this mode ignores the size packed into the specs.
        int menuWidth = View.MeasureSpec.makeMeasureSpec(contentView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        int menuHeight = View.MeasureSpec.makeMeasureSpec(contentView.getHeight(), View.MeasureSpec.UNSPECIFIED);
        contentView.measure(menuWidth, menuHeight);
        final int height = contentView.getMeasuredHeight();
        UcsLogger.logDebug(LOG_TAG, "showLongClickMenu getMeasuredHeight()==" + height);
        // isShow false adds or updates the window but leaves it invisible; onMeasure later shows
        // it.
        setWindowPosition(height, false);
    }

    /**
     * Gives each item a MenuClickListener with a fixed id: 1 silent, 2 speaker, 3 copy, 4 forward,
     * 5 collection, 6 top, 7 recall, 8 translate, 9 multi-select, 10 delete, 12 audio to text. Id
     * 11 is bound in showTranslateMenu. Copy, forward and collection carry the translated or
     * original text according to isTranslate, except plain forward, which carries no text.
     */
    private void bindClickListeners() {
        if (isTranslate) {
            copyLayout.setOnClickListener(
                    new MenuClickListener(3, message.translateContent));
            forwardLayout.setOnClickListener(
                    new MenuClickListener(4, message.translateContent));
            collectionLayout.setOnClickListener(
                    new MenuClickListener(5, message.translateContent, isTranslate));
        } else {
            copyLayout.setOnClickListener(
                    new MenuClickListener(3, message.content));
            forwardLayout.setOnClickListener(
                    new MenuClickListener(4));
            collectionLayout.setOnClickListener(
                    new MenuClickListener(5, message.content, isTranslate));
        }
        silentLayout.setOnClickListener(new MenuClickListener(1));
        turnSpeakerLayout.setOnClickListener(new MenuClickListener(2));
        topLayout.setOnClickListener(new MenuClickListener(6));
        translateLayout.setOnClickListener(new MenuClickListener(8));
        moreSelectLayout.setOnClickListener(new MenuClickListener(9));
        deleteLayout.setOnClickListener(new MenuClickListener(10));
        recallLayout.setOnClickListener(new MenuClickListener(7));
        // Select all stays inside this class and posts no event.
        selectAllLayout.setOnClickListener(this::onSelectAllClicked);
        audioToTextLayout.setOnClickListener(new MenuClickListener(12));
    }

    /**
     * Does nothing when no helper was built; otherwise it hides the handles and shows them again
     * with true.
     */
    private void onSelectAllClicked(View v) {
        if (selectableTextHelper != null) {
            selectableTextHelper.hideSelectView();
            selectableTextHelper.scheduleShowSelectView(true);
        }
    }

    /**
     * Each item follows one bit of menuShow: 0x1 copy, 0x2 forward, 0x4 collection, 0x8 recall,
     * 0x10 speaker, 0x20 delete, 0x100 top, 0x200 silent, 0x400 multi-select, 0x800 translate,
     * 0x2000 select all, 0x4000 audio to text. When content is true, as updateMenuForText passes
     * for a partial selection, select all can show and every message-level item is hidden. For
     * example, menuShow 0x23 with content false shows copy, forward and delete only.
     */
    public void updateMenuVisibility(int menuShow, boolean content) {
        if ((menuShow & 0x1) != 0) {
            copyLayout.setVisibility(View.VISIBLE);
        } else {
            copyLayout.setVisibility(View.GONE);
        }

        if ((menuShow & 0x2000) != 0 && content) {
            selectAllLayout.setVisibility(View.VISIBLE);
        } else {
            selectAllLayout.setVisibility(View.GONE);
        }

        if ((menuShow & 0x2) != 0) {
            forwardLayout.setVisibility(View.VISIBLE);
        } else {
            forwardLayout.setVisibility(View.GONE);
        }

        // Collection also needs the collect switch to read exactly "1".
        if ((menuShow & 0x4) != 0 && DMSecuSdkPlaform.getCollectSwitch().equals("1")) {
            collectionLayout.setVisibility(View.VISIBLE);
        } else {
            collectionLayout.setVisibility(View.GONE);
        }

        if ((menuShow & 0x8) != 0 && !content) {
            recallLayout.setVisibility(View.VISIBLE);
        } else {
            recallLayout.setVisibility(View.GONE);
        }
        if ((menuShow & 0x10) != 0 && !content) {
            turnSpeakerLayout.setVisibility(View.VISIBLE);

            // The item offers the opposite of the current output: with the speaker on it shows the
            // handset icon and the turn-off text.
            if (!MainService.getSpeakerOff()) {
                handsetIcon.setImageResource(R.drawable.icon_menu_handset_play);
                turnSpeakerText.setText(R.string.turn_off_speaker);
            } else {
                handsetIcon.setImageResource(R.drawable.icon_menu_speaker_play);
                turnSpeakerText.setText(R.string.turn_on_speaker);
            }
        } else {
            turnSpeakerLayout.setVisibility(View.GONE);
        }
        if ((menuShow & 0x20) != 0 && !content) {
            deleteLayout.setVisibility(View.VISIBLE);
        } else {
            deleteLayout.setVisibility(View.GONE);
        }

        // Top also needs chat type 1 and a group that GroupDataCache reports as valid for chatId.
        if ((menuShow & 0x100) != 0 && message.getChatType() == 1
                && GroupDataCache.isGroupValid(chatId) && !content) {
            topLayout.setVisibility(View.VISIBLE);
        } else {
            topLayout.setVisibility(View.GONE);
        }

        if ((menuShow & 0x200) != 0 && !content) {
            silentLayout.setVisibility(View.VISIBLE);
        } else {
            silentLayout.setVisibility(View.GONE);
        }
        //翻译判断
        boolean isTrans = message.translateStatus == 0 ||
                message.translateStatus == 4 ||
                message.translateStatus == 2;
        // Translate is offered only for translateStatus 0, 2 or 4, and only while
        // MeetingState.isInMeeting is set.
        if ((menuShow & 0x800) != 0 && !content && isTrans && MeetingState.isInMeeting) {
            translateLayout.setVisibility(View.VISIBLE);
        } else {
            translateLayout.setVisibility(View.GONE);
        }

        if ((menuShow & 0x400) != 0 && !content) {
            moreSelectLayout.setVisibility(View.VISIBLE);
        } else {
            moreSelectLayout.setVisibility(View.GONE);
        }
        translateHideLayout.setVisibility(View.GONE);
        // Audio to text ignores content, so it can stay visible during a partial selection.
        if ((menuShow&0x4000)!=0 && PSManager.getInstance().getConvertToTxtEnable()) {
            boolean isTrans2 = message.translateStatus == 0 ||
                    message.translateStatus == 4 ||
                    message.translateStatus == 2;
            if (isTrans2) {
                audioToTextLayout.setVisibility(View.VISIBLE);
            } else {
                audioToTextLayout.setVisibility(View.GONE);
            }
        } else {
            audioToTextLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Reduced set for a translation. Copy and forward always show, and collection follows bit 0x4
     * and the collect switch. content swaps select all in for the translation-hide item, id 11,
     * and every other item is hidden whatever menuShow holds.
     */
    public void showTranslateMenu(int menuShow, boolean content) {
        copyLayout.setVisibility(View.VISIBLE);
        forwardLayout.setVisibility(View.VISIBLE);

        if ((menuShow & 0x4) != 0 && DMSecuSdkPlaform.getCollectSwitch().equals("1")) {
            collectionLayout.setVisibility(View.VISIBLE);
        } else {
            collectionLayout.setVisibility(View.GONE);
        }

        if (content) {
            selectAllLayout.setVisibility(View.VISIBLE);
            translateHideLayout.setVisibility(View.GONE);
        } else {
            selectAllLayout.setVisibility(View.GONE);
            translateHideLayout.setVisibility(View.VISIBLE);
        }
        recallLayout.setVisibility(View.GONE);
        turnSpeakerLayout.setVisibility(View.GONE);
        deleteLayout.setVisibility(View.GONE);
        topLayout.setVisibility(View.GONE);
        silentLayout.setVisibility(View.GONE);
        translateLayout.setVisibility(View.GONE);
        moreSelectLayout.setVisibility(View.GONE);
        audioToTextLayout.setVisibility(View.GONE);
        translateHideLayout.setOnClickListener(new MenuClickListener(11));


    }


    /**
     * Null when the current message offered no selectable text, or after resetSelection.
     */
    public SelectableTextHelper getSelectableTextHelper() {
        return selectableTextHelper;
    }

    /**
     * Counts only the visible direct children of the auto menu layout; this count sets the window
     * width.
     */
    public int getMenuCount() {
        int menuCount = autoMenuLayout.getChildCount();
        int result = 0;
        for (int i = 0; i < menuCount; i++) {
            if (autoMenuLayout.getChildAt(i).getVisibility() == View.VISIBLE) {
                result++;
            }
        }

        return result;
    }

    /**
     * Posts the remove event even when this menu was not showing. Window removal is skipped when
     * the view is not attached, because WindowManager rejects a view it does not hold. The
     * selection helper, if any, is reset and hidden last.
     */
    public void hideMenu() {
        UcsLogger.logDebug(LOG_TAG, "hideView ...");
        shown = false;
        // 移除其他打开的菜单
        EventBus.getDefault().post(new RemoveLongClickMenuEvent(chatTag));
        if (getParent() != null) {
            windowManager.removeViewImmediate(this);
        }

        if (selectableTextHelper != null) {
            selectableTextHelper.scheduleResetAndHide();
        }
    }

    public boolean isMenuShowing() {
        return shown;
    }

    /**
     * Drops the helper before calling hideMenu, so hideMenu skips scheduleResetAndHide. Nothing
     * happens when no helper exists.
     */
    public void resetSelection() {
        if (selectableTextHelper != null) {
            selectableTextHelper = null;
            hideMenu();
        }
    }

    @Override
    public void onTextSelected(View contentTextView, CharSequence content) {
        String text;
        if (!TextUtils.isEmpty(content)) {
            text = content.toString().trim();
        } else {
            text = "";
        }
        if (message.isGroupNotice) {
            String atAll = context.getString(R.string.str_at_all);
            String allStr = atAll + message.content;
            if (allStr.equals(text)) {
                text = message.content;
            }
        }

        updateMenuForText(text);
    }

    /**
     * Rebuilds the menu for a selection, doing nothing until showForMessage has set clickView and
     * menuType. Copy, forward and collection now carry the selected text. Size and placement are
     * recomputed as in showForMessage, but the bubble position comes from getLocationOnScreen.
     */
    public void updateMenuForText(String text) {
        if (clickView != null && -1 != menuType) {
            int menuShow;
            if (menuType == 2) {
                menuShow = message.getPubAccMsgLongMenuCapability(false);
            } else if (menuType == 99) {
                menuShow = message.getPubAccMsgLongMenuCapability(true);
            } else {
                menuShow = message.getLongMenuShow();
            }
            boolean isSelectAll = false;
            if (isTranslate) {
                // isSelectAll is true when the selection is partial, for example "llo" out of
                // "hello", and that value is passed on as content.
                isSelectAll = !message.translateContent.equals(text);
                copyLayout.setOnClickListener(
                        new MenuClickListener(3, text));
                forwardLayout.setOnClickListener(
                        new MenuClickListener(4, text));
                collectionLayout.setOnClickListener(
                        new MenuClickListener(5, text, isTranslate));
            } else {
                isSelectAll = !message.content.equals(text);
                copyLayout.setOnClickListener(
                        new MenuClickListener(3, text));
                forwardLayout.setOnClickListener(
                        new MenuClickListener(4, text));
                collectionLayout.setOnClickListener(
                        new MenuClickListener(5, text, isTranslate));
            }
            if (isTranslate) {
                showTranslateMenu(menuShow, isSelectAll);
            } else {
                updateMenuVisibility(menuShow, isSelectAll);
            }


            // With nothing selected, the three text actions are hidden after the visibility pass
            // has run.
            if (TextUtils.isEmpty(text)) {
                forwardLayout.setVisibility(View.GONE);
                copyLayout.setVisibility(View.GONE);
                collectionLayout.setVisibility(View.GONE);
            }

            // 计算出需要显示菜单位置的偏移量
            int menuCount = getMenuCount();
            UcsLogger.logDebug(LOG_TAG, "showMenu getMenuCount()=" + menuCount);
            ViewGroup.LayoutParams lp = menusLayout.getLayoutParams();
            windowParams.height = lp.height = LayoutParams.WRAP_CONTENT;
            if (menuCount <= 5) {
                windowParams.width = ScreenUtil.dipToPx(60.0F) * menuCount
                        + ScreenUtil.dipToPx(20.0F);
            } else {
                windowParams.width = ScreenUtil.dipToPx(60.0F) * 5
                        + ScreenUtil.dipToPx(20.0F);
            }
            menusLayout.setLayoutParams(lp);
            menusLayout.setVisibility(View.VISIBLE);

            clickViewWidth = clickView.getWidth();
            clickViewHeight = clickView.getHeight();
            // 获取点击的气泡在屏幕的位置
            clickView.getLocationOnScreen(location);
            // 减去状态栏的高度
            location[1] = location[1] - getStatusBarHeight();

            int menuWidth = View.MeasureSpec.makeMeasureSpec(contentView.getWidth(), View.MeasureSpec.UNSPECIFIED);
            int menuHeight = View.MeasureSpec.makeMeasureSpec(contentView.getHeight(), View.MeasureSpec.UNSPECIFIED);
            contentView.measure(menuWidth, menuHeight);
            final int height = contentView.getMeasuredHeight();
            UcsLogger.logDebug(LOG_TAG, "showMenu getMeasuredHeight()==" + height);
            setWindowPosition(height, false);
        }
    }

    /**
     * x centres the menu on screen, unless the bubble centre minus 8dp lies within 10dp of the
     * menu's left edge or 26dp of its right edge. It then centres on the bubble when that keeps
     * 20dp side margins, else aligns right for message.type 1, left for type 2, and stays centred
     * for other types. At 3px per dp on a 1080px screen, three items give 600px and x = 240. A
     * bubble at 700 that is 300 wide gives centerX 826, past 762, and centring on 850 would end at
     * 1150, beyond 1020, so type 1 gets x = 420.
     */
    private void setWindowPosition(int height, boolean isShow) {
        UcsLogger.logDebug(LOG_TAG, "setWindowPosition windowHeight=" + height);
        // 计算X轴位置
        int x = (screenWidth - windowParams.width) / 2;
        final int centerX = location[0] + clickViewWidth / 2 - ScreenUtil.dipToPx(8.0F);
        // 水滴不在居中菜单范围内时调整X轴位置
        if (centerX >= (x + windowParams.width - ScreenUtil.dipToPx(26.0F)) || centerX <= (x
                + ScreenUtil.dipToPx(10.0F))) {
            // 以水滴为中心显示时是否越过两侧边距 否则靠左对齐或靠右对齐
            if (centerX + ScreenUtil.dipToPx(8.0F) - windowParams.width / 2 >= ScreenUtil.dipToPx(20.0F)
                    && centerX + ScreenUtil.dipToPx(8.0F) + windowParams.width / 2 <= screenWidth - ScreenUtil.dipToPx(20.0F)) {
                x = centerX + ScreenUtil.dipToPx(8.0F) - windowParams.width / 2;
            } else {
                if (message.type == 1) {
                    // 气泡在右侧
                    x = screenWidth - ScreenUtil.dipToPx(20.0F) - windowParams.width;
                } else if (message.type == 2) {
                    // 气泡在左侧
                    x = ScreenUtil.dipToPx(20.0F);
                }
            }
        }
        // 计算Y轴位置,默认显示在点击气泡上方
        windowParams.x = x;
        // The default sits above the bubble, overlapping its top by 8dp.
        windowParams.y = location[1] - height + ScreenUtil.dipToPx(8.0F);

        // 如果上方显示越界，放在气泡下面
        if (windowParams.y < minTopOffset) {
            windowParams.y = location[1] + clickViewHeight - ScreenUtil.dipToPx(8.0F);
            int downY = windowParams.y + height;
            if (downY > bottomSide) {
                if (bottomSide < screenHeight * 3 / 5 && location[1] + clickViewHeight < bottomSide) {
                    // 可在下方显示
                    setSharkTopMargin(centerX, x);
                } else {
                    // 显示在可用区域中间
                    int keyHeight = screenHeight - bottomSide;
                    windowParams.y = (screenHeight - minTopOffset - keyHeight - height) / 2;
                    setSharkBottomMargin(centerX, x);
                }
            } else {
                setSharkTopMargin(centerX, x);
            }
        } else {
            setSharkBottomMargin(centerX, x);
        }
        UcsLogger.logDebug(LOG_TAG, "setWindowPosition ," + "Menu.y="
                + windowParams.y + ",Menu.height=" + height
                + ",PaoPaoY=" + location[1] + ",PaoPaoHeight=" + clickViewHeight);
        // The first call adds the window; later calls update it, since adding an already attached
        // view fails.
        if (getParent() == null) {
            windowManager.addView(this, windowParams);
        } else {
            windowManager.updateViewLayout(this, windowParams);
        }
        // The view is always made invisible first; only the onMeasure path passes isShow true to
        // reveal it and set shown.
        setVisibility(View.INVISIBLE);
        if (isShow) {
            setVisibility(View.VISIBLE);
            shown = true;
        }
    }

    /**
     * The pointer's left margin is centerX minus the menu x, so centerX 826 with x 420 puts it
     * 406px in.
     */
    private void setSharkTopMargin(int shark, int menuX) {
        RelativeLayout.LayoutParams margin = (RelativeLayout.LayoutParams) sharkTopView.getLayoutParams();
        margin.setMargins(shark - menuX, 0, 0, 0);
        sharkBottomView.setVisibility(View.GONE);
        sharkTopView.setVisibility(View.VISIBLE);
        sharkTopView.setLayoutParams(margin);
    }

    private void setSharkBottomMargin(int shark, int menuX) {
        RelativeLayout.LayoutParams margin = (RelativeLayout.LayoutParams) sharkBottomView.getLayoutParams();
        margin.setMargins(shark - menuX, 0, 0, 0);
        sharkBottomView.setLayoutParams(margin);
        sharkBottomView.setVisibility(View.VISIBLE);
        sharkTopView.setVisibility(View.GONE);
    }

    /**
     * Must be called before showing, or bottomSide stays 0 and affects the below-bubble choice.
     */
    public void setBottomSide(int bottomSide) {
        this.bottomSide = bottomSide;
    }

    /**
     * Looks up the platform status_bar_height dimension by name; the bubble y is reduced by this
     * value before placement.
     */
    private int getStatusBarHeight() {
        Resources res = context.getResources();
        return res.getDimensionPixelSize(res.getIdentifier("status_bar_height", "dimen", "android"));
    }

    /**
     * Each measure pass repositions the window with isShow true, which is what makes the menu
     * visible and sets shown after showForMessage or updateMenuForText.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int height2 = contentView.getMeasuredHeight();
        UcsLogger.logDebug(LOG_TAG, "onMeasure getMeasuredHeight=" + height2);
        setWindowPosition(height2, true);
    }

    /**
     * Holds one item id with optional text and a translation flag; the shorter constructors leave
     * content null and the flag false.
     */
    public class MenuClickListener implements View.OnClickListener {
        int menuId;
        String content;
        boolean isTrans_Long_Click;

        public MenuClickListener(int menuId) {
            this.menuId = menuId;
        }

        public MenuClickListener(int menuId, String content) {
            this.menuId = menuId;
            this.content = content;
        }

        public MenuClickListener(int menuId, String content, boolean isTrans_Long_Click) {
            this.menuId = menuId;
            this.content = content;
            this.isTrans_Long_Click = isTrans_Long_Click;
        }

        /**
         * Hides the menu before posting. chatId, message, index and chatTag are read at click
         * time, so a later showForMessage changes what this listener reports.
         */
        @Override
        public void onClick(View v) {
            hideMenu();
            LongMenuClickEvent longMenuClickEvent = new LongMenuClickEvent(chatId, message, menuId);
            longMenuClickEvent.setIndex(index);
            longMenuClickEvent.setChatTag(chatTag);
            longMenuClickEvent.copyContent = content;
            longMenuClickEvent.isTrans_Long_Click = isTrans_Long_Click;
            EventBus.getDefault().post(longMenuClickEvent);
        }
    }

    /**
     * Hides the menu and returns true only when the shown message has this id; returns false when
     * no message has been shown.
     */
    public boolean hideIfMessageMatches(String messageId) {
        if (message != null && message.messageId.equals(messageId)) {
            hideMenu();
            return true;
        }
        return false;
    }
    public void setBatchDeleteStateListener(BatchDeleteHelper.BatchDeleteListener listener) {
        this.mBalanceDeleteListener = listener;
    }
}
