package com.dorviza.webcenter.doctypes;

import com.dorviza.webcenter.src.root.AttributeUnit;

import java.io.Serializable;

/**
 * Stores a Userfield (name, ID, unit) with user defined content.
 *
 */
public class UserfieldValue implements Serializable
{
    private static final long serialVersionUID = 3384122778691334122L;
    private String _name = "";
    private String _value = "";
    private String _unitID = "";
    private int _id = 0;

    public String getValue()
    {
        return _value;
    }

    public void setValue(String string)
    {
        _value = string;
    }

    // Normalizes the value according to the attribute unit type (TEXT: as is, NUMBER: integer,
    // FLOAT/UNITS: decimal)
    public void setValue(AttributeUnit attUnit, String string)
    {
        // FLOAT and UNITS fail with NumberFormatException on non-numeric text. Their output is
        // Double's form, so "5" becomes "5.0".
        if (attUnit.getType() == AttributeUnit.Type.TEXT)
        {
            _value = string;
        }
        else if ((attUnit.getType() == AttributeUnit.Type.FLOAT) ||
                 (attUnit.getType() == AttributeUnit.Type.UNITS))
        {
            Double d = new Double(string);
            _value = d.toString();
        }
        else if (attUnit.getType() == AttributeUnit.Type.NUMBER)
        {
            try
            {
                // Integer parse first. If that fails, a decimal is truncated toward zero, so "3.9"
                // becomes "3" and "-3.9" becomes "-3". Text that is not numeric at all is stored
                // unchanged.
                Integer d = new Integer (string);
                _value = d.toString();
            }
            catch (Exception x)
            {
                try
                {
                    Double d = new Double (string);
                    _value = (new Integer (d.intValue())).toString();
                }
                catch (Exception ex)
                {
                    _value = string;
                }
            }
        }
    }

    public String getName()
    {
        return _name;
    }

    public void setName(String string)
    {
        _name = string;
    }

    public int getID()
    {
        return _id;
    }

    public void setID(int value)
    {
        _id = value;
    }

    public String getUnitID()
    {
        return _unitID;
    }

    public void setUnitID(String value)
    {
        _unitID = value;
    }

}
