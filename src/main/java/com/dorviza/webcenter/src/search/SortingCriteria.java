/*
 * Describes one sort key of a search: the field to sort on, its direction, how its values are read
 * (string, double or long), and a sort number that ranks this key among several keys.
 */
package com.dorviza.webcenter.src.search;

import java.io.Serializable;

public class SortingCriteria implements Serializable, Comparable<SortingCriteria>{

	private static final long serialVersionUID = -3409906171279031316L;

	public static enum SortingType {
    		STRING,
    		DOUBLE,
    		LONG
    	}
	
	protected String _sortingField = null;
	protected boolean _sortingAsc;
	protected int _sortingNumber;
  	/**
  	 * Defaults to STRING when no type is set.
  	 */
  	protected SortingType _sortingType = SortingType.STRING;
  	
    @Override
    public int compareTo(SortingCriteria other ){
    	SortingCriteria sortCriteria = other;
    	// Ranks by sort number only, lowest first, and ignores field and direction. A criterion
    	// numbered 1 sorts before one numbered 3, and two criteria with the same number compare as
    	// 0.
    	if( sortCriteria.getSortingNumber() > _sortingNumber ) {
            return -1;
        }
        if( sortCriteria.getSortingNumber() < _sortingNumber ) {
            return 1;
        }
        return 0;
    }
    
    public String getSortingField(){
    	return _sortingField;
    }

    public void setSortingField( String sortingField ){
    	_sortingField = sortingField;
    }
    
    public boolean getSortingAsc(){
    	return _sortingAsc;
    }

    public void setSortingAsc( boolean sortingAsc ){
    	_sortingAsc = sortingAsc;
    }
    
    public int getSortingNumber(){
    	return _sortingNumber;
    }

    public void setSortingNumber( int sortingNumber ){
    	_sortingNumber = sortingNumber;
    }

    public SortingType getSortFieldType(){
    	return _sortingType;
    }

    public void setSortingType( SortingType sortingType ){
    	_sortingType = sortingType;
    }

}
