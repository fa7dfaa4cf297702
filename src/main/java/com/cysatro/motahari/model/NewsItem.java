package com.cysatro.motahari.model;

/**
 * Holder for a news or video record. DownloadVideoTask uses title as the video's file name.
 */
public class NewsItem {

	int id;
	String title, subtitle,author, date, url, imageUrl;
	
	public NewsItem() {

	}

	public NewsItem(int id, String title, String subtitle, String author,
			String date,String url,String imageUrl) {
		this.id = id;
		this.title = title;
		this.subtitle = subtitle;
		this.author = author;
		this.date = date;
		this.url = url;
		this.imageUrl = imageUrl;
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

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getAuthor() {
		return author;
	}

	/**
	 * DownloadVideoTask sets date to the string "false" after a completed download and saves the
	 * item.
	 */
	public void setDate(String date) {
		this.date = date;
	}

	public String getDate() {
		return date;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

}
