/*
 * Drives a search screen whose single text field feeds ChatRecordFragment result panes, chosen by
 * the integer searchType from the launching intent. With searchType 0, five fragments with search
 * types 1 to 5 are added to one container and searched together. Any other value uses only the
 * fragment declared in the layout. Each text change is trimmed and compared with the last keyword,
 * then panes are shown and searched, or cleared and hidden with the hint rows shown when the text
 * is empty. Static state shared by all instances tracks registered handlers so a message-driven
 * re-search reaches a live screen, and an EventBus event closes the screen.
 */
package com.talletia.softda.moa;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.talletia.softda.MainService;
import com.talletia.softda.R;
import com.talletia.softda.UcsActivity;
import com.talletia.softda.filetransport.view.FileMessageListActivity;
import com.talletia.softda.im.bean.ImMessage;
import com.talletia.softda.moa.folder.ui.ImageListActivity;
import com.talletia.softda.moa.fragment.ChatRecordFragment;
import com.talletia.softda.modules.message.event.FinishedActivityEvent;
import com.talletia.softda.uiimpl.ImUiCallbackInterfaceImpl;
import com.talletia.softda.util.UcsLogger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 搜索页面
 *
 */
public class SearchActivity extends UcsActivity implements TextWatcher, View.OnClickListener
{
    public static final String TAG = SearchActivity.class.getSimpleName();
    
    /**
     * Conversation URI from the sessionUri extra. It is passed to every fragment search and picks
     * the rows shown for searchType 4. It is null when the screen is opened from the category
     * entries in onClick, which send only searchType.
     */
    private String sessionUri;
    
    /**
     * Copied from the isNeedShowMore extra. It is handed to the contact, group, public account and
     * chat record panes when searchType is 0, but not to searchRemoteFragment.
     */
    private boolean needShowMore;
    
    /**
     * Result pane declared in the layout under fm_more_search. It is searched only when searchType
     * is not 0; in the all-categories mode it stays hidden.
     */
    private ChatRecordFragment moreFragment;
    
    /**
     * Last trimmed query that was acted on. afterTextChanged compares against it to skip repeated
     * work, and resets it to the empty string when given a null Editable.
     */
    private String keyword = "";
    
    /**
     * 最近一次输入内容，供Handler重新触发搜索
     */
    private Editable searchEditable = null;
    
    /**
     * Declared static so it holds no implicit reference to the outer activity; the weak reference
     * below is its only link.
     */
    private static class SearchHandler extends Handler
    {
        /**
         * Each SearchHandler keeps its own reference. handleMessage acts on the SearchActivity
         * that created this handler, and does nothing once that activity is collected.
         */
        private final WeakReference<SearchActivity> activityRef;
        
        private SearchHandler(SearchActivity activity)
        {
            activityRef = new WeakReference<SearchActivity>(activity);
        }
        
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            UcsLogger.logDebug(TAG, "SearchHandler handleMessage msg.what:" + msg.what);
            SearchActivity theActivity = activityRef.get();
            if (theActivity == null)
            {
                UcsLogger.logDebug(TAG, "SearchHandler handleMessage theActivity is null !");
                return;
            }
            
