/*
 * Holds one download format record: its name, short name, document type id, enabled and caching
 * flags, and an optional preset id with loaded preset data. Setters raise the inherited _Modified
 * flag so callers can tell the object has changed. The string setters ignore null and only flag a
 * real change. Once preset data is attached, it answers per-document-type questions, such as the
 * extensions and whether the format is enabled system wide.
 */
package com.dorviza.webcenter.downloadformats;

import com.dorviza.webcenter.downloadpresets.DownloadPresetsData;
import com.dorviza.webcenter.src.root.BaseObject;

import java.io.Serializable;
import java.util.Objects;
import java.util.Optional;

/**
 *	The DownloadFormat class is used to contain information about each download format,
 *	and associated summary data, e.g. short name, format name, type and status
 *
 */
public class DownloadFormat extends BaseObject implements Serializable
{

	/**
	 * True only if the inherited comparison passes and every field here matches; preset id and
	 * data go through Objects.equals, so two nulls count as equal.
	 */
	public boolean compareTo(DownloadFormat object)
	{
		boolean retval = super.compareTo(object);
		if (retval)
		{
			retval =  _Name.equals(object.getName()) &&
						_Short_Name.equals(object.getShortName()) &&
						_Doc_Type_ID.equals(object.getDocTypeID()) &&
						_Enabled == object.isEnabled() &&
						_CachingEnabled == object.isCachingEnabled() &&
						Objects.equals(_PresetId,object._PresetId) &&
						Objects.equals(_PresetData,object._PresetData);
		}
		return retval;
	}

	@Override
	public void clear()
	{
		super.clear();
		_Name = "";
		_Short_Name = "";
		_Doc_Type_ID = "";
		_Enabled = false;
		_CachingEnabled = false;
		_PresetId = null;
		_PresetData = null;
	}

	/**
	 * The preset data reference is shared with the source rather than duplicated.
	 */
	public void copy(DownloadFormat _format)
	{
		super.copy(_format);
		_Name = _format.getName();
		_Short_Name =  _format.getShortName();
		_Doc_Type_ID =  _format.getDocTypeID();
		_Enabled = _format.isEnabled();
		_CachingEnabled = _format.isCachingEnabled();
		_PresetId = _format._PresetId;
		_PresetData = _format._PresetData;
	}

	public String getDocTypeID()
	{
		return(_Doc_Type_ID);
	}

	public boolean isEnabled()
	{
		return(_Enabled);
	}

	public String getName()
	{
		return(_Name);
	}

	public String getShortName()
	{
		return(_Short_Name);
	}

	public void setDocTypeID(String newID)
	{
	    // A null id is ignored, and _Modified is set only on an actual change: setting "7" when
	    // the id is already "7" leaves the flag as it was.
	    if(null == newID) return;
		if (0 != newID.compareTo(_Doc_Type_ID))
		{
			_Doc_Type_ID = newID;
			_Modified = true;
		}
	}

	public void setEnabled(boolean b)
	{
		// Unlike the string setters, this flags a change even when the value is the same.
		_Enabled = b;
		_Modified = true;
	}

	public void setName(String newName)
	{
	    if(null == newName) return;
		if (0 != newName.compareTo(this._Name))
		{
			_Name = newName;
			_Modified = true;
		}
	}

	public void setShortName(String newName)
	{
        if(null == newName) return;
	    if (0 != newName.compareTo(this._Short_Name))
		{
			_Short_Name = newName;
			_Modified = true;
		}
	}

	protected String _Name = "";
	protected String _Short_Name = "";
	protected String _Doc_Type_ID = "";
	protected boolean _Enabled = false;
	protected boolean _CachingEnabled = false;

	protected String _PresetId;
	protected DownloadPresetsData _PresetData;

	public static final String PDF_PREFIX = "PDF\\";
	/**
	 * With _Name PDF\Print (one backslash, since the literal escapes it), this returns Print; any
	 * name without that prefix gives an empty string.
	 */
	public String getPDFProfileName()
	{
		String ret = "";
		if (_Name.startsWith(PDF_PREFIX))
		{
			ret = _Name.substring(PDF_PREFIX.length());
		}
		return ret;
	}
	public boolean isCachingEnabled()
	{
		return _CachingEnabled;
	}

	public void setCachingEnabled(boolean _CachingEnabled)
	{
		this._CachingEnabled = _CachingEnabled;
		_Modified = true;
	}


	public Optional<String> getPresetId()
	{
		return Optional.ofNullable(_PresetId);
	}

	public void setPresetId(String _PresetId)
	{
		this._PresetId = _PresetId;
	}

	public Optional<DownloadPresetsData> getPresetData()
	{
		return Optional.ofNullable(_PresetData);
	}

	public void setPresetData(DownloadPresetsData _PresetData)
	{
		this._PresetData = _PresetData;
		_Modified = true;
	}


	/**
	 * Empty both when no preset data is attached and when the preset returns null for this
	 * document type.
	 */
	public Optional<String> getExtensions()
	{
		if( _PresetData == null)
		{
			return Optional.empty();
		}
		return Optional.ofNullable(_PresetData.getExtensions(this._Doc_Type_ID));
	}

	public boolean isSystemWideEnabled()
	{
		if( _PresetData == null)
		{
			return false;
		}

		// Without preset data this is false; otherwise only an access model of exactly 1 for this
		// format's document type counts.
		return _PresetData.getAccessModel(this._Doc_Type_ID) == 1;
	}

}
