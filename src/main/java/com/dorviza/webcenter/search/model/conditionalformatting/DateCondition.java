/*
 * Evaluates one date condition of a conditional formatting against a row's field values, and
 * writes or reads its operator, comparison value and static flag through a ValueData. eval settles
 * IS_EMPTY and IS_NOT_EMPTY from emptiness alone. It then picks the client's time zone, falling
 * back to the JVM default, and compares either with the current moment (IS_IN_PAST, IS_IN_FUTURE)
 * or day by day through evalImpl. toInstant turns every stored string into a moment on both paths.
 * fromValueData has to run before eval, since operator has no other setter.
 */
package com.dorviza.webcenter.search.model.conditionalformatting;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.search.fields.SearchInformationProvider;
import com.dorviza.webcenter.search.model.SearchFieldFeaturesInfo;
import com.dorviza.webcenter.search.model.dataentries.SearchDataEntryGenerator;
import com.dorviza.webcenter.search.model.dataentries.SearchDataEntryOriginEnum;
import com.dorviza.webcenter.search.model.dataobjects.ValueData;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.TimeZone;

/**
 * Condition on a date field. Dates are read as epoch milliseconds, an ISO instant or an ISO date
 * (yyyy-MM-dd); the comparisons are made on the calendar day in the client's time zone, except
 * IS_IN_PAST and IS_IN_FUTURE, which compare with the current moment.
 */
public class DateCondition extends Condition {
    /**
     * Keys under which toValueData writes and fromValueData reads the three settings; renaming one
     * stops ValueData written under the old key from being read back.
     */
    private static final String VALUE_OPERATOR = "operator";
    private static final String VALUE_VALUE = "value";
    private static final String VALUE_ISSTATIC = "static";

    private static final long serialVersionUID = 1L;

    public enum DATE_OPERATOR {
        IS_EMPTY,
        IS_NOT_EMPTY,
        IS_BEFORE,
        IS_ON_OR_BEFORE,
        IS_ON,
        IS_ON_OR_AFTER,
        IS_AFTER,
        IS_IN_PAST,
        IS_IN_FUTURE
    }

    /**
     * Package-private, so code elsewhere obtains instances through generator below.
     */
    DateCondition(String fieldId) {
        super(fieldId);
    }

    /**
     * With isStatic this is a date in any form toInstant reads; otherwise it is the id of the
     * field whose values form the right-hand side.
     */
    private String value;
    private boolean isStatic;
    private DATE_OPERATOR operator;

    public String getValue() {
        return value;
    }

    public void setValue(String newValue) {
        value = newValue;
    }

    public boolean isStatic() {
        return isStatic;
    }

    public DATE_OPERATOR getOperator() {
        return operator;
    }

