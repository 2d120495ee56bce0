package com.dorviza.webcenter.src.filter;

import com.dorviza.util.VectorUtils;
import com.dorviza.webcenter.src.util.sqlformatter.FormatterWhereField;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.List;
import java.util.Vector;

/**
 * Turns a tree of Criteria into WHERE clause entries on a SqlSelectFormatter. GroupingCriteria
 * nodes become bracketed sub-expressions, and every other Criteria becomes one field condition.
 */
public class Filter implements Serializable {

	private static final long serialVersionUID = 698724498060511356L;

	int _internalConnector = Parameters.Connector.AND;
	int _externalConnector = Parameters.Connector.AND;
	
	public Filter() {		
	}
	
	public Filter(int internalConnector){
		_internalConnector = internalConnector;
	}
	
	public Filter(int internalConnector, int externalConnector) {
		_internalConnector = internalConnector;
		_externalConnector = externalConnector;
	}
	
	public void clear(){
		//do nothing, override in derived classes
	}
		
	/**
	 * The top-level list is treated as one group, using this filter's own internal and external
	 * connectors.
	 */
	public void buildWhereClause(SqlSelectFormatter formatter, List<Criteria> criteriaList) {
		buildWhereClauseImplementation(formatter, criteriaList, _internalConnector, _externalConnector);
	}
	
	/**
	 * Brackets are only emitted when the list has two or more entries. A single criterion, or an
	 * empty list, is written bare and joined with externalConnector, because there is no group to
	 * connect inside.
	 */
	private void buildWhereClauseImplementation(SqlSelectFormatter formatter, List<Criteria> criteriaList, int internalConnector, int externalConnector) {
		
		/*
		 * If entity has more than one criteria, place them (and possible sub groups) in between brackets
		 * Use externalConnector to put group in correct place compared to other groups and Criterias.
		 */
		if (criteriaList.size() > 1)
			formatter.addGroupingWhereField(FormatterWhereField.GroupFormatting.BEGINGROUPING, externalConnector); // opening bracket
		
		/*
		 * Process internal Criterias and sub groups
		 */
		buildWhereClauseImplementation(formatter, criteriaList, criteriaList.size() > 1 ? internalConnector : externalConnector);
			
		// Closing must mirror the opening test exactly, or the brackets become unbalanced.
		// criteriaList must not change between the two size checks.
		if (criteriaList.size() > 1)
			formatter.addGroupingWhereField(FormatterWhereField.GroupFormatting.ENDGROUPING, externalConnector); // closing bracket
	}
	
	/**
	 * Walks one level of criteria in list order. Nested groups recurse with their own connectors,
	 * so the output order follows the list order.
	 */
	private void buildWhereClauseImplementation(SqlSelectFormatter formatter, List<Criteria> criteriaList, int internalConnector) {
		
		for (int i = 0; i < criteriaList.size(); i++) {

			Criteria criteria = criteriaList.get(i);
			if (criteria instanceof GroupingCriteria) {
				GroupingCriteria grouping = (GroupingCriteria)criteria;
				buildWhereClauseImplementation(formatter, grouping.getCriteriaList(), grouping.getInternalConnector(), grouping.getExternalConnector());				
			}
			else {
				addCriteriaToFormatter(formatter, criteria, internalConnector);
			}		
		}
	}
	
