/*
 * Downloads an avatar image over HTTP as a background task and passes the bytes on to a save step.
 * doInBackground fills the bs field with the response body, or leaves it null on any failure.
 * onPostExecute reads that field, so it has to run after doInBackground. A null or empty result
 * removes the username from the service's set, while a non-empty one is wrapped in a
 * SaveAvatarTask and handed to AvatarService.getAvatar.
 */
package com.talletia.jos.tech.android.modelavatar;

import com.talletia.jos.tech.android.logger.Logger;
import com.talletia.jos.tech.android.network.GprsSetting;
import com.talletia.jos.tech.android.sdk.platformtools.AbstractSyncTask;
import com.talletia.jos.tech.android.sdk.platformtools.PlatformUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * A AbstractSyncTask to fetch avatar from network
 */
final class HttpGetAvatar implements AbstractSyncTask {
    
    public ImgFlag imgFlag = null;
    public byte [] bs = null;
    final AvatarService avatarService;
    
    public HttpGetAvatar(AvatarService avatarService, ImgFlag flag) {
        this.avatarService = avatarService;
        bs = null;
        imgFlag = flag;
    }

	@Override
	public boolean doInBackground() {
	    // Without a flag there is no URL to fetch, so the task reports failure and bs stays null.
	    if (null == imgFlag) {
	        return false;
	    }
        String destUrl = imgFlag.getReserved2();
        String referer = "";
        
        Logger.debug2("ConferenceChat.HttpGetAvatar", "dkreferer dkavatar user: %s referer: %s", imgFlag.getUsername(), referer);

        // Reset before each download so that no failure path leaves bytes from an earlier run for
        // onPostExecute.
        bs = null;
        InputStream input = null;
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        HttpURLConnection httpConn = GprsSetting.getHttpURLConnection(destUrl, null);
        try {
            httpConn.setRequestMethod("GET");
            httpConn.setRequestProperty("referer", referer);
            httpConn.setConnectTimeout(5000);  
            httpConn.setReadTimeout(5000);  
            // A nonzero result from checkHttpConnection counts as failure; the finally block still
            // disconnects and closes the output buffer.
            if (0 != GprsSetting.checkHttpConnection(httpConn)) {
				Logger.debug2("ConferenceChat.HttpGetAvatar", "checkHttpConnection failed! url:%s", destUrl);
				return false;
            }
	             
            input = httpConn.getInputStream();
            if (null == input) {
                Logger.debug2("ConferenceChat.HttpGetAvatar", "getInputStream failed. url:%s", destUrl);
                return false;
            }
            
            int len;  
            byte[] bs = new byte[1024];  
            // Copies the body in chunks of up to 1024 bytes until read returns -1; for example, a
            // 2500-byte body arrives as 1024, 1024 and 452.
            while ((len = input.read(bs)) != -1) {  
                output.write(bs, 0, len);  
            }
            
            // The field receives the payload only here, once the whole body has been read.
            this.bs = output.toByteArray();
            
            //success
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.debug2("ConferenceChat.HttpGetAvatar", "get url: %s failed", imgFlag.getReserved2());
            bs = null;
			return false;
		}finally {
            if (null != httpConn) {
                httpConn.disconnect();
            }
            
            try {
                output.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
	}

	@Override
	public boolean onPostExecute() {
		if (null == imgFlag || PlatformUtil.isNullOrEmpty(imgFlag.getUsername())) {
			return false;
		}
		
		// A null or empty download takes the username out of the set returned by
		// AvatarService.getSet.
		if (PlatformUtil.isByteArrarNullOrEmpty(bs)) {
            AvatarService.getSet(avatarService).remove(imgFlag.getUsername());
			return false;
		} else {
            AvatarService.getAvatar(avatarService, new SaveAvatarTask(avatarService, imgFlag, bs));
        	return false;
		}
	}

	
	
}
