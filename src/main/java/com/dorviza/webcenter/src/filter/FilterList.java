/*
 * Pairs one connector, AND unless set, with a vector of criteria; get_criteria returns the held
 * vector itself, so changes made through it show here.
 */
package com.dorviza.webcenter.src.filter;

import java.util.Vector;

public class FilterList {
	private int _connector = Parameters.Connector.AND;
	private Vector<Criteria> _criteria = new Vector<Criteria>();
	
	public int get_connector() {
		return _connector;
	}
	public void set_connector(int connector) {
		_connector = connector;
	}
	public Vector<Criteria> get_criteria() {
		return _criteria;
	}
	public void set_criteria(Vector<Criteria> criteria) {
		_criteria = criteria;
	}
}
