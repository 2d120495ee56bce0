/*
 * Holds where one homepage section is placed: its section ID, a column (LEFT_COLUMN 0 or
 * RIGHT_COLUMN 1) and an order within that column, plus an optionally attached HomepageSection.
 * The setters only assign a value and set _Modified when the value really changes, so the flag
 * reflects real edits. Static helpers split or filter lists of setups by column, collect the
 * distinct section IDs and gather the attached sections. compareTo orders setups by Order, so a
 * sorted list follows display order.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.shared.util.Pair;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Vector;

public class HomepageSectionSetup extends BaseObject 
	implements Serializable, Cloneable, Comparable {
	
	protected String HomepageSectionID = "";
	
	public static final class SectionColumn {
        public static final short LEFT_COLUMN  = 0;
        public static final short RIGHT_COLUMN = 1;
	}
	/**
	 * getHpSectionsBasedOnColumnGeneric treats any value other than LEFT_COLUMN as right, while
	 * getHpSectionsBasedOnColumn matches exact codes only.
	 */
	protected short Column = SectionColumn.LEFT_COLUMN;
	protected short Order = 0;
	
	protected HomepageSection hpSection = null;
	/**
	 * Becomes true only through setHomepageSection with a non-null section, and false again only
	 * in clear; getHomepageSectionName and getHomepageSections read it.
	 */
	protected boolean isHpSectionInitialized = false;

	public HomepageSectionSetup() {
		super();
	}
	
	
	@Override
    public HomepageSectionSetup clone() throws CloneNotSupportedException {
        return (HomepageSectionSetup) super.clone();
	}

	
    @Override
    public void clear() {
        super.clear();
		HomepageSectionID = "";
		Order = 0;
		// isHpSectionInitialized is reset together with hpSection.
		Column = 0;
		hpSection = null;
		isHpSectionInitialized = false;
	}

	
    public String getHomepageSectionID() { return HomepageSectionID; }
    /**
     * The comparison ignores case, so a change such as "abc" to "ABC" is neither stored nor
     * flagged. A null current ID is replaced by any non-null value, and a non-null ID is replaced
     * by null because equalsIgnoreCase(null) is false.
     */
    public void setHomepageSectionID(String homepageSectionID) {
        if ( HomepageSectionID == null ? homepageSectionID != null : !HomepageSectionID.equalsIgnoreCase(homepageSectionID) ) {
        	HomepageSectionID = homepageSectionID;
        	_Modified = true;
        }
    }

    
    public short getOrder() { return Order; }
    public void setOrder(short order) {
        if ( Order != order ) {
        	Order = order;
        	_Modified = true;
        }
    }

    
    public short getColumn() { return Column; }
    public void setColumn(short column) {
        if ( Column != column ) {
        	Column = column;
        	_Modified = true;
        }
    }
    
	
    /**
     * Returns null until setHomepageSection has attached a non-null section.
     */
    public String getHomepageSectionName() {
        if (isHpSectionInitialized) {
            return getHomepageSection().getName();
        }
        return null;
    }
	
	
    public void setHomepageSection(HomepageSection hpSection) {
        // Passing null or the instance already attached changes nothing, so a section cannot be
        // detached here; only clear does that.
        if (this.hpSection != hpSection && hpSection != null) {
            isHpSectionInitialized = true;
            this.hpSection = hpSection;
            _Modified = true;
        }
    }
	
	
	public HomepageSection getHomepageSection() {
		return hpSection;
	}

	
	/**
	 * Keeps only setups whose column equals columnCode exactly, in source order; a null or empty
	 * source gives an empty vector, never null.
	 */
	public static Vector<HomepageSectionSetup> getHpSectionsBasedOnColumn(Vector<? extends HomepageSectionSetup> sourceList, short columnCode) {
		Vector<HomepageSectionSetup> result = new Vector<HomepageSectionSetup>();
		
		if ( (sourceList == null) || (sourceList.isEmpty()) ) {
			return result;
		}
		
		for (HomepageSectionSetup curDefaultHPSection:sourceList) {
			if (curDefaultHPSection.getColumn() == columnCode) {
				result.add(curDefaultHPSection);
			}
		}
		
		return result;
	}
	
	
	/**
	 * Unlike the Vector variant, this returns null rather than an empty pair for a null or empty
	 * source. Otherwise the first collection holds the LEFT_COLUMN items and the second holds
	 * every other column code, so for example code 5 lands on the right.
	 */
	public static <T extends HomepageSectionSetup> Pair<Collection<T>, Collection<T>> getHpSectionsBasedOnColumnGeneric(Collection<T> sourceList) {
		Pair<Collection<T>, Collection<T>> result = null;
		
		if ( (sourceList == null) || (sourceList.isEmpty()) ) {
			return result;
		}
		
		Collection<T> leftColItems  = new ArrayList<T>();
        Collection<T> rightColItems = new ArrayList<T>();
        
		for (T curHPSectionItem:sourceList) {
			if (curHPSectionItem.getColumn() == SectionColumn.LEFT_COLUMN) {
                leftColItems.add(curHPSectionItem);
			}
			else {
				rightColItems.add(curHPSectionItem);
			}
		}
		
        result = new Pair<Collection<T>, Collection<T>>(leftColItems, rightColItems);
        return result;
	}
	
	
	/**
	 * Returns distinct IDs in the order they are first seen. Duplicates are found with equals, so
	 * "a" and "A" both appear. Each add scans the result, so the cost grows quadratically with
	 * list size.
	 */
	public static Vector<String> getHPSectionIDsList(Vector<HomepageSectionSetup> sourceList) {
		Vector<String> result = new Vector<String>();
		
		if ( (sourceList == null) || (sourceList.isEmpty()) ) {
			return result;
		}
		
		for (HomepageSectionSetup curHPSectionSetup:sourceList) {
			String curHPSectionID = curHPSectionSetup.getHomepageSectionID();
			
			if (!result.contains(curHPSectionID)) {
				result.add(curHPSectionID);
			}
		}
		
		return result;
	}

	
	@Override
    public int compareTo(Object obj) throws ClassCastException {
		HomepageSectionSetup o = (HomepageSectionSetup) obj;
		// The short values are promoted to int, so the difference cannot overflow: Order 3 against
		// 7 gives -4. An argument that is not a HomepageSectionSetup makes the cast throw
		// ClassCastException.
		return getOrder() - o.getOrder();
	}

	
	public boolean isHPSectionInitialized() {
		return isHpSectionInitialized;
	}
	
	
	/**
	 * Appends to resultList without clearing it. A null resultList makes the call do nothing, and
	 * setups with no attached section are skipped.
	 */
	public static void getHomepageSections(Vector<? extends HomepageSectionSetup> sourceList, Vector<HomepageSection> resultList) {
		if (resultList == null) {
			return;
		}
		
		if ( (sourceList != null) && (!sourceList.isEmpty()) ) {
			for (HomepageSectionSetup curHPSS:sourceList) {
				if (curHPSS.isHPSectionInitialized()) {
					HomepageSection curHPS = curHPSS.getHomepageSection();
					
					if (curHPS != null) {
						resultList.add(curHPS);
					}
				}
			}
		}
	}	
}
