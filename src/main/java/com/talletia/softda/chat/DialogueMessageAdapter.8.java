package com.talletia.softda.chat;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import cn.com.talletia.android.glide.GlideOptions;
import cn.com.talletia.android.glide.GlideUtils;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.talletia.softda.MainService;
import com.talletia.softda.R;
import com.talletia.softda.im.bean.ImMessage;
import com.talletia.softda.modules.message.event.ConvertViewItemOnclickEvent;
import com.talletia.softda.modules.message.event.MsgOnLongClickEvent;
import com.talletia.softda.util.DensityUtil;
import com.talletia.softda.widget.a.TagIntClickListener;
import com.talletia.softda.workshare.model.WorkShareBodyInfo;
import com.talletia.softda.workshare.model.WorkShareButtonInfo;
import com.talletia.softda.workshare.model.WorkShareItemInfo;
import com.talletia.softda.workshare.model.WorkShareSourceInfo;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * A list adapter for dialogue messages. Clicks and long presses on rows are forwarded as EventBus
 * events that carry the row position.
 */
public class DialogueMessageAdapter extends BaseAdapter
{
    // 多选标识
    private boolean selectMode = false;
    
    ViewHolder holder = null;
    
    // 各种视图点击响应函数
    AudioPlayClickListener audioPlayClickListener = null;
    
    /**
     * One instance serves every row; its position and disabled flag hold whatever the most recent
     * bind set.
     */
    MessageLongClickListener longClickListener = null;
    
    EventClickListener eventClickListener = null;
    
    MessageLongClickListener chatLongClickListener = null;
    
    EventClickListener otherEventClickListener = null;
    
    EventClickListener extraEventClickListener = null;
    
    private Context context;
    
    private LayoutInflater inflater;
    
    /**
     * 记录触摸所在位置的手势检测
     */
    private class ItemGestureDetector extends GestureDetector
    {
        /**
         * This is the row of the touch currently being processed, set by handleTouchEvent.
         */
        private int position;
        
        public ItemGestureDetector(Context context, GestureDetector.OnGestureListener listener)
        {
            super(context, listener);
        }
        
        /**
         * The position is stored before dispatch so gesture callbacks fired during this event can
         * read which row was touched.
         */
        public boolean handleTouchEvent(MotionEvent event, int position)
        {
            this.position = position;
            return onTouchEvent(event);
        }
        
        @Override
        public boolean onTouchEvent(MotionEvent event)
        {
            return super.onTouchEvent(event);
        }
    }
    
    /**
     * This adds nothing to AudioPlayClickListener beyond a private no-argument constructor.
     */
    private class PlainAudioPlayClickListener extends AudioPlayClickListener
    {
        private PlainAudioPlayClickListener()
        {
            super();
        }
    }
    
    /**
     * 消息长按响应，非禁用时发送长按事件
     */
    private class MessageLongClickListener implements View.OnLongClickListener
    {
        int position;
        
        boolean disabled;
        
        public void setPosition(int position)
        {
            this.position = position;
        }
        
        public void setDisabled(boolean disabled)
        {
            this.disabled = disabled;
        }
        
        @Override
        public boolean onLongClick(View view)
        {
            if (!disabled)
            {
                // The event carries the chat id, the row position and the pressed view.
                MsgOnLongClickEvent event = new MsgOnLongClickEvent(DialogueMessageAdapter.this.chatId, position, view);
                EventBus.getDefault().post(event);
            }
            // Returns true even when disabled, so the long press is always consumed and never
            // reaches other handlers.
            return true;
        }
    }
    
    /**
     * 列表项点击响应，第一个tag作为点击类型随事件发送
     */
    private class ConvertViewItemClickListener extends TagIntClickListener
    {
        int position;
        
        public ConvertViewItemClickListener(int position, View view, int... tags)
        {
            super(view, tags);
            this.position = position;
        }
        
        @Override
        public void onTagClick(View view, int... tags)
        {
            // An empty tag array sends click type 0.
            int tag = tags.length > 0 ? tags[0] : 0;
            // The event carries the chat account, the row position and the first tag as the click
            // type.
            ConvertViewItemOnclickEvent event = new ConvertViewItemOnclickEvent(DialogueMessageAdapter.this.chatAccount, position, tag);
            EventBus.getDefault().post(event);
        }
    }
    
