/*
 * Posts an item id and a type to the new-URL endpoint in the background and passes the answer to
 * the callback on the UI thread. The answer lives in the response field, and handleResponse picks
 * the callback from it. A request that throws also sets statusCode to 20, so that failure is
 * reported as onFailure(1, 20).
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

public class FetchNewUrlTask extends AsyncTask{
	
	private ResultCallback callback;
	private Context context;
	private ServerResponse response;
	/**
	 * statusCode starts at 10 and changes to 20 only when the request throws. It is separate from
	 * the server status held in response.
	 */
	private int requestCode,statusCode=10;
	private String itemId,type;
	
	public FetchNewUrlTask(Context context, int requestCode,ResultCallback callback,String id, String type) {
		this.context = context;
		this.requestCode = requestCode;
		this.callback = callback;
		this.itemId = id;
		this.type = type;
	}

	protected JSONObject fetchResponse(Void... params) {
		JSONObject json = null;
		ApiRequest request = new ApiRequest(ApiUrls.newUrl);
		List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
		parameters.add(new BasicNameValuePair("id", itemId));
		parameters.add(new BasicNameValuePair("type", type));
		request.parameters = parameters;
		// A fresh ServerResponse is unsuccessful with status 0 and stays in place if execute
		// throws.
		response = new ServerResponse();
		try {
			response = request
					.execute(context);
		} catch (Exception e) {
			e.printStackTrace();
			statusCode = 20;
		}
		// json is never assigned, so the return value is always null and the result travels
		// through response and statusCode.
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
			// Check order matters. A thrown request leaves response non-null, so the statusCode
			// test catches it before the isSuccess test, which would otherwise report status 0.
			if (response == null) {
				callback.onSuccess(requestCode, "مقداری یافت نشد", 0);
			}else if(statusCode==20){
				callback.onFailure(1, 20);
			}else if (response.isSuccess() == false) {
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
