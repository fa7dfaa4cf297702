package com.cysatro.motahari.model;

/**
 * Holder for a book record. Setters do no checks, so null strings and any int are stored as given.
 */
public class ContentItem {

	int id, pages, chapter, order; 
	String title, pdfUrl,thumbnailUrl, downloaded,author,category;
	
	public ContentItem() {

	}

	/**
	 * Argument order differs from field order: downloaded comes before thumbnailUrl, and author
	 * before order.
	 */
	public ContentItem(int id, String title,String pdfUrl, String downloaded, String thumbnailUrl,
			int pages,int chapter,String author,int order,String category) {
		this.id = id;
		this.title = title;
		this.pdfUrl = pdfUrl;
		this.downloaded = downloaded;
		this.thumbnailUrl = thumbnailUrl;
		this.pages = pages;
		this.chapter = chapter;
		this.author = author;
		this.order = order;
		this.category=category;
	}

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

	public void setPdfUrl(String pdfUrl) {
		this.pdfUrl = pdfUrl;
	}
	
	public void setPages(int pages) {
		this.pages = pages;
	}

	public String getPdfUrl() {
		return pdfUrl;
	}

	public void setDownloaded(String downloaded) {
		this.downloaded = downloaded;
	}

	public String getDownloaded() {
		return downloaded;
	}

	public void setChapter(int chapter) {
		this.chapter = chapter;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	/**
	 * DownloadPdfTask sets this to the string "false" after a completed download and then saves
	 * the item.
	 */
	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	
	
	public void setOrder(int order) {
		this.order = order;
	}
	public void setAuthor(String author) {
		this.author = author;
	}


	
	public int getPages() {
		return pages;
	}
	public void setCategory(String category) {
		this.category = category;
	}



	public int getChapter() {
		return chapter;
	}

	public String getAuthor() {
		return author;
	}

	public int getOrder() {
		return order;
	}
	
	public String getCategory() {
		return category;
	}

}
