/*
 * Editable view of an external API and its configuration list, tracking changes through
 * BaseObject's modified flag. Each scalar setter compares the old and new values and calls
 * setModified(true) only on a real change. The configuration list can be replaced or extended
 * without touching the flag. validateInput enforces length and range limits on the API's own
 * fields.
 */
package com.dorviza.webcenter.src.externalapi.dto;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.src.root.BaseObject;

import java.util.List;
import java.util.Objects;

public class CensoredExternalAPI extends BaseObject
{
	private String name;
	private String baseUrl;
	private String authenticationMethod;
	private String description;
	private List<CensoredExternalAPIConfigurationDto> configurations;

	private int timeout;

	/**
	 * There is no no-argument constructor, so the configurations list is whatever the caller
	 * passed, and addConfiguration adds to that list directly.
	 */
	public CensoredExternalAPI(String _ObjectId, String name, String baseUrl, String authenticationMethod, String description,
			List<CensoredExternalAPIConfigurationDto> configurations, int timeout)
	{
		super();
		this._ObjectId = _ObjectId;
		this.name = name;
		this.baseUrl = baseUrl;
		this.authenticationMethod = authenticationMethod;
		this.description = description;
		this.configurations = configurations;
		this.timeout = timeout;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		// Objects.equals handles nulls, so setting null on a null description leaves the modified
		// flag untouched.
		if (!Objects.equals(this.description, description))
		{
			this.description = description;
			setModified(true);
		}
	}

	public void setName(String name)
	{
		if (!Objects.equals(this.name, name))
		{
			this.name = name;
			setModified(true);
		}
	}

	public String getName()
	{
		return name;
	}

	public void setBaseUrl(String url)
	{
		if (!Objects.equals(this.baseUrl, url))
		{
			this.baseUrl = url;
			setModified(true);
		}
	}

	public String getBaseUrl()
	{
		return baseUrl;
	}

	public String getAuthenticationMethod()
	{
		return authenticationMethod;
	}

	public void setAuthenticationMethod(String method)
	{
		if (!Objects.equals(this.authenticationMethod, method))
		{
			this.authenticationMethod = method;
			setModified(true);
		}
	}

	public void setConfigurations(List<CensoredExternalAPIConfigurationDto> configurations)
	{
		this.configurations = configurations;
	}

	public int getTimeout()
	{
		return timeout;
	}

	public void setTimeout(int timeout)
	{
		if (this.timeout != timeout)
		{
			this.timeout = timeout;
			setModified(true);
		}
	}

	public List<CensoredExternalAPIConfigurationDto> getConfigurations()
	{
		return configurations;
	}

	public void addConfiguration(CensoredExternalAPIConfigurationDto config)
	{
		this.configurations.add(config);
	}

	/**
	 * Presence checks run before the length checks on name and baseUrl; description may be null.
	 * The limits are: name 50 characters, description and baseUrl 256, timeout 1 to 300 inclusive.
	 * So a 51-character name or a timeout of 0 is rejected. The configuration list is not checked
	 * here.
	 */
	public void validateInput()
	{
		if (!StringUtils.checkForValue(name))
		{
			throw new IllegalArgumentException("Name should not be null or empty!");
		}
		if (name.length() > 50)
		{
			throw new IllegalArgumentException("Name can maximum be 50 characters long!");
		}
		if (!StringUtils.checkForValue(baseUrl))
		{
			throw new IllegalArgumentException("BaseUrl should not be null or empty!");
		}
		if (description != null && description.length() > 256)
		{
			throw new IllegalArgumentException("Description can maximum be 256 characters long!");
		}
		if (baseUrl.length() > 256)
		{
			throw new IllegalArgumentException("BaseUrl can maximum be 256 characters long!");
		}
		if (timeout < 1 || timeout > 300)
		{
			throw new IllegalArgumentException("Timeout should be between 1 and 300");
		}
	}
}
