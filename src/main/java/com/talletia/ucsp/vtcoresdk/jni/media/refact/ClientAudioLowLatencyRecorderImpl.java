/*
 * Tracks only a volatile recording flag: start sets it, while stop, release and resetRecordParams
 * clear it. No native or platform recording is started here, and the params copied in the
 * constructor are not read again.
 */
package com.talletia.ucsp.vtcoresdk.jni.media.refact;

public class ClientAudioLowLatencyRecorderImpl implements IClientAudioRecord {
    private final static String TAG = "ClientAudioLowLatencyRecorderImpl, ";
    private RecordParams mRecordParams;
    private volatile boolean isRecording;
    public ClientAudioLowLatencyRecorderImpl(RecordParams recordParams) {
        this.mRecordParams = RecordParams.obtain(recordParams);
    }

    @Override
    public boolean resetRecordParams(RecordParams recordParams) {
        isRecording = false;
        return true;
    }

    private boolean initRecord(RecordParams recordParams) {
        return true;
    }

    @Override
    public boolean start() {
        isRecording = true;
        return true;
    }

    @Override
    public void stop() {
        isRecording = false;

    }

    @Override
    public void release() {
        isRecording = false;
    }

    @Override
    public boolean isRecording() {
        return isRecording;
    }
}
