/*
 * Posts the device id to the content endpoint in the background and hands the answer to the
 * callback on the UI thread. fetchResponse stores the answer in the response field rather than
 * returning it. handleResponse reads that field and calls either onSuccess with the parsed JSON
 * object or onFailure with the status code. startRequest runs the task on the shared thread pool
 * where the platform allows.
 */
package com.cysatro.motahari.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.cysatro.motahari.callback.ResultCallback;
import com.cysatro.motahari.util.ApiUrls;
import com.cysatro.motahari.util.ServerResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class FetchContentTask extends AsyncTask{
	
	private ResultCallback callback;
	private Context context;
	private ServerResponse response;
	private String deviceId;
	private int requestCode;
	
	public FetchContentTask(Context context, int requestCode,ResultCallback callback,String deviceId) {
		this.context = context;
		this.requestCode = requestCode;
		this.callback = callback;
		this.deviceId = deviceId;
	}

	protected JSONObject fetchResponse(Void... params) {
		// json is never assigned, so onPostExecute always receives null and the real result sits
		// in response.
		JSONObject json = null;
		ApiRequest request = new ApiRequest(ApiUrls.contentUrl);
		List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
		parameters.add(new BasicNameValuePair("deviceId", deviceId));
		request.parameters = parameters;
		// A fresh ServerResponse is unsuccessful with status 0. If execute throws, that default
		// remains and handleResponse calls onFailure(1, 0).
		response = new ServerResponse();
		try {
			response = request
					.execute(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	public void startRequest() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
		} else {
			this.execute(new Void[0]);
		}
	}

	protected void handleResponse(JSONObject result) {
		try {
			// A null response reports a fixed text message through onSuccess instead of a JSON
			// object, so callers must check the type of responseObject.
			if (response == null) {
				callback.onSuccess(requestCode, "مقداری یافت نشد", 0);
			}
			else if (response.isSuccess() == false) {
				callback.onFailure(1, response.getStatusCode());
			} else {
				callback.onSuccess(requestCode, response.getCachedObject(),
						0);
			}
		} catch (Exception e) {
			// Exceptions thrown by the callback, including JSONException, are caught and only
			// logged.
			e.printStackTrace();
		}
	}
	
	@Override
	protected Object doInBackground(Object[] params) {
		return this.fetchResponse((Void[])params);
	}

	@Override
	protected void onPostExecute(Object result) {
		this.handleResponse((JSONObject)result);
	}

	
	
	
}
