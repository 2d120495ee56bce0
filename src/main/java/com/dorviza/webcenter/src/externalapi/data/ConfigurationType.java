/*
 * Two kinds a configuration entry may have; UpdateExternalApiConfiguration rejects an entry whose
 * kind is null.
 */
package com.dorviza.webcenter.src.externalapi.data;

import java.io.Serializable;

public enum ConfigurationType implements Serializable
{
	HEADER, QUERY;
}
