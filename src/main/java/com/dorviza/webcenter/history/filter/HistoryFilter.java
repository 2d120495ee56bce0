/*
 * Turns raw request strings into history query criteria. Dates become day-bounded timestamps,
 * paging strings become ints with defaults, the sort code becomes a SortOrderOption, and blank
 * text becomes null. Bad input makes the public constructor throw WebCenterRemoteException, so it
 * never returns a filter without event types or with an unknown sort code. Optional getters hand
 * absent criteria out as empty. limitEventTypes derives a narrower copy through the private copy
 * constructor, and flexibleAdminRight is the one field set after construction.
 */
package com.dorviza.webcenter.history.filter;

import com.dorviza.util.CollectionUtils;
import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.flexibleadmin.FlexibleAdminRight;
import com.dorviza.webcenter.src.util.TimestampUtility;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;
import com.google.common.collect.Lists;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

/**
 * History filter criteria holder class 
 * 
 */
public class HistoryFilter implements Serializable {

    private static final long serialVersionUID = 1796045818694108018L;
	/**
	 * Required by the public constructor, which rejects a list that CollectionUtils.checkForValue
	 * refuses; limitEventTypes may still leave it empty.
	 */
	private final List<Integer> eventTypes ;
	/**
	 * Null when no event IDs were given; getEventIDs wraps it in an Optional.
	 */
	private final String[] eventIDs;
	private final Timestamp fromEventDate;
	private final Timestamp toEventDate;
	private final String operatorLastName;
	private final SortOrderOption sort;
	/**
	 * Page size defaults to -1 and page number to 0 when their request strings are blank. Neither
	 * is range-checked, so negative values pass through.
	 */
	private final int pageSize;
	private final int pageNumber;
	private final String targetID; 

	/**
	 * The only non-final field. It is set by setFlexibleAdminRight after construction and is not
	 * carried over by limitEventTypes.
	 */
	private FlexibleAdminRight flexibleAdminRight;
	
	
	/**
	 * Keeps only the base filter's event types that also appear in limitedEventTypes, in the base
	 * order; e.g. base [1, 2, 3] limited by {2, 3, 9} gives [2, 3]. The result can be empty, since
	 * this path skips the public constructor's check.
	 */
	public static HistoryFilter limitEventTypes(HistoryFilter base, Collection<Integer> limitedEventTypes) {
		// Copied into a new list so that retainAll does not change the base filter's own list.
		List<Integer> filteredEventTypes = Lists.newArrayList(base.getEventTypes());
		filteredEventTypes.retainAll(limitedEventTypes);
		return new HistoryFilter(base, filteredEventTypes);
	}

	/**
	 * Takes every field from other except the event types and flexibleAdminRight; the eventIDs
	 * array is the same instance, not a copy.
	 */
	private HistoryFilter(HistoryFilter other, List<Integer> eventTypes) {
		this.eventTypes = eventTypes;
		this.eventIDs = other.eventIDs;
		this.fromEventDate = other.fromEventDate;
		this.toEventDate = other.toEventDate;
		this.operatorLastName = other.operatorLastName;
		this.sort = other.sort;
		this.pageSize = other.pageSize;
		this.pageNumber = other.pageNumber;
		this.targetID = other.targetID;
	}
	
	public HistoryFilter(String fromDateStrVal, String toDateStrVal, String operatorLastName,
			String sortBy, String pageNumberParam, String pageSizeParam, String targetID
			, List<Integer> eventTypes ,String[] eventIDs) {

		// Checked first, so a request without event types fails before any date or number parsing.
		if (!CollectionUtils.checkForValue(eventTypes)) {
			throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALARGUMENTEXCEPTION_TAG, "EventTypes have to be specified in the request");
		}

		this.eventIDs = eventIDs;
		this.eventTypes = eventTypes;
		// from string to timestamp: start of the from day, end of the to day
		if (StringUtils.checkForValue(fromDateStrVal)) {
			fromEventDate = TimestampUtility.composeTimestampFromString(fromDateStrVal,0,0,0);
		} else {
			fromEventDate = null;
		}

		if (StringUtils.checkForValue(toDateStrVal)) {
			toEventDate = TimestampUtility.composeTimestampFromString(toDateStrVal,23,59,59);
		} else {
			toEventDate = null;
		}
		// Blank operator names and target IDs are stored as null, so their getters return an empty
		// Optional.
		if (StringUtils.checkForValue(operatorLastName)) {
			this.operatorLastName = operatorLastName;
		} else {
			this.operatorLastName = null;
		}
		if (StringUtils.checkForValue(targetID)) {
			this.targetID = targetID;
		} else {
			this.targetID = null;
		}

		
		// A blank page number means 0. Non-numeric text such as "abc" is turned into a
		// WebCenterRemoteException instead of escaping as NumberFormatException.
		if (StringUtils.checkForValue(pageNumberParam)) {
			try {
				this.pageNumber = Integer.parseInt(pageNumberParam);
			} catch (NumberFormatException e) {
				throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALARGUMENTEXCEPTION_TAG, "PageNumber must be a number");
			}
		} else {
			this.pageNumber = 0;
		}
		if (StringUtils.checkForValue(pageSizeParam)) {
			try {
				this.pageSize = Integer.parseInt(pageSizeParam);
			} catch (NumberFormatException e) {
				throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALARGUMENTEXCEPTION_TAG, "Pagesize must be a number");
			}
		} else {
			this.pageSize = -1;
		}
	
		// Not blank-checked: a null or blank sortBy reaches SortOrderOption.of, which throws for
		// any code other than "1" to "4".
		this.sort = SortOrderOption.of(sortBy);
	}

	public Optional<String[]> getEventIDs() {
		return Optional.ofNullable(eventIDs);
	}
	/**
	 * Returns the held list itself, not a copy.
	 */
	public List<Integer> getEventTypes() {
		return eventTypes;
	}

	public Optional<Timestamp> getEventDateFrom() {
		return Optional.ofNullable(fromEventDate);
	}

	public Optional<Timestamp> getEventDateTo() {
		return Optional.ofNullable(toEventDate);
	}
	
	public Optional<String> getOperatorLastName() {
		return Optional.ofNullable(operatorLastName);
	}

	public Optional<String> getTargetID() {
		return Optional.ofNullable(targetID);
	}

	public SortOrderOption getSort() {
		return sort;
	}

	public int getPageSize() {
		return pageSize;
	}

	public int getPageNumber() {
		return pageNumber;
	}

	public Optional<FlexibleAdminRight> getFlexibleAdminRight() {
		return Optional.ofNullable(flexibleAdminRight);
	}

	public void setFlexibleAdminRight(FlexibleAdminRight flexibleAdminRight) {
		this.flexibleAdminRight = flexibleAdminRight;
	}

}
