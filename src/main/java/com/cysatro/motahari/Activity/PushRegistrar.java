/*
 * Sends a device's push notification id to a remote server as a form-encoded HTTP POST and, on
 * success, records through GCMRegistrar whether the device is registered there. registerDevice
 * retries up to five times with a randomised delay that doubles after each failure;
 * unregisterDevice tries once. Both build a parameter map and hand it to postRequest, which treats
 * any status other than 200 as an IOException. Neither method returns a result; caught failures
 * are only logged or dropped.
 */
package com.cysatro.motahari.Activity;

import android.content.Context;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

public final class PushRegistrar {
	/**
	 * Shared by all calls; adds up to 999 ms of jitter to the first retry delay.
	 */
	private static final Random random = new Random();
	public static void unregisterDevice(Context context, String regId) {
		Log.i("EMAM", "unregistering device (regId = " + regId + ")");
		Map<String,String> params = new HashMap<String, String>();
		params.put("regId", regId);
		try {
			postRequest("http://push.example/push_notification/register_device/unregister",params);
			// Reached only after a 200 reply; any failure leaves the stored flag unchanged.
			GCMRegistrar.setRegisteredOnServer(context, false);
		} catch (IOException e) {
			
		}
	}
	public static void registerDevice(Context context, String debug,String regId, String type)   {
		try{
		Log.i("EMAM",
				"registering device (regId = " + regId + ")");
		Map<String, String> params = new HashMap<String, String>();
		params.put("push_notif_id", regId);
		params.put("debug", debug);
		params.put("type", type);

		// Starts between 2000 and 2999 ms and doubles after each failure, for example 2500, 5000,
		// 10000 and 20000 ms before attempts two to five.
		long backoff = 2000 + random.nextInt(1000);
		for (int i = 1; i <= 5; i++) {
			Log.d("EMAM", "Attempt #" + i + " to register");
			try {
			
				postRequest("http://push.example/push_notification/register_device", params);
				GCMRegistrar.setRegisteredOnServer(context,
						true);
				return;
			} catch (IOException e) {
				Log.e("EMAM", "Failed to register on attempt " + i + ":" + e);
				// No sleep after the fifth failure; the loop ends without touching the stored
				// flag.
				if (i == 5) {
					break;
				}
				try {
					Log.d("EMAM", "Sleeping for " + backoff + " ms before retry");
					Thread.sleep(backoff);
				} catch (InterruptedException e1) {
					Log.d("EMAM",
							"Thread interrupted: abort remaining retries!");
					// Restores the interrupt status that sleep cleared, then abandons the
					// remaining attempts.
					Thread.currentThread().interrupt();
					return;
				}
				// increase backoff exponentially
				backoff *= 2;
			}
		}
		
		
		
		}catch (Exception e) {
			
		}
	}
	
	private static void postRequest(String endpoint, Map<String, String> params)
			throws IOException {
		URL url;
		try {
			url = new URL(endpoint);
		} catch (MalformedURLException e) {
			throw new IllegalArgumentException("invalid url: " + endpoint);
		}
		StringBuilder body = new StringBuilder();
		Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, String> param = iterator.next();
			// Pairs are joined in HashMap iteration order, so a map of a=1 and b=2 may give
			// a=1&b=2.
			body.append(param.getKey()).append('=').append(param.getValue());
			if (iterator.hasNext()) {
				body.append('&');
			}
		}
		String s = body.toString();
		Log.v("EMAM", "Posting '" + s + "' to " + url);
		byte[] bytes = s.getBytes();
		HttpURLConnection conn = null;
		
		try{
			Log.e("URL", "> " + url);

			conn = (HttpURLConnection) url.openConnection();
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setFixedLengthStreamingMode(bytes.length);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded;charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(bytes);
			out.close();

			int status = conn.getResponseCode();
			if (status != 200) {
				throw new IOException("Post failed with error code " + status);
			}
		}finally {
			if (conn != null) {
				// Runs in every case, including a non-200 status or a failed write.
				conn.disconnect();
			}
		}
	}
	
}
