/*
 * Holds one user's stored preferences for one home page section: a preferences string and an
 * expand flag. Changes are tracked through the inherited _Modified flag, which each setter raises
 * only when the value actually differs.
 */
package com.dorviza.webcenter.src.root;

import java.io.Serializable;

public class HomePageUserPrefs extends BaseObject implements Serializable
{
    public static final String HOMEPAGESESSIONVARIABLE = "hp_preferences";
	
    protected String _UserID = "";
    protected String _HomePageID = "";
    protected String _Preferences = "";
    protected boolean _Expand = true;
	
    public String getUserID()	{ return _UserID; }
    public String getHomePageID()	{ return _HomePageID; }
    public String getPreferences()	{ return _Preferences; }
    public boolean getExpansion() { return _Expand; }
	
    /**
     * Resets to the same defaults as the field initializers, including expand set to true.
     */
    @Override
    public void clear()
    {
        super.clear(); 
            
        _UserID = "";
        _HomePageID = "";
        _Preferences = "";
        _Expand = true;
    }

    /**
     * When a value is present, null is accepted and clears it, because equals(null) is false. When
     * the field is already null, a null argument leaves it untouched.
     */
    public void setUserID( String value )
    {
        if ( _UserID == null )
        {
            if ( value != null )
            {
                _UserID = value;
                _Modified = true;
            }
        }
        else
        {
            if ( !_UserID.equals( value ) )
            {
                _UserID = value;
                _Modified = true;
            } 
        }
    }

    /**
     * Same null handling as setUserID.
     */
    public void setHomePageID( String value )
    {
        if ( _HomePageID == null )
        {
            if ( value != null )
            {
                _HomePageID = value;
                _Modified = true;
            }
        }
        else
        {
            if ( !_HomePageID.equals( value ) )
            {
                _HomePageID = value;
                _Modified = true;
            } 
        }
    }
	
    /**
     * Same null handling as setUserID.
     */
    public void setPreferences( String value )
    {
        if ( _Preferences == null )
        {
            if ( value != null )
            {
                _Preferences = value;
                _Modified = true;
            }
        }
        else
        {
            if ( !_Preferences.equals( value ) )
            {
                _Preferences = value;
                _Modified = true;
            } 
        }
    }
	
    public void setExpand( boolean value )
    {
        if ( _Expand != value )
        {
            _Expand = value;
            _Modified = true;
        }
    }
}
