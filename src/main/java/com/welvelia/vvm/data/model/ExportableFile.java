/*
 * Extends FileSource without adding members, so it only narrows the type.
 */
package com.welvelia.vvm.data.model;

public interface ExportableFile extends FileSource {
}
