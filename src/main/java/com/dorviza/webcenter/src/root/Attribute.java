/*
 * Holds an attribute definition in memory: name, description, unit type, restricted set, the
 * object kinds it applies to, default expression, document-reference settings and language
 * options. Setters other than setTranslatedTag store a value and set the inherited _Modified flag
 * only when it differs from the current one, so a caller can tell whether anything needs saving.
 * The string setters for name, description, restricted set, unit type and default expression
 * ignore null. The setters for language tag and reference category accept null and clear the field
 * with it. The type checks for date, text, rich text and document reference each compare
 * _Unit_Type_ID with a fixed ID.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.util.StringUtils;

import java.io.Serializable;
import java.util.Objects;

public class Attribute extends BaseObject implements java.io.Serializable
{
	private static final long serialVersionUID = -5288003889675818748L;
	protected String _Name = "";
	protected String _Description = "";
	protected String _Unit_Type_ID = "";
	protected String _RSetID = "";
	protected String _RSetName = "";
	/**
	 * _Type is a bit set of AttributeTypes flags; the default 12 marks the attribute for documents
	 * and projects but not for tasks.
	 */
	protected int _Type = AttributeTypes.DocsAndProjects;
	protected String _DefaultExpression = "";
	protected short _docReferenceMode = Attribute.DocReferenceMode.LatestVersion;
	protected String _referenceCategoryID = "";
	protected String _referenceCategoryName = "";
	protected String _languageTag = "";
	protected String _translatedTag = "";
	protected boolean _isRTL = false;

	/**
	 * Values are distinct powers of two so they can be added as bit flags: DocsAndProjects is 4 +
	 * 8 = 12 and All is 4 + 8 + 16 = 28.
	 */
	public static class AttributeTypes
	{
		public static final int Projects = 4;
		public static final int Docs = 8;
		public static final int Tasks = 16;
		public static final int DocsAndProjects = Projects + Docs;
		public static final int All = Projects + Docs + Tasks;
	}

	public static class DocReferenceMode implements Serializable
	{
		private static final long serialVersionUID = -3115508807997004048L;
		public static final short LatestVersion = 0;
		public static final short SelectedVersion = 1;
		public static final short SelectedRevision = 2;		
	}
	
	public void clear()
	{
		super.clear();
		_Name = "";
		_Description = "";
		_Unit_Type_ID = "";
		_RSetID = "";
		_Type = AttributeTypes.DocsAndProjects;
		_DefaultExpression = "";
		_docReferenceMode = Attribute.DocReferenceMode.LatestVersion;
		_referenceCategoryID = "";
		_referenceCategoryName = "";
		_languageTag = "";
		_translatedTag = "";
		_isRTL = false;
	}

	/**
	 * Name, description and unit type ID are copied as new String objects. The other strings are
	 * assigned by reference, which is equivalent because strings are immutable.
	 */
	public void copy( Attribute aUser )
	{
		super.copy( aUser );
		_Name = new String( aUser.getName() );
		_Description = new String( aUser.getDescription() );
		_Unit_Type_ID = new String( aUser.getUnitTypeID() );
		_RSetID = aUser.getRestrictedSetID();
		_Type = aUser.getType();
		_DefaultExpression = aUser.getDefaultExpression();
		_docReferenceMode = aUser.getDocReferenceMode();
		_referenceCategoryID = aUser.getReferenceCategoryID();
		_referenceCategoryName = aUser.getReferenceCategoryName();
		_languageTag = aUser.getLanguageTag();
		_translatedTag = aUser.getTranslatedTag();
		_isRTL = aUser.isRightToLeft();
	}

	public String getName(){ return _Name; };
	
	public void setName( String newName )
	{
		if ( null == newName ) return;
		if ( 0 != newName.compareTo( _Name ))
		{
			_Name = newName;
			_Modified = true;
		}
	}
	public String getDescription(){ return _Description; };
	
	public void setDescription( String newDescription )
	{
		if ( null == newDescription ) return;
		if ( 0 != newDescription.compareTo( _Description ))
		{
			_Description = newDescription;
			_Modified = true;
		}
	}
	
	public String getRestrictedSetID(){ return _RSetID; };
	public String getRestrictedSetName(){ return _RSetName; };
	public String getUnitTypeID(){ return _Unit_Type_ID; };
	
	public void setRestrictedSetID( String rsetID )
	{
		if (( null != rsetID ) && ( 0 != rsetID.compareTo( _RSetID )) )
		{
			_RSetID = rsetID;
			_Modified = true;
		}
	}
	public void setRestrictedSetName( String rsetName )
	{
		if (( null != rsetName ) && ( 0 != rsetName.compareTo( _RSetName )))
		{
			_RSetName = rsetName;
			_Modified = true;
		}
	}
	
	public void setUnitTypeID( String type )
	{
		if (( null != type ) && ( 0 != type.compareTo( _Unit_Type_ID )) )
		{
			_Unit_Type_ID = type;
			_Modified = true;
		}
	}
	
	/**
	 * Returns true only when the base comparison matches and name, description, unit type,
	 * restricted set ID, type, default expression, language tag and right-to-left flag are all
	 * equal. Language tag goes through Objects.equals because setLanguageTag can store null.
	 */
	public boolean compareTo( Attribute attr )
	{
		boolean retval = false;
		
		retval = super.compareTo( attr );
		if ( retval )
		{
			retval = 
			( 0 == _Name.compareTo( attr.getName() )) 
			&& ( 0 == _Description.compareTo( attr.getDescription() ))
			&& ( 0 == _Unit_Type_ID.compareTo( attr.getUnitTypeID() ))
			&& ( 0 == _RSetID.compareTo( attr.getRestrictedSetID() ))
			&& _Type == attr.getType()
			&& ( 0 == _DefaultExpression.compareTo( attr.getDefaultExpression() ))
			&& Objects.equals(_languageTag, attr.getLanguageTag())
			&& _isRTL == attr.isRightToLeft();
		}

		return retval;		
	}
	
	public int getType()
	{
		return _Type;
	}
	
	public void setType( int type)
	{
		if ( _Type != type )
		{
			_Type = type;
			_Modified = true;
		}
	}
	/**
	 * Tests a single bit: with _Type 12 this returns false (12 & 16 = 0), while isDocAttribute
	 * returns true (12 & 8 = 8).
	 */
	public boolean isTaskAttribute()
	{
		return (_Type & AttributeTypes.Tasks) == AttributeTypes.Tasks;
	}
	
	public boolean isDocAttribute()
	{
		return (_Type & AttributeTypes.Docs) == AttributeTypes.Docs;
	}
	
	public boolean isProjectAttribute()
	{
		return (_Type & AttributeTypes.Projects) == AttributeTypes.Projects;
	}
	
	public boolean isRS()
	{
		return StringUtils.checkForValue(_RSetID);
	}
	
	public String getDefaultExpression()
	{
		return _DefaultExpression;
	}
	
	public String getLanguageTag()
	{
		return _languageTag;
	}

	public void setDefaultExpression( String defaultExpression )
	{
		if (( null != defaultExpression ) &&
				( 0 != defaultExpression.compareTo( _DefaultExpression )))
		{
			_DefaultExpression = defaultExpression;
			_Modified = true;
		}
	}
	
	/**
	 * Unlike the other setters, this stores any value as given, null or equal included, and never
	 * sets _Modified.
	 */
	public void setTranslatedTag(String value)
	{
		_translatedTag = value;
	}
	
	public String getTranslatedTag()
	{
		return _translatedTag;
	}

	/**
	 * A null value clears a non-null tag and marks the object modified. A non-null value is stored
	 * when the current tag is null or differs.
	 */
	public void setLanguageTag( String value )
	{
		if (null == value)
		{
			if (null == value && _languageTag != null)
			{
				_languageTag = null;
				_Modified = true;
			}
		}
		else if (_languageTag == null
				|| ( 0 != value.compareTo( _languageTag ) ))
		{
			_languageTag = value;
			_Modified = true;
		}
	}
	
	/**
	 * Handles null the same way as setLanguageTag: null clears the field, otherwise the value is
	 * stored when it differs or the field was null.
	 */
	public void setReferenceCategoryID( String value )
	{
		if (null == value)
		{
			if (null == value && _referenceCategoryID != null)
			{
				_referenceCategoryID = null;
				_Modified = true;
			}
		}
		else if (_referenceCategoryID == null
				|| ( 0 != value.compareTo( _referenceCategoryID ) ))
		{
			_referenceCategoryID = value;
			_Modified = true;
		}
	}

	public String getReferenceCategoryID()
	{
		return _referenceCategoryID;
	}
	
	public void setReferenceCategoryName( String value )
	{
		if (null == value)
		{
			if (null == value && _referenceCategoryName != null)
			{
				_referenceCategoryName = null;
				_Modified = true;
			}
		}
		else if (_referenceCategoryName == null
				|| ( 0 != value.compareTo( _referenceCategoryName ) ))
		{
			_referenceCategoryName = value;
			_Modified = true;
		}
	}
	
	public String getReferenceCategoryName()
	{
		return _referenceCategoryName;
	}
	
	public short getDocReferenceMode()
	{
		return _docReferenceMode;
	}
	
	/**
	 * Accepts any short; nothing here limits it to the DocReferenceMode constants 0, 1 and 2.
	 */
	public void setDocReferenceMode( short option )
	{
		if (_docReferenceMode != option)
		{
			_docReferenceMode = option;
			_Modified = true;
		}
	}

	public boolean isDocReferenceType()
	{
		return _Unit_Type_ID.equals("00001_0000000022");
	}
	
	public boolean isDateAttributeType()
	{
		return _Unit_Type_ID.equals("00001_0000000020");
	}

	public boolean isTextAttributeType()
	{
		return _Unit_Type_ID.equals("00001_0000000001");
	}

	public boolean isRichTextAttributeType()
	{
		return _Unit_Type_ID.equals("00001_0000000021");
	}

	/**
	 * Checks the same unit type ID as isTextAttributeType. A stored _isRTL is reported only while
	 * that ID is set.
	 */
	public boolean isRightToLeft()
	{
		// Only plain text attributes can be right-to-left; all other types return false.
		if (_Unit_Type_ID.equals("00001_0000000001"))
		{
			return _isRTL;
		}
		
		return false;
	}
	
	/**
	 * The type is checked first, so setUnitTypeID must run before this for the flag to take
	 * effect. If the unit type changes later, _isRTL stays stored but isRightToLeft stops
	 * reporting it.
	 */
	public void setRightToLeft(boolean rtl)
	{
		// Only plain text attributes can be right-to-left; for other types nothing changes.
		if (_Unit_Type_ID.equals("00001_0000000001"))
		{
			if (_isRTL != rtl)
			{
				_isRTL = rtl;
				_Modified = true;
			}
		}
	}
}
