package com.talletia.softda.moa.qrcode;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.talletia.softda.R;
import com.talletia.softda.UcsActivity;
import com.talletia.softda.event.PsModuleController;
import com.talletia.softda.moa.bean.TimeOutThread;
import com.talletia.softda.moa.pubaccount.activity.PubAccDetailsActivity;
import com.talletia.softda.moa.qrcode.camera.CameraManager;
import com.talletia.softda.moa.qrcode.bean.GroupQR;
import com.talletia.softda.moa.qrcode.bean.GroupQRInfo;
import com.talletia.softda.moa.qrcode.bean.JsonKeyResult;
import com.talletia.softda.moa.qrcode.bean.PubAccQR;
import com.talletia.softda.moa.qrcode.bean.UserQR;
import com.talletia.softda.moa.qrcode.decoding.CaptureActivityHandler;
import com.talletia.softda.moa.qrcode.decoding.InactivityTimer;
import com.talletia.softda.moa.qrcode.view.ViewfinderView;
import com.talletia.softda.modules.message.MessageHelper;
import com.talletia.softda.modules.message.model.MessageInfo;
import com.talletia.softda.sdk_groupmodule.GroupModuleController;
import com.talletia.softda.sdk_groupmodule.cache.GroupDataCache;
import com.talletia.softda.uiimpl.ImUiCallbackInterfaceImpl;
import com.talletia.softda.util.GlobalVarManager;
import com.talletia.softda.util.ToastUtil;
import com.talletia.softda.util.UcsLogger;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Vector;

public class CaptureActivity extends UcsActivity implements SurfaceHolder.Callback
{
	private static final String TAG = "CaptureActivity";

	/**
	 * True once the preview surface exists. surfaceCreated sets it, surfaceDestroyed clears it,
	 * and onResume reads it to decide whether to open the camera now or wait for the callback.
	 */
	private boolean hasSurface;

	private boolean playBeep;

	private boolean vibrate;

	private TextView titleView;

	private Vector<BarcodeFormat> decodeFormats;

	private String characterSet;

	private InactivityTimer inactivityTimer;

	private MediaPlayer mediaPlayer;
	
	private Context activityContext;

	private ViewfinderView viewfinderView;

	private ProgressDialog loadingDialog;

	/**
	 * Raw text of the latest decode; handleDecode overwrites it on each result.
	 */
	private String jsonKey = "";

	private boolean isLoading = false;
	
	private CaptureActivityHandler decodeHandler;
	
	private final int scanType = 1;
	
	private TimeOutThread timeoutTask;

	private static class ScanHandler extends Handler
	{
		/**
		 * Holds the activity weakly so a queued message does not keep a finished activity alive.
		 * Messages that arrive after the activity is gone are dropped.
		 */
		private static WeakReference<CaptureActivity> activityRef;

