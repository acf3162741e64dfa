/*
 * Shows the auth members from AuthMemberGroup.getMembersOther2Me, so the user can open
 * notification settings per person. When the activity registers on the event bus, members are read
 * in the background. If none are found, NoticeSetActivity opens for the account's own contact and
 * no list is shown. Otherwise a refresh MemberQueryEvent is posted, and its main-thread subscriber
 * filters the members with CalendarUtil.removeInvalidMembers in the background and posts a copy to
 * the adapter. The header row opens settings for the account's own contact, and each member row
 * opens them for that member.
 */
package cn.com.talletia.zmail.lib.calendar.ui.notice;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.talletia.android.app.common.helper.ViewHelper;
import cn.com.talletia.app.base.widget.listener.ItemListener;
import cn.com.talletia.lib.zm.entity.net.ResponseInfo;
import cn.com.talletia.zmail.lib.calendar.R;
import cn.com.talletia.zmail.lib.calendar.base.activity.CalendarAccountCommonActivity;
import cn.com.talletia.zmail.lib.calendar.commonutils.CalendarPermissionUtil;
import cn.com.talletia.zmail.lib.calendar.commonutils.helper.CalendarUtil;
import cn.com.talletia.zmail.lib.calendar.data.entity.RoleContact;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_Auth_MemberInfo;
import cn.com.talletia.zmail.lib.calendar.module.auth.AuthMemberGroup;
import cn.com.talletia.zmail.lib.calendar.module.auth.AuthMemberProvider;
import cn.com.talletia.zmail.lib.calendar.ui.adapter.auth.AuthMemberAdapter;
import cn.com.talletia.zmail.lib.calendar.ui.adapter.auth.NoticeSetAdapter;
import cn.com.talletia.zmail.lib.calendar.ui.event.MemberQueryEvent;
import cn.com.talletia.zmail.lib.calendar.ui.view.calendartopbar.CalendarTopBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NoticePersonListActivity extends CalendarAccountCommonActivity {
    private CalendarTopBar topBar;
    private RecyclerView recyclerView;
    private ViewGroup listContainer;
    private TextView infoText;
    private final String authType = "3";
    /**
     * Set to 1 in onBeforeFinish and decremented when a non-refresh result comes back empty.
     */
    int pageIndex;
    private final boolean enabled = true;
    private List<T_Auth_MemberInfo> members;
    AuthMemberAdapter memberAdapter;
    /**
     * Rows with no item or an empty user ID are ignored; the rest are converted through
     * RoleContact.fromMemberInfo before opening settings.
     */
    ItemListener<T_Auth_MemberInfo> itemClickListener = new ItemListener.ItemListenerAdapter<T_Auth_MemberInfo>() {
        @Override
        public void onItemClick(int position, T_Auth_MemberInfo item) {
            if (item == null || TextUtils.isEmpty(item.getUserID())) {
                return;
            }
            // 跳转到个人通知设置界面
            NoticeSetActivity.start(getContext(), RoleContact.fromMemberInfo(item).getContactInfo());
        }
    };

    @Override
    protected void afterSetContentView() {
        this.topBar = (CalendarTopBar) ViewHelper.findById(this, R.id.id_topbar);
        this.recyclerView = (RecyclerView) ViewHelper.findById(this, R.id.id_rv_authlist);
        this.listContainer = (ViewGroup) ViewHelper.findById(this, R.id.id_rl_layout);
        // The info text is looked up inside listContainer, not the whole activity.
        this.infoText = (TextView) ViewHelper.findById(listContainer,
                R.id.tv_name_info);
    }

    /**
     * The member adapter gets a NoticeSetAdapter delegate, so rows use itemClickListener. The
     * owner sees the self-directed text; others see the format filled with the account user's
     * name.
     */
    @Override
    protected void onBeforeFinish() {
        super.onBeforeFinish();

        memberAdapter = new AuthMemberAdapter(appContext);
        NoticeSetAdapter delegateAdapter = new NoticeSetAdapter(itemClickListener);
        memberAdapter.addItemType(delegateAdapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this.appContext);
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.setAdapter(memberAdapter);

        topBar.setLeftImageClickListener(createFinishClickListener(this));

        if (getAccountStatus().isOwner()) {
            infoText.setText(getString(R.string.more_set_mail_and_notice_format_for_me));
        } else {
            infoText.setText(getString(R.string.more_set_mail_and_notice_format, getAccount().getUserInfo().getUserName()));
        }

        listContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 跳转到个人通知设置界面
                NoticeSetActivity.start(getContext(), getAccountStatus().getContact());
            }
        });

        pageIndex = 1;
    }

    /**
     * The list is created and loading starts only after super registers the bus, so the subscriber
     * is registered before the event is posted.
     */
    @Override
    protected void registerEventBus() {
        super.registerEventBus();

        members = new ArrayList<>();

        loadMembers();
    }

    /**
     * Builds the event by hand: tagged with the account address, marked as refresh, wrapping the
     * member list in a successful response with code 10001.
     */
    private void loadMembers() {
        runInBackground(new Runnable() {
            @Override
            public void run() {
                MemberQueryEvent event = new MemberQueryEvent();
                event.setTag(getAccountAddress());

                event.refresh = true;

                final AuthMemberGroup provider = AuthMemberProvider.getGroup(getAccount());
                List<T_Auth_MemberInfo> memberList = provider.getMembersOther2Me();

                event.setResponse(ResponseInfo.success(memberList));

                event.setCode(10001);

                // No event is posted for an empty list; settings open on the handler thread and
                // the adapter keeps no rows.
                if (memberList.isEmpty()) {
                    postToHandler(new Runnable() {
                        @Override
                        public void run() {
                            NoticeSetActivity.start(getContext(), getAccountStatus().getContact());
                        }
                    });
                    return;
                }

                postEvent(event);
            }
        });
    }

    /**
     * Returns early on a missing response, or on a pop-up error, which shows a connection toast
     * unless it is a permission error. Filtering runs in the background. A refresh replaces the
     * list; other results append, and an empty page steps pageIndex back and shows the no-more
     * message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MemberQueryEvent event) {
        if (event == null || event.getResponse() == null) {
            return;
        }

        final Object data = event.getResponse().getObject();

        if (event.getResponse().isPopUpError()) {
            if (!CalendarPermissionUtil.isPermissionError(event.getResponse())) {
                showMessageRes(R.string.connect_server_fail);
            }
            return;
        }
        if (data == null) {
            return;
        }

        runInBackground(new Runnable() {
            @Override
            public void run() {
                // The data is taken to be a List<T_Auth_MemberInfo>, the type loadMembers wraps in
                // the response.
                List<T_Auth_MemberInfo> tmpMembers = (List<T_Auth_MemberInfo>) data;

                int count = tmpMembers.size();
                if (!event.refresh) {
                    if (count == 0) {
                        pageIndex--;
                        showMessageRes(R.string.list_load_no_more);
                    }
                    members.addAll(CalendarUtil.removeInvalidMembers(tmpMembers));
                } else {
                    showSaveError();

                    // 清空列表缓存
                    members.clear();
                    // The old list is cleared and then replaced by the filtered result.
                    members = CalendarUtil.removeInvalidMembers(tmpMembers);
                }

                // The adapter gets a copy, so later appends to members do not touch the rows it
                // holds.
                List<T_Auth_MemberInfo> showMembers = new ArrayList<>(members);

                showMembers(showMembers);
            }
        });
    }

    /**
     * Adapter updates are posted to the handler, as this is called from a background runnable.
     */
    private void showMembers(final List<T_Auth_MemberInfo> showMembers) {
        postToHandler(new Runnable() {
            @Override
            public void run() {
                memberAdapter.setItems(showMembers);
            }
        });
    }
}
