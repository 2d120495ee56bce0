/*
 * Tests XMP reading at three levels. The first reads a PDF stored through a project built by the
 * helpers of ProjectJobsTest and ProjectDocumentJobsTest. The second runs StableProcessWrapper on
 * its own, and the third parses XMP text with no upload. Only the first builds a TestContext, and
 * it releases its connections in finally.
 */
package com.dorviza.webcenter.doctypes.xmp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.dorviza.webcenter.doctypes.xmp.dynamicart.DynamicCopyElement;
import com.dorviza.webcenter.external.VM;
import com.dorviza.webcenter.external.process.StableProcessWrapper;
import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.root.DocVersionDB;
import com.dorviza.webcenter.src.root.DocVersionPair;
import com.dorviza.webcenter.src.root.Folder;
import com.dorviza.webcenter.src.root.ProjectDocumentJobsTest;
import com.dorviza.webcenter.src.root.ProjectJobsTest;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.TestContext;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;

/**
 * The dynamic content of an uploaded PDF: DynamicContentXMPExtractor.getXMPFrom runs the XMP
 * extractor from ./native/XMPExtractor on the stored file, and getDynamicContent reads its copy
 * elements. A PDF without an XMP packet gives null.
 */
class DynamicContentXMPJobTest
{
	/**
	 * One copy element, of type INGREDIENTS with UID u1. It is embedded in the uploaded PDF and is
	 * also the expected extractor output, so the extractor has to return the packet character for
	 * character.
	 */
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
			// upload reads this folder's object id, so the same Folder instance has to go to
			// createProject first.
			String projectID = ProjectDocumentJobsTest.createProject(ctx, managerID, folder);

			// A minimal PDF in text form: a metadata stream holding the packet between the header
			// and %%EOF.
			String xmp = DynamicContentXMPExtractor.getXMPFrom(ctx, upload(ctx, managerID, projectID, folder,
					"%PDF-1.4\n1 0 obj << /Type /Metadata /Subtype /XML >> stream\n" + XMP + "\nendstream endobj\n%%EOF"));
			assertEquals(XMP, xmp);
			// iterator().next() throws if no copy element was read.
			assertEquals("INGREDIENTS", DynamicContentXMPExtractor.getDynamicContent(xmp).iterator().next().getElementType());

