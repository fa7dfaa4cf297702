/*
 * Mutable holder for an item with an audio link, expiry and size text. DownloadSpeechTask saves
 * its audio as <id>.mp3 and stores the item after a completed download.
 */
package com.cysatro.motahari.model;

public class SpeechItem {

	int id;
	/**
	 * checkDownloaded is text, not a boolean; DownloadSpeechTask sets it to "false" after a
	 * completed download.
	 */
	String title,audioUrl,checkDownloaded,expiresIn,size;
	
	public SpeechItem() {

	}

	public SpeechItem(int id, String title,String audioUrl, String checkDownloaded,
			String expiresIn,String size) {
		this.id = id;
		this.title = title;
		this.audioUrl = audioUrl;
		this.checkDownloaded = checkDownloaded;
		this.expiresIn = expiresIn;
		this.size = size;
	}

	/**
	 * The id names the local file in the SPEECH folder, so a new download for the same id
	 * overwrites the earlier file.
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

	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}

	public String getAudioUrl() {
		return audioUrl;
	}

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
