package com.dorviza.webcenter.src.root;

import java.util.Vector;

/**
 * Object Class to contain one Attribute Unit data record.
 */
public class AttributeUnit extends BaseObject
{
    // /////////////////////////////////////////////////////////////////////////
    // Constants
    // /////////////////////////////////////////////////////////////////////////

    // Define the predefined attribute unit IDs
    public static final String TEXT_UNIT_ID = "00001_0000000001";
    public static final String INTEGER_UNIT_ID = "00001_0000000002";
    public static final String FLOAT_UNIT_ID = "00001_0000000003";

    public static final String DISTANCE_UNIT_ID = "00001_0000000004";
    public static final String AREA_UNIT_ID = "00001_0000000005";
    public static final String VOLUME_UNIT_ID = "00001_0000000006";
    public static final String WEIGHT_UNIT_ID = "00001_0000000007";
    public static final String DISTANCE1_UNIT_ID = "00001_0000000008";
    public static final String AREA1_UNIT_ID = "00001_0000000009";
    public static final String AREA2_UNIT_ID = "00001_0000000010";

    public static final String VOLUME1_UNIT_ID = "00001_0000000011";
    public static final String VOLUME2_UNIT_ID = "00001_0000000012";
    public static final String WEIGHT1_UNIT_ID = "00001_0000000013";

    public static final String DATE_UNIT_ID = "00001_0000000020";
    public static final String RICHTEXT_UNIT_ID = "00001_0000000021";
    public static final String DOCREF_UNIT_ID = "00001_0000000022";

    public static final String UNKNOWN_UNIT_ID = "UNKNOWN";

    public class Type
    {
        /**
         * Type codes stored in the Type column; TEXT is the default for a new or cleared unit.
         */
        public static final short TEXT = 0;
        public static final short NUMBER = 1;
        public static final short FLOAT = 2;
        public static final short UNITS = 3;
        public static final short DATETIME = 4;
        public static final short RICHTEXT = 5;
        public static final short DOCREF = 6;
    }
    // /////////////////////////////////////////////////////////////////////////
    // Attributes
    // /////////////////////////////////////////////////////////////////////////

    /**
     * Name of Attribute Unit
     */
    protected String _Name = "";

    /**
     * Imperial conversion ID associated with this unit
     */
    protected String _Imperial_Conv_Id = "";

    /**
     * Metric Conversion ID associated with this unit
     */
    protected String _Metric_Conv_Id = "";

    /**
     * A vector of conversions possible within this unit
     */
    protected Vector<Conversion> _Conv_List = new Vector<Conversion>(2, 2);
    
    protected short _type = AttributeUnit.Type.TEXT;

    // /////////////////////////////////////////////////////////////////////////
    // Methods
    // /////////////////////////////////////////////////////////////////////////

    /**
     * clear - Set all parameters to their default values
     */
    @Override
    public void clear()
    {
        super.clear(); // Call inherited clear

        _Name = "";
        _Imperial_Conv_Id = "";
        _Metric_Conv_Id = "";

        // The conversion list is emptied in place rather than replaced, so callers holding it see
        // the change.
        _Conv_List.removeAllElements();
        _type = AttributeUnit.Type.TEXT;
    }

    /**
     * compareTo - Compare two attribute units to see if they are the same.
     * 
     * @param unit
     *        AttributeUnit - the other attribute unit to compare with.
     * @return boolean - returns true if the two attribute units are the same.
     */
    public boolean compareTo(AttributeUnit unit)
    {
        boolean retval = false;
        retval = super.compareTo(unit); // Call inherited compare

        if (retval)
        {
            // Compare the rest of the class's properties

            retval =
                (0 == _Name.compareTo(unit.getName()))
                    && (0 == _Imperial_Conv_Id.compareTo(unit.getImperialConversionId()))
                    && (0 == _Metric_Conv_Id.compareTo(unit.getMetricConversionId()))
                    && (_type == unit.getType());
        }

        // If we got here, then the properties were the same
        if (retval)
        {
            // Only the number of conversions is compared, not their contents.
            if (_Conv_List.size() != unit.getConversionList().size())
            {
                retval = false;
            }
        }

        return retval;
    }

    // /////////////////////////////////////////////////////////////////////////
    // Accessor methods
    // /////////////////////////////////////////////////////////////////////////

    public String getImperialConversionId()
    {
        return _Imperial_Conv_Id;
    }

