package com.dorviza.webcenter.src.externalapi;

import com.dorviza.webcenter.src.externalapi.data.ConfigurationType;
import com.dorviza.webcenter.src.externalapi.dto.CensoredExternalAPIConfigurationDto;
import com.dorviza.webcenter.src.root.BaseObject;

import java.util.Objects;

/**
 * One named header or query value sent with every call of an external API (e.g. an API token).
 * A secret value is never handed out in the censored form.
 */
public class ExternalAPIConfiguration extends BaseObject
{
	private static final long serialVersionUID = 1L;

	private final String name;
	private final String APIId;
	private final ConfigurationType type;
	private final String value;
	private final boolean isSecret;

	public ExternalAPIConfiguration(String objectId, String name, String APIId, ConfigurationType type, String value, boolean isSecret)
	{
		super();
		// _ObjectId comes from BaseObject and is set here directly.
		this._ObjectId = objectId;
		this.name = name;
		this.APIId = APIId;
		this.type = type;
		this.value = value;
		this.isSecret = isSecret;
	}

	public String getName()
	{
		return name;
	}

	public ConfigurationType getType()
	{
		return type;
	}

	public String getValue()
	{
		return value;
	}

	public boolean isSecret()
	{
		return isSecret;
	}

	/**
	 * Equal when every field matches, so ExternalAPIComparator sees two equal configuration lists
	 * as unchanged.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof ExternalAPIConfiguration other))
		{
			return false;
		}
		// The value is compared even when it is secret, so a changed secret makes two lists
		// differ.
		return Objects.equals(_ObjectId, other._ObjectId) && Objects.equals(name, other.name) && Objects.equals(APIId, other.APIId)
				&& type == other.type && Objects.equals(value, other.value) && isSecret == other.isSecret;
	}

	@Override
	public int hashCode()
	{
		// Uses the same fields as equals, so equal objects give the same hash.
		return Objects.hash(_ObjectId, name, APIId, type, value, isSecret);
	}

	/**
	 * @return this configuration without its value when the value is secret
	 */
	public CensoredExternalAPIConfigurationDto toCensoredExternalAPIConfiguration()
	{
		// A secret value becomes null in the DTO, and isSecret is kept so that the receiver can
		// tell it was withheld.
		return new CensoredExternalAPIConfigurationDto(_ObjectId, name, APIId, type, isSecret ? null : value, isSecret);
	}
}
