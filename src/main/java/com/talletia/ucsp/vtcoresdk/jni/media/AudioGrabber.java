/*
 * Captures mono 16-bit PCM in 10 ms chunks and hands each full chunk to a listener. The call order
 * is initRecord to build the recorder, startRecord to begin capture, then repeated getFrame calls,
 * and finally stopRecord and releaseRecord. initRecord retries once with a fixed source if the
 * first build fails. setScreenMode runs stop, release, init and start as one locked step to switch
 * the source at the last sample rate. A helper reads a source setting from an optional text file.
 */
package com.talletia.ucsp.vtcoresdk.jni.media;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.talletia.ucsp.vtcoresdk.jni.LoggerNative;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class AudioGrabber {

	static private AudioGrabber _Instance;
	private static String TAG = "AudioGrabber";
	
	// audio Rcorder data
	private volatile boolean mStopCapture;
	/**
	 * Holds the sample rate from the last initRecord call, which setScreenMode reuses when it
	 * rebuilds. It is 0 until initRecord runs.
	 */
	private int mRate;
	/**
	 * The array passed in is the grabber's own buffer, and the next read overwrites it, so an
	 * implementation must copy or consume the data before returning.
	 */
	public interface OnAudioTransferListener {
		public abstract void outputData( byte[] data, int size );
	}
	
	private OnAudioTransferListener _audioTransferListener;
	private Context _context = null;
	private AudioRecord _AudioRecord = null;     //录音的实例
	private int _recordSampleLen = 0;
    private byte[] _byteBufferRecord = null;
	private boolean _isAudioRecording = false;
	private long _readDataLen = 0;
	/**
	 * Set by the first getFrame after startRecord and moved forward whenever a short-read warning
	 * is logged. A value of 0 means it is not set yet.
	 */
	private long startRecordTimeStamp = 0;

	public void setAudioTransferListener( OnAudioTransferListener listener ) 
	{
		_audioTransferListener = listener;
	}
	
	/**
	 * Creates the instance on the first call, using the application context. Later calls return
	 * that instance and ignore their argument.
	 */
	static public AudioGrabber shareInstance( Context context ) 
	{
		if( _Instance == null ) 
		{
			_Instance = new AudioGrabber( context.getApplicationContext() );
		}
		return _Instance;
	}

	public AudioGrabber( Context context ) 
	{
		_context = context;
	}
	
	/**
	 * Releases the recorder but, unlike releaseRecord, keeps the reference as it is. The recording
	 * flag is cleared so startRecord starts the recorder that the next initRecord builds.
	 */
	public void reset()
	{
		Log.d(TAG, "resetRecord  _AudioRecord="+_AudioRecord);
		if( _AudioRecord != null )
		{
			_AudioRecord.release();
			_isAudioRecording = false;
		}
	}

        /*
         * 设置扬声器和麦克风, 参数true 扬声器模式,参数false 麦克风模式
         */
       public void setScreenMode (boolean bScreenMode)//false 麦克风模式，true 扬声器模式
        {
    	   LoggerNative.info(TAG + ":setScreenMode(() start screenMode="+bScreenMode);
          // Concurrent setScreenMode calls run one at a time, so their stop, release and rebuild
          // steps do not interleave.
          synchronized(AudioRecord.class) 
            {
                   mStopCapture=true;
                    if( _AudioRecord != null)
                    {
                    	// stopRecord clears _isAudioRecording, and releaseRecord does not. Without
                    	// this step, startRecord would return without starting the new recorder.
                    	stopRecord();
                       	releaseRecord();
                    }
                    // true builds the recorder on MIC and false on VOICE_COMMUNICATION, at the
                    // rate from the previous initRecord.
                    initRecord(mRate,bScreenMode);
                    startRecord();                    
                    mStopCapture=false;
            }
            LoggerNative.info(TAG + ":setScreenMode(() end screenMode="+bScreenMode);
         }
          
	/**
	 * Returns nothing. A failure shows up as a null _AudioRecord, which startRecord and getFrame
	 * treat as a no-op.
	 */
	public void initRecord(int nSampleRate_, boolean audioSource) 
	{
		Log.d(TAG, "initRecord nSampleRate_="+nSampleRate_);
		LoggerNative.info( "AudioGrabber: initRecord() nSampleRate_="+nSampleRate_);
		int minBufferSize = 0;
		try {
			int nSampleRate = 0;
			mRate = nSampleRate_;
      nSampleRate = nSampleRate_;
      minBufferSize = AudioRecord.getMinBufferSize( nSampleRate, 16, 2 );
    } catch (Exception e) {
        LoggerNative.info( "AudioGrabber: getMinBufferSize() fail");
        return;
    }
        
    // This is 10 ms of samples times 2 bytes. At 16000 Hz: 16000*10/1000 = 160 samples, *2 = 320
    // bytes. At 44100 Hz: 441*2 = 882.
    _recordSampleLen = nSampleRate_*10/1000*2;
    int bufferSize = (int)(Math.max( (float)minBufferSize, (float)_recordSampleLen ));
    LoggerNative.info( "AudioGrabber: initRecord()  minBufferSize="+minBufferSize+",_recordSampleLen="+_recordSampleLen+",bufferSize="+bufferSize);
	/*
	 * 内部缓冲区至少为200倍的单次读取量
	 */
    bufferSize = bufferSize < _recordSampleLen * 200 ? (_recordSampleLen * 200) : bufferSize;
    _byteBufferRecord = new byte[_recordSampleLen];
	if(_byteBufferRecord == null)
		LoggerNative.info("AudioGrabber: initRecord() byteBufferRecord==null");
     // This value is used only in the log lines. The source built below comes from the audioSource
     // parameter.
     int audio_source = getRecordSource("sdcard/Truemeet/VTCoreSDK/audioSource.txt");
     LoggerNative.info( "AudioGrabber: initRecord() audio_source ="+audio_source+":"+audioSourceToString(audio_source));
     		      
	try
	{
	        /*
		 * 麦克风，采集，我们使用预处理采集
		 */
		_AudioRecord = new AudioRecord(audioSource?MediaRecorder.AudioSource.MIC:MediaRecorder.AudioSource.VOICE_COMMUNICATION,nSampleRate_, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);

	} catch (Exception e) {
		// A throwing constructor assigns nothing, so this can only be a recorder left from an
		// earlier call, which is released before being dropped.
		if ( _AudioRecord != null ) {
			_AudioRecord.release();
		}
		_AudioRecord = null;
		LoggerNative.info("AudioGrabber: initRecord() error audio_source ="+audio_source+":"+audioSourceToString(audio_source));
        }

		int iState = ( _AudioRecord != null ) ? _AudioRecord.getState() : 0;
		LoggerNative.info( "AudioGrabber: initRecord() iState="+iState+",_AudioRecord="+_AudioRecord);
		// Falls back when construction threw or the state is 0. Any half-built recorder is
		// released, then one retry is made with source id 1 and the same format and buffer size.
		if ( ( _AudioRecord == null )||( iState == 0 ) ) {
    	if ( _AudioRecord != null ) {
    		_AudioRecord.release();
    		_AudioRecord = null;
    		LoggerNative.info("AudioGrabber: initRecord() force to set MIC _AudioRecord != null");
    	}
        try {
        	_AudioRecord = new AudioRecord(1, nSampleRate_, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        	LoggerNative.info( "AudioGrabber: initRecord() force to set MIC" );
        } catch (Exception e) {
        	if ( _AudioRecord != null ) {
        		_AudioRecord.release();
        	}
        	_AudioRecord = null;
        	LoggerNative.info( "AudioGrabber: initRecord() force to set MIC failed" );
    	}
	}       
		if ( _AudioRecord == null ) {
			LoggerNative.info( "AudioGrabber: initRecord() fail." );
			return;
		}
		
		// This check also covers the fallback, so any non-null _AudioRecord left after this method
		// is initialized.
		if ( _AudioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
			LoggerNative.info( "AudioGrabber: initRecord() AudioRecord.getState() fail" );
	    	_AudioRecord.release();
	    	_AudioRecord = null;
                LoggerNative.info( "AudioGrabber: initRecord() AudioRecord.getState() fail,_AudioRecord.release()" );
	    	return;
		}
		LoggerNative.info( "AudioGrabber: initRecord() succeed.");
	}


	/**
	 * Does nothing when initRecord failed or when already recording. Setting startRecordTimeStamp
	 * to 0 restarts the warning window.
	 */
	public void startRecord() {
            LoggerNative.info( "AudioGrabber: startRecord() begin!");
            if (_AudioRecord == null) {
                LoggerNative.info( "AudioGrabber: startRecord() mAudioRecod is null!");
                return;
            }
            if ( _isAudioRecording ) {
                LoggerNative.info( "AudioGrabber: startRecord() mAudioRecod is Recording!");
                return;
            }
            LoggerNative.info( "AudioGrabber: startRecord() before _AudioRecord.startRecording()!");
            _AudioRecord.startRecording();
            startRecordTimeStamp = 0;
            _isAudioRecording = true;
            LoggerNative.info( "AudioGrabber: startRecord() end!");
    }
        
	/**
	 * Returns 0 when there is no recorder or buffer, -1 on IllegalStateException, and otherwise
	 * the read result. Only a full-length read reaches the listener, which must be set first.
	 */
	public int getFrame()  {

    	if (_AudioRecord == null) {
    		return 0;
    	}
		if ( _byteBufferRecord == null )
			return 0;
        try {            

            if (startRecordTimeStamp == 0) {
            	startRecordTimeStamp = System.currentTimeMillis();
            }
			int iReadLen = _AudioRecord.read(_byteBufferRecord, 0, _recordSampleLen);
			// Short reads are dropped and logged at most once per 2500 ms. With the stamp at 1000
			// ms, a failure at 3000 logs nothing, while one at 3600 logs and moves the stamp to
			// 3600.
			if (iReadLen != _recordSampleLen) {
   				if (System.currentTimeMillis() - startRecordTimeStamp > 2500) {
   				    LoggerNative.info( "AudioGrabber: getFrame() Failed!! iReadLen ="+iReadLen+",_recordSampleLen="+_recordSampleLen);
  					 startRecordTimeStamp = System.currentTimeMillis();
   				}
            }
            else {
				_audioTransferListener.outputData( _byteBufferRecord, iReadLen );	        	
			}
           return iReadLen;
        }
        catch(IllegalStateException e) {
            e.printStackTrace();
            return -1;
        }
    }

	/**
	 * The flag is cleared only when stop succeeds. If stop throws, the flag stays set.
	 */
	public void stopRecord()
	{        
		LoggerNative.info( "AudioGrabber: stopRecord() stopAudioRecord enter." );
    	if ( _AudioRecord != null ) {
    		try {
				_AudioRecord.stop();
				_isAudioRecording = false;
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
    	}
		LoggerNative.info( "AudioGrabber: stopRecord() stopAudioRecord succeed." );
	  }              
		
		
	
	//釋放录音对象         
	public void releaseRecord()
	{
        // Drops both the recorder and the chunk buffer, so initRecord must run again before
        // capture. This method leaves _isAudioRecording unchanged.
        LoggerNative.info("AudioGrabber: releaseRecord() enter.");
	    if ( _AudioRecord != null )
	    {
	         try
		     {
			//釋放资源
			     _AudioRecord.release();
			     _AudioRecord = null;
			     _byteBufferRecord = null;
        		 System.gc();
		     }
		     catch(IllegalStateException e)
		     {
			e.printStackTrace();			
		     }
		     // If release threw, the buffer is still set and is cleared here.
		     try
		     {
			    if ( _byteBufferRecord != null )
			    {	
				    _byteBufferRecord = null;
	        		System.gc();
			    }
		     }
		     catch (Exception e)
		     {
			    _byteBufferRecord = null;
		     }
	     }
	     LoggerNative.info("AudioGrabber: releaseRecord()  succeed.");
	 }
	
	public boolean getIsRecordStarting()
	{
		return _isAudioRecording;
	}
	      
	
	/**
	 * Matching is exact and case-sensitive. null or an unmatched name yields VOICE_RECOGNITION, so
	 * "mic" does not give MIC.
	 */
	public int audioSourceToInt( String audio_source )
	{
		int iAudioSource = MediaRecorder.AudioSource.VOICE_RECOGNITION;
		if ( audio_source != null )
		{
			if ( audio_source.equals( "DEFAULT" ) )
			{
				iAudioSource = MediaRecorder.AudioSource.DEFAULT;
				LoggerNative.info( "AudioGrabber: audioSourceToInt()  AudioSource.DEFAULT." );
			}
			else if ( audio_source.equals( "MIC" ) )
			{
				iAudioSource = MediaRecorder.AudioSource.MIC;
				LoggerNative.info( "AudioGrabber: audioSourceToInt()  AudioSource.MIC." );
			}
			else if ( audio_source.equals( "VOICE_UPLINK" ) )
			{
				iAudioSource = MediaRecorder.AudioSource.VOICE_UPLINK;
				LoggerNative.info( "AudioGrabber: audioSourceToInt()  VOICE_UPLINK." );
			}
			else if ( audio_source.equals( "VOICE_DOWNLINK" ) )
			{
				iAudioSource = MediaRecorder.AudioSource.VOICE_DOWNLINK;
				LoggerNative.info( "AudioGrabber: audioSourceToInt()  VOICE_DOWNLINK." );
			}
			else if ( audio_source.equals( "VOICE_CALL" ) )
			{
				iAudioSource = MediaRecorder.AudioSource.VOICE_CALL;
				LoggerNative.info( "AudioGrabber: audioSourceToInt()  VOICE_CALL." );
			}			
			else if ( audio_source.equals( "CAMCORDER" ) )
			{
				iAudioSource = MediaRecorder.AudioSource.CAMCORDER;
				LoggerNative.info( "AudioGrabber: audioSourceToInt()  CAMCORDER." );
			}	
			else if ( audio_source.equals( "VOICE_RECOGNITION" ) )
			{
				LoggerNative.info( "AudioGrabber: audioSourceToInt()  VOICE_RECOGNITION." );
			}	
			else if ( audio_source.equals( "VOICE_COMMUNICATION" ) )
			{
				iAudioSource = MediaRecorder.AudioSource.VOICE_COMMUNICATION;
				LoggerNative.info( "AudioGrabber: audioSourceToInt()  VOICE_COMMUNICATION." );
			}				
			else if ( audio_source.equals( "REMOTE_SUBMIX" ) )
			{
				iAudioSource = MediaRecorder.AudioSource.REMOTE_SUBMIX;
				LoggerNative.info( "AudioGrabber: audioSourceToInt()  REMOTE_SUBMIX." );
			}			
		}			
		return iAudioSource;
	}
	
	/**
	 * Ids outside the listed constants give "Wrong Source".
	 */
	public String audioSourceToString( int audio_source )
	{
		String strAudioSource = "Wrong Source";
		 if ( audio_source == MediaRecorder.AudioSource.DEFAULT )
		    strAudioSource = "AudioSource.DEFAULT";
		else if ( audio_source == MediaRecorder.AudioSource.MIC )
			strAudioSource = "AudioSource.MIC";
		else if ( audio_source == MediaRecorder.AudioSource.VOICE_UPLINK )
			strAudioSource = "AudioSource.VOICE_UPLINK";
		else if ( audio_source == MediaRecorder.AudioSource.VOICE_DOWNLINK )
			strAudioSource = "AudioSource.VOICE_DOWNLINK";
		else if ( audio_source == MediaRecorder.AudioSource.VOICE_CALL )
			strAudioSource = "AudioSource.VOICE_CALL";
		else if ( audio_source == MediaRecorder.AudioSource.CAMCORDER )
			strAudioSource = "AudioSource.CAMCORDER";
		else if ( audio_source == MediaRecorder.AudioSource.VOICE_RECOGNITION )
			strAudioSource = "AudioSource.VOICE_RECOGNITION";
		else if ( audio_source == MediaRecorder.AudioSource.VOICE_COMMUNICATION )
			strAudioSource = "AudioSource.VOICE_COMMUNICATION";
		else if ( audio_source == MediaRecorder.AudioSource.REMOTE_SUBMIX )
			strAudioSource = "AudioSource.REMOTE_SUBMIX";
		
		return strAudioSource;
	}
	
/**
 * Returns VOICE_COMMUNICATION when the path is null, the file cannot be read, or no line has the
 * key.
 */
public int getRecordSource(String sdFilePath)
{
	int iCameraId = MediaRecorder.AudioSource.VOICE_COMMUNICATION;
	if ( sdFilePath == null )
		return iCameraId;
	 try {    
		 // 打开文件 
		 File urlFile = new File(sdFilePath); 
		 BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(urlFile), "UTF-8"));
		 String line = "";   
		 while ((line = in.readLine()) != null) { 
		 // "MediaRecorder.AudioSource = MIC" splits and trims to the key and "MIC", which selects
		 // MIC. The break exits only the inner loop, so a later matching line wins.
		 String[] s = line.split("=");
		 for ( int i = 0;  i < s.length-1; i++)
		 {
			if ( s[i].trim().equals( "MediaRecorder.AudioSource" ) )
				{
					iCameraId = audioSourceToInt( s[i+1].trim() );
					break;
				}  
		    }
		  
           }     
		  in.close();  
	} catch (Exception e) {      
		LoggerNative.info( "AudioGrabber:getRecordSource() read errors :"+e);
	}
	return iCameraId;
}		
	
    /**
     * The body comes from a loaded native library, and calling this before it is registered throws
     * UnsatisfiedLinkError.
     */
    public static native void onAudioGrabberCapture(byte[] data, int lenOfdata);
   
}
