/*
 * Drives the app's meeting features through their real screens under a Robolectric runner:
 * booking, listing, changing and cancelling meetings, joining by number, switching media, handing
 * over the host role, ringing, and one-to-one calls. Most cases first call imStarted or
 * readyToCall. They then open a screen with open, click its views, and take each screen the app
 * launches next from started, which reads the shadow application's queue of started intents.
 * Outcomes that arrive later are awaited with waitFor, often with afterFrames inside the condition
 * so delayed main-looper work runs between checks. Meetings a case needs up front are booked
 * through UcspManager by book, which waits on EventBus for the engine's notification.
 */
package com.talletia.softda.sdk_ucsp.view

import android.Manifest
import android.app.AlertDialog
import android.app.Application
import android.content.ContextWrapper
import android.content.Intent
import android.os.Looper
import android.os.Process
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.core.view.children
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import cn.com.talletia.account.closeScreens
import cn.com.talletia.account.opened
import cn.com.talletia.account.toast
import cn.com.talletia.account.waitFor
import cn.com.talletia.app.base.data.api.model.ElectionResultParcelable
import cn.com.talletia.app.projects.open
import cn.com.talletia.zui.widgets.view.SearchTopBar
import com.talletia.softda.R
import com.talletia.softda.event.PsDataCache
import com.talletia.softda.moa.SelectGroupMemberActivity
import com.talletia.softda.moa.StartActivity
import com.talletia.softda.moa.bean.FriendItem
import com.talletia.softda.modules.message.event.ShowToastEvent
import com.talletia.softda.modules.message.chat.ChatActivity
import com.talletia.softda.modules.message.chat.imSignedInAs
import com.talletia.softda.modules.message.chat.imStarted
import com.talletia.softda.sdk.jni.JniCallback
import com.talletia.softda.sdk.ucsp.bean.CallConferenceBook
import com.talletia.softda.sdk.ucsp.bean.CallConfManageNotifyPara
import com.talletia.softda.sdk.ucsp.bean.CallONEMemberInfo
import com.talletia.softda.sdk.ucsp.bean.ConfCallBriefInfo
import com.talletia.softda.sdk.util.TimeUtil
import com.talletia.softda.sdk_ucsp.adapter.AppointmentMemberAdapter
import com.talletia.softda.sdk_ucsp.event.CallConfManageNotifyEvent
import com.talletia.softda.sdk_ucsp.util.UcspManager
import com.talletia.softda.sdk_ucsp.view.fragment.ConfRingFragmentNew
import com.talletia.softda.timepickselect.TimePickerUtils
import com.talletia.softda.ui.shownPage
import com.talletia.softda.ui.signInAndGoHome
import com.talletia.softda.util.AppManager
import com.talletia.softda.util.GlobalVarManager
import com.talletia.softda.util.chose.ContactSelector
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowProcess
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.ServerRunner
import java.time.Duration

@RunWith(ServerRunner::class)
class MeetingJobsTest {

    /** The screens closed, none is current: the app's static reference would outlive the case's application. */
    @After
    fun close() {
        closeScreens()
        GlobalVarManager.setCurrentActivity(null)
    }