    @Override
    public boolean eval(EvalContext evalContext) {
        Collection<String> leftFieldValues = evalContext.getFieldValues(getFieldId(), getOverruleKey());
        // Emptiness is computed for every operator but only the first two use it.
        boolean isEmpty = isEmptyValue(leftFieldValues);

        if (operator == DATE_OPERATOR.IS_EMPTY) {
            return isEmpty;
        } else if (operator == DATE_OPERATOR.IS_NOT_EMPTY) {
            return !isEmpty;
        }

        // The zone decides which calendar day a moment falls on: a moment late in the evening UTC
        // lies on the next day in a zone ahead of UTC, so IS_ON can change with the client's zone.
        ZoneId zone = evalContext.getClientTimezone() != null ? evalContext.getClientTimezone().toZoneId()
                : TimeZone.getDefault().toZoneId();

        if (operator == DATE_OPERATOR.IS_IN_PAST || operator == DATE_OPERATOR.IS_IN_FUTURE) {
            Instant now = Instant.now();
            for (String leftFieldValue : leftFieldValues) {
                Instant left = toInstant(leftFieldValue, zone);
                // A plain date counts as the start of its day, so a value naming today is already
                // in the past once the day has begun and is never in the future.
                if (left != null && (operator == DATE_OPERATOR.IS_IN_PAST ? left.isBefore(now) : left.isAfter(now))) {
                    return true;
                }
            }
            return false;
        }

        // A static value is the date itself; otherwise value names another field of the row.
        Collection<String> rightFieldValues;
        // A static value becomes a one-element list, so the loop below treats both kinds alike; an
        // unreadable value makes every comparison false.
        if (isStatic) {
            rightFieldValues = new ArrayList<String>();
            rightFieldValues.add(value);
        } else {
            // The other field's values are read without the overrule key used for the left side.
            rightFieldValues = evalContext.getFieldValues(value);
        }

        // True if any left date compares true against any right date; unreadable dates are
        // skipped.
        for (String leftFieldValue : leftFieldValues) {
            Instant left = toInstant(leftFieldValue, zone);
            if (left == null) {
                continue;
            }
            // Both sides are cut to calendar days in the same zone, so times of day play no part:
            // two moments hours apart on one local day satisfy IS_ON.
            LocalDate leftDay = left.atZone(zone).toLocalDate();
            for (String rightFieldValue : rightFieldValues) {
                Instant right = toInstant(rightFieldValue, zone);
                if (right != null && evalImpl(leftDay, right.atZone(zone).toLocalDate())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * eval returns earlier for IS_EMPTY, IS_NOT_EMPTY, IS_IN_PAST and IS_IN_FUTURE, so from eval
     * only the five comparison cases are reached.
     */
    private boolean evalImpl(LocalDate left, LocalDate right) {
        switch (operator) {
            case IS_BEFORE:
                return left.isBefore(right);
            case IS_ON_OR_BEFORE:
                return !left.isAfter(right);
            case IS_ON:
                return left.isEqual(right);
            case IS_ON_OR_AFTER:
                return !left.isBefore(right);
            case IS_AFTER:
                return left.isAfter(right);
            default:
                throw new IllegalStateException("Invalid operator " + operator);
        }
    }

    /**
     * The moment of a stored date, or null when it is empty or not a date. A plain date counts
     * as the start of that day in the given zone.
     */
    static Instant toInstant(String date, ZoneId zone) {
        if (!StringUtils.checkForValue(date)) {
            return null;
        }
        String trimmed = date.trim();
        try {
            // Formats are tried in turn and the first that parses wins: a digit string is always
            // epoch milliseconds, then an ISO instant, then an ISO date.
            return Instant.ofEpochMilli(Long.parseLong(trimmed));
        } catch (NumberFormatException e) {
            // not epoch milliseconds
        }
        try {
            return Instant.parse(trimmed);
        } catch (DateTimeParseException e) {
            // not an instant
        }
        try {
            // Only the plain-date form depends on the zone; the two earlier forms already name an
            // exact moment.
            return LocalDate.parse(trimmed).atStartOfDay(zone).toInstant();
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /** {@inheritDoc} */
    @Override
    @Deprecated
    public void toValueData(ValueData data, SearchFieldFeaturesInfo features, SearchDataEntryOriginEnum origin) {
        // The provider argument is null here, and the four-argument form does not read it.
        toValueData(data, features, origin, null);
    }

    @Override
    public void toValueData(ValueData data, SearchFieldFeaturesInfo features, SearchDataEntryOriginEnum origin,
            SearchInformationProvider info) {
        data.setValue(VALUE_OPERATOR, this.operator.name());
        data.setValue(VALUE_VALUE, this.value);
        // Writes "true" or "false", which Boolean.parseBoolean in fromValueData reads back.
        data.setValue(VALUE_ISSTATIC, "" + this.isStatic);
    }

    /** {@inheritDoc} */
    @Override
    public void fromValueData(ValueData data, SearchFieldFeaturesInfo features, SearchDataEntryOriginEnum origin) {
        // A missing or unknown operator name makes valueOf throw, and then all three fields are
        // reset, dropping any value already read; a missing static flag alone gives false without
        // throwing.
        try {
            this.value = data.getValue(VALUE_VALUE);
            this.isStatic = Boolean.parseBoolean(data.getValue(VALUE_ISSTATIC));
            this.operator = DATE_OPERATOR.valueOf(data.getValue(VALUE_OPERATOR));
        } catch (Exception e) {
            //condition is not available, set to initial values.
            this.operator = DATE_OPERATOR.IS_ON;
            this.value = "";
            this.isStatic = true;
        }
    }

    /**
     * Creates a DateCondition for a given field id, giving code outside the package a way to build
     * one.
     */
    public static final SearchDataEntryGenerator<Condition> generator = new SearchDataEntryGenerator<Condition>() {
        @Override
        public Condition make(String fieldid) {
            return new DateCondition(fieldid);
        }
    };

    @Override
    public <R, D> R visit(ConditionVisitor<R, D> visitor, D data) {
        // Double dispatch: the visitor's date-specific method receives this condition and the
        // caller's data.
        return visitor.visitDateCondition(this, data);
    }
}
