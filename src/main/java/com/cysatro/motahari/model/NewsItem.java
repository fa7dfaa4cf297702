/*
 * Mutable holder for an item with an image link, a video link, and expiry and size text.
 * DownloadVideoTask saves the video under the title rather than the id, then stores the item
 * through the database helper.
 */
package com.cysatro.motahari.model;

public class NewsItem {

	int id;
	/**
	 * expiresIn and size are kept as raw strings; nothing here parses or checks them.
	 */
	String title, imageUrl,videoUrl, checkDownloaded, expiresIn, size;
	
	public NewsItem() {

	}

	public NewsItem(int id, String title, String imageUrl, String videoUrl,
			String checkDownloaded,String expiresIn,String size) {
		this.id = id;
		this.title = title;
		this.imageUrl = imageUrl;
		this.videoUrl = videoUrl;
		this.checkDownloaded = checkDownloaded;
		this.expiresIn = expiresIn;
		this.size = size;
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

	/**
	 * The title doubles as the file name <title>.mp4, so a title such as "../x" that resolves
	 * outside the VIDEO folder makes the download fail before connecting.
	 */
	public String getTitle() {
		return title;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	/**
	 * DownloadVideoTask sets this to the string "false" after a completed download and saves the
	 * item.
	 */
	public void setCheckDownloaded(String checkDownloaded) {
		this.checkDownloaded = checkDownloaded;
	}

	public String getCheckDownloaded() {
		return checkDownloaded;
	}

	public void setExpiresIn(String expiresIn) {
		this.expiresIn = expiresIn;
	}

	public String getExpiresIn() {
		return expiresIn;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getSize() {
		return size;
	}

}