    /**
     * 工作共享
     * @Description: 绑定工作共享消息内容
     */
    private void bindWorkShareBody(ImMessage message, ViewHolder holder, int position)
    {
        // With no work share body nothing on the row is changed, including the layout's
        // visibility.
        WorkShareBodyInfo workShareInfo = message.getWorkShareBodyInfo();
        if (workShareInfo == null)
        {
            return;
        }
        // This flag chooses between the plain fields and the ...En fields for every text on the
        // card: title, items, buttons, summary and source.
        boolean flag = MainService.isSdCardReady();
        //先设置为不可见，下面逻辑设置可见
        holder.workShareLayout.setVisibility(View.INVISIBLE);
        
        // Type 2 rows get chatLongClickListener and type 1 rows get longClickListener. Any other
        // type sets no listener, so a reused view keeps whichever listener it had before.
        if (message.type == 2)
        {
            chatLongClickListener.setDisabled(selectMode);
            chatLongClickListener.setPosition(position);
            holder.workShareLayout.setOnLongClickListener(chatLongClickListener);
        }
        
        else if (message.type == 1)
        {
            longClickListener.setDisabled(selectMode);
            longClickListener.setPosition(position);
            holder.workShareLayout.setOnLongClickListener(longClickListener);
        }
        
        holder.workShareTitle.setText(flag ? workShareInfo.getTitle() : workShareInfo.getTitleEn());
        
        // Visibility follows the text actually set, so an empty title in the chosen language hides
        // the title row.
        holder.workShareTitle.setVisibility(TextUtils.isEmpty(holder.workShareTitle.getText()) ? View.GONE : View.VISIBLE);
        
        //每次复用必须重置相关属性
        if (workShareInfo.isExtended())
        {
            // Both image views are reset first because recycled rows may have shown them. The
            // small image comes back only when getImgLink is non-empty.
            holder.workShareLargeImage.setVisibility(View.GONE);
            
            holder.workShareImage.setVisibility(View.GONE);
            
            if (!TextUtils.isEmpty(workShareInfo.getImgLink()))
            {
                holder.workShareImage.setVisibility(View.VISIBLE);
                
                loadImage(workShareInfo.getImgLink(),
                        R.drawable.work_share_image_default,
                        holder.workShareImage);
            }
            
            //icon
            if (!TextUtils.isEmpty(workShareInfo.getIconUrl()))
            {
                loadImage(workShareInfo.getIconUrl(),
                        R.drawable.app_default,
                        holder.workShareIcon);
            }
            else
            {
                // Without an icon URL the icon falls back to getImageLink, even if that is empty.
                loadImage(workShareInfo.getImageLink(),
                        R.drawable.app_default,
                        holder.workShareIcon);
            }
            
        }
        else if (workShareInfo.getMsgType() == 1)
        {
            // For msgType 1 the large image goes to getLargeImgUrl, then the icon URL, then
            // getImageLink. The icon view uses the icon URL, then getImageLink.
            holder.workShareLargeImage.setVisibility(View.VISIBLE);
            
            holder.workShareImage.setVisibility(View.GONE);
            
            //大图
            if (!TextUtils.isEmpty(workShareInfo.getLargeImgUrl()))
            {
                loadImage(workShareInfo.getLargeImgUrl(),
                        R.drawable.link_default,
                        holder.workShareLargeImage);
                
                //icon
                if (!TextUtils.isEmpty(workShareInfo.getIconUrl()))
                {
                    loadImage(workShareInfo.getIconUrl(),
                            R.drawable.link_default,
                            holder.workShareIcon);
                }
                else
                {
                    loadImage(workShareInfo.getImageLink(),
                            R.drawable.link_default,
                            holder.workShareIcon);
                }
            }
            //icon
            else if (!TextUtils.isEmpty(workShareInfo.getIconUrl()))
            {
                // Without a large image URL the icon URL fills both the large image and the icon.
                loadImage(workShareInfo.getIconUrl(),
                        R.drawable.link_default,
                        holder.workShareLargeImage);
                loadImage(workShareInfo.getIconUrl(),
                        R.drawable.link_default,
                        holder.workShareIcon);
            }
            else
            {
                loadImage(workShareInfo.getImageLink(),
                        R.drawable.link_default,
                        holder.workShareLargeImage);
                loadImage(workShareInfo.getImageLink(),
                        R.drawable.link_default,
                        holder.workShareIcon);
            }
            
        }
        //类型11和10使用应用默认图
        else if (workShareInfo.getMsgType() == 11
                || workShareInfo.getMsgType() == 10)
        {
            holder.workShareLargeImage.setVisibility(View.VISIBLE);
            
            holder.workShareImage.setVisibility(View.GONE);
            
            //大图
            if (!TextUtils.isEmpty(workShareInfo.getLargeImgUrl()))
            {
                loadImage(workShareInfo.getLargeImgUrl(),
                        R.drawable.app_default,
                        holder.workShareLargeImage);
                
                //icon
                if (!TextUtils.isEmpty(workShareInfo.getIconUrl()))
                {
                    loadImage(workShareInfo.getIconUrl(),
                            R.drawable.app_default,
                            holder.workShareIcon);
                }
                else
                {
                    loadImage(workShareInfo.getImageLink(),
                            R.drawable.app_default,
                            holder.workShareIcon);
                }
            }
            //icon
            else if (!TextUtils.isEmpty(workShareInfo.getIconUrl()))
            {
                loadImage(workShareInfo.getIconUrl(),
                        R.drawable.app_default,
                        holder.workShareLargeImage);
                loadImage(workShareInfo.getIconUrl(),
                        R.drawable.app_default,
                        holder.workShareIcon);
            }
            else
            {
                loadImage(workShareInfo.getImageLink(),
                        R.drawable.app_default,
                        holder.workShareLargeImage);
                loadImage(workShareInfo.getImageLink(),
                        R.drawable.app_default,
                        holder.workShareIcon);
            }
            
        }
        //类型9使用空间默认图
        else if (workShareInfo.getMsgType() == 9)
        {
            holder.workShareLargeImage.setVisibility(View.VISIBLE);
            
            holder.workShareImage.setVisibility(View.GONE);
            
            //大图
            if (!TextUtils.isEmpty(workShareInfo.getLargeImgUrl()))
            {
                loadImage(workShareInfo.getLargeImgUrl(),
                        R.drawable.space_default,
                        holder.workShareLargeImage);
                
                //icon
                if (!TextUtils.isEmpty(workShareInfo.getIconUrl()))
                {
                    loadImage(workShareInfo.getIconUrl(),
                            R.drawable.space_default,
                            holder.workShareIcon);
                }
                else
                {
                    loadImage(workShareInfo.getImageLink(),
                            R.drawable.space_default,
                            holder.workShareIcon);
                }
            }
            //icon
            else if (!TextUtils.isEmpty(workShareInfo.getIconUrl()))
            {
                loadImage(workShareInfo.getIconUrl(),
                        R.drawable.space_default,
                        holder.workShareLargeImage);
                loadImage(workShareInfo.getIconUrl(),
                        R.drawable.space_default,
                        holder.workShareIcon);
            }
            else
            {
                loadImage(workShareInfo.getImageLink(),
                        R.drawable.space_default,
                        holder.workShareLargeImage);
                loadImage(workShareInfo.getImageLink(),
                        R.drawable.space_default,
                        holder.workShareIcon);
            }
            
        }
        
        // If no branch above matched, the two image views keep the visibility they had on the
        // reused row.
        List<WorkShareItemInfo> workShareItems = workShareInfo.getItemList();
        List<WorkShareButtonInfo> btnsList = workShareInfo.getBtnList();
        
        // 设置item，最多50个
        if (workShareItems != null && workShareItems.size() > 0)
        {
            holder.workShareItemLayout.setVisibility(View.VISIBLE);
            
            // Rows are rebuilt from scratch on every bind, so a reused view never shows key/value
            // rows from an earlier message.
            holder.workShareItemLayout.removeAllViews();
            
            int wsLineCount = 0;
            
            for (WorkShareItemInfo item : workShareItems)
            {
                wsLineCount++;
                
                // The counter is incremented before the check, so items 1 to 50 are shown and the
                // 51st stops the loop.
                if (wsLineCount > 50)
                {
                    break;
                }
                
                // 用于显示冒号和data
                View view = this.inflater.inflate(R.layout.work_share_item_key_value,
                        null);
                
                LinearLayout child = (LinearLayout)view.findViewById(R.id.ll_key_value);
                TextView tvHy = (TextView)child.findViewById(R.id.work_share_key_value);
                
                // A 3dp bottom padding spaces the stacked key/value rows.
                child.setPadding(0, 0, 0, DensityUtil.dp2px(3.0F));
                
                SpannableStringBuilder builder = new SpannableStringBuilder();
                String firstStr = "";
                String endStr = "";
                
                if (item.multiLine)
                {
                    //如果显示回车，需要显示字段和values
                    if (flag)
                    {
                        // A multi-line item puts the value under its key. For title "A" and value
                        // "B" this gives "A:\r\nB"; the single-line form gives "A:B".
                        firstStr = item.itemTitle + ":\r\n";
                        endStr = item.itemValue;
                    }
                    else
                    {
                        firstStr = item.itemTitleEn + ":\r\n";
                        endStr = item.itemValueEn;
                    }
                }
                //key value在一行
                else
                {
                    if (flag)
                    {
                        firstStr = item.itemTitle + ":";
                        endStr = item.itemValue;
                    }
                    else
                    {
                        firstStr = item.itemTitleEn + ":";
                        endStr = item.itemValueEn;
                    }
                }
                
                SpannableString span = new SpannableString(firstStr);
                // The key colour spans the whole first part, colon and line break included; the
                // value gets a separate colour below.
                span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,R.color.tip_font_color)), 0, firstStr.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(span);
                
                //第二个
                span = new SpannableString(endStr);
                span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,R.color.font_main_color_2)), 0, endStr.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // 设置文字内容和样式
                builder.append(span);
                
                tvHy.setText(builder);
                
                holder.workShareItemLayout.addView(child);
            }
        }
        else
        {
            // The item area is hidden when the list is null or empty.
            holder.workShareItemLayout.setVisibility(View.GONE);
        }
        
        // 设置button
        if (btnsList != null && btnsList.size() > 0)
        {
            // Buttons are always laid out in one horizontal row.
            holder.workShareButtonLayout.setVisibility(View.VISIBLE);
            //button都是横向显示，2个以内
            holder.workShareButtonLayout.setOrientation(LinearLayout.HORIZONTAL);
            
            // Old buttons are removed first so a reused view starts empty.
            holder.workShareButtonLayout.removeAllViews();
            
            int wsBtnCount = 0;
            
            for (WorkShareButtonInfo btn : btnsList)
            {
                // 类型0为按钮，类型1为文字
                if (btn.btnType == 0 || btn.btnType == 1)
                {
                    wsBtnCount++;
                    
                    // Only types 0 and 1 are counted, and other types are skipped without using a
                    // slot. The third eligible button stops the loop, so at most two are added.
                    if (wsBtnCount > 2)
                    {
                        break;
                    }
                    
                    TextView textView = new TextView(context);
                    textView.setLayoutParams(createItemLayoutParams());
                    
                    int btnPaddingTB = DensityUtil.dp2px(5.0F);
                    
                    textView.setMinimumWidth(DensityUtil.dp2px(50.0F));
                    
                    // The height is fixed at 25dp whatever the text, with a 50dp minimum width.
                    textView.setHeight(DensityUtil.dp2px(25.0F));
                    
                    // The unit here is sp, the default for setTextSize.
                    textView.setTextSize(12);
                    
                    String buttonName = flag ? btn.btnName : btn.btnNameEn;
                    
                    textView.setText(buttonName);
                    
                    if (btn.btnType == 0)
                    {
                        // The horizontal padding of 20 is raw pixels, while top and bottom padding
                        // come from 5dp.
                        textView.setPadding(20, btnPaddingTB, 20, btnPaddingTB);
                        textView.setGravity(Gravity.CENTER);
                    }
                    else if (btn.btnType == 1)
                    {
                        textView.setPadding(0, btnPaddingTB, 20, btnPaddingTB);
                        textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        // Type 1 is drawn as plain text. setButtonStyle sets only the text colour
                        // for type 1, so the background stays cleared.
                        textView.setBackground(null);
                    }
                    
                    // Called after padding and gravity. For type 0 it sets the background
                    // drawable, so it must come after any background reset.
                    setButtonStyle(textView, btn.btnColor, btn.btnType);
                    
                    holder.workShareButtonLayout.addView(textView);
                    
                    // 如果buttonName为空，按钮不可见
                    if (!TextUtils.isEmpty(textView.getText()))
                    {
                        textView.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        textView.setVisibility(View.GONE);
                    }
                }
                
            }
        }
        else
        {
            // The button area is hidden when the list is null or empty.
            holder.workShareButtonLayout.setVisibility(View.GONE);
        }
        
        // 如果summary不为空，设置summary
        if (flag)
        {
            if (!TextUtils.isEmpty(workShareInfo.getSummary()))
            {
                holder.workShareSummary.setText(workShareInfo.getSummary());
            }
        }
        else
        {
            if (!TextUtils.isEmpty(workShareInfo.getSummaryEn()))
            {
                holder.workShareSummary.setText(workShareInfo.getSummaryEn());
            }
        }
        
        //控件可见判断下：0折叠显示，1隐藏，2完整显示
        if (workShareInfo.getSummaryShowType() == 0)
        {
            holder.workShareSummary.setMaxLines(3);
            holder.workShareSummary.setVisibility(View.VISIBLE);
        }
        else if (workShareInfo.getSummaryShowType() == 1)
        {
            holder.workShareSummary.setVisibility(View.GONE);
        }
        else if (workShareInfo.getSummaryShowType() == 2)
        {
            holder.workShareSummary.setMaxLines(Integer.MAX_VALUE);
            holder.workShareSummary.setVisibility(View.VISIBLE);
        }
        
        WorkShareSourceInfo shareInfo = workShareInfo.getSource();
        
        // Without source info the source view is not touched.
        if (shareInfo != null)
        {
            holder.workShareSource.setText(flag ? shareInfo.getShareContent()
                    : shareInfo.getShareContentEn());
            holder.workShareSource.setVisibility(TextUtils.isEmpty(shareInfo.getShareContent()) ? View.GONE
                    : View.VISIBLE);
        }
        
        //设置整个item可见
        holder.workShareLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 根据图片URL加载图片，如果加载失败则显示默认图片
     *
     * @param url 图片地址
     * @param defaultImage 默认图片资源
     * @param imageView 显示图片的控件
     */
    private void loadImage(String url,int defaultImage,ImageView imageView)
    {
        // 先显示默认图片
        imageView.setImageResource(defaultImage);
        // The Glide target stays null unless both measured sizes are non-zero, and it is only used
        // on the branch where they are.
        CustomTarget target = null;

        // 获取imageView大小
        int imageWidth = imageView.getWidth();

        // Before the first layout pass getWidth and getHeight return 0, so freshly inflated rows
        // always take the plain load below.
        int imageHeight = imageView.getHeight();

        //获取ImageView大小成功
        if (0 != imageWidth && 0 != imageHeight)
        {
            target = new CustomTarget<Bitmap>()
            {
                @Override
                public void onLoadCleared(@Nullable Drawable placeholder)
                {

                }

                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition)
                {
                    // All work is handed to showBitmap; the transition is passed along but never
                    // used.
                    showBitmap(resource, transition);
                }

                // The bitmap reaches the view only when the context is an Activity. With any other
                // Context nothing is set and the default image from setImageResource stays
                // visible.
                public void showBitmap(@NonNull Bitmap loadedImage, @Nullable Transition<? super Bitmap> transition)
                {
                    // 更新UI
                    if(context instanceof Activity)
                    {
                        ((Activity) context).runOnUiThread(() -> DialogueMessageAdapter.showBitmap(imageView, loadedImage));
                    }

                }
            };
        }


        //获取ImageView大小失败，直接进行默认大小加载
        boolean getImgSiezSuc = (0 == imageWidth || 0 == imageHeight);
        // This flag is true when either dimension is 0. The image then goes straight into the
        // ImageView with Glide's own sizing, and the placeholder and error image are the same
        // default.
        if(getImgSiezSuc)
        {
            GlideUtils.INSTANCE.loadImage(this.context, url, imageView,
                    new GlideOptions.Builder()
                    .placeHolderResId(defaultImage)
                            .errorResId(defaultImage)
                    .build());

        }
        else
        {

            // With a known size the bitmap is decoded at exactly the view's current width and
            // height and delivered through the custom target, not set by Glide.
            GlideUtils.INSTANCE.loadImage(this.context,url,target,
                    new GlideOptions.Builder()
                            .asBitmap()
                            .placeHolderResId(defaultImage)
                            .override(imageView.getWidth(), imageView.getHeight())
                            .errorResId(defaultImage)
                            .asBitmap()
                            .build());
        }

    }

    /**
     * A static helper so the Runnable posted to the UI thread sets the bitmap on the captured view
     * only.
     */
    private static void showBitmap(final ImageView imageView, final Bitmap loadedImage)
    {
        //更新UI
        imageView.setImageBitmap(loadedImage);
    }
    
    /**
     * 根据按钮样式类型设置按钮样式
     * 
     * @param textView
     *            button
     * @param btnColor
     *            按钮颜色
     * @param btnType
     *            按钮类型
     */
    private void setButtonStyle(TextView textView, int btnColor, int btnType)
    {
        // 按钮矩形框的样式
        if (btnType == 0)
        {
            // Button colours 0 to 4 pick blue, red, green, orange and dark gray. Any other value
            // falls back to the same style as 0.
            switch (btnColor)
            {
            case 0:
                textView.setBackground(context.getResources()
                        .getDrawable(R.drawable.bg_button_shape_blue));
                textView.setTextColor(context.getResources()
                        .getColor(R.color.font_main_color_light));
                break;
            case 1:
                textView.setBackground(context.getResources()
                        .getDrawable(R.drawable.bg_button_shape_red));
                textView.setTextColor(context.getResources()
                        .getColor(R.color.font_btn_red));
                break;
            case 2:
                textView.setBackground(context.getResources()
                        .getDrawable(R.drawable.bg_button_shape_green));
                textView.setTextColor(context.getResources()
                        .getColor(R.color.font_btn_green));
                break;
            case 3:
                textView.setBackground(context.getResources()
                        .getDrawable(R.drawable.bg_button_shape_orange));
                textView.setTextColor(context.getResources()
                        .getColor(R.color.font_btn_orange));
                break;
            case 4:
                textView.setBackground(context.getResources()
                        .getDrawable(R.drawable.bg_button_shape_darkgray));
                textView.setTextColor(context.getResources()
                        .getColor(R.color.font_btn_gray));
                break;
            default:
                textView.setBackground(context.getResources()
                        .getDrawable(R.drawable.bg_button_shape_blue));
                textView.setTextColor(context.getResources()
                        .getColor(R.color.font_main_color_light));
                break;
            }
        }
        // 按钮文字的样式
        else if (btnType == 1)
        {
            // Text-style buttons get only a text colour, using the same 0 to 4 mapping and the
            // same fallback.
            switch (btnColor)
            {
            case 0:
                textView.setTextColor(context.getResources()
                        .getColor(R.color.font_main_color_light));
                break;
            case 1:
                textView.setTextColor(context.getResources()
                        .getColor(R.color.font_btn_red));
                break;
            case 2:
                textView.setTextColor(context.getResources()
                        .getColor(R.color.font_btn_green));
                break;
            case 3:
                textView.setTextColor(context.getResources()
                        .getColor(R.color.font_btn_orange));
                break;
            case 4:
                textView.setTextColor(context.getResources()
                        .getColor(R.color.font_btn_gray));
                break;
            default:
                textView.setTextColor(context.getResources()
                        .getColor(R.color.font_main_color_light));
                break;
            }
        }
    }

    /**
     * 工作共享
     *<p>
     * 创建子item的layout params
     *
     * @return LayoutParams
     */
    private LinearLayout.LayoutParams createItemLayoutParams()
    {
        // Wraps the content and adds a 10dp right margin so side-by-side buttons do not touch.
        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lparams.setMargins(0, 0, DensityUtil.dp2px(10.0F), 0);
        return lparams;
    }

    /**
     * 重设图片控件的大小，第三个控件仅在可见时调整
     */
    private void resizeImages(ViewHolder holder, int width, int height)
    {
        // The image and its mask are always given the same size so the mask covers the image
        // exactly.
        ViewGroup.LayoutParams params = holder.messageImage.getLayoutParams();
        params.width = width;
        params.height = height;
        holder.messageImage.setLayoutParams(params);
        
        params = holder.messageImageMask.getLayoutParams();
        params.width = width;
        params.height = height;
        holder.messageImageMask.setLayoutParams(params);
        
        // The overlay is resized only while visible. A hidden overlay keeps its old size until it
        // is shown and this runs again.
        if (holder.messageImageOverlay.getVisibility() == View.VISIBLE)
        {
            params = holder.messageImageOverlay.getLayoutParams();
            params.width = width;
            params.height = height;
            holder.messageImageOverlay.setLayoutParams(params);
        }
    }
}
