package com.welvelia.vvm.download;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Filter file using regex.
 * 
 * @see FilenameFilter
 */
public final class RegexFilenameFilter implements FilenameFilter {

	/** Pattern use by path filtering function. */
	private String pathPattern;
	/** Regex use for file name filtering. */
	private String namePattern;

	/**
	 * constructor.
	 * @param pathPattern regex for path filtering
	 * @param namePattern regex for file name filtering
	 */
	public RegexFilenameFilter(String pathPattern, String namePattern) {
		super();
		this.pathPattern = pathPattern;
		this.namePattern = namePattern;
	}

	/**
	 * Return true if current file match with the patterns.
	 */
	@Override
	public final boolean accept(File dir, String filename) {
		// String.matches requires each whole string to match. The path pattern is tested against
		// the absolute directory path and the name pattern against the file name alone.
		return dir.getAbsolutePath().matches(pathPattern) && filename.matches(namePattern);
	}

}
