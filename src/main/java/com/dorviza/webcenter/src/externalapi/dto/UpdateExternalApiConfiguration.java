/*
 * One configuration entry of an external API as sent for an update, with a write flag that says
 * whether its value should replace the stored one. validateInput checks it. UpdateExternalAPI then
 * turns it into an ExternalAPIConfiguration, either as a new entry or merged with the stored entry
 * of the same id.
 */
package com.dorviza.webcenter.src.externalapi.dto;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.src.externalapi.ExternalAPIConfiguration;
import com.dorviza.webcenter.src.externalapi.data.ConfigurationType;
import com.dorviza.webcenter.src.root.BaseObject;

public class UpdateExternalApiConfiguration extends BaseObject
{
	private static final long serialVersionUID = 1L;

	private String name;
	private String APIId;
	private ConfigurationType type;
	private String value;
	/**
	 * Boxed so a missing flag stays null and validateInput can reject it.
	 */
	private Boolean writeValue;
	private boolean isSecret;

	public UpdateExternalApiConfiguration() {
		super();
	}

	public UpdateExternalApiConfiguration(String objectId, String name, String APIId, ConfigurationType type, String value, Boolean writeValue, boolean isSecret)
	{
		super();
		this._ObjectId = objectId;
		this.name = name;
		this.APIId = APIId;
		this.type = type;
		this.value = value;
		this.writeValue = writeValue;
		this.isSecret = isSecret;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getAPIId()
	{
		return APIId;
	}

	public void setAPIId(String aPIId)
	{
		APIId = aPIId;
	}

	public ConfigurationType getType()
	{
		return type;
	}

	public void setType(ConfigurationType type)
	{
		this.type = type;
	}

	public String getValue()
	{
		return value;
	}
	
	/**
	 * Returns the boxed flag, which is null until set; callers that unbox it need validateInput to
	 * have passed.
	 */
	public Boolean needsValueWrite()
	{
		return writeValue;
	}

	public void setWriteValue(boolean writeValue)
	{
		this.writeValue = writeValue;
	}
	
	public void setValue(String value)
	{
		this.value = value;
	}

	public boolean isSecret()
	{
		return isSecret;
	}

	public void setSecret(boolean isSecret)
	{
		this.isSecret = isSecret;
	}

	/**
	 * Keeps this entry's own object id, uses the argument as the API id, and copies the value
	 * regardless of the write flag.
	 */
	public ExternalAPIConfiguration toNewExternalAPIConfiguration(String _ObjectId)
	{
		return new ExternalAPIConfiguration(this._ObjectId,this.name,_ObjectId,this.type,this.value,this.isSecret);
	}

	public ExternalAPIConfiguration mergeWithExistingConfiguration(ExternalAPIConfiguration existingConfiguration)
	{
		// A true write flag takes the new value and false keeps the stored one, so an empty secret
		// sent with false keeps the stored secret. A null flag throws NullPointerException on
		// unboxing.
		String value = this.writeValue?this.value:existingConfiguration.getValue();
		// The object id comes from the stored entry, but the API id comes from this object's
		// field.
		ExternalAPIConfiguration mergedConfiguration = new ExternalAPIConfiguration(existingConfiguration.getObjectID(), this.name, this.APIId, this.type,
				value, this.isSecret);
		mergedConfiguration.setModified(true);
		return mergedConfiguration;
	}

	public void cleanSecrets()
	{
		value = null;
	}
	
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
		if(type == null)
		{
			throw new IllegalArgumentException("configurationType should not be null!");
		}
		// The write flag must be set.
		if(this.writeValue == null)
		{
			throw new IllegalArgumentException("writeValue should not be null!");
		}
		// The value is required only when it is to be written; with false it may be empty.
		if(this.writeValue)
		{
			if (!StringUtils.checkForValue(value))
			{
				throw new IllegalArgumentException("If the value is marked for update, the value should not be null!");
			}
		}
	}
}
