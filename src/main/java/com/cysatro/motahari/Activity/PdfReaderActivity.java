/*
 * Shows a book's downloaded PDF from external storage and saves the reading progress back to the
 * database when the user leaves. onCreate loads every book of category 0 from DatabaseHelper and
 * picks the entry whose image URL equals the intent's PDF URL. It then opens the file named after
 * the intent's book id at that entry's stored read page. PdfPageListener and PdfPageChangeListener
 * receive this activity. onBackPressed writes pageCount and lastPage into the same list entry,
 * saves it and reopens CategoryActivity.
 */
package com.cysatro.motahari.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.joanzapata.pdfview.PDFView;
import com.cysatro.motahari.R;
import com.cysatro.motahari.database.DatabaseHelper;
import com.cysatro.motahari.model.ContentItem;
import com.cysatro.motahari.util.ToastHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PdfReaderActivity extends Activity implements View.OnClickListener {
	String pdfTitle, pdfUrl, downloadedPath;
	/**
	 * currentIndex stays 0 when no entry matches pdfUrl, so the first book in the list is then
	 * opened at its read page and updated on back.
	 */
	int startPosition, currentIndex, bookId;
	/**
	 * onBackPressed writes these to the current item; if they are still 0, pages becomes 0 and a
	 * stored read page greater than 0 is kept.
	 */
	int categoryId, pageCount, lastPage;
	TextView titleView;
	Typeface typeface;
	Button prevButton, forwardButton;
	DatabaseHelper database;
	/**
	 * Filled in onCreate and indexed by currentIndex in both onCreate and onBackPressed, so an
	 * empty list makes those lookups throw.
	 */
	List<ContentItem> itemList = new ArrayList<>();
	PDFView pdfView;

	@Override
	public void onBackPressed() {
		// The parent handler runs first and finishes the activity; the save and the restart of
		// CategoryActivity still run after it in this call.
		super.onBackPressed();
		// pageCount always overwrites the stored value, while lastPage only grows, with 0 treated
		// as never set. A stored 40 and a session value of 25 keep 40; a stored 0 takes 25.
		itemList.get(currentIndex).setPages(pageCount);
		if (itemList.get(currentIndex).getReadPage() == 0
				|| itemList.get(currentIndex).getReadPage() < lastPage) {
			itemList.get(currentIndex).setReadPage(lastPage);
		}
		database.updateBook(itemList.get(currentIndex));
		// Returns to the category screen, passing back the category id that came with the intent.
		Intent intent = new Intent(PdfReaderActivity.this,CategoryActivity.class);
		intent.putExtra("KEY_CATEGORYID", categoryId);
		startActivity(intent);
	}
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btnForward) {
			// jumpTo counts pages from 1 while getCurrentPage counts from 0, so adding 2 moves one
			// page on: on the third page the index is 2 and jumpTo(4) shows page four.
			int currentPage = pdfView.getCurrentPage();
			pdfView.jumpTo(currentPage + 2);
		} else if (view.getId() == R.id.btnPrev) {
			// For the same reason, passing the index unchanged moves one page back: on the third
			// page jumpTo(2) shows page two.
			int currentPage = pdfView.getCurrentPage();
			pdfView.jumpTo(currentPage);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pdf_reader);
		database = new DatabaseHelper(PdfReaderActivity.this);
		// Always loads category 0, whatever category id arrived in the intent.
		itemList=database.getBooksByCategory(0);
		titleView = (TextView) findViewById(R.id.titile);
		typeface = Typeface.createFromAsset(getAssets(), "Mj_Smooth_Light.ttf");
		prevButton = (Button) findViewById(R.id.btnPrev);
		forwardButton = (Button) findViewById(R.id.btnForward);
		pdfTitle = getIntent().getStringExtra("key_titile");
		pdfUrl = getIntent().getStringExtra("key_pdfurl");
		downloadedPath = getIntent().getStringExtra(
				"key_pdfdownloaded");
		startPosition = getIntent().getIntExtra("key_position", 0);
		categoryId=getIntent().getIntExtra("key_category_id", 0);
		bookId=getIntent().getIntExtra("key_book_id", 0);
		//Getting Current Index in List
		for (int i=0;i<itemList.size();i++){
			if (itemList.get(i).getImageUrl().equals(pdfUrl)){currentIndex=i;break;}
		}

		// The file name comes from the book id, not the URL. The viewer is only shown and loaded
		// when that file exists.
		String pdfFileName =Environment.getExternalStorageDirectory().getAbsolutePath() + "/EMAM/PDF/"+ bookId + ".pdf";
		pdfView = (PDFView) findViewById(R.id.pdfview);
		if (new File(pdfFileName).exists()){
			pdfView.setVisibility(View.VISIBLE);
			try {
				// Opening at the saved read page lets reading resume where the last session ended.
				pdfView.fromFile(new File(pdfFileName)).defaultPage(itemList.get(currentIndex).getReadPage())
						.onLoad(new PdfPageListener(this))
						.onPageChange(new PdfPageChangeListener(this)).load();
			}catch (Exception e){
				// Any load error shows the incomplete-download message, and the viewer stays
				// visible.
				ToastHelper.showToast(PdfReaderActivity.this,getResources().getString(R.string.not_completre_download_file));
			}
		}
		titleView.setTypeface(typeface);
		titleView.setText(pdfTitle);
		forwardButton.setOnClickListener(this);
		prevButton.setOnClickListener(this);
	}

}
