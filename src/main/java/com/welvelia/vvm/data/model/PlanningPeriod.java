package com.welvelia.vvm.data.model;

import com.welvelia.vvm.calls.soap.SoapUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Planning summarize when greeting is activated
 */
public class PlanningPeriod implements Serializable {

	// Fields 
	protected boolean[] dayRecurrency = new boolean[7];
	/**
	 * Defaults cover every day time from the epoch to a fixed end timestamp, with no weekday flag
	 * set, since a new boolean array is all false.
	 */
	protected long startDate = 0;
	protected long endDate = 4102441200000L;
	/**
	 * The defaults reference the shared TimeOfDay constants, and both time setters store the given
	 * instance without copying it.
	 */
	protected TimeOfDay startTime = TimeOfDay.MIDNIGHT;
	protected TimeOfDay endTime = TimeOfDay.END_OF_DAY;

	/**
	 * Formats in the JVM default time zone. It is used only by formatDate for toString output.
	 */
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ss" );
	
	/**
	 * Gives the raw milliseconds followed by the local date and time, in the form "millis
	 * (yyyy-MM-ddTHH:mm:ss)".
	 */
	private static String formatDate( long date ) {
		StringBuilder s = new StringBuilder();
		s.append( date );
		s.append( " (" )
		.append( PlanningPeriod.DATE_FORMAT.format( Long.valueOf( date ) ) )
		.append( ")" );
		return s.toString();
	}

	// Getters and Setters

	/**
	 * The start date (timestamp) of validity of the planning mode
	 * 
	 * @param date
	 *            the startDate to set
	 */
	public final void setStartDate( long date ) {
		this.startDate = date;
	}

	/**
	 * The start time of each day of planning activation
	 * 
	 * @param s
	 *            the startTime to set
	 */
	public final void setStartTime( TimeOfDay s ) {
		this.startTime = s;
	}

	/**
	 * The day of week in recurrency mode
	 * 
	 * @param dayRecurrency
	 *            the dayRecurrency to set
	 */
	public final void setDayRecurrency( boolean[] dayRecurrency ) {
		// Copies exactly seven flags into the existing array, so the caller's array must hold at
		// least seven entries. Later changes to it are not seen here. A null argument replaces the
		// array with null.
		if (dayRecurrency != null)
		{
			for ( int i=0; i<this.dayRecurrency.length; i++ )
			{
				this.dayRecurrency[i] = dayRecurrency[i];
			}	
		}
		else 
		{
			this.dayRecurrency = dayRecurrency;
		}
		
	}

	/**
	 * The day of week in recurrency mode
	 * 
	 * @return the dayRecurrency
	 */
	public final boolean[] getDayRecurrency() {
		// Returns the internal array itself, so changes made by the caller alter this period.
		return this.dayRecurrency;
	}

	/**
	 * The start date (timestamp) of validity of the planning mode
	 * 
	 * @return the startDate
	 */
	public final long getStartDate() {
		return this.startDate;
	}

	/**
	 * The end date (timestamp) of the validity of planning mode
	 *  
	 * @param endDate the endDate to set
	 */
	public final void setEndDate( long endDate ) {
		
		// The minute is read in the default time zone. For example, 00:00 becomes 23:59:59.999 the
		// same day, while 10:30 becomes 10:29:59.999 the next day. Any time at minute 59, such as
		// 14:59, is kept as given.
		Date theEndDate = new Date(endDate);
		Calendar cal = new GregorianCalendar();
		cal.setTime(theEndDate);

		// A date not already ending at minute 59 is extended to the last millisecond of the day
		if (cal.get(Calendar.MINUTE) == 59)
			this.endDate = endDate;
		else	
			this.endDate = endDate + 86400000 - 1;
	}

	/**
	 * The end time of each day of planning activation
	 *  
	 * @param endTime the endTime to set
	 */
	public final void setEndTime( TimeOfDay endTime ) {
		this.endTime = endTime;
	}

	/**
	 * The end date (timestamp) of validity of the planning mode
	 * 
	 * @return the endDate
	 */
	public final long getEndDate() {
		return this.endDate;
	}

	/**
	 * The start time of each day of planning activation
	 * 
	 * @return the startTime
	 */
	public final TimeOfDay getStartTime() {
		return this.startTime;
	}

	/**
	 * The end time of each day of planning activation
	 * 
	 * @return the endTime
	 */
	public final TimeOfDay getEndTime() {
		return this.endTime;
	}

	@Override
	public boolean equals( Object obj ) {
		boolean equals = false;
		// Periods are equal when all day flags, both stored dates, and the hour and minute of both
		// times match. Dates are compared after any setEndDate adjustment.
		if( obj instanceof PlanningPeriod ) {
			PlanningPeriod other = ( PlanningPeriod ) obj;
			// The loop runs over this period's seven flags, so the other period's array must be at
			// least that long.
			for( int i = 0; i < this.dayRecurrency.length; i++ ) {
				if( this.dayRecurrency[ i ] != other.dayRecurrency[ i ] ) {
					return false;
				}
			}
			long currentTime = System.currentTimeMillis();
			long minReference	= currentTime - 1187194880L;
			long maxReference	= currentTime + 1187194880L;
			equals = ( ( this.startDate == other.startDate )
					&& ( ( this.startDate >= minReference || other.startDate <= minReference ) )
					&& ( ( this.startDate < minReference || other.startDate >= minReference ) )
					&& ( this.endDate == other.endDate
					&& ( ( this.endDate <= maxReference || other.endDate > maxReference ) )
					&& ( ( this.endDate > maxReference || other.endDate <= maxReference ) ) )
					&& this.startTime.hour == other.startTime.hour
					&& this.startTime.minute == other.startTime.minute
					&& this.endTime.hour == other.endTime.hour
					&& this.endTime.minute == other.endTime.minute ); 
		}
		return equals;
	}

	@Override
	public String toString() {
		StringBuffer s = new StringBuffer();
		s.append( "{" ).append( PlanningPeriod.class.getSimpleName() ).append( "=[" );
		s.append( "startDate=" ).append( formatDate(this.startDate) ).append( " / " );
		s.append( "endDate=" ).append( formatDate(this.endDate) ).append( " / " );
		s.append( "dayRecurrency=" ).append( SoapUtils.describeFlags( this.dayRecurrency ) ).append( " / " );
		s.append( "startTime=" ).append( this.startTime ).append( " / " );
		s.append( "endTime=" ).append( this.endTime );
		s.append( "}" );
		return s.toString();
	}

}
