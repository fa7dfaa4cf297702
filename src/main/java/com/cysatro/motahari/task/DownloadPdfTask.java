/*
 * Downloads a PDF for one ContentItem into EMAM/PDF/<id>.pdf on external storage in the
 * background, showing percent progress in a bar and a label. The constructor creates the folders
 * and fixes the target file. startDownload runs the task, downloadFile streams the body and
 * records either the HTTP status or a failure flag, and handleResult, on the UI thread, marks and
 * saves the item through the database helper and calls back. As with any AsyncTask, each instance
 * can be executed once only.
 */
package com.cysatro.motahari.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cysatro.motahari.callback.ResultCallback;
import com.cysatro.motahari.database.DatabaseHelper;
import com.cysatro.motahari.model.ContentItem;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONException;

public class DownloadPdfTask extends AsyncTask{
	
	DatabaseHelper database;
	Context context;
	/**
	 * failed becomes 1 on any exception. httpStatus holds the response code and stays 0 if no
	 * response arrived.
	 */
	int failed=0,requestCode,httpStatus;
	ProgressBar progressBar;
	TextView progressText;
	ContentItem item;
	ResultCallback callback;
	File pdfFile;
	
	
	public DownloadPdfTask(Context context,ResultCallback callback,ProgressBar progressBar,TextView progressText,ContentItem item,int requestCode){
		this.context = context;
		this.item=item;
		this.progressBar = progressBar;
		this.progressText = progressText;
		this.callback = callback;
		this.requestCode = requestCode;
		database = new DatabaseHelper(context);

		// mkdir makes one level only, so the parent EMAM folder is created before PDF. If either
		// folder is missing, the file write throws later and marks the task failed.
		File baseDir = new File(Environment.getExternalStorageDirectory() + File.separator + "EMAM");
		if (!baseDir.exists()) {
			baseDir.mkdir();
		}
		File pdfDir = new File(baseDir + File.separator + "PDF");
		if (!pdfDir.exists()) {
			pdfDir.mkdir();
		}
		// A new download for the same id overwrites the existing file.
		pdfFile = new File(pdfDir, item.getId() + ".pdf");
	}
	
	
	protected String downloadFile(String... sUrl) {
		int count=0;
		InputStream input = null;
		OutputStream output = null;
		try {
			// Only spaces are escaped: "a b.pdf" becomes "a%20b.pdf". The cast below needs an http
			// or https URL; any other scheme throws ClassCastException, which is caught as a
			// failure.
			URL url = new URL(sUrl[0].replaceAll(" ", "%20"));
			URLConnection connection = url.openConnection();
			connection.setConnectTimeout(7000);
			connection.setReadTimeout(7000);
			connection.connect();
			HttpURLConnection httpConnection = (HttpURLConnection) connection;
			httpStatus = httpConnection.getResponseCode();
			// Any status other than 200 writes nothing and leaves failed at 0, so handleResult
			// passes that status on to onFailure.
			if(httpStatus==HttpURLConnection.HTTP_OK){
				int lenghtOfFile = connection.getContentLength();
				// The body comes from the same connection, so its timeouts hold while it is read.
				input = new BufferedInputStream(connection.getInputStream(),8192);
				output = new FileOutputStream(pdfFile);
				byte data[] = new byte[1024];
				long total = 0;
				while ((count = input.read(data)) != -1) {
					total += count;
					// total is a long, so total*100 cannot overflow: 512000 of 1024000 bytes gives
					// 50. A length of 0 throws and marks the task failed; an unknown length (-1) shows
					// no progress.
					if (lenghtOfFile != -1)
						publishProgress(new String[]{"" + (int) ((total * 100) / lenghtOfFile)});
					output.write(data, 0, count);
				}
				// The streams are closed here and again in finally; closing an already closed
				// stream has no effect for these types.
				output.flush();
				output.close();
				input.close();
			}
		} catch (Exception e) {
			// Every exception, including a timeout or a failed write, only sets the flag. A partly
			// written file is left on disk.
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
		// A failure calls onSuccess, not onFailure, with code 1 and the item. Success uses code
		// 20, so callers tell them apart by the first argument.
		if (failed==1) {
			try {
				callback.onSuccess(1, item ,requestCode);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {

			if (httpStatus == HttpURLConnection.HTTP_OK) {
				// The item is marked before it is saved, so the database receives the updated
				// flag.
				item.setCheckDownloaded("false");
				database.updateBook(item);

				try {
					callback.onSuccess(20,item,requestCode);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				try {
					// A non-200 answer goes to onFailure with code 20 and the raw status, for
					// example 404.
					callback.onFailure(20, httpStatus);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * executeOnExecutor with the thread pool lets this download run alongside other tasks instead
	 * of queuing behind them on the serial default executor.
	 */
	public void startDownload(String downloadUrl) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{downloadUrl});
		} else {
			this.execute(new String[]{downloadUrl});
		}
	}
	
	/**
	 * Runs on the UI thread. progress[0] is a whole percent as text, such as "42", parsed back to
	 * an int for the bar.
	 */
	protected void updateProgress(String... progress) {
		progressBar.setProgress(Integer.parseInt(progress[0]));
		progressText.setText(progress[0] + "%");

	}

	@Override
	protected Object doInBackground(Object[] params) {
		// The cast works because startDownload passes a real String[]; its first element is the
		// URL.
		return downloadFile((String[])params);
	}

	@Override
	protected void onPostExecute(Object result) {
		handleResult((String)result);

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Resets the bar before the first update, so a reused bar does not show the previous
		// download's value.
		progressBar.setProgress(0);

	}

	@Override
	protected void onProgressUpdate(Object[] values) {
		updateProgress((String[])values);

	}
	
	
}
