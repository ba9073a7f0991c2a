/*
 * Gives access to a File, where getFile may throw NotAvailableMediaException instead of returning
 * one.
 */
package com.welvelia.vvm.data.model;

import com.welvelia.vvm.data.cache.NotAvailableMediaException;

import java.io.File;

public interface FileSource {

	File getFile() throws NotAvailableMediaException;

}
