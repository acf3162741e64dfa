/*
 * Copies rows from the local "message" table into the store behind MsgManager, 500 rows per page,
 * and posts progress over EventBus. startMigration checks the persisted state and returns early
 * when it is 3 or 2, or when there is no message table or no rows. Otherwise it resumes from the
 * page saved in UcsConfigStore and pages through getMsgList, which turns each row into a Msg with
 * convertToMsg and inserts it. Once all pages are read, each user that had a successful insert
 * gets a final insert call, and its sessions from tab_session_snapshot go to generateChatRoomList.
 * Inserts run inside the update opened by beginMOADBUpdate, with a commit and a new begin after
 * every 5000 rows read.
 */
package com.talletia.softda.moa.datamigration.migration;

import android.database.Cursor;
import android.text.TextUtils;

import com.talletia.softda.config.UcsConfigStore;
import com.talletia.softda.db.DatabaseHelper;
import com.talletia.softda.db.DatabaseService;
import com.talletia.softda.im.bean.ImMessage;
import com.talletia.softda.moa.main.event.MigrationMOADataEvent;
import com.talletia.softda.sdk.message.MsgManager;
import com.talletia.softda.sdk.message.bean.Msg;
import com.talletia.softda.sdk.util.TimeUtil;
import com.talletia.softda.util.PreferenceUtil;
import com.talletia.softda.util.UcsLogger;
import com.talletia.softda.util.ImUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import net.sqlcipher.database.SQLiteDatabase;

import org.greenrobot.eventbus.EventBus;

public class MigrationUtil
{
    /**
     * Defaults to 0 when the key was never written; startMigration returns early only for 3 and 2,
     * so any other value lets a run proceed.
     */
    public static int getMigrationState() {
        int tampMigrationState = PreferenceUtil.getInt("data_migration_to_iCenter_state", 0);
        UcsLogger.logInfo("MigrationUtil", "getMigrationState state:" + tampMigrationState);
        return tampMigrationState;
    }

    public static void setMigrationState(int state) {
        PreferenceUtil.setInt("data_migration_to_iCenter_state", state);
    }

    /**
     *
     * @param migrationPercent 迁移进度
     * @param migrationState 迁移状态
     * @param errorResult  迁移失败错误码
     */
    private static void reportMigrationProgress(int migrationPercent,int migrationState,int errorResult) {
        // States 1, 2 and 3 always post percent 100 with error 0, whatever was passed in; both 1
        // and 3 persist 3, while the posted event keeps the original state value.
        UcsLogger.logInfo("MigrationUtil", "migrationFinished percent:" + migrationPercent
                + " state:" + migrationState + " errorCode:" + errorResult);
        //迁移状态为1或3时，记录为迁移完成
        if(migrationState == 1 || migrationState == 3){
            setMigrationState(3);
            EventBus.getDefault().post(new MigrationMOADataEvent(100, migrationState, 0));
        }
        else if(migrationState == 2){
            //迁移状态为2时，记录为需要重启
            setMigrationState(2);
            EventBus.getDefault().post(new MigrationMOADataEvent(100, migrationState, 0));
        }
        else{
            // A progress event never shows 100, so 100 appears only with a terminal state; for
            // example 4000 of 4000 rows would post 99 until the final report.
            if (migrationPercent >= 100) {
                migrationPercent = 99;
            }
            //通知界面展示进度
            EventBus.getDefault().post(new MigrationMOADataEvent(migrationPercent, migrationState, errorResult));
        }
    }

