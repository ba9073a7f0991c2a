/*
 * Holds an hour and minute in public mutable fields, compared first by hour and then by minute.
 * isBefore and isAfter are strict, and the AtOr variants negate the opposite test, so equal times
 * pass both. No range is enforced on either field. MIDNIGHT and END_OF_DAY are shared instances
 * whose fields can still be assigned, which would change them for every user. copy() and clone()
 * return a separate instance.
 */
package com.welvelia.vvm.data.model;

import java.io.Serializable;

public final class TimeOfDay implements Serializable {

	public static final TimeOfDay MIDNIGHT = new TimeOfDay( 0, 0 ); 
	public static final TimeOfDay END_OF_DAY = new TimeOfDay( 23, 59 ); 

	public int hour = 0;
	public int minute = 0;

	public TimeOfDay() {
		super();
	}

	public TimeOfDay( int hour, int minute ) {
		this.hour = hour;
		this.minute = minute;
	}

	private static String twoDigits( int raw ) {
		// Pads below ten with a leading zero: 7 gives "07", 12 gives "12".
		return raw < 10 ? "0" + raw : String.valueOf( raw );
	}

	public final String formatHour() {
		return twoDigits( this.hour );
	}

	public final boolean isBefore( TimeOfDay other ) {
		// For example, 9:30 is before 10:05 by hour, and 10:05 is before 10:20 by minute.
		return this.hour < other.hour || ( this.hour == other.hour && this.minute < other.minute );
	}

	public final String formatMinute() {
		return twoDigits( this.minute );
	}

	public final boolean isAfter( TimeOfDay other ) {
		return this.hour > other.hour || ( this.hour == other.hour && this.minute > other.minute );
	}

	public final boolean isAtOrAfter( TimeOfDay other ) {
		return !isBefore( other );
	}

	public final boolean isAtOrBefore( TimeOfDay other ) {
		return !isAfter( other );
	}

	public final TimeOfDay copy() {
		return new TimeOfDay( this.hour, this.minute );
	}

	@Override
	public final Object clone() {
		return copy();
	}

	@Override
	public final boolean equals( Object obj ) {
		boolean equals = false;
		if( obj instanceof TimeOfDay ) {
			TimeOfDay other = ( TimeOfDay ) obj;
			equals = this.minute == other.minute && this.hour == other.hour; 
		}
		return equals;
	}

	@Override
	public final int hashCode() {
		return 31 * this.hour + this.minute;
	}

	@Override
	public final String toString() {
		StringBuffer s = new StringBuffer();
		s.append( "{" ).append( getClass().getSimpleName() ).append( "=[" );
		// Fields print unpadded, so 9:05 shows as {TimeOfDay=[9:5]}. formatHour and formatMinute
		// give the padded forms.
		s.append( this.hour ).append( ":" ).append( this.minute );
		s.append( "]}" );
		return s.toString();
	}

}
