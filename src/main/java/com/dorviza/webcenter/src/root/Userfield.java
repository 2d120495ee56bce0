/*
 * Holds one user field's settings in memory and tracks whether any of them changed since loading
 * or since the last setModified(false) call. setExpression and setStandard raise the modified flag
 * only when the value really differs. The other setters raise it whenever they assign, even when
 * the value is equal. clear restores the defaults, copy duplicates every field including the flag,
 * and compareTo tests the content while ignoring the flag.
 */
package com.dorviza.webcenter.src.root;

import java.io.Serializable;

public class Userfield implements Serializable {
	public static int NullPredefinedID = 0;
	protected int     _Id              = 0;
	protected String  _Name            = "";
	protected String  _Description     = "";
	protected String  _UnitID          = "";
	protected String  _PredefinedID    = "";
	protected String  _Expression      = "";
	protected boolean _Standard        = true;
	protected boolean _Modified        = false;
	protected String  _DocTypeID       = "";

	public Userfield() {
	}

	public void clear() {
		this._Id          = 0;
		this._Name        = "";
		this._Description = "";
		this._UnitID      = "";
		this._PredefinedID= "";
		this._Expression  = "";
		this._Standard    = true;
		this._Modified    = false;
		this._DocTypeID   = "";
	}

	/**
	 * Every value is read through the source's getters, so the copy's modified flag mirrors the
	 * source's instead of being raised by the assignments.
	 */
	public void copy(Userfield copyUserfield) {
		this._Id           = copyUserfield.getId();
		this._Name         = copyUserfield.getName();
		this._Description  = copyUserfield.getDescription();
		this._UnitID       = copyUserfield.getUnitID();
		this._PredefinedID = copyUserfield.getPredefinedID();
		this._Expression   = copyUserfield.getExpression();
		this._Standard     = copyUserfield.isStandard();
		this._Modified     = copyUserfield.isModified();
		this._DocTypeID    = copyUserfield.getDocTypeID();
	}

	public String getExpression() {
		return _Expression;
	}
	
	public boolean isStandard() {
		return _Standard;
	}
	
	/**
	 * A null argument is ignored. Because the text is compared first, setting "a+b" over "a+b"
	 * leaves the modified flag as it was.
	 */
	public void setExpression(String exp) {
		if ( null == exp ) return;
		if ( 0 != exp.compareTo(this._Expression) ) {
			_Expression = exp;
			_Modified = true;
		}
	}

	public void setStandard( boolean standard ) {
		if ( standard != this._Standard ) {
			_Standard = standard;
			_Modified = true;
		}
	}
	
	/**
	 * Returns true for equal content, not an ordering. Name, description, unit and document type
	 * are compared ignoring case. Expression and predefined ID must match exactly, and the
	 * predefined ID also matches when both are null. The modified flag is not compared.
	 */
	public boolean compareTo(Userfield uf) {
		boolean retval = false;
		retval = (this._Id == uf.getId()
		      && 0 == this._Name.compareToIgnoreCase(uf.getName())
		      && 0 == this._Description.compareToIgnoreCase(uf.getDescription())
		      && 0 == this._UnitID.compareToIgnoreCase(uf.getUnitID())
		      && (this._PredefinedID == null ? uf.getPredefinedID() == null : this._PredefinedID.equals(uf.getPredefinedID()))
		      && 0 == this._Expression.compareTo(uf.getExpression())
		      && this._Standard == uf.isStandard()
		      && 0 == this._DocTypeID.compareToIgnoreCase(uf.getDocTypeID()));
		
		return retval;
	}
	
	public String getDescription() {
		return _Description;
	}

	public int getId() {
		return _Id;
	}

	public boolean isModified() {
		return _Modified;
	}

	public String getName() {
		return _Name;
	}

	public String getPredefinedID() {
		return _PredefinedID;
	}

	public String getUnitID() {
		return _UnitID;
	}

	public void setDescription(String newDescr) {
		if (newDescr != null) {
			_Description = newDescr;
			_Modified = true;
		}
	}

	public void setId(int i) {
		_Id = i;
		_Modified = true;
	}

	public void setModified(boolean b) {
		_Modified = b;
	}

	public void setName(String newName) {
		if (newName != null) {
			_Name = newName;
			_Modified = true;
		}
	}

	/**
	 * Unlike the other string setters this one accepts null, which is why compareTo checks the
	 * predefined ID for null.
	 */
	public void setPredefinedID(String newId) {
		_PredefinedID = newId;
		_Modified = true;
	}

	public void setUnitID(String string) {
		if (string != null) {
			_UnitID = string;
			_Modified = true;
		}
	}

	public String getDocTypeID() {
		return _DocTypeID;
	}
	public void setDocTypeID(String string) {
		if (string != null) {
			_DocTypeID = string;
			_Modified = true;
		}
	}
}
