/*
 * Three tests build companies through CompanyDB.insert and read them back through CompanyMgrDB or
 * the DB classes, each releasing its connections in finally. Locations are added to the company's
 * list before insert, and insert fills in each location's object id and company id; the tests then
 * use those ids for users and merges. Two insertCompany overloads make fixtures: one with a shared
 * legal name and named locations, the other with a single location owned by the caller. Company
 * names carry System.nanoTime, because a second company of the same name is refused.
 */
package com.dorviza.webcenter.src.root;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import com.dorviza.webcenter.exceptions.NameConflictException;
import com.dorviza.webcenter.src.root.view.LocationView;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.TestContext;

import org.junit.jupiter.api.Test;

/**
 * Companies through the context built by the start: a company with a location is created through
 * CompanyDB.insert (which saves its locations), a user is assigned to the location, and the
 * company, its location and its user are listed back through CompanyMgrDB (also as locations
 * with their users). A company is merged into another, taking its location and user along, and the
 * location is then merged into the other company's location (CompanyDB.mergeCompanies,
 * LocationDB.mergeLocations).
 */
class CompanyJobsTest
{
	@Test
	void createCompanyWithLocationAssignUserAndListThem() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			String name = "CMP_" + System.nanoTime();
			Company company = new Company();
			company.setName(name);
			company.setLegalName(name + " Ltd");
			Location location = new Location();
			location.setName("Gent");
			location.setCity("Gent");
			location.setCountry("BE");
			company.getLocationList().add(location);
			String companyID = ctx.getIdGenerator().getNextCompanyID(ctx.getSiteID());
			CompanyDB companyDB = new CompanyDB();
			companyDB.insert(ctx, companyID, company);
			// insert has written the new location id and the company id back onto the caller's
			// location object.
			String locationID = location.getObjectID();
			assertEquals(companyID, location.getCompanyId());

			String userID = ctx.getIdGenerator().getNextUserID(ctx.getSiteID());
			User user = new User();
			user.setName("EMP_" + System.nanoTime());
			user.setLastName("Employee");
			// The user is tied to the company only through its location id; no company id is set
			// on the user.
			user.setLocationID(locationID);
			new UserDB().insert(ctx, userID, user);

			CompanyMgrDB mgr = new CompanyMgrDB();
			// loadCompanyWithLocations returns an Optional, and orElseThrow fails the test when
			// the company is missing.
			Company loaded = mgr.loadCompanyWithLocations(ctx, companyID).orElseThrow();
			assertEquals(name, loaded.getName());
			assertEquals(List.of(locationID), loaded.getLocationList().stream().map(Location::getObjectID).toList());
			assertEquals("Gent", loaded.getLocationList().get(0).getCity());

			List<Company> all = new ArrayList<>();
			mgr.getCompanyListWithLocations(ctx, all);
			// The full list is filtered by id, and a count of one shows the company appears once
			// even though it is joined with its locations.
			assertEquals(1, all.stream().filter(c -> c.getObjectID().equals(companyID)).count());

			List<User> users = new ArrayList<>();
			// The call returns true and lists just the one user assigned at the company's
			// location.
			assertTrue(mgr.getAssociatedUsersList(ctx, companyID, users, null, false, false));
			assertEquals(List.of(userID), users.stream().map(User::getObjectID).toList());
			// The user's company is found through the user's location.
			assertEquals(companyID, mgr.getCompanyIDForUser(ctx, userID));
			// Each LocationView pairs a location with its company and its members; the single
			// location here carries the one user.
			List<LocationView> locations = mgr.getAssociatedLocationsWithUsers(ctx, companyID, null, false, true);
			assertEquals(1, locations.size());
			assertEquals("Gent", locations.get(0).getLocation().getCity());
			assertEquals(name, locations.get(0).getCompany().getName());
			assertEquals(List.of(userID), locations.get(0).getLocationMembers().stream().map(User::getObjectID).toList());