    /** Signed in, the IM started, and the microphone and camera allowed, as the user allows them for calls. */
    private fun readyToCall() {
        imStarted()
        // The grants go to the shadow application, so every later check of either permission
        // passes for the rest of the case.
        shadowOf(RuntimeEnvironment.getApplication() as Application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
    }

    /** The app's clock 100 ms on, as the screen's delayed work waits for it. */
    private fun afterFrames() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    /** The screen of that class the app started last, opened as the system opens it. */
    private fun <T : android.app.Activity> started(cls: Class<T>): T {
        val app = shadowOf(RuntimeEnvironment.getApplication() as Application)
        var intent: Intent? = null
        waitFor(cls.simpleName) {
            // Pops started intents one at a time until the first whose component names cls;
            // intents for other screens are consumed and lost on the way. If none matches, the
            // value found earlier (null at first) is kept and the wait polls again. For example, a
            // queue of [ChooseConfTypeActivity, UcspConferenceActivity] asked for
            // UcspConferenceActivity is drained of both, and the second is returned.
            intent = generateSequence { app.nextStartedActivity }.firstOrNull { it.component?.className == cls.name } ?: intent
            intent != null
        }
        // The non-null assertion relies on waitFor returning only after its condition held, that
        // is, after a matching intent was taken.
        return open(cls, intent!!)
    }

    /** Signed in and home: the IM engine reports the account's join-call capability, and the messages tab its meeting entry. */
    @Test
    fun theMessagesTabShowsTheMeetingEntry() {
        val home = signInAndGoHome()
        // shownPage gives the fragment of the tab now shown; the messages tab is the first one
        // home shows.
        val bar = home.shownPage().requireView().findViewById<SearchTopBar>(R.id.we_chat_topbar)
        // The action view is looked up by a tag string and is null until the bar has added it, so
        // the wait covers both the entry being missing and the entry being hidden.
        waitFor("the meeting entry") { bar.getActionViewByTag(home.getString(R.string.tag_we_chat_meeting))?.visibility == View.VISIBLE }
    }

    /** A meeting booked on the booking screen (its Type reads the video it books, an empty theme is refused) shows its detail and is listed. */
    @Test
    fun aBookedMeetingShowsItsDetailAndIsListed() {
        imStarted()
        val booking = open(UcspAppointmentMeetingActivity::class.java, Intent())
        // Checked before any input, so the screen must come up already set to a video meeting.
        assertEquals(booking.getString(R.string.conf_appointment_meeting_type_of_video), booking.findViewById<TextView>(R.id.tv_meeting_type).text.toString())
        val commit = booking.findViewById<TextView>(R.id.tv_commit)
        // With the theme still empty, the commit button is disabled and cannot book.
        assertFalse(commit.isEnabled)
        booking.findViewById<EditText>(R.id.et_meeting_theme).setText("Budget sync with finance")
        // Typing the theme must have enabled the button, or this click would not lead to the
        // detail screen that started waits for.
        commit.performClick()
        val detail = started(MeetingDetailActivity::class.java)
        // The title is filled in after the screen opens, so it is polled rather than read once.
        waitFor("the detail") { detail.findViewById<TextView>(R.id.tv_detail_title).text.toString() == "Budget sync with finance" }
        val number = detail.findViewById<TextView>(R.id.tv_meeting_id).text.toString()
        // The meeting number shown must be exactly eight digits.
        assertEquals(true, number.matches(Regex("\\d{8}")))

        // A new list screen is opened, and the booked meeting is found there by a confUri equal to
        // the detail's number, so both screens must show the same value.
        val list = open(UcspMeetingActivity::class.java, Intent()).findViewById<ListView>(R.id.lv_meeting_list)
        waitFor("the meeting listed") {
            (0 until (list.adapter?.count ?: 0)).map { (list.adapter.getItem(it) as ConfCallBriefInfo).confUri }.contains(number)
        }
    }

    /**
     * Subscriber that book registers to catch the engine's answer to a booking.
     */
    class Booked {
        var info: ConfCallBriefInfo? = null

        @Subscribe
        fun on(event: CallConfManageNotifyEvent) {
            // Only notify type 1 is taken, and from it the first meeting of the list; a type-1
            // event with an empty list would throw here. A later type-1 event replaces the value
            // kept.
            if (event.callConfManageNotifyPara.aNotifyType == 1) info = event.callConfManageNotifyPara.confInfoList[0]
        }
    }

    /** A meeting of the host and Zhao Min booked through the app's manager, as the booking screen books it. */
    private fun book(theme: String, start: Long, minutes: Int = 60, remind: Int = 15): ConfCallBriefInfo {
        // Registered before the booking request, so an answer posted during bookConference itself
        // is not missed.
        val booked = Booked().also { EventBus.getDefault().register(it) }
        UcspManager.getInstance().bookConference(CallConferenceBook().apply {
            conferenceName = theme
            // Start and end are converted by TimeUtil.getGMT0. The end is start plus minutes in
            // milliseconds; for 90 minutes that is 5,400,000 ms.
            startTime = TimeUtil.getGMT0(start)
            // The 60_000L literal keeps the product a Long, so a long meeting cannot overflow Int.
            endTime = TimeUtil.getGMT0(start + minutes * 60_000L)
            notifyTime = remind
            // Only member 10010002 is listed; the signed-in account books the meeting.
            memberList = arrayListOf(CallONEMemberInfo().apply { memberUri = "10010002" })
        })
        waitFor("the meeting booked") { booked.info != null }
        EventBus.getDefault().unregister(booked)
        // The meeting returned is the one the engine reported, not the request, so callers get its
        // assigned confUri.
        return booked.info!!
    }

    /**
     * Names of all adapter items in adapter order; a list with no adapter yet gives an empty list,
     * so waits on it keep polling instead of failing.
     */
    private fun themes(list: ListView) = (0 until (list.adapter?.count ?: 0)).map { (list.adapter.getItem(it) as ConfCallBriefInfo).confName }

    /** A listed meeting's row (its theme inside what takes the touch) opens its detail, which shows its length and reminder. */
    @Test
    fun aListedMeetingsRowOpensItsDetailWithItsLengthAndReminder() {
        imStarted()
        // Starts an hour from now, lasts 90 minutes, and reminds 60 minutes ahead; these inputs
        // appear in the two assertions at the end.
        book("Quarterly plan", System.currentTimeMillis() + 3_600_000, 90, 60)
        val list = open(UcspMeetingActivity::class.java, Intent()).findViewById<ListView>(R.id.lv_meeting_list)
        waitFor("the meeting listed") { themes(list).contains("Quarterly plan") }
        // getView builds a new row for that position instead of the one on screen; the click
        // target is its rl_meeting_root, which must also contain the theme text.
        val row = list.adapter.getView(themes(list).indexOf("Quarterly plan"), null, list).findViewById<View>(R.id.rl_meeting_root)
        assertEquals("Quarterly plan", row.findViewById<TextView>(R.id.tv_confname).text.toString())
        row.performClick()
        val detail = started(MeetingDetailActivity::class.java)
        // A 60-minute reminder must read as one hour, not as minutes.
        assertEquals("1 hour before", detail.findViewById<TextView>(R.id.tv_remind_time).text.toString())
        // The expected length comes from the same formatter the app uses, so only the 90 minutes
        // is fixed here, not the text format.
        assertEquals(TimePickerUtils.formatDuration(90), detail.findViewById<TextView>(R.id.tv_detail_time_interval).text.toString())
    }

    /** A meeting that has not begun offers its host Modify and Cancel: one is saved under a new theme, the other leaves the list. */
    @Test
    fun aMeetingNotBegunIsChangedAndAnotherCancelled() {
        imStarted()
        val app = RuntimeEnvironment.getApplication()
        // Two hours ahead, so neither meeting has begun and the host options should be offered.
        val later = System.currentTimeMillis() + 7_200_000
        val changed = book("Budget sync", later)
        val dropped = book("Team lunch", later)
        // Started from the application context with the meeting the engine returned; the trailing
        // 0 and two empty strings are passed as they stand.
        MeetingDetailActivity.startMeetingDetail(app, changed, 0, "", "")
        val detail = started(MeetingDetailActivity::class.java)
        // The options icon is polled because it becomes visible only after the screen has loaded.
        waitFor("the options") { detail.findViewById<View>(R.id.iv_more_options).visibility == View.VISIBLE }
        detail.findViewById<View>(R.id.iv_more_options).performClick()
        detail.findViewById<View>(R.id.tv_modify_conf).performClick()
        // Modify reuses the booking screen; the theme typed here replaces the one loaded.
        val modify = started(UcspAppointmentMeetingActivity::class.java)
        modify.findViewById<EditText>(R.id.et_meeting_theme).setText("Budget review")
        modify.findViewById<View>(R.id.tv_commit).performClick()
        // Saving starts a new detail screen, which must then show the new theme.
        val saved = started(MeetingDetailActivity::class.java)
        waitFor("the new theme") { saved.findViewById<TextView>(R.id.tv_detail_title).text.toString() == "Budget review" }

        MeetingDetailActivity.startMeetingDetail(app, dropped, 0, "", "")
        val second = started(MeetingDetailActivity::class.java)
        waitFor("the options") { second.findViewById<View>(R.id.iv_more_options).visibility == View.VISIBLE }
        second.findViewById<View>(R.id.iv_more_options).performClick()
        second.findViewById<View>(R.id.tv_cancel_conf).performClick()
        // The latest shadow dialog is the cancel confirmation, and btn_sure confirms it.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_sure).performClick()
        // Finishing the detail screen marks the cancel as done.
        waitFor("cancelled") { second.isFinishing }
        val list = open(UcspMeetingActivity::class.java, Intent()).findViewById<ListView>(R.id.lv_meeting_list)
        // Both conditions must hold in one read of the list: the renamed meeting is present and
        // the cancelled one is gone.
        waitFor("the list") { themes(list).contains("Budget review") && !themes(list).contains("Team lunch") }
    }

    /** A detail query that the engine answers with no meeting in it tells the detail could not be had, and the detail screen closes. */
    @Test
    fun aDetailAnsweredWithNoMeetingClosesItsScreen() {
        imStarted()
        MeetingDetailActivity.startMeetingDetail(RuntimeEnvironment.getApplication(), book("Quarterly plan", System.currentTimeMillis() + 3_600_000), 0, "", "")
        val detail = started(MeetingDetailActivity::class.java)
        // Calls the JNI callback directly, as the engine would: a detail answer (type 4) reporting
        // success with result 200 but an empty meeting list.
        JniCallback.onCallConfManageNotify(CallConfManageNotifyPara().apply { aNotifyType = 4; success = true; result = 200; confInfoList = arrayListOf() })
        // afterFrames runs inside the condition because the screen closes from delayed main-looper
        // work.
        waitFor("the detail closed") { afterFrames(); detail.isFinishing }
        // The toast must carry the result code of the answer, 200.
        assertEquals(detail.getString(R.string.conf_get_meeting_details_failed, 200), toast())
    }

    /** A number joined with a stray colon is cached with its time, and the join screen still opens afterwards. */
    @Test
    fun theJoinScreenOpensAfterANumberWithAColonWasJoined() {
        readyToCall()
        val join = open(UcspJoinMeetingActivity::class.java, Intent())
        // The number ends with a colon.
        join.findViewById<EditText>(R.id.et_number).setText("55501234:")
        join.findViewById<View>(R.id.btn_join_meeting).performClick()
        val conference = started(UcspConferenceActivity::class.java)
        // The conference screen for this number closes by itself.
        waitFor("the conference screen closed") { afterFrames(); conference.isFinishing }
        // A new join screen must not finish as it starts, even with the earlier number and its
        // time cached.
        assertFalse(open(UcspJoinMeetingActivity::class.java, Intent()).isFinishing)
    }

    /** A number that is no meeting's is refused with the engine's reason, and the conference screen closes. */
    @Test
    fun aWrongNumberIsRefusedAndItsConferenceScreenCloses() {
        readyToCall()
        val join = open(UcspJoinMeetingActivity::class.java, Intent())
        join.findViewById<EditText>(R.id.et_number).setText("55501234")
        join.findViewById<View>(R.id.btn_join_meeting).performClick()
        val conference = started(UcspConferenceActivity::class.java)
        // The engine's code is appended in parentheses to the localized reason, and the comparison
        // is exact.
        waitFor("refused") { toast() == conference.getString(R.string.conf_end_reason_invalid_meeting_number) + "(30053)" }
        waitFor("the conference screen closed") { afterFrames(); conference.isFinishing }
    }

    /** A group chat's Call -> Group meeting with Zhao Min picked starts the meeting on its audio grid. */
    @Test
    fun aGroupMeetingFromAGroupChatReachesTheAudioGrid() {
        readyToCall()
        // The capability is polled before the chat opens, so the call entry is not clicked before
        // the account's capability has been reported.
        waitFor("the account's call capability") { PsDataCache.hasMobileCall() }
        val chat = open(ChatActivity::class.java, Intent()
            .putExtra(ChatActivity.EXTRA_URI, "sip:g-mobile-office@gm").putExtra(ChatActivity.EXTRA_CHAT_TYPE, 1))
        chat.findViewById<View>(R.id.tv_chat_call).performClick()
        started(ChooseConfTypeActivity::class.java).findViewById<View>(R.id.llv_conf_audio).performClick()
        val select = started(SelectGroupMemberActivity::class.java)
        val members = select.findViewById<ListView>(R.id.elv_friend_list)
        // More than one member is required before picking, so the list has been filled beyond a
        // single entry.
        waitFor("the group's members") { (members.adapter?.count ?: 0) > 1 }
        // The first item whose URI contains 10010002; first throws if no such member is listed.
        val zhao = (0 until members.adapter.count).first { (members.adapter.getItem(it) as FriendItem).uri.contains("10010002") }
        // A click by position with a null view and id 0 toggles the pick as a tap on that row
        // would.
        members.performItemClick(null, zhao, 0)
        select.findViewById<View>(R.id.btn_sumbit).performClick()
        val call = started(UcspConferenceActivity::class.java)
        // The audio grid is recognized by its fragment tag GroupAudioFragment.
        waitFor("the audio grid") { afterFrames(); call.supportFragmentManager.findFragmentByTag("GroupAudioFragment") != null }

        call.findViewById<View>(R.id.img_audio_end_call).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).window!!.findViewById<View>(R.id.tv_item_1).performClick()
        waitFor("the meeting left") { afterFrames(); call.isFinishing }
    }

