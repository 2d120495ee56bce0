/*
 * Holds one board record on top of BaseObject. It keeps scalar codes and measurements, the L1 to
 * L5 and M1 to M4 strings, inside and outside colors, textures, adhesive values and four Vector
 * lists. Each scalar setter except setValidated ignores null and writes only when the new value
 * compares unequal to the current one, and only then sets the inherited _Modified flag, so the
 * flag follows real changes rather than calls. clear() restores the field defaults, copy()
 * overwrites scalars by direct assignment without touching _Modified, and clone() builds a fresh
 * instance through the setters. Neither copy() nor clone() carries over _isDepended or the lists.
 */
package com.dorviza.webcenter.src.root;

import java.io.Serializable;
import java.util.Vector;

/**
 * The fields start at the same values that clear() sets, so a new Board and a cleared one hold the
 * same data; the lists differ only in that clear() empties them in place instead of creating new
 * ones.
 */
public class Board extends BaseObject implements Serializable
{

	/**
	 * Marks a color as not chosen. The color fields start at this value and clear() restores it,
	 * while every color setter refuses any value at or below it, so once a color is set only
	 * clear() or copy() can bring it back to -1.
	 */
	public static final int                                 rgbNULL = -1;
	
	/**
	 * Resets every field to its declared default and empties the four lists; this method sets no
	 * _Modified value of its own.
	 */
	public void clear()
	{
		super.clear();
		_Code = "";
		_Description = "";
		_Caliper = null;
		_FluteID = "";
		_Validated = 0;
		_TestCode = "";
		_TestValue = null;
		_InsideLoss = null;
		_OutsideGain = null;
		_RoundingValue = null;
		_BasisWeight = null;
		_BasisCost = null;
		_L1 = null;
		_M1 = null;
		_L2 = null;
		_M2 = null;
		_L3A = null;
		_L3B = null;
		_M3 = null;
		_L4 = null;
		_M4 = null;
		_L5 = null;
		// Same value as transparencyNULL, the default of the field.
		_Transparency = -1.0;
		_OutsideDiffuseColor = rgbNULL;
		_OutsideAmbientColor = rgbNULL;
		_OutsideSpecularColor = rgbNULL;
		_InsideDiffuseColor = rgbNULL;
		_InsideAmbientColor = rgbNULL;
		_InsideSpecularColor = rgbNULL;
		_OutsideTextureImage = "";
		_OutsideTextureHeight = null;
		_OutsideTextureWidth = null;
		_InsideTextureImage = "";
		_InsideTextureHeight = null;
		_InsideTextureWidth = null;
		_FluteTextureImage = "";
		_FluteTextureWidth = null;
		_FluteTextureOption = null;
		_AdhesiveWeight = null;
		_AdhesiveCost = null;
		_isDepended =null;
		// The Vectors are emptied, not replaced, so a Vector handed in through setMediumList,
		// setLinerList, setLocationList or setDependedBoardList is emptied for its caller too,
		// because those setters keep the caller's reference.
		_mediumList.clear();
		_linerList.clear();
		_LocationList.clear();
		_DependedBoardList.clear();
	}
	/**
	 * Assigns each scalar straight from the source's getters and bypasses the setters, so null
	 * values and sentinel colors are copied as they are and these lines never set _Modified.
	 * _isDepended and the four lists of this object stay as they were.
	 */
	public void copy(Board board)
	{
		super.copy(board);
		_Code = board.getCode();
		_Description = board.getDescription();
		_Caliper = board.getCaliper();
		_FluteID = board.getFluteID();
		_Validated = board.getValidated();
		_TestCode = board.getTestCode();
		_TestValue = board.getTestValue();
		_InsideLoss = board.getInsideLoss();
		_OutsideGain = board.getOutsideGain();
		_RoundingValue = board.getRoundingValue();
		_BasisWeight = board.getBasisWeight();
		_BasisCost = board.getBasisCost();
		_L1 = board.getL1();
		_M1 = board.getM1();
		_L2 = board.getL2();
		_M2 = board.getM2();
		_L3A = board.getL3A();
		_L3B = board.getL3B();
		_M3 = board.getM3();
		_L4 = board.getL4();
		_M4 = board.getM4();
		_L5 = board.getL5();
		_Transparency = board.getTransparency();
		_OutsideDiffuseColor = board.getOutsideDiffuseColor();
		_OutsideAmbientColor = board.getOutsideAmbientColor();
		_OutsideSpecularColor = board.getOutsideSpecularColor();
		_InsideDiffuseColor = board.getInsideDiffuseColor();
		_InsideAmbientColor = board.getInsideAmbientColor();
		_InsideSpecularColor = board.getInsideSpecularColor();
		_OutsideTextureImage = board.getOutsideTextureImage();
		_OutsideTextureHeight = board.getOutsideTextureHeight();
		_OutsideTextureWidth = board.getOutsideTextureWidth();
		_InsideTextureImage = board.getInsideTextureImage();
		_InsideTextureHeight = board.getInsideTextureHeight();
		_InsideTextureWidth = board.getInsideTextureWidth();
		_FluteTextureImage = board.getFluteTextureImage();
		_FluteTextureWidth = board.getFluteTextureWidth();
		_FluteTextureOption = board.getFluteTextureOption();
		_AdhesiveWeight = board.getAdhesiveWeight();
		_AdhesiveCost = board.getAdhesiveCost();
	}
	/**
	 * Builds a new Board and passes each value through its setter, so null values and colors or
	 * transparency at or below -1 are skipped and the defaults of the new Board stay in place.
	 * Because setValidated marks the object modified on every call, the returned board always has
	 * _Modified set, unlike one filled by copy(). The result has empty lists and a null
	 * _isDepended.
	 */
	public static Board clone(Board board)
	{
		Board clonedBoard = new Board();
        clonedBoard.setObjectID(board.getObjectID());
        clonedBoard.setLoaded(board.isLoaded());
        clonedBoard.setDeleted(board.isDeleted());
        clonedBoard.setModTimeStamp(board.getModTimeStamp());
        clonedBoard.setCode(board.getCode());
        clonedBoard.setDescription(board.getDescription());
        clonedBoard.setCaliper(board.getCaliper());
        clonedBoard.setFluteID(board.getFluteID());
        clonedBoard.setValidated(board.getValidated());
        clonedBoard.setTestCode(board.getTestCode());
        clonedBoard.setTestValue(board.getTestValue());
        clonedBoard.setInsideLoss(board.getInsideLoss());
        clonedBoard.setOutsideGain(board.getOutsideGain());
        clonedBoard.setRoundingValue(board.getRoundingValue());
        clonedBoard.setBasisWeight(board.getBasisWeight());
        clonedBoard.setBasisCost(board.getBasisCost());
        clonedBoard.setL1(board.getL1());
        clonedBoard.setM1(board.getM1());
        clonedBoard.setL2(board.getL2());
        clonedBoard.setM2(board.getM2());
        clonedBoard.setL3A(board.getL3A());
        clonedBoard.setL3B(board.getL3B());
        clonedBoard.setM3(board.getM3());
        clonedBoard.setL4(board.getL4());
        clonedBoard.setM4(board.getM4());
        clonedBoard.setL5(board.getL5());
        clonedBoard.setTransparency(board.getTransparency());
        clonedBoard.setOutsideDiffuseColor(board.getOutsideDiffuseColor());
        clonedBoard.setOutsideAmbientColor(board.getOutsideAmbientColor());
        clonedBoard.setOutsideSpecularColor(board.getOutsideSpecularColor());
        clonedBoard.setInsideDiffuseColor(board.getInsideDiffuseColor());
        clonedBoard.setInsideAmbientColor(board.getInsideAmbientColor());
        clonedBoard.setInsideSpecularColor(board.getInsideSpecularColor());
        clonedBoard.setOutsideTextureImage(board.getOutsideTextureImage());
        clonedBoard.setOutsideTextureHeight(board.getOutsideTextureHeight());
        clonedBoard.setOutsideTextureWidth(board.getOutsideTextureWidth());
        clonedBoard.setInsideTextureImage(board.getInsideTextureImage());
        clonedBoard.setInsideTextureHeight(board.getInsideTextureHeight());
        clonedBoard.setInsideTextureWidth(board.getInsideTextureWidth());
        clonedBoard.setFluteTextureImage(board.getFluteTextureImage());
        clonedBoard.setFluteTextureWidth(board.getFluteTextureWidth());
        clonedBoard.setFluteTextureOption(board.getFluteTextureOption());
        clonedBoard.setAdhesiveWeight(board.getAdhesiveWeight());
        clonedBoard.setAdhesiveCost(board.getAdhesiveCost());
		return clonedBoard;
	}