		public ScanHandler(CaptureActivity activity)
		{
			activityRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			CaptureActivity avtivity = activityRef.get();
			if (null == avtivity)
			{
				return;
			}
			
			UcsLogger.logDebug(TAG, "[ScanQRCodeHandler handleMessage] msg.what : "
				+ msg.what);
			
			switch (msg.what)
			{
			// result of the QR code JSON key lookup
			case 150102:
				Bundle bundle = msg.getData();
				avtivity.handleJsonKeyResult(bundle);
				// The scanner screen closes after every lookup result, whichever branch
				// handleJsonKeyResult took.
				avtivity.finish();
				break;
			// QR code request timed out
			case 160613:
				int timeoutScanType = 0;
				Bundle timeoutBundle = msg.getData();
				if (null != timeoutBundle)
				{
					// The scanType value is only logged. A missing bundle or key reads as 0.
					timeoutScanType = timeoutBundle.getInt("scanType", 0);
				}
				UcsLogger.logInfo(TAG, "ScanQRCodeHandler MSG_QRCODE_TIMEOUT scanType:"
					+ timeoutScanType);
				
				avtivity.resetState();
				Toast.makeText(avtivity, R.string.str_request_timeout,
					Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	}
	
	private ScanHandler scanHandler;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		UcsLogger.logDebug(TAG, "---------------CaptureActivity onCreate---------------");
		super.onCreate(savedInstanceState);
		activityContext = this;
		setContentView(R.layout.main_capture);

		// CameraManager must be set up before onResume and onPause call CameraManager.get().
		CameraManager.init(getApplication());
		// This call assigns titleView, viewfinderView, the inactivity timer and the loading
		// dialog, so it must run before titleView is used on the next line.
		checkFlowWindowPermission();
		titleView.setText(R.string.str_qr_code);
		// Registers scanHandler under TAG so replies for this screen reach handleMessage;
		// onDestroy unregisters it.
		registerHandler();
		GlobalVarManager.createScanLoginSeq();
	}

	@Override
	protected void onResume()
	{
		UcsLogger.logDebug(TAG, "---------------CaptureActivity onResume---------------");
		super.onResume();
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (hasSurface)
		{
			// With the surface already available, the camera opens at once. Otherwise
			// surfaceCreated opens it when the surface appears.
			openCamera(surfaceHolder);
		}
		else
		{
			surfaceHolder.addCallback(this);
		}
		decodeFormats = null;
		characterSet = null;

		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Any ringer mode other than normal, such as silent or vibrate, turns the beep off until
		// the next resume.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL)
		{
			playBeep = false;
		}
		initBeep();
		vibrate = false;
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		if (decodeHandler != null)
		{
			decodeHandler.quitSynchronously();
			// Nulling the handler lets openCamera build a fresh one on the next resume.
			decodeHandler = null;
		}
		CameraManager.get().closeDriver();
	}

	@Override
	protected void onDestroy()
	{
		inactivityTimer.shutdown();
		unregisterHandler();
		// Hides the dialog and removes any pending timeout before the activity goes away.
		resetState();
		if (mediaPlayer != null)
		{
			mediaPlayer.release();
			mediaPlayer = null;
		}
		jsonKey = null;
		super.onDestroy();
	}

	private void checkFlowWindowPermission()
	{

		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		titleView = (TextView) findViewById(R.id.tv_title_name);

		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setMessage(getString(R.string.qr_decoding));
		loadingDialog.setCancelable(true);
		// Returning false leaves every key to the dialog's own handling, so Back can cancel it as
		// setCancelable(true) allows.
		loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
		{

			@Override
			public boolean onKey(DialogInterface dialogInterface, int keyCode,
				KeyEvent event)
			{
				return false;
			}
		});
	}

	private void showLoading()
	{
		if (loadingDialog != null)
		{
			loadingDialog.show();
		}
	}

	private void hideLoading()
	{
		if (loadingDialog != null && loadingDialog.isShowing())
		{
			loadingDialog.dismiss();
		}
	}

	private void cancelTimeout()
	{
		// Both the handler and a timeout task are needed; if either is null there is nothing to
		// cancel.
		if (scanHandler != null && timeoutTask != null)
		{
			scanHandler.removeCallbacks(timeoutTask);
			UcsLogger.logDebug(TAG, "mHandler.removeCallbacks(timer)");
		}
	}
	
	private void registerHandler()
	{
		// Reuses the existing handler if registerHandler runs again.
		scanHandler = (scanHandler == null)
			? new ScanHandler(this)
			: scanHandler;
		ImUiCallbackInterfaceImpl.registerHandler(TAG,
			scanHandler);
	}
  
	private void unregisterHandler()
  	{
  		UcsLogger.logDebug(TAG, "unRegisterHandler key=" + TAG);
  		ImUiCallbackInterfaceImpl.unregisterHandler(TAG);
  	}
	
	public void onClick(View v)
	{
		int id = v.getId();
		if (id == R.id.btn_back)
		{
			finish();
		}
	}