    /** A meeting of the host and Zhao Min joined by its number shows both, goes on in audio and back in video; leaving it closes the conference screen. */
    @Test
    fun aMeetingJoinedByItsNumberShowsItsMembersAndLeavingClosesIt() {
        readyToCall()
        // Starts now, so the meeting can be joined at once.
        val booked = book("Budget sync with finance", System.currentTimeMillis())

        val join = open(UcspJoinMeetingActivity::class.java, Intent())
        join.findViewById<EditText>(R.id.et_number).setText(booked.confUri)
        join.findViewById<View>(R.id.btn_join_meeting).performClick()
        val conference = started(UcspConferenceActivity::class.java)
        waitFor("joined, the joining overlay gone, the join screen closed") {
            // All three must hold together: connected, the joining overlay hidden (or removed),
            // and the join screen finished.
            UcspManager.getInstance().isConnected && conference.findViewById<View>(R.id.rl_join_meeting_root)?.visibility != View.VISIBLE && join.isFinishing
        }
        // Sorted before comparing, so the order in which the manager lists members does not
        // matter; only host 10010001 and 10010002 may be present.
        assertEquals(listOf("10010001", "10010002"), UcspManager.getInstance().confMembers.map { it.userUri }.sorted())
        conference.findViewById<View>(R.id.ll_more).performClick()
        // The More dialog's first row of functions holds the media switch; its items are searched
        // by their shown text.
        val menu = ShadowDialog.getLatestDialog().findViewById<ViewGroup>(R.id.first_fun_menu)
        val switchToAudio = conference.getString(R.string.ucsp_switching_audio)
        // The menu is polled with frames advanced, since its items can appear after the dialog
        // shows.
        waitFor("the More menu's Switching audio") { afterFrames(); menu.children.any { it.findViewById<TextView>(R.id.fun_text).text.toString() == switchToAudio } }
        menu.children.first { it.findViewById<TextView>(R.id.fun_text).text.toString() == switchToAudio }.performClick()
        // After the switch the manager's media type must read 1, which the test treats as audio.
        waitFor("on in audio") { UcspManager.getInstance().currentMediaType == 1 }
        // Polled until the VideoToAudioFragment has a view, because its button is clicked next.
        waitFor("the audio layout") { afterFrames(); conference.supportFragmentManager.findFragmentByTag("VideoToAudioFragment")?.view != null }
        conference.supportFragmentManager.findFragmentByTag("VideoToAudioFragment")!!.requireView().findViewById<View>(R.id.ll_switch_to_audio).performClick()
        waitFor("on in video, the audio layout gone") {
            // Back in video, the media type must read 2 and the audio layout must be removed, not
            // only hidden.
            afterFrames(); UcspManager.getInstance().currentMediaType == 2 && conference.supportFragmentManager.findFragmentByTag("VideoToAudioFragment") == null
        }

        conference.findViewById<View>(R.id.img_video_end_call).performClick()
        val hangUp = (ShadowDialog.getLatestDialog() as AlertDialog).window!!
        // Advances frames so the dialog is laid out before heights and positions are read.
        afterFrames()
        val (leave, cancel) = listOf(R.id.tv_item_1, R.id.tv_item_3).map { hangUp.findViewById<View>(it) }
        // Leave must have a measured height and end at or above Cancel's top.
        assertEquals("Cancel under Leave", true, leave.height > 0 && leave.bottom <= cancel.top)
        leave.performClick()
        // The toast gives the reason for the user leaving by choice.
        waitFor("the meeting left") { toast() == conference.getString(R.string.conf_end_reason_ui_leave_self) }
        waitFor("the conference screen closed") { afterFrames(); conference.isFinishing }
    }

