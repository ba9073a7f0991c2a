/*
 * Base CursorAdapter for caller-name lists whose own newView, bindView and
 * runQueryOnBackgroundThread do nothing (they return null or bind nothing), so subclasses supply
 * them. What it does supply is the text shown for a chosen row: convertToString calls
 * getDisplayName, which reads two fixed columns and formats them with formatDisplayName. pickName
 * is a separate static helper for choosing between a name and a number.
 */
package com.welvelia.android.api_compatibility.contacts;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.Filterable;

import java.util.ArrayList;

/**
 * Implements a parent class that should contain the specific implementation for <= Android3-4 and Android 5
 */
public class CallerNameCursorAdapter extends CursorAdapter implements Filterable {

    protected static final String TAG = ContactListAdapterSDK3_4.class.getSimpleName();

    public CallerNameCursorAdapter(Context context, Cursor c) {
        super(context, c);
    }

    @Override
    public CharSequence convertToString(Cursor cursor) {
        return getDisplayName(cursor);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return null;
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        return null;
    }

    ArrayList filteredResults; // filtered results
    ArrayList results;

    /**
     * Reads by position: in the legacy adapter's PROJECTION index 2 is the number and index 4 the
     * name.
     */
    public String getDisplayName(Cursor cursor) {
        int col1 = 2;
        int col2 = 4;
        return formatDisplayName(cursor.getString(col2), cursor.getString(col1));
    }

    /**
     * numero must be non-null. Example: ("Ann", "0033612") gives "Ann (+33612)"; a null or blank
     * name, or one equal to the trimmed number, gives just the number.
     */
    public static String formatDisplayName(String prenom, String numero) {
        String finalNumero = numero.trim();
        if (numero.startsWith("0033")) {
            finalNumero = numero.replaceFirst("0033", "+33");
        }
        String retour = (prenom == null || prenom.trim().equals("") || prenom.trim().equals(numero.trim())) ? finalNumero : prenom.trim() + " (" + finalNumero + ")";
        return retour;
    }

    /**
     * Returns the trimmed name, or the trimmed number when the name is null or blank; numero must
     * be non-null in that case.
     */
    public static String pickName(String nom, String numero) {
        return (nom == null || nom.trim().equals("")) ? numero.trim() : nom.trim();
    }

}
