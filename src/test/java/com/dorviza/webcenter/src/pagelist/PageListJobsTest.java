/*
 * Covers two page list paths. The first builds a three-page list for an uploaded document, adds
 * its only version at index 2 covering two pages with the annotation flag stored as -1, and checks
 * what PageListUtils.buildPageList and the bulk view loader return. The second parses a short JDF
 * string whose page list names two pages but has only one RunList, and checks that the page
 * without a RunList gives a null entry.
 */
package com.dorviza.webcenter.src.pagelist;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Vector;

import com.dorviza.webcenter.src.root.DocVersionPair;
import com.dorviza.webcenter.src.root.Folder;
import com.dorviza.webcenter.src.root.PageListDocProperties;
import com.dorviza.webcenter.src.root.PageListDocPropertiesDB;
import com.dorviza.webcenter.src.root.PageListDocVersionProperties;
import com.dorviza.webcenter.src.root.PageListDocVersionPropertiesDB;
import com.dorviza.webcenter.src.root.PageListPageProperties;
import com.dorviza.webcenter.src.root.PageListPagePropertiesDB;
import com.dorviza.webcenter.src.root.ProjectDocumentJobsTest;
import com.dorviza.webcenter.src.root.ProjectJobsTest;
import com.dorviza.webcenter.src.root.view.PageListPageDocVersionView;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.TestContext;
import com.dorviza.webcenter.src.util.bulkloading.FetchHandler;

import org.junit.jupiter.api.Test;

/**
 * A page list through the context built by the start: a document of three pages whose first
 * version fills pages 2 and 3 (page list, version and page properties through their *DB classes)
 * is built into its page list (PageListUtils.buildPageList); the annotation flag that was not yet
 * known (-1) is worked out and stored, and the version's pages list with their version
 * (PageListPagePropertiesDB.loadPageListPageDocVersionViewByDocId).
 */
class PageListJobsTest
{
	@Test
	void versionFillsPagesOfThePageList() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			String managerID = ProjectJobsTest.createProjectManager(ctx);
			Folder folder = new Folder();
			String projectID = ProjectDocumentJobsTest.createProject(ctx, managerID, folder);
			DocVersionPair pair = ProjectDocumentJobsTest.addDocument(ctx, managerID, projectID, folder.getObjectID(),
					"brochure_" + System.nanoTime() + ".pdf", "pages".getBytes(StandardCharsets.UTF_8));

			PageListDocProperties list = new PageListDocProperties();
			list.setDocID(pair.getDocID());
			// The list has three pages but the version fills only two, so one page slot has no
			// version.
			list.setNrPages(3);
			list.setName("Brochure pages");
			String listID = ctx.getIdGenerator().getNextPageListDocPropertiesIndex(ctx.getSiteID());
			new PageListDocPropertiesDB().insert(ctx, listID, list);
			PageListDocProperties loadedList = new PageListDocProperties();
			new PageListDocPropertiesDB().load(ctx, listID, loadedList);
			assertEquals("Brochure pages", loadedList.getName());
			PageListDocVersionProperties inList = new PageListDocVersionProperties();
			inList.setDocVersionID(pair.getVersionID());
			// With index 2, version page i becomes list page i + 2, in slot i + 1 of the built
			// vector. Page 0 becomes page "2" in slot 1, page 1 becomes page "3" in slot 2, and
			// slot 0 stays empty, as the assertions after the build expect.
			inList.setIndex(2);
			inList.setVersionNrPages(2);
			new PageListDocVersionPropertiesDB().insert(ctx,
					ctx.getIdGenerator().getNextPageListDocVersionPropertiesIndex(ctx.getSiteID()), inList);
			PageListPagePropertiesDB pagesDB = new PageListPagePropertiesDB();
			for (int i = 0; i < 2; i++)
			{
				PageListPageProperties page = new PageListPageProperties();
				page.setDocVersionID(pair.getVersionID());
				page.setVersionPageIndex(i);
				page.setPageName(Integer.toString(i + 2));
				// The value -1 marks the annotation state as not yet known. The reload after the
				// build expects the stored flag to read 0.
				page.setHasAnnotation(-1);
				pagesDB.insert(ctx, ctx.getIdGenerator().getNextPageListPagePropertiesIndex(ctx.getSiteID()), page);
			}

			// The result holds one entry per page of the list (3 here), with null where no version
			// holds the page.
			Vector<PageListPageDocVersionView> pages = PageListUtils.buildPageList(ctx, pair.getDocID(), true);
			assertEquals(3, pages.size());
			assertEquals(null, pages.get(0)); // no version holds page 1
			assertEquals("3", pages.get(2).getPageListPageProperties().getPageName());
			assertEquals(pair.getVersionID(), pages.get(2).getDocVersion().getObjectID());
			assertEquals(1, pages.get(2).getPageVersion());
			assertEquals(0, pagesDB.loadByDocVersionIDandPageNr(ctx, pair.getVersionID(), 1).getHasAnnotation());

			// loadPageListPageDocVersionViewByDocId registers its load with the FetchHandler, and
			// loadAllAndGet runs it. The views are therefore only read through that call, and they
			// come back in page order "2", "3".
			FetchHandler fh = new FetchHandler();
			List<PageListPageDocVersionView> byDocument = fh.loadAllAndGet(
					pagesDB.loadPageListPageDocVersionViewByDocId(fh, ctx, pair.getDocID()));
			assertEquals(List.of("2", "3"), byDocument.stream().map(p -> p.getPageListPageProperties().getPageName()).toList());
		}
		finally
		{
			ctx.releaseConnections();
		}
	}

	@Test
	void jdfWithMorePagesThanRunLists()
	{
		// The JDF has a single RunList, for page list index 0, and two PageData entries. Page 1 is
		// expected to map to source F1 on the front of sheet S1, and page 2 to have no source.
		String jdf = "<JDF xmlns:EG=\"http://www.esko-graphics.com/EGJDF\"><ResourcePool>"
				+ "<RunList EG:FID=\"F1\" PageListIndex=\"0\"><LayoutElement><FileSpec URL=\"file:///p1.pdf\"/></LayoutElement></RunList>"
				+ "<PageList DescriptiveName=\"Brochure\">"
				+ "<PageData PageLabel=\"1\" EG:SheetName=\"S1\" EG:SheetSide=\"Front\"/>"
				+ "<PageData PageLabel=\"2\" EG:SheetName=\"S1\" EG:SheetSide=\"Back\"/>"
				+ "</PageList></ResourcePool></JDF>";
		PagelistJDFProperties props = PageListJDFUtils.parseJDF(new ByteArrayInputStream(jdf.getBytes(StandardCharsets.UTF_8)));
		// The page count comes back as the string "2", matching the two PageData entries.
		assertEquals("2", props.getPagelistNrOfPages());
		PagelistJDFProperties.PageProperties first = props.getPagePropsList().get(0);
		assertEquals("F1", first.getSourceID());
		assertEquals("S1", first.getSheetName());
		assertEquals("Front", first.getSheetSide());
		assertEquals(null, props.getPagePropsList().get(1)); // no RunList for page 2
	}
}