	public Double getAdhesiveCost()
	{
		return _AdhesiveCost;
	}

	/**
	 * Ignores null. Double.compareTo is used instead of ==, so equal values leave _Modified alone,
	 * but 0.0 and -0.0 count as different: with _AdhesiveCost at 0.0, setAdhesiveCost(-0.0) stores
	 * -0.0 and marks the board modified. Two NaN values compare equal, so NaN over NaN is not a
	 * change.
	 */
	public void setAdhesiveCost(Double adhesiveCost)
	{
		if (null != adhesiveCost)
	    {
	    	// The null test on the current value must come first, because compareTo with a null
	    	// argument would throw and the field starts as null.
	    	if (null == _AdhesiveCost || 0 != adhesiveCost.compareTo(_AdhesiveCost))
	    	{
	    		_AdhesiveCost = adhesiveCost;
	    		_Modified = true;
	    	}
	    }
	}

	public Double getAdhesiveWeight()
	{
		return _AdhesiveWeight;
	}

	/**
	 * Same null-skipping, change-only rule as setAdhesiveCost.
	 */
	public void setAdhesiveWeight(Double adhesiveWeight)
	{
		if (null != adhesiveWeight)
	    {
	    	if (_AdhesiveWeight == null || 0 != adhesiveWeight.compareTo(_AdhesiveWeight))
	    	{
	    		_AdhesiveWeight = adhesiveWeight;
	    		_Modified = true;
	    	}
	    }
	}

