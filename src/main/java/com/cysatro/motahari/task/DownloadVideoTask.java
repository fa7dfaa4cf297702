/*
 * Downloads a video for one NewsItem into EMAM/VIDEO/<title>.mp4 on external storage in the
 * background, with percent progress in a bar and a label. Because the file is named from the
 * title, downloadFile first checks that the resolved file sits directly in the VIDEO folder, and
 * fails before connecting otherwise. It then streams the body and records the status or a failure
 * flag, and handleResult marks and saves the item through the database helper and reports to the
 * callback.
 */
package com.cysatro.motahari.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cysatro.motahari.callback.ResultCallback;
import com.cysatro.motahari.database.DatabaseHelper;
import com.cysatro.motahari.model.NewsItem;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONException;

public class DownloadVideoTask extends AsyncTask{
	
	DatabaseHelper database;
	Context context;
	/**
	 * failed becomes 1 on any exception, including a rejected file name. httpStatus stays 0 if no
	 * connection was made.
	 */
	int failed=0,requestCode,httpStatus;
	ProgressBar progressBar;
	TextView progressText;
	NewsItem newsItem;
	ResultCallback callback;
	File baseDir,videoFile;
	
	public DownloadVideoTask(Context context,ResultCallback callback,ProgressBar progressBar,TextView progressText,NewsItem newsItem,int requestCode){
		this.context = context;
		this.newsItem=newsItem;
		database = new DatabaseHelper(context);
		this.context = context;
		this.callback = callback;
		this.progressBar = progressBar;
		this.progressText = progressText;
		this.requestCode = requestCode;

		// mkdir makes one level only, so EMAM is created before VIDEO.
		baseDir = new File(Environment.getExternalStorageDirectory() + File.separator + "EMAM");
		if (!baseDir.exists()) {
			baseDir.mkdir();
		}
		File videoDir = new File(baseDir + File.separator + "VIDEO");
		if (!videoDir.exists()) {
			videoDir.mkdir();
		}
		// The title is used as given: a null title yields "null.mp4", and a title like "a/b" or
		// "../x" points outside VIDEO, which downloadFile rejects.
		videoFile = new File(videoDir, newsItem.getTitle()+ ".mp4");
	}
	
	protected String downloadFile(String... sUrl) {
		int count=0;
		InputStream input = null;
		OutputStream output = null;
		try {
			// getCanonicalFile resolves ".." segments, so for the title "../x" the file's parent
			// is EMAM, not VIDEO, and the IOException marks the task failed.
			File videoDir = new File(baseDir + File.separator + "VIDEO");
			if (!videoDir.getCanonicalFile().equals(videoFile.getCanonicalFile().getParentFile())) {
				throw new IOException("Invalid video file name");
			}
			// Only spaces are escaped, and the later cast needs an http or https URL; another
			// scheme throws and counts as a failure.
			URL url = new URL(sUrl[0].replaceAll(" ","%20"));
			URLConnection connection = url.openConnection();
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
				output = new FileOutputStream(videoFile);

				byte data[] = new byte[1024];
				long total = 0;
				while ((count = input.read(data)) != -1) {
					total += count;
					// For example, 700000 of 1400000 bytes gives 50. A content length of 0 throws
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
			// Logs the exception and sets the flag; a partly written .mp4 is left in place.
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
		// A failure calls onSuccess with code 3 and success calls onSuccess with code 1. Non-200
		// statuses call onFailure(20, status).
		if (failed == 1) {
			try {
				callback.onSuccess(3, newsItem ,requestCode);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else {

			if (httpStatus == HttpURLConnection.HTTP_OK) {
				// The item is marked before it is saved, so the database receives the updated
				// flag.
				newsItem.setCheckDownloaded("false");
				database.updateVideo(newsItem);

				try {
					callback.onSuccess(1,newsItem,requestCode);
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
	 * Runs on the UI thread. The percent text, such as "50", is parsed back to an int for the bar.
	 */
	protected void updateProgress(String... progress){
		progressBar.setProgress(Integer.parseInt(progress[0]));
		progressText.setText(progress[0] + "%");
	}

	@Override
	protected Object doInBackground(Object[] params) {
		// The params must be an actual String[] holding the URL; a lone String passed to execute
		// would fail this cast.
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
