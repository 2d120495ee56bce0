/*
 * Extends a board location visibility record with the board's code, description and company, for
 * display alongside it.
 */
package com.dorviza.webcenter.src.root.view;

import com.dorviza.webcenter.src.root.BoardLocationVisibility;
import com.dorviza.webcenter.src.root.Company;

import java.io.Serializable;

public class BoardLocationVisibilityView extends BoardLocationVisibility implements Serializable
{
	protected String _BoardCode = "";
	protected String _BoardDescription = "";
	protected Company _Company = null;
    
	public BoardLocationVisibilityView(){}
	
	public String getBoardCode() { return _BoardCode; }
    public void setBoardCode( String BoardCode) { _BoardCode = BoardCode;}
    public String getBoardDescription() { return _BoardDescription; }
    public void setBoardDescription(String BoardDescription) { _BoardDescription = BoardDescription;}
    
    
    public Company getCompany() { return _Company;}
    /**
     * A null argument is ignored, so the company can't be cleared through this setter. It stays
     * null until a non-null company is first given.
     */
    public void setCompany(Company newCompany) 
    { 
    	if (newCompany != null )
            _Company = newCompany; 
    }
}
