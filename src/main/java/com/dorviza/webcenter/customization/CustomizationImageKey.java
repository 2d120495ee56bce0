/*
 * Names the customizable images, each with a base name, its XML tag in Customization and whether
 * it carries an href. Tag names are built from the base name.
 */
package com.dorviza.webcenter.customization;

public enum CustomizationImageKey
{
	ApplicationLogo("ApplicationLogo", Customization.XMLTags.AppLogo, true),
	CompanyLogo("CompanyLogo", Customization.XMLTags.CompanyLogo, true),
	BackgroundImage("BackgroundImage", Customization.XMLTags.BackgroundImage, false),
	ProductLineLogo("ProductLineLogo", Customization.XMLTags.ProductLineLogo, true),
	Favicon("Favicon", Customization.XMLTags.Favicon, false),
	;
	
	public String imageName;
	public String xmlTag;
	/**
	 * True only for the three logo keys.
	 */
	public boolean hasHref;
	
	
	private CustomizationImageKey(String imageName, String xmlTag, boolean hasHref) 
	{
		this.imageName = imageName;
		this.xmlTag = xmlTag;
		this.hasHref = hasHref;
	}
	
	// The default image name is the image name with a "default_" prefix
	public String getDefaultImageNameTag() 
	{
		return "default_" + this.imageName;
	}
	
	/**
	 * For example, Favicon gives "uuid_Favicon" here and "default_Favicon" from
	 * getDefaultImageNameTag.
	 */
	public String getUUIDTag() 
	{
		return "uuid_" + this.imageName;
	}

}