	public Double getBasisCost()
	{
		return _BasisCost;
	}

	/**
	 * Same null-skipping, change-only rule as setAdhesiveCost.
	 */
	public void setBasisCost(Double basisCost)
	{
		if (null != basisCost)
	    {
	    	if (_BasisCost == null || 0 != basisCost.compareTo(_BasisCost))
	    	{
	    		_BasisCost = basisCost;
	    		_Modified = true;
	    	}
	    }
	}

	public Double getBasisWeight()
	{
		return _BasisWeight;
	}

	/**
	 * Same null-skipping, change-only rule as setAdhesiveCost.
	 */
	public void setBasisWeight(Double basisWeight)
	{
		if (null != basisWeight)
	    {
	    	if (_BasisWeight == null || 0 != basisWeight.compareTo(_BasisWeight))
	    	{
	    		_BasisWeight = basisWeight;
	    		_Modified = true;
	    	}
	    }
	}

	public Double getCaliper()
	{
		return _Caliper;
	}

	/**
	 * Same null-skipping, change-only rule as setAdhesiveCost; for example, 0.25 over 0.25 does
	 * nothing.
	 */
	public void setCaliper(Double caliper)
	{
		if (null != caliper)
	    {
	    	if (_Caliper == null || 0 != caliper.compareTo(_Caliper))
	    	{
	    		_Caliper = caliper;
	    		_Modified = true;
	    	}
	    }
	}

	public String getCode()
	{
		return _Code;
	}

