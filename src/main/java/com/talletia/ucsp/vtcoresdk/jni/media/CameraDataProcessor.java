/*
 * Camera frames are rotated or mirrored on the caller's thread and handed to the native layer on
 * one worker thread. put() fills a pooled CameraData holder, converting the YUV bytes through
 * CameraYuvUtil, and offers it to a bounded queue. The worker takes holders, passes their fields
 * to CameraGrabber.onCameraGrabberCapture, then clears them and returns them to the pool. put()
 * drops frames until start() runs, and stop() interrupts the worker, drains the queue into the
 * pool and drops the conversion buffers.
 */
package com.talletia.ucsp.vtcoresdk.jni.media;

import android.util.Log;

import com.talletia.ucsp.vtcoresdk.jni.LoggerNative;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 反馈给jni层的Camera数据处理类
 * 作用有2
 * 1、将数据投放到队列，在一条线程里面处理后交给jni层
 * 2、调整画面，镜像、旋转调整 (旋转角度不是0或180度时，旋转90度（前置摄像头为旋转270度并镜像），宽高互换)
 */
public class CameraDataProcessor {

  private static final String TAG = "CameraDataProcessor, ";

  // 处理线程
  private Runnable      mRunnable    = new Runnable() {
    @Override
    public void run() {
      CameraData data = null;
      while (isRunning && !Thread.currentThread().isInterrupted()) {
        try {
          // take() blocks until put() queues a frame; if it is interrupted, data is still null and
          // the finally block releases nothing.
          data = queue.take();
          CameraGrabber.onCameraGrabberCapture(data.data, data.length, data.outputFormat,
              data.width, data.height, data.rotation);
        } catch (InterruptedException e) {
          // The interrupt comes from shutdownNow() in stop(). Frames still queued go back to the
          // pool, and the worker then leaves the loop even if start() has set isRunning again.
          emptyQueue();
          e.printStackTrace();
          break;
        } finally {
          if (data != null) {
            data.clear();
            objectPool.release(data);
            // Reset so that an interrupted take() on the next pass does not release this holder a
            // second time.
            data = null;
          }
        }
      }
    }
  };

  // 线程是否运行标记
  private volatile boolean     isRunning;

  // 事件队列
  private ArrayBlockingQueue<CameraData> queue        = new ArrayBlockingQueue<CameraData>(10);

  // 处理线程
  private ExecutorService mExecutor;

  // 反馈数据的结构
  class CameraData {
    public byte[] data;
    public int    length;
    public int    outputFormat;
    public int    width;
    public int    height;
    public int    rotation;

    public void setValue(byte[] data, int length, int outputFormat, int width, int height, int rotation) {
      this.data = data;
      this.length = length;
      this.outputFormat = outputFormat;
      this.width = width;
      this.height = height;
      this.rotation = rotation;
    }
    public void clear() {
      this.data = null;
      this.length = 0;
      this.outputFormat = 0;
      this.width = 0;
      this.height = 0;
      this.rotation = 0;
    }
  }

  private CameraYuvUtil mYuvUtil   = new CameraYuvUtil();
  private MySimplePool<CameraData> objectPool = new MySimplePool<CameraData>(10);

  /**
   * Pre-fills the pool with ten holders, the same count as the queue capacity.
   */
  CameraDataProcessor() {
    for (int i = 0; i < 10; i++ ) {
      objectPool.release(new CameraData());
    }
  }

  public synchronized void start() {
    LoggerNative.info(TAG + "start()");
    // Keeps a repeated start() from building a second executor and worker.
    if (isRunning) {
      return;
    }
    isRunning = true;
    // 开启线程
    startRecordRunnable();
  }

  public synchronized void stop() {
    LoggerNative.info(TAG + "stop()");

    isRunning = false;
    // With no prior start() there is no executor; otherwise shutdownNow() interrupts the worker
    // blocked in take().
    if (null != mExecutor) {
      // 将正在执行和等待处理的任务都关闭
      mExecutor.shutdownNow();
    }
    // 清空队列
    emptyQueue();
    mYuvUtil.clear();
  }

  // 清空队列
  private void emptyQueue() {
    // stop() and the worker's interrupt branch may drain at the same time, so a null from poll()
    // is skipped.
    while (!queue.isEmpty()) {
      CameraData data = queue.poll();
      if (data != null) {
        data.clear();
        objectPool.release(data);
      }
    }
  }

  // 开启录像线程
  private void startRecordRunnable() {
    // 单线程的线程池处理队列
    mExecutor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(),
        new ThreadFactory() {
          @Override
          public Thread newThread(Runnable r) {
            return new Thread(r, "CameraDataProcessorThread");
          }
        }, new ThreadPoolExecutor.DiscardPolicy() {
          @Override
          public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
            super.rejectedExecution(r, e);
            LoggerNative.info(TAG + ": rejectedExecution");
          }
        });
    mExecutor.execute(mRunnable);
  }

  /**
   * Synchronized with start() and stop(), so once stop() has drained the queue no later call can
   * queue a frame until start() runs again.
   */
  public synchronized void put(byte[] data, int cameraId, int outputFormat, int videoWidth,
                               int videoHeight, int rotation) {
    if ( !isRunning) {
      return;
    }

    CameraData item = objectPool.acquire();
    if (null == item) {
      Log.e("CameraDataProcessor", "put(), objectPool.acquire() failed!");
      return;
    }

    // At 0 or 180 degrees the size is kept: camera id 1 is mirrored in place, other ids pass the
    // caller's array through, and rotation is passed on unchanged.
    if (rotation == 180 || rotation == 0) {
      byte[] mirrordata = (1 == cameraId 
          ? mYuvUtil.mirror(data, videoWidth, videoHeight) 
          : data);
      item.setValue(mirrordata, mirrordata.length, outputFormat, videoWidth, videoHeight, rotation);

    } else {
      // Other angles are rotated here, with width and height swapped and rotation reported as 0,
      // e.g. a 1280x720 frame from camera id 0 at rotation 90 is queued as 720x1280 with rotation
      // 0.
      byte[] mirrordata = (1 == cameraId
          ? mYuvUtil.rotateYUVDegree270AndMirror(data, videoWidth, videoHeight)
          : mYuvUtil.rotateYUVDegree90(data, videoWidth, videoHeight));
      item.setValue(mirrordata, mirrordata.length, outputFormat, videoHeight, videoWidth, 0);
    }

    // offer() does not block; with ten holders already queued the frame is dropped and logged.
    if (!queue.offer(item)) {
      Log.e("CameraDataProcessor", "put(), queue.offer() failed!");
    }
  }

}
