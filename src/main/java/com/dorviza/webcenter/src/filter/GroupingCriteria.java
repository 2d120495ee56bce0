/*
 * Nests criteria under their own pair of connectors so that filters can express bracketed AND/OR
 * groups. Filter tests for this type before reading any field, then recurses into getCriteriaList.
 * With two or more members, it opens a bracket joined by the external connector and joins the
 * members by the internal one. With one member, that member is joined by the external connector
 * and no bracket is written. With none, nothing is written. Each accessor overridden below throws,
 * except clear and containsCategoryFilter, because a group carries no column, type or value of its
 * own.
 */
package com.dorviza.webcenter.src.filter;

import com.dorviza.webcenter.exceptions.InvalidFilterParameter;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.naming.OperationNotSupportedException;

public class GroupingCriteria extends Criteria {

	private static final long serialVersionUID = 8613202138553963956L;
	/**
	 * Members are kept in insertion order, which is the order Filter writes them. A member may
	 * itself be a GroupingCriteria, giving deeper brackets.
	 */
	private List<Criteria>  _criteriaList; 
	private int _internalConnector = Parameters.Connector.AND;
	private int _externalConnector = Parameters.Connector.AND;
	
	/**
	 * The internal connector joins the members; the external one joins the whole group to its
	 * siblings. Both are Parameters.Connector values.
	 */
	public GroupingCriteria(int interalConnector, int externalConnector) {	
		_criteriaList = new ArrayList<Criteria>();
		_internalConnector =  interalConnector;
		_externalConnector = externalConnector;
	}
	
	/**
	 * Empties the members and resets both connectors to AND, matching a filter's defaults, so the
	 * object can be refilled.
	 */
	@Override
	public void clear() {
		_criteriaList.clear();
		_internalConnector =  Parameters.Connector.AND;
		_externalConnector =  Parameters.Connector.AND;
	}
	
	/**
	 * A member added twice is written twice, since the list keeps duplicates.
	 */
	public void addCriteria(Criteria criteria) {
		_criteriaList.add(criteria);
	}
	
	/**
	 * Returns the live list, so callers can also add or remove members through it.
	 */
	public List<Criteria> getCriteriaList() {
		return _criteriaList;
	}
	
	public int getInternalConnector() {
		return _internalConnector;
	}
	
	public int getExternalConnector() {
		return _externalConnector;
	}
	
	/**
	 * Answers by handing the member list to the static Criteria.containsCategoryFilter instead of
	 * checking a category of its own, which getCategory cannot supply.
	 */
	@Override
	public boolean containsCategoryFilter(int category) {
		return Criteria.containsCategoryFilter(_criteriaList, category);
	}
		
	/**
	 * Each of these throws a WebCenterRemoteException with UNKNOWN_EXCEPTION that wraps an
	 * OperationNotSupportedException. Filter never reaches them, because it checks for
	 * GroupingCriteria before calling getEntityFieldName or getType.
	 */
	@Deprecated
	@Override
	public int getCategory() {
		throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, new OperationNotSupportedException());
	}

	@Deprecated
	@Override
	public void setCategory(int newCategory) throws InvalidFilterParameter {
		throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, new OperationNotSupportedException());
	}

	@Deprecated
	@Override
	public int getField() {
		throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, new OperationNotSupportedException());
	}

	@Deprecated
	@Override
	public void setField(int newProperty) throws InvalidFilterParameter {
		throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, new OperationNotSupportedException());
	}

	@Deprecated
	@Override
	public String getActualFromValue() {
		throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, new OperationNotSupportedException());
	}

	@Deprecated
	@Override
	public void setFromValue(String newActualValue) {
		throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, new OperationNotSupportedException());
		
	}

	@Deprecated
	@Override
	public String getActualToValue() {
		throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, new OperationNotSupportedException());
	}

	@Deprecated
	@Override
	public void setToValue(String newActualValue, String newDisplayValue) {
		throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, new OperationNotSupportedException());
		
	}

	@Deprecated
	@Override
	public String getEntityFieldName() {
		throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, new OperationNotSupportedException());
	}

	@Deprecated
	@Override
	public int getType() {
		throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, new OperationNotSupportedException());
	}

	@Deprecated
	@Override
	public void setEntityFieldName(String entityFieldName) {
		throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, new OperationNotSupportedException());
		
	}

	@Deprecated
	@Override
	public void setType(int type) {
		throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, new OperationNotSupportedException());
		
	}

	@Deprecated
	@Override
	public boolean isUseUpper() {
		throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, new OperationNotSupportedException());
	}

	@Deprecated
	@Override
	public void setUseUpper(boolean useUpper) {
		throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, new OperationNotSupportedException());
		
	}

	@Deprecated
	@Override
	public Timestamp getDateValue() {
		throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, new OperationNotSupportedException());
	}

	@Deprecated
	@Override
	public Timestamp getDateToValue() {
		throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, new OperationNotSupportedException());
	}
	
	@Deprecated
	@Override
	public void setDateValue(Timestamp timestamp) {
		throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, new OperationNotSupportedException());
		
	}

	@Deprecated
	@Override
	public void setDateBetweenValue(Timestamp fromValue, Timestamp toValue) {
		throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, new OperationNotSupportedException());
		
	}

	@Deprecated
	@Override
	public Vector<String> getValueList() {
		throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, new OperationNotSupportedException());
	}
}
