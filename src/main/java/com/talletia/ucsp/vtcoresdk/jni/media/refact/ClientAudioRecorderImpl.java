/*
 * Captures PCM from one AudioRecord and hands fixed-size frames to ClientAudioBridge on a
 * dedicated worker thread. The record is built from a private copy of RecordParams, rebuilt by
 * resetRecordParams when the parameters change and recreated by start when missing. Each start
 * launches a fresh single-thread executor, and its RecordRunnable first waits for the previous
 * executor to finish, so two read loops never run at once. The volatile isRecording flag is
 * cleared outside mAudioRecordLock before stop, release and reset take the lock, which lets the
 * loop leave after its current read.
 */
package com.talletia.ucsp.vtcoresdk.jni.media.refact;

import android.media.AudioRecord;

import com.talletia.ucsp.vtcoresdk.jni.LoggerNative;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Description :   AudioRecord Impl
 */
public class ClientAudioRecorderImpl implements IClientAudioRecord {
    private static final String TAG = "ClientAudioRecorderImpl, ";

    private AudioRecord mAudioRecord;
    private byte[] mRecordBuffer;
    private int requestByteLength;
    private RecordParams mRecordParams;
    private volatile boolean isRecording = false;

    private final Object mAudioRecordLock = new Object();
    private final Object mAudioInitLock = new Object();

    private ExecutorService mExecutor;

    public ClientAudioRecorderImpl(RecordParams recordParams) {
        mRecordParams = RecordParams.obtain(recordParams);
        initRecord(mRecordParams);
    }

    /**
     * Returns false on failure; an uninitialized record is released but the field still points at
     * it, so the state check in start rebuilds it next time.
     */
    private boolean initRecord(RecordParams recordParams) {
        synchronized (mAudioInitLock) {
            LoggerNative.info(TAG + "initRecord start");
            int bufferSize = AudioRecord.getMinBufferSize(recordParams.sampleRateInHz,
                    recordParams.channelConfig, recordParams.audioFormat);

            if (bufferSize == AudioRecord.ERROR_BAD_VALUE || bufferSize == AudioRecord.ERROR) {
                LoggerNative.info(TAG + "initRecord, getMinBufferSize error bufferSize = " + bufferSize);
                LoggerNative.info(TAG + "initRecord, getMinBufferSize error recordParams = " + recordParams.toString());
                return false;
            }

            // Frame size in bytes at two per sample, e.g. a 16000 Hz rate with a 20 ms interval
            // gives 16000*20/1000*2 = 640; every read asks for exactly this many bytes and
            // mRecordBuffer is sized to match.
            requestByteLength = (recordParams.sampleRateInHz * recordParams.recordIntervalTimeMills / 1000) * 2;
            LoggerNative.info(TAG + "initRecord"
                    + ", requestByteLength = " + requestByteLength + ", minBufferSize = " + bufferSize);
            if (bufferSize < requestByteLength) {
                bufferSize = requestByteLength;
            }

            mAudioRecord = new AudioRecord(recordParams.audioSource, recordParams.sampleRateInHz,
                    recordParams.channelConfig, recordParams.audioFormat, bufferSize);

            if (mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                LoggerNative.info(TAG + "initRecord, new AudioRecord error!");
                mAudioRecord.release();
                return false;
            }
            mRecordBuffer = new byte[requestByteLength];
            LoggerNative.info(TAG + "initRecord success");
            return true;
        }
    }

    @Override
    public boolean resetRecordParams(RecordParams recordParams) {
        // Cleared even when nothing changes and true is returned, so the following start calls
        // startRecording and launches a new worker.
        isRecording = false;
        synchronized (mAudioRecordLock) {
            if (mRecordParams.equals(recordParams) && mAudioRecord != null && mAudioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                LoggerNative.info(TAG + "resetRecordParams()"
                        + ", do not need to resetRecordParams");
                return true;
            }

            LoggerNative.info(TAG + "resetRecordParams()"
                    + ", need to resetRecordParams");
            // The worker is interrupted before the record is released; reads take
            // mAudioRecordLock, so none can run until this method returns.
            stopRecordRunnable();
            if (mAudioRecord != null) {
                mAudioRecord.release();
            }

            mRecordParams = RecordParams.obtain(recordParams);
            return initRecord(mRecordParams);
        }
    }

