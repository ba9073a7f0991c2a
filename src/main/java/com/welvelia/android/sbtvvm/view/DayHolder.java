/*
 * Holds the label and check box of one weekday row; LogTags attaches it to the row as its tag.
 */
package com.welvelia.android.sbtvvm.view;

import android.widget.CheckBox;
import android.widget.TextView;

final class DayHolder {

	private DayHolder() {
	}

	DayHolder(byte unused) {
		this();
	}

	TextView dayLabel;
	CheckBox dayCheck;
}