	/**
	 * Ignores null and sets _Modified only when String.compareTo finds a difference, which is
	 * case-sensitive, so "ab" over "AB" is a change. There is no null test on _Code: it starts as
	 * "", clear() restores "", and this setter never stores null.
	 */
	public void setCode(String code)
	{
		if (null != code)
	    {
	    	if (0 != code.compareTo(_Code))
	    	{
	    		_Code = code;
	    		_Modified = true;
	    	}
	    }
	}

	public String getDescription()
	{
		return _Description;
	}

	/**
	 * Same rule as setCode, applied to _Description.
	 */
	public void setDescription(String code)
	{
		if (null != code)
	    {
	    	if (0 != code.compareTo(_Description))
	    	{
	    		_Description = code;
	    		_Modified = true;
	    	}
	    }
	}

	public String getFluteID()
	{
		return _FluteID;
	}

	/**
	 * Same rule as setCode, applied to _FluteID.
	 */
	public void setFluteID(String code)
	{
		if (null != code)
	    {
	    	if (0 != code.compareTo(_FluteID))
	    	{
	    		_FluteID = code;
	    		_Modified = true;
	    	}
	    }
	}

	public String getFluteTextureImage()
	{
		return _FluteTextureImage;
	}

	public void setFluteTextureImage(String code)
	{
		if (null != code)
	    {
	    	if (0 != code.compareTo(_FluteTextureImage))
	    	{
	    		_FluteTextureImage = code;
	    		_Modified = true;
	    	}
	    }
	}

	public Integer getFluteTextureOption()
	{
		return _FluteTextureOption;
	}

	/**
	 * Integer form of the change-only rule: compareTo is numeric, so an equal value in a different
	 * Integer object is not a change.
	 */
	public void setFluteTextureOption(Integer code)
	{
		if (null != code)
	    {
	    	if (_FluteTextureOption == null || 0 != code.compareTo(_FluteTextureOption))
	    	{
	    		_FluteTextureOption = code;
	    		_Modified = true;
	    	}
	    }
	}

	public Integer getFluteTextureWidth()
	{
		return _FluteTextureWidth;
	}

	public void setFluteTextureWidth(Integer code)
	{
		if (null != code)
	    {
	    	if (_FluteTextureWidth == null || 0 != code.compareTo(_FluteTextureWidth))
	    	{
	    		_FluteTextureWidth = code;
	    		_Modified = true;
	    	}
	    }
	}

	public Integer getInsideAmbientColor()
	{
		return _InsideAmbientColor;
	}

	/**
	 * Refuses null and anything at or below rgbNULL, then stores only a real change. With the
	 * field at -1, passing -1 is ignored, passing 0 stores 0 and marks the board modified, and
	 * passing 0 again does nothing.
	 */
	public void setInsideAmbientColor(Integer code)
	{
		if (null != code)
	    {
	    	if (code.intValue() > rgbNULL && (_InsideAmbientColor == null || 0 != code.compareTo(_InsideAmbientColor)))
	    	{
	    		_InsideAmbientColor = code;
	    		_Modified = true;
	    	}
	    }
	}

	public Integer getInsideDiffuseColor()
	{
		return _InsideDiffuseColor;
	}

	/**
	 * Same sentinel and change rules as setInsideAmbientColor.
	 */
	public void setInsideDiffuseColor(Integer code)
	{
		if (null != code)
	    {
	    	if (code.intValue() > rgbNULL && (_InsideDiffuseColor == null || 0 != code.compareTo(_InsideDiffuseColor)))
	    	{
	    		_InsideDiffuseColor = code;
	    		_Modified = true;
	    	}
	    }
	}

	public Double getInsideLoss()
	{
		return _InsideLoss;
	}

	/**
	 * Same null-skipping, change-only rule as setAdhesiveCost.
	 */
	public void setInsideLoss(Double code)
	{
		if (null != code)
	    {
	    	if (_InsideLoss == null || 0 != code.compareTo(_InsideLoss))
	    	{
	    		_InsideLoss = code;
	    		_Modified = true;
	    	}
	    }
	}

