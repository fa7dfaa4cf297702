package com.cysatro.motahari.task;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.a.a.b.b.h;
import org.a.a.b.j;
import org.a.a.g.b.i;
import org.a.a.s;

public class HttpHelper {
	static String statusNotFound = "-2", statusError = "-1";

	// Returns the body on HTTP 200, an empty string on other statuses and null on errors
	public static String requestJson(String url, String json) {
		try {
			InputStream instream = null;
			org.a.a.j.b httpParams = new org.a.a.j.b();
			org.a.a.j.c.a(httpParams, true);
			org.a.a.j.c.c(httpParams, 4000);
			org.a.a.j.c.a(httpParams, 4000);
			j httpclient = new i(httpParams);
			h httppost = new h(url);
			// With null json, no body is attached.
			if (json != null) {
				org.a.a.f.g stringEntity = new org.a.a.f.g(json, "UTF-8");
				stringEntity.a(new org.a.a.i.b("Content-Type",
						"application/json"));
				httppost.a(stringEntity);
			}
			s response = httpclient.a(
					httppost);
			instream = response.b().f();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					instream, "UTF-8"), 32);
			StringBuilder builder = new StringBuilder();
			if (response.a().b()==200){
				 
				String bufferString;
				while ((bufferString = reader.readLine()) != null)
					builder.append(bufferString + "\n");
				instream.close();
				System.err.println("==>" + builder.toString());
				return builder.toString();
			}
			else
				return "";
		} catch (Exception e) {
			return null;
		}
	}
}
