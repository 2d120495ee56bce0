/*
 * Represents one mapping inside a cascading config: it links a list column name to an attribute
 * ID, with a multiple-values flag and a display order. Setters ignore values that fail their
 * format checks and set _Modified only on a real change. CascadingListConfigDB.saveSubitems
 * assigns the order and the owning config ID just before ListCascadingColumnDB.setupData turns the
 * fields into SQL.
 */
package com.dorviza.webcenter.list.cascadingconfig;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.src.root.BaseObject;
import com.dorviza.webcenter.src.util.IdGenerator;

import java.util.Objects;

public class ColumnToAttributeLink extends BaseObject {

	private static final long serialVersionUID = 1L;
	private String _cascadingConfigID;
	private String _columnName;
	private String _attributeID;
	private boolean _multipleValues = false;
	/**
	 * Assigned by saveSubitems from list position, so the first link gets 0 and the next gets 1;
	 * setOrder is package-private, so only this package sets it.
	 */
	private int _order;

	public String getCascadingConfigID() {
		return _cascadingConfigID;
	}

	public void setCascadingConfigID(String _listConfigID) {
		if (IdGenerator.isIDFormat(_listConfigID)) {
			if (!Objects.equals(_listConfigID, this._cascadingConfigID)) {
				this._cascadingConfigID = _listConfigID;
				_Modified = true;
			}
		}
	}

	public String getColumnName() {
		return _columnName;
	}

	public void setColumnName(String columnName) {
		if (StringUtils.checkForValue(columnName)) {
			if (!Objects.equals(columnName, _columnName)) {
				_columnName = columnName;
				_Modified = true;
			}
		}
	}

	public String getAttributeID() {
		return _attributeID;
	}

	public void setAttributeID(String _attributeID) {
		if (IdGenerator.isIDFormat(_attributeID)) {
			if (!Objects.equals(_attributeID, this._attributeID)) {
				this._attributeID = _attributeID;
				_Modified = true;
			}
		}
	}

	public boolean isMultipleValuesEnabled() {
		return _multipleValues;
	}

	public void setMultipleValuesAllowed(boolean _multipleValues) {
		if (_multipleValues != this._multipleValues) {
			this._multipleValues = _multipleValues;
			_Modified = true;
		}
	}

	public int getOrder() {
		return _order;
	}

	void setOrder(int _order) {
		if (_order != this._order) {
			this._order = _order;
			_Modified = true;
		}
	}

	/**
	 * Equality and hash use only column name, attribute ID and the multiple-values flag. Owner ID,
	 * order and object ID are ignored, so the same mapping under two configs compares equal. Both
	 * methods use the same three fields, so equal objects hash alike.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(_columnName, _attributeID, _multipleValues); // list config ID is not part of the hash
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof ColumnToAttributeLink))
			return false;
		final ColumnToAttributeLink other = (ColumnToAttributeLink) obj;
		return Objects.equals(_columnName, other._columnName) && Objects.equals(_attributeID, other._attributeID) && _multipleValues == other._multipleValues; // list config ID is not compared
	}
}