			// a second company of the same name is refused
			Company twin = new Company();
			twin.setName(name);
			// A second company with the same name is refused at insert.
			assertThrows(NameConflictException.class,
					() -> companyDB.insert(ctx, ctx.getIdGenerator().getNextCompanyID(ctx.getSiteID()), twin));
		}
		finally
		{
			ctx.releaseConnections();
		}
	}

	@Test
	void mergeCompaniesAndLocations() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			CompanyDB companyDB = new CompanyDB();
			Location from = new Location();
			String fromCompanyID = insertCompany(ctx, from);
			Location to = new Location();
			String toCompanyID = insertCompany(ctx, to);
			String userID = ctx.getIdGenerator().getNextUserID(ctx.getSiteID());
			User user = new User();
			user.setName("MRG_" + System.nanoTime());
			user.setLastName("Merged");
			// The user starts at the location of the company that will be merged away.
			user.setLocationID(from.getObjectID());
			new UserDB().insert(ctx, userID, user);

			// After the merge, the user's company resolves to the target, and the source company
			// row stays in place but is marked deleted.
			companyDB.mergeCompanies(ctx, fromCompanyID, toCompanyID);
			CompanyMgrDB mgr = new CompanyMgrDB();
			assertEquals(toCompanyID, mgr.getCompanyIDForUser(ctx, userID));
			Company merged = new Company();
			companyDB.load(ctx, fromCompanyID, merged);
			assertTrue(merged.isDeleted());

			// The location merge runs after the company merge. It moves the user to the target
			// location and marks the source location as deleted.
			new LocationDB().mergeLocations(ctx, from.getObjectID(), to.getObjectID());
			User moved = new User();
			new UserDB().load(ctx, userID, moved);
			assertEquals(to.getObjectID(), moved.getLocationID());
			Location mergedLocation = new Location();
			new LocationDB().load(ctx, from.getObjectID(), mergedLocation);
			assertTrue(mergedLocation.isDeleted());
		}
		finally
		{
			ctx.releaseConnections();
		}
	}

	@Test
	void companiesSharingALegalNameAreListedOnceWithTheirOwnLocations() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			String legalName = "LEGAL_" + System.nanoTime();
			// the location names of the two companies alternate in sort order
			String firstID = insertCompany(ctx, legalName, "Site 1", "Site 3");
			// Both companies share one legal name, so the list by legal name must still keep them
			// apart and keep each company's own locations.
			String secondID = insertCompany(ctx, legalName, "Site 2", "Site 4");

			List<Company> all = new ArrayList<>();
			new CompanyMgrDB().getCompanyListWithLocationsByLegalName(ctx, all);
			List<Company> first = all.stream().filter(c -> c.getObjectID().equals(firstID)).toList();
			List<Company> second = all.stream().filter(c -> c.getObjectID().equals(secondID)).toList();
			assertEquals(1, first.size());
			assertEquals(1, second.size());
			// Site 1 and Site 3 stay with the first company in that order, even though Site 2 of
			// the other company sorts between them.
			assertEquals(List.of("Site 1", "Site 3"), first.get(0).getLocationList().stream().map(Location::getName).toList());
			assertEquals(List.of("Site 2", "Site 4"), second.get(0).getLocationList().stream().map(Location::getName).toList());
		}
		finally
		{
			ctx.releaseConnections();
		}
	}

	/**
	 * Inserts a company with a time-based name, the given legal name, and one location per given
	 * name in that order, and returns the company id.
	 */
	private static String insertCompany(AppContext ctx, String legalName, String... locationNames) throws Exception
	{
		Company company = new Company();
		company.setName("CMP_" + System.nanoTime());
		company.setLegalName(legalName);
		for (String locationName : locationNames)
		{
			Location location = new Location();
			location.setName(locationName);
			company.getLocationList().add(location);
		}
		String companyID = ctx.getIdGenerator().getNextCompanyID(ctx.getSiteID());
		new CompanyDB().insert(ctx, companyID, company);
		return companyID;
	}

	/**
	 * Gives the caller's location a time-based name and inserts a company holding it. The caller
	 * then reads the location's object id, which insert has filled in.
	 */
	private static String insertCompany(AppContext ctx, Location location) throws Exception
	{
		Company company = new Company();
		company.setName("CMP_" + System.nanoTime());
		location.setName("Site " + System.nanoTime());
		company.getLocationList().add(location);
		String companyID = ctx.getIdGenerator().getNextCompanyID(ctx.getSiteID());
		new CompanyDB().insert(ctx, companyID, company);
		return companyID;
	}
}