    /** The toasts that the app hands to the messages tab to show. */
    class Toasts {
        /**
         * Every toast text received, in order of arrival; a null text is stored as an empty
         * string.
         */
        val texts = mutableListOf<String>()

        @Subscribe
        fun on(event: ShowToastEvent) {
            texts.add(event.text ?: "")
        }
    }

    /** More -> Transfer host -> Zhao Min -> Confirm: the picker closes, the meeting toasts her the host, and its members mark her so. */
    @Test
    fun theHostHandsTheMeetingToAMemberInIt() {
        readyToCall()
        // Registered before joining, so toasts posted during the meeting are all collected.
        val toasts = Toasts().also { EventBus.getDefault().register(it) }
        val booked = book("Budget sync with finance", System.currentTimeMillis())
        val join = open(UcspJoinMeetingActivity::class.java, Intent())
        join.findViewById<EditText>(R.id.et_number).setText(booked.confUri)
        join.findViewById<View>(R.id.btn_join_meeting).performClick()
        val conference = started(UcspConferenceActivity::class.java)
        waitFor("joined") { UcspManager.getInstance().isConnected }
        // Asks the manager to call with an empty string and true; the next wait requires member
        // 10010002 to end up connected.
        UcspManager.getInstance().callMember("", true)
        waitFor("Zhao Min in the meeting") { UcspManager.getInstance().connectedMembers.any { it.userUri == "10010002" } }
        conference.findViewById<View>(R.id.ll_more).performClick()
        // The More dialog's second row holds Transfer host.
        val menu = ShadowDialog.getLatestDialog().findViewById<ViewGroup>(R.id.second_fun_menu)
        val transfer = conference.getString(R.string.ucsp_transfer_host)
        waitFor("More's Transfer host") { afterFrames(); menu.children.any { it.findViewById<TextView>(R.id.fun_text).text.toString() == transfer } }
        menu.children.first { it.findViewById<TextView>(R.id.fun_text).text.toString() == transfer }.performClick()
        val picker = started(SelectConfHostActivity::class.java)
        val members = picker.findViewById<ListView>(R.id.elv_friend_list)
        waitFor("the members to pick") { afterFrames(); (members.adapter?.count ?: 0) > 0 }
        members.performItemClick(null, (0 until members.adapter.count).first { (members.adapter.getItem(it) as FriendItem).uri.contains("10010002") }, 0)
        // btn_right of the latest dialog is the confirm button.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_right).performClick()
        waitFor("the picker closed") { afterFrames(); picker.isFinishing }
        // The expected toast names the new host by display name followed directly by account
        // number.
        waitFor("the new host's toast") { toasts.texts.contains(conference.getString(R.string.ucsp_other_are_host, "Zhao Min10010002")) }
        EventBus.getDefault().unregister(toasts)
        // After the handover this account no longer owns the call.
        assertFalse(UcspManager.getInstance().isCallOwner)
        // Exactly one member is marked sponsor afterwards, and it is 10010002.
        assertEquals(listOf("10010002"), UcspManager.getInstance().confMembers.filter { it.isSponsor }.map { it.userUri })

        conference.findViewById<View>(R.id.img_video_end_call).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).window!!.findViewById<View>(R.id.tv_item_1).performClick()
        waitFor("the meeting left") { afterFrames(); conference.isFinishing }
    }

    /** Lin Wei joins a meeting and leaves it; Zhao Min, joining it after him, finds him in its member list as left, not called. */
    @Test
    fun aMemberWhoLeftIsListedAsLeftToWhoeverJoinsLater() {
        readyToCall()
        val booked = book("Budget sync with finance", System.currentTimeMillis())
        // Joins by the booked number and returns the conference screen once the manager reports it
        // connected.
        fun joined(): UcspConferenceActivity {
            val join = open(UcspJoinMeetingActivity::class.java, Intent())
            join.findViewById<EditText>(R.id.et_number).setText(booked.confUri)
            join.findViewById<View>(R.id.btn_join_meeting).performClick()
            return started(UcspConferenceActivity::class.java).also { waitFor("joined") { UcspManager.getInstance().isConnected } }
        }
        fun leave(conference: UcspConferenceActivity) {
            conference.findViewById<View>(R.id.img_video_end_call).performClick()
            (ShadowDialog.getLatestDialog() as AlertDialog).window!!.findViewById<View>(R.id.tv_item_1).performClick()
            waitFor("the meeting left") { afterFrames(); conference.isFinishing }
            // Closes all screens after leaving, so the next join starts from an empty screen
            // stack.
            closeScreens()
        }
        leave(joined())
        // Signs in as the second account, 10010002, so the same meeting is joined as another
        // member.
        imSignedInAs("13800000002", "654321", "10010002")
        val hers = joined()
        // Opens the member list of the conference screen.
        hers.findViewById<View>(R.id.ll_video_member).performClick()
        waitFor("Lin Wei listed as left") {
            // Only rows the RecyclerView has laid out are checked, and a missing list counts as
            // none. A row without a name view reads as the text "null" and never matches.
            afterFrames(); hers.findViewById<RecyclerView>(R.id.lv_member_list)?.children.orEmpty().any {
                it.findViewById<TextView>(R.id.tv_name)?.text.toString() == "Lin Wei10010001"
                    && it.findViewById<TextView>(R.id.tv_status).text.toString().trim() == hers.getString(R.string.ucsp_quited_the_meeting)
            }
        }
        leave(hers)
        // Signs back in as 10010001 at the end, the account the other cases expect.
        imSignedInAs("13800000001", "123456", "10010001")
    }

    /** A one-to-one audio call chosen from a chat's call entry is placed, answered after a moment, and ends on hang-up. */
    @Test
    fun aOneToOneAudioCallIsAnsweredAndEndsOnHangUp() {
        readyToCall()
        waitFor("the account's call capability") { PsDataCache.hasMobileCall() }
        val chat = open(ChatActivity::class.java, Intent()
            .putExtra(ChatActivity.EXTRA_URI, "sip:10010002@company.example").putExtra(ChatActivity.EXTRA_CHAT_TYPE, 0))
        chat.findViewById<View>(R.id.tv_chat_call).performClick()
        val chooser = started(ChooseConfTypeActivity::class.java)
        chooser.findViewById<View>(R.id.llv_conf_audio).performClick()
        val call = started(UcspConferenceActivity::class.java)
        // Right after the call screen opens the call is not yet connected; the answer comes later.
        assertFalse(UcspManager.getInstance().isConnected)
        waitFor("answered") { UcspManager.getInstance().isConnected }

        call.findViewById<View>(R.id.llv_hang_off).performClick()
        // The end reason shown is the one for the user hanging up.
        waitFor("the call ended") { toast() == call.getString(R.string.conf_end_reason_ui_hungup_call_self) }
        waitFor("the call screen closed") { afterFrames(); call.isFinishing }
    }

    /** A colleague's meeting rings its member at its start: Lin Wei books one with Zhao Min, and at its start her phone rings. */
    @Test
    fun aColleaguesMeetingRingsItsSignedInMemberAtItsStart() {
        readyToCall()
        // her sign-in comes first: on a loaded machine it takes seconds
        val start = System.currentTimeMillis() + 20_000
        // No reminder time is set here, so the booking keeps whatever default the bean has.
        UcspManager.getInstance().bookConference(CallConferenceBook().apply {
            conferenceName = "Quarterly plan review"
            startTime = TimeUtil.getGMT0(start)
            endTime = TimeUtil.getGMT0(start + 3_600_000)
            memberList = arrayListOf(CallONEMemberInfo().apply { memberUri = "10010002" })
        })
        // The second account signs in after the booking, and its ringing screen must be started at
        // the start time.
        imSignedInAs("13800000002", "654321", "10010002")
        val ring = started(UcspConferenceActivity::class.java)
        // The call model's direction must read 2 for the ringing side.
        assertEquals(2, UcspManager.getInstance().callModel.callDirection)
        // The ring counts as shown once the slide control is on screen.
        waitFor("the ring") { afterFrames(); ring.findViewById<View>(R.id.slide_to_unlock)?.isShown == true }
        // Refusing closes the ringing screen without joining.
        ring.findViewById<View>(R.id.tv_refuse).performClick()
        waitFor("the ring declined") { afterFrames(); ring.isFinishing }
        imSignedInAs("13800000001", "123456", "10010001")
    }

    /** Colleagues picked for a booking join its members under their own accounts, also after a pick that brought no details. */
    @Test
    fun colleaguesPickedForABookingJoinItUnderTheirOwnAccounts() {
        imStarted()
        val booking = open(UcspAppointmentMeetingActivity::class.java, Intent())
        // Simulates the contact picker's result for two colleagues: one pick without details, the
        // other with a JSON details string.
        ContactSelector.getInstance().onResult(106, arrayListOf(ElectionResultParcelable(1, "10010002", "Zhao Min", null, null),
            ElectionResultParcelable(1, "10010003", "Wang Fang", null, """{"nameCh":"王芳","nameEn":"Wang Fang"}""")))
        // The members the booking's horizontal list holds, read fresh on each call.
        fun members() = (booking.findViewById<HorizontialListView>(R.id.horizontialListView).adapter as AppointmentMemberAdapter).members
        // The pick that came with details must be added.
        waitFor("Wang Fang added") { members().any { it.userId == "10010003" } }
        // The member's URI is a SIP URI built from the picked user id, so it is tied to the
        // colleague's own account.
        assertEquals("sip:10010003@company.example", members().single { it.userId == "10010003" }.userUri)
    }

    /** The restart the meeting screen offers opens the launcher again and ends the process only after it has asked for it. */
    @Test
    fun aRestartOpensTheLauncherBeforeTheProcessEnds() {
        // One entry is recorded per startActivity call: whether the process was already killed at
        // that moment.
        val started = ArrayList<Boolean>()
        val context = object : ContextWrapper(RuntimeEnvironment.getApplication()) {
            // Overridden so nothing is really started; the launcher intent is only recorded and
            // checked.
            override fun startActivity(intent: Intent) {
                started += ShadowProcess.wasKilled(Process.myPid())
                assertEquals(StartActivity::class.java.name, intent.component?.className)
            }
        }
        AppManager.getInstance().restartApplication(context)
        // Exactly one start, made while the process was still alive.
        assertEquals(listOf(false), started)
        // The process is killed after the launcher was started.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
    }

    /** A ring whose call names no inviter still opens its screen, and its details link shows the members. */
    @Test
    fun aRingWithNoInviterShowsItsDetails() {
        // A null call model leaves the ring with no inviter to show.
        UcspManager.getInstance().callModel = null
        val ring = ConfRingFragmentNew.scheduleFlowWindowCheck()
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        // commitNow attaches the fragment synchronously, so its view exists for the lookups below.
        host.get().supportFragmentManager.beginTransaction().add(android.R.id.content, ring).commitNow()
        opened += host
        ring.requireView().findViewById<View>(R.id.conf_invite_detail).performClick()
        // Clicking the details link must make the details area visible.
        assertEquals(View.VISIBLE, ring.requireView().findViewById<View>(R.id.conf_invite_detail_show).visibility)
    }
}
