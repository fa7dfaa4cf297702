/*
 * Downloads an audio file for one SpeechItem into EMAM/SPEECH/<id>.mp3 on external storage in the
 * background, with percent progress shown in a bar and a label. The constructor prepares the
 * folders and the target file. downloadFile streams the body and records the status or a failure
 * flag, and handleResult then marks and saves the item through the database helper and reports to
 * the callback. The task must be started with a String[] holding the URL.
 */
package com.cysatro.motahari.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cysatro.motahari.callback.ResultCallback;
import com.cysatro.motahari.database.DatabaseHelper;
import com.cysatro.motahari.model.SpeechItem;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONException;

public class DownloadSpeechTask extends AsyncTask{
	
	DatabaseHelper database;
	Context context;
	/**
	 * failed becomes 1 on any exception. httpStatus stays 0 if no response arrived.
	 */
	int failed=0,requestCode,httpStatus;
	ProgressBar progressBar;
	TextView progressText;
	SpeechItem speechItem;
	ResultCallback callback;
	File baseDir,speechFile;
	
	public DownloadSpeechTask(Context context,ResultCallback callback,ProgressBar progressBar,TextView progressText,SpeechItem speechItem,int requestCode){
		this.context = context;
		this.speechItem=speechItem;
		this.progressBar = progressBar;
		this.progressText = progressText;
		this.callback = callback;
		this.requestCode = requestCode;
		database = new DatabaseHelper(context);
		
		// mkdir makes one level only, so EMAM is created before SPEECH; if a folder is missing,
		// the later write fails and marks the task failed.
		baseDir = new File(Environment.getExternalStorageDirectory() + File.separator + "EMAM");
		if (!baseDir.exists()) {
			baseDir.mkdir();
		}
		File speechDir = new File(baseDir + File.separator + "SPEECH");
		if (!speechDir.exists()) {
			speechDir.mkdir();
		}
		
		// A new download for the same id overwrites the existing .mp3.
		speechFile = new File(speechDir, speechItem.getId() + ".mp3");
	}
	
	protected String downloadFile(String... url) {
		int count=0;
		InputStream input = null;
		OutputStream output = null;
		try {
			// Only spaces are escaped, and the later cast needs an http or https URL; another
			// scheme throws ClassCastException and counts as a failure.
			URL address = new URL(url[0].replaceAll(" ", "%20"));
			URLConnection connection = address.openConnection();
			connection.setConnectTimeout(7000);
			connection.setReadTimeout(7000);
			connection.connect();
			HttpURLConnection httpConnection = (HttpURLConnection) connection;
			httpStatus = httpConnection.getResponseCode();
			// A status other than 200 writes nothing and leaves failed at 0, so handleResult
			// reports that status through onFailure.
			if(httpStatus==HttpURLConnection.HTTP_OK){
				int lenghtOfFile = connection.getContentLength();
				input = new BufferedInputStream(connection.getInputStream(),
						8192);
				output = new FileOutputStream(speechFile);

				byte data[] = new byte[1024];
				long total = 0;
				while ((count = input.read(data)) != -1) {
					total += count;
					// For example, 300000 of 1200000 bytes gives 25. A content length of 0 throws
					// and marks the task failed; an unknown length (-1) shows no progress.
					if (lenghtOfFile != -1)
						publishProgress(new String[]{"" + (int) ((total * 100) / lenghtOfFile)});
					output.write(data, 0, count);
				}

				// flushing output
				output.flush();
				// closing streams
				output.close();
				input.close();
			}

		} catch (Exception e) {
			// Logs the exception and sets the flag; a partly written .mp3 is left in place.
			e.printStackTrace();
			failed = 1;
		} finally {
			try {
				if (output != null) output.close();
				if (input != null) input.close();
			} catch (Exception ignored) {
			}
		}
		// Always returns null; the outcome travels through failed and httpStatus instead.
		return null;

	}
	
	protected void handleResult(String result){
		// A failure calls onSuccess with code 3 and success calls onSuccess with code 1, so only
		// the first argument separates them. Non-200 statuses call onFailure(20, status).
		if (failed == 1) {
			try {
				callback.onSuccess(3, speechItem ,requestCode);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else {
			if (httpStatus == HttpURLConnection.HTTP_OK) {
				// The item is marked before it is saved, so the database receives the updated
				// flag.
				speechItem.setCheckDownloaded("false");
				database.updateSpeech(speechItem);

				try {
					callback.onSuccess(1,speechItem,requestCode);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				try {
					callback.onFailure(20, httpStatus);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}
	
	/**
	 * Runs on the UI thread. The percent text, such as "25", is parsed back to an int for the bar.
	 */
	protected void updateProgress(String... progress){
		progressBar.setProgress(Integer.parseInt(progress[0]));
		progressText.setText(progress[0] + "%");
	}
	
	@Override
	protected Object doInBackground(Object[] params) {
		// The params must be an actual String[], such as new String[]{url}. A lone String passed
		// to execute would be wrapped in an Object[] and fail this cast.
		return this.downloadFile((String[])params);
	}

	@Override
	protected void onPostExecute(Object result) {
		this.handleResult((String)result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Resets the bar before the first progress update arrives.
		progressBar.setProgress(0);
	}

	@Override
	protected void onProgressUpdate(Object[] values) {
		this.updateProgress((String[])values);
	}

	
}
