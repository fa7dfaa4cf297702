/*
 * Mutable holder for an item with a PDF link, a page count, a reading position and a category.
 * DownloadPdfTask names its local file from the id and, after a completed download, marks the item
 * and passes it to the database helper.
 */
package com.cysatro.motahari.model;

public class ContentItem {

	/**
	 * pages and readPage are stored exactly as given; nothing here keeps readPage within 0..pages.
	 */
	int id, pages, readPage, categoryId; 
	/**
	 * checkDownloaded is a String, not a boolean; DownloadPdfTask writes the text "false" into it
	 * once a download completes.
	 */
	String title, imageUrl,checkDownloaded, pdfUrl,categoryName,size;
	
	/**
	 * Leaves the ints at 0 and the strings null, so callers must fill every field they later read
	 * through the setters.
	 */
	public ContentItem() {

	}

	/**
	 * Argument order differs from field order: pdfUrl comes before checkDownloaded, and categoryName
	 * before categoryId.
	 */
	public ContentItem(int id, String title,String imageUrl, String pdfUrl, String checkDownloaded,
			int pages,int readPage,String categoryName,int categoryId,String size) {
		this.id = id;
		this.title = title;
		this.imageUrl = imageUrl;
		this.pdfUrl = pdfUrl;
		this.checkDownloaded = checkDownloaded;
		this.pages = pages;
		this.readPage = readPage;
		this.categoryName = categoryName;
		this.categoryId = categoryId;
		this.size=size;
	}

	/**
	 * The id also names the local file, <id>.pdf, so two items with the same id share one file on
	 * disk.
	 */
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	
	public void setPages(int pages) {
		this.pages = pages;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setPdfUrl(String pdfUrl) {
		this.pdfUrl = pdfUrl;
	}

	public String getPdfUrl() {
		return pdfUrl;
	}

	public void setReadPage(int readPage) {
		this.readPage = readPage;
	}

	public String getCheckDownloaded() {
		return checkDownloaded;
	}

	public void setCheckDownloaded(String checkDownloaded) {
		this.checkDownloaded = checkDownloaded;
	}

	
	
	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}
	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}


	
	public int getPages() {
		return pages;
	}
	public void setSize(String size) {
		this.size = size;
	}



	public int getReadPage() {
		return readPage;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public int getCategoryId() {
		return categoryId;
	}
	
	public String getSize() {
		return size;
	}

}