			// Header and %%EOF only: there is no packet, and the expected result is null rather
			// than an exception.
			assertNull(DynamicContentXMPExtractor.getXMPFrom(ctx, upload(ctx, managerID, projectID, folder, "%PDF-1.4\n%%EOF")));
		}
		finally
		{
			ctx.releaseConnections();
		}
	}

	/**
	 * The extractor runs through StableProcessWrapper, which reads what the program writes while it
	 * runs: a program that writes more than a pipe holds (here 200000 characters) ends well within
	 * the timeout and its whole output reaches the success handler.
	 */
	@Test
	void largeOutputOfProgramIsReadWhileItRuns() throws Exception
	{
		Path source = Files.createTempFile("LargeOutput", ".java");
		try
		{
			Files.writeString(source, "class LargeOutput { public static void main(String[] args) { System.out.print(\"x\".repeat(200000)); } }");
			AtomicReference<String> out = new AtomicReference<>();
			// The cast fixes the lambda's target type as SuccessHandler. out is read right after
			// start() with no wait, so the handler must have run by the time start() returns;
			// otherwise out.get() is null and the check fails with NullPointerException.
			new StableProcessWrapper(Arrays.asList(VM.X64.argsToCMDArray(new String[] { source.toString() })), 30000L,
					(StableProcessWrapper.SuccessHandler) result -> out.set(result.getOut())).start();
			assertEquals(200000, out.get().length());
		}
		finally
		{
			// In finally, so the temporary source is removed even when the program or the
			// assertion fails.
			Files.delete(source);
		}
	}

	/**
	 * Two dynamic objects: the first is placed at x=10 and shows u1 and u2, the second is placed
	 * at x=20 and shows u1 only. u1 is then found at both places, u2 only at the first.
	 */
	@Test
	void locationsOfCopyElementsSharedByDynamicObjects() throws Exception
	{
		String xmp = "<x:xmpmeta xmlns:x=\"adobe:ns:meta/\"><rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\">"
				+ "<rdf:Description rdf:about=\"\" xmlns:egDynCont=\"http://ns.esko-graphics.com/dyncont/1.0/\""
				+ " xmlns:egCpEl=\"http://ns.esko-graphics.com/cpel/1.0/\" xmlns:egDynObj=\"http://ns.esko-graphics.com/dynobj/1.0/\""
				+ " xmlns:egCpElRef=\"http://ns.esko-graphics.com/dyncpelref/1.0/\" xmlns:egDynLoc=\"http://ns.esko-graphics.com/dynobjloc/1.0/\">"
				+ "<egDynCont:copyelements><rdf:Bag>" + copyElement("u1") + copyElement("u2") + "</rdf:Bag></egDynCont:copyelements>"
				+ "<egDynCont:dynobjects><rdf:Seq>" + dynamicObject(10, "u1", "u2") + dynamicObject(20, "u1") + "</rdf:Seq></egDynCont:dynobjects>"
				+ "</rdf:Description></rdf:RDF></x:xmpmeta>";

		// Maps each UID to the orgX values of its locations, as text. The expected 10.0 shows that
		// orgX is read as a floating-point number, and the list order follows the order of the
		// dynamic objects in the Seq.
		Map<String, String> places = new HashMap<>();
		for (DynamicCopyElement element : DynamicContentXMPExtractor.getDynamicContent(xmp))
		{
			places.put(element.getUid(), element.getLocationList().stream().map(l -> String.valueOf(l.getOrgx())).toList().toString());
		}
		assertEquals("[10.0, 20.0]", places.get("u1"));
		assertEquals("[10.0]", places.get("u2"));
	}

	private static String copyElement(String uid)
	{
		return "<rdf:li rdf:parseType=\"Resource\"><egCpEl:CopyElementType>INGREDIENTS</egCpEl:CopyElementType>"
				+ "<egCpEl:UID>" + uid + "</egCpEl:UID></rdf:li>";
	}

	/**
	 * Builds one Seq item: a single location at orgX x, orgY 5, size 30 by 10 with no rotation,
	 * plus a reference to each given UID in the order given. With no UIDs the reference Seq is
	 * empty.
	 */
	private static String dynamicObject(int x, String... uids)
	{
		StringBuilder refs = new StringBuilder();
		for (String uid : uids)
		{
			refs.append("<rdf:li rdf:parseType=\"Resource\"><egCpElRef:UID>").append(uid).append("</egCpElRef:UID></rdf:li>");
		}
		return "<rdf:li rdf:parseType=\"Resource\"><egDynObj:Locations><rdf:Seq><rdf:li rdf:parseType=\"Resource\">"
				+ "<egDynLoc:orgX>" + x + "</egDynLoc:orgX><egDynLoc:orgY>5</egDynLoc:orgY><egDynLoc:sizeX>30</egDynLoc:sizeX>"
				+ "<egDynLoc:sizeY>10</egDynLoc:sizeY><egDynLoc:orientation>0</egDynLoc:orientation><egDynLoc:rotation>0</egDynLoc:rotation>"
				+ "</rdf:li></rdf:Seq></egDynObj:Locations><egDynObj:CopyElements><rdf:Seq>" + refs
				+ "</rdf:Seq></egDynObj:CopyElements></rdf:li>";
	}

	/**
	 * Stores the text as a new document of the project and returns its version as loaded from the
	 * database. ISO-8859-1 turns each char below 256 into one byte of the same value, so the PDF
	 * text lands byte for byte. The nanoTime file name keeps the uploads apart.
	 */
	private static DocVersion upload(AppContext ctx, String userID, String projectID, Folder folder, String pdf) throws Exception
	{
		DocVersionPair pair = ProjectDocumentJobsTest.addDocument(ctx, userID, projectID, folder.getObjectID(),
				"art_" + System.nanoTime() + ".pdf", pdf.getBytes(StandardCharsets.ISO_8859_1));
		DocVersion version = new DocVersion();
		new DocVersionDB().load(ctx, pair.getVersionID(), version);
		return version;
	}
}
