/*
 * Holds one flute's code, height, pitch and take-up factor, plus a dependence indicator and a list
 * of boards. The setters change a value and set _Modified only when given a non-null value that
 * differs from the current one. clear resets every field. copy and clone carry over the base data
 * and the four measures, but not the dependence fields.
 */
package com.dorviza.webcenter.src.root;

import java.io.Serializable;
import java.util.Vector;

/**
 * Flute contains Box attributes as Flute properties such as Flute code,size and Take up factor
 */
public class Flute extends BaseObject implements Serializable {

	
	// Flute code
	protected String _Code = "";
	// Flute height
	protected Double _Height = null;
	// Flute pitch
	protected Double _Pitch = null;
	// Take up factor
	protected Double _TakeupFactor = null;
	
	//dependence indictor
	protected Boolean _isDepended = null;
	/**
	 * The getter returns this same Vector, and the setter swaps in the caller's reference. clear
	 * empties whichever list is held at that moment.
	 */
	protected Vector<Board> _DependedBoardList = new Vector<Board>();
	
	public void clear() {
		super.clear();
		_Code = "";
		_Height = null;
		_Pitch = null;
		_TakeupFactor = null;
		_isDepended = null;
		_DependedBoardList.clear();
	}
	
	/**
	 * Assigns the fields directly rather than through the setters, so these lines do not set
	 * _Modified. The dependence indicator and board list keep their current values.
	 */
	public void copy(Flute flute) {
		super.copy(flute);
		_Code = flute.getCode();
		_Height = flute.getHeight();
		_Pitch = flute.getPitch();
		_TakeupFactor = flute.getTakeupFactor();
	}
	
	/***
	 *Clone the Flute.<br> 
	 * @return Flute
	 */
	public static Flute clone(Flute flute) {
		// Goes through the setters, so a copied measure that differs from the fresh defaults marks
		// the clone modified. For example, a height of 3.5 replaces null.
		Flute clonedFlute = new Flute();
		clonedFlute.setObjectID  (flute.getObjectID());
	    clonedFlute.setLoaded    (flute.isLoaded());
	    clonedFlute.setDeleted   (flute.isDeleted());
	    clonedFlute.setModTimeStamp(flute.getModTimeStamp());
	    clonedFlute.setCode(flute.getCode());
	    clonedFlute.setHeight(flute.getHeight());
	    clonedFlute.setPitch (flute.getPitch());
	    clonedFlute.setTakeupFactor(flute.getTakeupFactor());
		return clonedFlute;
	}

	/**
	 * Returns true only if the base comparison and all four values match. Checking stops at the
	 * first mismatch.
	 */
	public boolean compareTo(Flute flute) {
		boolean retval = false;

		retval = super.compareTo(flute);

		if (retval) {
			retval = (0 == _Code.compareTo(flute.getCode()));
		}
		if (retval) {
			retval = (0 == _Height.compareTo(flute.getHeight()));
		}
		if (retval) {
			retval = (0 == _Pitch.compareTo(flute.getPitch()));
		}
		if (retval) {
			retval = (0 == _TakeupFactor.compareTo(flute.getTakeupFactor()));
		}
		
		return (retval);
	}
	
	public String getCode() {
		return _Code;
	}
	
	public void setCode(String code) {
		// Passing null leaves the code unchanged, as does passing an equal string.
		if((null!=code) && ( 0 != code.compareTo(_Code))){
			_Code=code;
			_Modified=true;
		}
	}
	
	public Double getHeight() {
		return _Height;
	}
	
	public void setHeight(Double height) {
		// Null never clears a stored height, and the first non-null value always counts as a
		// change.
		if(	(null!=height) && ((_Height == null)    || (0 != height.compareTo(_Height)))){
			_Height=height;
			_Modified=true;
		}
	}
	
	public Double getPitch() {
		return _Pitch;
	}
	
	public void setPitch(Double pitch) {
		if((null!=pitch) && ((_Pitch == null)    || (0 != pitch.compareTo(_Pitch)))){
			_Pitch=pitch;
			_Modified=true;
		}
	}
	
	public Double getTakeupFactor() {
		return _TakeupFactor;
	}
	
	public void setTakeupFactor(Double takeupFactor) {
		if(	(null!=takeupFactor) && ((_TakeupFactor == null)    || (0 != takeupFactor.compareTo(_TakeupFactor)))){
			_TakeupFactor = takeupFactor;
			_Modified=true;
		}
	}
	
	public Boolean isDepended() {
		return _isDepended ;
	}

	/**
	 * Sets the indicator without touching _Modified.
	 */
	public void setIsDepended(Boolean depended) {
		_isDepended  = depended;
	}
	
	public Vector<Board> getDependedBoardList() {
		return _DependedBoardList;
	}

	public void setDependedBoardList(Vector<Board> dependedBoardList) {
		_DependedBoardList = dependedBoardList;
	}



}
