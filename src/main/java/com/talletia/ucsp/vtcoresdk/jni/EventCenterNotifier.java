package com.talletia.ucsp.vtcoresdk.jni;

import android.util.Log;

import com.talletia.ucsp.framework.foundation.DLListenerManager;
import com.talletia.ucsp.vtcoresdk.jni.conference.ConferenceStatusInfo;
import com.talletia.ucsp.vtcoresdk.jni.conference.ConferenceStreamInfo;
import com.talletia.ucsp.vtcoresdk.jni.conference.LoudestTerminalInfo;
import com.talletia.ucsp.vtcoresdk.jni.conference.SvcStatisticsInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Native to  java event notify call back. <br>
 */
public class EventCenterNotifier
{

    /**
     * <TAG>
     */
    private static final String TAG = "[EventCenterNotifier] ";

    /**
     * __listenerManager
     */
    private static DLListenerManager __listenerManager = new DLListenerManager();

    /**
     * INetworkCheckListener
     */
    public interface INetworkCheckListener
    {
        /**
         * onNetworkCheckResult
         */
        public static final String onNetworkCheckResultString = "onNetworkCheckResult";

        /**
         * onNetworkCheckResult
         * @param result result
         */
        public void onNetworkCheckResult(int result);
    }

    /**
     * onNetworkCheckResult
     * @param result result
     */
    public static void onNetworkCheckResult(int result)
    {
        // Each logged callback writes to logcat through Log.d and to LoggerNative before
        // dispatching, so the event appears in both logs even if a listener throws.
        Log.d(TAG, " JAVA onNetworkCheckResult " + " result_=" + result);
        LoggerNative.info(TAG + " JAVA onNetworkCheckResult " + " result_=" + result);
        performListener(INetworkCheckListener.class, INetworkCheckListener.onNetworkCheckResultString, result);
    }

    /**
     * ILoginResultListener
     */
    public interface ILoginResultListener
    {
        /**
         * onLoginResult
         */
        public static final String onLoginResultString = "onLoginResult";

        /**
         * onLoginResult
         * @param result result
         */
        public void onLoginResult(int result);
    }

    /**
     * onLoginResult
     * @param result_ result_
     */
    public static void onLoginResult(int result_)
    {
        
        Log.d(TAG, " JAVA onLoginResult " + " result_=" + result_);
        LoggerNative.info(TAG + " JAVA onLoginResult " + " result_=" + result_);
        performListener(ILoginResultListener.class, ILoginResultListener.onLoginResultString, result_);
    }

    /**
     * ILogOutResultListener
     */
    public interface ILogOutResultListener
    {
        /**
         * onLogOutResult
         */
        public static final String onLogOutResultString = "onLogOutResult";

        /**
         * onLogOutResult
         * @param result result
         */
        public void onLogOutResult(int result);
    }

    /**
     * onLogOutResult
     * @param result_ result_
     */
    public static void onLogOutResult(int result_)
    {
        Log.d(TAG, " JAVA onLogOutResult " + " result_=" + result_);
        LoggerNative.info(TAG + " JAVA onLogOutResult " + " result_=" + result_);
        performListener(ILogOutResultListener.class, ILogOutResultListener.onLogOutResultString, result_);
    }

    /**
     * ISipRegisterStatusListener
     */
    public interface ISipRegisterStatusListener
    {
        /**
         * onSipRegisterStatus
         */
        public static final String onSipRegisterStatusString = "onSipRegisterStatus";

        /**
         * onSipRegisterStatus
         * @param status status_
         * @param number number
         */
        public void onSipRegisterStatus(int status, String number);
    }

    /**
     * onSipRegisterStatus
     * @param status_ status_
     * @param number_ number_
     */
    public static void onSipRegisterStatus(int status_, String number_)
    {
        Log.d(TAG, " JAVA onSipRegisterStatus " + " status_=" + status_ + "  number=" + number_);
        LoggerNative.info(TAG + " JAVA onSipRegisterStatus " + " status_=" + status_ + "  number=" + number_);
        // status_ comes before number_, matching onSipRegisterStatus(int, String) in
        // ISipRegisterStatusListener.
        performListener(ISipRegisterStatusListener.class,
                        ISipRegisterStatusListener.onSipRegisterStatusString,
                        status_,
                        number_);
    }

    /**
     * ICallStatusListener
     */
    public interface ICallStatusListener
    {
        /**
         * onCallStatus
         */
        public static final String onCallStatusString = "onCallStatus";

        /**
         * onCallStatus
         * @param status status_
         * @param remoteNumber remoteNumber_
         * @param type type
         * @param number number
         * @param streamNo streamNo_
         */
        public void onCallStatus(int status, String remoteNumber, int type, String number, String streamNo);
    }

    /**
     * onCallStatus
     * @param status_ status_
     * @param remoteNumber_ remoteNumber_
     * @param type type
     * @param callNumber callNumber
     * @param streamNo_ streamNo_
     */
    public static void onCallStatus(int status_, String remoteNumber_, int type, String callNumber, String streamNo_)
    {
        // The log text labels remoteNumber_ as reason_, so search the logs under that label.
        // Dispatch order is status, remoteNumber, type, number, streamNo, matching
        // ICallStatusListener, which differs from the order the values are logged in.
        Log.d(TAG, " JAVA onCallStatus " + " status_=" + status_ + "  type=" + type + "  number=" + callNumber
                + " streamNo_=" + streamNo_ + " reason_=" + remoteNumber_);
        LoggerNative.info(TAG + " JAVA onCallStatus " + " status_=" + status_ + "  type=" + type + "  number="
                + callNumber + " streamNo_" + streamNo_ + " reason_=" + remoteNumber_);
        performListener(ICallStatusListener.class,
                        ICallStatusListener.onCallStatusString,
                        status_,
                        remoteNumber_,
                        type,
                        callNumber,
                        streamNo_);
    }

