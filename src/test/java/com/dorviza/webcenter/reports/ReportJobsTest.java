/*
 * Runs the report pipeline end to end against the database context from TestContext.build. A user
 * is stored as the creator, and a report with a zipped definition is inserted and then found by
 * ID, by exact name and by name prefix; a second report with the same name is rejected. The
 * definition is then unpacked from the report directory. Last, an output setup's parameter values
 * are stored as XML, reloaded and applied to a declared parameter list. Each stage uses IDs from
 * an earlier one: the report needs the creator ID and the setup needs the report ID.
 */
package com.dorviza.webcenter.reports;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.dorviza.webcenter.exceptions.NameConflictException;
import com.dorviza.webcenter.filestore.TempFile;
import com.dorviza.webcenter.src.root.User;
import com.dorviza.webcenter.src.root.UserDB;
import com.dorviza.webcenter.src.root.WcReport;
import com.dorviza.webcenter.src.root.WcReportDB;
import com.dorviza.webcenter.src.root.WcReportMgrDB;
import com.dorviza.webcenter.src.root.WcReportOutputSetup;
import com.dorviza.webcenter.src.root.WcReportOutputSetupDB;
import com.dorviza.webcenter.src.root.view.WcReportView;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.TestContext;

import org.junit.jupiter.api.Test;

/**
 * Reports through the context built by the start: a report is defined with a zipped .jrxml
 * definition (WcReportDB), read back through the WC_ReportQ view (WcReportDB, WcReportMgrDB) and
 * its definition found again in the report directory (ReportDir); an output setup keeps the
 * parameter values (ReportParameterValueXml in WcReportOutputSetupDB), which are applied to the
 * report's declared parameters as a run does (ReportParameterUtil.processReportParameters).
 */
