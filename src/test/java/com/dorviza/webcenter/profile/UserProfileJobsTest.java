package com.dorviza.webcenter.profile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.dorviza.webcenter.profile.defaults.UserProfile;
import com.dorviza.webcenter.profile.defaults.UserProfileDB;
import com.dorviza.webcenter.src.root.User;
import com.dorviza.webcenter.src.root.UserDB;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.TestContext;

import org.junit.jupiter.api.Test;

/**
 * A user's preference through the context built by the start: set on the user's profile, saved
 * by UserProfileDB.save (insert, then update of the loaded record) and read back from the
 * database, both through the profile view and by key.
 */
class UserProfileJobsTest
{
	@Test
	void saveUserPreferenceAndReadItBack() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			String userID = ctx.getIdGenerator().getNextUserID(ctx.getSiteID());
			User user = new User();
			// nanoTime keeps the name distinct between runs, since this test never deletes the
			// user row.
			user.setName("PROFILE_" + System.nanoTime());
			user.setLastName("Tester");
			// The user is inserted before the profile is saved, because the loaded record must
			// report this user's name.
			new UserDB().insert(ctx, userID, user);

			UserProfileDB db = new UserProfileDB();
			UserProfile profile = new UserProfile();
			profile.setUserID(userID);
			profile.setValue("WC_UNIT", "mm");
			db.save(ctx, profile);

			UserProfile loaded = new UserProfile();
			db.load(ctx, userID, loaded);
			assertEquals("mm", loaded.getValue("WC_UNIT"));
			assertEquals(user.getName(), loaded.getUserProfileRecord("WC_UNIT").getUserName());

			loaded.setValue("WC_UNIT", "inch");
			// Saving the loaded profile updates the existing record; the size check below shows
			// that no second record was added for the key.
			db.save(ctx, loaded);
			assertEquals("inch", db.loadUserProfileValueByKey(ctx, "WC_UNIT", userID, false));

			UserProfile reloaded = new UserProfile();
			db.load(ctx, userID, reloaded);
			assertEquals("inch", reloaded.getValue("WC_UNIT"));
			assertEquals(1, reloaded.getProfileTable().size());
			// A key that was never set reads as null.
			assertNull(reloaded.getValue("WC_LANGUAGE"));
		}
		finally
		{
			ctx.releaseConnections();
		}
	}
}
