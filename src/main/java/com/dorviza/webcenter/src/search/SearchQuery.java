/*
 * Holds one node of a search query tree. A leaf compares a field with a value using an operator. A
 * combined node keeps its sub-queries in the operands list. A join node keeps child queries plus
 * the child index name and the from and to field names that link them. Type and operator are plain
 * int codes from the constants below, and -1 means not set yet. Callers build a tree through the
 * setters, clone all of it with deepCopy, and sort nodes with compareTo by field name and then by
 * operator.
 */
package com.dorviza.webcenter.src.search;

import com.dorviza.webcenter.renderfw.queryparser.QNode;

import java.util.Optional;
import java.util.Vector;

public class SearchQuery implements Comparable<SearchQuery>{
	
	public static final int UNKNOWN_TYPE = -1;
	
	/**
	 * Type codes kept in _type; they are compared as plain ints, so a new code must not reuse one
	 * of these values.
	 */
	public static final int TEXT_TYPE = 1;
	public static final int LONG_TYPE = 2;
	public static final int DOUBLE_TYPE = 3;
	public static final int LOGICAL_OR_TYPE = 5;
	public static final int LOGICAL_AND_TYPE = 6;
	public static final int LOGICAL_ANDNOT_TYPE = 7;
	public static final int JOIN_TYPE = 8;
	public static final int SPECIAL_EXPAND_SEARCH_TO_NONLATEST_TYPE = 9;  
	public static final int TEXT_COMPLEXPHRASEQUERY_TYPE = 10;
	
	
	/**
	 * Operator codes kept in _operator; their numbers overlap with the type codes, so a value only
	 * has meaning together with the field that holds it.
	 */
	public static final int UNKNOWN_OP = -1;
	public static final int EQ_OP = 1;
	public static final int GT_OP = 2;
	public static final int LT_OP = 3;
	public static final int OR_OP = 4;
	public static final int AND_OP = 5;
	public static final int NOT_OP = 6;
	
	protected String _fieldName = null;
	protected String _value = null;
    /**
     * Starts as null rather than an empty Optional, so getQueryNode returns null until
     * setQueryNode has been called.
     */
    protected Optional<QNode> _queryNode = null;
	protected String _state = null;
	protected int _type = UNKNOWN_TYPE;
	protected int _operator = UNKNOWN_OP;
	protected Vector<SearchQuery> _operands = null;  //for combined queries
	protected Vector<SearchQuery> _children = null;  //for join queries
	protected String _childIndexName = null; 	//the name of the index of the children queries
	protected String _joinFromFieldName = null;
	protected String _joinToFieldName = null;
	protected boolean tokenized = true;     //is a field value stemmed or not
	
	/**
	 * This is a recursive function: it makes an entire deep copy of a SearchQuery
	 * If there are children or operands to this query, we will also make a copy of those
	 */
	public SearchQuery deepCopy() {
		// Scalars and strings are assigned directly and the query node Optional is shared with the
		// original. The operand and child lists are rebuilt, so editing the copy's tree leaves the
		// original's tree unchanged.
		SearchQuery copy = new SearchQuery();
		
		copy._fieldName = _fieldName;
		copy._joinFromFieldName = _joinFromFieldName;
		copy._joinToFieldName = _joinToFieldName;
		copy._value = _value;
        copy._queryNode = _queryNode;
		copy._state = _state;
		copy._type = _type;
		copy._operator = _operator;

		// A null list stays null in the copy, so callers can still tell no operands from an empty
		// list; each element is copied recursively, so nested queries are cloned all the way down.
		if(_operands != null)
		{
			copy._operands = new Vector<SearchQuery>();
			for(SearchQuery i : _operands){
				copy._operands.add(i.deepCopy());
			}				
		}
		
		if(_children != null)
		{
			copy._children = new Vector<SearchQuery>();
			for(SearchQuery i : _children){
				copy._children.add(i.deepCopy());
			}				
		}
		if(_childIndexName != null)copy._childIndexName = _childIndexName;
		copy.tokenized = tokenized;
		return copy;
	}	
	
	public String getFieldName(){
		return _fieldName;
	}
	
	public String getJoinFromFieldName(){
		return _joinFromFieldName;
	}
	
	public String getJoinToFieldName(){
		return _joinToFieldName;
	}
	
	public int getOperator() {
		return _operator;
	}
	
	public int getType(){
		return _type;
	}
	
	public String getValue(){
		return _value;
	}

    public Optional<QNode> getQueryNode(){
        return _queryNode;
    }
	
	public String getState(){
		return _state;
	}
	
	public Vector<SearchQuery> getOperands(){
		return _operands;
	}

	public Vector<SearchQuery> getChildren(){
		return _children;
	}
	
	public String getChildIndexName() {
		return _childIndexName;
	}
	
	public boolean isTokenized() {
		return tokenized;
	}
	
	public void setFieldName(String fieldName){
		_fieldName = fieldName;
	}
	
	public void setJoinFromFieldName(String joinFromFieldName){
		_joinFromFieldName = joinFromFieldName;
	}
	
	public void setJoinToFieldName(String joinToFieldName){
		_joinToFieldName = joinToFieldName;
	}
	
	public void setOperator(int operator){
		_operator = operator;
	}
	
	public void setType(int type){
		_type = type;
	}
	
	public void setValue(String value){
		_value = value;
	}

    public void setQueryNode(Optional<QNode> node){
        _queryNode = node;
    }
	
	public void setState(String state){
		_state = state;
	}	
	
	public void setOperands(Vector<SearchQuery> operands){
		_operands = operands;
	}
	
	public void setChildren(Vector<SearchQuery> children){
		_children = children;
	}
	
	public void setChildIndexName(String childIndexName) {
		_childIndexName = childIndexName;
	}
	
	public void setTokenized(boolean tokenized) {
		this.tokenized = tokenized;
	}

	/*
	 * Orders by field name, then by operator.
	 */
	@Override
	public int compareTo(SearchQuery o) {
		// This object's field name must be non-null, or this call throws NullPointerException; a
		// null name on the other object throws from compareTo below. Example: a ("size", GT_OP=2)
		// query sorts after ("size", EQ_OP=1), and every "name" query sorts before every "size"
		// query whatever its operator.
		if(_fieldName.equals(o._fieldName)){
			return Integer.compare(_operator, o._operator);
		}
		else{
			return _fieldName.compareTo(o._fieldName);
		}
	}
}
