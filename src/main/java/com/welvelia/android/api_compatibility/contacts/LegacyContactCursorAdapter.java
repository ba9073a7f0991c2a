/*
 * Auto-complete adapter over the older Contacts.Phones table. runQueryOnBackgroundThread turns
 * typed text into a filter that matches the start of the name, the start of a later word in it, or
 * the start of the number with its punctuation removed. newView builds a two-row layout: the name,
 * then a row holding type, number and an empty avatar. bindView refills such a row by child
 * position. The text placed in the field for a chosen row comes from the base class, which reads
 * columns 2 and 4 of PROJECTION.
 */
package com.welvelia.android.api_compatibility.contacts;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.provider.Contacts;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvelia.vvm.download.Logger;

class LegacyContactCursorAdapter
        extends CallerNameCursorAdapter {

    final String TAG2 = LegacyContactCursorAdapter.class.getSimpleName();

    public LegacyContactCursorAdapter(final ContactListAdapterSDK3_4 owner,
                                      final Context context,
                                      final Cursor c) {
        super(context, c);
        this.owner = owner;
        resolver = context.getContentResolver();

    }

    final ContactListAdapterSDK3_4 owner;
    /**
     * Taken from the constructor's context and used for every filter query.
     */
    private ContentResolver resolver;

    /**
     * Order matters: the base getDisplayName reads index 2 (NUMBER) and index 4 (NAME) by
     * position.
     */
    final String[] PROJECTION = {
    Contacts.Phones._ID, Contacts.Phones.PERSON_ID, Contacts.Phones.NUMBER, Contacts.Phones.TYPE, Contacts.Phones.NAME, Contacts.Phones.LABEL
    };

    /**
     * These hold the views of the most recent row built by newView; bindView looks up its views
     * from the row it is given instead.
     */
    private TextView nameView;
    private TextView numberView;
    private TextView typeView;

    /**
     * Maps the type column's text to an English label; for example "2" gives "Mobile". A null
     * value, the text "null" and numbers outside 0 to 7 all give "". Non-numeric text makes
     * Integer.valueOf throw NumberFormatException.
     */
    private CharSequence typeLabel(String type) {
        String section;
        section = "";
        if ((type != null) && (!type.equals("null"))) {
            switch (Integer.valueOf(type)) {
                case 0:
                    section = "Custom";
                    break;
                case 1:
                    section = "Home";
                    break;
                case 2:
                    section = "Mobile";
                    break;
                case 3:
                    section = "Work";
                    break;
                case 4:
                    section = "Fax work";
                    break;
                case 5:
                    section = "Fax home";
                    break;
                case 6:
                    section = "Pager";
                    break;
                case 7:
                    section = "Other";
                    break;
                default:
                    break;
            }
        }
        return section;
    }

    @Override
    public void bindView(final View view, final Context ctx, final Cursor cursor) {

        // The name column must exist, because getColumnIndexOrThrow throws otherwise. The number
        // and type lookups return -1 when a column is absent.
        int nameCol = cursor.getColumnIndexOrThrow(Contacts.Phones.NAME);
        int numberCol = cursor.getColumnIndex(Contacts.Phones.NUMBER);
        int typeCol = cursor.getColumnIndex(Contacts.Phones.TYPE);

        String name = cursor.getString(nameCol);
        String number = cursor.getString(numberCol);
        String type = cursor.getString(typeCol);

        // Relies on newView's layout: child 0 is the name view, and child 1 is a row whose
        // children 0, 1 and 2 are type, number and avatar. Changing one method without the other
        // breaks these casts.
        TextView nameView = (TextView) ((LinearLayout) view).getChildAt(0);
        nameView.setText(name);

        LinearLayout t = (LinearLayout) ((LinearLayout) view).getChildAt(1);
        TextView typeView = (TextView) t.getChildAt(0);
        // CursorAdapter calls bindView right after newView as well as on reused rows, so this
        // label replaces the raw type value that newView wrote.
        typeView.setText(typeLabel(type));
        TextView numberView = (TextView) t.getChildAt(1);
        numberView.setText(number);
        ImageView avatarView = (ImageView) t.getChildAt(2);
        avatarView.setImageDrawable(null);
    }

    @Override
    public View newView(final Context context, final Cursor cursor, final ViewGroup parent) {
        LinearLayout retour = new LinearLayout(context);
        LayoutInflater inflater = LayoutInflater.from(context);

        nameView = (TextView) inflater.inflate(
                android.R.layout.simple_dropdown_item_1line, parent, false);
        numberView = (TextView) inflater.inflate(
                android.R.layout.simple_dropdown_item_1line, parent, false);
        typeView = (TextView) inflater.inflate(
                android.R.layout.simple_dropdown_item_1line, parent, false);

        // 1 is LinearLayout.VERTICAL, so the name sits above the detail row.
        retour.setOrientation(1);

        LinearLayout t = new LinearLayout(context);
        // 0 is LinearLayout.HORIZONTAL, placing type, number and avatar side by side.
        t.setOrientation(0);
        ImageView avatarView = new ImageView(context);

        // These values are overwritten by bindView, which runs on the same row immediately after
        // newView.
        int nameCol = cursor.getColumnIndexOrThrow(Contacts.Phones.NAME);
        int numberCol = cursor.getColumnIndex(Contacts.Phones.NUMBER);
        int typeCol = cursor.getColumnIndex(Contacts.Phones.TYPE);

        String name = cursor.getString(nameCol);
        String number = cursor.getString(numberCol);
        String type = cursor.getString(typeCol);

        nameView.setText(name);
        numberView.setText(number);
        typeView.setText(type);
        numberView.setTextSize(16);
        numberView.setTextColor(Color.GRAY);
        typeView.setTextSize(16);
        typeView.setTextColor(Color.GRAY);
        nameView.setTextSize(16);
        nameView.setTextColor(Color.BLACK);
        avatarView.setImageDrawable(null);
        avatarView.setPadding(0, -2, 2, 6);

        t.addView(typeView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
        t.addView(numberView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
        // The avatar is 30 by 30 pixels, because LayoutParams sizes are in pixels.
        t.addView(avatarView, new LinearLayout.LayoutParams(30, 30));

        retour.addView(nameView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
        retour.addView(t, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));

        return retour;
    }

    /**
     * A filter query provider, when set, takes priority over the built-in query. Example: "jo"
     * gives name LIKE 'jo%' OR name LIKE '% jo%' OR stripped number LIKE 'jo%', restricted to
     * non-null, non-empty numbers and sorted by name.
     */
    @Override
    public Cursor runQueryOnBackgroundThread(final CharSequence request) {

        Cursor c = null;
        String regex;
        String buffer = null;

        if (getFilterQueryProvider() != null) {
            return getFilterQueryProvider().runQuery(request);
        }

        if (request != null) {

            regex = request.toString();
            // sqlEscapeString wraps the text in single quotes and doubles any quote inside, so it
            // is used as one SQL string literal. A % or _ typed by the user still acts as a
            // wildcard.
            regex = DatabaseUtils.sqlEscapeString(regex + '%');
            // The leading "% " matches names where a later word, not the first, starts with the
            // request.
            String regex2 = ("% " + request.toString() + '%');
            regex2 = DatabaseUtils.sqlEscapeString(regex2);

            StringBuilder buf = new StringBuilder();
            buf.append("((");
            buf.append("name").append(" LIKE ").append(regex);
            buf.append(") OR (");
            buf.append("name").append(" LIKE ").append(regex2);
            buf.append(") OR (");
            // Spaces, parentheses and hyphens are removed from the stored number before matching,
            // so "(06) 12-34" is compared as "061234".
            buf.append(
                    "REPLACE(REPLACE(REPLACE(REPLACE(number, ' ', ''), '(', ''), ')', ''), '-', '')")
                    .append(" LIKE ").append(regex);
            buf.append(")) ");
            buf.append("AND number is not null AND number <> ''");

            buffer = buf.toString();
        }

        if (Logger.isDebugEnabled()) {
            String message = "buffer:" + buffer;
        }

        // buffer stays null only when request was null, and then no query runs and null is
        // returned.
        if (buffer != null) {
            c = resolver.query(Contacts.Phones.CONTENT_URI, PROJECTION,
                    buffer, null,
                    "name ASC");
        }
        return c;
    }

}
