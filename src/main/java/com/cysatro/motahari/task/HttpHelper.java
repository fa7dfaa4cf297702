/*
 * Sends one JSON body by HTTP POST with 4-second connect and read timeouts and returns the
 * response text. Each call builds its own client and shuts it down at the end, so no connection is
 * reused between calls.
 */
package com.cysatro.motahari.task;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class HttpHelper {
	static String statusNotFound = "-2", statusError = "-1";

	// Returns the body on HTTP 200, an empty string on other statuses and null on errors
	public static String requestJson(String url, String json) {
		HttpClient httpclient = null;
		try {
			InputStream instream = null;
			BasicHttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setStaleCheckingEnabled(httpParams, true);
			HttpConnectionParams.setConnectionTimeout(httpParams, 4000);
			HttpConnectionParams.setSoTimeout(httpParams, 4000);
			httpclient = new DefaultHttpClient(httpParams);
			HttpPost httppost = new HttpPost(url);
			// With a null json, the POST is sent with no body.
			if (json != null) {
				StringEntity stringEntity = new StringEntity(json, "UTF-8");
				stringEntity.setContentType(new BasicHeader("Content-Type",
						"application/json"));
				httppost.setEntity(stringEntity);
			}
			HttpResponse response = httpclient.execute(
					httppost);
			instream = response.getEntity().getContent();
			// Reads through a 32-character buffer. Each line gets a trailing newline, so a body
			// "a\r\nb" comes back as "a\nb\n".
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					instream, "UTF-8"), 32);
			StringBuilder builder = new StringBuilder();
			// The status is tested after the body stream is opened; a non-200 answer is not read
			// and returns "".
			if (response.getStatusLine().getStatusCode()==200){
				 
				String bufferString;
				while ((bufferString = reader.readLine()) != null)
					builder.append(bufferString + "\n");
				instream.close();
				// Prints the whole body to standard error on every successful call.
				System.err.println("==>" + builder.toString());
				return builder.toString();
			}
			else
				return "";
		} catch (Exception e) {
			// Any failure, including a timeout or a response with no entity, returns null instead
			// of throwing.
			return null;
		} finally {
			// Closes the connection, and with it the response stream, whatever the outcome.
			if (httpclient != null)
				httpclient.getConnectionManager().shutdown();
		}
	}
}
