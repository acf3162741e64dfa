/*
 * Defines and opens an SQLCipher-encrypted SQLite database file, "ucsclient-encrypt.db", at schema
 * version 1, and builds its whole schema on first creation. The constructor registers a hook that
 * migrates older cipher formats once the key is applied. onCreate then creates every table, one
 * FTS4 virtual table and four indexes inside a single transaction, so either all of them are
 * committed or none are. onUpgrade and onDowngrade change no tables. The static helpers check
 * whether a table exists and create indexes idempotently, and other code can call them with any
 * open database. Progress and errors go to the log directory and logger utilities.
 */
package com.talletia.softda.db;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.talletia.softda.MainService;
import com.talletia.softda.util.FileUtil;
import com.talletia.softda.util.LogUtil;
import com.talletia.softda.util.SipDeviceUtil;
import com.talletia.softda.util.UcsLogger;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteDatabaseHook;
import net.sqlcipher.database.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
	private final Context context;

	/**
	 * Folder that this class's appendLog calls write to, built from SipDeviceUtil's external and
	 * app directory constants plus a ".log/" suffix; it is static, so the static helpers can use
	 * it without an instance.
	 */
	public static final String logDir = SipDeviceUtil.EXTERNAL_DIR + SipDeviceUtil.ICENTER_DIR + ".log" + "/";

	public DatabaseHelper(Context context) {
		// Passes the file name, a null cursor factory (the library default), schema version 1 and
		// the key hook; the key itself is supplied later, when a database is opened through
		// getWritableDatabase or getReadableDatabase.
		super(context, "ucsclient-encrypt.db", null, 1, new SQLiteDatabaseHook() {

			// Runs before the key is applied; nothing has to happen at that point.
			@Override
			public void preKey(SQLiteDatabase database) {

			}

			@Override
			public void postKey(SQLiteDatabase database) {
				// Runs after the key is applied: SQLCipher's cipher_migrate upgrades a file
				// written in an older SQLCipher format to the current one. Without it, such a file
				// could not be read with the current settings.
				database.rawExecSQL("PRAGMA cipher_migrate;");
			}

		});

		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		LogUtil.debug("DataHelper", "onCreate start to create db begin");
		FileUtil.getInstance().appendLog(logDir, "[onCreate start to create db begin]");
		// 用户表
		db.beginTransaction();
		// Every statement below runs in the transaction begun just above, so a failure part-way
		// leaves no half-built schema behind.
		try {
			// Login account table; remember-password, auto-login, gesture and capability flags
			// default to 0, and applogout is text that defaults to the string '0'.
			String sqlUcsAccount = "create table ucs_account(id integer primary key not null,"
					+ "account text,"
					+ "password text,"
					+ "token text,"
					+ "rememberpwd integer default 0,"
					+ "autologin integer default 0,"
					+ "lastlogin integer default 0,"
					+ "username text,"
					+ "signature text,"
					+ "applogout text default '0',"
					+ "deviceId text,"
					+ "gesturepwd text '',"
					+ "isusegesture integer default 0,"
					+ "supportAbility integer default 0,"
					+ "supportMaxGroupNum integer default 0,"
					+ "isRecieptEnabled integer default 0,"
					+ "isWatermarkEnabled integer default 0"
					+");";
			db.execSQL(sqlUcsAccount);

			// 消息表
			String sqlMessage = String.format("create table %s (id integer primary key not null,userUri text,chatRoomUri text,sendUri text,content text,msgid text,msgType integer,picPath text default '',time text,showTime int default 0,status integer,type integer,isAtMe int default 0,displayName text default '',fileurl text,filestate integer,isShow bit default  1,isPlay bit default  1,isReceiptMsg int default 0,receiptSendStatus int default 0,unreadCount int default 0,userId integer default 0,sessionId integer default 0,sessionType integer default 0);"
					, "message");

			// The message table name is filled in through String.format; its sessionId, time and
			// msgid columns are the ones indexed at the end of onCreate.
			db.execSQL(sqlMessage);

			// 群组表
			String sqlGroupTable= "create table group_table(id integer primary key not null,chatRoomUri text default '',chatRoomName text default '',memberSize integer,userUri text,logoPath text,etag text);";
			// Group list per logged-in user; DatabaseService.getGroupSimpleInfo reads chatRoomUri,
			// chatRoomName, memberSize and userUri from it by column name.
			db.execSQL(sqlGroupTable);


			// 头像索引表
			String sqlPhotoIndex = "create table photo_index(frienduri text primary key not null, photoidx text default '0');";
			// One avatar index row per friend URI; a second insert with the same frienduri breaks
			// the primary key, and photoidx defaults to '0'.
			db.execSQL(sqlPhotoIndex);

			// 好友数据表
			String sqlUserInfo = "create table user_info(" +
					"userId integer primary key not null," +
					"userUri text unique," +
					"realName text," +
					"displayName text," +
					"spellName text," +
					"status text," +
					"sex text," +
					"signature text," +
					"logoPath text default '',"+
					"officeTel text,"+
					"mobileTel text,"+
					"homeTel text,"+
					"old text,"+
					"department text,"+
					"email text,"+
					"lastLoginTime text,"+
					"etag text," +
					"isUseMoa integer  default 0 ," +
					"supportAbility integer  default 0 " +
					");";
			// userId is the primary key and userUri is also unique, so inserting a second row with
			// an existing userUri fails with a constraint error unless the insert uses a conflict
			// clause.
			db.execSQL(sqlUserInfo);

			// 群成员表
			String sqlGroupMember = "create table group_member(id integer primary key not null,chatRoomUri text ,friendUri text);";
			// Nothing makes (chatRoomUri, friendUri) unique here, so the same member can be stored
			// more than once.
			db.execSQL(sqlGroupMember);

			//联系人好友关系表
			String sqlUserRelation = "create table user_relation(userUri text not null,friendUri text not null,friendType integer default 1, PRIMARY KEY(userUri,friendUri));";
			// The composite key allows one relation row per (userUri, friendUri) pair; friendType
			// defaults to 1.
			db.execSQL(sqlUserRelation);

			// 服务账号
			// 公众号信息表
			String sqlPubAcc = "create table ucs_pub_acc(" +
					"pubAccId               char(20) primary key not null, " +
					"pubAccName              nvarchar(64), " +
					"pubAccNameEn            varchar(64), " +
					"pubAccDesc              nvarchar(256), " +
					"pubAccDescEn            varchar(256), " +
					"pushType                integer  default 0, " +
					"pubAccType              integer  default 0, " +
					"pubAccPortraitURI       text     default '', " +
					"pubAccPortraitLocalPath text     default '', " +
					"pubAccMenuEtag          text     default '0', " +
					"isPrivate               int      default 0, " +
					"qrUrl                   text     default '', " +
					"pubAccPinYin            text     default '', " +
					"subCount                integer  default 0, " +//订阅数
					"isSubscribe             integer  default 1 " +
					");";
			// Public account details, one row per pubAccId; isSubscribe defaults to 1 and the menu
			// etag defaults to '0'.
			db.execSQL(sqlPubAcc);

			// 账号订阅公众号表
			String sqlSubPubAcc = "create table ucs_sub_pub_acc(" +
					"account text not null, " +
					"pubAccId char(20) not null, " +
					"isRecMsg int default 1, " +
					"primary key(account,pubAccId)" +
					")";
			// Subscriptions keyed by (account, pubAccId); isRecMsg defaults to 1.
			db.execSQL(sqlSubPubAcc);

			// 消息表
			String sqlPubAccMsg = "create table ucs_pub_acc_msg( " +
					"msgId      char(27)        not null,  " +
					"pubAccId   char(12)        not null,  " +
					"seq        int             default 0,  " +
					"title      text            default '',  " +
					"content    text            default '',  " +
					"time       char(14)                ,  " +
					"msgType    int             default 0,  " +
					"filePath   text            default '',  " +
					"fileUrl    text            default '',  " +
					"playState  int             default 0,  " +
					"status     int             default 0,  " +
					"sourceType int             default 0,  " +
					"readState  int             default 0,  " +
					"userUri    text            default '',  " +
					"forward    int             default 0,  " +
					"isPublic   int             default 0,  " +
					"reserve1   text            default '',  " +
					"reserve2   text            default '',  " +
					"reserve3   text            default ''  " +
					")";
			// Has no primary key or unique column, so the same msgId can appear more than once.
			db.execSQL(sqlPubAccMsg);

			// 消息表
			String sqlPubAccMsgHis = "create table ucs_pub_acc_msg_his( " +
					"msgId      char(27)        not null,  " +
					"pubAccId   char(12)        not null,  " +
					"seq        int             default 0,  " +
					"title      text            default '',  " +
					"content    text            default '',  " +
					"time       char(14)                ,  " +
					"msgType    int             default 0,  " +
					"filePath   text            default '',  " +
					"fileUrl    text            default '',  " +
					"playState  int             default 0,  " +
					"status     int             default 0,  " +
					"sourceType int             default 0,  " +
					"readState  int             default 0,  " +
					"userUri    text            default '',  " +
					"forward    int             default 0,  " +
					"isPublic   int             default 0,  " +
					"reserve1   text            default '',  " +
					"reserve2   text            default '',  " +
					"reserve3   text            default ''  " +
					")";
			// Same columns as ucs_pub_acc_msg, kept as a separate history table.
			db.execSQL(sqlPubAccMsgHis);

			////通讯录中非UC联系人
			String sqlContactPhone = "create table ucs_contact_phone( " +
					"phone      text            primary key not null,  " +
					"uri        text            default '',  " +
					"name       text            default '',  " +
					"pinyin     text            default '',  " +
					"initials   text            default '',  " +
					"picpath    text            default '',  " +
					"opertype   int             default 0,  " +
					"syncstatus int             default 0,  " +
					"status     int             default 0)"
					;
			// Phone-book contacts keyed by phone number; opertype, syncstatus and status default
			// to 0.
			db.execSQL(sqlContactPhone);


			////新增菜单表
			String sqlPubAccMenu = "create table ucs_pub_acc_menu( " +
					"menuId       text            primary key not null,  " +
					"pubAccId     text            default '',  " +
					"seq          int             default 0,  " +
					"pMenuId      text            default '',  " +
					"menuType     int             default 0,  " +
					"menuVersion  text            default '',  " +
					"isLeaf       text            default '',  " +
					"text         text            default '',  " +
					"content      text            default '',  " +
					"activeEntrey text            default '',  " +
					"appParam     text            default '')"
					;
			// Menu items keyed by menuId; pMenuId holds the parent menu id as text, and isLeaf is
			// also text.
			db.execSQL(sqlPubAccMenu);


			// 会话快照表
			String sqlSessionSnapshot = String.format("create table %s (id integer primary key not null,sessionUri text,userUri text,content text,unReadCount integer default 0,time text,showTime int default 0,sessionType integer,messageType integer,msgId text,lastUnreadTime long default 0,type integer,sendUri text,displayName text default '',ext1 text,ext2 text,ext3 text,isFindMe int default 0);"
					, "tab_session_snapshot");
			// Session snapshot table, named through String.format; lastUnreadTime is declared
			// long, which SQLite maps to integer affinity.
			db.execSQL(sqlSessionSnapshot);


			// 群组表 available_group_table
			String sqlGroupTable3= "create table available_group_table(id integer primary key not null,groupUri text default '',groupName text default '',ownerUri integer,userUri text,maxCount integer,isShowQRCode bit default  0,ext1 text,ext2 text,ext3 text,ext4 text,ext5 text);";
			// Available groups; isShowQRCode defaults to 0 and ext1 to ext5 take no defaults.
			db.execSQL(sqlGroupTable3);

			// 会话快照表, 公众号会话快照表
			String sqlPubaccSessionSnapshot = "create table pubacc_session_snapshot(" +
					"id integer primary key not null," +
					"pubAccId char(20) not null,"+
					"userUri  text     default '',"+
					"msgId    char(27) not null,"+
					"title    text     default '',"+
					"time     char(14) ,"+
					"unreadcnt integer default 0," +
					"ext1 text,ext2 text,ext3 text);";
			// Public account session snapshots; pubAccId and msgId are required, and unreadcnt
			// defaults to 0.
			db.execSQL(sqlPubaccSessionSnapshot);


			//message_task
			String sqlMessageTaskt= "create table message_task(id integer primary key not null," +
					"msgId text," +
					"fileState int default 0," +
					"taskId text not null," +
					"taskContent text," +
					"userUri  text," +
					"dealStatus int    default 0," +
					"taskTime text,ext1 text,ext2 text,ext3 text);";
			// Message tasks: taskId is required, while fileState and dealStatus default to 0.
			db.execSQL(sqlMessageTaskt);


			/*****************拨号特性***************************/
			//语音记录表
			String sqlDialHisRecord = "create table dial_his_record(" +
					"id integer primary key not null," + //id，主键
					"userUri text," +              //用户uri
					"name text," +				//对方用户名
					"time text," +						//时间
					"phoneNum text," +           //电话号码
					"timelong text," +  //通话时长
					"calltype integer," +           //通话类型
					"callstatus integer," +             //语音通话状态
					"nettype integer" +//网络状态类型

					")";
			// Call history; the call duration is stored as text in timelong.
			db.execSQL(sqlDialHisRecord);

			// Same columns as dial_his_record except timelong.
			String sqlPstnSessionSnapshot = "create table pstn_session_snapshot(" +
					"id integer primary key not null," + //id，主键
					"userUri text," +              //用户uri
					"name text," +				//对方用户名
					"time text," +						//时间
					"phoneNum text," +           //电话号码
					"calltype integer," +           //通话类型
					"callstatus integer," +             //语音通话状态
					"nettype integer" +//网络状态类型
					")";
			db.execSQL(sqlPstnSessionSnapshot);

			////////////// 增加短信表
			String sqlSms = "create table sms(id integer primary key not null,userUri text,sessionUri text,recUri text,content text,smsid text,smsType integer,picPath text default '',time text,showTime int default 0,status integer,type integer,displayName text default '',fileurl text,filestate integer,isShow bit default  1);";
			// SMS rows keep their own smsid, type and file state columns, separate from the
			// message table.
			db.execSQL(sqlSms);

			// 增加短信会话记录表
			String sqlSmsSessionSnapshot = "create table sms_session_snapshot(id integer primary key not null,sessionUri text,userUri text,recUri text,content text,unReadCount integer default 0,time text,showTime int default 0,messageType integer,smsId text,type integer,displayName text default '',extint1 integer,ext2 text,ext3 text);";
			// SMS session snapshots; unReadCount defaults to 0.
			db.execSQL(sqlSmsSessionSnapshot);

			////////////创建多方短信群组相关表
			String sqlSmsGroupTable = "create table sms_group_table(id integer primary key not null,groupSessionUri text default '',groupSessionName text default '',memberSize integer,userUri text,ext text,extInt integer);";
			// SMS group sessions, one row each, with memberSize and extension columns.
			db.execSQL(sqlSmsGroupTable);

			// Members of an SMS group session, joined to sms_group_table through groupSessionUri.
			String sqlSmsGroupMember = "create table sms_group_member(id integer primary key not null,groupSessionUri text ,groupMemberUri text,groupMemName text);";
			db.execSQL(sqlSmsGroupMember);

			// Per-recipient detail rows for SMS group sends, keyed by the id column.
			String sqlSmsGroupDetail= "create table sms_group_detail(id integer primary key not null,userUri text,sessionUri text,recUri text,displayName text,smsid text,time text,showTime int default 0,status integer,filestate integer,ext text,extInt integer);";
			db.execSQL(sqlSmsGroupDetail);

			StringBuilder sb = new StringBuilder();

			// FTS4 virtual table for full-text search of message content; it has its own rowid, so
			// it is searched with MATCH rather than through ordinary indexes.
			sb.append("create virtual table fts_message USING fts4(")
					.append("id integer primary key not null,")//主键ID

					.append("msgId integer,")

					.append("sessionId integer,")//会话ID

					.append("content text,")//内容

					.append("ext1 text,")//保留字段1
					.append("ext2 text,")//保留字段2
					.append("ext3 text")//扩展字段3
					.append(");");//结束
			// A virtual table is created through the same execSQL call, so it is rolled back with
			// the rest if a later statement fails.
			db.execSQL(sb.toString());

			// File transfer records per message; transferType, fileState, fileType, fileSize, rate
			// and transedSize default to 0.
			db.execSQL("create table file_transfer_info_table(" +
					"id integer primary key not null," +
					"msgId text," +
					"userUri text,"+
					"sessionUri text," +
					"transferType int default 0," +
					"fileState int default 0,"+
					"fileId text,"+
					"fileName text," +
					"fileType int default 0," +
					"fileSize int default 0,"+
					"filePath text,checkCode text," +
					"checkAlgorithm text,"+
					"rate int default 0,"+
					"transedSize int default 0," +
					"ext1 text,ext2 text,ext3 text);");


			//群成员信息表sql
			db.execSQL(
					"create table group_members(" +
					"id integer primary key not null," +//id，主键
					"userUri text," +
						"userName text,"+
						"fullSpellName text,"+
						"logoPath text,"+
						"memberType integer,"+
					"chatRoomUri text"+
						");");

			// 群发消息表
			String sqlMessageMassMsg = "create table gzw_massmsg_table(id integer primary key not null,contentText text null,sendTime text not null,sendTo text null,userUri text not null);";
			// Mass messages; sendTime and userUri must not be null, while contentText and sendTo
			// may be.
			db.execSQL(sqlMessageMassMsg);
			/*************************************intent-filter-分享内容**************************************/
			// 分享链接表
			db.execSQL("create table share_link_info_table(" +
					"id integer primary key not null," + //id，主键
					"enterUri text not null," + //入口uri，必选
					"title text not null," //标题，必选
					+"imgUrl text not null,"
					+"synopsis text," + 		//文章摘要，可选
					"ext1 text,"+ //保留字段
					"ext2 text,"+ //保留字段
					"extInt integer"+ //保留字段
					");");
			/*************************************消息查找--findMe**************************************/
			// findMe表
			db.execSQL("create table findme_message_table(" +
							"id integer primary key not null," + //id，主键
							"userUri text," + //userUri
							"sessionUri text," + //会话Uri
							"sessionId integer default 0," + //sessionId
							"msgid text," +
							"unreadCount integer," //未读数
							+"ext1 text,"+ //保留字段
							"ext2 text,"+ //保留字段
							"ext3 text"+ //保留字段
							");");

			/*************************************表情商店*******************************************/
			db.execSQL("create table emoji_group_info_table(" +
					"id text primary key not null," +//id，主键
					"name text," +
					"enname text," +
					"cover_name text,"+
					"cover_url text,"+
					"cover_md5 text,"+
					"zip_name text,"+
					"zip_url text,"+
					"zip_md5 text,"+
					"tab_name text," +
					"tab_url text,"+
					"tab_md5 text,"+
					"banner_name,"+
					"banner_url text,"+
					"banner_md5 text,"+
					"brief text," +
					"description text," +
					"copyright text," +
					"ext1 text,"+
					"ext2 text,"+
					"ext3 text,"+
					"etag text"+
					");");

			//表情信息表
			db.execSQL("create table emoji_info_table(" +
					"id text not null," +
					"group_id text," +
					"name text," +
					"enname text," +
					"logo_name,"+
					"logo_url text,"+
					"logo_md5 text,"+
					"image_name,"+
					"image_url text,"+
					"image_md5 text,"+
					"order_id integer default 0,"+
					"brief text," +
					"description text," +
					"ext1 text,"+
					"ext2 text,"+
					"ext3 text,"+
					"etag text"+
					");");

			//表情商店--我的表情信息表
			db.execSQL("create table emoji_relation_table(" +
					"id integer primary key not null," +//id，主键
					"account text," + //users
					"group_id text," +//表情包id
					"order_id integer default 0"+//表情包在我的表情页面的显示位置
					");");

			// 断点续传数据缓存表
			db.execSQL("create table file_transfer_his_table(" +
					"id long," +
					"login_user_uri text," +
					"msgid text," +
					"group_uri text," +
					"sender_uri text," +
					"receiver_uri text," +
					"file_name text," +
					"local_file_path text," +
					"download_id text," +
					"content_type text," +
					"file_size text," +
					"check_algorithm text,"+
					"check_code text,"+
					"create_time text,"+
					"ext1 text,"+
					"ext2 text,"+
					"ext3 text"+
					");");

			//创建个人会话索引
			createSessionIdTimeIndex(db);
			//创建消息id 索引
			createMsgIdIndex(db);
			//创建FindMe消息id 索引
			createFindMeMsgIdIndex(db);
			//创建FindMe会话id 索引
			createFindMeSessionIdIndex(db);

			// Must come after the last statement and before endTransaction; only then does
			// endTransaction commit. If anything above throws, this line is skipped.
			db.setTransactionSuccessful();
			FileUtil.getInstance().appendLog(logDir, "[onCreate start to create db end]");
			LogUtil.debug("DataHelper", "[onCreate start to create db end]");
		} catch (Exception e) {
			// The exception is logged and not rethrown, so onCreate returns normally, and
			// endTransaction in the finally block rolls back every table created so far.
			LogUtil.debug("DataHelper", "[onCreate Exception]" + e.getMessage());
			FileUtil.getInstance().appendLog(logDir, "[onCreate Exception]" + e.getMessage());
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only logs the two versions; tables and data are left as they are.
		LogUtil.debug("DataHelper", "oldVersion="+oldVersion+" newVersion="+newVersion);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Logs the stored and requested versions; no table is altered on upgrade.
		FileUtil.getInstance().appendLog(logDir, "[onUpgrade] oldVersion=" + oldVersion + "; newVersion=" + newVersion);
		FileUtil.getInstance().appendLog(logDir, "[onUpgrade begin]");

		// 先置位再复位该标志
		MainService.videoEnabled = true;
		// After the two assignments MainService.videoEnabled is left false.
		MainService.videoEnabled = false;
		FileUtil.getInstance().appendLog(logDir, "[onUpgrade end]");
	}

	/**
	 * 判断表格是否存在
	 */
	public static boolean tableExists(SQLiteDatabase db, String tableName) {
		// Logged before the null check, so a null name still leaves a "begin" line but no "end"
		// line.
		FileUtil.getInstance().appendLog(logDir, "tableIsExist begin ");
		if (tableName == null) {
			return false;
		}
		Cursor cursor = null;
		boolean result = false;
		try {
			// Counts rows in the SQLite schema table for this name with type 'table'; the name is
			// passed as a bound argument, not joined into the SQL text.
			String sql = "select count(*) as c from Sqlite_master "
					+ "where type ='table' and name =? ";
			// The name is trimmed first, so " message " and "message" give the same answer.
			cursor = db.rawQuery(sql, new String[]{tableName.trim()});
			// count(*) always yields one row; result turns true only when that count is above 0,
			// for example 1 for "message" once onCreate has committed.
			if (cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToNext()) {
					int count = cursor.getInt(0);
					if (count > 0) {
						result = true;
					}
				}
			}

			FileUtil.getInstance().appendLog(logDir, "tableIsExist tableName[" + tableName + "], is " + result);

		} catch (Exception ex) {
			// A failed query, for example on a closed database, is logged, and the method returns
			// false.
			FileUtil.getInstance().appendLog(logDir, "tableIsExist tableName[" + tableName + "]--->" + ex.getMessage());
			Log.e("DataHelper", ex.getMessage());
		} finally {
			// The cursor is closed on both the success and the failure path.
			if (cursor != null){
				cursor.close();
			}
		}
		FileUtil.getInstance().appendLog(logDir, "tableIsExist end ");
		return result;
	}

	/**
	 * 创建会话和时间的索引
	 */
	public static void createSessionIdTimeIndex(SQLiteDatabase db){
		// The index on message(sessionId, time) serves lookups by session that are ordered by
		// time; time is text, so the order is by string comparison.
		UcsLogger.logInfo("DataHelper", "createIndexMessageSessionIdTime begin");
		if(db == null) {
			return;
		}
		try {
			// "if not exists" makes repeated calls harmless, and a failure, such as a missing
			// message table, is only logged.
			db.execSQL(String.format("create index if not exists index_message_sessionId_time on %s(sessionId,time);", "message"));
		} catch (Exception e) {
			UcsLogger.logError("DataHelper", "createIndexMessageSessionIdTime err:" + e.getMessage());
			e.printStackTrace();
		}

		UcsLogger.logInfo("DataHelper", "createIndexMessageSessionIdTime end");

	}

	/**
	 * 创建消息id 的索引
	 */
	public static void createMsgIdIndex(SQLiteDatabase db){
		UcsLogger.logInfo("DataHelper", "createIndexMessageMsgId begin");
		if(db == null) {
			return;
		}
		try {
			// Indexes the message table's msgid column so lookups by message id avoid a full table
			// scan; also idempotent.
			db.execSQL(String.format("create index if not exists index_message_msgId on %s(msgid);", "message"));
		} catch (Exception e) {
			UcsLogger.logError("DataHelper", "createIndexMessageMsgId err:" + e.getMessage());
			e.printStackTrace();
		}

		UcsLogger.logInfo("DataHelper", "createIndexMessageMsgId end");
	}

	/**
	 * 创建FindMe消息id 的索引
	 */
	private static void createFindMeMsgIdIndex(SQLiteDatabase db){
		// Private and called only from onCreate, after findme_message_table is created in the same
		// transaction.
		FileUtil.getInstance().appendLog(logDir, "createIndexFindMeMessageMsgId begin");
		if(db == null) {
			return;
		}
		try {
			// Index on findme_message_table(msgid); "if not exists" lets it run again without
			// error.
			String sql = "create index if not exists index_findme_message_msgId on findme_message_table(msgid);";
			db.execSQL(sql);
		} catch (Exception e) {
			FileUtil.getInstance().appendLog(logDir, "createIndexFindMeMessageMsgId err:" + e.getMessage());
			e.printStackTrace();
		}

		FileUtil.getInstance().appendLog(logDir, "createIndexFindMeMessageMsgId end");
	}

	/**
	 * 创建FindMe会话id 的索引
	 */
	private static void createFindMeSessionIdIndex(SQLiteDatabase db){
		FileUtil.getInstance().appendLog(logDir, "createIndexFindMeMessageSessionIdTime begin");
		if(db == null) {
			return;
		}
		try {
            // Index on findme_message_table(sessionId) for lookups by session.
            String sql = "create index if not exists index_findme_message_sessionId on findme_message_table(sessionId);";
            db.execSQL(sql);
		} catch (Exception e) {
			FileUtil.getInstance().appendLog(logDir, "createIndexFindMeMessageSessionIdTime err:" + e.getMessage());
			e.printStackTrace();
		}

		FileUtil.getInstance().appendLog(logDir, "createIndexFindMeMessageSessionIdTime end");
	}

}