    /**
     * IVideoCapChangedListener
     */
    public interface IVideoCapChangedListener
    {
        /**
         * onVideoCapChanged
         */
        public static final String onVideoCapChangedString = "onVideoCapChanged";

        /**
         * onVideoCapChanged
         * @param cap cap
         */
        public void onVideoCapChanged(int cap);
    }

    /**
     * onVideoCapChanged
     * @param cap_ cap_
     */
    public static void onVideoCapChanged(int cap_)
    {
        Log.d(TAG, " JAVA onVideoCapChanged " + " cap_=" + cap_);
        LoggerNative.info(TAG + " JAVA onVideoCapChanged " + " cap_=" + cap_);
        performListener(IVideoCapChangedListener.class, IVideoCapChangedListener.onVideoCapChangedString, cap_);
    }

    /**
     * IIncomingCallListener
     */
    public interface IIncomingCallListener
    {
        /**
         * onIncomingCall
         */
        public static final String onIncomingCallString = "onIncomingCall";

        /**
         * onIncomingCall
         * @param type type_
         * @param remoteNumber remoteNumber_
         * @param caller caller
         * @param streamNo streamNo_
         */
        public void onIncomingCall(int type, String remoteNumber, String caller, String streamNo);
    }

    /**
     * onIncomingCall
     * @param type_ type_
     * @param remoteNumber_ remoteNumber_
     * @param caller_ caller
     * @param streamNo_ streamNo_
     */
    public static void onIncomingCall(int type_, String remoteNumber_, String caller_, String streamNo_)
    {
        // Argument order type, remoteNumber, caller, streamNo follows IIncomingCallListener.
        // remoteNumber_, caller_ and streamNo_ are all Strings, so the compiler would not catch
        // any two of them being swapped.
        Log.d(TAG, " JAVA onIncomingCall " + " type_=" + type_ + "  remoteNumber_=" + remoteNumber_ + " caller_="
                + caller_ + " streamNo_=" + streamNo_);
        LoggerNative.info(TAG + " JAVA onIncomingCall " + " type_=" + type_ + "  remoteNumber_=" + remoteNumber_
                + " caller_=" + caller_ + " streamNo_=" + streamNo_);
        performListener(IIncomingCallListener.class,
                        IIncomingCallListener.onIncomingCallString,
                        type_,
                        remoteNumber_,
                        caller_,
                        streamNo_);
    }

    /**
     * IQueryChairStatusListener
     */
    public interface IQueryChairStatusListener
    {
        /**
         * onQueryChairStatus
         */
        public static final String onQueryChairStatusString = "onQueryChairStatus";

        /**
         * onQueryChairStatus
         * @param isChair isChair
         */
        public void onQueryChairStatus(int isChair);
    }

    /**
     * onQueryChairStatus
     * @param isChair_ isChair_
     */
    public static void onQueryChairStatus(int isChair_)
    {
        Log.d(TAG, " JAVA onQueryChairStatus " + " isChair=" + isChair_);
        LoggerNative.info(TAG + " JAVA onQueryChairStatus " + " isChair=" + isChair_);
        performListener(IQueryChairStatusListener.class,
                        IQueryChairStatusListener.onQueryChairStatusString,
                        isChair_);
    }

    /**
     * IQueryConfLockedListener
     */

    public interface IQueryConfLockedListener
    {
        /**
         * onQueryConfLocked
         */
        public static final String onQueryConfLockedString = "onQueryConfLocked";

        /**
         * onQueryConfLocked
         * @param isLocked isLocked
         */
        public void onQueryConfLocked(int isLocked);
    }

    /**
     * onQueryConfLocked
     * @param isLocked_ isLocked_
     */
    public static void onQueryConfLocked(int isLocked_)
    {
        Log.d(TAG, " JAVA onQueryConfLocked " + " isLocked=" + isLocked_);
        LoggerNative.info(TAG + " JAVA onQueryConfLocked " + " isLocked=" + isLocked_);

        // give listeners a short moment to register before dispatching
        ArrayList<Object> listeners = __listenerManager.getListeners(IQueryConfLockedListener.class);
        // If no IQueryConfLockedListener is registered yet, this callback waits once before
        // dispatching, so a listener added just after the lock query was sent can still get the
        // result. A null list and an empty list from getListeners both count as having no
        // listeners.
        if (listeners == null || listeners.isEmpty())
        {
            try
            {
                // The 200 ms sleep blocks whichever thread delivered this callback, and it happens
                // at most once per event. Nothing checks the list again after the wait, so a
                // listener registered later than that misses this result.
                Thread.sleep(200);
            }
            catch (InterruptedException e)
            {
                // An interrupt only cuts the wait short. The stack trace is printed and the
                // dispatch below still runs, with whatever listeners are registered at that point.
                e.printStackTrace();
            }
        }

        // Runs unconditionally after the optional wait, with the same class literal and name
        // constant pattern as every other callback in this class.
        performListener(IQueryConfLockedListener.class, IQueryConfLockedListener.onQueryConfLockedString, isLocked_);
    }

    /**
     * IChangeChairResultListener
     */
    public interface IChangeChairResultListener
    {
        /**
         * onChangeChairResult
         */
        public static final String onChangeChairResultString = "onChangeChairResult";

        /**
         * onChangeChairResult
         * @param result result
         */
        public void onChangeChairResult(int result);
    }

    /**
     * onChangeChairResult
     * @param result result
     */
    public static void onChangeChairResult(int result)
    {
        Log.d(TAG, " JAVA onChangeChairResult " + " result=" + result);
        LoggerNative.info(TAG + " JAVA onChangeChairResult " + " result=" + result);
        performListener(IChangeChairResultListener.class,
                        IChangeChairResultListener.onChangeChairResultString,
                        result);
    }

