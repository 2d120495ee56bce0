package com.dorviza.webcenter.doctypes;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorviza.webcenter.cadxserver.CadXCallException;
import com.dorviza.webcenter.exceptions.CadXException;
import com.dorviza.webcenter.filestore.TempFile;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A CAD plug-in opens its CAD-X session through CadXHack and calls the server; with no CAD-X
 * server the call fails and the plug-in reports it as a CadXException.
 */
class CADXPluginServerDownTest
{
	/**
	 * A null context and a zero short are passed; the failure comes from the server call.
	 */
	@Test
	void viewGenerationReportsTheServerError(@TempDir File dir) throws Exception
	{
		TempFile input = TempFile.getTempFile(new File(dir, "box.ard"));

		// The plug-in wraps the server failure: its message names the view, and the
		// CadXCallException is kept as cause.
		CadXException e = assertThrows(CadXException.class,
				() -> new ARDPlugin().generate2DView(null, input, null, (short) 0));
		assertTrue(e.getMessage().startsWith("Unable to generate view for "), e.getMessage());
		assertInstanceOf(CadXCallException.class, e.getCause());
	}
}
