/*
 * Sends one form-encoded POST to a fixed URL and turns the reply into a ServerResponse. The caller
 * fills parameters and then calls execute, which builds a new client for each call with 10 s
 * connect and read timeouts. A 404 or a timeout comes back as a failed ServerResponse carrying
 * errorNotFound or errorTimeout. Every other reply is parsed by ServerResponse.fromHttpResponse,
 * and other I/O errors reach the caller.
 */
package com.cysatro.motahari.task;

import android.content.Context;

import com.cysatro.motahari.util.ServerResponse;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * Posts the form parameters to one web service URL and parses the JSON answer.
 */
public class ApiRequest {

	/**
	 * Must be assigned before execute. It is sent as UTF-8 form fields.
	 */
	public List<BasicNameValuePair> parameters;
	private String url;

	public ApiRequest(String url) {
		this.url = url;
	}

	public ServerResponse execute(Context context) throws IOException {
		BasicHttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
		HttpConnectionParams.setSoTimeout(httpParams, 10000);
		HttpClient httpclient = new DefaultHttpClient(httpParams);
		HttpPost httppost = new HttpPost(url);
		httppost.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
		try {
			HttpResponse response = httpclient.execute(httppost);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_NOT_FOUND) {
				return failure(ServerResponse.errorNotFound);
			}
			return ServerResponse.fromHttpResponse(response);
		} catch (InterruptedIOException e) {
			return failure(ServerResponse.errorTimeout);
		}
	}

	/**
	 * Sets only the success flag and the code. Every other field keeps what the ServerResponse
	 * constructor gave it.
	 */
	private static ServerResponse failure(int statusCode) {
		ServerResponse response = new ServerResponse();
		response.setSuccess(false);
		response.setStatusCode(statusCode);
		return response;
	}
}