	public Integer getInsideSpecularColor()
	{
		return _InsideSpecularColor;
	}

	public void setInsideSpecularColor(Integer code)
	{
		if (null != code)
	    {
	    	if (code.intValue() > rgbNULL && (_InsideSpecularColor == null || 0 != code.compareTo(_InsideSpecularColor)))
	    	{
	    		_InsideSpecularColor = code;
	    		_Modified = true;
	    	}
	    }
	}

	public Double getInsideTextureHeight()
	{
		return _InsideTextureHeight;
	}

	public void setInsideTextureHeight(Double code)
	{
		if (null != code)
	    {
	    	if (_InsideTextureHeight == null || 0 != code.compareTo(_InsideTextureHeight))
	    	{
	    		_InsideTextureHeight = code;
	    		_Modified = true;
	    	}
	    }
	}

	public String getInsideTextureImage()
	{
		return _InsideTextureImage;
	}

	public void setInsideTextureImage(String code)
	{
		if (null != code)
	    {
	    	if (0 != code.compareTo(_InsideTextureImage))
	    	{
	    		_InsideTextureImage = code;
	    		_Modified = true;
	    	}
	    }
	}

	public Integer getInsideTextureWidth()
	{
		return _InsideTextureWidth;
	}

	public void setInsideTextureWidth(Integer code)
	{
		if (null != code)
	    {
	    	if (_InsideTextureWidth == null || 0 != code.compareTo(_InsideTextureWidth))
	    	{
	    		_InsideTextureWidth = code;
	    		_Modified = true;
	    	}
	    }
	}

	public String getL1()
	{
		return _L1;
	}

	/**
	 * Unlike the setters of the "" fields, this one tests for a null current value, since _L1
	 * starts null and clear() sets it back to null. The first non-null value, even an empty
	 * string, is always stored and marks the board modified.
	 */
	public void setL1(String code)
	{
		if (null != code)
	    {
	    	if (_L1 != null)
	    	{
	    		if (0 != code.compareTo(_L1))
		    	{
		    		_L1 = code;
		    		_Modified = true;
		    	}
	    	}
	    	else
	    	{
	    		_L1 = code;
	    		_Modified = true;
	    	}
	    }
	}

	public String getL2()
	{
		return _L2;
	}

	/**
	 * Same rule as setL1, for _L2.
	 */
	public void setL2(String code)
	{
		if (null != code)
	    {
	    	if (_L2 != null)
	    	{
	    		if (0 != code.compareTo(_L2))
		    	{
		    		_L2 = code;
		    		_Modified = true;
		    	}
	    	}
	    	else
	    	{
	    		_L2 = code;
	    		_Modified = true;
	    	}
	    }
	}

	public String getL3A()
	{
		return _L3A;
	}

	public void setL3A(String code)
	{
		if (null != code)
	    {
	    	if (_L3A != null)
	    	{
	    		if (0 != code.compareTo(_L3A))
		    	{
		    		_L3A = code;
		    		_Modified = true;
		    	}
	    	}
	    	else
	    	{
	    		_L3A = code;
	    		_Modified = true;
	    	}
	    }
	}

	public String getL3B()
	{
		return _L3B;
	}

	public void setL3B(String code)
	{
		if (null != code)
	    {
	    	if (_L3B != null)
	    	{
	    		if (0 != code.compareTo(_L3B))
		    	{
		    		_L3B = code;
		    		_Modified = true;
		    	}
	    	}
	    	else
	    	{
	    		_L3B = code;
	    		_Modified = true;
	    	}
	    }
	}

	public String getL4()
	{
		return _L4;
	}

	public void setL4(String code)
	{
		if (null != code)
	    {
	    	if (_L4 != null)
	    	{
	    		if (0 != code.compareTo(_L4))
		    	{
		    		_L4 = code;
		    		_Modified = true;
		    	}
	    	}
	    	else
	    	{
	    		_L4 = code;
	    		_Modified = true;
	    	}
	    }
	}

