/*
 * Creates a project with a folder, a text attribute with a value on that project, and a document
 * version in the folder, then exports the version twice into an empty temporary directory. Each
 * export must succeed and leave its own zip, and every zip must hold exactly the data file and an
 * XML metadata entry naming the attribute, its value and its unit type.
 */
package com.dorviza.webcenter.migration.export;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorviza.webcenter.src.root.Attribute;
import com.dorviza.webcenter.src.root.AttributeDB;
import com.dorviza.webcenter.src.root.AttributeUnit;
import com.dorviza.webcenter.src.root.DocVersionPair;
import com.dorviza.webcenter.src.root.Folder;
import com.dorviza.webcenter.src.root.ProjectAttribute;
import com.dorviza.webcenter.src.root.ProjectDB;
import com.dorviza.webcenter.src.root.ProjectDocumentJobsTest;
import com.dorviza.webcenter.src.root.ProjectJobsTest;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.TestContext;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The push-through export of a document version (ExportDocument.archiveDocument): a zip of the data
 * file and its metadata is moved into the folder; with renaming, a second export keeps the first.
 * The metadata names a project attribute made in the same run, with its value and unit type.
 */
class ExportDocumentJobTest
{
	@Test
	void documentIsExportedTwiceUnderUniqueNames(@TempDir Path dir) throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			String managerID = ProjectJobsTest.createProjectManager(ctx);
			Folder folder = new Folder();
			// createProject fills in the passed Folder, whose object ID is used for the document
			// below.
			String projectID = ProjectDocumentJobsTest.createProject(ctx, managerID, folder);
			Attribute attribute = new Attribute();
			// A unique attribute name lets the metadata check match this attribute only.
			attribute.setName("EXP_ATTR_" + System.nanoTime());
			// The text unit type is what the metadata shows as Text in its at element.
			attribute.setUnitTypeID(AttributeUnit.TEXT_UNIT_ID);
			new AttributeDB().insert(ctx, ctx.getIdGenerator().getNextAttributeID(ctx.getSiteID()), attribute);
			ProjectAttribute value = new ProjectAttribute();
			value.setAttributeID(attribute.getObjectID());
			value.setStringValue("Red");
			new ProjectDB().saveProjectAttributes(ctx, projectID, List.of(value));
			DocVersionPair pair = ProjectDocumentJobsTest.addDocument(ctx, managerID, projectID, folder.getObjectID(),
					"export_" + System.nanoTime() + ".pdf", "%PDF-1.4".getBytes(StandardCharsets.UTF_8));

			assertTrue(ExportDocument.archiveDocument(ctx, dir.toString(), pair.getVersionID(), projectID, true));
			// The second call must also return true; with the renaming flag set it adds a second
			// zip instead of replacing the first.
			assertTrue(ExportDocument.archiveDocument(ctx, dir.toString(), pair.getVersionID(), projectID, true));
			File[] zips = dir.toFile().listFiles();
			// The TempDir starts empty for this test, so exactly these two zips are counted.
			assertEquals(2, zips.length);
			for (File zip : zips)
			{
				try (ZipFile entries = new ZipFile(zip))
				{
					assertEquals(2, entries.size(), zip.getName()); // the data file and its metadata
					// The metadata entry is named after the version ID plus the data file's
					// extension and .xml.
					String xml = new String(entries.getInputStream(entries.getEntry(pair.getVersionID() + ".pdf.xml")).readAllBytes(), StandardCharsets.UTF_8);
					assertTrue(xml.contains("<an>" + attribute.getName() + "</an>"), xml);
					assertTrue(xml.contains("<av>Red</av>") && xml.contains("<at>Text</at>"), xml);
				}
			}
		}
		finally
		{
			ctx.releaseConnections();
		}
	}
}
