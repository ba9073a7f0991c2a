package com.welvelia.android.sbtvvm.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.welvelia.android.data.sql.SchemaManager;
import com.welvelia.vvm.download.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

/**
 * Basic database helper class
 * <p>
 * Holds the 'database-ready' state and database management (create, update).
 * </p>
 * 
 */
public class DatabaseHelper extends SQLiteOpenHelper
{

    /**
     * Not referenced in this class.
     */
    private static final String logTag = "[VVM " + DatabaseHelper.class.getSimpleName() + "]";

    private final Context context;

    private String databaseName;

    private String createSchema;

    private String dropSchema;

    private String encryptionKey;

    private int version;

    /**
     * database state
     */
    private boolean closed = false;

    /**
     * Constructor initialize the key and call super constructor
     * 
     * @param context
     * @param name
     *            database name
     * @param createSchema
     *            database schema for db creation
     * @param dropSchema
     *            database schema for db update
     * @param encryptionKey
     *            encryption keyword
     */
    public DatabaseHelper(Context context, String name, String createSchema,
            String dropSchema, String encryptionKey)
    {
        // database schema version
        super(context, name, null, 3);
        this.context = context;
        this.databaseName = name;
        this.createSchema = createSchema;
        this.dropSchema = dropSchema;
        this.encryptionKey = encryptionKey;
        // Must match the version passed to the superclass constructor above. This copy only feeds
        // the creation log text, so a schema bump has to change both.
        this.version = 3;

        if (Logger.isDebugEnabled())
        {
            String logMessage = "Database [" + name + "] opened";
        }
    }

    /**
     * Deserialize a byte array into Object using Java's Object serialization feature.
     * 
     * @param bytes
     *            the byte array to use
     * @return the corresponding instance of Object for the byte array, or {@code null} on failure
     */
    protected static Object deserialize(byte[] bytes)
    {
        // Returns null both for a stored null and on failure, so callers cannot tell the two
        // apart. Only ClassNotFoundException and IOException are caught; anything else reaches the
        // caller.
        Object obj = null;
        try
        {
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bytes));

            obj = ois.readObject();
            ois.close();
        }
        catch (ClassNotFoundException e)
        {
            if (Logger.isWarnEnabled())
            {
                String logMessage = "Unable to deserialize due to " + e.getMessage();
            }
        }
        catch (IOException e1)
        {
            if (Logger.isWarnEnabled())
            {
                String logMessage = "Unable to deserialize due to " + e1.getMessage();
            }
        }

        return obj;
    }

    /**
     * SQLiteStatement.bindString rejects null, so a null value is bound as SQL NULL instead.
     */
    protected static void bindNullableString(SQLiteStatement statement, int position,
            String value)
    {
        if (value != null)
            statement.bindString(position, value);
        else
            statement.bindNull(position);
    }

    /**
     * Java's Object serialization feature.
     * 
     * @param value
     *            the object to be serialized
     * @return the serialized form of the object
     */
    protected static byte[] serialize(Object value)
    {
        // Returns null when the value or anything it references is not Serializable, which
        // surfaces as an IOException. A null value serializes without error.
        byte[] bytes = null;
        try
        {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            ObjectOutput oos = new ObjectOutputStream(baos);
            oos.writeObject(value);
            // Closing flushes the object stream's internal buffer; reading the byte array before
            // this would miss the tail of the data.
            oos.close();
            bytes = baos.toByteArray();
        }
        catch (IOException e)
        {
            if (Logger.isWarnEnabled())
            {
                String logMessage = "Unable to serialize " + value.getClass().getName();
            }
        }
        return bytes;
    }

    /**
     * @return the current database state ({@code true} if database is closed, else {@code false})
     */
    public final boolean isClosed()
    {
        return this.closed;
    }

    /**
     * Start a sqlite transaction
     */
    public final void beginTransaction()
    {
        // Each call must be paired with endTransaction on the same thread. getWritableDatabase
        // returns the same open database for both.
        getWritableDatabase().beginTransaction();
    }

    /**
     * Commit and terminate a sqlite transaction
     */
    public final void endTransaction()
    {
        // Always marks the transaction successful; this helper has no rollback path.
        SQLiteDatabase db = getWritableDatabase();

        db.setTransactionSuccessful();
        db.endTransaction();
    }

    @Override
    public void close()
    {
        // Set before the superclass close. Nothing resets it, so isClosed stays true even if
        // getWritableDatabase reopens the database later.
        this.closed = true;
        super.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        if (Logger.isWarnEnabled())
        {
            String logMessage = "Creating database [" + databaseName + "] with version "
                    + version;
        }
        SchemaManager.executeSchema(this.context, db, createSchema);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        if (Logger.isWarnEnabled())
        {
            String logMessage = "Upgrading database [" + databaseName + "] from version "
                    + oldVersion + " to " + newVersion + ", which will destroy all old data";
        }

        // Any upgrade, from any older version, drops everything and rebuilds from the creation
        // schema, so all stored data is lost. Downgrades are not handled here and get
        // SQLiteOpenHelper's default behaviour.
        SchemaManager.executeSchema(this.context, db, dropSchema);
        this.onCreate(db);
    }

}
