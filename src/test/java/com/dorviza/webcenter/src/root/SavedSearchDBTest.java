/*
 * Round-trips a personal saved search through the database. The default setup of the "group"
 * provider gets one extra display column and is serialized to XML. That XML is stored on a
 * SavedSearch through SavedSearchDB, which is then found again by name for its user. Finally the
 * stored XML is parsed and written again, and the result must match the stored text exactly.
 */
package com.dorviza.webcenter.src.root;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorviza.webcenter.search.fields.SearchConfigAPI;
import com.dorviza.webcenter.search.fields.SearchInformationProvider;
import com.dorviza.webcenter.search.fields.SearchInformationProviderFactory;
import com.dorviza.webcenter.search.model.SearchSetupInformation;
import com.dorviza.webcenter.search.model.io.SearchModelReadWriteUtilShared;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.TestContext;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * A personal saved search: its search setup written as XML, the row saved and found again by
 * name, and the setup read back from the stored XML.
 */
class SavedSearchDBTest
{
	/**
	 * The factory's only override hands it an anonymous SearchConfigAPI with no members of its
	 * own, so the provider relies on whatever that type defines by itself.
	 */
	private final SearchInformationProviderFactory factory = new SearchInformationProviderFactory()
	{
		@Override
		public SearchConfigAPI getSearchConfigAPI()
		{
			return new SearchConfigAPI()
			{
			};
		}
	};

	@Test
	void savedSearchIsSavedAndLoadedBack() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			SearchInformationProvider info = factory.getSearchInformationProvider("group");
			SearchSetupInformation setup = info.getDefaultSearch(false);
			// The read-back assertion shows the default setup holds db_name as its display column,
			// so adding db_role_or_group makes the stored XML differ from a default search.
			setup.addDisplayColumn("db_role_or_group");

			SavedSearch search = new SavedSearch("group", SearchModelReadWriteUtilShared.writeSearchSetupInformationToXml(info, setup));
			search.setName("SEARCH_" + System.nanoTime());
			// A fresh user ID is generated but no user row is inserted; the lookup below only
			// needs it to equal the stored value.
			search.setUserID(ctx.getIdGenerator().getNextUserID(ctx.getSiteID()));
			search.setScopeType(SavedSearch.ScopeTypes.PERSONAL);
			// Runs after name, user and scope are set and before insert, so whatever it sets on
			// the search is stored and compared after loading.
			SearchModelReadWriteUtilShared.updateSavedSearchInfo(info, search);
			SavedSearchDB db = new SavedSearchDB();
			String id = ctx.getIdGenerator().getNextSavedSearchID(ctx.getSiteID());
			db.insert(ctx, id, search);

			SavedSearch loaded = new SavedSearch();
			// Lookup by name and user ID; the row is copied into the passed object and the boolean
			// reports whether one was found.
			assertTrue(db.loadAccessibleSavedSearchByName(ctx, search.getName(), search.getUserID(), loaded));
			assertEquals(id, loaded.getObjectID());
			assertTrue(search.compareBaseProperties(loaded));
			assertEquals(search.getNameI18nLabel(), loaded.getNameI18nLabel());
			assertEquals(search.getXmlCriteria(), loaded.getXmlCriteria());
			assertEquals(SavedSearch.ScopeTypes.PERSONAL, loaded.getScopeType());

			SearchSetupInformation read = SearchModelReadWriteUtilShared.readSearchSetupInformationFromXml(info, loaded.getXmlCriteria());
			assertEquals(List.of("db_name", "db_role_or_group"),
					read.getDisplayColumns().getList().stream().map(c -> c.getFieldId()).toList());
			// Writing the parsed setup again must reproduce the stored XML byte for byte, so
			// reading and writing are inverses for this setup.
			assertEquals(search.getXmlCriteria(), SearchModelReadWriteUtilShared.writeSearchSetupInformationToXml(info, read));
		}
		finally
		{
			ctx.releaseConnections();
		}
	}
}
