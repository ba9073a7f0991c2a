package com.welvelia.vvm.download;

import com.welvelia.vvm.credentials.AuthSchemeManager;
import com.welvelia.vvm.connection.ConnectionHandler;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Observer;

/**
 * Each call starts one background download and returns at once; progress, completion and errors
 * reach the caller only through the observer.
 */
public class Downloader {

	/** Tag identifier for logs. */
	private static final String LOG_TAG = new StringBuilder("[VVM ").append(Downloader.class.getSimpleName())
	        .append("]").toString();

	/** Connection factory. */
	private ConnectionHandler client;

	/**
	 * Constructor.
	 * @param client connection factory
	 */
	public Downloader(ConnectionHandler client) {
		this.client = client;
	}

	/**
	 * Download a file from a particular location.
	 * @param file path to save file
	 * @param url URL of file
	 * @param credentials credentials required for connection
	 * @param receiver callback on download status
	 * @throws MalformedURLException in case of invalid URL
	 */
	public final void download(File file, String url, AuthSchemeManager credentials, Observer receiver)
	        throws MalformedURLException {
		
		// Creating the task starts its thread, with the receiver already registered.
		new DownloadTask(client, file, new URL(url), credentials, receiver);
	}
}