    /**
     * 开启全部数据迁移操作
     */
    public synchronized static void startMigration() {
        // Being synchronized on the class makes a second caller wait; once the first run finishes
        // it has persisted 2, so the waiting call returns at the second check.
        UcsLogger.logInfo("MigrationUtil", "migrationStart");
        // A finished run reports state 1, which reportMigrationProgress stores as 3 again and
        // posts as a finished event.
        if(getMigrationState() == 3){
            UcsLogger.logInfo("MigrationUtil", "migrationStart state is done,so return.");
            //通知UI状态
            reportMigrationProgress(100, 1, 0);
            return;
        }
        if(getMigrationState() == 2){
            UcsLogger.logInfo("MigrationUtil", "migrationStart state is need restart,so return.");
            //通知UI状态
            reportMigrationProgress(100, 2, 0);
            return;
        }
        long start = System.nanoTime();
        // The same handle is passed to getMsgList for paging and to getSessionList for the session
        // lookups after the loop.
        SQLiteDatabase moaDb = DatabaseService.getReadableDb();
        // A missing table and an empty table both report state 1 (persisted as 3) and store
        // percent 100, so later calls stop at the first check.
        if(!DatabaseHelper.tableExists(moaDb,"message")) {
            //消息表不存在，表示没有消息要迁移
            UcsLogger.logInfo("MigrationUtil", "migrationStart isExistsMsgTable is false,so return.");

            //通知UI状态
            reportMigrationProgress(100, 1, 0);
            //迁移进度直接定义为100
            UcsConfigStore.getInstance().putInt("moaMigrationPercent", 100);
            return;
        }
        // The count is taken through DatabaseService.queryInt, not through moaDb, and includes
        // rows convertToMsg later skips.
        int msgTotalCount = getMessageTotalCount();
        if (msgTotalCount == 0) {
            UcsLogger.logInfo("MigrationUtil", "migrationStart msgTotalCount equal 0,so return.");
            //通知UI状态
            reportMigrationProgress(100, 1, 0);
            //迁移进度直接定义为100
            UcsConfigStore.getInstance().putInt("moaMigrationPercent", 100);
            return;
        }
        try
        {
            // Inserts made below run in this update; the loop commits and begins again every 5000
            // rows read.
            MsgManager.getInstance().beginMOADBUpdate();
            //上次迁移中断或者暂停时记录的消息页码
            int todoPage = UcsConfigStore.getInstance().getInt("moaMigrationOffsetPage",1);
            //初始化已完成的消息条数
            int finishedSize = (todoPage - 1) * 500;
            // finishedSize, derived just above from the saved page, assumes every earlier page
            // held 500 rows; resuming at page 3 counts 1000 rows as done before any read.
            int msgSize;
            int percent;
            // Shared with getMsgList: a user is added after its first successful insert, which
            // picks the insert mode for that user's later rows and the users handled after the
            // loop.
            Set<String> doUserUriSet = new HashSet<String>();//记录所有已插入的userUri

            // Counts rows read since the last commit; it starts at 0 on a resumed run too.
            int allSize = 0;
            /**
             * 遍历消息表：每次从数据库读取500条消息
             */
            while (true) {
                // This returns the number of rows read from the page, not the number inserted. The
                // loop stops when it is 0, which also covers a null db.
                msgSize = getMsgList(moaDb, 500, todoPage,doUserUriSet);
                // Because rows skipped by convertToMsg or failed inserts still count in msgSize,
                // only a page with no rows at all ends the loop.
                if(msgSize == 0){
                    UcsLogger.logInfo("MigrationUtil", "msgSize == 0");
                    break;
                }
                finishedSize += msgSize;
                // Float division avoids integer division giving 0; 1500 of 4000 gives 37.5, which
                // the cast truncates to 37.
                percent = (int)(finishedSize / (float)msgTotalCount * 100);
                UcsLogger.logInfo("MigrationUtil", "migrationStart msgSize:" + msgSize + " finishedSize:" + finishedSize+" totalCount:"+msgTotalCount);

                /**
                 * 通知UI刷新进度
                 */
                reportMigrationProgress(percent, 4, 0);
                // Advancing before the commit check makes the saved page the next unread one.
                todoPage++;
                /**
                 * 每累计5000条消息提交一次事务
                 */
                allSize += msgSize;
                // With full pages this commits after every 10 pages; pages read after the last
                // commit are read again on a resumed run, since only the committed page index is
                // saved.
                if(allSize >= 5000){
                    allSize = 0;
                    UcsLogger.logInfo("MigrationUtil", "sdkDBCommit...");
                    MsgManager.getInstance().sdkDBCommit();
                    UcsLogger.logInfo("MigrationUtil", "sdkDBCommit");
                    /**
                     * 将已完成的进度写库，包括已完成的进度和已完成的页面索引，方便下次迁移接着从中断数据处继续
                     */
                    UcsConfigStore.getInstance().putInt("moaMigrationPercent", percent);
                    UcsConfigStore.getInstance().putInt("moaMigrationOffsetPage", todoPage);

                    UcsLogger.logInfo("MigrationUtil", "sdkDBBegin...");
                    MsgManager.getInstance().sdkDBBegin();
                    UcsLogger.logInfo("MigrationUtil", "sdkDBBegin");
                }
            }
            //在此处插入userUri
            UcsLogger.logInfo("MigrationUtil", "migrationStart doUserUriSet size:" + doUserUriSet.size());
            // Runs once per distinct user only after every page is read; each call passes an empty
            // list with mode 2 before that user's sessions are rebuilt.
            for(String userUri : doUserUriSet){
                //插入userUri到COMM数据库
                MsgManager.getInstance().insertChatMsg(new ArrayList<Msg>(),2,userUri);
                //根据UserUri查询其对应的会话
                ArrayList<String> sesisonUriList = getSessionList(moaDb, userUri);
                // getSessionList returns null for a blank user, for no matching rows, or when the
                // query itself fails, so the chat room update is skipped then.
                if(sesisonUriList != null){
                    //更新与该userUri相关的会话
                    MsgManager.getInstance().generateChatRoomList(sesisonUriList,2,userUri);
                    UcsLogger.logInfo("MigrationUtil", "migrationStart generateChatRoomList  sesisonUriList："+sesisonUriList);
                }
            }

            //通知UI刷新结束
            reportMigrationProgress(100, 2, 0);
            //迁移进度直接定义为100
            UcsConfigStore.getInstance().putInt("moaMigrationPercent", 100);
            // The completion report above persisted state 2, so any later startMigration returns
            // at the restart check without reading the table.
            UcsLogger.logInfo("MigrationUtil", "finishedSize:" + finishedSize + " msgTotalCount:" + msgTotalCount);
        }catch(Exception e){
            // Any exception, including the RuntimeException rethrown by getMsgList, posts state 5
            // with error -1 without persisting a state, so a later call resumes from the last
            // saved page.
            e.printStackTrace();
            reportMigrationProgress(100, 5, -1);
        }

        UcsLogger.logInfo("MigrationUtil", "migrationStart took " + (System.nanoTime() - start) / 1000000 + "ms");
    }

