package com.cysatro.motahari.model;

/**
 * Holder for a speech record. The id names its downloaded file as <id>.mp3.
 */
public class SpeechItem {

	int id;
	String title,downloaded,audioUrl,imageUrl,description;
	
	public SpeechItem() {

	}

	public SpeechItem(int id, String title,String downloaded, String audioUrl,
			String imageUrl,String description) {
		this.id = id;
		this.title = title;
		this.downloaded = downloaded;
		this.audioUrl = audioUrl;
		this.imageUrl = imageUrl;
		this.description = description;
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

	public void setDownloaded(String downloaded) {
		this.downloaded = downloaded;
	}

	public String getDownloaded() {
		return downloaded;
	}

	/**
	 * DownloadSpeechTask sets this to the string "false" after a completed download and saves the
	 * item.
	 */
	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}

	public String getAudioUrl() {
		return audioUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	
}
