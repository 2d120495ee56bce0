package com.dorviza.webcenter.src.root;

import java.io.Serializable;

/**
 * Adds a template name that has no column in Template_Config_Setup and is not handled by
 * TemplateConfigSetupDB.
 */
public class TemplateConfigSetupExt extends TemplateConfigSetup implements Serializable
{
	private static final long serialVersionUID = -7066164728049671546L;
	
	/**
	 * sets the template name
	 * 
	 * @param value the template name to set
	 */
	public void setTemplateName(String value)
	{
		_TemplateName = value;
	}
	/**
	 * gets the template name  
	 * 
	 * @return Project template name 
	 */
	public String getTemplateName()
	{
		return _TemplateName;
	}

	
	protected String _TemplateName = "";

}
