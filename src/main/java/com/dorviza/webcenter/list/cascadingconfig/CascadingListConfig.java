/*
 * Holds one cascading-list configuration: name, description, target list ID, three behaviour flags
 * and the ordered column-to-attribute links. Each setter sets _Modified only when the stored value
 * actually changes, and several setters silently ignore input that fails a check.
 * CascadingListConfigDB.loadData fills the object through these setters, and its setupData reads
 * the object back through the getters to build insert and update SQL. The links are written
 * separately by saveSubitems, and getJSON serializes the same fields.
 */
package com.dorviza.webcenter.list.cascadingconfig;

import com.dorviza.util.CollectionUtils;
import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.src.root.BaseObject;
import com.dorviza.webcenter.src.util.IdGenerator;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.json.JSONArray;
import org.json.JSONObject;

public class CascadingListConfig extends BaseObject {

	private static final long serialVersionUID = 1L;
	private String _wcListID;
	private String _name;
	private String _description;
	/**
	 * A new object starts with correction on and the other two flags off.
	 */
	private boolean _correctWhenInvalid = true;
	private boolean _allowOtherVals = false;
	private boolean _autoselectMatchingVals = false;
	/**
	 * Null and empty mean different things here: when this is null, saveSubitems skips link
	 * handling entirely, but an empty list makes it mark every stored link of the config as
	 * deleted.
	 */
	private List<ColumnToAttributeLink> _columnToAttrLinks;
	/**
	 * Unlike the other fields, setting this does not touch _Modified, and neither getJSON nor the
	 * DB setupData writes it.
	 */
	private List<String> drivingAttributes;

	public String getListID() {
		return _wcListID;
	}
	
	public void setWcListID(String _wcListID) {
		// An ID that fails IdGenerator.isIDFormat is dropped without error, so the earlier ID
		// stays.
		if (IdGenerator.isIDFormat(_wcListID)) {
			if (!Objects.equals(_wcListID, this._wcListID)) {
				this._wcListID = _wcListID;
				_Modified = true;
			}
		}
	}

	public String getName() {
		return _name;
	}

	public void setName(String _name) {
		// A name that fails StringUtils.checkForValue is ignored, so the name cannot be cleared;
		// setDescription, by contrast, accepts any value.
		if (StringUtils.checkForValue(_name)) {
			if (!Objects.equals(_name, this._name)) {
				this._name = _name;
				_Modified = true;
			}
		}
	}

	public boolean doCorrectWhenInvalid() {
		return _correctWhenInvalid;
	}

	public void setCorrectWhenInvalid(boolean _correctWhenInvalid) {
		if (this._correctWhenInvalid != _correctWhenInvalid) {
			this._correctWhenInvalid = _correctWhenInvalid;
			_Modified = true;
		}
	}

	public boolean doAllowOtherVals() {
		return _allowOtherVals;
	}

	public void setAllowOtherVals(boolean _allowOtherVals) {
		if (this._allowOtherVals != _allowOtherVals) {
			this._allowOtherVals = _allowOtherVals;
			_Modified = true;
		}
	}

	public boolean doAutoselectMatchingVals() {
		return _autoselectMatchingVals;
	}

	public void setAutoselectMatchingVals(boolean _autoselectMatchingVals) {
		if (this._autoselectMatchingVals != _autoselectMatchingVals) {
			this._autoselectMatchingVals = _autoselectMatchingVals;
			_Modified = true;
		}
	}

	public Optional<List<ColumnToAttributeLink>> getColumnToAttrLinks() {
		return Optional.ofNullable(_columnToAttrLinks);
	}

	public void setColumnToAttrLinks(List<ColumnToAttributeLink> _columnMappings) {
		// The caller's list is stored as given, not copied, and _Modified is set even when the
		// same list is passed again; saveSubitems later sets order and config ID on these same
		// elements.
		if (_columnMappings != null) {
			_columnToAttrLinks = _columnMappings;
			_Modified = true;
		}
	}

	public String getDescription() {
		return _description;
	}

	public void setDescription(String _description) {
		if (!Objects.equals(_description, this._description)) {
			this._description = _description;
			_Modified = true;
		}
	}
	
	/* -------------------------------------------------------------------
	 * Driving attributes of this list:
	 */
	
	public List<String> getDrivingAttributes() {
		return drivingAttributes;
	}

	public void setDrivingAttributes(List<String> drivingAttributes) {
		this.drivingAttributes = drivingAttributes;
	}

	/* -------------------------------------------------------------------
	 *	JSON support
	 * -------------------------------------------------------------------
	 */

	@SuppressWarnings("deprecation")
	public JSONObject getJSON() {
		JSONObject objJSON = new JSONObject();
		objJSON.put("id", _ObjectId);
		objJSON.put("name", _name);
		objJSON.put("description", _description);
		objJSON.put("list_id", _wcListID);
		objJSON.put("correct_vals", _correctWhenInvalid);
		objJSON.put("allow_other_vals", _allowOtherVals);
		objJSON.put("autoselect_matching_vals", _autoselectMatchingVals);

		// When the links fail CollectionUtils.checkForValue, the "mappings" key is left out, so
		// clients must treat its absence as no mappings; array order follows list order, which
		// saveSubitems stores as the display order.
		if (CollectionUtils.checkForValue(_columnToAttrLinks)) {
			final JSONArray colMappingsListJSON = new JSONArray();
			_columnToAttrLinks.forEach(colToAttrLink -> {
				final JSONObject mapObjJSON = new JSONObject();
				mapObjJSON.put("id", colToAttrLink.getObjectID());
				mapObjJSON.put("attr_id", colToAttrLink.getAttributeID());
				mapObjJSON.put("column_name", colToAttrLink.getColumnName());
				mapObjJSON.put("multi_vals", colToAttrLink.isMultipleValuesEnabled());
				colMappingsListJSON.put(mapObjJSON);
			});
			objJSON.put("mappings", colMappingsListJSON);
		}

		return objJSON;
	}

}
