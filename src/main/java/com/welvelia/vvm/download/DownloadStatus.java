package com.welvelia.vvm.download;

/**
 * Enumeration to define the downloading status.
 * 
 */
public enum DownloadStatus {
	/**
	 * Downloading state.
	 */
	DOWNLOADING,
	/**
	 * Paused state.
	 */
	PAUSED,
	/**
	 * Download succeeded.
	 */
	COMPLETE,
	/**
	 * Download cancelled.
	 */
	CANCELLED,
	/**
	 * Error occurred while downloading file.
	 */
	ERROR
}
