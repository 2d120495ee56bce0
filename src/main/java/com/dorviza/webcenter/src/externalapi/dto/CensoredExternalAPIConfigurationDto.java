/*
 * Immutable, serializable view of one external API configuration, filled by its single
 * constructor.
 */
package com.dorviza.webcenter.src.externalapi.dto;

import com.dorviza.webcenter.src.externalapi.data.ConfigurationType;

import java.io.Serializable;

/**
 * External API configuration as shown to clients: a secret configuration comes without its value.
 */
public class CensoredExternalAPIConfigurationDto implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final String objectId;
	private final String name;
	private final String APIId;
	private final ConfigurationType type;
	private final String value;
	private final boolean isSecret;

	public CensoredExternalAPIConfigurationDto(String objectId, String name, String APIId, ConfigurationType type, String value, boolean isSecret)
	{
		this.objectId = objectId;
		this.name = name;
		this.APIId = APIId;
		this.type = type;
		// A secret value is dropped here, so it never leaves through this object; a non-secret
		// value is kept as given, null included.
		this.value = isSecret ? null : value;
		// The flag is kept, so a null value of a secret configuration can be told apart from an
		// unset one.
		this.isSecret = isSecret;
	}
}
