/*
 * Compares an earlier line configuration with a newer one, pairing accounts by phone number
 * through LineIdComparator. computeDiff must run before the getters, because until then every
 * getter returns an empty array. It makes one pass over the old lines, sorting each into removed
 * or kept; a kept line is stored in its new version. A second pass over the new lines collects the
 * ones missing from the old list. hasStatusChanged separately compares the two active line types.
 */
package com.welvelia.vvm.data.cache;

import com.welvelia.vvm.download.Logger;
import com.welvelia.vvm.data.model.ActiveLineType;
import com.welvelia.vvm.data.model.LineConfiguration;
import com.welvelia.vvm.data.model.VoicemailAccount;

import java.util.Comparator;
import java.util.Vector;

public class LineSyncDiff {

    private static final String TAG = "[VVM " + LineSyncDiff.class.getSimpleName() + "]";

    /**
     * One instance is shared by every diff, since the comparator holds no state.
     */
    private static LineIdComparator LINE_ID_COMPARATOR = new LineIdComparator();

    private VoicemailAccount[] lastLines;
    private VoicemailAccount[] updatedLines;
    private boolean changed = false;

    private Vector removedLines;
    private Vector addedLines;
    private Vector updatedPairs;
    /**
     * Holds the new versions of kept lines in old-list order, followed by the added lines.
     */
    private Vector mergedLines;

    private ActiveLineType prevStatus;
    private ActiveLineType newStatus;


    public LineSyncDiff(LineConfiguration lastUpdate, LineConfiguration newLines) {
        lastLines = lastUpdate.getPhoneLines();
        updatedLines = newLines.getPhoneLines();
        prevStatus = lastUpdate.getActiveLineType();
        newStatus = newLines.getActiveLineType();

        removedLines = new Vector();
        addedLines = new Vector();
        updatedPairs = new Vector();
        mergedLines = new Vector();
    }

    /**
     * Linear search that returns the first index where the comparator gives 0, or -1. For example,
     * with values [111, 222] and a value whose number is 222, it returns 1.
     */
    private static int indexOfLine(VoicemailAccount[] values, VoicemailAccount value, Comparator comparator) {
        int index = -1;
        for (int i = 0; i < values.length; ++i) {
            if (comparator.compare(values[i], value) == 0) {
                index = i;
                break;
            }
        }

        return index;
    }

    /**
     * Example: old [111, 222] and new [222, 333] give removed [111], updated [new 222], added
     * [333] and merged [new 222, 333]. The vectors are never cleared, so a second call appends
     * every line again.
     */
    public final void computeDiff() {
        if (Logger.isDebugEnabled()) {
            String message = "Synchronisation last(" + lastLines.length + " items)" + " with update(" + updatedLines.length + " items)";
        }

        // Compute differences between the line lists
        for (VoicemailAccount line : lastLines) {
            int indexOf = indexOfLine(updatedLines, line, LINE_ID_COMPARATOR);
            if (indexOf < 0) {
                // Line not in update => removed
                if (Logger.isDebugEnabled()) {
                    String message = "Remove line " + line;
                }
                changed = true;
                removedLines.add(line);
            } else {
                // Line in both lists => updated
                final VoicemailAccount updatedLine = updatedLines[indexOf];

                // A line present in both lists counts as a change even if nothing else in it
                // differs. changed is therefore false only when both arrays are empty.
                changed = true;
                if (Logger.isDebugEnabled()) {
                    String message = "Update line " + line.getPhoneNumber();
                }
                mergedLines.add(updatedLine);
                // Only the account from the new configuration is stored here, not the old one.
                updatedPairs.add(updatedLine);
            }
        }

        // Add new lines at the end of the list if any
        VoicemailAccount[] newLines = updatedLines;

        // Lines already handled as kept in the first pass are skipped here, because they are found
        // in lastLines.
        for (VoicemailAccount newLine : newLines) {
            if (indexOfLine(lastLines, newLine, LINE_ID_COMPARATOR) < 0) {
                if (Logger.isDebugEnabled()) {
                    String message = "Add line " + newLine;
                }

                changed = true;
                addedLines.add(newLine);
                mergedLines.add(newLine);
            }
        }
    }

    public final VoicemailAccount[] getRemovedLines() {
        // Each getter builds a fresh array sized to the vector, so callers can alter it without
        // touching the diff.
        return (VoicemailAccount[]) removedLines.toArray(new VoicemailAccount[removedLines.size()]);
    }

    public final VoicemailAccount[] getAddedLines() {
        return (VoicemailAccount[]) addedLines.toArray(new VoicemailAccount[addedLines.size()]);
    }

    public final VoicemailAccount[] getUpdatedLines() {
        return (VoicemailAccount[]) updatedPairs.toArray(new VoicemailAccount[updatedPairs.size()]);
    }

    public final boolean hasStatusChanged() {
        if (Logger.isDebugEnabled()) {
            String message = "prev status : " + prevStatus + " ,new : " + newStatus;
        }
        // Compares with != rather than equals, so only the identity of the two values counts.
        return prevStatus != newStatus;
    }

    public final boolean isChanged() {
        return changed;
    }
}