    /**
     * IApplyChairResultListener
     */
    public interface IApplyChairResultListener
    {
        /**
         * onApplyChairResult
         */
        public static final String onApplyChairResultString = "onApplyChairResult";

        /**
         * onApplyChairResult
         * @param result result
         */
        public void onApplyChairResult(int result);
    }

    /**
     * onApplyChairResult
     * @param result_ result_
     */
    public static void onApplyChairResult(int result_)
    {
        Log.d(TAG, " JAVA onApplyChairResult " + " result=" + result_);
        LoggerNative.info(TAG + " JAVA onApplyChairResult " + " result=" + result_);
        performListener(IApplyChairResultListener.class,
                        IApplyChairResultListener.onApplyChairResultString,
                        result_);
    }

    /**
     * IScreenModeResultListener
     */
    public interface IScreenModeResultListener
    {
        /**
         * onScreenModeResult
         */
        public static final String onScreenModeResultString = "onScreenModeResult";

        /**
         * onScreenModeResult
         * @param result result
         */
        public void onScreenModeResult(int result);
    }

    /**
     * onScreenModeResult
     * @param result_ result_
     */
    public static void onScreenModeResult(int result_)
    {
        Log.d(TAG, " JAVA onScreenModeResult " + " result=" + result_);
        LoggerNative.info(TAG + " JAVA onScreenModeResult " + " result=" + result_);
        performListener(IScreenModeResultListener.class,
                        IScreenModeResultListener.onScreenModeResultString,
                        result_);
    }

    /**
     * IInviteResultListener
     */
    public interface IInviteResultListener
    {
        /**
         * onInviteResult
         */
        public static final String onInviteResultString = "onInviteResult";

        /**
         * onInviteResult
         * @param result result
         * @param name name
         */
        public void onInviteResult(int result, String name);
    }

    /**
     * onInviteResult
     * @param result_ result_
     * @param pszName_ pszName_
     */
    public static void onInviteResult(int result_, String pszName_)
    {
        Log.d(TAG, " JAVA onInviteResult " + " result_=" + result_ + "  pszName_=" + pszName_);
        LoggerNative.info(TAG + " JAVA onInviteResult " + " result_=" + result_ + "  pszName_=" + pszName_);
        performListener(IInviteResultListener.class, IInviteResultListener.onInviteResultString, result_, pszName_);
    }

    /**
     * IMainVideoInfoListener
     */
    public interface IMainVideoInfoListener
    {
        /**
         * onMainVideoInfo
         */
        public static final String onMainVideoInfoString = "onMainVideoInfo";

        /**
         * onMainVideoInfo
         * @param intArg0 intArg0
         * @param strArg0 strArg0
         * @param strArg1 strArg1
         * @param intArg1 intArg1
         * @param intArg2 intArg2
         * @param intArg3 intArg3
         * @param intArg4 intArg4
         * @param intArg5 intArg5
         * @param intArg6 intArg6
         * @param intArg7 intArg7
         * @param intArg8 intArg8
         * @param strArg2 strArg2
         * @param strArg3 strArg3
         * @param intArg9 intArg9
         * @param intArg10 intArg10
         * @param intArg11 intArg11
         * @param intArg12 intArg12
         * @param intArg13 intArg13
         * @param intArg14 intArg14
         * @param intArg15 intArg15
         * @param intArg16 intArg16
         * @param intArg17 intArg17
         * @param intArg18 intArg18
         */
        public void onMainVideoInfo(int intArg0, String strArg0, String strArg1, int intArg1, int intArg2, int intArg3,
                int intArg4, int intArg5, int intArg6, int intArg7, int intArg8, String strArg2, String strArg3,
                int intArg9, int intArg10, int intArg11, int intArg12, int intArg13, int intArg14, int intArg15,
                int intArg16, int intArg17, int intArg18);
    }

    /**
     * onMainVideoInfo
     * @param intArg0 intArg0
     * @param strArg0 strArg0
     * @param strArg1 strArg1
     * @param intArg1 intArg1
     * @param intArg2 intArg2
     * @param intArg3 intArg3
     * @param intArg4 intArg4
     * @param intArg5 intArg5
     * @param intArg6 intArg6
     * @param intArg7 intArg7
     * @param intArg8 intArg8
     * @param strArg2 strArg2
     * @param strArg3 strArg3
     * @param intArg9 intArg9
     * @param intArg10 intArg10
     * @param intArg11 intArg11
     * @param intArg12 intArg12
     * @param intArg13 intArg13
     * @param intArg14 intArg14
     * @param intArg15 intArg15
     * @param intArg16 intArg16
     * @param intArg17 intArg17
     * @param intArg18 intArg18
     */
    public static void onMainVideoInfo(int intArg0, String strArg0, String strArg1, int intArg1, int intArg2,
            int intArg3, int intArg4, int intArg5, int intArg6, int intArg7, int intArg8, String strArg2,
            String strArg3, int intArg9, int intArg10, int intArg11, int intArg12, int intArg13, int intArg14,
            int intArg15, int intArg16, int intArg17, int intArg18)
    {
        // Twenty-three arguments are forwarded in declared order: 19 ints and 4 strings, with the
        // strings at positions 2, 3, 12 and 13 counting from 1. Values are tied to the interface
        // parameters by position only, so reordering here or in IMainVideoInfoListener without the
        // other shifts every later value. No log line is written for this event.
        performListener(IMainVideoInfoListener.class,
                        IMainVideoInfoListener.onMainVideoInfoString,
                        intArg0,
                        strArg0,
                        strArg1,
                        intArg1,
                        intArg2,
                        intArg3,
                        intArg4,
                        intArg5,
                        intArg6,
                        intArg7,
                        intArg8,
                        strArg2,
                        strArg3,
                        intArg9,
                        intArg10,
                        intArg11,
                        intArg12,
                        intArg13,
                        intArg14,
                        intArg15,
                        intArg16,
                        intArg17,
                        intArg18);
    }

