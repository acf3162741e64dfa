/*
 * Binds a list of chat image and video messages to item views, loads thumbnails through
 * ImageCacheUtil and offers multi-selection capped at 9. getView fills a recycled ViewHolder and
 * records each show URL's original file path in a static map. It then starts the image load with a
 * listener that reports success, failure or a reload request to the Handler given to the
 * constructor. Selection is kept as message IDs plus message objects; the IDs outlast list
 * changes, and syncSelectedMessages rebuilds the objects from them.
 */
package com.talletia.softda.moa.folder.ui.imagelist;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.talletia.softda.R;
import com.talletia.softda.im.bean.ImMessage;
import com.talletia.softda.image.download.ImageCacheUtil;
import com.talletia.softda.moa.folder.widget.MyImageView;
import com.talletia.softda.modules.message.MessageHelper;
import com.talletia.softda.sdk.jni.JniNative;
import com.talletia.softda.util.FileEncryptUtil;
import com.talletia.softda.util.AppConfig2;
import com.talletia.softda.util.UcsLogger;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class ImageListAdapter extends BaseAdapter
{
    /**
     * Caches the child views of one inflated item, stored as the item view's tag, so a recycled
     * view skips findViewById.
     */
    static class ViewHolder
    {
        public MyImageView imageView;
        
        public CheckBox checkBox;

        public TextView videoTime;

        public LinearLayout videoRoot;
    }
    
    private Context context;
    
    /**
     * When true, getView shows a checkbox on each item; a change only shows once views are bound
     * again.
     */
    boolean selectMode = false;
    
    /**
     * After the constructor this is the caller's own list, so setMessage and prependMessages
     * change that list too.
     */
    private ArrayList<ImMessage> messages = new ArrayList<ImMessage>();
    
    /**
     * Selected IDs are the lasting record of the selection: they are kept across list refreshes
     * and capped at 9 by the checkbox listener.
     */
    private ArrayList<String> selectedMessageIds = new ArrayList<String>();
    
    /**
     * Mirrors selectedMessageIds as objects and is rebuilt by syncSelectedMessages, since
     * setMessage can swap in a new object for a position.
     */
    private ArrayList<ImMessage> selectedMessages = new ArrayList<ImMessage>();

    /**
     * Created by each constructor, so loads started by this adapter report to its own handler.
     */
    private ChatImageRequestListener imageLoadListener;

    /**
     * Turns Glide load outcomes into Handler messages carrying the model URL; it is static, so it
     * holds only the handler and not the adapter.
     */
    private static class ChatImageRequestListener implements RequestListener<Drawable>
    {
        Handler handler;
        private ChatImageRequestListener(Handler handler)
        {
            this.handler = handler;
        }

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource)
        {
            // Expects a String model; any other type would throw ClassCastException at this cast.
            String modelUrl = (String) model;
            UcsLogger.logError("ChatImageCacheRequestListener", "loadChatImage onException model:" + model + " isFirstResource:"
                    + isFirstResource + " e:" + e);
            if(urlToFilePath != null && e != null && e.getOrigin() != null && !TextUtils.isEmpty(modelUrl))
            {
                Exception ex= e.getOrigin();
                e.printStackTrace();
                // Decrypted copy is missing: rebuild it from the original file and ask the handler to reload
                if (ex instanceof FileNotFoundException && AppConfig2.isFileEncryptEnable())
                {
                    // The original path comes from the static map filled in getView; if getView
                    // never recorded this URL, no rebuild is tried and the generic failure message
                    // is sent instead.
                    String oriFile = urlToFilePath.get(model);
                    if (!TextUtils.isEmpty(oriFile))
                    {
                        String decryptFilePath = FileEncryptUtil.getDecryptFilePath(oriFile);
                        // Decrypts into a timestamped temporary file and renames it afterwards, so
                        // the final path never holds a partly written copy and two attempts do not
                        // write the same file.
                        String tmpPath = decryptFilePath + ".tmp" + System.currentTimeMillis();
                        File file = new File(decryptFilePath);
                        // If another load already recreated the decrypted file, decryption is
                        // skipped but the reload message is still sent.
                        if (!file.exists())
                        {
                            boolean result = JniNative.jniMOAEncryptFile(oriFile, tmpPath, 1);
                            if (result)
                            {
                                File tmpFile = new File(tmpPath);
                                boolean isSuc = tmpFile.renameTo(new File(decryptFilePath));
                                if (isSuc)
                                {
                                    UcsLogger.logDebug("ChatImageCacheRequestListener", "loadChatImage [" + decryptFilePath + "]");
                                }
                                else
                                {
                                    UcsLogger.logError("ChatImageCacheRequestListener",
                                            "loadChatImage onException model failed! renameTo tmpPath [" + oriFile + "] to decryptFilePath[" + decryptFilePath + "] failed");
                                }
                            }
                            else
                            {
                                UcsLogger.logError("ChatImageCacheRequestListener", "moaDecryptFile failed! oriFile = " + oriFile);
                            }
                        }
                        // Returning here skips the generic failure message below, so the handler
                        // gets only the reload code, even when decryption or the rename failed.
                        if(handler != null)
                        {
                            UcsLogger.logInfo("ChatImageCacheRequestListener", "onException: ImageCacheUtil send message !");
                            Message message = Message.obtain();
                            message.what = 160634;
                            handler.sendMessage(message);
                            return false;
                        }
                    }
                }
            }
            // Every other failure falls through to a failure message with the URL in obj.
            if(handler != null)
            {
                Message message = Message.obtain();
                message.what = 160620;
                message.obj = model;
                handler.sendMessage(message);
            }

            // Returning false lets Glide carry on with its normal failure handling for the target.
            return false;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource,
                boolean isFirstResource)
        {
            UcsLogger.logDebug("ChatImageCacheRequestListener", "loadChatImage onResourceReady model:" + model + " isFirstResource:"
                    + isFirstResource + " DataSource:" + dataSource
                    + "   oriFile = " + urlToFilePath.get(model));
            // Success carries the same URL in obj, so the handler can tell which image finished.
            if(handler != null)
            {
                Message message = Message.obtain();
                message.what = 160619;
                message.obj = model;
                handler.sendMessage(message);
            }
            return false;
        }
    }
    
    /**
     * Shared by every adapter instance and read by the static listener; maps a show URL to the
     * message's original file path so that a missing decrypted copy can be rebuilt.
     */
    private static ConcurrentHashMap<String, String> urlToFilePath = new ConcurrentHashMap<>();
    
    public ImageListAdapter(Context context, ArrayList<ImMessage> messages, Handler handler)
    {
        this.messages = messages;
        this.context = context;
        selectedMessages.clear();
        selectedMessageIds.clear();
        imageLoadListener = new ChatImageRequestListener(handler);
    }
    
    @Override
    public int getCount()
    {
        return messages.size();
    }
    
    /**
     * Replaces the message at position; position must be in 0..size-1, or remove throws
     * IndexOutOfBoundsException.
     */
    public void setMessage(int position, ImMessage msg)
    {
        messages.remove(position);
        messages.add(position, msg);
    }
    
    public ImMessage getMessage(int position)
    {
        // Out-of-range positions give null instead of throwing; getView then returns the view
        // without binding it.
        if (position < 0 || position >= messages.size())
        {
            return null;
        }
        return messages.get(position);
    }
    
    @Override
    public Object getItem(int position)
    {
        return getMessage(position);
    }
    
    @Override
    public long getItemId(int position)
    {
        // Positions serve as IDs, so an item's ID changes after prependMessages shifts the list.
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = convertView;
        final ImageListAdapter.ViewHolder capturedHolder;
        if (null == view)
        {
            capturedHolder = new ViewHolder();
            // Inflated with no parent, so the layout params on the root of the item layout are not
            // applied.
            view = LayoutInflater.from(context).inflate(R.layout.image_list_item, null);
            if (null == view)
            {
                return view;
            }
            capturedHolder.imageView = (MyImageView) view.findViewById(R.id.list_item_iv);
            capturedHolder.checkBox = (CheckBox) view.findViewById(R.id.list_item_cb);
            capturedHolder.videoTime = (TextView) view.findViewById(R.id.video_time);
            capturedHolder.videoRoot = (LinearLayout) view.findViewById(R.id.small_video_root);
            view.setTag(capturedHolder);
        }
        else
        {
            capturedHolder = (ViewHolder) view.getTag();
        }
        
        final ImMessage message = getMessage(position);
        if (message == null)
        {
            return view;
        }
        // message type 5: video
        if(message.messageType == 5)
        {
            capturedHolder.videoRoot.setVisibility(View.VISIBLE);
            // Splits the interval into minutes and seconds and picks a pattern that pads each to
            // two digits: 65 gives 1 and 5, and with "0%d:0%d" that becomes "01:05"; 725 gives
            // "12:05".
            int minute = message.audioInterval / 60;
            int second = message.audioInterval % 60;
            String time;
            if(minute < 10)
            {
                if(second < 10)
                {
                    time = "0%d:0%d";
                }
                else
                {
                    time = "0%d:%d";
                }
            }
            else
            {
                if(second < 10)
                {
                    time = "%d:0%d";
                }
                else
                {
                    time = "%d:%d";
                }
            }
            capturedHolder.videoTime.setText(String.format(time, minute, second));
        }
        else
        {
            // A recycled view may come from a video item, so the overlay and its text must be
            // reset here.
            capturedHolder.videoRoot.setVisibility(View.GONE);
            capturedHolder.videoTime.setText("");
        }
        String imageUrl = message.getImageShowUrl();
        // Tags the image view with the URL this binding shows, replacing the URL left by the
        // view's previous item.
        capturedHolder.imageView.setTag(R.id.tag_id, imageUrl);
        // Records the original file path for the failure listener; a later message with the same
        // URL overwrites the entry.
        if(!TextUtils.isEmpty(imageUrl) && !TextUtils.isEmpty(message.filePath))
        {
            urlToFilePath.put(imageUrl, message.filePath);
        }
        // With no show URL, or one ending in "enc", this shows the placeholder, clears the
        // message's show URL and passes the old value to MessageHelper.refreshImageShowUrl.
        if (TextUtils.isEmpty(imageUrl) || imageUrl.endsWith("enc"))
        {
            capturedHolder.imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.pic_thumb));
            message.setImageShowUrl(null);
            MessageHelper.refreshImageShowUrl(message, imageUrl);
        }
        else
        {
            // GIF URLs go straight to setImageURI and bypass ImageCacheUtil and its listener, so
            // no handler message is sent for them.
            if(imageUrl.toLowerCase().contains(".gif"))
            {
                Uri uri = Uri.parse(imageUrl);
                capturedHolder.imageView.setImageURI(uri);
            }
            else
            {
                ImageCacheUtil.loadChatImage(context, imageUrl, capturedHolder.imageView, imageLoadListener);
            }
        }
            
        
        if (selectMode)
        {
            capturedHolder.checkBox.setVisibility(View.VISIBLE);
            // Detaches the listener before setting the checked state; otherwise the listener from
            // this view's previous item would fire and change that item's selection.
            capturedHolder.checkBox.setOnCheckedChangeListener(null);
            
            if (selectedMessageIds.contains(message.messageId))
            {
                capturedHolder.checkBox.setChecked(true);
            }
            else
            {
                capturedHolder.checkBox.setChecked(false);
            }
            
            capturedHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    if (isChecked)
                    {
                        // When 9 are already selected, the box is unchecked again, which re-enters
                        // this listener with false and calls removeSelected on an unselected
                        // message, changing nothing.
                        if(selectedMessageIds.size() >= 9)
                        {
                            capturedHolder.checkBox.setChecked(false);
                            Toast.makeText(context, String.format(context.getString(R.string.folder_select_count),
                                    9),
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                        addSelected(message);
                    }
                    else
                    {
                        removeSelected(message);
                    }
                }
            });
        }
        else
        {
            capturedHolder.checkBox.setVisibility(View.GONE);
        }
        
        return view;
    }
    
    /**
     * Skips duplicates in both lists, so repeated checks and syncSelectedMessages never add an
     * entry twice; the object check uses ImMessage.equals.
     */
    private void addSelected(ImMessage message)
    {
        String messageId = message.messageId;
        if (!selectedMessageIds.contains(messageId))
        {
            selectedMessageIds.add(messageId);
        }        
        
        if(!selectedMessages.contains(message))
        {
            selectedMessages.add(message);
        }
    }
    
    /**
     * The ID is removed by string equality and the object by ImMessage.equals.
     */
    private void removeSelected(ImMessage message)
    {
        String messageId = message.messageId;
        selectedMessageIds.remove(messageId);
        selectedMessages.remove(message);
    }
    
    /**
     * Clears both lists, but checkboxes already shown stay checked until the views are bound
     * again.
     */
    public void clearSelection()
    {
    	selectedMessageIds.clear();
    	selectedMessages.clear();
    }
    
    /**
     * Returns the live list, so later selection changes show up in it and changes made by the
     * caller alter the adapter's selection.
     */
    public ArrayList<ImMessage> getSelectedMessages()
    {
        return selectedMessages;
    }
    
    /**
     * Removes any of the given messages already present, matched by equals, before inserting them
     * at the top, so loading the same page twice does not duplicate items.
     */
    public void prependMessages(ArrayList<ImMessage> chatMessages)
    {
    	messages.removeAll(chatMessages);
    	messages.addAll(0, chatMessages);
    }
    
    /**
     * Rebuilds selectedMessages from the current list by adding back each message whose ID is in
     * selectedMessageIds; IDs with no message in the list stay only in selectedMessageIds.
     */
    public void syncSelectedMessages(boolean isFresh)
    {
        ImMessage msg = null;
        
        // A null or empty list returns early and leaves selectedMessages unchanged.
        if (messages == null || messages.isEmpty())
        {
            return;
        }
        
        this.selectedMessages.clear();
        for (int i = 0; i < messages.size(); i++)
        {
            if(selectedMessageIds.size() > 0)
            {
                msg = messages.get(i);
                if (selectedMessageIds.contains(msg.messageId))
                {
                    this.addSelected(msg);
                }
            }
        }
    }
    
    /**
     * Checkbox visibility is set only in getView, so the views must be rebound, for example with
     * notifyDataSetChanged, before the new mode shows.
     */
    public void setSelectMode(boolean mode)
    {
        this.selectMode = mode;
    }

}