	public String getL5()
	{
		return _L5;
	}

	public void setL5(String code)
	{
		if (null != code)
	    {
	    	if (_L5 != null)
	    	{
	    		if (0 != code.compareTo(_L5))
		    	{
		    		_L5 = code;
		    		_Modified = true;
		    	}
	    	}
	    	else
	    	{
	    		_L5 = code;
	    		_Modified = true;
	    	}
	    }
	}

	public String getM1()
	{
		return _M1;
	}

	public void setM1(String code)
	{
		if (null != code)
	    {
	    	if (_M1 != null)
	    	{
	    		if (0 != code.compareTo(_M1))
		    	{
		    		_M1 = code;
		    		_Modified = true;
		    	}
	    	}
	    	else
	    	{
	    		_M1 = code;
	    		_Modified = true;
	    	}
	    }
	}

	public String getM2()
	{
		return _M2;
	}

	public void setM2(String code)
	{
		if (null != code)
	    {
	    	if (_M2 != null)
	    	{
	    		if (0 != code.compareTo(_M2))
		    	{
		    		_M2 = code;
		    		_Modified = true;
		    	}
	    	}
	    	else
	    	{
	    		_M2 = code;
	    		_Modified = true;
	    	}
	    }
	}

	public String getM3()
	{
		return _M3;
	}

	public void setM3(String code)
	{
		if (null != code)
	    {
	    	if (_M3 != null)
	    	{
	    		if (0 != code.compareTo(_M3))
		    	{
		    		_M3 = code;
		    		_Modified = true;
		    	}
	    	}
	    	else
	    	{
	    		_M3 = code;
	    		_Modified = true;
	    	}
	    }
	}

	public String getM4()
	{
		return _M4;
	}

	public void setM4(String code)
	{
		if (null != code)
	    {
	    	if (_M4 != null)
	    	{
	    		if (0 != code.compareTo(_M4))
		    	{
		    		_M4 = code;
		    		_Modified = true;
		    	}
	    	}
	    	else
	    	{
	    		_M4 = code;
	    		_Modified = true;
	    	}
	    }
	}

	public Integer getOutsideAmbientColor()
	{
		return _OutsideAmbientColor;
	}

	/**
	 * Same sentinel and change rules as setInsideAmbientColor.
	 */
	public void setOutsideAmbientColor(Integer code)
	{
		if (null != code)
	    {
	    	if (code.intValue() > rgbNULL && (_OutsideAmbientColor == null || 0 != code.compareTo(_OutsideAmbientColor)))
	    	{
	    		_OutsideAmbientColor = code;
	    		_Modified = true;
	    	}
	    }
	}

	public Integer getOutsideDiffuseColor()
	{
		return _OutsideDiffuseColor;
	}

	public void setOutsideDiffuseColor(Integer code)
	{
		if (null != code)
	    {
	    	if (code.intValue() > rgbNULL && (_OutsideDiffuseColor == null || 0 != code.compareTo(_OutsideDiffuseColor)))
	    	{
	    		_OutsideDiffuseColor = code;
	    		_Modified = true;
	    	}
	    }
	}

	public Double getOutsideGain()
	{
		return _OutsideGain;
	}

	public void setOutsideGain(Double code)
	{
		if (null != code)
	    {
	    	if (_OutsideGain == null || 0 != code.compareTo(_OutsideGain))
	    	{
	    		_OutsideGain = code;
	    		_Modified = true;
	    	}
	    }
	}

	public Integer getOutsideSpecularColor()
	{
		return _OutsideSpecularColor;
	}

	public void setOutsideSpecularColor(Integer code)
	{
		if (null != code)
	    {
	    	if (code.intValue() > rgbNULL && (_OutsideSpecularColor == null || 0 != code.compareTo(_OutsideSpecularColor)))
	    	{
	    		_OutsideSpecularColor = code;
	    		_Modified = true;
	    	}
	    }
	}