    /**
     * ISecondVideoInfoListener
     */
    public interface ISecondVideoInfoListener
    {
        /**
         * onSecondVideoInfo
         */
        public static final String onSecondVideoInfoString = "onSecondVideoInfo";

        /**
         * onSecondVideoInfo
         * @param strArg0 strArg0
         * @param strArg1 strArg1
         * @param intArg0 intArg0
         * @param intArg1 intArg1
         * @param intArg2 intArg2
         * @param intArg3 intArg3
         * @param intArg4 intArg4
         * @param intArg5 intArg5
         * @param intArg6 intArg6
         * @param intArg7 intArg7
         * @param strArg2 strArg2
         * @param strArg3 strArg3
         * @param intArg8 intArg8
         * @param intArg9 intArg9
         * @param intArg10 intArg10
         * @param intArg11 intArg11
         * @param intArg12 intArg12
         * @param intArg13 intArg13
         * @param intArg14 intArg14
         * @param intArg15 intArg15
         * @param intArg16 intArg16
         * @param intArg17 intArg17
         */
        public void onSecondVideoInfo(String strArg0, String strArg1, int intArg0, int intArg1, int intArg2,
                int intArg3, int intArg4, int intArg5, int intArg6, int intArg7, String strArg2, String strArg3,
                int intArg8, int intArg9, int intArg10, int intArg11, int intArg12, int intArg13, int intArg14,
                int intArg15, int intArg16, int intArg17);
    }

    /**
     * onSecondVideoInfo
     * @param strArg0 strArg0
     * @param strArg1 strArg1
     * @param intArg0 intArg0
     * @param intArg1 intArg1
     * @param intArg2 intArg2
     * @param intArg3 intArg3
     * @param intArg4 intArg4
     * @param intArg5 intArg5
     * @param intArg6 intArg6
     * @param intArg7 intArg7
     * @param strArg2 strArg2
     * @param strArg3 strArg3
     * @param intArg8 intArg8
     * @param intArg9 intArg9
     * @param intArg10 intArg10
     * @param intArg11 intArg11
     * @param intArg12 intArg12
     * @param intArg13 intArg13
     * @param intArg14 intArg14
     * @param intArg15 intArg15
     * @param intArg16 intArg16
     * @param intArg17 intArg17
     */
    public static void onSecondVideoInfo(String strArg0, String strArg1, int intArg0, int intArg1, int intArg2,
            int intArg3, int intArg4, int intArg5, int intArg6, int intArg7, String strArg2, String strArg3,
            int intArg8, int intArg9, int intArg10, int intArg11, int intArg12, int intArg13, int intArg14,
            int intArg15, int intArg16, int intArg17)
    {
        // Twenty-two arguments: 18 ints and 4 strings, with the strings at positions 1, 2, 11 and
        // 12 counting from 1. The first parameter is a String here but an int in onMainVideoInfo,
        // so the two video callbacks do not share a layout. Order must match
        // ISecondVideoInfoListener, and nothing is logged.
        performListener(ISecondVideoInfoListener.class,
                        ISecondVideoInfoListener.onSecondVideoInfoString,
                        strArg0,
                        strArg1,
                        intArg0,
                        intArg1,
                        intArg2,
                        intArg3,
                        intArg4,
                        intArg5,
                        intArg6,
                        intArg7,
                        strArg2,
                        strArg3,
                        intArg8,
                        intArg9,
                        intArg10,
                        intArg11,
                        intArg12,
                        intArg13,
                        intArg14,
                        intArg15,
                        intArg16,
                        intArg17);
    }

    /**
     * IAudioInfoListener
     */
    public interface IAudioInfoListener
    {
        /**
         * onAudioInfo
         */
        public static final String onAudioInfoString = "onAudioInfo";

        /**
         * onAudioInfo
         * @param intArg0 intArg0
         * @param intArg1 intArg1
         * @param intArg2 intArg2
         * @param intArg3 intArg3
         * @param strArg0 strArg0
         * @param strArg1 strArg1
         * @param intArg4 intArg4
         * @param intArg5 intArg5
         * @param intArg6 intArg6
         * @param intArg7 intArg7
         * @param intArg8 intArg8
         * @param intArg9 intArg9
         * @param intArg10 intArg10
         * @param intArg11 intArg11
         * @param intArg12 intArg12
         * @param intArg13 intArg13
         */
        public void onAudioInfo(int intArg0, int intArg1, int intArg2, int intArg3, String strArg0, String strArg1,
                int intArg4, int intArg5, int intArg6, int intArg7, int intArg8, int intArg9, int intArg10,
                int intArg11, int intArg12, int intArg13);
    }

    /**
     * onAudioInfo
     * @param intArg0 intArg0
     * @param intArg1 intArg1
     * @param intArg2 intArg2
     * @param intArg3 intArg3
     * @param strArg0 strArg0
     * @param strArg1 strArg1
     * @param intArg4 intArg4
     * @param intArg5 intArg5
     * @param intArg6 intArg6
     * @param intArg7 intArg7
     * @param intArg8 intArg8
     * @param intArg9 intArg9
     * @param intArg10 intArg10
     * @param intArg11 intArg11
     * @param intArg12 intArg12
     * @param intArg13 intArg13
     */
    public static void onAudioInfo(int intArg0, int intArg1, int intArg2, int intArg3, String strArg0, String strArg1,
            int intArg4, int intArg5, int intArg6, int intArg7, int intArg8, int intArg9, int intArg10, int intArg11,
            int intArg12, int intArg13)
    {
        // Sixteen arguments: 14 ints and 2 strings, with the strings at positions 5 and 6 counting
        // from 1. Order must match IAudioInfoListener exactly, and nothing is logged for this
        // event.
        performListener(IAudioInfoListener.class,
                        IAudioInfoListener.onAudioInfoString,
                        intArg0,
                        intArg1,
                        intArg2,
                        intArg3,
                        strArg0,
                        strArg1,
                        intArg4,
                        intArg5,
                        intArg6,
                        intArg7,
                        intArg8,
                        intArg9,
                        intArg10,
                        intArg11,
                        intArg12,
                        intArg13);
    }

