/*
 * Builds list rows for phone entries from the contacts data provider and runs the filtered query
 * that supplies them. newView builds a fixed view tree, and bindView writes name, type label and
 * number into it by child position, so both must keep the same child order. A filter provider,
 * when set, replaces the default query.
 */
package com.welvelia.android.api_compatibility.contacts;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ContactsCursorAdapter extends CallerNameCursorAdapter {
	final ContactListAdapterSDK5 sdkAdapter;
	final String TAG3 = ContactsCursorAdapter.class.getSimpleName();

	private TextView nameView;

	private TextView numberView;

	private TextView typeView;

	private ContentResolver contentResolver;

	/**
	 * Columns asked for by the default query, including the display name, number and type that
	 * newView and bindView read.
	 */
	private final String[] PROJECTION = new String[] { Phone._ID,
			Phone.CONTACT_ID, Phone.NUMBER, Phone.TYPE, Phone.DISPLAY_NAME,
			Phone.LABEL, };

	/**
	 * The content resolver comes from the given context and is kept for every later filter query.
	 */
	public ContactsCursorAdapter(ContactListAdapterSDK5 sdkAdapter,
			Context context, Cursor cursor) {
		super(context, cursor);
		this.sdkAdapter = sdkAdapter;
		contentResolver = context.getContentResolver();
	}

	/**
	 * Maps a stored phone type code, read as text, to an English label; for example "2" parses to
	 * TYPE_MOBILE and gives "Mobile". Null, the literal text "null" and codes outside the listed
	 * cases give an empty label.
	 */
	private CharSequence phoneTypeLabel(String typeText) {
		String label = "";
		if (typeText != null && !typeText.equals("null")) {

			int phoneType = Integer.valueOf(typeText);
			switch (phoneType) {
			case Phone.TYPE_CUSTOM:
				label = "Custom";
				break;
			case Phone.TYPE_HOME:
				label = "Home";
				break;
			case Phone.TYPE_MOBILE:
				label = "Mobile";
				break;
			case Phone.TYPE_WORK:
				label = "Work";
				break;
			case Phone.TYPE_FAX_WORK:
				label = "Fax work";
				break;
			case Phone.TYPE_FAX_HOME:
				label = "Fax home";
				break;
			case Phone.TYPE_PAGER:
				label = "Pager";
				break;
			case Phone.TYPE_OTHER:
				label = "Other";
				break;
			default:
				break;
			}

		}
		return label;

	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// The name column must exist or getColumnIndexOrThrow throws, while number and type use
		// getColumnIndex, which gives -1 when the column is absent.
		int nameColumnIndex = cursor
				.getColumnIndexOrThrow(Phone.DISPLAY_NAME);
		int numberIndex = cursor.getColumnIndex(Phone.NUMBER);
		int typeIndex = cursor.getColumnIndex(Phone.TYPE);
		String name = cursor.getString(nameColumnIndex);
		String number = cursor.getString(numberIndex);
		String typeText = cursor.getString(typeIndex);
		((TextView) ((LinearLayout) view).getChildAt(0)).setText(name);
		// Child 1 of the row is the horizontal detail layout from newView, holding type, number
		// and photo at positions 0, 1 and 2.
		LinearLayout detailView = (LinearLayout) ((LinearLayout) view)
				.getChildAt(1);
		((TextView) detailView.getChildAt(0)).setText(phoneTypeLabel(typeText));
		((TextView) detailView.getChildAt(1)).setText(number);
		ImageView photoView = (ImageView) detailView.getChildAt(2);
		// The photo slot is cleared on each bind so a reused row keeps no earlier image.
		photoView.setImageDrawable(null);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {

		// Each call builds a fresh row, a vertical layout with the name above a horizontal detail
		// layout, and reassigns the three TextView fields to that newest row's views.
		LinearLayout mainView = new LinearLayout(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		nameView = (TextView) inflater.inflate(
				android.R.layout.simple_dropdown_item_1line, parent, false);
		numberView = (TextView) inflater.inflate(
				android.R.layout.simple_dropdown_item_1line, parent, false);
		typeView = (TextView) inflater.inflate(
				android.R.layout.simple_dropdown_item_1line, parent, false);
		
		mainView.setOrientation(LinearLayout.VERTICAL);
		LinearLayout subView = new LinearLayout(context);
		subView.setOrientation(LinearLayout.HORIZONTAL);
		ImageView photoView = new ImageView(context);

		int nameColumnIndex = cursor
				.getColumnIndexOrThrow(Phone.DISPLAY_NAME);
		int numberIndex = cursor.getColumnIndex(Phone.NUMBER);
		int typeIndex = cursor.getColumnIndex(Phone.TYPE);
		String name = cursor.getString(nameColumnIndex);
		String number = cursor.getString(numberIndex);
		String typeText = cursor.getString(typeIndex);

		nameView.setText(name);
		numberView.setText(number);
		// Here the type cell gets the raw type text; bindView replaces it with the label.
		typeView.setText(typeText);
		
		
		numberView.setTextSize(16);
		numberView.setTextColor(Color.GRAY);
		typeView.setTextSize(16);
		typeView.setTextColor(Color.GRAY);
		nameView.setTextSize(16);
		nameView.setTextColor(Color.BLACK);
		photoView.setImageDrawable(null);
		photoView.setPadding(0, -2, 2, 6);

		subView.addView(typeView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		subView.addView(numberView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		subView.addView(photoView, new LinearLayout.LayoutParams(30, 30));

		mainView.addView(nameView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		mainView.addView(subView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		return mainView;

	}

	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		Cursor myCursor;
		if (getFilterQueryProvider() != null) {
			myCursor = getFilterQueryProvider().runQuery(constraint);
		} else {
			// With no filter provider the constraint is URI-encoded and appended to the phone
			// filter URI.
			String filter = constraint != null ? constraint.toString() : null;
			Uri uri = Uri
					.withAppendedPath(Phone.CONTENT_FILTER_URI, Uri
							.encode(filter));
			// Rows come most contacted first, then by display name, then by data2, the column
			// holding the phone type.
			myCursor = contentResolver.query(uri, PROJECTION, null, null,
					"times_contacted DESC,display_name,data2");
		}

		return myCursor;
	}
}
