package com.dorviza.webcenter.license;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.dorviza.wcr.sso.mgmt.LoginErrorTags;
import com.dorviza.webcenter.exceptions.NoLicenseException;
import com.dorviza.webcenter.src.root.User;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.TestContext;

import java.util.Vector;

import org.junit.jupiter.api.Test;

/**
 * The licence library here holds no licence: the license manager the login uses refuses an
 * ordinary user, while the built-in system user stays exempt as the code has it.
 */
class LicenseMgrRefusalTest
{
	@Test
	void loginLicenceIsRefusedExceptForBuiltInUsers() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			// The manager comes from the factory, the same path the login takes, so the refusal
			// checked here is the one a login would meet.
			LicenseMgr licenseMgr = LicenseFactory.createLicenseMgr();

			User user = new User();
			// Any ID other than User.SYS_USER_ID gets no exemption; the nanoTime suffix makes the
			// name unique for each run.
			user.setObjectID("00001_0000099999");
			user.setName("licence_" + System.nanoTime());
			NoLicenseException e = assertThrows(NoLicenseException.class,
					() -> licenseMgr.checkLicense(ctx, user, new Vector<>(), false));
			assertEquals(LoginErrorTags.ALL_LICS_USED, e.getTag());

			User system = new User();
			system.setObjectID(User.SYS_USER_ID);
			// There is no assertion: the test passes only if the system user gets through without
			// an exception.
			licenseMgr.checkLicense(ctx, system, new Vector<>(), false);
		}
		finally
		{
			// Connections are released even when an assertion fails.
			ctx.releaseConnections();
		}
	}
}