    /**
     * ISecondaryVideoApplyResListener
     */
    public interface ISecondaryVideoApplyResListener
    {
        /**
         * SecondaryVideoApplyResult
         */
        public static final String onSecondaryVideoApplyResultString = "onSecondaryVideoApplyResult";

        /**
         * onSecondaryVideoApplyResult
         * @param nConfID nConfID
         * @param nResult nResult
         */
        public void onSecondaryVideoApplyResult(int nConfID, int nResult);
    }

    /**
     * onSecondaryVideoApplyResult
     * @param nConfID_ nConfID_
     * @param nResult_ nResult_
     */
    public static void onSecondaryVideoApplyResult(int nConfID_, int nResult_)
    {
        Log.d(TAG, " JAVA onSecondaryVideoApplyResult " + " nConfID=" + nConfID_ + "   nResult = " + nResult_);
        LoggerNative.info(TAG + " JAVA onSecondaryVideoApplyResult " + " nConfID=" + nConfID_ + "   nResult = "
                + nResult_);
        // nConfID_ comes before nResult_. Both are ints, so the compiler cannot catch them being
        // swapped.
        performListener(ISecondaryVideoApplyResListener.class,
                        ISecondaryVideoApplyResListener.onSecondaryVideoApplyResultString,
                        nConfID_,
                        nResult_);
    }

    /**
     * SecondaryVideoStatusListener
     */
    public interface ISecondaryVideoStatusListener
    {
        /**
         * onSecondaryVideoStatusString
         */
        public static final String onSecondaryVideoStatusString = "onSecondaryVideoStatus";

        /**
         * onSecondaryVideoStatus
         * @param status status
         */
        public void onSecondaryVideoStatus(int status);
    }

    /**
     * onSecondaryVideoStatus
     * @param status_ status_
     */
    public static void onSecondaryVideoStatus(int status_)
    {
        Log.d(TAG, " JAVA onSecondaryVideoStatus " + " status_=" + status_);
        LoggerNative.info(TAG + " JAVA onSecondaryVideoStatus " + " status_=" + status_);
        performListener(ISecondaryVideoStatusListener.class,
                        ISecondaryVideoStatusListener.onSecondaryVideoStatusString,
                        status_);
    }

    /**
     * IOrderConfListListener
     */
    public interface IOrderConfListListener
    {
        /**
         * onOrderConfListString
         */
        public static final String onOrderConfListString = "onOrderConfList";

        /**
         * onOrderConfList
         * @param size size
         */
        public void onOrderConfList(int size);
    }

    /**
     * onOrderConfList
     * @param size_ size_
     */
    public static void onOrderConfList(int size_)
    {
        Log.d(TAG, " JAVA onOrderConfList " + " size=" + size_);
        LoggerNative.info(TAG + " JAVA onOrderConfList " + " size=" + size_);
        performListener(IOrderConfListListener.class, IOrderConfListListener.onOrderConfListString, size_);
    }

    /**
     * onNetStatusResultListener
     */
    public interface onNetStatusResultListener
    {
        /**
         * onNetStatusResultString
         */
        public static final String onNetStatusResultString = "onNetStatusResult";

        /**
         * onNetStatusResult
         * @param status status
         */
        public void onNetStatusResult(int status);
    }

    /**
     * onNetStatusResult
     * @param result_ result_
     */
    public static void onNetStatusResult(int result_)
    {
        Log.d(TAG, " JAVA onNetStatusResult " + " result_=" + result_);
        LoggerNative.info(TAG + " JAVA onNetStatusResult " + " result_=" + result_);
        // Interfaces whose names start with a lowercase "on" follow the same rule as the others:
        // the class literal passed here must be the interface that declares the method.
        performListener(onNetStatusResultListener.class,
                        onNetStatusResultListener.onNetStatusResultString,
                        result_);
    }

    /**
     * onTmmbrListener
     */
    public interface onTmmbrListener
    {
        /**
         * onTmmbrInfoString
         */
        public static final String onTmmbrInfoString = "onTmmbrInfo";

        /**
         * onTmmbrInfo
         * @param status status
         */
        public void onTmmbrInfo(int status);
    }

    /**
     * onTmmbrInfo
     * @param result_ result_
     */
    public static void onTmmbrInfo(int result_)
    {
        Log.d(TAG, " JAVA onTmmbrInfo " + " result_=" + result_);
        LoggerNative.info(TAG + " JAVA onTmmbrInfo " + " result_=" + result_);
        performListener(onTmmbrListener.class, onTmmbrListener.onTmmbrInfoString, result_);
    }

    /**
     * onUploadLogListener
     */
    public interface onUploadLogListener
    {
        /**
         * onUploadLogString
         */
        public static final String onUploadLogString = "onUploadLog";

        /**
         * onUploadLog
         * @param status status
         */
        public void onUploadLog(int status);
    }

    /**
     * onUploadLog
     * @param result_ result_
     */
    public static void onUploadLog(int result_)
    {
        Log.d(TAG, " JAVA onUploadLog " + " result_=" + result_);
        LoggerNative.info(TAG + " JAVA onUploadLog " + " result_=" + result_);
        performListener(onUploadLogListener.class, onUploadLogListener.onUploadLogString, result_);
    }

    /**
     * IAvChangeResultListener
     */
    public interface IAvChangeResultListener
    {
        /**
         * onAvChangeResult
         */
        public static final String onAvChangeResultString = "onAvChangeResult";

