/*
 * Chooses where call audio goes among wired headset, Bluetooth and loudspeaker, and announces the
 * result on the EventBus. checkHeadsetAndBluetooth applies a priority rule selected by
 * audioRouteType and delegates to routeToHeadset, routeToBluetooth or postConnectionState. Each of
 * these may send a speaker command to UcspManager and posts an AudioStateEvent carrying the four
 * connection flags. notifyVideoSpeakerState posts an AudioSwitchEvent for video, and
 * getConnectedBluetoothDeviceName looks up the name of a connected Bluetooth audio device.
 */
package com.talletia.softda.sdk_ucsp;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;

import com.talletia.softda.sdk_ucsp.event.AudioStateEvent;
import com.talletia.softda.sdk_ucsp.event.AudioSwitchEvent;
import com.talletia.softda.sdk_ucsp.util.ConfLog;
import com.talletia.softda.sdk_ucsp.util.UcspManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class AudioRouteController {

    static String logTag = "AudioOutputModeController";

    /**
     * Type 1 prefers the wired headset and type 2 prefers Bluetooth; in both, a device wins only
     * when its headset and mic are both present, otherwise postConnectionState is used. Type 3
     * always routes to Bluetooth, and any other value routes nothing and only logs. For example,
     * type 1 with a wired headset but no wired mic, and a full Bluetooth pair, routes to
     * Bluetooth.
     */
    public static void checkHeadsetAndBluetooth(int audioRouteType,
                                                boolean isSpeakerOnCall,
                                                String call,
                                                boolean bwiredHeadset, boolean bwiredMic,
                                                boolean bluetoothHeadset, boolean bluetoothMic, Boolean isSpeakerOnBefore) {
        // A null previous speaker state is treated as on, which makes postConnectionState post
        // only the event without sending a speaker command.
        if (isSpeakerOnBefore == null) {
            isSpeakerOnBefore = true;
        }
        ConfLog.logInfo(logTag,"checkHeadSetOrBlueConnected firstCheckDevice:" + audioRouteType + "isSpeakerOnBefore" + isSpeakerOnBefore + " defaultOpenSpeaker:" + isSpeakerOnCall + " source:" + call);
        //1有线耳机优先
        //2蓝牙优先
        //3一定去蓝牙
        if (audioRouteType == 1) {
            if (bwiredHeadset && bwiredMic) {
                routeToHeadset(bwiredHeadset,bwiredMic,bluetoothHeadset,bluetoothMic);
            } else if (bluetoothHeadset && bluetoothMic) {
                routeToBluetooth(bwiredHeadset,bwiredMic,bluetoothHeadset,bluetoothMic);
            } else {
                postConnectionState(isSpeakerOnCall,isSpeakerOnBefore,bwiredHeadset,bwiredMic,bluetoothHeadset,bluetoothMic);
            }
        } else if (audioRouteType == 2) {
            if (bluetoothHeadset && bluetoothMic) {
                routeToBluetooth(bwiredHeadset,bwiredMic,bluetoothHeadset,bluetoothMic);
            } else if (bwiredHeadset && bwiredMic) {
                routeToHeadset(bwiredHeadset,bwiredMic,bluetoothHeadset,bluetoothMic);
            } else {
                postConnectionState(isSpeakerOnCall,isSpeakerOnBefore,bwiredHeadset,bwiredMic,bluetoothHeadset,bluetoothMic);
            }
        } else if (audioRouteType == 3) {
            routeToBluetooth(bwiredHeadset,bwiredMic,bluetoothHeadset,bluetoothMic);
        }
        ConfLog.logInfo(logTag,"checkHeadSetOrBlueConnected defaultOpenSpeaker:" + isSpeakerOnCall + " source:" + call + " isWiredHeadsetConnected:" + bwiredHeadset + " isBluetoothConnected:" + bluetoothHeadset);
    }

    /**
     * Both routing helpers send a fixed mode to openOrCloseLoudSpeaker (2 here, 4 for Bluetooth)
     * and post the connection flags with the speaker field false.
     */
    public static void routeToHeadset(boolean wiredHeadset,boolean wiredMic,boolean bluetoothHeadset,boolean bluetoothMic) {
        UcspManager.getInstance().openOrCloseLoudSpeaker(2);
        EventBus.getDefault().post(new AudioStateEvent(wiredHeadset,wiredMic,bluetoothHeadset,bluetoothMic,false));
    }

    public static void routeToBluetooth(boolean wiredHeadset,boolean wiredMic,boolean bluetoothHeadset,boolean bluetoothMic) {
        UcspManager.getInstance().openOrCloseLoudSpeaker(4);
        EventBus.getDefault().post(new AudioStateEvent(wiredHeadset,wiredMic,bluetoothHeadset,bluetoothMic,false));
    }

    /**
     * When the speaker was on before, no command is sent and the event reports true. Otherwise the
     * speaker is set with 1 or 2 from isOpenSpeaker, and the event reports that value.
     */
    public static void postConnectionState(boolean isOpenSpeaker,boolean isSpeakerOnBefore,boolean wiredHeadset,boolean wiredMic,boolean bluetoothHeadset,boolean bluetoothMic) {
        if (isSpeakerOnBefore) {
            EventBus.getDefault().post(new AudioStateEvent(wiredHeadset,wiredMic,bluetoothHeadset,bluetoothMic,isSpeakerOnBefore));
        } else {
            UcspManager.getInstance().openOrCloseLoudSpeaker(isOpenSpeaker ? 1 : 2);
            EventBus.getDefault().post(new AudioStateEvent(wiredHeadset,wiredMic,bluetoothHeadset,bluetoothMic,isOpenSpeaker));
        }
    }

    public static void notifyVideoSpeakerState(boolean isOpenSpeaker, boolean bwiredHeadset, boolean bwiredMic, boolean bluetoothHeadset, boolean bluetoothMic) {
        ConfLog.logInfo(logTag,"checkedVideoSpeaker isOpenSpeaker:" + isOpenSpeaker);
        int mode = isOpenSpeaker ? 110005 : 110004;
        // In mode 110005 with both the wired headset and the wired mic present, the event reports
        // the wired mic as absent. In mode 110004 the flags pass through unchanged.
        if (mode == 110005 && bwiredHeadset && bwiredMic){
            bwiredMic = false;
        }
        EventBus.getDefault().post(new AudioSwitchEvent(mode,bwiredHeadset,bwiredMic,bluetoothHeadset,bluetoothMic));
    }

    public static String getConnectedBluetoothDeviceName() {
        BluetoothAdapter bluetoothadapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothadapter == null) {
            return null;
        }
        Set<BluetoothDevice> bluetoothdevicelist = bluetoothadapter.getBondedDevices();
        if (bluetoothdevicelist != null && bluetoothdevicelist.size() > 0) {
            for (BluetoothDevice device : bluetoothdevicelist) {
                try {
                    // isConnected is reached by reflection with setAccessible, so a method that is
                    // not publicly accessible can be called. A lookup or invocation failure is
                    // printed and the loop moves on to the next bonded device.
                    Method method = BluetoothDevice.class.getDeclaredMethod("isConnected", (Class[]) null);
                    method.setAccessible(true);
                    boolean isConnected = (boolean) method.invoke(device, (Object[]) null);
                    BluetoothClass blueClass = device.getBluetoothClass();
                    boolean isAudio = false;
                    if (isConnected && blueClass != null) {
                        int cls = blueClass.getDeviceClass();
                        // Only device classes from 1024 to 1096 inclusive count as audio, so a
                        // connected device outside that range, or one with no class, is skipped.
                        if (cls >= 1024 && cls <= 1096) {
                            isAudio = true;
                        }
                    }

                    if (isConnected && isAudio) {
                        // Returns the first match in the bonded set's iteration order. The method
                        // returns null when there is no adapter, no bonded device or no connected
                        // audio device.
                        return device.getName();
                    }
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
