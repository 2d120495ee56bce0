package com.dorviza.webcenter.doctypes.xmp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.root.DocVersionDB;
import com.dorviza.webcenter.src.root.DocVersionPair;
import com.dorviza.webcenter.src.root.Folder;
import com.dorviza.webcenter.src.root.ProjectDocumentJobsTest;
import com.dorviza.webcenter.src.root.ProjectJobsTest;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.TestContext;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/**
 * The dynamic content of an uploaded PDF: DynamicContentXMPExtractor.getXMPFrom runs the XMP
 * extractor from ./native/XMPExtractor on the stored file, and getDynamicContent reads its copy
 * elements. A PDF without an XMP packet gives null.
 */
class DynamicContentXMPJobTest
{
	private static final String XMP = "<?xpacket begin=\"\" id=\"W5M0MpCehiHzreSzNTczkc9d\"?>"
			+ "<x:xmpmeta xmlns:x=\"adobe:ns:meta/\"><rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\">"
			+ "<rdf:Description rdf:about=\"\" xmlns:egDynCont=\"http://ns.esko-graphics.com/dyncont/1.0/\""
			+ " xmlns:egCpEl=\"http://ns.esko-graphics.com/cpel/1.0/\"><egDynCont:copyelements><rdf:Bag>"
			+ "<rdf:li rdf:parseType=\"Resource\"><egCpEl:CopyElementType>INGREDIENTS</egCpEl:CopyElementType>"
			+ "<egCpEl:UID>u1</egCpEl:UID></rdf:li></rdf:Bag></egDynCont:copyelements></rdf:Description></rdf:RDF>"
			+ "</x:xmpmeta><?xpacket end=\"w\"?>";

	@Test
	void dynamicContentOfPdfIsRead() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			String managerID = ProjectJobsTest.createProjectManager(ctx);
			Folder folder = new Folder();
			String projectID = ProjectDocumentJobsTest.createProject(ctx, managerID, folder);

			String xmp = DynamicContentXMPExtractor.getXMPFrom(ctx, upload(ctx, managerID, projectID, folder,
					"%PDF-1.4\n1 0 obj << /Type /Metadata /Subtype /XML >> stream\n" + XMP + "\nendstream endobj\n%%EOF"));
			assertEquals(XMP, xmp);
			assertEquals("INGREDIENTS", DynamicContentXMPExtractor.getDynamicContent(xmp).iterator().next().getElementType());

			assertNull(DynamicContentXMPExtractor.getXMPFrom(ctx, upload(ctx, managerID, projectID, folder, "%PDF-1.4\n%%EOF")));
		}
		finally
		{
			ctx.releaseConnections();
		}
	}

	private static DocVersion upload(AppContext ctx, String userID, String projectID, Folder folder, String pdf) throws Exception
	{
		DocVersionPair pair = ProjectDocumentJobsTest.addDocument(ctx, userID, projectID, folder.getObjectID(),
				"art_" + System.nanoTime() + ".pdf", pdf.getBytes(StandardCharsets.ISO_8859_1));
		DocVersion version = new DocVersion();
		new DocVersionDB().load(ctx, pair.getVersionID(), version);
		return version;
	}
}
