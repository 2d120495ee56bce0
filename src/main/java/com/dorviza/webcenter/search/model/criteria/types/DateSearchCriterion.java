/*
 * Holds a date search condition as one DateOperator plus only the value that operator uses: a day
 * count for the N-days operators, day/month/year parts for DATE_RANGE, or from/to millisecond
 * strings for DATETIME_RANGE. Each value getter returns null unless the current operator uses that
 * value. The value setters ignore input under any other operator, so setOperator must be called
 * before them. toValueData and fromValueData write and read the same keys, and only for the part
 * the operator uses. The visit method and the static generator connect the class to the shared
 * criterion handling.
 */
package com.dorviza.webcenter.search.model.criteria.types;

import com.dorviza.webcenter.search.model.SearchFieldFeaturesInfo;
import com.dorviza.webcenter.search.model.criteria.SearchCriterionVisitor;
import com.dorviza.webcenter.search.model.dataentries.SearchDataEntryGenerator;
import com.dorviza.webcenter.search.model.dataentries.SearchDataEntryOriginEnum;
import com.dorviza.webcenter.search.model.dataentries.SmartnameableString;
import com.dorviza.webcenter.search.model.dataobjects.ValueData;

import java.io.Serializable;

@SuppressWarnings("java:S1948")
public class DateSearchCriterion extends SearchCriterion {

	private static final long serialVersionUID = -6013932422926823320L;

	/**
	 * Each constant's flag is true only for operators that select dates in the future (TOMORROW,
	 * AFTER_TODAY, AFTER_NOW and the NEXT_ ones). Names are stored lowercased and read back
	 * uppercased, so renaming a constant stops stored data from being read.
	 */
	public enum DateOperator {
		EMPTY(false), FINDEMPTY(false), TODAY(false), YESTERDAY(false), TOMORROW(true), BEFORE_TODAY(false), AFTER_TODAY(true), 
		BEFORE_NOW(false), AFTER_NOW(true), THIS_WEEK(false), LAST_WEEK(false), NEXT_WEEK(true), THIS_MONTH(false), 
		LAST_MONTH(false), NEXT_MONTH(true), THIS_YEAR(false), LAST_YEAR(false), NEXT_YEAR(true), DATE_RANGE(false), 
		DATETIME_RANGE(false), LAST_N_DAYS(false), NEXT_N_DAYS(true), LAST_N_DAYS_BEFORE_NOW(false), 
		NEXT_N_DAYS_AFTER_NOW(true), LAST_N_DAYS_EXCLUDE_TODAY(false), NEXT_N_DAYS_EXCLUDE_TODAY(true);
		private final boolean isOperatorForDatesInFutureOnly;
		
		private DateOperator(boolean isModeForDatesInFutureOnly) {
			this.isOperatorForDatesInFutureOnly = isModeForDatesInFutureOnly;
		}
		
		public boolean isOperatorForDatesInFutureOnly() {
			return isOperatorForDatesInFutureOnly;
		}
	}

	/**
	 * Starts as EMPTY, which isEmpty treats as no condition. setOperator and fromValueData both
	 * map a missing operator to EMPTY, so the field stays non-null.
	 */
	private DateOperator operator = DateOperator.EMPTY;
	/**
	 * Day count kept as the raw string. It is not parsed or range-checked here.
	 */
	private String value;
	/**
	 * Both range holders are created in the constructor and never set to null, because
	 * hasRangeValue and toValueData dereference them.
	 */
	private DateRangeCriteria fromDate;
	private DateRangeCriteria toDate;
	
	public static class DateRangeCriteria implements Serializable {
		private static final long serialVersionUID = 2047029533563688198L;
		private String day;
		private String month;
		private String year;

		public DateRangeCriteria() {
			
		}
		
		public DateRangeCriteria(String day, String month, String year) {
			this.day = day;
			this.month = month;
			this.year = year;
		}
		
		public String getDay() {
			return day;
		}

		public void setDay(String day) {
			this.day = day;
		}

		public String getMonth() {
			return month;
		}

		public void setMonth(String month) {
			this.month = month;
		}

		public String getYear() {
			return year;
		}

