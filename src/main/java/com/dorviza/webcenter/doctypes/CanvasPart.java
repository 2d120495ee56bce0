/*
 * Serializable value holder for one canvas part: its index, name, managed-path flag and the
 * project, document and version index it refers to, exposed through getters and setters. Board
 * code, description, flute, caliper, grain direction, default side, path and count are kept as
 * fields with default values.
 */
package com.dorviza.webcenter.doctypes;

import java.io.Serializable;

public class CanvasPart implements Serializable{
	
	private static final long serialVersionUID = 5770143522448953117L;
	/**
	 * The constructor assigns the same defaults as the field initializers: zero indexes and
	 * numbers, empty strings, false, and a count of 1.0.
	 */
	public CanvasPart() {
		_index = 0;
		_name = "";
		_path = "";
		_isManagedPath = false;
		_projectName = "";
		_documentName = "";
		_documentVersionIndex = 0;
		_count = 1.0f;
		_boardCode = "";
		_boardDescription = "";
		_boardFlute = "";
		_caliper = 0;
		_grainDirection = 0;
		_defaultSide = 0;
	}
	
	public int getIndex() {
		return _index;
	}
	public void setIndex(int index) {
		_index = index;
	}
	
	public String getName() {
		return _name;
	}
	public void setName(String name) {
		_name = name;
	}
	
	public String getProjectName() {
		return _projectName;
	}
	public void setProjectName(String name) {
		_projectName = name;
	}
	
	public String getDocumentName() {
		return _documentName;
	}
	public void setDocumentName(String name) {
		_documentName = name;
	}
	
	public int getDocumentVersionIndex() {
		return _documentVersionIndex;
	}
	public void setDocumentVersionIndex(int idxVal) {
		_documentVersionIndex = idxVal;
	}
	
	public boolean isManagedPath() {
		return _isManagedPath;
	}
	public void setIsManagedPath(boolean flagVal) {
		_isManagedPath = flagVal;
	}

	/**
	 * Fields are declared after the methods; Java initializes them before the constructor body
	 * runs.
	 */
	private int _index = 0;
	private String _name = "";
	private String _path = "";
	private boolean _isManagedPath = false;
	private String _projectName = "";
	private String _documentName = "";
	private int _documentVersionIndex = 0;
	private float _count = 1.0f;
	private String _boardCode = "";
	private String _boardDescription = "";
	private String _boardFlute = "";
	private double _caliper = 0.0f;
	private short _grainDirection = 0;
	private short _defaultSide = 0;
}
