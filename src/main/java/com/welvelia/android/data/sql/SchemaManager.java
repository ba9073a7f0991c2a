package com.welvelia.android.data.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Runs the SQL scripts shipped in the application assets.
 */
public final class SchemaManager {

    private SchemaManager() {
    }

    /**
     * Executes, in order, each statement of the asset script <code>path</code>. Statements end
     * with a semicolon; lines starting with "--" are comments.
     *
     * @param context the context whose assets hold the script
     * @param db      the database to run the script on
     * @param path    the script path inside the assets, e.g. "db/vvmSchema.sql"
     */
    public static void executeSchema(Context context, SQLiteDatabase db, String path) {
        String script;
        try {
            InputStream in = context.getAssets().open(path);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                script = out.toString("UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException("Unable to read SQL script " + path, e);
        }

        StringBuilder statement = new StringBuilder();
        for (String line : script.split("\n")) {
            if (line.trim().startsWith("--")) {
                continue;
            }
            statement.append(line).append('\n');
            if (line.trim().endsWith(";")) {
                db.execSQL(statement.toString());
                statement.setLength(0);
            }
        }
        if (statement.toString().trim().length() > 0) {
            db.execSQL(statement.toString());
        }
    }
}
