package com.dorviza.webcenter.duration;

import com.dorviza.webcenter.src.util.TimestampUtility;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.List;
import java.util.Optional;

/**
 * Elapsed time in days for one object and event. An overdue event counts negatively through
 * _inverseFactor, so a positive value is time left before the due date and a negative value is
 * time past it.
 */
public class Duration implements Serializable {
    private static final long serialVersionUID = 1L;
	public static String OVERALL_DURATION = "OVERALL DURATION";
	public static String OVERALL_DURATION_OVERDUE = "OVERALL DURATION_OVERDUE";
	
	protected double duration = 0.;         /**< Stores the value of the total time spend on this object during its lifecycle. */
	protected int  iterations = 0;      /**< Not used yet: Stores the number of times the job has passed this specific stage (like job review). */
	protected String event_id = null; /**< Identifier used to differentiate between the different durations which are configured. */
	protected String object_id = null;
	protected Timestamp initialStartDate = null; /**< Start date of the initial start date/timestamp */
	protected Timestamp startDate = null; /**< Start date/timestamp */
	protected Timestamp endDate = null; /**<End date/timestamp */
	private double _inverseFactor = 1.0; 
	protected boolean isDurationSet  = false;

	public Duration(String objectID, String eventID) {
		this.object_id = objectID;
		this.event_id = eventID;	
		this.duration = 0.0;
        this.iterations = 0;
        // Relies on the overdue event id ending with OVERALL_DURATION_OVERDUE; a null eventID
        // throws here.
        if(this.event_id.endsWith(OVERALL_DURATION_OVERDUE))
        	_inverseFactor = -1.0;
	}

	
	/**
	 * Resets the accumulated duration. With a null end the duration stays 0 and isDurationSet
	 * stays false, so getDuration measures up to now.
	 */
	public void setDates(Timestamp start, Timestamp end) {
		this.initialStartDate = start;
		this.startDate = start;
		this.endDate = end;
		this.duration = 0;
		if (this.endDate != null) {
			Optional<Double> elapsed = TimestampUtility.elapsedDays(startDate, endDate);
			if (elapsed.isPresent()) {
				this.duration = elapsed.get();
				isDurationSet = true;
			}
		}
	}
	
	public void setEndDate(Timestamp end) {
		this.endDate = end;
	}

	/**
	 * Invoked by the approval to set the complete date of a stage
	 * @param end
	 */
	public void completeEvent(Timestamp end) {
		// Adds to the running total, so repeated start/complete cycles sum. Example: 1.5 days and
		// then 2 days give 3.5.
		if (this.startDate!=null) {
			Optional<Double> elapsed = TimestampUtility.elapsedDays(startDate, end);
			if (elapsed.isPresent()) {
				this.duration += elapsed.get();
				isDurationSet = true;
			}
		}
		this.endDate = end;
	}

	/**
	 * Invoked by the approval to set the started date of a stage
	 * @param start
	 */
	public void startEvent(Timestamp start) {
		this.startDate = start;
		// The first start is kept across restarts; later starts move only startDate.
		if (initialStartDate== null) {
			initialStartDate = this.startDate;
		}
		this.endDate = null;
	}

	public void reinitializeStartedDate() {
		this.startDate = null;
	}
	
	/**
	 * @return the started date, or null if there is none
	 */
	public Timestamp getStartedDate() {
		return startDate;
	}
	
	public Timestamp getInitalDate() {
		return initialStartDate;
	}

	public Timestamp getEndDate() {
		return this.endDate;
	}

	public double getDuration() {
		double finalDuration;
		if (this.endDate == null) {
			Timestamp now = new Timestamp(System.currentTimeMillis());
			Optional<Double> elapsed = TimestampUtility.elapsedDays(startDate, now);
			if (elapsed.isPresent()) {
				// Only the open part is multiplied by _inverseFactor, not the stored duration,
				// while the other branches multiply the whole duration.
				finalDuration = this.duration + elapsed.get()*_inverseFactor;
			} else {
				finalDuration = this.duration * _inverseFactor;
			}
		} else {
			finalDuration =  this.duration * _inverseFactor;
		}
		return finalDuration;
	}
	
	public double getInverseFactor(){
		return _inverseFactor;
	}
	
	public double getDurationOfCompletedItems() {
		return this.duration * _inverseFactor;
	}

	public int getNrIterations() {
		return this.iterations;
	}

	public String getEventID() {
		return this.event_id;
	}
	
	public String getStatusID() {
    	// Treats the first 16 characters of the event id as the status id; shorter ids are
    	// returned unchanged.
    	if (event_id.length()>=16) {
    		return event_id.substring(0, 16);
    	}
    	return event_id;
    }
	
	public static String overdueDurationKey(String objectName) {
		return objectName + "_" + OVERALL_DURATION_OVERDUE;
	}
	
	public static Optional<Duration> getDurationOfKey(List<Duration> durations, String key){
		return durations.stream().filter(d -> d.getEventID().equals(key)).findAny();
	}
	
	public static boolean isStageOverDueEvent(String eventID) {
		return eventID.endsWith("_" + OVERALL_DURATION_OVERDUE);
	}
	
	public boolean isDurationSet() {
		return isDurationSet;
	}
}
