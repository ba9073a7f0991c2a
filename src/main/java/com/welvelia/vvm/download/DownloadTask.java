package com.welvelia.vvm.download;

import com.welvelia.android.vvm.config.VvmConfig;
import com.welvelia.vvm.credentials.AuthScheme;
import com.welvelia.vvm.credentials.AuthSchemeManager;
import com.welvelia.vvm.credentials.AuthType;
import com.welvelia.vvm.connection.ConnectionHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Handle downloading Runnable.
 * 
 */
public class DownloadTask extends Observable implements Runnable {

	/** Factory for connection with server. */
	private ConnectionHandler connectionFactory;

	/** URL of file to download. */
	private URL url;
	/** Event used to send status update. */
	private DownloadEvent progress;
	/** Output directory. */
	private File targetDir;
	/** Authentication credential used to retrieve content. */
	private AuthSchemeManager credentialStore;

	/**
	 * Constructor.
	 * 
	 * @param connectionFactory connection factory
	 * @param targetDir output directory for the file
	 * @param url URL to download from
	 * @param credentialStore credentials for source server
	 * @param observer receiver of the download's notifications
	 */
	public DownloadTask(ConnectionHandler connectionFactory, File targetDir, URL url, AuthSchemeManager credentialStore, Observer observer) {
		this.connectionFactory = connectionFactory;
		this.url = url;
		this.progress = new DownloadEvent();
		this.targetDir = targetDir;
		this.credentialStore = credentialStore;
		
		// The observer is registered before the download thread starts, so it gets every
		// notification.
		addObserver(observer);
		Thread thread = new Thread(this, new StringBuilder(DownloadTask.class.getSimpleName()).append("_")
				.append(System.currentTimeMillis()).toString());
		thread.start();
	}

