package com.dorviza.webcenter.migration;

/**
 * Used during migration for storing information about imported fileformat icon (filename and base64 encoded file content).
 */
public class ImportIcon extends ImportObject
{
	private static final long serialVersionUID = 1L;
	
	private String iconFileName;
	private String base64EncodedIcon;
	
	/**
	 * The icon content is kept as a base64 string. Nothing here decodes or validates it.
	 */
	public ImportIcon(String iconFilename, String base64EncodedIcon)
	{
		this.iconFileName = iconFilename;
		this.base64EncodedIcon = base64EncodedIcon;
	}
	
	public String getIconFilename()
	{
		return this.iconFileName;
	}
	
	public String getBase64EncodedIcon()
	{
		return this.base64EncodedIcon;
	}
}
