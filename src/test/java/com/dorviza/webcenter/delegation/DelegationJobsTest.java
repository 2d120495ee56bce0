/*
 * Saves three delegations for one delegator: ten to five days ago, yesterday to tomorrow, and five
 * to ten days ahead. It then checks that only the middle one is reported as active, from both the
 * delegator's and the delegate's side. A second save passes the loaded active delegation plus an
 * open-ended one. The save result splits into 1 new, 1 unchanged and 2 removed. Dates are yyyyMMdd
 * integers computed relative to the day the test runs.
 */
package com.dorviza.webcenter.delegation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorviza.webcenter.src.root.User;
import com.dorviza.webcenter.src.root.UserDB;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.TestContext;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * A user delegates to another for periods: only the delegation whose period holds today is found
 * as active, from the delegator's and from the delegate's side, and a saved list drops the ones
 * left out of it.
 */
class DelegationJobsTest
{
	@Test
	void activeDelegationIsTheOneWhosePeriodHoldsToday() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			// Real user rows are inserted because the loads return the other party's user object.
			String delegatorID = createUser(ctx, "DELEGATOR_");
			String delegateID = createUser(ctx, "DELEGATE_");

			Delegation past = delegation(delegatorID, delegateID, day(-10), day(-5), "past");
			Delegation current = delegation(delegatorID, delegateID, day(-1), day(1), "current");
			Delegation future = delegation(delegatorID, delegateID, day(5), day(10), "future");
			DelegationDB db = new DelegationDB();
			// No delegations existed for this new delegator, so all three count as new.
			SavedDelegations saved = db.save(ctx, delegatorID, List.of(past, current, future));
			assertEquals(3, saved.getNewDelegations().size());

			DelegationMgrDB mgr = new DelegationMgrDB();
			// With these flags set only the current delegation is returned. With the first two
			// flags false all three come back, so date filtering depends on at least one of them.
			List<Delegation> active = mgr.loadDelegationsWithDelegateInfo(ctx, delegatorID, true, true, true);
			assertEquals(1, active.size());
			assertEquals("current", active.get(0).getDescription());
			// The loaded start date equals the integer computed by day(-1), so dates round-trip as
			// stored.
			assertEquals(day(-1), active.get(0).getStartDate());
			assertEquals(delegateID, active.get(0).getDelegateUser().getObjectID());
			assertEquals(3, mgr.loadDelegationsWithDelegateInfo(ctx, delegatorID, false, false, true).size());

			List<Delegation> delegators = mgr.loadDelegatorsWithDelegatorInfo(ctx, delegateID, true, true);
			assertEquals(1, delegators.size());
			assertEquals(delegatorID, delegators.get(0).getDelegatorUser().getObjectID());
			// From the delegate's side there is exactly one active delegator, returned both as an
			// ID set and as a count of 1.
			assertEquals(Set.of(delegatorID), db.loadActiveDelegatorIds(ctx, delegateID));
			assertEquals(1, db.loadAmountOfDelegatorUsers(ctx, delegateID));

			// an open-ended delegation (no end date) that has started is active as well
			Delegation open = delegation(delegatorID, delegateID, day(0), 0, "open");
			// The loaded current delegation counts as unchanged and the open one as new. Past and
			// future were left out of the list, so they are removed: 1 new, 1 unchanged, 2
			// removed.
			saved = db.save(ctx, delegatorID, List.of(active.get(0), open));
			assertEquals(1, saved.getNewDelegations().size());
			assertEquals(1, saved.getUnchangedDelegations().size());
			assertEquals(2, saved.getRemovedDelegations().size());
			// Both the current and the open delegation are active now, giving 2. The unfiltered
			// load below also gives 2 because the removed ones are gone.
			assertEquals(2, db.loadActiveDelegationsByDelegatorAndDelegate(ctx, delegatorID, delegateID).size());
			assertEquals(2, mgr.loadDelegationsWithDelegateInfo(ctx, delegatorID, false, false, false).size());
		}
		finally
		{
			ctx.releaseConnections();
		}
	}

	private static String createUser(AppContext ctx, String prefix) throws Exception
	{
		String id = ctx.getIdGenerator().getNextUserID(ctx.getSiteID());
		User user = new User();
		// The nanoTime suffix keeps user names distinct across runs against the same database.
		user.setName(prefix + System.nanoTime());
		user.setLastName("Delegation");
		new UserDB().insert(ctx, id, user);
		return id;
	}

	/**
	 * An end of 0 is what the test uses for an open-ended delegation.
	 */
	private static Delegation delegation(String delegatorID, String delegateID, int start, int end, String description)
	{
		Delegation delegation = new Delegation();
		delegation.setUserId(delegatorID);
		delegation.setDelegateId(delegateID);
		delegation.setStartDate(start);
		delegation.setEndDate(end);
		delegation.setDescription(description);
		return delegation;
	}

	/** Today plus the given days, as the yyyyMMdd integer the delegations store. */
	private static int day(int offset)
	{
		GregorianCalendar date = new GregorianCalendar();
		// add rolls over into month and year, so on the first of a month day(-1) gives the
		// previous month's last day.
		date.add(Calendar.DAY_OF_MONTH, offset);
		return DelegationUtils.getDateAsInt(date);
	}
}