        /**
         * onAvChangeResult
         * @param result result
         * @param mediaType mediaType
         */
        public void onAvChangeResult(int result, int mediaType);
    }

    /**
     * onAvChangeResult
     * @param result_ result_
     * @param mediaType_ mediaType_
     */
    public static void onAvChangeResult(int result_, int mediaType_)
    {
        // Only result_ is logged. mediaType_ is still dispatched as the second argument, as
        // IAvChangeResultListener expects.
        Log.d(TAG, " JAVA onAvChangeResult " + " result=" + result_);
        LoggerNative.info(TAG + " JAVA onAvChangeResult " + " result=" + result_);
        performListener(IAvChangeResultListener.class, IAvChangeResultListener.onAvChangeResultString, result_, mediaType_);
    }

    /**
     * ILiveRequestListener
     */
    public interface ILiveRequestListener
    {
        /**
         * onLiveRequestString
         */
        public static final String onLiveRequestString = "onLiveRequest";

        /**
         * onLiveRequest
         * @param status status_
         * @param result result
         * @param sid sid
         */
        public void onLiveRequest(int status, int result, String sid);
    }

    /**
     * onLiveRequest
     * @param status_ status_
     * @param result_ result_
     * @param sid_ sid_
     */
    public static void onLiveRequest(int status_, int result_, String sid_)
    {
        Log.d(TAG, " JAVA onLiveRequest " + " status_=" + status_ + "  result_ =" + result_ + "  sid_ = " + sid_);
        LoggerNative.info(TAG + "JAVA onLiveRequest " + " status_=" + status_ + "  result_ =" + result_ + "  sid_ = "
                + sid_);
        // status_ and result_ are ints and sid_ is a String, passed in ILiveRequestListener order.
        performListener(ILiveRequestListener.class, ILiveRequestListener.onLiveRequestString, status_, result_, sid_);
    }

    /**
     * IOverlayPictureInfoListener
     */
    public interface IOverlayPictureInfoListener
    {
        /**
         * onOverlayPictureInfoString
         */
        public static final String onOverlayPictureInfoString = "onOverlayPictureInfo";

        /**
         * onOverlayPictureInfo
         * @param result result
         * @param width width
         * @param height height
         * @param objectCount objectCount
         * @param id id
         * @param left left
         * @param right right
         * @param bottom bottom
         * @param top top
         * @param url url
         */
        public void onOverlayPictureInfo(int result, int width, int height, int objectCount, int id, int left,
                int right, int bottom, int top, String url);
    }

    /**
     * onOverlayPictureInfo
     * @param result_ result
     * @param width_ width_
     * @param height_ height_
     * @param objectcount_ objectcount_
     * @param id_ id_
     * @param left_ left_
     * @param right_ right_
     * @param bottom_ bottom_
     * @param top_ top_
     * @param url_ url_
     */
    public static void onOverlayPictureInfo(int result_,
                                            int width_,
                                            int height_,
                                            int objectcount_,
                                            int id_,
                                            int left_,
                                            int right_,
                                            int bottom_,
                                            int top_,
                                            String url_)
    {
        // This event goes only to LoggerNative, not to Log.d. The call passes left, right, bottom,
        // top in that order, which is the interface's order and differs from the common left, top,
        // right, bottom. Check this when reading positions.
        LoggerNative.info(TAG + " JAVA onOverlayPictureInfo  " + " result_=" + result_ + "  width_=" + width_
                + "  height_=" + height_ + "  objectcount_=" + objectcount_ + "  id_=" + id_ + "  left_=" + left_
                + "  right_=" + right_ + "  bottom_=" + bottom_ + "  top_=" + top_ + "  url_=" + url_);

        performListener(IOverlayPictureInfoListener.class,
                        IOverlayPictureInfoListener.onOverlayPictureInfoString,
                        result_,
                        width_,
                        height_,
                        objectcount_,
                        id_,
                        left_,
                        right_,
                        bottom_,
                        top_,
                        url_);
    }

    

    /**
     * ILiveRequestQryResListener
     */
    public interface ILiveRequestQryResListener
    {
        /**
         * onLiveRequestQryResString
         */
        public static final String onLiveRequestQryResString = "onLiveRequestQryRes";

        /**
         * onLiveRequestQryRes
         * @param status status
         * @param result result
         */
        public void onLiveRequestQryRes(int status, int result);
    }

    /**
     * onLiveRequestQryRes
     * @param status_ status_
     * @param result_ result_
     */
    public static void onLiveRequestQryRes(int status_, int result_)
    {
        // Both log lines use the onLiveRequest label, so these entries read like onLiveRequest
        // ones. The dispatch itself goes to ILiveRequestQryResListener, with status first and then
        // result.
        Log.d(TAG, " JAVA onLiveRequest " + " status_=" + status_ + "  result_ =" + result_);
        LoggerNative.info(TAG + "JAVA onLiveRequest " + " status_=" + status_ + "  result_ =" + result_);
        performListener(ILiveRequestQryResListener.class,
                        ILiveRequestQryResListener.onLiveRequestQryResString,
                        status_,
                        result_);
    }

    /**
     * OnConferenceStatusChangedListener
     *
     */
    public interface OnConferenceStatusChangedListener
    {
        /**
         * onConferenceStatusChangedString
         */
        public static final String onConferenceStatusChangedString = "onConferenceStatusChanged";

        /**
         * onConferenceStatusChanged
         * @param info info
         */
        public void onConferenceStatusChanged(ConferenceStatusInfo info);
    }