            // 重新执行当前关键字的搜索
            if (msg.what == 1003 && theActivity.searchEditable != null)
            {
                // Clearing and re-appending the editable drive afterTextChanged with empty text
                // and then the full text again. The keyword is saved first, so the same query runs
                // again instead of being skipped as a duplicate.
                final String searchText = theActivity.keyword;
                theActivity.searchEditable.clear();
                theActivity.afterTextChanged(theActivity.searchEditable.append(searchText));
            }
        }
    }
    
    private ChatRecordFragment contactFragment;
    
    private ChatRecordFragment chatRecordFragment;
    
    private ChatRecordFragment groupFragment;
    
    private ChatRecordFragment pubaccFragment;
    
    private ChatRecordFragment searchRemoteFragment;
    
    private TextView contactsTextView, groupsTextView, chatsTextView, pubaccTextView, groupMembersTextView,
            imageMsgTextView, fileMsgTextView;
    
    private TextView contactsLine, groupsLine, chatsLine, pubaccLine;
    
    private RelativeLayout emptyLayout;
    
    private EditText searchInput;
    
    private ImageView clearButton;
    
    /**
     * Handler for this instance, created in onCreate and again in execute2 if still null. It is
     * registered under the class TAG with both callback registries and appended to liveHandlers.
     */
    private Handler handler12;
    
    /**
     * Handlers of the live SearchActivity instances, in registration order.
     */
    private static final List<Handler> liveHandlers = new ArrayList<Handler>();
    
    /**
     * Initial query from the searchText extra. When non-empty it is written into the input field
     * during setup, and that write starts the first search.
     */
    private String searchText;
    
    private ScrollView searchScrollView;
    
    /**
     * Selects the mode from the intent. 0 searches every category at once; any other value
     * searches with moreFragment alone. It also picks the hint and entry rows in updateSearchHint.
     */
    private int searchType;

    /**
     * Clears results without hiding anything: the five category panes in mode 0, otherwise only
     * moreFragment. Null panes are skipped.
     */
    private void clearFragments()
    {
        if (searchType == 0)
        {
            if (chatRecordFragment != null)
            {
                chatRecordFragment.clearSearchResult();
            }
            
            if (groupFragment != null)
            {
                groupFragment.clearSearchResult();
            }
            
            if (pubaccFragment != null)
            {
                pubaccFragment.clearSearchResult();
            }
            
            if (contactFragment != null)
            {
                contactFragment.clearSearchResult();
            }
            
            if (searchRemoteFragment != null)
            {
                searchRemoteFragment.clearSearchResult();
            }
        }
        else
        {
            if (moreFragment != null)
            {
                moreFragment.clearSearchResult();
            }
        }
    }
    
    /**
     * Runs as the TextWatcher callback and is also called directly by SearchHandler. Null input
     * and input that is empty after trimming both show the hint rows, then clear and hide the
     * results. Only the null branch resets keyword itself; the empty branch has already stored an
     * empty keyword above.
     */
    @Override
    public void afterTextChanged(Editable s)
    {
        ChatRecordFragment fragment;
        // Kept so SearchHandler can refill the same editable later.
        searchEditable = s;
        if (searchEditable == null)
        {
            UcsLogger.logDebug(TAG, "afterTextChanged searchText is null");
            clearButton.setVisibility(View.GONE);
            // 内容为空，显示提示语
            updateSearchHint();
                
            clearFragments();
            if (searchType == 0)
            {
                hideFragment(contactFragment);
                hideFragment(chatRecordFragment);
                hideFragment(groupFragment);
                hideFragment(pubaccFragment);
                hideFragment(searchRemoteFragment);
            }
            else
            {
                hideFragment(moreFragment);
            }
            
            keyword = "";
            return;
        }
        
        // Example: after a search for "ab", typing a trailing space gives "ab ", which trims to
        // "ab" and equals keyword, so the method returns and no pane is searched again.
        String searchText = s.toString().trim();
        if (searchText.equals(keyword))
        {
            return;
        }
        
        // Stored before branching, so whitespace-only text such as "   " records an empty keyword,
        // and a second whitespace-only edit then returns early at the comparison above.
        keyword = searchText;
        if (!TextUtils.isEmpty(searchText))
        {
            clearButton.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            UcsLogger.logDebug(TAG, "afterTextChanged keyword：");
            
            if (searchType == 0)
            {
                showFragment(contactFragment);
                showFragment(chatRecordFragment);
                showFragment(groupFragment);
                showFragment(pubaccFragment);
                showFragment(searchRemoteFragment);
                // searchRemoteFragment receives the untrimmed text only through updateSearchText
                // and is not searched here. The four panes below each get search with sessionUri
                // and the untrimmed text.
                fragment = searchRemoteFragment;
                UcsLogger.logDebug(TAG, "afterTextChanged keyword：" + searchText);
                if (null != fragment)
                {
                    fragment.updateSearchText(s.toString());
                }
                
                fragment = contactFragment;
                if (fragment != null)
                {
                    fragment.search(sessionUri, s.toString());
                }
                else
                {
                    UcsLogger.logError(TAG, "afterTextChanged contactFragment is null!");
                }
                
                fragment = groupFragment;
                if (fragment != null)
                {
                    fragment.search(sessionUri, s.toString());
                }
                else
                {
                    UcsLogger.logError(TAG, "afterTextChanged groupFragment is null!");
                }
                
                fragment = pubaccFragment;
                if (fragment != null)
                {
                    fragment.search(sessionUri, s.toString());
                }
                else
                {
                    UcsLogger.logError(TAG, "afterTextChanged pubaccFragment is null!");
                }
                
                fragment = chatRecordFragment;
                if (fragment != null)
                {
                    fragment.search(sessionUri, s.toString());
                }
                else
                {
                    UcsLogger.logError(TAG, "afterTextChanged chatRecordFragment is null!");
                }
            }
            else
            {
                // Single-category mode: only the layout-declared pane is shown and searched.
                showFragment(moreFragment);
                fragment = moreFragment;
                if (fragment != null)
                {
                    fragment.search(sessionUri, s.toString());
                }
                else
                {
                    UcsLogger.logError(TAG, "afterTextChanged moreFragment is null!");
                }
            }
            
        }
        else
        {
            // Text is empty after trimming: the clear button is hidden, the hint and entry rows
            // come back, and the panes are both cleared and hidden.
            clearButton.setVisibility(View.GONE);
            // 内容为空，显示提示语
            updateSearchHint();
                
            clearFragments();
            if (searchType == 0)
            {
                hideFragment(contactFragment);
                hideFragment(chatRecordFragment);
                hideFragment(groupFragment);
                hideFragment(pubaccFragment);
                hideFragment(searchRemoteFragment);
            }
            else
            {
                hideFragment(moreFragment);
            }
        }
    }
    
    /**
     * 更新输入框提示
     */
    private void updateSearchHint()
    {
        // Starts empty, so a searchType outside 0 to 4 sets an empty hint and leaves every row as
        // it was.
        String hint = "";
        
        switch (searchType)
        {
        // 全部
        case 0:
            // Shows the entry row and divider for each category except pubaccLine.
            // imageMsgTextView is not touched here, so it stays hidden from setup.
            hint = getString(R.string.str_contacts_search);
            
            emptyLayout.setVisibility(View.VISIBLE);
            contactsTextView.setVisibility(View.VISIBLE);
            contactsLine.setVisibility(View.VISIBLE);
            groupsTextView.setVisibility(View.VISIBLE);
            groupsLine.setVisibility(View.VISIBLE);
            chatsTextView.setVisibility(View.VISIBLE);
            chatsLine.setVisibility(View.VISIBLE);
            pubaccTextView.setVisibility(View.VISIBLE);
            pubaccLine.setVisibility(View.GONE);
            groupMembersTextView.setVisibility(View.GONE);
            break;
        
        // 单聊或者群聊
        case 4:
            // 搜索框hint
            hint = String.format(getString(R.string.str_contacts_search_key), getString(R.string.str_chats));
            
            // There is no sessionUri when this screen was opened from the chats entry with
            // searchType 4 alone. In that case the entry area is hidden.
            if (TextUtils.isEmpty(sessionUri))
            {
                emptyLayout.setVisibility(View.GONE);
            }
            else
            {
                // The chat type from the session URI picks the rows. Type 1 shows both the
                // group-members and image entries, types 0 and 6 show only the image entry, and
                // any other type hides the area. The file entry is not changed and stays visible
                // from setup.
                final int chatType = ImMessage.getChatType(sessionUri);
                if (chatType == 1)
                {
                    emptyLayout.setVisibility(View.VISIBLE);
                    contactsTextView.setVisibility(View.GONE);
                    contactsLine.setVisibility(View.GONE);
                    groupsTextView.setVisibility(View.GONE);
                    groupsLine.setVisibility(View.GONE);
                    chatsTextView.setVisibility(View.GONE);
                    chatsLine.setVisibility(View.GONE);
                    pubaccTextView.setVisibility(View.GONE);
                    pubaccLine.setVisibility(View.GONE);
                    groupMembersTextView.setVisibility(View.VISIBLE);
                    imageMsgTextView.setVisibility(View.VISIBLE);
                }
                else if (chatType == 0 || chatType == 6)
                {
                    emptyLayout.setVisibility(View.VISIBLE);
                    contactsTextView.setVisibility(View.GONE);
                    contactsLine.setVisibility(View.GONE);
                    groupsTextView.setVisibility(View.GONE);
                    groupsLine.setVisibility(View.GONE);
                    chatsTextView.setVisibility(View.GONE);
                    chatsLine.setVisibility(View.GONE);
                    pubaccTextView.setVisibility(View.GONE);
                    pubaccLine.setVisibility(View.GONE);
                    groupMembersTextView.setVisibility(View.GONE);
                    imageMsgTextView.setVisibility(View.VISIBLE);
                }
                else
                {
                    emptyLayout.setVisibility(View.GONE);
                }
            }
            break;
        
        case 1:
            hint = String.format(getString(R.string.str_contacts_search_key),
                    getString(R.string.str_gcontact_contact_title_friends));
            emptyLayout.setVisibility(View.GONE);
            break;
        
        case 2:
            hint = String.format(getString(R.string.str_contacts_search_key), getString(R.string.str_groups));
            emptyLayout.setVisibility(View.GONE);
            break;
        
        case 3:
            hint = String.format(getString(R.string.str_contacts_search_key),
                    getString(R.string.str_pubacc_list_title));
            emptyLayout.setVisibility(View.GONE);
            break;
        default:
            break;
        }
        
        searchInput.setHint(hint);
    }
    
    /**
     * Each fragment helper opens its own transaction and commits it with commitAllowingStateLoss,
     * so a call made after state is saved does not throw, but the change can be lost on
     * recreation. A null fragment leaves the transaction uncommitted and nothing changes. Any
     * exception is printed and swallowed.
     */
    private void addFragment(final int resourceId, final ChatRecordFragment fragment, final String tag)
    {
        try
        {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            
            if (fragment != null)
            {
                transaction.add(resourceId, fragment, tag).commitAllowingStateLoss();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Public, unlike the other helpers, and has the same null and failure handling as addFragment.
     */
    public void hideFragment(final ChatRecordFragment fragment)
    {
        try
        {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            
            if (fragment != null)
            {
                transaction.hide(fragment).commitAllowingStateLoss();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    private void removeFragment(final ChatRecordFragment fragment)
    {
        try
        {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            
            if (fragment != null)
            {
                transaction.remove(fragment).commitAllowingStateLoss();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Removes every pane field. Fields that are still null at this point, such as moreFragment
     * during the restore in onCreate, are skipped by removeFragment.
     */
    private void removeAllFragments()
    {
        removeFragment(chatRecordFragment);
        removeFragment(groupFragment);
        removeFragment(contactFragment);
        removeFragment(moreFragment);
        removeFragment(pubaccFragment);
        removeFragment(searchRemoteFragment);
    }
    
    private void showFragment(final ChatRecordFragment fragment)
    {
        try
        {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (fragment != null)
            {
                transaction.show(fragment).commitAllowingStateLoss();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Order matters: restored panes are removed, the layout is set, and the intent extras are read
     * before widgets and fragments are built. Setup reads searchText, searchType and needShowMore,
     * and writing the preset text triggers searches on the new fragments.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        UcsLogger.logDebug(TAG, "--------------- onCreate--------------- this:" + this);
        super.onCreate(savedInstanceState);
        // The flag is written only in onSaveInstanceState, so it is true only when recreating from
        // saved state. The fragment manager has then restored the tagged fragments. They are
        // looked up and removed because setup adds new ones under the same tags.
        if (null != savedInstanceState && savedInstanceState.getBoolean("isActivityDestroy", false))
        {
            UcsLogger.logDebug(TAG, "need remove fragments.");
            contactFragment = (ChatRecordFragment)this.getSupportFragmentManager().findFragmentByTag("contactFragment");
            chatRecordFragment = (ChatRecordFragment)this.getSupportFragmentManager().findFragmentByTag(
                    "chatRecordFragment");
            groupFragment = (ChatRecordFragment)this.getSupportFragmentManager().findFragmentByTag("groupFragment");
            pubaccFragment = (ChatRecordFragment)this.getSupportFragmentManager().findFragmentByTag("pubaccFragment");
            searchRemoteFragment = (ChatRecordFragment)this.getSupportFragmentManager().findFragmentByTag(
                    "searchRemoteFragment");
            removeAllFragments();
        }
        setContentView(R.layout.activity_search);
        handler12 = new SearchHandler(this);
        Intent intent = getIntent();
        if (intent != null)
        {
            sessionUri = intent.getStringExtra("sessionUri");
            needShowMore = intent.getBooleanExtra("isNeedShowMore", false);
            searchText = intent.getStringExtra("searchText");
            searchType = intent.getIntExtra("searchType", 0);
        }
        UcsLogger.logInfo(TAG, "onCreate sessionUri:" + sessionUri + " isNeedShowMore:" + needShowMore
                + " searchText:" + searchText);
        // Builds views, wires listeners and creates the panes. If searchText is present, setting
        // it here already runs afterTextChanged.
        handleRequestTimeout();
        // Runs after any initial search and sets the hint and entry rows for the current mode.
        updateSearchHint();
        execute2();
    }
    
    @Override
    protected void onResume()
    {
        UcsLogger.logInfo(TAG, "onResume this:" + this);
        super.onResume();
        UcsLogger.logInfo(TAG, "onResume end");
    }
    
    @Override
    protected void onDestroy()
    {
        UcsLogger.logInfo(TAG, "onDestroy this:" + this);
        
        // Counterpart of execute2 in onCreate. Handlers and the EventBus subscription are released
        // before the superclass teardown.
        unregisterScreenShotReceiver();
        super.onDestroy();
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        UcsLogger.logInfo(TAG, "onSaveInstanceState this:" + this);
        super.onSaveInstanceState(outState);
        // Marks the bundle so the next onCreate discards the restored fragments.
        outState.putBoolean("isActivityDestroy", true);
    }
    
    /**
     * 初始化界面控件
     *
     */
    private void handleRequestTimeout()
    {
        searchInput = (EditText)findViewById(R.id.et_search);
        
        clearButton = (ImageView)findViewById(R.id.list_search_clear_button);
        
        emptyLayout = (RelativeLayout) findViewById(R.id.emptyLayout);
        contactsTextView = (TextView) findViewById(R.id.contactsTv);

        contactsLine = (TextView) findViewById(R.id.contactslineTv);
        groupsTextView = (TextView) findViewById(R.id.groupsTv);

        groupsLine = (TextView) findViewById(R.id.groupslineTv);
        chatsTextView = (TextView) findViewById(R.id.chatsTv);

        chatsLine = (TextView) findViewById(R.id.chatslineTv);

        pubaccTextView = (TextView) findViewById(R.id.pubaccTv);

        pubaccLine = (TextView) findViewById(R.id.pubacclineTv);

        groupMembersTextView = (TextView) findViewById(R.id.groupMembersTv);
        imageMsgTextView = (TextView) findViewById(R.id.imageMsgTv);
        fileMsgTextView = (TextView)findViewById(R.id.fileMsgTv);
            // The file-messages entry is wired and made visible here, and no later step in this
            // class hides it, so it shows in every mode.
            fileMsgTextView.setOnClickListener(this);
            fileMsgTextView.setVisibility(View.VISIBLE);

        // All other entry rows start hidden; updateSearchHint decides which ones to show.
        contactsTextView.setVisibility(View.GONE);
        contactsLine.setVisibility(View.GONE);
        groupsTextView.setVisibility(View.GONE);
        groupsLine.setVisibility(View.GONE);
        chatsTextView.setVisibility(View.GONE);
        chatsLine.setVisibility(View.GONE);
        pubaccTextView.setVisibility(View.GONE);
        pubaccLine.setVisibility(View.GONE);
        groupMembersTextView.setVisibility(View.GONE);
        imageMsgTextView.setVisibility(View.GONE);
        
        searchScrollView = (ScrollView)findViewById(R.id.searchSV);


        clearButton.setOnClickListener(this);
        // The watcher is attached before setText below, so the preset query goes through
        // afterTextChanged.
        searchInput.addTextChangedListener(this);

        contactsTextView.setOnClickListener(this);
        groupsTextView.setOnClickListener(this);
        chatsTextView.setOnClickListener(this);
        pubaccTextView.setOnClickListener(this);
        groupMembersTextView.setOnClickListener(this);
        imageMsgTextView.setOnClickListener(this);



        // Panes must exist before the preset text is set, because that text triggers searches on
        // them.
        checkFlowWindowPermission();
        
        if (!TextUtils.isEmpty(searchText))
        {
            searchInput.setText(searchText);
            searchInput.setSelection(searchText.length());
            // 有搜索内容时，软键盘默认不弹出
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
        else
        {
            // 在输入框为空时，显示弹出键盘。
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }
    
    /**
     * 创建并添加搜索结果Fragment
     *
     */
    private void checkFlowWindowPermission()
    {
        UcsLogger.logInfo(TAG, "initWidget");
        
        // A new set of five panes is created on every onCreate. In single-category mode they are
        // added but never searched.
        contactFragment = new ChatRecordFragment();
        groupFragment = new ChatRecordFragment();
        pubaccFragment = new ChatRecordFragment();
        chatRecordFragment = new ChatRecordFragment();
        searchRemoteFragment = new ChatRecordFragment();
        
        // All five share the frags_linearlayout container in this order, and their tags are the
        // ones onCreate looks up on recreation.
        addFragment(R.id.frags_linearlayout, contactFragment, "contactFragment");
        addFragment(R.id.frags_linearlayout, groupFragment, "groupFragment");
        addFragment(R.id.frags_linearlayout, pubaccFragment, "pubaccFragment");
        addFragment(R.id.frags_linearlayout, chatRecordFragment, "chatRecordFragment");
        addFragment(R.id.frags_linearlayout, searchRemoteFragment, "searchRemoteFragment");
        // The layout-declared pane is found by id rather than created, so it exists once
        // setContentView has run.
        moreFragment = (ChatRecordFragment)getSupportFragmentManager().findFragmentById(R.id.fm_more_search);
        
        if (searchType == 0)
        {
            // Search types 1 to 5 go to the contact, group, public account, chat record and remote
            // panes in that order.
            contactFragment.setSearchType(1);
            contactFragment.setNeedShowMore(needShowMore);
            groupFragment.setSearchType(2);
            groupFragment.setNeedShowMore(needShowMore);
            pubaccFragment.setSearchType(3);
            pubaccFragment.setNeedShowMore(needShowMore);
            chatRecordFragment.setSearchType(4);
            chatRecordFragment.setNeedShowMore(needShowMore);
            searchRemoteFragment.setSearchType(5);
            
            // Every pane starts hidden; afterTextChanged shows them once a non-empty query
            // arrives.
            searchScrollView.setVisibility(View.VISIBLE);
            hideFragment(moreFragment);
            hideFragment(chatRecordFragment);
            hideFragment(groupFragment);
            hideFragment(pubaccFragment);
            hideFragment(contactFragment);
            hideFragment(searchRemoteFragment);
            
        }
        else
        {
            // Any other mode hides the scroll area holding the five panes and gives moreFragment
            // this activity's own searchType.
            searchScrollView.setVisibility(View.GONE);
            moreFragment.setSearchType(searchType);
            hideFragment(moreFragment);
        }
        
    }
    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
        
    }
    
    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.btn_back)
        {
            finish();
        }
        else if (id == R.id.list_search_clear_button)
        {
            searchInput.setText("");
        }
        else if (id == R.id.contactsTv)
        {
            // Category entries reopen this activity with only searchType 1 to 4. The new screen
            // therefore has no sessionUri, searchText or needShowMore, and it starts with an empty
            // query.
            Intent intent = new Intent(this, SearchActivity.class);
            intent.putExtra("searchType", 1);
            startActivity(intent);
        }
        else if (id == R.id.groupsTv)
        {
            Intent intent = new Intent(this, SearchActivity.class);
            intent.putExtra("searchType", 2);
            startActivity(intent);;
        }
        else if (id == R.id.pubaccTv)
        {
            Intent intent = new Intent(this, SearchActivity.class);
            intent.putExtra("searchType", 3);
            startActivity(intent);
        }
        else if (id == R.id.chatsTv)
        {
            Intent intent = new Intent(this, SearchActivity.class);
            intent.putExtra("searchType", 4);
            startActivity(intent);
        }
        else if (id == R.id.groupMembersTv)
        {
            // The group-members screen gets the current sessionUri as the group URI and a flag
            // marking it as opened from chat search.
            Intent intent = new Intent(this, AllGroupMembersActivity.class);
            intent.putExtra("groupUri", sessionUri);
            intent.putExtra("isSearchChat", true);
            startActivity(intent);
        }
        else if (id == R.id.imageMsgTv)
        {
            Intent intent = new Intent();
            intent.setClass(this, ImageListActivity.class);
            
            intent.putExtra("DialogueURI", sessionUri);
            intent.putExtra("ChatType", ImMessage.getChatType(sessionUri));
            // ChatTag is forwarded from this activity's own launching intent, and only when it is
            // non-empty.
            String chatTag = getIntent().getStringExtra("ChatTag");
            if(!TextUtils.isEmpty(chatTag)){
                intent.putExtra("ChatTag", chatTag);
            }
            startActivity(intent);
        }
        else if (id == R.id.fileMsgTv)
        {
            // The file list gets the same conversation URI and chat type as the image list, but no
            // ChatTag.
            Intent intent = new Intent();
            intent.setClass(this, FileMessageListActivity.class);
            
            intent.putExtra("DialogueURI", sessionUri);
            intent.putExtra("ChatType", ImMessage.getChatType(sessionUri));
            startActivity(intent);
        }
    }
    
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        
    }
    
    /**
     * 注册Handler和EventBus
     */
    public void execute2()
    {
        UcsLogger.logDebug(TAG, "searchactivity registerHandler() TAG-->" + TAG);
        // Recreates the handler if none exists, so registration still works when execute2 is
        // called outside onCreate.
        if (handler12 == null)
        {
            handler12 = new SearchHandler(this);
        }
        // Every instance registers under the same TAG key in both registries and records its
        // handler in the static liveHandlers list.
        ImUiCallbackInterfaceImpl.registerHandler(TAG, handler12);
        MainService.registerHandler(TAG, handler12);
        liveHandlers.add(handler12);
        // Lets dealFinishedActivityEvent close this screen. It is balanced by the unregister in
        // unregisterScreenShotReceiver.
        EventBus.getDefault().register(this);
    }
    
    /**
     * 取消注册Handler和EventBus
     */
    public void unregisterScreenShotReceiver()
    {
        UcsLogger.logDebug(TAG, "searchactivity unregisterHandler() TAG-->" + TAG);
        ImUiCallbackInterfaceImpl.unregisterHandler(TAG);
        MainService.unregisterHandler(TAG);
        liveHandlers.remove(handler12);
        // All instances share one TAG key, so while other search screens are alive, the last
        // remaining handler in the list is registered again under it. Example: with screens A and
        // then B open, destroying B puts A's handler back.
        if (!liveHandlers.isEmpty())
        {
            Handler previous = liveHandlers.get(liveHandlers.size() - 1);
            ImUiCallbackInterfaceImpl.registerHandler(TAG, previous);
            MainService.registerHandler(TAG, previous);
        }
        if (handler12 != null)
        {
            UcsLogger.logDebug(TAG, "searchactivity remove registerHandler()  TAG-->" + TAG);
            // Drops queued messages, such as a pending re-search, so nothing runs against this
            // instance after teardown.
            handler12.removeCallbacksAndMessages(null);
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * 收到结束事件时关闭搜索界面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealFinishedActivityEvent(FinishedActivityEvent event) {
        // Delivered on the main thread. Any non-null FinishedActivityEvent closes the screen,
        // whatever its contents.
        UcsLogger.logDebug(TAG, "dealFinishedActivityEvent event:" + event);
        if (event == null) {
            return;
        }
        finish();
    }
    
}