    /**
     * 根据user查询其相关会话
     */
    private static ArrayList<String> getSessionList(SQLiteDatabase db,String userUri)
    {
        UcsLogger.logInfo("MigrationUtil","getSessionList userUri:"+userUri);
        // Returning null here matches the no-rows result, so callers cannot tell the two apart.
        if (db == null||TextUtils.isEmpty(userUri))
        {
            UcsLogger.logInfo("MigrationUtil", "getSessionList db is null or userUri is null.");
            return null;
        }

        long start = System.nanoTime();

        // Only session types 0 and 1 are selected; the user is bound as a parameter.
        String sql="select sessionUri from tab_session_snapshot where sessionType in(0,1) and userUri=?";

        ArrayList<String> sessionUriList = null;
        Cursor c = null;

        try
        {
            c = db.rawQuery(sql, new String[]{userUri});
            // The list is created only when rows exist, so zero rows yield null, while rows with
            // only blank sessionUri values yield an empty list.
            if (c != null && c.getCount()>0)
            {
                UcsLogger.logInfo("MigrationUtil", "getSessionList count[" + c.getCount() + "]");
                sessionUriList=new ArrayList<>();

                // The list already exists, so a missing column throws into the catch below and the
                // method returns an empty list.
                int columnIndex = c.getColumnIndexOrThrow("sessionUri");
                while (c.moveToNext())
                {
                    String sessionUri = c.getString(columnIndex);
                    if(!TextUtils.isEmpty(sessionUri)){
                        sessionUriList.add(sessionUri);
                    }
                }
            }
        }
        catch (Exception e) {
            // Errors are swallowed here; whatever was collected before the failure is returned.
            e.printStackTrace();
        }
        finally
        {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }

        UcsLogger.logInfo("MigrationUtil", "getSessionList took " + (System.nanoTime() - start) / 1000000 + "ms");

        return sessionUriList;
    }


    /**
     * 获取所有消息的条数
     * @return 消息条数
     */
    public static int getMessageTotalCount() {
        long start = System.nanoTime();

        // Counts every row, hidden or of any type, matching getMsgList returning rows read rather
        // than rows inserted.
        int count = DatabaseService.queryInt("select count(1) from message", (String[]) null);

        UcsLogger.logInfo("MigrationUtil", "getMessageTotalCount took " + (System.nanoTime() - start) / 1000000 + "ms count:"+count);

        return count;
    }