	public Double getOutsideTextureHeight()
	{
		return _OutsideTextureHeight;
	}

	public void setOutsideTextureHeight(Double code)
	{
		if (null != code)
	    {
	    	if (_OutsideTextureHeight == null || 0 != code.compareTo(_OutsideTextureHeight))
	    	{
	    		_OutsideTextureHeight = code;
	    		_Modified = true;
	    	}
	    }
	}

	public String getOutsideTextureImage()
	{
		return _OutsideTextureImage;
	}

	public void setOutsideTextureImage(String code)
	{
		if (null != code)
	    {
	    	if (0 != code.compareTo(_OutsideTextureImage))
	    	{
	    		_OutsideTextureImage = code;
	    		_Modified = true;
	    	}
	    }
	}

	public Integer getOutsideTextureWidth()
	{
		return _OutsideTextureWidth;
	}

	public void setOutsideTextureWidth(Integer code)
	{
		if (null != code)
	    {
	    	if (_OutsideTextureWidth == null || 0 != code.compareTo(_OutsideTextureWidth))
	    	{
	    		_OutsideTextureWidth = code;
	    		_Modified = true;
	    	}
	    }
	}

	public Double getRoundingValue()
	{
		return _RoundingValue;
	}

	public void setRoundingValue(Double code)
	{
		if (null != code)
	    {
	    	if (_RoundingValue == null || 0 != code.compareTo(_RoundingValue))
	    	{
	    		_RoundingValue = code;
	    		_Modified = true;
	    	}
	    }
	}

	public String getTestCode()
	{
		return _TestCode;
	}

	public void setTestCode(String code)
	{
		if (null != code)
	    {
	    	if (0 != code.compareTo(_TestCode))
	    	{
	    		_TestCode = code;
	    		_Modified = true;
	    	}
	    }
	}

	public Double getTestValue()
	{
		return _TestValue;
	}

	public void setTestValue(Double code)
	{
		if (null != code)
	    {
	    	if (_TestValue == null || 0 != code.compareTo(_TestValue))
	    	{
	    		_TestValue = code;
	    		_Modified = true;
	    	}
	    }
	}

	public Double getTransparency()
	{
		return _Transparency;
	}

	/**
	 * Sentinel for no transparency; _Transparency starts at it and clear() writes the same -1.0.
	 */
	public static final double                                  transparencyNULL = -1.0;
	/**
	 * Compares the unboxed value against -1.0, so -1.0 and -2.5 are ignored while 0.0 and -0.5
	 * pass, and then stores only a change found by Double.compareTo.
	 */
	public void setTransparency(Double code)
	{
		if (null != code)
	    {
	    	if (code > transparencyNULL && (_Transparency == null || 0 != code.compareTo(_Transparency)))
	    	{
	    		_Transparency = code;
	    		_Modified = true;
	    	}
	    }
	}

	public short getValidated()
	{
		return _Validated;
	}

	/**
	 * Unlike every other scalar setter, this one assigns and sets _Modified on every call, so
	 * passing the current value still marks the board modified.
	 */
	public void setValidated(short code)
	{
		_Validated = code;
		_Modified = true;
	}

	
	 /**
	  * Returns null when no value was set or after clear().
	  */
	 public Boolean isDepended()
		{
			return _isDepended;
		}
		
		/**
		 * Stores the value as given, null included, and leaves _Modified untouched, so changing
		 * only this flag does not mark the board modified.
		 */
		public void setIsDepended(Boolean depended)
		{
			 _isDepended=depended;
		}
		
		/**
		 * Returns the live Vector, so edits made through it change this board without setting
		 * _Modified.
		 */
		public Vector<Board> getLinerList()
		{
			return _linerList;
		}
		
		/**
		 * Ignores null; otherwise keeps the caller's Vector itself, not a copy, and sets _Modified
		 * even when the same Vector is passed again. Later edits by the caller show up here, and
		 * clear() will empty the caller's Vector.
		 */
		public void setLinerList(Vector<Board> linerList)
		{
			if(linerList!=null)
			{
				_linerList=linerList;
				_Modified = true;
			}
		}
		
