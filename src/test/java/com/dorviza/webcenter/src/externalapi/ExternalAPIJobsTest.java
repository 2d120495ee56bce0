/*
 * Runs an external API definition through its whole life without a network call. An update request
 * holding two configurations, a header and a query value, is validated and turned into a stored
 * definition. The same request is then reused as an update that sends no values, and the result is
 * turned into call defaults and into a censored copy. The request object and its configuration
 * list are shared by every step, so each step sees the changes made by the one before. A second
 * test gives the comparator an anonymous subclass that records which difference handlers fire.
 */
package com.dorviza.webcenter.src.externalapi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorviza.webcenter.comparator.ExternalAPIComparator;
import com.dorviza.webcenter.enums.ExternalAPIDefinition;
import com.dorviza.webcenter.src.externalapi.data.ConfigurationType;
import com.dorviza.webcenter.src.externalapi.data.ExternalAPICallRequestDB;
import com.dorviza.webcenter.src.externalapi.dto.CensoredExternalAPI;
import com.dorviza.webcenter.src.externalapi.dto.UpdateExternalAPI;
import com.dorviza.webcenter.src.externalapi.dto.UpdateExternalApiConfiguration;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.TestContext;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.junit.jupiter.api.Test;

/**
 * An external API definition is created from an update request with ids from the id generator,
 * updated without resending its secret (the stored secret is kept), turned into the call request
 * defaults, and handed out censored without the secret value. No call is made to any address.
 */
class ExternalAPIJobsTest
{
	@Test
	void definitionCreatedUpdatedAndCensored() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			// The definition and each configuration get their own index id from the site's id
			// generator. Both configuration ids come from the same sequence, so they differ.
			String apiId = ctx.getIdGenerator().getNextExternalAPIIndexID(ctx.getSiteID());
			String tokenId = ctx.getIdGenerator().getNextExternalAPI_ConfigurationIndexID(ctx.getSiteID());
			String queryId = ctx.getIdGenerator().getNextExternalAPI_ConfigurationIndexID(ctx.getSiteID());
			List<UpdateExternalApiConfiguration> configs = new ArrayList<>();
			// The two configurations differ in their last flag: true for the header, false for the
			// query. The censored JSON check below expects only the header value to be withheld
			// and the query value to stay visible.
			configs.add(new UpdateExternalApiConfiguration(tokenId, "X-Api-Key", null, ConfigurationType.HEADER, "s3cret-token", true, true));
			configs.add(new UpdateExternalApiConfiguration(queryId, "tenant", null, ConfigurationType.QUERY, "acme", true, false));
			// The request has no id (null) because the id is passed separately to
			// toExternalAPIForInsert. The last argument, 20, is read back later as the call
			// request's timeout.
			UpdateExternalAPI request = new UpdateExternalAPI(null, "Ext " + System.nanoTime(), "http://localhost:1", "token", "test api", configs, 20);
			request.validateInput();
			ExternalAPIDefinition.validatInsert(apiId);
			ExternalAPI stored = request.toExternalAPIForInsert(apiId);

			// an update that leaves the secret out keeps the stored one
			request.cleanSecrets();
			// After cleanSecrets, the write flag is cleared on every configuration, as for a
			// client that sends the configurations back without values. The assertion below
			// expects the first configuration to still hold the value stored at insert.
			configs.forEach(c -> c.setWriteValue(false));
			// Only the base URL changes, so the assertions can show that the update took the new
			// field and kept the stored secret.
			request.setBaseUrl("http://localhost:2");
			ExternalAPI updated = request.toExternalAPIForUpdate(stored);
			ExternalAPIDefinition.validateUpdate(updated);
			assertEquals(apiId, updated.getObjectID());
			assertEquals("http://localhost:2", updated.getBaseUrl());
			assertEquals("s3cret-token", updated.getConfigurations().get(0).getValue());

			// The two lookups check that header configurations become default headers and query
			// configurations become default query parameters, each keyed by its configuration
			// name.
			ExternalAPICallRequestDB call = updated.toExternalAPICallRequestDB();
			assertEquals("s3cret-token", call.getDefaultHeaders().get("X-Api-Key"));
			assertEquals("acme", call.getDefaultQueryParams().get("tenant"));
			assertEquals(20, call.getTimeout());

			CensoredExternalAPI censored = updated.toCensoredExternalAPI();
			censored.validateInput();
			// Gson serialises the censored configurations, so the check covers every field that
			// would be written out, not just one getter.
			String json = new Gson().toJson(censored.getConfigurations());
			assertFalse(json.contains("s3cret-token"), json);
			assertTrue(json.contains("acme"), json);
		}
		finally
		{
			ctx.releaseConnections();
		}
	}

	@Test
	void comparatorReportsOnlyChangedConfigurations()
	{
		List<String> seen = new ArrayList<>();
		// Each handler only adds a label, so after compare the list shows which handlers ran and
		// in what order.
		ExternalAPIComparator comparator = new ExternalAPIComparator()
		{
			public void handleNameDifference(ExternalAPI a, ExternalAPI b) { seen.add("name"); }
			public void handleDescriptionDifference(ExternalAPI a, ExternalAPI b) { seen.add("description"); }
			public void handleBaseUrlDifference(ExternalAPI a, ExternalAPI b) { seen.add("baseUrl"); }
			public void handleMethodDifference(ExternalAPI a, ExternalAPI b) { seen.add("method"); }
			public void handleTimeoutDifference(ExternalAPI a, ExternalAPI b) { seen.add("timeout"); }
			public void handleConfigurationDifference(ExternalAPI a, ExternalAPI b) { seen.add("configurations"); }
		};
		// The supplier builds a new, equal definition with a new configuration list on each call,
		// so the two compared objects never share a list.
		Supplier<ExternalAPI> loaded = () -> new ExternalAPI("00001_0000001001", "api", "http://localhost", "TOKEN", null,
				new ArrayList<>(List.of(new ExternalAPIConfiguration("00001_0000001002", "key", "00001_0000001001", ConfigurationType.HEADER, "v1", true))), 10);
		// Two equal definitions must fire no handler, which leaves the list empty for the next
		// check.
		comparator.compare(loaded.get(), loaded.get());
		assertEquals(List.of(), seen);

		ExternalAPI changed = loaded.get();
		// Only the configuration value differs (v1 against v2), so the configuration handler is
		// the only one expected. Because the list was empty before, its single entry comes from
		// this compare.
		changed.setConfigurations(List.of(new ExternalAPIConfiguration("00001_0000001002", "key", "00001_0000001001", ConfigurationType.HEADER, "v2", true)));
		comparator.compare(loaded.get(), changed);
		assertEquals(List.of("configurations"), seen);
	}
}
