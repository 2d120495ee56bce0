/*
 * Starts the JMF server through AppStartup, posts two JMF milestone signals over HTTP and checks
 * the status codes and the messages logged under the JM_THandler logger. A handler added to that
 * logger collects the message text of each record. The finally block stops the server and removes
 * the handler, so a failed assertion leaves no server running and no handler attached.
 */
package com.dorviza.jm.core.servlet.handler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorviza.webcenter.servlets.JMFServletConsts;
import com.dorviza.webcenter.src.util.AppStartup;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.jupiter.api.Test;

/**
 * The JMF servlet as the start hosts it answers a posted milestone signal and logs its job id,
 * milestone name and comment.
 */
class JM_THandlerTest
{
	/**
	 * The assertions look for this JobID, MilestoneType and Comment. The second request edits this
	 * text, so the "JOB-42" and Comment substrings must stay exactly as written.
	 */
	private static final String MILESTONE_JMF = """
			<?xml version="1.0" encoding="UTF-8"?>
			<JMF xmlns="http://www.CIP4.org/JDFSchema_1_1" SenderID="Press" TimeStamp="2026-03-01T10:00:00+00:00" Version="1.3">
			  <Signal ID="S1" Type="Notification">
			    <Notification Class="Event" Type="Milestone" JobID="JOB-42" JobPartID="P1" TimeStamp="2026-03-01T10:00:00+00:00">
			      <Milestone MilestoneType="PrepressCompleted"/>
			      <Comment>Plates ready</Comment>
			    </Notification>
			  </Signal>
			</JMF>
			""";

	@Test
	void postedMilestoneIsAnsweredAndLogged() throws Exception
	{
		// This is a concurrent list because records may be published from server threads while the
		// test thread reads it.
		List<String> messages = new CopyOnWriteArrayList<>();
		Handler capture = new Handler()
		{
			@Override
			public void publish(LogRecord record)
			{
				// The raw message is stored without parameter formatting, so the expected strings
				// must equal it exactly.
				messages.add(record.getMessage());
			}

			@Override
			public void flush()
			{
			}

			@Override
			public void close()
			{
			}
		};
		Logger logger = Logger.getLogger(JM_THandler.class.getName());
		logger.addHandler(capture);
		Server server = AppStartup.startJMFServer(0);
		try
		{
			// The port actually bound is read from the first connector rather than assumed.
			int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
			HttpRequest request = HttpRequest.newBuilder(URI.create("http://localhost:" + port + "/" + JMFServletConsts.NAME))
					.header("Content-Type", "application/vnd.cip4-jmf+xml")
					.POST(HttpRequest.BodyPublishers.ofString(MILESTONE_JMF)).build();
			HttpResponse<String> response = HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString());

			assertEquals(200, response.statusCode());
			// The supplier builds the failure text only when the assertion fails, and it shows
			// everything that was logged.
			assertTrue(messages.contains("JobID: JOB-42"), messages::toString);
			assertTrue(messages.contains("Milestone name: PrepressCompleted"), messages::toString);
			assertTrue(messages.contains("Comment: Plates ready"), messages::toString);

			// A milestone without a comment is logged in full as well.
			messages.clear();
			// The request reuses the first URI. The JobID becomes JOB-43 and the Comment element
			// is removed, and messages was cleared first so leftovers from the first request
			// cannot satisfy these checks.
			request = HttpRequest.newBuilder(request.uri()).header("Content-Type", "application/vnd.cip4-jmf+xml")
					.POST(HttpRequest.BodyPublishers.ofString(MILESTONE_JMF.replace("JOB-42", "JOB-43")
							.replace("<Comment>Plates ready</Comment>", ""))).build();
			assertEquals(200, HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).statusCode());
			assertTrue(messages.contains("JobID: JOB-43"), messages::toString);
			// The "Full: " line must also mention JOB-43, which ties it to the second request.
			assertTrue(messages.stream().anyMatch(m -> m.startsWith("Full: ") && m.contains("JOB-43")), messages::toString);
		}
		finally
		{
			// The server stops before the handler is removed, so its messages during shutdown are
			// still captured.
			server.stop();
			logger.removeHandler(capture);
		}
	}
}