    public String getMetricConversionId()
    {
        return _Metric_Conv_Id;
    }

    public String getName()
    {
        return _Name;
    }

    public void setImperialConversionId(String imperial_Conv_Id)
    {
        // The setters ignore null and values equal ignoring case; only a real change sets
        // _Modified.
        if ((null != imperial_Conv_Id) && (0 != imperial_Conv_Id.compareToIgnoreCase(_Imperial_Conv_Id)))
        {
            _Imperial_Conv_Id = imperial_Conv_Id;
            _Modified = true;
        }
    }

    public void setMetricConversionId(String metric_Conv_Id)
    {
        if ((null != metric_Conv_Id) && (0 != metric_Conv_Id.compareToIgnoreCase(_Metric_Conv_Id)))
        {
            _Metric_Conv_Id = metric_Conv_Id;
            _Modified = true;
        }
    }

    public void setName(String name)
    {
        if ((null != name) && (0 != name.compareToIgnoreCase(_Name)))
        {
            _Name = name;
            _Modified = true;
        }
    }

    /**
     * getConversionList - return a Vector of the Conversion objects that are
     * defined for this attribute unit
     */
    public Vector<Conversion> getConversionList()
    {
        return _Conv_List;
    }

    // /////////////////////////////////////////////////////////////////////////
    // Accessor
    // /////////////////////////////////////////////////////////////////////////

    public short getType()
    {
        return _type;
    }

    public void setType(short type)
    {
        _type = type;
    }
    
    public boolean supportDecimalPoint() {
    	// Only FLOAT and UNITS types accept a decimal point; NUMBER does not.
    	return (_type == Type.FLOAT || _type == Type.UNITS);
    }

    // Helper methods

    /**
     * Determine if an attribute unit ID is a measurement unit ID (like length,
     * area, weight, etc.)
     * 
     * @param attribUnitId
     *        String - the attribute unit ID to test
     * @return boolean - returns true if the attribute unit ID is one of the
     *         predefined measurement conversions
     */
    public static boolean isMeasurementType(String attribUnitId)
    {
        // Throws NullPointerException on a null ID, as do the other static type checks.
        if (attribUnitId.equals(AREA_UNIT_ID) ||
            attribUnitId.equals(AREA1_UNIT_ID) ||
            attribUnitId.equals(AREA2_UNIT_ID) ||

            attribUnitId.equals(DISTANCE_UNIT_ID) ||
            attribUnitId.equals(DISTANCE1_UNIT_ID) ||

            attribUnitId.equals(VOLUME_UNIT_ID) ||
            attribUnitId.equals(VOLUME1_UNIT_ID) ||
            attribUnitId.equals(VOLUME2_UNIT_ID) ||

            attribUnitId.equals(WEIGHT_UNIT_ID) ||
            attribUnitId.equals(WEIGHT1_UNIT_ID))
        {
            return true;
        }
        return false;
    }

    /**
     * Determine if an attribute unit ID is a text unit ID
     * 
     * @param attribUnitId
     *        String - the attribute unit ID to test
     * @return boolean - returns true if the attribute unit ID is one of the
     *         predefined text types
     */
    public static boolean isTextType(String attribUnitId)
    {
        // The second literal equals RICHTEXT_UNIT_ID, so rich text counts as text.
        if (attribUnitId.equals(TEXT_UNIT_ID) || attribUnitId.equals("00001_0000000021")) { return true; }
        return false;
    }

    /**
     * Determine if an attribute unit ID is a number type
     * 
     * @param attribUnitId
     *        String - the attribute unit ID to test
     * @return boolean - returns true if the attribute unit ID is one of the
     *         predefined number types
     */
    public static boolean isNumberType(String attribUnitId)
    {
        // Integer, float and every measurement unit count as number types.
        if (attribUnitId.equals(INTEGER_UNIT_ID) ||
            attribUnitId.equals(FLOAT_UNIT_ID) ||
            AttributeUnit.isMeasurementType(attribUnitId))
        {
            return true;
        }
        return false;
    }

    /**
     * Determine if an attribute unit ID is an integer type
     * 
     * @param attribUnitId
     *        String - the attribute unit ID to test
     * @return boolean - returns true if the attribute unit ID is the predefined
     *         integer number type
     */
    public static boolean isIntegerType(String attribUnitId)
    {
        if (attribUnitId.equals(INTEGER_UNIT_ID)) { return true; }
        return false;
    }
}