class ReportJobsTest
{
	@Test
	void defineReportWithParametersAndReadItBack() throws Exception
	{
		// The context owns the database connections, so the finally block at the end releases them
		// even when an assertion fails.
		AppContext ctx = TestContext.build();
		try
		{
			String creatorID = ctx.getIdGenerator().getNextUserID(ctx.getSiteID());
			User creator = new User();
			// The nanoTime suffix makes the name differ on each run, so the insert does not meet
			// rows left in the database by earlier runs.
			creator.setName("RPT_" + System.nanoTime());
			creator.setLastName("Author");
			new UserDB().insert(ctx, creatorID, creator);

			byte[] jrxml = "<jasperReport name=\"orders\"/>".getBytes(StandardCharsets.UTF_8);
			String name = "Orders " + System.nanoTime();
			WcReport report = new WcReport();
			report.setName(name);
			report.setDescription("Open orders");
			report.setCreatorID(creatorID);
			report.setType(WcReport.ReportType.Project);
			// Setting the ".ZIP" extension while the zip holds a .jrxml entry is what gives the
			// ZIP_JRXML format code checked below.
			report.setReportFormatByExt(".ZIP");
			report.setDefinition(zip("orders.jrxml", jrxml));
			WcReportDB reportDB = new WcReportDB();
			String reportID = ctx.getIdGenerator().getNextWcReportID(ctx.getSiteID());
			reportDB.insert(ctx, reportID, report);

			WcReportView view = reportDB.findReportById(ctx, reportID, true);
			assertEquals(name, view.getReport().getName());
			assertEquals(WcReport.FormatCode.ZIP_JRXML, view.getReport().getFormat());
			assertTrue(view.getReport().isProjectReport());
			assertEquals(creatorID, view.getCreator().getObjectID());
			assertEquals(reportID, reportDB.findReportByName(ctx, name, false).getReport().getObjectID());
			List<WcReportView> similar = new ArrayList<>();
			// The prefix is the 7 characters of "Orders " plus the first 5 digits of the nanoTime
			// suffix, so the similar-name search must match on a leading part of the name rather
			// than the whole of it.
			assertTrue(new WcReportMgrDB().loadSimilarReportNameList(ctx, name.substring(0, 12), similar, false));
			assertTrue(similar.stream().anyMatch(v -> reportID.equals(v.getReport().getObjectID())));
			// a second report under the same name is refused
			WcReport twin = new WcReport();
			twin.setName(name);
			// The twin carries only a name and gets a fresh ID, so the refusal can only come from
			// the name.
			assertThrows(NameConflictException.class,
					() -> reportDB.insert(ctx, ctx.getIdGenerator().getNextWcReportID(ctx.getSiteID()), twin));

			// the stored definition is unpacked and its .jrxml found, as a run starts
			ReportDir dir = new ReportDir(ctx, view.getReport());
			try
			{
				// orElseThrow fails the test if no definition is found. The bytes read must equal
				// the original jrxml exactly, so zipping and unpacking must not alter the content.
				TempFile definition = dir.findReportDefinition(true).orElseThrow();
				try (InputStream in = definition.openInputStream())
				{
					assertArrayEquals(jrxml, in.readAllBytes());
				}
			}
			finally
			{
				// Cleanup sits in finally so that it runs even when the lookup or the byte
				// comparison fails.
				dir.cleanup();
			}

			// an output setup keeps the parameter values of the report
			List<ReportParameter> values = new ArrayList<>();
			// One String value and one Timestamp value are used, so the XML form must keep the
			// value's type as well as its text.
			values.add(new ReportParameter("Customer", "Customer name", "java.lang.String", true, null));
			values.get(0).setValue("ACME");
			values.add(new ReportParameter("Since", "Orders since", "java.sql.Timestamp", false, null));
			// The value is compared with equals at the end of the test, so the millisecond value
			// 1_700_000_000_000 must survive the XML round trip unchanged.
			values.get(1).setValue(new Timestamp(1_700_000_000_000L));
			// Only an ID is generated here and no project row is inserted; the setup just refers
			// to it.
			String projectID = ctx.getIdGenerator().getNextProjectID(ctx.getSiteID());
			WcReportOutputSetup setup = new WcReportOutputSetup();
			setup.setReportID(reportID);
			setup.setProjectID(projectID);
			setup.setFileName("orders");
			setup.setParamsXml(new ReportParameterValueXml(values).transformReportParametersToXml());
			WcReportOutputSetupDB setupDB = new WcReportOutputSetupDB();
			setupDB.insert(ctx, ctx.getIdGenerator().getNextWcReportOutputSetupID(ctx.getSiteID()), setup);

			WcReportOutputSetup loaded = new WcReportOutputSetup();
			// The setup was inserted without a name, so this lookup by DEFAULT_NAME succeeds only
			// if the insert stores it under that default.
			assertTrue(setupDB.loadReportOutputSetup(ctx, reportID, WcReportOutputSetup.DEFAULT_NAME, loaded));
			assertEquals(projectID, loaded.getProjectID());
			assertTrue(new WcReportMgrDB().loadReportNamesByProjectID(ctx, projectID).contains(name));
			ReportParameterValueXml stored = new ReportParameterValueXml();
			// The parameter XML is loaded on its own, keyed by the loaded setup's object ID rather
			// than by the report ID.
			stored.parseReportParametersFromXml(setupDB.loadParamsXml(ctx, loaded.getObjectID()));

			// a run fills the declared parameters: the project parameter from the project, the others
			// from the stored values
			List<ReportParameter> declared = new ArrayList<>();
			ReportParameter project = new ReportParameter("Project", "Project", "java.lang.String", true, null);
			// Marking the parameter as the project GUI type makes processReportParameters fill it
			// from the projectID argument. The stored values have no "Project" entry anyway.
			project.setUiTypeId(ReportParameterUtil.GuiTypeId.GUI_ID_PROJECT);
			declared.add(project);
			declared.add(new ReportParameter("Customer", "Customer name", "java.lang.String", true, null));
			declared.add(new ReportParameter("Since", "Orders since", "java.sql.Timestamp", false, null));
			// The declared list puts Project first, so Customer sits at index 1 here but was at
			// index 0 in the stored list. The assertions below therefore show that values are
			// matched by name, not by position.
			ReportParameterUtil.processReportParameters(declared, stored, projectID);
			assertEquals(projectID, declared.get(0).getValue());
			assertEquals("ACME", declared.get(1).getValue());
			assertEquals(new Timestamp(1_700_000_000_000L), declared.get(2).getValue());
		}
		finally
		{
			ctx.releaseConnections();
		}
	}

	/**
	 * Builds an in-memory zip holding one entry with the given content.
	 */
	private static byte[] zip(String entryName, byte[] content) throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out))
		{
			zip.putNextEntry(new ZipEntry(entryName));
			zip.write(content);
			zip.closeEntry();
		}
		// The ZipOutputStream is closed by try-with-resources before toByteArray, so the archive's
		// closing directory has been written; reading the bytes inside the try would give an
		// incomplete archive.
		return out.toByteArray();
	}
}
