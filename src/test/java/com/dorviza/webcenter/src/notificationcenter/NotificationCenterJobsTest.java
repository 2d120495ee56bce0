/*
 * Tests one user's notification events from start to end. A new user gets two events with
 * different event ids, and the first is moved a minute earlier. Listing, counting, read state and
 * deletion are then called in turn for that user. Each step depends on the state the previous one
 * left, so reordering the read and delete calls changes what the assertions see.
 */
package com.dorviza.webcenter.src.notificationcenter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorviza.webcenter.notificationcenter.NotificationEvent;
import com.dorviza.webcenter.src.root.User;
import com.dorviza.webcenter.src.root.UserDB;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.TestContext;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * A user's notification center through the context built by the start: events saved by
 * NotificationCenterEventDB.saveNotificationEvent, listed by page and counted, listed while
 * unread, marked read one by one and all at once, and cleared.
 */
class NotificationCenterJobsTest
{
	@Test
	void saveEventsReadThemAndClearThem() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			String userID = ctx.getIdGenerator().getNextUserID(ctx.getSiteID());
			User user = new User();
			user.setName("NC_" + System.nanoTime());
			user.setLastName("Reader");
			new UserDB().insert(ctx, userID, user);

			NotificationCenterEventDB db = new NotificationCenterEventDB();
			NotificationEvent first = new NotificationEvent("00001_0000000212", Map.of("text", "Perspective created"), userID);
			// Moving the first event 60000 ms (one minute) earlier gives the two events different
			// creation times. The page sorted on Created_Date is then expected to list this event
			// first.
			first.setCreatedDate(first.getCreatedDate() - 60000);
			db.saveNotificationEvent(ctx, first);
			db.saveNotificationEvent(ctx, new NotificationEvent("00001_0000000246", Map.of("text", "Perspective failed"), userID));

			List<NotificationEvent> page = db.getNotificationEvents(ctx, userID, null, 0, 10, "Created_Date", 0);
			assertEquals(2, page.size());
			assertEquals("Perspective created", page.get(0).getMessage().get("text"));
			// An event not tied to any project is expected to report an empty project name, not
			// null.
			assertEquals("", page.get(0).getProjectName());
			assertEquals(1, db.getNotificationEventCount(ctx, userID, "00001_0000000246"));

			// Only the older event is marked read, so the unread list must hold just the other
			// event id. markAllAsRead then empties it.
			db.markAsRead(ctx, List.of(page.get(0).getObjectID()));
			List<NotificationEvent> unread = db.getUnreadNotificationEvents(ctx, userID);
			assertEquals(1, unread.size());
			assertEquals("00001_0000000246", unread.get(0).getEventId());
			db.markAllAsRead(ctx, userID);
			assertTrue(db.getUnreadNotificationEvents(ctx, userID).isEmpty());

			db.deleteAll(ctx, userID);
			// After deleteAll the count is called with null and must be 0, while the earlier call
			// with an event id counted just that event (1).
			assertEquals(0, db.getNotificationEventCount(ctx, userID, null));
		}
		finally
		{
			ctx.releaseConnections();
		}
	}
}