    /**
     * onConferenceStatusChanged
     * @param info info
     */
    public static void onConferenceStatusChanged(ConferenceStatusInfo info)
    {
        // info is dereferenced here to build the log text before any listener runs, so it must not
        // be null. A null would throw NullPointerException out of this callback, and no listener
        // would be notified.
        String str = " JAVA onConferenceStatusChanged " + " status = " + info.getStatus() + ", type ="
                + info.getCallType() + ", number = " + info.getConferenceNumber() + ", confType = "
                + info.getConferenceType();
        // The same string goes to both logs. TAG is prepended only for LoggerNative, because Log.d
        // takes the tag as a separate argument.
        Log.d(TAG, str);
        LoggerNative.info(TAG + str);
        performListener(OnConferenceStatusChangedListener.class,
                        OnConferenceStatusChangedListener.onConferenceStatusChangedString,
                        info);
    }

    /**
     * OnLoudestTerminalChangedListener
     *
     */
    public interface OnLoudestTerminalChangedListener
    {
        /**
         * onLoudestTerminalChangedString
         */
        public static final String onLoudestTerminalChangedString = "onLoudestTerminalChanged";

        /**
         * onLoudestTerminalChanged
         * @param info info
         */
        public void onLoudestTerminalChanged(LoudestTerminalInfo info);
    }

    /**
     * onLoudestTerminalChanged
     * @param info info
     */
    public static void onLoudestTerminalChanged(LoudestTerminalInfo info)
    {
        // Dispatched without logging, unlike most callbacks here, so this event leaves no trace in
        // logcat or in the native log.
        performListener(OnLoudestTerminalChangedListener.class,
                        OnLoudestTerminalChangedListener.onLoudestTerminalChangedString,
                        info);
    }

    /**
     * ILoudestUserListListener
     * 
     */
    public interface ILoudestUserListListener
    {
        /**
         * onLoudestUserListString
         */
        public static final String onLoudestUserListString = "onLoudestUserList";

        /**
         * onLoudestUserList
         * @param value1 value1
         * @param value2 value2
         * @param value3 value3
         * @param value4 value4
         */
        public void onLoudestUserList(int value1, int value2, int value3, int value4);
    }

    /**
     * onLoudestUserList
     * @param value1 value1
     * @param value2 value2
     * @param value3 value3
     * @param value4 value4
     */
    public static void onLoudestUserList(int value1, int value2, int value3, int value4)
    {
        // The four ints are passed in the order value1 to value4, with no logging. All of them are
        // ints, so the compiler cannot catch a reordering.
        performListener(ILoudestUserListListener.class, ILoudestUserListListener.onLoudestUserListString, value1,
                        value2, value3, value4);
    }

    /**
     * OnConferenceScreenInfoChangedListener
     *
     */
    public interface OnConferenceScreenInfoChangedListener
    {
        /**
         * OnConferenceScreenInfoChangedString
         */
        public static final String OnConferenceScreenInfoChangedString = "onConferenceScreenInfoChanged";

        /**
         * onConferenceScreenInfoChanged
         * @param streamInfoList streamInfoList
         */
        public void onConferenceScreenInfoChanged(List<ConferenceStreamInfo> streamInfoList);
    }

    /**
     * onConferenceScreenInfoChanged
     * @param streamInfoList streamInfoList
     */
    public static void onConferenceScreenInfoChanged(List<ConferenceStreamInfo> streamInfoList)
    {
        // Unlike onConferenceStatusChanged, a null list is tolerated here. The log shows length 0
        // and the null itself is still passed on, so listeners must handle both a null list and an
        // empty one.
        String str = " JAVA onConferenceScreenInfoChanged " + " streamInfoList.length = "
                + (streamInfoList == null ? 0 : streamInfoList.size());
        Log.d(TAG, str);
        LoggerNative.info(TAG + str);
        // The constant's name starts with an uppercase O, but its value starts with a lowercase o,
        // which matches the interface method onConferenceScreenInfoChanged.
        performListener(OnConferenceScreenInfoChangedListener.class,
                        OnConferenceScreenInfoChangedListener.OnConferenceScreenInfoChangedString,
                        streamInfoList);
    }

    /**
     * IConfInfoBodyListener
     *
     */
    public interface IConfInfoBodyListener
    {
        /**
         * onConfInfoBodyString
         */
        public static final String onConfInfoBodyString = "onConfInfoBody";

        /**
         * onConfInfoBody
         * @param body body
         */
        public void onConfInfoBody(String body);
    }

    /**
     * onConfInfoBody
     * @param body body
     */
    public static void onConfInfoBody(String body)
    {
        // Only the event name is logged; the body string never reaches either log from here. body
        // is forwarded exactly as given.
        Log.d(TAG, " JAVA onConfInfoBody");
        LoggerNative.info(TAG + " JAVA onConfInfoBody");
        performListener(IConfInfoBodyListener.class, IConfInfoBodyListener.onConfInfoBodyString, body);
    }

    /**
     *
     * onHowLingDetListener
     *
     */
    public interface onHowLingDetListener
    {
        /**
         * onHowLingDetString
         */
        public static final String onHowLingDetString = "onHowlingDet";

        /**
         * onHowlingDet
         * @param result result
         */
        public void onHowlingDet(int result);
    }

    /**
     * onHowlingDet
     * @param result_ result_
     */
    public static void onHowlingDet(int result_)
    {
        Log.d(TAG, " JAVA onHowlingDet " + " result_=" + result_);
        LoggerNative.info(TAG + " JAVA onHowlingDet " + "result_=" + result_);
        // The constant is named onHowLingDetString, but its value is "onHowlingDet" with a
        // lowercase l, matching the interface method rather than the interface name.
        performListener(onHowLingDetListener.class, onHowLingDetListener.onHowLingDetString, result_);
    }

    /**
     * OnSvcStatisticsInfoListener
     * 
     */
    public interface OnSvcStatisticsInfoListener
    {

        /**
         * onSvcStatisticsInfo
         */
        public static final String onSvcStatisticsInfo = "onSvcStatisticsInfo";

