/*
 * Holds the error tags that the exception classes here pass to WebCenterRemoteException. Each tag
 * pairs a fixed key with a message template. Numbered placeholders such as {0} are filled by
 * parameterize when the exception is built, and tags without placeholders are passed as they are.
 */
package com.dorviza.webcenter.src.util.sqlformatter.querydsl.exceptions;

import com.valvonex.wc.ejb.ErrorTag;

class QueryDSLErrorTags extends ErrorTag {
	private static final long serialVersionUID = 1L;
	
	static final ErrorTag MISSING_END_GROUPING = makeErrorTag("MISSING_END_GROUPING",
			"Query with missing End Grouping");
	
	static final ErrorTag MISSING_BEGIN_GROUPING = makeErrorTag("MISSING_BEGIN_GROUPING",
			"Query with missing Begin Grouping");
	
	static final ErrorTag MISSING_JOIN_FIELDS = makeErrorTag("MISSING_JOIN_FIELDS",
			"Query with missing Join fields");
	
	/**
	 * {0} is a type string and {1} a numeric code, as supplied by WCRSQLUnknownOperatorException;
	 * UNKNOWN_FUNCTION below takes the same two values.
	 */
	static final ErrorTag UNKNOWN_OPERATOR = makeErrorTag("UNKNOWN_OPERATOR",
			"Used unknown operator of type {0} with value {1}");
	
	static final ErrorTag UNKNOWN_FUNCTION = makeErrorTag("UNKNOWN_FUNCTION",
			"Used unknown function of type {0} with value {1}");

	static final ErrorTag INVALID_COLUMN_NAME = makeErrorTag("INVALID_COLUMN_NAME",
			"The name of column {0} is invalid");
	
	static final ErrorTag INVALID_VALUE = makeErrorTag("INVALID_VALUE",
			"Invalid value for column {0}: {1} ({2})");
	
	static final ErrorTag INVALID_ID_FORMAT = makeErrorTag("INVALID_ID_FORMAT",
			"Invalid ID format for column {0}");
	
	/**
	 * Filled by WCRSQLInvalidFunctionException with the where field's simple class name and the
	 * identifier as a Short.
	 */
	static final ErrorTag INVALID_FUNCTION = makeErrorTag("INVALID_FUNCTION",
			"The {0} wherefield does not support fuction identifier {1}");
	
	/**
	 * Takes four values: the expected operator and identifier names, then the actual operator and
	 * identifier codes.
	 */
	static final ErrorTag INVALID_OPERATOR_FUNCTION_COMBINATION = makeErrorTag("INVALID_OPERATOR_FUNCTION_COMBINATION",
			"When using the Operator {0} the function identifier {1} must be used (actual: operator - {2}, func identifier - {3})");
	
	static final ErrorTag INVALID_WHEREFIELD_USAGE = makeErrorTag("INVALID_WHEREFIELD_USAGE",
			"The {0} wherefield cannot be used in this way (details: {1})");
	
	static final ErrorTag INVALID_OPERATOR_FIELD_COMBINATION = makeErrorTag("INVALID_OPERATOR_FIELD_COMBINATION",
			"Invalid use of Operator {0} for field {1}");
	
	/**
	 * Raised by WhereExpression.build when a NotWhereField is last or its next field does not
	 * begin a grouping.
	 */
	static final ErrorTag INVALID_NOT_USAGE = makeErrorTag("INVALID_NOT_USAGE",
			"Invalid use of NotWhereField, the field after the NotWhereField must use beginGrouping");

	static final ErrorTag INVALID_TYPE_USAGE = makeErrorTag("INVALID_TYPE_USAGE",
			"Invalid use of the type {0}: {1}");
	
	
	
	
}