		public void setYear(String year) {
			this.year = year;
		}

		/**
		 * Checks only for null, so an empty string counts as filled. A date with day and month but
		 * a null year counts as empty and is skipped by toValueData.
		 */
		public boolean isEmpty() {
			if (null == day || null == month || null == year) {
				return true;
			}
			return false;
		}
	}

	/**
	 * Created up front so they are never null; they are read or written only under DATETIME_RANGE.
	 */
	private SmartnameableString datetimerange_fromMillis = new SmartnameableString();
	private SmartnameableString datetimerange_toMillis = new SmartnameableString();

	public DateSearchCriterion(String name) {
		super(name);
		fromDate = new DateRangeCriteria();
		toDate = new DateRangeCriteria();
	}

	public DateOperator getOperator() {
		return operator;
	}

	/**
	 * Maps null to EMPTY so later comparisons and toString calls always have an operator.
	 */
	public void setOperator(DateOperator operator) {
		if (operator == null) {
			operator = DateOperator.EMPTY;
		}
		this.operator = operator;
	}
	
	/**
	 * These six operators are the only ones whose day count is stored, returned or serialized.
	 */
	public static boolean isOperatorWithAmountOfDays(DateOperator operator) {
		return (DateOperator.LAST_N_DAYS == operator || DateOperator.NEXT_N_DAYS == operator ||
				DateOperator.LAST_N_DAYS_BEFORE_NOW == operator || DateOperator.NEXT_N_DAYS_AFTER_NOW == operator
				|| DateOperator.LAST_N_DAYS_EXCLUDE_TODAY == operator || DateOperator.NEXT_N_DAYS_EXCLUDE_TODAY == operator);
	}

	public String getDateValue() {
		// only operators with an amount of days carry a value
		if (isOperatorWithAmountOfDays(operator)) return value;
		return null;
	}

	public void setDateValue(String value) {
		// Under any other operator the argument is dropped without notice. For example, "7" set
		// while the operator is TODAY leaves value unchanged.
		if (isOperatorWithAmountOfDays(operator))  this.value = value;
	}
	
	public DateRangeCriteria getFromDate() {
		if (DateOperator.DATE_RANGE == operator) {
			return fromDate;
		}
		return null;
	}

	/**
	 * A null argument becomes a fresh empty range; under any operator other than DATE_RANGE the
	 * argument is discarded.
	 */
	public void setFromDate(DateRangeCriteria fromDate) {
		if (fromDate == null) {
			fromDate = new DateRangeCriteria();
		}
		if (DateOperator.DATE_RANGE == operator) {
			this.fromDate = fromDate;
		}
	}

	public DateRangeCriteria getToDate() {
		if (DateOperator.DATE_RANGE == operator) {
			return toDate;
		}
		return null;
	}
	
	public SmartnameableString getFromMillis() {
		if (DateOperator.DATETIME_RANGE == operator) {
			return datetimerange_fromMillis;
		}
		return null;
	}
	
	public SmartnameableString getToMillis() {
		if (DateOperator.DATETIME_RANGE == operator) {
			return datetimerange_toMillis;
		}
		return null;
	}

	public void setToDate(DateRangeCriteria toDate) {
		if (toDate == null) {
			toDate = new DateRangeCriteria();
		}
		if (DateOperator.DATE_RANGE == operator) {
			this.toDate = toDate;
		}
	}

	/**
	 * && binds tighter than ||. The result is true for DATE_RANGE with at least one complete date,
	 * or for DATETIME_RANGE with at least one non-empty millis string.
	 */
	public boolean hasRangeValue() {
		return operator == DateOperator.DATE_RANGE &&
				(!this.toDate.isEmpty() || !this.fromDate.isEmpty())		||
						
				DateOperator.DATETIME_RANGE == operator  &&
				(	!datetimerange_fromMillis.isEmptyString() || 
					!datetimerange_toMillis.isEmptyString());
	}

	/**
	 * True for any non-EMPTY operator except the two range operators. For example, TODAY or
	 * LAST_N_DAYS gives true even when the day count is null.
	 */
	public boolean hasContextualValue() {
		return (!isEmpty() && operator != DateOperator.DATE_RANGE
				&& DateOperator.DATETIME_RANGE != operator);
	}

