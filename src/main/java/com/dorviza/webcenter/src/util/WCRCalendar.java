package com.dorviza.webcenter.src.util;

import com.google.common.annotations.VisibleForTesting;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Objects;

/**
 * Define the standard calendar for WCR. At the moment, it is more
 * a container class defining the weekend days and the work days.
 *
 */
public class WCRCalendar implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Created at class load, so the system property is read once and later changes are ignored.
	 */
	private static final WCRCalendar WCRCALENDAR = new WCRCalendar ();
	
	public static WCRCalendar getInstance() {
		return WCRCALENDAR;
	}
	
	private int firstWeekendDay = Calendar.SATURDAY;
	private int secondWeekendDay = Calendar.SUNDAY;
	private int firstWorkDay = Calendar.MONDAY;
	private int lastWorkDay = Calendar.FRIDAY;
	
	private WCRCalendar() {
		// Any value other than "true", ignoring case, keeps a Saturday/Sunday weekend.
		String weekEndStartFromFriday = System.getProperty("esko.wcr.weekend.startsfromfriday", "false");
		setWeekEndStartFromFriday(weekEndStartFromFriday.equalsIgnoreCase("true"));
	}

	/**
	 * 
	 * @param weekEndStartFromFriday controls whether weekends start from Friday 
	 */
	WCRCalendar(boolean weekEndStartFromFriday) {
		setWeekEndStartFromFriday(weekEndStartFromFriday);
	}
	
	/**
	 * Set the weekend to Friday and Saturday, or otherwise to Saturday and Sunday
	 * @param weekEndStartFromFriday
	 */
	@VisibleForTesting
	void setWeekEndStartFromFriday(boolean weekEndStartFromFriday) {
		if(weekEndStartFromFriday)
		{	
			this.firstWeekendDay = Calendar.FRIDAY;
			this.secondWeekendDay = Calendar.SATURDAY;
			this.firstWorkDay = Calendar.SUNDAY;
			this.lastWorkDay = Calendar.THURSDAY;
		} else {
			this.firstWeekendDay = Calendar.SATURDAY;
			this.secondWeekendDay = Calendar.SUNDAY;
			this.firstWorkDay = Calendar.MONDAY;
			this.lastWorkDay = Calendar.FRIDAY;
		}
	}
	
	public int getFirstWeekendDay() {
		return this.firstWeekendDay;
	}
	
	public int getSecondWeekendDay() {
		return this.secondWeekendDay;
	}
	
	public int getFirstWorkDay() {
		return this.firstWorkDay;
	}
	
	public int getLastWorkDay() {
		return this.lastWorkDay;
	}

    @Override
    public int hashCode() {
    	// Uses the same four fields as equals, which keeps hashing consistent.
    	return Objects.hash( firstWeekendDay, secondWeekendDay, firstWorkDay, lastWorkDay );
    }
    
	@Override
	public boolean equals(Object obj) {
		if( this == obj )
			return true;
			
		if( obj == null || obj instanceof WCRCalendar == false )
			return false;
		
		WCRCalendar other = (WCRCalendar)obj;
		
		if(	this.firstWeekendDay != other.firstWeekendDay ||
			this.firstWorkDay != other.firstWorkDay ||
			this.lastWorkDay != other.lastWorkDay ||
			this.secondWeekendDay != other.secondWeekendDay )
			return false;

		return true;
	}
	
	/**
	 * 
	 * @param day as Calendar.Day
	 * @return <code>true</code> if the day is a work day
	 */
	public boolean isWorkWeekDay(int day) {
		// Only the two weekend days are checked; firstWorkDay and lastWorkDay play no part here.
		return day != firstWeekendDay && day != secondWeekendDay;
	}
}
