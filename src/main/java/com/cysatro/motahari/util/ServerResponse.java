/*
 * Wraps a server answer as a success flag, a status code and a parsed JSON object.
 * fromHttpResponse reads the whole body as UTF-8 text and tries to parse it as one JSON object;
 * success is true exactly when that parse produced an object. fromHttpResponse never sets the
 * status code, so it stays 0 unless a caller sets it. A directly constructed instance starts
 * unsuccessful, with no object, which the fetch tasks use as their default.
 */
package com.cysatro.motahari.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each instance holds the object parsed from its own answer.
 */
public class ServerResponse {

	static JSONArray cachedItems = null;
	public static int errorNotFound = -2,errorTimeout=-4;

	private int statusCode;
	private boolean success;
	private JSONArray items;
	private JSONObject cachedObject;

	public static ServerResponse fromHttpResponse(HttpResponse httpResponse)
	throws IOException {

		ServerResponse jsonResponse;
		// A null response yields an unsuccessful instance with no object and status 0.
		if(httpResponse==null){
			jsonResponse = new ServerResponse();
			jsonResponse.setSuccess(false);
			jsonResponse.setItems(null);
		}else{
			InputStream responseStream = httpResponse.getEntity().getContent();
			String rawText = "";
			JSONObject cachedObject = null;
			try {
				// The body is read as UTF-8 line by line, and each line gets a trailing
				// newline.
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						responseStream, "UTF-8"), 8);
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
				// Only an encoding error is caught around the read; an IOException while reading
				// propagates to the caller.
				responseStream.close();
				rawText = sb.toString();
			} catch (UnsupportedEncodingException ignored) {
			}
			
			try {
				// If parsing fails, cachedObject stays null and success is set to false.
				cachedObject = new JSONObject(rawText);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			jsonResponse = new ServerResponse();
			jsonResponse.setSuccess(cachedObject != null);
			jsonResponse.setCachedObject(cachedObject);
		}
		return jsonResponse;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}
	
	public void setItems(JSONArray items) {
		this.items = items;
	}
	
	public  void setCachedObject(JSONObject cachedObject) {
		this.cachedObject = cachedObject;
	}

	public void setSuccess(boolean isSuccess) {
		this.success = isSuccess;
	}

	public boolean isSuccess() {
		return this.success;
	}

	/**
	 * Null when the parse failed or the answer was null, so check isSuccess first.
	 */
	public JSONObject getCachedObject() {
		return cachedObject;
	}
}