    @Override
    public boolean start() {
        synchronized (mAudioRecordLock) {
            LoggerNative.info(TAG + "start()");
            // A missing or uninitialized record is rebuilt from the stored parameters; if that
            // fails, nothing starts.
            if ((mAudioRecord == null || mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED) &&
                    !initRecord(mRecordParams)) {
                return false;
            }
            // isRecording is set before the worker launches because the loop exits as soon as it
            // reads false.
            if (!isRecording) {
                mAudioRecord.startRecording();
                isRecording = true;
                startRecordRunnable();
            }
            return true;
        }
    }

    @Override
    public void stop() {
        isRecording = false;
        synchronized (mAudioRecordLock) {
            LoggerNative.info(TAG + "stop()");

            stopRecordRunnable();

            //AudioRecord 状态
            if (mAudioRecord == null) {
                return;
            }
            // AudioRecord.stop cannot be called on an uninitialized record, so that case is
            // released instead and the field keeps pointing at it.
            if (mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                mAudioRecord.release();
            } else {
                mAudioRecord.stop();
            }
        }
    }

    @Override
    public void release() {
        isRecording = false;
        synchronized (mAudioRecordLock) {
            LoggerNative.info(TAG + "release()");

            stopRecordRunnable();

            if (mAudioRecord != null) {
                mAudioRecord.release();
                mAudioRecord = null;
            }
        }
    }

    @Override
    public boolean isRecording() {
        return isRecording;
    }

    private void startRecordRunnable() {
        // The old executor is captured before shutdown so the new worker can wait for it to
        // terminate.
        final ExecutorService previousExecutor = mExecutor;
        stopRecordRunnable();
        // One thread with an unbounded queue; each executor is given exactly one task here.
        mExecutor = new ThreadPoolExecutor(/*核心线程数*/1,
                /*最大线程数*/1,
                /*存活时间*/0,
                /*存活时间单位*/TimeUnit.MILLISECONDS,
                /*工作队列*/new LinkedBlockingQueue<Runnable>(),
                /*线程工厂*/new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, "AudioConsumerThread");
            }
        },
                //被拒绝的任务直接丢弃
                /*线程拒绝策略*/new ThreadPoolExecutor.DiscardPolicy() {
            // Reached only if execute is called on an executor that is already shut down; the task
            // is dropped and logged.
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor pool) {
                super.rejectedExecution(r, pool);
                LoggerNative.info(TAG + ": rejectedExecution");
            }
        });

        mExecutor.execute(new RecordRunnable(previousExecutor));
    }

    private void stopRecordRunnable() {
        if (mExecutor != null) {
            // Interrupts the worker but does not wait for it. The worker exits through the
            // isRecording or interrupt check.
            mExecutor.shutdownNow();
        }
    }

    private class RecordRunnable implements Runnable {
        /**
         * Starts at construction, so the first short or failed read is logged only once 2000 ms
         * have passed.
         */
        long recordLengthErrorTimeMills = System.currentTimeMillis();

        private final ExecutorService mPreviousExecutor;

        RecordRunnable(ExecutorService previousExecutor) {
            mPreviousExecutor = previousExecutor;
        }

        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_AUDIO);
            LoggerNative.info(TAG + "RecordRunnable start");
            if (mPreviousExecutor != null) {
                try {
                    // Blocks until the previous worker has exited; an interrupt here, from a stop
                    // that arrives meanwhile, ends this worker before it reads anything.
                    mPreviousExecutor.awaitTermination(Long.MAX_VALUE, TimeUnit.NANOSECONDS);
                } catch (InterruptedException e) {
                    LoggerNative.info(TAG + "RecordRunnable stop");
                    return;
                }
            }
            while (isRecording() && !Thread.currentThread().isInterrupted()) {
                int readLength = 0;
                // The read holds mAudioRecordLock, so stop, release and reset wait for the current
                // read to return before touching the record.
                synchronized (mAudioRecordLock) {
                    if (mAudioRecord != null && mAudioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                        readLength = mAudioRecord.read(mRecordBuffer, 0, requestByteLength);
                    }
                }
                // Only full frames are forwarded, and the same buffer is refilled by the next
                // read; short reads and error codes are dropped, with at most one log line every
                // two seconds.
                if (readLength == requestByteLength) {
                    ClientAudioBridge.onClientProcessRecordData(mRecordBuffer, readLength);
                } else if (System.currentTimeMillis() - recordLengthErrorTimeMills > 2000) {
                    LoggerNative.info(TAG + "RecordRunnable Failed! readLength = " + readLength + ", requestByteLength = " + requestByteLength);
                    recordLengthErrorTimeMills = System.currentTimeMillis();
                }
            }
            LoggerNative.info(TAG + "RecordRunnable stop");
        }
    }
}