	private void openCamera(SurfaceHolder surfaceHolder)
	{
		try
		{
			CameraManager.get().openDriver(surfaceHolder);
		}
		catch (IOException ioe)
		{
			// An IOException leaves the screen open without a decode handler, so no scanning
			// starts.
			return;
		}
		catch (RuntimeException e)
		{
			// Any RuntimeException from opening the camera shows a hint and closes the screen.
			Toast.makeText(this, R.string.toast_whether_disable_camera, Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		// Only one decode handler exists per camera session, and it is created only after the
		// driver has opened.
		if (decodeHandler == null)
		{
			decodeHandler = new CaptureActivityHandler(this, decodeFormats,
				characterSet);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder)
	{
		// Guards against opening the camera twice if the callback repeats.
		if (!hasSurface)
		{
			hasSurface = true;
			openCamera(surfaceHolder);
		}

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		hasSurface = false;

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
		int height)
	{
	}

	/**
	 * Returns the finder overlay view looked up in checkFlowWindowPermission.
	 */
	public ViewfinderView execute2()
	{
		return viewfinderView;
	}

	/**
	 * Returns the current decode handler. It is null before the camera opens and after onPause.
	 */
	public Handler unregisterScreenShotReceiver()
	{
		return decodeHandler;
	}
	
	public void handleRequestTimeout()
	{
		viewfinderView.clearResultBitmap();
	}

	/**
	 * A valid barcode has been found, so give an indication of success and show
	 * the results.
	 * 
	 * @param rawResult
	 *            The contents of the barcode.
	 * @param bitmap
	 *            A greyscale bitmap of the camera data which was decoded.
	 */
	public void handleDecode(Result rawResult, Bitmap bitmap)
	{
		try
		{
			// Every decode is refused while offline: a toast shows and the screen closes, whatever
			// the code holds.
			if (!GlobalVarManager.isNetworkConnected())
			{
				Toast.makeText(activityContext, R.string.str_connected_bad, Toast.LENGTH_SHORT).show();
				finish();
				return;
			}
			inactivityTimer.restartTimer();
			playBeepAndVibrate();
			jsonKey = rawResult.getText();
			UcsLogger.logDebug(TAG, "handleDecode jsonKey[" + jsonKey + "] isLoading[" + isLoading + "]");
			if (jsonKey != null && !"".equals(jsonKey))
			{
				if (jsonKey.startsWith("moa://"))
				{
					if (!isLoading)
					{
						decodeJsonKey(jsonKey.trim().substring(6));
					}
				}
				else
				{
					// The match ignores case, so TwoDimAuth and TWODIMAUTH get the same tip.
					if (jsonKey != null && jsonKey.toLowerCase().startsWith("twodimauth"))
					{
						UcsLogger.logDebug(TAG, "jsonKey = " + jsonKey);
						Toast.makeText(activityContext, R.string.str_twodimauth_tip,
							Toast.LENGTH_LONG).show();
						finish();
					}
					else
					{
				        try 
				        {

				        	Uri uri = Uri.parse(jsonKey);
				            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				            intent.addCategory(Intent.CATEGORY_BROWSABLE);
				            
				            startActivity(intent);
				        } catch (ActivityNotFoundException e) 
				        {
				            // When no app can open the text, it is copied to the clipboard
				            // instead.
				            ClipboardManager cm = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);   
                            cm.setPrimaryClip(ClipData.newPlainText(null, jsonKey));
                            Toast.makeText(activityContext, R.string.scan_qrcode_open_fail, Toast.LENGTH_SHORT).show();
				        } catch (Exception e)
				        {
				        	UcsLogger.logError(TAG, "open browser Exception[" + e.toString() + "]");
				        	e.printStackTrace();
				        	
				        }
						// The screen closes whether the browser opened, failed or threw.
						finish();
					}
				}
			}
			else
			{
				Toast.makeText(activityContext, R.string.scan_qrcode_fail,
					Toast.LENGTH_SHORT).show();
				// Null or empty text counts as a failed scan.
				finish();
			}
		}
		catch (Exception e)
		{
			UcsLogger.logError(TAG, "handleDecode Exception[" + e.toString() + "]");
			e.printStackTrace();
		}
	}

	private void initBeep()
	{
		// The player is built once and reused. With the beep off, nothing is prepared.
		if (playBeep && mediaPlayer == null)
		{
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);
			mediaPlayer.setLooping(false);

			Resources resources = getResources();
			if (resources != null)
			{
				AssetFileDescriptor file = resources
					.openRawResourceFd(R.raw.beep);
				try
				{
					mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
					file.close();
					mediaPlayer.setVolume(0.60f, 0.60f);
					mediaPlayer.prepare();
				}
				catch (IOException e)
				{
					// A failed load drops the player, so playBeepAndVibrate plays no sound.
					mediaPlayer = null;
				}
			}
		}
	}

	private static final long VIBRATE_DURATION = 200L;

	private void playBeepAndVibrate()
	{
		if (playBeep && mediaPlayer != null)
		{
			// Rewinds so every decode plays the whole beep from the start.
			mediaPlayer.seekTo(0);
			mediaPlayer.start();
		}
		if (vibrate)
		{
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener()
	{
		@Override
		public void onCompletion(MediaPlayer mediaPlayer)
		{
		}
	};

	private void handleJsonKeyResult(Bundle bundle)
	{
		try
		{
			
			// The pending state is cleared first, whatever the bundle holds.
			resetState();
			
			if (bundle != null)
			{
				String id = bundle.getString("uri");
				int iReturnCode = bundle.getInt("iReturnCode");
				String jsonKey = bundle.getString("jsonKey");				
				String pDataStr = bundle.getString("pDataStr");
				UcsLogger.logDebug(TAG, "getJsonKeyResult id[" + id
						+ "] iReturnCode[" + iReturnCode
						+ "] jsonKey[" + jsonKey 
						+ "] pDataStr[" + pDataStr 
						+ "]");

				// The reply counts only when its jsonKey equals its uri. Otherwise it is treated
				// as a failed decode.
				if (jsonKey != null && jsonKey.equals(id))
				{
					if (iReturnCode == 200)
					{
						try
						{
							Gson gson = new Gson();
							// pDataStr is parsed twice: first to read the actionName, then again
							// as the type that action names.
							JsonKeyResult jsonKeyResult = gson.fromJson(
								pDataStr, JsonKeyResult.class);
							String actionName = jsonKeyResult.getActionName();
							if ("QR_GROUP".equals(actionName))
							{
								GroupQR qr = gson.fromJson(pDataStr,
									GroupQR.class);
								if (qr != null)
								{
									UcsLogger.logDebug(TAG, "GroupQR[" + qr + "]");
									GroupQRInfo qrInfo = qr.getActionInfo();
									if (qrInfo != null)
									{
										String groupUri = qrInfo.getGroupUri();
										String inviter = qrInfo.getUserUri();
										// A group already in the cache is reopened in chat. Any
										// other group gets a join request naming the inviter.
										if (null != GroupDataCache.getValidGroup(groupUri))
										{
											GroupModuleController.getInstance().welcomeBackToGroup2(groupUri);
											MessageHelper.startChatActivity(this, new MessageInfo(groupUri, 1, ""));
										}
										else
										{
											GroupModuleController.getInstance().requestJoinGroup(groupUri, inviter, qrInfo.getUserName());
										}
									}
									else
									{
										UcsLogger.logDebug(TAG,
											"getJsonKeyResult GroupQR qrInfo is null.");
									}
								}
								else
								{
									UcsLogger.logDebug(TAG,
										"getJsonKeyResult GroupQR qr is null.");
								}
							}
							else if ("QR_USER".equals(actionName))
							{
								// User codes are only parsed and logged.
								UserQR qr = gson
									.fromJson(pDataStr, UserQR.class);
								UcsLogger.logDebug(TAG, "UserQR[" + qr+ "]");
							}
							else if ("QR_PUBACC".equals(actionName))
							{
								PubAccQR qr = gson
									.fromJson(pDataStr, PubAccQR.class);
								UcsLogger.logDebug(TAG, "PubAccQR[" + qr+ "]");
								Intent intent = new Intent(activityContext,
									PubAccDetailsActivity.class);
								// Opens the public account details screen with the account id
								// taken from the code.
								intent.putExtra("PUB_ACC_ID",
									qr.getActionInfo().getPubAccId());
								startActivity(intent);
							}
						}
						catch (Exception e)
						{
							// Malformed JSON ends here without a message to the user. An unknown
							// actionName does nothing at all.
							e.printStackTrace();
						}
					}
					else if (iReturnCode == 403)
					{
						// A 403 shows the expired-join message.
						Toast.makeText(activityContext,
							getString(R.string.join_failure_expired),
							Toast.LENGTH_SHORT).show();
					}
					else
					{
						ToastUtil.showShortToast(activityContext,
							getString(R.string.str_decode_qr_fail));
					}
				}
				else
				{
					ToastUtil
						.showShortToast(activityContext, getString(R.string.str_decode_qr_fail));
				}
			}
			else
			{
				UcsLogger.logDebug(TAG, "getJsonKeyResult data is null");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}


	private void decodeJsonKey(String jsonKey)
	{
		UcsLogger.logDebug(TAG, "decodeJsonKey jsonKey[" + jsonKey + "]");
		// Sends the stripped key for lookup, then marks the request pending and shows the dialog
		// until resetState runs.
		PsModuleController.getInstance().parseGroupQRCode(jsonKey);
		isLoading = true;
		showLoading();
	}

	private void resetState()
	{
		// Called on a lookup result, a timeout and onDestroy. Each step checks its own state, so
		// repeat calls do no harm.
		isLoading = false;
		hideLoading();
		cancelTimeout();
	}
}