	@Override
	public boolean isEmpty() {
		return DateOperator.EMPTY == operator;
	}
	
	@Override
	public boolean containsSmartName() {
		return false;
	}
	
	@Override
	public void toValueData(ValueData data, SearchFieldFeaturesInfo features, SearchDataEntryOriginEnum origin) {
		// EMPTY is written as "", which fromValueData maps back to EMPTY. LAST_WEEK, for example,
		// is written as "last_week".
		if (null != operator && operator != DateOperator.EMPTY) {
			if (operator != DateOperator.EMPTY) {
				data.setValue("operator", operator.toString().toLowerCase());
			}
		} else {
			data.setValue("operator", "");
		}
		if (isOperatorWithAmountOfDays(operator)) {
			data.setValue("value", value);
		} else if (DateOperator.DATE_RANGE == operator) {
			// An incomplete date adds no list item, so a later fromValueData leaves that date's
			// parts as they were.
			if (!fromDate.isEmpty()) {
				ValueData fromDateData = data.addNewItemToList("from_date_criterion");
				fromDateData.setValue("day", fromDate.getDay());
				fromDateData.setValue("month", fromDate.getMonth());
				fromDateData.setValue("year", fromDate.getYear());
			}
			if (!toDate.isEmpty()) {
				ValueData toDateData = data.addNewItemToList("to_date_criterion");
				toDateData.setValue("day", toDate.getDay());
				toDateData.setValue("month", toDate.getMonth());
				toDateData.setValue("year", toDate.getYear());
			}
		} else if (DateOperator.DATETIME_RANGE == operator) {
			datetimerange_fromMillis.putIntoValueData(data, "frommillis",
					features, origin);
			datetimerange_toMillis.putIntoValueData(data, "tomillis", features,
					origin);
		}
	}

	@Override
	public void fromValueData(ValueData data, SearchFieldFeaturesInfo features,
			SearchDataEntryOriginEnum origin) {
		// A non-empty name is uppercased and passed to valueOf, which throws
		// IllegalArgumentException for an unknown operator.
		if (!"".equals(data.getValue("operator")) && null != data.getValue("operator")) {
			operator = DateOperator.valueOf(data.getValue("operator").toUpperCase());
		} else {
			operator = DateOperator.EMPTY;
		}

		if (DateSearchCriterion.isOperatorWithAmountOfDays(operator)) {
			value = data.getValue("value");
		} else if (DateOperator.DATE_RANGE == operator) {
			// Only the first item of each list is read. A missing list leaves that date's earlier
			// parts in place.
			if (null != data.getSubList("from_date_criterion")) {
				final ValueData fromDateData = data.getSubList(
						"from_date_criterion").get(0);
				fromDate.setDay(fromDateData.getValue("day"));
				fromDate.setMonth(fromDateData.getValue("month"));
				fromDate.setYear(fromDateData.getValue("year"));
			}
			if (null != data.getSubList("to_date_criterion")) {
				final ValueData toDateData = data
						.getSubList("to_date_criterion").get(0);
				toDate.setDay(toDateData.getValue("day"));
				toDate.setMonth(toDateData.getValue("month"));
				toDate.setYear(toDateData.getValue("year"));
			}
		} else if (DateOperator.DATETIME_RANGE == operator) {
			// Reads back through SmartnameableString under the same keys that toValueData writes.
			datetimerange_fromMillis.getFromValueData(data, "frommillis",
					features, origin);
			datetimerange_toMillis.getFromValueData(data, "tomillis", features,
					origin);
		}
	}

	@Override
	public <R, D> R visit(SearchCriterionVisitor<R, D> visitor, D data) {
		return visitor.visitDateSearchCriterion(this, data);
	}

	/**
	 * Factory that builds an empty criterion for a field id; its operator starts as EMPTY.
	 */
	public static final SearchDataEntryGenerator<SearchCriterion> generator = new SearchDataEntryGenerator<SearchCriterion>() {

		@Override
		public SearchCriterion make(String fieldid) {
			return new DateSearchCriterion(fieldid);
		}
	};

}
