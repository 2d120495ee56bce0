/*
 * Inserts one usage event, then checks the row count and the last row of a page. It expects an
 * over-long event to be refused, then removes the row and checks the count is back to where it
 * started. The count taken first is the baseline for every later check.
 */
package com.dorviza.webcenter.usagetracking;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.TestContext;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Usage events through the context built by the start: recorded by UsageTrackingDB.insert under
 * a new id, counted and paged, refused beyond 800 characters, and removed in bulk.
 */
class UsageTrackingJobsTest
{
	@Test
	void recordUsageEventsPageAndRemoveThem() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			UsageTrackingDB db = new UsageTrackingDB();
			long before = db.getRowCount(ctx);
			UsageTrackingData data = new UsageTrackingData();
			data.setEventData("{\"event\":\"login\"}");
			// With a null id, insert assigns a new one and stores it on the data object, which is
			// read back below.
			db.insert(ctx, null, data);
			String id = data.getObjectID();
			assertEquals(before + 1, db.getRowCount(ctx));

			// A page of before+1 rows from offset 0 takes in every row; the test expects the new
			// row to come last.
			List<UsageTrackingData> page = db.loadPage(ctx, 0, (int) before + 1);
			UsageTrackingData last = page.get(page.size() - 1);
			assertEquals(id, last.getObjectID());
			assertEquals("{\"event\":\"login\"}", last.getEventData());

			UsageTrackingData tooLong = new UsageTrackingData();
			// 801 characters, one more than the 800 the class comment gives as the limit.
			tooLong.setEventData("x".repeat(801));
			assertThrows(RuntimeException.class, () -> db.insert(ctx, null, tooLong));

			// destroyBulk returns the ids it removed.
			assertTrue(db.destroyBulk(ctx, List.of(id)).contains(id));
			assertEquals(before, db.getRowCount(ctx));
		}
		finally
		{
			ctx.releaseConnections();
		}
	}
}