	/**
	 * Dispatches on criteria.getType(). The branches are independent ifs rather than else-ifs, so
	 * an unmatched type, such as FLOAT, adds nothing.
	 */
	private void addCriteriaToFormatter(SqlSelectFormatter formatter, Criteria criteria, int connectorVal) {
		
		String columnName = criteria.getEntityFieldName();
		int type = criteria.getType();
		
		// formatter flag: 4 = upper case, -1 = no formatting
		short upper = 0;
		// The upper flag is only passed to the STRING branch. Other types ignore useUpper.
		if (criteria.isUseUpper()) {
			upper = 4;
		} else {
			upper = -1;
		}
			
		// for dates <criteria name="mod_dfd" type="timestamp" value="10-10-2006 00:00:00" operator="GE" />
		if (type == Parameters.Type.DATE) {
			short sqlFormatterOperator = 4;
			Timestamp value = criteria.getDateValue();
			formatter.addTimestampWhereField(value, columnName, sqlFormatterOperator, connectorVal, (short)0);
		}
		
		// <criteria name="modified_date" type="between_datetime" operator="between" from_value="FromDate" to_value="ToDate" />
		// <criteria name="modified_date" type="between_datetime" operator="between" from_value="FromDate" />
		// <criteria name="modified_date" type="between_datetime" operator="between" to_value="ToDate" />
		if (type == Parameters.Type.DATE_BETWEEN) {//op=between (2 values)
			
			short sqlFormatterOperator = 4;
			Timestamp fromvalue = criteria.getDateValue();
			Timestamp tovalue = criteria.getDateToValue();
			
			// Both bounds set: the from bound uses the overload without a connector and the to
			// bound carries connectorVal. When neither bound is set, no condition is added.
			if (fromvalue != null && tovalue != null) {//both values used 
			
				// this one connected with AND so only one bracket needed 
				// set to GE and LE operator
				formatter.addTimestampWhereField(fromvalue, columnName, sqlFormatterOperator);
				formatter.addTimestampWhereField(tovalue, columnName, (short)5, connectorVal, (short)0);
			}
			else if (fromvalue != null) {//only fromValue has a value
				formatter.addTimestampWhereField(fromvalue, columnName, sqlFormatterOperator, connectorVal, (short)0);
			}
			else if (tovalue != null) {
				formatter.addTimestampWhereField(tovalue, columnName, (short)5, connectorVal, (short)0);
			}
		}

		// <criteria name="id" type="int" value="1" operator="EQ" />
		if (type == Parameters.Type.INT) {
			// Throws NumberFormatException for a non-numeric or null-free but empty value.
			int value = new Integer(criteria.getActualFromValue()).intValue();
			short sqlFormatterOperator = 1;			
			formatter.addIntWhereField(value, columnName, sqlFormatterOperator, (short)-1 ,connectorVal, (short)0);
		}
		
		// <criteria name="id" type="INT_BITANDEQ" value="2" operator="SPEC" />
		if (type == Parameters.Type.INT_BITANDEQ) {
			int value = new Integer(criteria.getActualFromValue()).intValue();
			short sqlFormatterOperator = 7;			
			formatter.addIntWhereField(value, columnName, sqlFormatterOperator, (short)16,connectorVal, (short)0);
		}

		// <criteria name="id" type="intset" value="1,3,5,7,9" 
		if (type == Parameters.Type.INTSET) {
			String value = criteria.getActualFromValue();
			Vector<Integer> ids = VectorUtils.extractIntegerVector(value, ",");

			// With a single id, the raw string is parsed again as an int. A value like "5" works,
			// but "5," could yield one id and then fail to parse.
			if (ids.size() == 1) {
				int id = new Integer(criteria.getActualFromValue()).intValue();
				formatter.addIntWhereField(id, columnName, (short)1, (short)-1 ,connectorVal, (short)0);
			}
			else {
				formatter.addIntSetWhereField(ids, columnName, connectorVal, (short)0);
			}
		}

		
		// <criteria name="id" type="idset" value="1,27,8625" 
		if (type == Parameters.Type.IDSET) {
			String value = criteria.getActualFromValue();

			Vector<String> ids = VectorUtils.extractStringVector(value, ",");

			if (ids.size() == 1) {
				// The single-id path passes the original string, not ids.get(0), so any separator
				// characters stay in it.
				formatter.addIdWhereField(value, columnName, (short)1, connectorVal, (short)0);
			}
			else {
				formatter.addIdSetWhereField(ids, columnName, connectorVal, (short)0);
			}
		}

		// <criteria name="last_name" type="boolean" value="1" operator="EQ" />
		if (type == Parameters.Type.BOOLEAN) {			
			String value = criteria.getActualFromValue();
			// Only "1" counts as true. Any other text, including "true", gives false, and a null
			// value throws NullPointerException.
			boolean fromValue = value.equalsIgnoreCase("1");
			
			formatter.addBooleanWhereField(fromValue, columnName, connectorVal, (short)0);
		}
		
		// <criteria name="last_name" type="string" value="..." operator="EQ" case="upper" />
		if (type == Parameters.Type.STRING) {
			String fromValue = criteria.getActualFromValue();
			short sqlFormatterOperator = criteria.getStringOperator();
			
			formatter.addStringWhereField(fromValue, columnName, sqlFormatterOperator, upper, connectorVal, (short)0);
		}		
	}
}
