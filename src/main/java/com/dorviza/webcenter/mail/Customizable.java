package com.dorviza.webcenter.mail;

/**
 * Item that can be customized
 */
public abstract class Customizable
{
	
	/**
	 * Package-private and false by default, so the standard template directory is used until
	 * custom templating is switched on.
	 */
	boolean useCustomDir = false;
	
	/**
	 * Returns whether custom templating is activated
	 * 
	 * @return
	 */
	public boolean isUseCustomDir()
	{
		return useCustomDir;
	}
	
	/**
	 * Activates or deactivates custom templating
	 * 
	 * @param useCustomDir
	 */
	public void setUseCustomDir(boolean useCustomDir)
	{
		this.useCustomDir = useCustomDir;
	}
	
	
	
}