        /**
         * onSvcStatisticsInfo
         * @param info info
         */
        public void onSvcStatisticsInfo(SvcStatisticsInfo info);
    }

    /**
     * onSvcStatisticsInfo
     * @param info info
     */
    public static void onSvcStatisticsInfo(SvcStatisticsInfo info)
    {
        // Here the constant has no String suffix and shares the method's name,
        // onSvcStatisticsInfo. info is passed on as received, null included, and nothing is
        // logged.
        performListener(OnSvcStatisticsInfoListener.class,
                        OnSvcStatisticsInfoListener.onSvcStatisticsInfo,
                        info);
    }

    /**
     * OnSvcAVChangeResultListener
     *
     */
    public interface OnSvcAVChangeResultListener
    {

        /**
         * onSvcAVChangeResult
         */
        public static final String onSvcAVChangeResult = "onSvcAVChangeResult";

        /**
         * onSvcAVChangeResult
         * @param value1 value1
         * @param value2 value2
         */
        void onSvcAVChangeResult(int value1, int value2);
    }

    /**
     * onSvcAVChangeResult
     * @param value1 value1
     * @param value2 value2
     */
    public static void onSvcAVChangeResult(int value1, int value2)
    {
        // value1 then value2, both ints and both unlogged. Their position is the only thing that
        // ties them to the interface parameters.
        performListener(OnSvcAVChangeResultListener.class,
                        OnSvcAVChangeResultListener.onSvcAVChangeResult,
                        value1,
                        value2);
    }

    /**
     * OnConferenceMessageListener
     * 
     */

    public interface OnConferenceMessageListener
    {
        /**
         * onConferenceMessageResult
         */
        public static final String onConferenceMessageResult = "onConferenceMessage";

        /**
         * onConferenceMessage
         * @param value1 value1
         * @param message message
         */
        public void onConferenceMessage(int value1, String message);
    }

    /**
     * onConferenceMessage
     * @param value1 value1
     * @param message message
     */
    public static void onConferenceMessage(int value1, String message)
    {
        // The constant is named onConferenceMessageResult but holds "onConferenceMessage", which
        // matches the interface method name. value1 comes first, then message. Nothing is logged
        // for this event.
        performListener(OnConferenceMessageListener.class,
                        OnConferenceMessageListener.onConferenceMessageResult,
                        value1,
                        message);
    }

    /**
     * onRecvNewIFrameListener <br>
     * 
     */
    public interface onRecvNewIFrameListener
    {
        /**
         * onRecvNewIFrameResult
         */
        public static final String onRecvNewIFrameResult = "onRecvNewIFrame";

        /**
         * onRecvNewIFrame
         * @param nValue1 nValue1
         * @param nValue2 nValue2
         */
        void onRecvNewIFrame(int nValue1, int nValue2);
    }

    /**
     * onRecvNewIFrame
     * @param nValue1 nValue1
     * @param nValue2 nValue2
     */
    public static void onRecvNewIFrame(int nValue1, int nValue2)
    {
        // The constant is named onRecvNewIFrameResult but holds "onRecvNewIFrame". It is the
        // value, not the constant's name, that has to match the interface method. This event is
        // dispatched without logging.
        performListener(onRecvNewIFrameListener.class, onRecvNewIFrameListener.onRecvNewIFrameResult, nValue1, nValue2);
    }

    /**
     * onMediaInactiveListener
     * 
     */

    public interface onMediaInactiveListener
    {
        /**
         * onMediaInactiveString
         */
        public static final String onMediaInactiveString = "onMediaInactive";

        /**
         * onMediaInactive
         * @param type type
         * @param status status
         * @param inactiveCounts inactiveCounts
         */
        public void onMediaInactive(int type, int status, int inactiveCounts);
    }

    /**
     * onMediaInactive
     * @param type_ type_
     * @param status_ status_
     * @param inactiveCounts_ inactiveCounts_
     */
    public static void onMediaInactive(int type_, int status_, int inactiveCounts_)
    {
        Log.d(TAG, " JAVA onMediaInactive " + "type=" + type_ + " status=" + status_ + " inactiveCounts="
                + inactiveCounts_);
        LoggerNative.info(TAG + " JAVA onMediaInactive " + "type=" + type_ + " status=" + status_ + " inactiveCounts="
                + inactiveCounts_);
        // type_, status_ and inactiveCounts_ are all ints. Their order is the only thing tying
        // them to the parameters of onMediaInactive.
        performListener(onMediaInactiveListener.class,
                        onMediaInactiveListener.onMediaInactiveString,
                        type_,
                        status_,
                        inactiveCounts_);
    }

    /**
     * register event listener
     * @param listenerClass class
     * @param listener listener
     */
    public static void addListener(Class<?> listenerClass, Object listener)
    {
        // Register under the interface that the callback dispatches to, for example
        // ILoginResultListener.class for onLoginResult. The manager is a single static instance
        // shared by every callback in this class, so registrations persist for as long as this
        // class stays loaded.
        __listenerManager.addListener(listenerClass, listener);
    }

    /**
     * unregister event listener
     * @param listenerClass listenerClass
     * @param listener listener
     */
    public static void removeListener(Class<?> listenerClass, Object listener)
    {
        // Pass the same class and listener pair that was given to addListener.
        __listenerManager.removeListener(listenerClass, listener);
    }

    /**
     * Execute method for listener
     * @param listenerClass listenerClass
     * @param methodName methodName
     * @param args args
     */
    public static void performListener(Class<?> listenerClass, String methodName, Object... args)
    {
        // Every callback above funnels through here. methodName must equal the listener
        // interface's method name exactly, which is why each interface carries a string constant
        // holding that name. args reach the manager as one Object array, so int values arrive
        // boxed as Integer and their order must follow the interface signature.
        __listenerManager.performListener(listenerClass, methodName, args);
    }

}
