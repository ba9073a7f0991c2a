/*
 * A Preference whose constructors each set the theme_preference layout, so instances built from
 * XML or from code share the same look.
 */
package com.welvelia.android.sbtvvm.enabler.theme;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

import com.welvelia.android.sbtvvm.R;

public class SFRPreference extends Preference
{
	public SFRPreference(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
		// Set after super so it replaces any layout chosen while the base constructor applied the
		// attributes.
		this.setLayoutResource(R.layout.theme_preference);
	}

	public SFRPreference(final Context context, final AttributeSet attrs, final int defStyle)
	{
		super(context, attrs, defStyle);
		this.setLayoutResource(R.layout.theme_preference);
	}

	public SFRPreference(final Context context)
	{
		super(context);
		this.setLayoutResource(R.layout.theme_preference);
	}
}
