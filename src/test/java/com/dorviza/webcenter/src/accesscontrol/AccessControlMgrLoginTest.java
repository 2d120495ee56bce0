/*
 * Drives AccessControlMgr.login against a fresh database context, with the licence manager that
 * LicenseFactory creates. An ordinary user and a guaranteed-access user are refused with
 * NoLicenseException and the all-licences-used tag. The ordinary refusal is written to
 * Failed_Login_Records together with its cause, login method and IP address. The built-in ADMIN
 * user and a support user log in. The login helper logs them out at once, so no session stays in
 * the AccessControlMgr singleton after the test.
 */
package com.dorviza.webcenter.src.accesscontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorviza.wcr.sso.mgmt.LoginErrorTags;
import com.dorviza.wcr.ssoapi.instance.SSOPasswordRecheckType;
import com.dorviza.webcenter.exceptions.NoLicenseException;
import com.dorviza.webcenter.license.LicenseFactory;
import com.dorviza.webcenter.src.root.Login;
import com.dorviza.webcenter.src.root.LoginMethod;
import com.dorviza.webcenter.src.root.User;
import com.dorviza.webcenter.src.root.UserDB;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.TestContext;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.function.Consumer;

import org.junit.jupiter.api.Test;

/**
 * Logging in an ordinary user: the password is checked by the code's own hashing, and with no
 * licence (the licence library's stand-in refuses) AccessControlMgr refuses the login with the
 * licence error and stores a failed-login record for it. A user with guaranteed access is refused
 * as well; the built-in ADMIN user and a support user, exempt from the licence, log in to a new
 * database and get their menu.
 */
class AccessControlMgrLoginTest
{
	@Test
	void ordinaryUserLoginIsRefusedByTheLicence() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			// The unique name makes the Failed_Login_Records query below find only this run's row,
			// which is why exactly one row is expected.
			String name = "LOGIN_" + System.nanoTime();
			String userId = ctx.getIdGenerator().getNextUserID(ctx.getSiteID());
			User user = new User();
			user.setName(name);
			user.setLastName("Login");
			user.setPassword("Right-Pass-1");
			UserDB userDB = new UserDB();
			userDB.insert(ctx, userId, user);

			// The password was set before insert, so these checks confirm the stored hash matches
			// only the original text.
			assertTrue(userDB.isSamePassword(ctx, userId, "Right-Pass-1"));
			assertFalse(userDB.isSamePassword(ctx, userId, "Wrong-Pass-1"));

			User found = new User();
			assertTrue(userDB.findUserByName(ctx, name, found));
			assertEquals(userId, found.getObjectID());
			User loaded = new User();
			// Login receives the user as reloaded from the database, not the object that was
			// inserted.
			assertTrue(userDB.load(ctx, found.getObjectID(), loaded));
			NoLicenseException refused = assertThrows(NoLicenseException.class,
					() -> AccessControlMgr.getInstance().login(ctx, loaded, "http://localhost", "127.0.0.7", null,
							LoginMethod.LoginBy.BROWSER, false, SSOPasswordRecheckType.NONE,
							LicenseFactory.createLicenseMgr(), 0));
			assertEquals(LoginErrorTags.ALL_LICS_USED, refused.getTag());
			// A refused login must not leave the user in the logged-in list.
			assertFalse(AccessControlMgr.getInstance().getLoggedInUserList().contains(userId));

			PreparedStatement ps = ctx.getConnection().prepareStatement(
					"SELECT Fail_Cause, Login_Method, IP_Address FROM Failed_Login_Records WHERE User_Name = ?");
			ps.setString(1, name);
			try (ResultSet rs = ps.executeQuery())
			{
				assertTrue(rs.next());
				// The cause and the login method are stored as their enum constant names.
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

	@Test
	void guaranteedAccessUserIsRefusedByTheLicence() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			// Setting guaranteed access does not exempt the user from the licence check.
			User user = newUser(ctx, u -> u.setGuaranteedAccessValue(true));
			NoLicenseException refused = assertThrows(NoLicenseException.class, () -> login(ctx, user));
			assertEquals(LoginErrorTags.ALL_LICS_USED, refused.getTag());
		}
		finally
		{
			ctx.releaseConnections();
		}
	}

	@Test
	void builtInAndSupportUsersLogInWithTheirMenu() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			User admin = new User();
			// The built-in user comes from the new database under SYS_USER_ID rather than being
			// inserted by the test.
			assertTrue(new UserDB().load(ctx, User.SYS_USER_ID, admin));
			String menu = login(ctx, admin).getMenuXML();
			// The built-in user's menu has both the ADMIN and NON_ADMIN sections. The support
			// user's menu, checked next, must have NON_ADMIN and not ADMIN.
			assertTrue(menu.contains("<name>ADMIN</name>") && menu.contains("<name>NON_ADMIN</name>"), menu);

			menu = login(ctx, newUser(ctx, u -> u.setIsSupportUser(true))).getMenuXML();
			assertTrue(menu.contains("<name>NON_ADMIN</name>") && !menu.contains("<name>ADMIN</name>"), menu);
		}
		finally
		{
			ctx.releaseConnections();
		}
	}

	/**
	 * The consumer sets flags before the insert, and the user is reloaded so that login sees the
	 * flags as stored.
	 */
	private static User newUser(AppContext ctx, Consumer<User> setup) throws Exception
	{
		String userId = ctx.getIdGenerator().getNextUserID(ctx.getSiteID());
		User user = new User();
		user.setName("LOGIN_" + System.nanoTime());
		user.setLastName("Login");
		setup.accept(user);
		UserDB userDB = new UserDB();
		userDB.insert(ctx, userId, user);
		User loaded = new User();
		assertTrue(userDB.load(ctx, userId, loaded));
		return loaded;
	}

	/** Logs the user in and out again, giving the login. */
	private static Login login(AppContext ctx, User user) throws Exception
	{
		Login login = AccessControlMgr.getInstance().login(ctx, user, "http://localhost", "127.0.0.7", null,
				LoginMethod.LoginBy.BROWSER, false, SSOPasswordRecheckType.NONE, LicenseFactory.createLicenseMgr(), 0);
		// Logging out by the encrypted ID ends the session. The Login object still holds the menu
		// XML afterwards, which the caller reads.
		AccessControlMgr.getInstance().logout(ctx, login.getEncryptedId(), LoginMethod.LogoutBy.USER);
		return login;
	}
}
