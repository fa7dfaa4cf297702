/*
 * Callback contract through which the download and fetch tasks hand results or failure statuses
 * back to their caller.
 */
package com.cysatro.motahari.callback;

import org.json.JSONException;

public interface ResultCallback {
	
	public void onSuccess(int requestCode, Object responseObject, int itemId) throws JSONException;
	public void onFailure(int requestCode, int status);

}
