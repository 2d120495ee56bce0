package com.dorviza.webcenter.src.accesscontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorviza.wcr.sso.mgmt.LoginErrorTags;
import com.dorviza.wcr.ssoapi.instance.SSOPasswordRecheckType;
import com.dorviza.webcenter.exceptions.NoLicenseException;
import com.dorviza.webcenter.license.LicenseFactory;
import com.dorviza.webcenter.src.root.LoginMethod;
import com.dorviza.webcenter.src.root.User;
import com.dorviza.webcenter.src.root.UserDB;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.TestContext;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.jupiter.api.Test;

/**
 * Logging in an ordinary user: the password is checked by the code's own hashing, and with no
 * licence (the licence library's stand-in refuses) AccessControlMgr refuses the login with the
 * licence error and stores a failed-login record for it.
 */
class AccessControlMgrLoginTest
{
	@Test
	void ordinaryUserLoginIsRefusedByTheLicence() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			String name = "LOGIN_" + System.nanoTime();
			String userId = ctx.getIdGenerator().getNextUserID(ctx.getSiteID());
			User user = new User();
			user.setName(name);
			user.setLastName("Login");
			user.setPassword("Right-Pass-1");
			UserDB userDB = new UserDB();
			userDB.insert(ctx, userId, user);

			assertTrue(userDB.isSamePassword(ctx, userId, "Right-Pass-1"));
			assertFalse(userDB.isSamePassword(ctx, userId, "Wrong-Pass-1"));

			User found = new User();
			assertTrue(userDB.findUserByName(ctx, name, found));
			assertEquals(userId, found.getObjectID());
			User loaded = new User();
			assertTrue(userDB.load(ctx, found.getObjectID(), loaded));
			NoLicenseException refused = assertThrows(NoLicenseException.class,
					() -> AccessControlMgr.getInstance().login(ctx, loaded, "http://localhost", "127.0.0.7", null,
							LoginMethod.LoginBy.BROWSER, false, SSOPasswordRecheckType.NONE,
							LicenseFactory.createLicenseMgr(), 0));
			assertEquals(LoginErrorTags.ALL_LICS_USED, refused.getTag());
			assertFalse(AccessControlMgr.getInstance().getLoggedInUserList().contains(userId));

			PreparedStatement ps = ctx.getConnection().prepareStatement(
					"SELECT Fail_Cause, Login_Method, IP_Address FROM Failed_Login_Records WHERE User_Name = ?");
			ps.setString(1, name);
			try (ResultSet rs = ps.executeQuery())
			{
				assertTrue(rs.next());
				assertEquals(LoginMethod.LoginFailBy.ALL_LIC_USED.name(), rs.getString(1));
				assertEquals(LoginMethod.LoginBy.BROWSER.name(), rs.getString(2));
				assertEquals("127.0.0.7", rs.getString(3));
				assertFalse(rs.next());
			}
		}
		finally
		{
			ctx.releaseConnections();
		}
	}
}
