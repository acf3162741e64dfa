/*
 * Holds shared string constants (separators, URI schemes, file extensions, regex patterns, bundle
 * and preference keys, format strings) and a few static text helpers. The helpers do not call each
 * other, except that getEnterKeyString builds and caches its value through unicode2String.
 * getUniqueStrId shares a class-wide counter that is updated under the class lock. getFileSource
 * reads localized strings through MainService.appContext, so that context must be set before it is
 * called. The other helpers depend only on their arguments, Android's TextUtils and, for
 * isVideoFile, the file system.
 */
package com.talletia.softda.sdk.util;

import android.text.TextUtils;

import com.talletia.softda.R;
import com.talletia.softda.MainService;

import java.io.File;
import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
    public static final String EDIT_IMAGE_FILE_NAME = "iCenterImageTemp/";
    public static final String MOA_QR_CODE_STRING_START = "moa://";
    public static final String ICENTER_APP_NAME = "icenter";
    public static final String ICENTER_APP_SUBCONTRACTOR = "subcontractor";
    public static final String ICENTER_APP_CT_YUN = "ctyun";
    public static final String CHAT_TAG = "ChatTag";
    public static final String CHAT_TYPE = "ChatType";
    /**
     * Has three groups: a local part and a domain of letters, digits, underscore, hyphen or dot,
     * then a final dot with one or more letters. It has no ^ or $ anchors, so a search can match
     * inside longer text.
     */
    public static final String EMAIL_PATTERN = "([a-zA-Z0-9_\\-\\.]+)@([a-zA-Z0-9_\\-\\.]+)(\\.[a-zA-Z]{1,})";
    public static final String DES_KEY = "DES_KEY_PLACEHOLDER";
    public static final String STR_EMPTY = "";
    public final static String STR_PERCENT = "%";
    public static final String STR_COMMA = ",";
    public static final String STR_ONE = "1";
    public static final String STR_TIME_SPLIT = ":";
    public static final String STR_HORIZONTAL_STROKE = "-";
    public static final String STR_SMS_TO = "smsto:";
    public static final String STR_MAILTO = "mailto:";
    public static final String STR_MAIL_TO = "mailto:";
    public static final String STR_TEL = "tel:";
    public static final String STR_TEL_TO = "tel:";
    public static final String STR_EQUAL = "=";
    public final static String STR_TIME_ZERO = "0";
    /**
     * Evaluates to "0:", the zero-minute prefix built from STR_TIME_ZERO and STR_TIME_SPLIT.
     */
    public final static String STR_TIME_ZERO_MIN = STR_TIME_ZERO + STR_TIME_SPLIT;

    public final static String STR_MILLIN_SEC = "ms";
    /**
     * 秒的连接符
     */
    public final static String STR_TIME_ZERO_SEC = "00";
    public final static String STR_POINT = ".";
    public static final String STR_WORD = ";word=";
    public static final String STR_SOURCE = ";source=";
    public static final String MIUI_LAYOUT = "android.view.MiuiWindowManager$LayoutParams";
    public static final String STR_MIUI_FLAG = "setExtraFlags";
    public static final String MIUI_BAR_MODE = "EXTRA_FLAG_STATUS_BAR_DARK_MODE";
    public static final String STR_MEIZU_FLAG = "meizuFlags";
    public static final String MEIZU_BAR_MODE = "MEIZU_FLAG_DARK_STATUS_BAR_ICON";
    public static final String STR_MIUI_PROP = "build.prop";
    //ro.miui.ui.version.code
    public static final String KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code";
    public static final String STR_ROW_UP = "↑";

    //Flyme版本号
    public static final String STR_Flyme = "Flyme";
    //Flyme校验正则
    public static final String STR_Flyme_REGEX = "^[4-9]\\.(\\d+\\.)+\\S*";
    public static final String STR_URI = "uri";
    public static final String STR_VIEW = "view";

    /**
     * 圆括号组括号
     */
    public static final String STR_BRACKET_LEFT = "(";
    public static final String STR_BRACKET_RIGHT = ")";
    /**
     * 方括号组括号
     */
    public static final String STR_BIG_BRACKET_LEFT = "[";
    public static final String STR_BIG_BRACKET_RIGHT = "]";
    /**
     * 空格
     */
    public static final String STR_CMD_SPLIT = " ";
    public static final String STR_AMP = "&";
    public static final String STR_QUESTION_MARK = "?";
    /**
     * 分隔符（ ~ ）
     */
    public static final String STR_CHONG = " ~ ";
    public static final String STR_ADD_ONE = " +1";

    public static final String STR_SLASH = "/";
    public static final String STR_MOSAIC = ";mosaic=";
    public static final String STR_BRUSH = ";brush=";
    public static final String STR_CUT = ";cut=";
    public static final String STR_OK = "OK";
    public static final String CMD_ON = "1";    //宏定义开关

    /**
     * 顿号
     */
    public static final String STR_TON = "、";
    public static final String STR_YEAR_CH = "年";

    public static final String STR_BACK_SLASH = "\\";
    public static final String STR_WMARK = "wmark=";
    public static final String STR_MLANG = "mlang=";
    public static final String STR_VT = "vt";
    public static final String STR_CH = "zh";
    public static final String STR_EN = "en";
    public static final String ISSILENTPLAY = "isSilentPlay";

    public static final String CMD_AT = "@";
    public static final String CMD_RESET_LOG = "moamoa16";
    public static final String CMD_RESET_FILE_TRANS_FLASH = "moamoa15";
    public static final String CMD_RESET_COMPRESS_TYPE = "moamoa14";
    public static final String CMD_VIEW_IMAGE_DIM = "moamoa13";
    public static final String CMD_AUTO_SEND_TXT_MSG = "moasendtxtmsg";
    public static final String CMD_COPY_DB = "moamoa12";
    public static final String CMD_PCM = "resetUCSPPCM";
    public static final String CMD_RESET_CS = "resetcs";
    public static final String CMD_CHECK_SBC_ENV = "cmd_checksbcenv";
    public static final String CMD_CHECK_SBC_ENV_ALL = "cmd_checksbcenv all";
    public static final String CMD_GET_LOG_ALL_TIME = "moagetlogtime";
    public static final String CMD_GET_LOG_LEVEL = "getllv";
    public static final String CMD_SET_LOG_LEVEL = "resetllv";
    public static final String CMD_OFF = "0";    //宏关闭

    public static final String CHAR_SET_UTF_8 = "UTF-8";

    //引号
    public static final String STR_SECOND = "\"";
    public static final String STR_MIN = "'";
    public static final String STR_LESS_SIGN = "<";
    public static final String STR_GREATER_SIGN = ">";
    //横线
    public static final String STR_BOTTOM_LINE = "_";
    //冒号
    public static final String STR_COLON = ":";

    public static final String STR_VERTICAL_LINE = "|";
    /**
     * This is the regex-escaped form of STR_VERTICAL_LINE, for use with String.split. A bare "|"
     * is regex alternation of two empty patterns and would split the text between every character.
     */
    public static final String STR_NAME_SPLIT = "\\|";

    public static final String STR_FALSE = "false";
    public static final String STR_TRUE = "true";
    public static final String STR_STAR = "*";
    /**
     * This is the escaped form of STR_STAR for String.split. A bare "*" is a dangling quantifier
     * and makes split throw PatternSyntaxException.
     */
    public static final String STR_STAR_SPLIT = "\\*";
    public static final String STR_WIKI_PAGE = "wiki/page";
    public static final String STR_NAME = "name";
    public static final String STR_NAME_EN = "name_en";
    public static final String STR_SWF = ".swf";
    public static final String STR_OGG = ".ogg";
    public static final String STR_MP4 = ".mp4";
    public static final String STR_AVI = ".avi";
    public static final String STR_3GP = ".3gp";
    public static final String STR_WMV = ".wmv";
    public static final String STR_VOB = ".vob";
    public static final String STR_FLV = ".flv";
    /**
     * 点号
     */
    public static final int CH_DOT = '.';

    public static final String STR_PUBACC = "/mpp_fs/MsgView";

    public static final String STR_ZIP = ".zip";

    public static final String STR_SEMICOLON = ";";

    public static final String IM_LINK_MSG = "linkMsg";
    public static final String IM_MESSAGE = "ImMessage";
    public static final String MSG_COLLECTION_PART_USE_ID = "_part_";
    public static final String MSG_COLLECTION_CONVERT_USE_ID = "avconv";
    public static final String MSG_COLLECTION_TRANS_USE_ID = "_trans_";
    public static final String SYSTEM_CONVERT_TO_TXT_SESSION_URI = "SystemConvertToTxtSessionURI";
    public static final String SYSTEM_TRANSLATE_SESSION_URI = "SystemTranslateSessionURI";
    /**
     * 支持http和https的正则表达式
     */
    public static final String NET_PATTERN_HTTP = "(([hH][tT]{2}[pP]://|[wW]{3}\\.)?(([-A-Za-z0-9_]+\\.)+[a-zA-Z]{2,})(:[0-9]{1,5})?(/[-A-Za-z0-9+&#/%?=~_!:,\\.;@()]*)?)|(([hH][tT]{2}[pP]://)?[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}(:[0-9]{1,5})?(/[-A-Za-z0-9+&#/%?=~_!:,\\.;@()]*)?)";
    public static final String NET_PATTERN_HTTPS = "(([hH][tT]{2}[pP][sS]://)(([-A-Za-z0-9_]+\\.)+[a-zA-Z]{2,})(:[0-9]{1,5})?(/[-A-Za-z0-9+&#/%?=~_!:,\\.;@()]*)?)|(([hH][tT]{2}[pP][sS]://)[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}(:[0-9]{1,5})?(/[-A-Za-z0-9+&#/%?=~_!:,\\.;@()]*)?)";
    /**
     * Matches 5–20 digits, optionally followed by "*" and 1–6 more digits, e.g. "12345678*123".
     */
    public static final String NUMBER_PATTERN = "\\d{5,20}(\\*\\d{1,6})?";
    public static final String STR_HTTP_PREFIX = "http://";
    public static final String STR_FILE_START = "file://";
    public static final String STR_HTTPS_PREFIX = "https://";
    public static final String STR_JIN = "#";
    public static final String STR_SENDER_URI = ";senderUri=";
    public static final String STR_CAHT_URI = ";chatUri=";
    public static final String STR_SENDER_NAME = ";senderName=";
    /**
     * 英文名称
     */
    public static final String STR_SENDER_NAME_EN = ";senderNameEn=";
    public static final String STR_CAHT_NAME = ";chatName=";
    public static final String STR_MSG_ID = ";msgid=";
    public static final String STR_ENTER = "\r\n";
    public static final String STR_NEXT_LINE = "\n";

    public final static String STR_ICENTER = "iCenter";
    /**
     * yuv
     */
    public final static String STR_YUV = ".yuv";
    /**
     * 图片
     */
    public final static String STR_GIF = ".gif";
    public final static String STR_GIF_SUFFIX = ".gif";
    public final static String STR_MOA_ENCRYPT_SUFFIX = "enc";
    public final static String STR_ENCRYPT_SUFFIX = "_enc";
    public final static String STR_GIT_ENC = "gif_enc";
    public final static String STR_SMALL_PIC_SUFFIX = "_s";
    public final static String STR_JPG = ".jpg";
    public final static String STR_JPEG = ".jpeg";
    public final static String STR_PNG = ".png";
    public final static String STR_FAVORITE_VIDEO_STAT = "5_";
    public static final String KEY_TRACE_MSG_ID = "msgid=";
    public static final String KEY_TRACE_MSG_TYPE = "msgType=";
    public static final String KEY_TRACE_MSG_TIME = "msgTime=";
    public static final String KEY_TRACE_MSG_BODY = "msgBody=";
    public static final String FORWARD = "forward";
    public static final String JUMP_FROM = "jumpFrom";
    public static final String TIME = "time";
    public static final String FIRST_MSG_ID = "firstMsgId";
    public static final String CURRENT_MSG_ID = "currentMsgId";
    public static final String SELECTED_VIDEOS = "selectedVideos";
    public static final String TAG_IMAGE_VIEW = "NewImageViewActivity";
    public static final String EDIT_IAMGE_INFO_LIST = "editImageInfoList";

    public static final String EDIT_IAMGE_MOSAIC = "editImageMosaic";
    public static final String EDIT_IAMGE_DOODLE = "editImageDoodle";
    public static final String EDIT_IAMGE_CLIP = "editImageClip";
    public static final String EDIT_IAMGE_TEXT = "editImageText";

    public static final String EDIT_BEFORE_PATH_URI = "editBeforeImgUri";
    public static final String EDIT_LATER_PATH_URI = "editLaterImgUri";
    public static final String EDIT_BEFORE_PATH_ARRAY = "mEditBeforeImagePathArray";
    public static final String EDIT_LATER_PATH_ARRAY = "mEditLaterImagePathArray";

    public static final String TAG_SESSION_FRAGMENT = "SessionFragment";
    public static final String TAG_WE_CONTACT_FRAGMENT = "WeContactFragment";
    public static final String OPEN_CAMERA = "openCamera";
    public static final String CHAT_TYPE_OF_SELECTIMG = "chatType";
    public static final String SELECTED_IMGS = "selectedImgs";
    public static final String CHOSE_IMAGE = "image";
    public static final String CHOSE_IMAGE_LIST = "imgList";
    public static final String IS_FROM_SEARCH = "isFromSearch";

    public static final String IS_JUMP_TO_MAIN_WHEN_BACK = "isJumpToMainWhenBack";
    public static final String PARENT_MSG_ID = "parentMsgId";
    public static final String PARENT_MSG_CHAT_ROOM_URI = "parentMsgChatRoomUri";

    public static final String DIALOGUE_URI = "DialogueURI";
    public static final String GROUP_URI = "groupUri";
    public static final String DISPLAY_NAME = "displayName";
    public static final String SPACE_ID = "spaceId";


    /**
     * KEY_CONF_ADDRESS_SETTING
     * KEY_CONF_SIP_SETTING
     * 会议地址设置、sip号码设置
     */
    public static final String KEY_CONF_ADDRESS_SETTING = "key_conf_address_setting";
    public static final String KEY_CONF_SIP_SETTING = "key_conf_sip_setting";

    public static final String PORTRAIT_SQUARE = "_square";

    public static final String ICON_DEFAULT_HEADER = "icon_default_header_640_360.yuv";

    public static final String DRAWABLE_DIR = "drawable";


    public static final String IMG_JPEG = "jpeg";
    public static final String VERSION_FLAG = "_v";
    public static final String IS_FROM_CHAT_FILES = "isFromChatFiles";
    public static final String SELECTED_LOCAL_FILES = "SELECTED_LOCAL_FILES";
    public static final String SELECTED_LOCAL_FILES_SIZE = "SELECTED_LOCAL_FILES_SIZE";
    public static final String SELECTED_LOCAL_FILES_COUNT = "SELECTED_LOCAL_FILES_COUNT";
    public static final String FROM_ACITIVITY = "fromActivity";
    //公众号
    public static final String PUB_ACC = "PUB_ACC";
    public static final String PUB_ACC_ID = "PUB_ACC_ID";
    /**
     * Matches digits only. Because of "*" it also matches the empty string.
     */
    public static final String TOP_TIME_REGEX = "^[0-9]*$";

    /***************************android获取分辨率的宏定义*********************************/
    public static final String VIDEO_RESOLUTION = "video_resolution";

    /**
     * String.format templates that zero-pad minutes and seconds by choosing the template, e.g.
     * FORMAT_1 with 7 gives "0:07", and FORMAT_4 with 3 and 5 gives "03:05".
     */
    public static final String VIDEO_DURATION_FORMAT_0 = "0:%d";
    public static final String VIDEO_DURATION_FORMAT_1 = "0:0%d";
    public static final String VIDEO_DURATION_FORMAT_2 = "00:%d";
    public static final String VIDEO_DURATION_FORMAT_3 = "00:0%d";
    public static final String VIDEO_DURATION_FORMAT_4 = "0%d:0%d";
    public static final String VIDEO_DURATION_FORMAT_5 = "0%d:%d";
    public static final String VIDEO_DURATION_FORMAT_6 = "%d:0%d";
    public static final String VIDEO_DURATION_FORMAT_7 = "%d:%d";

    public static final String STR_CH_NAME_PREFIX = "zh=";
    public static final String STR_EN_NAME_PREFIX = "en=";
    public static final String STR_ETEAM_EN = "eTeam";
    public static final String STR_ETEAM_CH = "翼企办公";
    public static final String STR_MORE_THAN_99 = "99+";
    public static final String STR_FORMAT_A_Z = "[A-Z]";
    public static final String STR_FORMAT_A_9 = "[a-zA-Z0-9]";
    public static final String FOLLOW_SYSTEM_LANGUAGE_EN = "Follow iCenter Language";
    public static final String FOLLOW_SYSTEM_TAG_LAN_EN = "English";
    public static final String FOLLOW_SYSTEM_TAG_LAN_ZH = "Simplified Chinese";
    public static final String RED_COLOR = "#F46262";
    public static final String DEFAULT_ID_FOR_GROUP_LOGO = "00000000";
    //重新加入会议时间设置，会议号设置，是否静音设置，是否打开摄像头设置
    public static final String JOIN_MEETING_NUMBER_AND_TIME = "join_meeting_number_and_time";
    public static final String JOIN_MEETING_AUTO_OPEN_CAMERA = "join_meeting_auto_open_CAMERA_new";
    public static final String JOIN_MEETING_AUTO_OPEN_MIC = "join_meeting_auto_open_mic_new";

    /**
     * Stays null until the first getEnterKeyString call fills it. After that it is reused.
     */
    private static String enterKeyString = null;
    /**
     * Shared sequence counter for getUniqueStrId. It is read and incremented only inside the
     * synchronized block on StringUtils.class.
     */
    private volatile static Integer idSeq = 0;

    /**
     * Appends a three-hex-digit sequence number to TimeUtil's time string. IDs therefore differ
     * for up to 4096 calls that get the same time string.
     */
    public static String getUniqueStrId() {
        String timeStr = com.talletia.softda.sdk.util.TimeUtil.getCompleteTimeStr1();
        //对4096取模，序号保持在3位16进制以内（最大0xFFF）
        synchronized (StringUtils.class) {
            // With idSeq at 4097, 4097 % 4096 = 1 is formatted by %03x as "001". The value 4095
            // gives "fff", so the suffix is always exactly three characters while the counter is
            // non-negative. The increment and the format share the lock so two threads cannot take
            // the same number.
            return String.format("%s%03x", timeStr, (idSeq++) % 4096);
        }
    }

    /**
     * Maps an origin code to a localized label: 1 and 2 are the Windows PC and web strings, 3 and
     * 4 Linux PC and web, 5 Android, 6 iPhone, 7 iPad, 8 cloud.
     */
    public static String getFileSource(int origin) {
        String source;
        switch (origin) {
            case 1:
                source = MainService.appContext.getResources().getString(R.string.str_file_origin_widows_pc);
                break;
            case 2:
                source = MainService.appContext.getResources().getString(R.string.str_file_origin_widows_web);
                break;
            case 3:
                source = MainService.appContext.getResources().getString(R.string.str_file_origin_linux_pc);
                break;
            case 4:
                source = MainService.appContext.getResources().getString(R.string.str_file_origin_linux_web);
                break;
            case 5:
                source = MainService.appContext.getResources().getString(R.string.str_file_origin_android);
                break;
            case 6:
                source = MainService.appContext.getResources().getString(R.string.str_file_origin_iphone);
                break;
            case 7:
                source = MainService.appContext.getResources().getString(R.string.str_file_origin_ipad);
                break;
            case 8:
                source = MainService.appContext.getResources().getString(R.string.str_file_origin_cloud);
                break;
            // Any code outside 1–8, including 0 and negative values, falls back to the same label
            // as code 1.
            default:
                source = MainService.appContext.getResources().getString(R.string.str_file_origin_widows_pc);
                break;
        }
        return source;
    }

    /**
     * Returns true only when the path points to an existing file whose name ends, ignoring case,
     * in one of the eight video extension constants. A null path, or a path that does not exist,
     * returns false.
     */
    public static boolean isVideoFile(String path) {
        if (path == null) {
            return false;
        }
        if (path.startsWith(STR_FILE_START)) {
            path = path.substring(7);
        }

        // The existence check runs on the path before it is lowercased. On a case-sensitive file
        // system, checking the lowercased path could miss files such as "Movie.MP4".
        File f = new File(path);
        if (!f.exists()) {
            return false;
        }
        // Lowercasing happens only for the extension test, so "CLIP.AVI" matches STR_AVI.
        path = path.toLowerCase();
        return path.endsWith(STR_MP4) || path.endsWith(STR_AVI) || path.endsWith(STR_WMV) || path.endsWith(STR_3GP)
                || path.endsWith(STR_VOB) | path.endsWith(STR_FLV) || path.endsWith(STR_OGG) || path.endsWith(STR_SWF);
    }

    /**
     * Delegates to TextUtils.isEmpty, which is true for both null and a zero-length string.
     */
    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    /**
     * Masks a value for logging and appends "_" plus the original length. A null input returns
     * null.
     */
    public static String shieldWithStar(String log) {
        int len = 0;
        String logN = null;
        if (log != null) {
            len = log.length();
            String tempStr = STR_STAR;

            // Lengths above 6 keep the first and last three characters, e.g. "1234567890" gives
            // "123*890_10". Lengths 4–6 drop the first three, e.g. "abcde" gives "*de_5". Lengths
            // 2–3 keep only the last character, e.g. "ab" gives "*b_2". Length 0 or 1 leaves just
            // "*", e.g. "" gives "*_0".
            if (len > 6) {
                tempStr = log.substring(0, 3) + STR_STAR + log.substring(len - 3);
            } else if (len > 3) {
                tempStr = STR_STAR + log.substring(3);
            } else if (len > 1) {
                tempStr = STR_STAR + log.substring(len - 1);
            }
            log = tempStr;
            // The suffix uses len, which was captured before log was replaced by the masked text.
            logN = new StringBuilder().append(log).append("_").append(len).toString();
        }
        return logN;
    }

    /**
     * Builds the line-feed character once and caches it. The check is not synchronized, so
     * concurrent first calls may each compute the same value.
     */
    public static String getEnterKeyString() {
        if (TextUtils.isEmpty(enterKeyString)) {
            enterKeyString = unicode2String("\\ua");
        }
        return enterKeyString;
    }

    public static String unicode2String(String unicodeStr) {
        StringBuffer sb = new StringBuffer();
        String[] hex = unicodeStr.split("\\\\u");

        for (int i = 1; i < hex.length; i++) {
            // Each piece must be pure hex. A piece with trailing text, such as "41x", or an empty
            // piece from two adjacent escapes, throws NumberFormatException.
            int data = Integer.parseInt(hex[i], 16);
            sb.append((char) data);
        }
        return sb.toString();
    }

    /**
     * Returns a prefix of str that fits within length UTF-8 bytes. A null str or a non-positive
     * length gives "", and a length that covers all the bytes returns str itself.
     */
    public static String leftStr(String str, int length) {
        String result = "";
        if (str != null && length > 0) {
            Charset defaultCharset = Charset.forName("utf-8");
            byte[] bytesUtf8 = str.getBytes(defaultCharset);
            // Comparing against the byte count, not the char count, means a string of 3 Chinese
            // characters (9 bytes) is returned whole only for a length of 9 or more.
            if (length >= bytesUtf8.length) {
                result = str;
            } else {
                int i = 0;
                // Tries cut points end = length, length-1, … length-5. For each one it decodes the
                // last 1–6 bytes before the cut, and accepts the cut when that decoded text
                // appears in str. A cut inside a multi-byte character decodes to U+FFFD, which str
                // normally lacks, so that cut is skipped.
                for (; i < 6; i++) {
                    int end = length - i;
                    for (int j = 1; j <= 6; j++) {
                        // Example: "a中" is bytes 61 E4 B8 AD and length is 2. At end=2, byte E4
                        // alone and bytes 61 E4 both decode with U+FFFD and are not found. At
                        // end=1, byte 61 decodes to "a", which is found, so the result is "a". For
                        // plain ASCII, the first probe always succeeds, e.g. "hello" with length 3
                        // gives "hel".
                        if (end - j >= 0 && str.contains(new String(bytesUtf8, end - j, j, defaultCharset))) {
                            result = new String(bytesUtf8, 0, end, defaultCharset);
                            return result;
                        }
                    }
                }
                // Reached only when no probe matched. It decodes the first length-1 bytes.
                result = new String(bytesUtf8, 0, length - 1, defaultCharset);
            }
        }
        return result;
    }

    public static boolean isIpV4(String varible) {
        try {
            // Octet alternatives cover 0–9, 10–99, 100–199, 200–249 and 250–255, so a leading zero
            // never matches. The ^ and $ anchors make find() behave as a whole-string match.
            String regex = "^((\\d|[1-9]\\d|1\\d\\d|2[0-4]\\d|25[0-5]|[*])\\.){3}(\\d|[1-9]\\d|1\\d\\d|2[0-4]\\d|25[0-5]|[*])$";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(varible);
            return matcher.find();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Splits a "zh=…|en=…" display name into its Chinese and English halves and strips those
     * prefixes. For example, "zh=张三|en=Zhang San" gives ["张三", "Zhang San"]. A null argument
     * throws NullPointerException on the contains call.
     */
    public static String[] splitName(String targerName) {
        String nameArray[] = new String[2];
        // Without a "|", the two-slot array of nulls is returned unchanged. The null checks below
        // exist to skip those slots.
        if (targerName.contains(STR_VERTICAL_LINE)) {
            nameArray = targerName.split(STR_NAME_SPLIT);
        }
        // split drops trailing empty strings, so "abc|" yields a one-element array and the prefix
        // stripping is skipped. Input with more than two parts keeps all of them, and only the
        // first two are cleaned.
        if (nameArray.length >= 2) {
            if (nameArray[0] != null && nameArray[0].contains(STR_CH_NAME_PREFIX)) {
                // replace removes every occurrence of "zh=", not only a leading one. Likewise,
                // "en=" is removed anywhere in the second part.
                nameArray[0] = nameArray[0].replace(STR_CH_NAME_PREFIX, STR_EMPTY);
            }
            if (nameArray[1] != null && nameArray[1].contains(STR_EN_NAME_PREFIX)) {
                nameArray[1] = nameArray[1].replace(STR_EN_NAME_PREFIX, STR_EMPTY);
            }
        }

        return nameArray;
    }


}
