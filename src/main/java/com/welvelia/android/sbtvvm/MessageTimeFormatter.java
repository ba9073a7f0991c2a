package com.welvelia.android.sbtvvm;

import android.content.Context;
import android.content.res.Resources;
import android.text.format.Time;

import com.welvelia.vvm.data.model.Call;

/**
 * Class formatting time for UI display.
 * 
 * This class is a singleton maintaining format patterns for given locale.
 * 
 */
public final class MessageTimeFormatter {

	/**
	 * Shared instance.
	 */
	public static MessageTimeFormatter instance;

	String todayFormat;
	String yesterdayFormat;
	String anydayFormat;
	String durationFormat;
	String shortDurationFormat;

	private MessageTimeFormatter(Context context) {
		Resources resources = context.getResources();
		todayFormat = resources.getString(R.string.msg_datetime_format_today);
		yesterdayFormat = resources
				.getString(R.string.msg_datetime_format_yesterday);
		anydayFormat = resources
				.getString(R.string.msg_datetime_format_anyday);
		durationFormat = resources.getString(R.string.callDurationFormat);
		shortDurationFormat = resources
				.getString(R.string.callDurationShortFormat);
	}

	/**
	 * Created lazily on the first call and kept afterwards. Later calls ignore their context, so
	 * the formats come from the resources read at creation.
	 */
	public static MessageTimeFormatter getInstance(Context context) {
		if (instance == null)
			instance = new MessageTimeFormatter(context);
		return instance;
	}

	/**
	 * format the duration of call
	 * 
	 * @param call
	 * @return duration formatted
	 */
	public final CharSequence formatDuration(Call call) {
		long duration = call.getDuration();
		String result;
		// From 60 upward, the value is split into minutes and seconds, so 125 gives 2 and 5. Below
		// 60, the whole value goes to shortDurationFormat.
		if (duration >= 60) {
			long min = duration / 60;
			long sec = duration % 60;
			result = String.format(durationFormat, min, sec);
		} else {
			result = String.format(shortDurationFormat, duration);
		}

		return result;
	}

	/**
	 * format the date
	 * 
	 * @param call
	 *            used to get the date
	 * @return date formatted
	 */
	public final CharSequence formatDate(Call call) {
		long time = call.getDate();
		// A date of 0 gives an empty string and no formatting.
		if (time == 0) return "";
		String formatResult = "";
		final long now = System.currentTimeMillis();

		Time then = new Time();
		Time nowCal = new Time();
		nowCal.set(now);
		int julianNow = nowCal.yearDay;
		int yearNow = nowCal.year;
		then.set(time);
		if (then.yearDay == julianNow && then.year == yearNow) {
			// call today
			formatResult = todayFormat;
		} else {
			// Moves the call one day forward and normalizes it. If the result lands on today, the
			// call was yesterday. This holds across month and year ends.
			then.monthDay += 1;
			then.normalize(true);
			if (then.yearDay == julianNow && then.year == yearNow) {
				// call yesterday
				formatResult = yesterdayFormat;
			} else {
				formatResult = anydayFormat;
			}

			// revert to time of call
			then.set(time);
		}
		return then.format(formatResult);
	}
}
