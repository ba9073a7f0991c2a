package com.welvelia.vvm.download;

import java.io.File;

/**
 * Contains download status.
 * 
 *
 */
public final class DownloadEvent {

	/**
	 * The file being downloaded.
	 */
	private File file;

	/**
	 * Size of the file being downloaded.
	 */
	private int size = -1;

	/**
	 * Downloaded size.
	 */
	private int downloaded = 0;

	/**
	 * Current status of downloading.
	 */
	private DownloadStatus status = DownloadStatus.DOWNLOADING;

	/**
	 * @return size of the file being downloaded, -1 if not known yet
	 */
	public final int getSize() {
		return size;
	}

	public final void setSize(int size) {
		this.size = size;
	}

	public final void setStatus(DownloadStatus status) {
		this.status = status;
	}

	public final void setFile(File file) {
		this.file = file;
	}

	public final int getDownloaded() {
		return downloaded;
	}

	public final void setDownloaded(int downloaded) {
		this.downloaded = downloaded;
	}

	public final DownloadStatus getStatus() {
		return status;
	}

	public final File getFile() {
		return file;
	}

	@Override
	public final String toString() {

		// While size is still -1 the percentage is negative. The size uses integer division, so
		// 1536 bytes prints as 1 ko.
		StringBuffer sb = new StringBuffer("DownloadEvent [");

		// Print percent
		sb.append(((float) downloaded / (float) size) * 100f).append("% of ");

		// Print size
		sb.append(size / 1024).append(" ko ");

		// Print status
		sb.append("status{").append(status).append("}, ");

		// Print file
		if (file != null) {
			sb.append("file{").append(file).append("}, ");
		}

		sb.append("]");

		return sb.toString();
	}
}