	/**
	 * Download file pointed by {@link #url} and output it in {@link #targetDir}
	 * directory.
	 * 
	 * @param retryCount number of iteration for download
	 */
	private void download(int retryCount) {

		if (Logger.isDebugEnabled()) {
			String message = "downloadTask(retryCount=" + retryCount + ") on " + url;
		}

		InputStream in = null;
		HttpURLConnection conn = null;
		String urlFile;
		
		try {
			conn = connectionFactory.openConnection(url, false);
			// Set header to not use caches as we need to download it!
			conn.setUseCaches(false);
			conn.setConnectTimeout(VvmConfig.connectTimeout);
			conn.setReadTimeout(VvmConfig.readTimeout);
			int totalSize;

			if (Logger.isDebugEnabled()) {
				String message = "HTTP Request Header : Range => bytes=" + this.progress.getDownloaded() + "-";
			}
			// Asks for the bytes from the count already downloaded onward; on the first attempt
			// the count is 0, so "bytes=0-" requests the whole body.
			conn.setRequestProperty("Range", "bytes=" + this.progress.getDownloaded() + "-");
			// Asks for an uncompressed body so that Content-Length and the byte counts match what
			// is written to disk.
			conn.setRequestProperty("Accept-Encoding", "identity");

			// wheat overloading
			AuthScheme creds = credentialStore.findScheme(AuthType.WHEAT_OVERLOADING);
			if (creds != null && creds.getLogin() != null) {
				if (Logger.isInfoEnabled()) {
					String message = "HTTP Request Header :X-Up-Calling-Line-Id => " + creds.getLogin();
				}
				conn.setRequestProperty("X-Up-Calling-Line-Id", creds.getLogin());
			}

			// AGS
			creds = credentialStore.findScheme(AuthType.AGS);
			if (creds != null && creds.getLogin() != null) {
				if (Logger.isVerboseEnabled()) {
					String message = "HTTP Request Header : X-Ags-Login => " + creds.getLogin();
				}
				conn.setRequestProperty("X-Ags-Login", creds.getLogin());

				if (Logger.isVerboseEnabled()) {
					String message = "HTTP Request Header : X-Ags-Password => " + creds.getPassword();
				}
				conn.setRequestProperty("X-Ags-Password", creds.getPassword());
			}

			// device identifier
			creds = credentialStore.findScheme(AuthType.DEVICE_IDENTIFIER);
			if (creds != null && creds.getLogin() != null) {
				if (Logger.isVerboseEnabled()) {
					String message = "HTTP Request Header : X-Device-Identifier => " + creds.getLogin();
				}

				conn.setRequestProperty("X-Device-Identifier", creds.getLogin());
			}

			conn.connect();

			if (Logger.isVerboseEnabled()) {
				Map<String, List<String>> headers = conn.getHeaderFields();
				Set<String> keys = headers.keySet();
				for (String key : keys) {
					List<String> values = headers.get(key);
					String val = "";
					for (int i = 0; i < values.size(); i++) {
						val += " " + values.get(i);
					}

					String message = "HTTP Response Header : " + key + " => " + val;
				}
			}

			// Integer division accepts every 2xx code, including 206 for a range answer (206 / 100
			// = 2).
			if (conn.getResponseCode() / 100 != 2) {
				if (Logger.isErrorEnabled()) {
					String message = "ERROR: HTTP Response Code is : [" + conn.getResponseCode() + "]";
				}
				// HttpURLConnection returns -1 when the reply is not valid HTTP; it is turned into
				// a SocketException so it goes through the retry path.
				if (conn.getResponseCode() == -1) {
					Logger.isVerboseEnabled();
					throw new SocketException("Response Code == -1");
				} else {
					reportError();
					return;
				}
			}

			totalSize = conn.getContentLength();

			// With no usable Content-Length, the total comes from Content-Range; for example
			// "bytes 0-99/1000" gives 1000. A missing header or one that does not match the
			// pattern ends the download with ERROR.
			if (totalSize <= 0) {
				if (Logger.isErrorEnabled()) {
					String message = "ERROR: HTTP Response Content Length : [" + totalSize + " bytes]";
				}
				String contentRange = conn.getHeaderField("Content-Range");
				if (contentRange != null) {
					boolean hasError = false;
					Pattern MY_PATTERN = Pattern.compile("(\\d+)-(\\d+)/(\\d+)");
					Matcher m = MY_PATTERN.matcher(contentRange);
					if (m.find()) {
						// total size is the last part of the Content-Range header
						totalSize = Integer.parseInt(m.group(3));
					} else {
						hasError = true;
					}
					
					if (hasError) {
						reportError();
						return;
					}
				} else {
					reportError();
					return;
				}
			}

			// -1 means the size is not known yet
			if (progress.getSize() == -1) {
				// The size is set only while it is still unknown, so later retries keep the first
				// total.
				progress.setSize(totalSize);
				notifyChanged();
			}

			urlFile = url.getFile();

			// The local name is the text after the last '/' of the URL file part; for example
			// "/box/msg.amr" gives "msg.amr".
			File fileToDownload = new File(targetDir, urlFile.substring(urlFile.lastIndexOf('/') + 1));
			// A reply that is not a range answer carries the whole body, so writing starts again
			// from the beginning.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
				progress.setDownloaded(0);
			}
			if (progress.getDownloaded() == 0 && fileToDownload.exists()) {
				if (Logger.isWarnEnabled()) {
					String message = "Download file [" + url + "] already exist => Delete";
				}
				boolean mkdStatus = fileToDownload.delete();
				if (Logger.isErrorEnabled() && !mkdStatus) {
					String message = "Download file [" + url + "] already exist unable to Delete";
				}
			}

			if (!fileToDownload.getParentFile().exists()) {
				if (Logger.isWarnEnabled()) {
					String message = "Download file directory [" + fileToDownload.getParentFile().getAbsolutePath() + "] does not exist => Create it";
				}
				boolean mkdStatus = fileToDownload.getParentFile().mkdirs();
				if (Logger.isErrorEnabled() && !mkdStatus) {
					String message = "Unable to MKDIR Download file directory [" + fileToDownload.getParentFile().getAbsolutePath() + "]";
				}
			}

			// Any earlier file of the same name was deleted above unless a retry resumes it, in
			// which case the remaining bytes are appended to it.
			fileToDownload.createNewFile();

			// Open an input stream to the file received by the HTTP GET
			in = conn.getInputStream();
			copyToFile(in, fileToDownload, progress);

			// Mark as complete unless the download has been stopped meanwhile
			if (progress.getStatus() == DownloadStatus.DOWNLOADING) {
				progress.setStatus(DownloadStatus.COMPLETE);
				progress.setFile(fileToDownload);
				notifyChanged();
			}
		} catch (SocketException e) {
			if (Logger.isInfoEnabled()) {
				String message = "ERROR [" + e.getClass().getSimpleName() + "] on download";
			}
			// run() starts at 1, so there are at most three attempts, with pauses of 1000 ms and
			// then 2000 ms. The retry runs inside this catch, before the finally block below
			// closes this attempt's stream and connection.
			if (retryCount < 3) {
				Logger.isInfoEnabled();
				// try again !
				long sleepTime = retryCount * 1000;

				try {
					Thread.sleep(sleepTime);
				} catch (InterruptedException ie) {
					Logger.isWarnEnabled();
				}

				// retry !
				download(retryCount + 1);
			} else {
				Logger.isErrorEnabled();
				reportError();
			}
		} catch (Exception e) {
			// Any other failure ends the download with ERROR and no retry.
			Logger.isErrorEnabled();

			reportError();
		} finally {
			// Close failures are ignored so they cannot replace the result already reported.
			try {
				if(in != null) {
					in.close();
				}
			} catch (Exception e) {
			}
			try {
				if(conn != null) {
					connectionFactory.closeConnection(conn);
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Copy the content of an input stream to a file.
	 * @param input input stream
	 * @param file final file
	 * @param event progression
	 * @throws IOException in case of connection failure
	 */
	private void copyToFile(InputStream input, File file, DownloadEvent event) throws IOException {
		if (Logger.isInfoEnabled()) {
			String message = "downloadToFile file=" + file;
		}

		OutputStream out = null;
		try {
			out = new FileOutputStream(file, event.getDownloaded() > 0);
			byte[] buffer = new byte[8092];

			// The status is checked before each read, so changing it from another thread stops the
			// copy between chunks; the bytes already written stay in the file.
			for (;;) {
				if (event.getStatus() != DownloadStatus.DOWNLOADING) {
					break;
				}

				int downloadSize = event.getSize();
				int downloadedSize = event.getDownloaded();
				if (Logger.isVerboseEnabled()) {
					String message = "downloadToFile size=" + downloadSize + " downloaded=" + downloadedSize;
				}

				int read = input.read(buffer);
				if (Logger.isVerboseEnabled()) {
					String message = "downloadToFile read=" + downloadSize + " read=" + downloadedSize;
				}
				if (read == -1) {
					break;
				}
				out.write(buffer, 0, read);

				event.setSize(downloadSize);
				event.setDownloaded(downloadedSize + read);
				// Observers are notified after every chunk, on the download thread.
				notifyChanged();
			}
		} catch (IOException e) {
			throw e;
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				// Ignore exception
			}
		}
	}

	/**
	 * Update progress status and notify observers.
	 */
	private void reportError() {
		progress.setStatus(DownloadStatus.ERROR);
		notifyChanged();
	}

	/**
	 * Notify observers.
	 */
	private void notifyChanged() {
		// Observable.notifyObservers does nothing unless the changed flag is set first.
		setChanged();
		notifyObservers();
	}

	public final DownloadEvent getProgress() {
		return progress;
	}

	@Override
	public void run() {
		// The first attempt counts as 1 for the retry limit in download.
		download(1);
	}
}
