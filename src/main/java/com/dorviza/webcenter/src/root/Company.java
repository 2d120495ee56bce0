/*
 * Holds a company's names, its menu link and its locations. The name and menu-id setters flag a
 * change only when the value really differs. The location list counts in compareTo, isModified and
 * successfulUpdate, but clone and copy leave it out, as they do the Menu object. The menu and the
 * location list are also excluded from GraphJson output.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.gson.GraphJson;
import com.dorviza.webcenter.src.util.IdGenerator;

import java.io.Serializable;
import java.util.Objects;
import java.util.Vector;

public class Company extends BaseObject implements Serializable {

	private static final long serialVersionUID = 1L;
	protected String _Name = "";
	protected String _LegalName = "";
	protected String _MenuId = "";
	@GraphJson(exclude=true)
	protected Menu _Menu = null;
	
	/**
	 * The vector starts with room for two locations and grows by two at a time.
	 */
	@GraphJson(exclude=true)
	protected Vector<Location> _LocationList = new Vector<Location>(2, 2);

	public Company() {
	}

	@Override
	public void clear() {
		super.clear();
		_Name = "";
		_LegalName = "";
		_MenuId = "";
		_LocationList.removeAllElements();
		_Menu = null;
	}

	/**
	 * Builds the copy from the argument, not from this instance. It carries the id, loaded and
	 * deleted flags, timestamp and the three strings, but not the menu, the location list or the
	 * modified flag.
	 */
	public Company clone(Company company){
		Company cloned = new Company();
		cloned.setObjectID(company.getObjectID());
		cloned.setLoaded(company.isLoaded());
		cloned.setDeleted(company.isDeleted());
		cloned.setModTimeStamp(company.getModTimeStamp());
		cloned._Name = company.getName();
		cloned._LegalName = company.getLegalName();
		cloned._MenuId = company.getMenuId();
		return cloned;
	}
	
	/**
	 * Copy all values except _ObjectID
	 */
	@Override
	public void copy(BaseObject base) {
		// Null and non-Company arguments get an IllegalArgumentException instead of a
		// ClassCastException.
		if (null==base || !(base instanceof Company)) {
			throw new IllegalArgumentException("Argument cannot be null and must be an instance of Company.");
		}
		
		copy((Company)base);
	}
	
	/**
	 * Copy all values except _ObjectID
	 */
	public void copy(Company company) {
		if (company == null)
			throw new IllegalArgumentException("Argument cannot be null");

		super.copy(company);

		_Name = company.getName();
		_LegalName = company.getLegalName();
		_MenuId = company.getMenuId();
	}

	/*******************************************************************************************************************
	 * Getters & Setters
	 ******************************************************************************************************************/
	public String getName() {
		return _Name;
	}

	public void setName(String newName) {
		if (null == newName)
			return;

		// The check is case-sensitive, so "Acme" to "ACME" counts as a change here, even though
		// compareTo would treat the two names as equal.
		if (0 != newName.compareTo(_Name)) {
			_Name = newName;
			_Modified = true;
		}
	}

	public String getLegalName() {
		return _LegalName;
	}

	public void setLegalName(String newName) {
		if (null == newName)
			return;

		if (0 != newName.compareTo(_LegalName)) {
			_LegalName = newName;
			_Modified = true;
		}
	}

	public boolean compareTo(Company company) {
		boolean retval = false;

		retval = super.compareTo(company);
		if (retval) {
			retval = 0 == _Name.compareToIgnoreCase(company.getName());
		}
		if (retval) {
			retval = 0 == _LegalName.compareToIgnoreCase(company.getLegalName());
		}
		// Lists of different length are unequal. Otherwise each location here is looked up in the
		// other list by object id (Objects.equals also matches two null ids) and compared, so
		// order does not matter: [A,B] equals [B,A] when A and B match pairwise.
		if(retval && _LocationList.size() != company.getLocationList().size()){
			retval = false;
		}
		if(retval){
			for (int i = 0; i < _LocationList.size() && retval; i++) {
				Location loc = _LocationList.elementAt(i);
				Location correspondingLoc = null;
				boolean found = false;
				for(int j = 0; j < company.getLocationList().size() && !found; j++){
					correspondingLoc = company.getLocationList().elementAt(j);
					if(Objects.equals(loc.getObjectID(), correspondingLoc.getObjectID())){
						found = true;
					}
				}
				if(found){
					retval = loc.compareTo(correspondingLoc);
				}else{
					retval = false;
				}
				
			}
		}
		return retval;
	}
	
	
	public Vector<Location> getLocationList() {
		return _LocationList;
	}

	/**
	 * Make a shallow copy of the vector
	 * 
	 * @param newLocationList
	 */
	@SuppressWarnings("unchecked")
	public void setLocationList(Vector<Location> newLocationList) {
		// Only the vector is copied, so both companies share the same Location objects. A null
		// argument throws NullPointerException, and the modified flag is not set.
		_LocationList = (Vector<Location>)newLocationList.clone();
	}

	public String getMenuId() {
		return this._MenuId;
	}

	public void setMenuId(String menuId) {
		if (null == menuId)
			return;
		if (0 != menuId.compareTo(_MenuId)) {
			_MenuId = menuId;
			_Modified = true;
		}
	}

	public Menu getMenu() {
		return _Menu;
	}

	public void setMenu(Menu menu) {
		// The change test compares references. The menu id is taken from the menu only when
		// IdGenerator.isIDFormat accepts it; otherwise, and for a null menu, _MenuId becomes
		// empty.
		if (this._Menu != menu) {
			this._Menu = menu;
			this._Modified = true;
			if (this._Menu != null && IdGenerator.isIDFormat(this._Menu.getObjectID()))
				this._MenuId = this._Menu.getObjectID();
			else
				this._MenuId = "";
		}
	}

	@Override
	public void successfulUpdate() {
		super.successfulUpdate();
		// Each location is also told the update succeeded, which keeps isModified in step with the
		// saved state.
		for (int i = 0; i < this.getLocationList().size(); i++)
			this.getLocationList().elementAt(i).successfulUpdate();
	}

	@Override
	public boolean isModified() {
		boolean retval = this._Modified;

		// The company counts as modified when its own flag is set or any location is modified. The
		// scan stops at the first modified location.
		if (!retval) {
			int i = 0;
			while (i < this._LocationList.size() && !retval) {
				retval = this.getLocationList().elementAt(i).isModified();
				i++;
			}
		}

		return retval;
	}
}
