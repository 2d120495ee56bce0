package com.dorviza.webcenter.doctypes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.util.AppContext;

import java.rmi.RemoteException;

import org.junit.jupiter.api.Test;

/**
 * The CHILI plug-in reaches the CHILI server through CHILIHack; with no CHILI server the call
 * fails and the plug-in passes the server's error on to its caller.
 */
class ChiliPackagePluginServerDownTest
{
	@Test
	void chiliXmlReportsTheServerError() throws Exception
	{
		// A bare context and an empty version are enough; the RemoteException reaches the caller
		// unwrapped, with the server's message.
		RemoteException e = assertThrows(RemoteException.class, () -> new ChiliPackagePlugin()
				.generatePerspectiveExternal(new AppContext(), ChiliPackagePlugin.CHILI_XML, new DocVersion()));
		assertEquals("CHILI server is not available (generateXML)", e.getMessage());
	}
}
