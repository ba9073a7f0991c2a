/*
 * Gives a random UUID per installation. It is created once in a file named INSTALLATION in the
 * app's files directory, read back from that file, and then kept in a static field. The method is
 * synchronized, so concurrent first calls cannot create the file twice.
 */
package com.welvelia.android.identity;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.UUID;

public class InstallationId {

    private static final String tag = InstallationId.class.getSimpleName();
    private static String cachedId = null;

    public static synchronized String getInstallationId(final Context context) {
        if (cachedId == null) {
            try {
                final File installation = new File(context.getFilesDir(), "INSTALLATION");
                // An existing file is reused, so the ID lasts across restarts until the file is
                // deleted.
                if (!installation.exists()) {
                    final FileOutputStream out = new FileOutputStream(installation);
                    boolean written = false;
                    try {
                        String id = UUID.randomUUID().toString();
                        out.write(id.getBytes());
                        out.close();
                        written = true;
                    } finally {
                        // A failed write deletes the partial file, so the next call creates it
                        // again instead of reading a truncated ID.
                        if (!written) {
                            installation.delete();
                        }
                        // Closing a stream that is already closed has no effect, so the close
                        // after a successful write does no harm here.
                        out.close();
                    }
                }
                RandomAccessFile f = new RandomAccessFile(installation, "r");
                try {
                    byte[] bytes = new byte[(int) f.length()];
                    f.readFully(bytes);
                    cachedId = new String(bytes);
                } finally {
                    f.close();
                }
            } catch (Exception e) {
                // Any I/O failure becomes unchecked. cachedId stays null, so the next call tries
                // again.
                throw new RuntimeException(e);
            }
        }
        return cachedId;
    }
}
