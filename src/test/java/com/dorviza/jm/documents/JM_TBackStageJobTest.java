/*
 * Tests JM_TBackStageJob against the real file store, and in one case a live JMF server. The first
 * test starts the server, stores two files and attaches them to a job. It then submits the job and
 * counts the FileSpec URLs that point at MIME parts. The second test only builds a delivery and
 * checks the URL produced for an unusual file name. Each test builds its own AppContext and
 * releases its connections in finally; the first test also stops the server there.
 */
package com.dorviza.jm.documents;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.dorviza.jm.nodes.JM_TDigitalDelivery;
import com.dorviza.webcenter.filestore.RemoteFile;
import com.dorviza.webcenter.servlets.JMFServletConsts;
import com.dorviza.webcenter.src.root.DocTypeDB;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.AppStartup;
import com.dorviza.webcenter.src.util.TestContext;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;

import org.cip4.jdflib.resource.process.JDFFileSpec;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.jupiter.api.Test;

/**
 * A job with two stored files is submitted (JM_TBackStageJob.submitToBackStage): the JDF is packed
 * into MIME with the files as parts (their URLs become the parts' content ids) and posted to the
 * JMF servlet the start hosts, which answers 200.
 */
class JM_TBackStageJobTest
{
	@Test
	void jobWithTwoFilesIsPostedAsMime() throws Exception
	{
		AppContext ctx = TestContext.build();
		// Port 0 lets Jetty bind any free port, so runs do not clash on a fixed port; the port
		// actually bound is read back from the first connector below.
		Server server = AppStartup.startJMFServer(0);
		try
		{
			JM_TBackStageJob job = new JM_TBackStageJob("tester", "1.0", "JobTest");
			// A job ID from nanoTime gives each run its own ID.
			job.getJDFRoot().setJobID("JOB-" + System.nanoTime());
			for (String name : new String[] { "front.pdf", "back.pdf" })
			{
				// The stored bytes are only the file name itself; the test checks the number of
				// attached files, not their content.
				RemoteFile file = ctx.fileAPI().saveDocumentVersionFile(DocTypeDB.DocTypeIDValues.Other,
						new ByteArrayInputStream(name.getBytes(StandardCharsets.UTF_8)), name);
				job.addUploadFile(file, name, "Proofs");
			}
			int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
			URL url = URI.create("http://localhost:" + port + "/" + JMFServletConsts.NAME).toURL();

			// The same URL is passed for both URL parameters, and the test expects null back from
			// the submit.
			assertNull(job.submitToBackStage(url, url, true));
			// Only FileSpec URLs starting with cid:data_ are kept, so the count of two shows that
			// each uploaded file now refers to a MIME part.
			List<String> urls = job.getJDFRoot().getChildrenByTagName("FileSpec", null, null, false, true, 0).stream()
					.map(e -> ((JDFFileSpec) e).getURL()).filter(u -> u.startsWith("cid:data_")).collect(Collectors.toList());
			assertEquals(2, urls.size(), urls::toString);
		}
		finally
		{
			server.stop();
			ctx.releaseConnections();
		}
	}

	/** A character outside the basic plane in a delivered file name is percent-encoded whole. */
	@Test
	void fileNameWithEmojiIsEncodedForDelivery() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			JM_TBackStageJob job = new JM_TBackStageJob("tester", "1.0", "JobTest");
			RemoteFile file = ctx.fileAPI().saveDocumentVersionFile(DocTypeDB.DocTypeIDValues.Other,
					new ByteArrayInputStream("label".getBytes(StandardCharsets.UTF_8)), "label.pdf");
			// The name holds a surrogate pair; the expected URL shows it as four UTF-8 bytes in
			// lower-case percent form, under the ./Proofs folder named by the third argument.
			JM_TDigitalDelivery delivery = job.addUploadFile(file, "label\uD83D\uDE00.pdf", "Proofs");

			List<String> urls = delivery.getOutputRunList().getChildrenByTagName("FileSpec", null, null, false, true, 0).stream()
					.map(e -> ((JDFFileSpec) e).getURL()).collect(Collectors.toList());
			assertEquals(List.of("./Proofs/label%f0%9f%98%80.pdf"), urls);
		}
		finally
		{
			ctx.releaseConnections();
		}
	}
}