		public Vector<Medium> getMediumList()
		{
			return _mediumList;
		}
		
		/**
		 * Same reference-keeping rule as setLinerList.
		 */
		public void setMediumList(Vector<Medium> mediumList)
		{
			if(mediumList!=null)
			{
				_mediumList=mediumList;
				_Modified = true;
			}
		}	
		
		public Vector<BoardLocationVisibility> getLocationList()
		{
			return _LocationList;
		}
		
		/**
		 * Same reference-keeping rule as setLinerList, for _LocationList.
		 */
		public void setLocationList(Vector<BoardLocationVisibility> mediumList)
		{
			if(mediumList!=null)
			{
				_LocationList=mediumList;
				_Modified = true;
			}
		}
		/**
		 * The string fields here start as "" because their setters call compareTo on the current
		 * value without a null test.
		 */
		protected String          _Code = "";
		protected String          _Description = "";
		protected Double          _Caliper = null;
		protected String          _FluteID = "";
		protected short           _Validated = 0;
		protected String          _TestCode = "";
		protected Double          _TestValue = null;
		protected Double          _InsideLoss = null;
		protected Double          _OutsideGain = null;
		protected Double          _RoundingValue = null;
		protected Double          _BasisWeight = null;
		protected Double          _BasisCost = null;
		/**
		 * These start null, which is why their setters test for null before comparing.
		 */
		protected String          _L1 = null;
		protected String          _M1 = null;
		protected String          _L2 = null;
		protected String          _M2 = null;
		protected String          _L3A = null;
		protected String          _L3B = null;
		protected String          _M3 = null;
		protected String          _L4 = null;
		protected String          _M4 = null;
		protected String          _L5 = null;
		/**
		 * Color and transparency fields start at their sentinels, not null, and their setters
		 * never write a sentinel.
		 */
		protected Double          _Transparency = transparencyNULL;
		protected Integer         _OutsideDiffuseColor = rgbNULL;
		protected Integer         _OutsideAmbientColor = rgbNULL;
		protected Integer         _OutsideSpecularColor = rgbNULL;
		protected Integer         _InsideDiffuseColor = rgbNULL;
		protected Integer         _InsideAmbientColor = rgbNULL;
		protected Integer         _InsideSpecularColor = rgbNULL;
		protected String          _OutsideTextureImage = "";
		protected Double          _OutsideTextureHeight = null;
		protected Integer         _OutsideTextureWidth = null;
		protected String          _InsideTextureImage = "";
		protected Double          _InsideTextureHeight = null;
		protected Integer         _InsideTextureWidth = null;
		protected String          _FluteTextureImage = "";
		protected Integer         _FluteTextureWidth = null;
		protected Integer         _FluteTextureOption = null;
		protected Double          _AdhesiveWeight = null;
		protected Double          _AdhesiveCost = null;
		/**
		 * Null until setIsDepended is called; clear() returns it to null, and copy() and clone()
		 * do not carry it.
		 */
		protected Boolean         _isDepended = null;
		/**
		 * Each list is created once per object and emptied in place by clear(); the setters can
		 * put a caller's Vector in its place.
		 */
		protected Vector<Medium>  _mediumList                 = new Vector<Medium>();
		protected Vector<Board>  _linerList                 = new Vector<Board>();
		protected Vector<BoardLocationVisibility>  _LocationList                 = new Vector<BoardLocationVisibility>();
		protected Vector<Board>  _DependedBoardList                 = new Vector<Board>();
	
		public Vector<Board> getDependedBoardList()
		{
			return _DependedBoardList;
		}
		/**
		 * Unlike the other list setters, this one accepts null and does not set _Modified.
		 */
		public void setDependedBoardList(Vector<Board> dependedBoardList)
		{
			_DependedBoardList=dependedBoardList;
		}
}
