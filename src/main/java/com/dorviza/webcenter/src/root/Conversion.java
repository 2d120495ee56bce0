/*
 * Holds a named unit conversion whose convert multiplies by the factor, so a factor of 2.54 turns
 * 10 into 25.4; setters raise _Modified only when a value actually changes.
 */
package com.dorviza.webcenter.src.root;

public final class Conversion extends BaseObject
{
	private String _fromName = "";
	private String _toName = "";
	private double _factor = 1;

	public double convert(double value)
	{
		return value * _factor;
	}

	public double getFactor()
	{
		return _factor;
	}

	public String getFromName()
	{
		return _fromName;
	}

	public String getToName()
	{
		return _toName;
	}

	public void setFactor(double d)
	{
		if (d != _factor)
		{
			_factor = d;
			_Modified = true;
		}
	}

	public void setFromName(String string)
	{
		// Names compare case-insensitively, so a null or a case-only change is ignored and leaves
		// both the old spelling and the modified flag as they were.
		if (null != string && 0 != string.compareToIgnoreCase(_fromName))
		{
			_fromName = string;
			_Modified = true;
		}
	}

	public void setToName(String string)
	{
		if (null != string && 0 != string.compareToIgnoreCase(_toName))
		{
			_toName = string;
			_Modified = true;
		}
	}

	public void clear()
	{
		super.clear();

		_fromName = "";
		_toName = "";
		_factor = 1;
	}

	public void copy(BaseObject base)
	{
		if (null != base && base instanceof Conversion)
		{
			Conversion c = (Conversion) base;

			super.copy(c);

			_fromName = c.getFromName();
			_toName = c.getToName();
			_factor = c.getFactor();
		}
		else
		{
			throw new IllegalArgumentException("Argument cannot be null and must be an instance of Conversion.");
		}
	}

	@Override
	public boolean compareTo(BaseObject object)
	{
		if (!(object instanceof Conversion))
			return false;
		
		// Equality is decided by BaseObject alone; names and factor are not compared.
		return super.compareTo(object);
	}
	
	
}
