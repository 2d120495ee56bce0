/*
 * Immutable image reference made of a relative path and a uuid that falls back to DEFAULT_UUID.
 * getDefaultImage builds the built-in images for the keys that have one.
 */
package com.dorviza.webcenter.customization;

import java.io.Serializable;

public class CustomizationImage implements Serializable
{

	private static final long serialVersionUID = 1L;

	public static final String DEFAULT_UUID = "defaultuuid";

	private final String relativePath;
	private final String uuid;

	public CustomizationImage(String relativePath, String uuid)
	{
		this.relativePath = relativePath;
		// A null uuid becomes DEFAULT_UUID, so getUuid never returns null.
		if (uuid == null)
		{
			this.uuid = DEFAULT_UUID;
		} else
		{
			this.uuid = uuid;
		}
	}
	
	private CustomizationImage(String relativePath)
	{
		this.relativePath = relativePath;
		this.uuid = DEFAULT_UUID;
	}

	public String getRelativePath()
	{
		return this.relativePath;
	}

	public String getUuid()
	{
		return this.uuid;
	}
	
	/**
	 * Only BackgroundImage and Favicon have defaults here; other keys, such as ApplicationLogo,
	 * throw IllegalArgumentException.
	 */
	public static CustomizationImage getDefaultImage(CustomizationImageKey customizationImageKey) 
	{
		switch(customizationImageKey)
		{
			case BackgroundImage:
			{
				return new CustomizationImage("images/DEFAULT_bg_WebCenter16.jpg");
			}
			case Favicon:
			{
				return new CustomizationImage("images/favicon.ico");
			}
			default:
			{
				// Error case not supported
				throw new IllegalArgumentException("the default image is not supportd for CustomizationKey " + customizationImageKey);
			}	
		}
	}

}
