/*
 * Carries an edited external API with its configuration entries and turns it into an ExternalAPI
 * for storing. validateInput checks the API fields and then every entry. toExternalAPIForInsert
 * requires each entry to carry a value to write. toExternalAPIForUpdate matches entries to the
 * stored API by object id, merging known ones and creating the rest. cleanSecrets nulls the value
 * of every entry.
 */
package com.dorviza.webcenter.src.externalapi.dto;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.src.externalapi.ExternalAPI;
import com.dorviza.webcenter.src.externalapi.ExternalAPIConfiguration;
import com.dorviza.webcenter.src.root.BaseObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

public class UpdateExternalAPI extends BaseObject
{
	private static final long serialVersionUID = 1L;

	private String name;
	private String baseUrl;
	private String authenticationMethod;
	private String description;
	private List<UpdateExternalApiConfiguration> configurations;

	private int timeout;

	/**
	 * Starts with an empty list so addConfiguration, cleanSecrets and validateInput can work on it
	 * before any entry is added.
	 */
	public UpdateExternalAPI()
	{
		super();
		this.configurations = new ArrayList<>();
	}

	public UpdateExternalAPI(String _ObjectId, String name, String baseUrl, String authenticationMethod, String description,
			List<UpdateExternalApiConfiguration> configurations, int timeout)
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

	public void setConfigurations(List<UpdateExternalApiConfiguration> configurations)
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

	public List<UpdateExternalApiConfiguration> getConfigurations()
	{
		return configurations;
	}

	public void addConfiguration(UpdateExternalApiConfiguration config)
	{
		this.configurations.add(config);
	}

	/**
	 * Clears the value of every entry, not only those flagged secret.
	 */
	public void cleanSecrets()
	{
		configurations.forEach(o -> {
			o.cleanSecrets();
		});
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
		// Entries are checked after the API fields, so an API-level error is reported first.
		configurations.forEach(o -> {
			o.validateInput();
		});
	}

	/**
	 * Each entry keeps its own object id and gets apiId as its API id. Run validateInput first: a
	 * null write flag fails unboxing in the check below with a NullPointerException instead of an
	 * IllegalArgumentException.
	 */
	public ExternalAPI toExternalAPIForInsert(String apiId)
	{
		configurations.forEach(o -> {
			if (!o.needsValueWrite())
			{
				throw new IllegalArgumentException("the value should need a write when it is marked for insertion!");
			}
		});
		// Conversion starts only after every entry passed the check above, so a failure leaves
		// nothing half-built.
		List<ExternalAPIConfiguration> externalAPIConfigurations = this.configurations.stream()
				.map(o -> o.toNewExternalAPIConfiguration(apiId)).collect(Collectors.toList());
		return new ExternalAPI(apiId, name, baseUrl, authenticationMethod, description, externalAPIConfigurations, timeout);
	}

	/**
	 * The result takes the stored object id, ignoring this object's own id, and is marked
	 * modified. Stored entries whose id is absent from this.configurations are left out of the
	 * merged list, so they disappear from the result. Example: stored ids A and B with update ids
	 * A and C give A merged and C created, with B dropped.
	 */
	public ExternalAPI toExternalAPIForUpdate(ExternalAPI existingApiInDatabase)
	{
		List<ExternalAPIConfiguration> mergedConfigurations = this.mergeConfigurations(existingApiInDatabase.getObjectID(),this.configurations,
				existingApiInDatabase.getConfigurations());

		ExternalAPI item = new ExternalAPI(existingApiInDatabase.getObjectID(), this.name, this.baseUrl, this.authenticationMethod, this.description,
				mergedConfigurations, this.timeout);

		item.setModified(true);
		return item;
	}

	/*
	 * Configurations whose id is not yet in the database are created, the others are merged with the stored ones
	 */
	private List<ExternalAPIConfiguration> mergeConfigurations(String _ObjectId,List<UpdateExternalApiConfiguration> updateConfigurations,
			List<ExternalAPIConfiguration> existingConfigurationInDatabase)
	{
		List<ExternalAPIConfiguration> mergedConfigurations = new ArrayList<>();
		for (UpdateExternalApiConfiguration updateConfiguration : updateConfigurations)
		{
			ExternalAPIConfiguration mergedConfiguration;
			// Each entry costs one linear scan of the stored list here, and a second one in
			// getExistingConfiguration when the entry already exists.
			if (isNewConfiguration(updateConfiguration,existingConfigurationInDatabase))
			{
				mergedConfiguration = updateConfiguration.toNewExternalAPIConfiguration(_ObjectId);
			}
			else
			{
				ExternalAPIConfiguration configurationInDatabase = getExistingConfiguration(updateConfiguration.getObjectID(),
						existingConfigurationInDatabase);
				mergedConfiguration = updateConfiguration.mergeWithExistingConfiguration(configurationInDatabase);
			}
			mergedConfigurations.add(mergedConfiguration);
		}

		return mergedConfigurations;
	}

	/**
	 * Reached from mergeConfigurations only after isNewConfiguration found a match, so the
	 * exception below does not fire on that path.
	 */
	private ExternalAPIConfiguration getExistingConfiguration(String objectId, List<ExternalAPIConfiguration> existingConfigurationInDatabase)
	{
		Optional<ExternalAPIConfiguration> item = existingConfigurationInDatabase.stream().filter(o -> o.getObjectID().equals(objectId)).findFirst();
		if (item.isPresent())
		{
			return item.get();
		}
		throw new IllegalArgumentException("no item exists for objectId " + objectId);
	}

	private boolean isNewConfiguration(UpdateExternalApiConfiguration updateConfiguration,
			List<ExternalAPIConfiguration> existingConfigurationInDatabase)
	{
		// An entry whose object id is null never equals a stored id, so it is treated as new.
		return !existingConfigurationInDatabase.stream().anyMatch(o -> o.getObjectID().equals(updateConfiguration.getObjectID()));
	}
}