    /**
     * Reads one page with LIMIT and OFFSET, inserts each convertible row and returns the row count
     * read; a null db returns 0, which ends the caller's loop.
     */
    private static int getMsgList(SQLiteDatabase db, int pageSize, int currentPage,Set<String> doUserUriSet) {
        UcsLogger.logInfo("MigrationUtil", "[getMsgList] begin pageSize:" + pageSize + " currentPage:" + currentPage);
        if (db == null) {
            return 0;
        }
        long start = System.nanoTime();

        if (pageSize < 1) {
            pageSize = 1;
        }
        if (currentPage < 1) {
            currentPage = 1;
        }
        // Out-of-range input is clamped first; page 4 with size 500 gives offset 1500.
        int offsetLimit = (currentPage - 1) * pageSize;
        final String[] args = { String.valueOf(pageSize), String.valueOf(offsetLimit) };

        Cursor cursor = null;
        int size=0;
        int rowCount = 0;
        try {
            cursor = db.rawQuery("select userUri,chatRoomUri,sendUri,content,msgid,msgType,picPath,showTime,status,"
                    + "type,isAtMe,fileurl,filestate,isShow,isPlay,isReceiptMsg,receiptSendStatus,unreadCount "
                    + "from message limit ? offset ?", args);
            // The column indexes used below follow the order of the select list.
            if (cursor != null && cursor.getCount() > 0) {
                rowCount = cursor.getCount();

                ImMessage imMessage=null;

                while (cursor.moveToNext()) {
                    imMessage = new ImMessage();
                    imMessage.loginUserUri = cursor.getString(0);
                    imMessage.chatRoomUri = cursor.getString(1);
                    imMessage.senderUri = cursor.getString(2);
                    imMessage.content = cursor.getString(3);
                    imMessage.messageId = cursor.getString(4);
                    imMessage.messageType = cursor.getInt(5);
                    imMessage.filePath = cursor.getString(6);
                    imMessage.setShowTime(cursor.getLong(7));
                    imMessage.readState = cursor.getInt(8);
                    imMessage.type = cursor.getInt(9);

                    imMessage.isAtMe = cursor.getInt(10);
                    imMessage.fileurl = cursor.getString(11);
                    imMessage.fileState = cursor.getInt(12);

                    // Only a stored value of exactly 1 counts as true for these flags.
                    imMessage.isShow = cursor.getInt(13) == 1;
                    imMessage.isPlay = cursor.getInt(14) == 1;
                    imMessage.isReceiptMsg = cursor.getInt(15);
                    imMessage.receiptSendStatus = cursor.getInt(16);
                    imMessage.unreadCount = cursor.getInt(17);
                    Msg msg = convertToMsg(imMessage);
                    // convertToMsg returns null for hidden messages or unmapped types. These rows
                    // are skipped and not inserted.
                    if (msg != null) {
                        boolean isSuccess;
                        // The first successful insert for a user uses mode 0 and records the user;
                        // a failed first insert leaves it unrecorded, so its next row tries mode 0
                        // again.
                        if(doUserUriSet.contains(imMessage.loginUserUri)){
                            isSuccess = MsgManager.getInstance().insertOneChatMsg(msg,1,imMessage.loginUserUri);

                        }else{
                            isSuccess = MsgManager.getInstance().insertOneChatMsg(msg,0,imMessage.loginUserUri);
                            if(isSuccess){
                                doUserUriSet.add(imMessage.loginUserUri);
                            }
                        }

                        if(isSuccess){
                            size++;
                        }else{
                            UcsLogger.logInfo("MigrationUtil", "insert failed msgid:"+msg.msgId);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Rethrowing ends the whole run in startMigration's catch, dropping this page's count
            // from progress.
            e.printStackTrace();
            throw new RuntimeException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        UcsLogger.logInfo("MigrationUtil", "getMsgList took " + (System.nanoTime() - start) / 1000000 + "ms inserted:" + size);

        // Callers rely on rows read, not size, so pages full of skipped or failed rows do not end
        // paging early.
        return rowCount;
    }

    /**
     * Returns null for hidden rows and for message types outside the switch; the rest of the
     * mapping sets fields on a fresh Msg.
     */
    private static Msg convertToMsg(ImMessage imMessage) {
        if (!imMessage.isShow) {
            return null;
        }

        int recipertType = imMessage.getChatType();

        Msg msg = new Msg();
        // Types 0 and 8 map to 1, 1 to 3 and 2 to 4 (both keeping filePath), 34 to 30, and 22 to
        // 6, 7 or 11 depending on the ImUtil checks on the message id.
        switch (imMessage.messageType) {
            case 0:
            case 8:
                msg.msgType = 1;
                break;
            case 1:
                msg.msgType = 3;
                msg.filePath = imMessage.filePath;
                UcsLogger.logInfo("MigrationUtil", "message.filePath:"+imMessage.filePath+" msg.filePath:"+msg.filePath+" fileState:"+imMessage.fileState);
                break;
            case 2:
                msg.msgType = 4;
                msg.filePath = imMessage.filePath;
                break;
            case 22:
                if (ImUtil.isMarkedAa(imMessage.messageId)) {
                    msg.msgType = 6;
                } else if (ImUtil.isMarkedAf(imMessage.messageId)) {
                    msg.msgType = 7;
                } else {
                    msg.msgType = 11;
                }
                break;
            case 34:
                msg.msgType = 30;
                break;
            default:
                return null;
        }

        msg.dataOwnerUri = imMessage.loginUserUri;
        msg.content = imMessage.content;

        // The room comes from getRecipientUri, not directly from the chatRoomUri column read in
        // getMsgList.
        msg.chatRoomUri = imMessage.getRecipientUri();

        // For chat type 0, type 1 rows are sent by the login user and the rest by senderUri; other
        // chat types leave sendUri unset.
        if (recipertType == 0) {
            if (imMessage.type == 1) {
                msg.sendUri = imMessage.loginUserUri;
            } else {
                msg.sendUri = imMessage.senderUri;
            }
        }
        else if (recipertType == 1) {
            msg.sendUri = imMessage.senderUri;
        }

        // Every occurrence of the substring is replaced, not only a prefix.
        msg.msgId = imMessage.messageId.replace("UE", "AS");

        msg.time = TimeUtil.getGMT0(imMessage.getShowTime());

        // Type 0 overrides the switch's msgType with 2; a row with messageType 1 and type 0 ends
        // as msgType 2 but keeps filePath.
        if (imMessage.type == 1) {
            msg.msgDirection = 0;
        } else if (imMessage.type == 0) {
            msg.msgType = 2;
            msg.msgDirection = 1;
        } else {
            msg.msgDirection = 1;
        }

        // readState 1 gives 2 when played, else 1; readState 2 gives 1 for type 1 and 0 otherwise;
        // any other value leaves readStatus at its default.
        if (imMessage.readState == 1) {
            if (imMessage.isPlay) {
                msg.readStatus = 2;
            } else {
                msg.readStatus = 1;
            }
        }
        else if (imMessage.readState == 2) {
            if (imMessage.type == 1) {
                msg.readStatus = 1;
            }
            else {
                msg.readStatus = 0;
            }
        }

        // fileState 3 sets bit 4 in msgMode and leaves msgTransStatus at its default; 2 maps to 3
        // and every other value to 2.
        if (imMessage.fileState == 2) {
            msg.msgTransStatus = 3;
        } else if (imMessage.fileState == 3) {
            msg.msgMode |= 4;
        } else {
            msg.msgTransStatus = 2;
        }

        msg.unReceiptNum = imMessage.unreadCount;

        // Bit 32 is OR-ed in, so bit 4 set from fileState 3 is kept. The receipt bit
        // below is OR-ed in afterwards and is kept.
        if (imMessage.isAtMe == 1) {//@所有而且@我或者@我
            msg.msgMode |= 32;
        }

        // Uses the isReceiptMsg() method rather than reading the int field directly.
        if (imMessage.isReceiptMsg()) {
            msg.msgMode |= 2;
        }

        // serverFilePath is set only when fileurl is non-empty, otherwise it keeps its default.
        if (!TextUtils.isEmpty(imMessage.fileurl)) {
            msg.serverFilePath = imMessage.fileurl;
        }
        return msg;
    }
}
