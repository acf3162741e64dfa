/*
 * Plays mono 16-bit PCM through one streaming AudioTrack, with the object shared through
 * shareInstance. initTrack builds the track on STREAM_SYSTEM in share mode or STREAM_VOICE_CALL in
 * call mode, sized from the sample rate; writeFrame feeds it, startPlay starts it once, and
 * stopPlay and releaseTrack tear it down. setScreenMode rebuilds the track at the last rate while
 * holding the class lock that writeFrame also takes. Helper methods map stream-type names to
 * AudioManager constants and read a stream type from a key=value file.
 */
package com.talletia.ucsp.vtcoresdk.jni.media;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import com.talletia.ucsp.vtcoresdk.jni.LoggerNative;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AudioPlayer {

    private static String TAG = "AudioPlayer";
    private Context _context = null;
    private AudioTrack _audioTrack = null;
    private boolean _isAudioPlaying = false;
    /**
     * Set for the length of setScreenMode; writeFrame returns -1 instead of writing while it is
     * true.
     */
    private volatile boolean mStopPlay;
    /**
     * Sample rate of the last initTrack call, reused by setScreenMode when it rebuilds the track.
     */
    private int mRate;

    /**
     * Bytes in 40 ms of mono 16-bit audio; see initTrack.
     */
    private int _playoutSampleLen = 0;
    private byte[] _byteBufferPlayout = null;
    private static AudioPlayer _Instance = null;

    public AudioPlayer(Context context){

        _context = context;
    }


    /**
     * Not synchronized; the first Context wins and later calls get the same object.
     */
    public static AudioPlayer shareInstance(Context context){
        if (_Instance == null)
        {
            _Instance = new AudioPlayer(context.getApplicationContext());
        }

        return _Instance;
    }

    public void reset() {
        // Releases the native track; the reference stays until initTrack replaces it.
        if (_audioTrack != null) {
            _audioTrack.release();
        }
    }

    public  void setScreenMode(boolean bShareMode) {
        LoggerNative.info(TAG + ":setScreenMode(() start screenMode=" + bShareMode);
        // Same class lock as writeFrame, so a writer waits here and then finds the new track. When
        // a track existed, stopPlay has cleared _isAudioPlaying, so the next startPlay call starts
        // the rebuilt track.
        synchronized (AudioPlayer.class) {
            mStopPlay = true;
            if (_audioTrack != null) {
                stopPlay();
                releaseTrack();
            }
            initTrack(mRate, bShareMode);
            mStopPlay = false;
        }
        LoggerNative.info(TAG + ":setScreenMode(() end screenMode=" + bShareMode);
    }

    public void initTrack(int nSampleRate, boolean bShareMode) {
        Log.i(TAG, "Audio initAudioTrack enter nSampleRate="+nSampleRate);
        LoggerNative.info(TAG + ":initTrack(() nSampleRate_=" + nSampleRate);
        int int_bufsize = 0; // minimum buffer needed
        try {
                mRate = nSampleRate;
                // mRate is stored before the call so setScreenMode has it even if getMinBufferSize
                // throws; a throw leaves int_bufsize at 0, and a negative error result is also
                // overridden by the max below.
                int_bufsize = AudioTrack.getMinBufferSize(mRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);

        } catch (Exception e) {
            Log.i(TAG, "AudioTrack" + " getMinBufferSize failed,"
                    + "reason:" + e.toString());
            LoggerNative.info(TAG + ":initTrack(() getMinBufferSize failed,"
                    + "reason:" + e.toString());
        }


        // Example: at 16000 Hz, 16000*40/1000 = 640 samples per 40 ms, times 2 bytes = 1280 bytes;
        // the byte array holds ten such frames, 12800 bytes.
        _playoutSampleLen = mRate*40/1000*2;
        _byteBufferPlayout = new byte[_playoutSampleLen*10];
        if (_byteBufferPlayout == null)
        {   Log.i(TAG, "ConsumerOpen():"+"byteBufferPlayout==null");
            LoggerNative.info(TAG + ":initTrack(() byteBufferPlayout==null");
        }

        // The track buffer is at least one 40 ms frame, or the platform minimum if that is larger.
        int max_bufsize = Math.max(int_bufsize, _playoutSampleLen);
        LoggerNative.info(TAG + ":initTrack(() BufferSize:minBufferSize:_playoutSampleLen="+max_bufsize+":"+int_bufsize+":"+_playoutSampleLen);
        try {
            _audioTrack = new AudioTrack(bShareMode?AudioManager.STREAM_SYSTEM:AudioManager.STREAM_VOICE_CALL, mRate, AudioFormat.CHANNEL_OUT_MONO
                        , AudioFormat.ENCODING_PCM_16BIT, max_bufsize, AudioTrack.MODE_STREAM);
            LoggerNative.info(TAG + ":initTrack(() track_type = " + (bShareMode ? "AudioManager.STREAM_SYSTEM" : "AudioManager.STREAM_VOICE_CALL"));
        } catch (Exception e) {
                _audioTrack = null;
                LoggerNative.info(TAG + ":initTrack(() new AudioTrack()  failed,"
                        + "reason:" + e.toString());
        }


        // A second construction with the same arguments runs when the first threw or gave an
        // uninitialized track; an uninitialized track is released first so its native resources
        // are freed.
        if (_audioTrack == null || _audioTrack.getState() == AudioTrack.STATE_UNINITIALIZED) {
            if (_audioTrack != null) {
                _audioTrack.release();
                _audioTrack = null;
            }

            try {
                _audioTrack = new AudioTrack(bShareMode?AudioManager.STREAM_SYSTEM:AudioManager.STREAM_VOICE_CALL
                        , mRate
                        , AudioFormat.CHANNEL_OUT_MONO
                        , AudioFormat.ENCODING_PCM_16BIT
                        , max_bufsize
                        , AudioTrack.MODE_STREAM);

               LoggerNative.error(TAG + ":initTrack(() force to set " + (!bShareMode ? "AudioManager.STREAM_VOICE_CALL" : "AudioManager.STREAM_SYSTEM"));
            } catch (Exception e) {
                        if (_audioTrack != null) {
                            _audioTrack.release();
                        }
                        _audioTrack = null;
                        LoggerNative.error(TAG + ":initTrack(() force to set MIC failed");
            }
        }

        // When both attempts fail the method returns with _audioTrack null, so writeFrame returns
        // -1 and startPlay only logs.
        if (_audioTrack == null) {
            Log.i(TAG, "_audioTrack is null");
            LoggerNative.info(TAG + ":initTrack(() _audioTrack is null");
            return;
        }

        int state = _audioTrack.getState();
        // A track in another state is kept and only logged; play() in startPlay can then throw
        // IllegalStateException, which startPlay catches.
        if (state != AudioTrack.STATE_INITIALIZED) {
            Log.i(TAG, "ConsumerOpen"
                    + " failed,"
                    + "state error:" + state);
            LoggerNative.info(TAG + ":initTrack(() state error:" + state);
        }

        Log.i(TAG, "Audio ConsumerOpen end.");
        LoggerNative.info(TAG + ":initTrack(() end.");

    }

    public int writeFrame(byte[] audioData, int size_in_byte) {
        // Returns AudioTrack.write's result for a stream track, the bytes written or a negative
        // error code; -1 when stopped, without a track or without data.
        synchronized (AudioPlayer.class) {
            if (!mStopPlay && _audioTrack != null && audioData != null){
                return (_audioTrack.write(audioData, 0, size_in_byte));
            }
            else
            {
                Log.i(TAG, "mAudioTrack is null!");
                return -1;
            }
        }
    }

    public void startPlay(){
        // The log line and play() both happen only on the first call after a stop, since AudioMgr
        // calls this for every played frame.
        if (!_isAudioPlaying)
            LoggerNative.info(TAG + ":startPlay() begin.");

        if (_audioTrack != null )
        {
            if (!_isAudioPlaying) {

                try{
                    // On failure the flag stays false, so the next call tries play() again.
                    _audioTrack.play();
                } catch (Exception e) {
                    LoggerNative.info(TAG + ":startPlay() _audioTrack.play()"
                            + "  failed,"
                            + "reason:" + e.toString());
                    return;
                }
                _isAudioPlaying = true;
                LoggerNative.info(TAG + ":startPlay() end.");
            }
        }
        else
        {
            Log.i(TAG, "mAudioTrack is null!");
            LoggerNative.info(TAG + ":startPlay() _audioTrack is nul.");
        }
    }

    /**
     * If stop() throws, the track is released and the reference dropped. The playing flag is
     * cleared in every case.
     */
    public void stopPlay() {
        Log.i(TAG, "Audio stopAudioTrack enter.");
        LoggerNative.info(TAG + ":stopPlay() begin.");
        if (_audioTrack != null) {
            try {

                _audioTrack.stop();

            } catch (Exception e) {
                LoggerNative.info(TAG + ":stopPlay() _audioTrack.stop()"
                        + "  failed,"
                        + "reason:" + e.toString());
                _audioTrack.release();
                _audioTrack = null;
            }
        }
        _isAudioPlaying = false;
        Log.i(TAG, "Audio stopAudioTrack succeed.");
        LoggerNative.info(TAG + ":stopPlay() end.");
    }
    public void releaseTrack() {
        Log.i(TAG, "Audio closeAudioTrack enter.");
        LoggerNative.info(TAG + ":releaseTrack() begin.");
        // The track reference is dropped whether or not release throws, so a later initTrack
        // starts from null.
        if (_audioTrack != null) {
            try {
                _audioTrack.release();
                _audioTrack = null;
            } catch (Exception e) {
                LoggerNative.info(TAG + ":releaseTrack() _audioTrack.release()"
                        + "  failed,"
                        + "reason:" + e.toString());
                _audioTrack = null;
            }
        }

        if (_byteBufferPlayout != null) {
            try {
                // Drops the playout buffer and asks for a collection; the next initTrack allocates
                // a new one.
                _byteBufferPlayout = null;
                System.gc();

            } catch (Exception e) {
                LoggerNative.info(TAG + ":releaseTrack() System.gc();"
                        + "  failed,"
                        + "reason:" + e.toString());
                _byteBufferPlayout = null;
            }
        }
        Log.i(TAG, "Audio closeAudioTrack succeed.");
        LoggerNative.info(TAG + ":releaseTrack() end.");
    }

    public boolean getIsPlayStarting(){
        return _isAudioPlaying;
    }


    public int audioTypeToInt(String strStreamtype){
        LoggerNative.info("AudioGrabber: audioSourceToInt()  streamtype="+strStreamtype);
        // Null and unknown names map to STREAM_MUSIC. Names match exactly and without the
        // "AudioManager." prefix, so "STREAM_RING" gives STREAM_RING but
        // "AudioManager.STREAM_RING", as audioTypeToString returns it, gives STREAM_MUSIC.
        int streamtype = AudioManager.STREAM_MUSIC;

        if (strStreamtype != null){
            if (strStreamtype.equals("STREAM_ALARM")){
                streamtype = AudioManager.STREAM_ALARM;
                LoggerNative.info(TAG + "audioTypeToInt()  STREAM_ALARM.");
            }else if (strStreamtype.equals("STREAM_DTMF")){
                streamtype = AudioManager.STREAM_DTMF;
                LoggerNative.info(TAG + "audioTypeToInt()  STREAM_DTMF.");
            }else if (strStreamtype.equals("STREAM_MUSIC")){
                streamtype = AudioManager.STREAM_MUSIC;
                LoggerNative.info(TAG + "audioTypeToInt()  STREAM_MUSIC.");
            }else if (strStreamtype.equals("STREAM_NOTIFICATION")){
                streamtype = AudioManager.STREAM_NOTIFICATION;
                LoggerNative.info(TAG + "audioTypeToInt()  STREAM_NOTIFICATION.");
            }else if (strStreamtype.equals("STREAM_RING")){
                streamtype = AudioManager.STREAM_RING;
                LoggerNative.info(TAG + "audioTypeToInt()  STREAM_RING.");
            }else if (strStreamtype.equals("STREAM_SYSTEM")){
                streamtype = AudioManager.STREAM_SYSTEM;
                LoggerNative.info(TAG + "audioTypeToInt()  STREAM_SYSTEM.");
            }else if (strStreamtype.equals("STREAM_VOICE_CALL")) {
                streamtype = AudioManager.STREAM_VOICE_CALL;
                LoggerNative.info(TAG + "audioTypeToInt()  STREAM_VOICE_CALL.");
            }
        }

        return  streamtype;
    }


    public int getTrackType(String fpath) {

        String line = "";                   //  读入的每一行直接读为字符串
        String [] target;
        BufferedReader readerTarget = null;
        // Kept when the path is null, the file cannot be read or no line matches.
        int tracktype= AudioManager.STREAM_MUSIC;

        if (fpath != null) {

            try {
                File file = new File(fpath);
                readerTarget = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
                readerTarget.close();
                File ftarget = new File(fpath);
                InputStream istarget = new FileInputStream(ftarget);       //获得流
                InputStreamReader isrtager = new InputStreamReader(istarget,"UTF-8");
                readerTarget = new BufferedReader(isrtager);

                // Each line is split on '=' and a part equal to "AudioManager.StreamType" takes
                // the trimmed part after it; later matching lines override earlier ones. Example:
                // "AudioManager.StreamType=STREAM_VOICE_CALL" gives STREAM_VOICE_CALL, but
                // "AudioManager.StreamType = STREAM_RING" does not match because the key keeps its
                // trailing space.
                while ((line = readerTarget.readLine()) != null){
                    target = line.split("=");
                    for (int i = 0; i < target.length-1; i++){
                        if (target[i].equals("AudioManager.StreamType")) {
                            tracktype = audioTypeToInt((target[i+1].trim()));
                            break;
                        }
                    }
                }

                readerTarget.close();

            } catch (Exception e) {
                // A read error partway through keeps any type found before it.
                LoggerNative.error(TAG + "getTrackType() read errors :" + e);
            } finally {
                // Closes the reader on every path; closing a BufferedReader that is already closed
                // has no effect.
                if (readerTarget != null) {
                    try {
                        readerTarget.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }

        return  tracktype;
    }


    public String audioTypeToString(int intStreamType){

        // Returned for any value other than the seven listed constants.
        String strStreamtype = "Wrong Source";

        if (intStreamType == AudioManager.STREAM_ALARM){
            strStreamtype = "AudioManager.STREAM_ALARM";
        }else if (intStreamType == AudioManager.STREAM_DTMF){
            strStreamtype = "AudioManager.STREAM_DTMF";
        }else if (intStreamType == AudioManager.STREAM_MUSIC){
            strStreamtype = "AudioManager.STREAM_MUSIC";
        }else if (intStreamType == AudioManager.STREAM_NOTIFICATION){
            strStreamtype = "AudioManager.STREAM_NOTIFICATION";
        }else if (intStreamType == AudioManager.STREAM_RING){
            strStreamtype = "AudioManager.STREAM_RING";
        }else if (intStreamType == AudioManager.STREAM_SYSTEM){
            strStreamtype = "AudioManager.STREAM_SYSTEM";
        }else if (intStreamType == AudioManager.STREAM_VOICE_CALL) {
            strStreamtype = "AudioManager.STREAM_VOICE_CALL";
        }

        return  strStreamtype;
    }

}
