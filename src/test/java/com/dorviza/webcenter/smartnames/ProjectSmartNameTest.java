/*
 * Stores projects, users, companies and attributes, then checks what SmartNameResolver makes of
 * templates that hold smart names in braces. Each test uses one AppContext released in finally,
 * and nanoTime suffixes keep names apart across runs. createProjectManager first makes sure the
 * built-in manager role exists. It then creates a user with a location from createLocation and
 * links that user to the role. createProject stores a bare project under such a manager. Every
 * resolver gets a provider built from a user id and the project or document version that the names
 * are resolved against.
 */
package com.dorviza.webcenter.smartnames;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;

import com.dorviza.webcenter.src.root.Attribute;
import com.dorviza.webcenter.src.root.AttributeCategoryDB;
import com.dorviza.webcenter.src.root.AttributeDB;
import com.dorviza.webcenter.src.root.AttributeUnit;
import com.dorviza.webcenter.src.root.Category;
import com.dorviza.webcenter.src.root.CategoryDB;
import com.dorviza.webcenter.src.root.Company;
import com.dorviza.webcenter.src.root.CompanyDB;
import com.dorviza.webcenter.src.root.DocVersionPair;
import com.dorviza.webcenter.src.root.Location;
import com.dorviza.webcenter.src.root.Project;
import com.dorviza.webcenter.src.root.ProjectAttribute;
import com.dorviza.webcenter.src.root.ProjectDB;
import com.dorviza.webcenter.src.root.ProjectDocumentJobsTest;
import com.dorviza.webcenter.src.root.ProjectRelation;
import com.dorviza.webcenter.src.root.ProjectRelationDB;
import com.dorviza.webcenter.src.root.RoleDefinition;
import com.dorviza.webcenter.src.root.RoleDefinitionDB;
import com.dorviza.webcenter.src.root.User;
import com.dorviza.webcenter.src.root.UserDB;
import com.dorviza.webcenter.src.root.UserRole;
import com.dorviza.webcenter.src.root.UserRoleDB;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.TestContext;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import org.junit.jupiter.api.Test;

/**
 * Project smart names resolved from the database: name, manager, manager location and parent
 * project of a project, and a project's date attribute resolved for a document in the project.
 */
class ProjectSmartNameTest
{
	/** The built-in project manager role (UserDB.isProjectManager). */
	private static final String PM_ROLE_ID = "00001_0000000002";

	@Test
	void resolvesProjectSmartNames() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			// One manager runs both projects, so every manager field in the expected text comes
			// from the user made here.
			String managerID = createProjectManager(ctx);
			String parentID = createProject(ctx, "PARENT" + System.nanoTime(), managerID);
			String childName = "CHILD" + System.nanoTime();
			String childID = createProject(ctx, childName, managerID);
			// The relation is saved parent first and child second, which is what makes the
			// parent's id appear as the child's Parent Project ID.
			new ProjectRelationDB().save(ctx, new ProjectRelation(parentID, childID));

			// The provider is built for the child project, so Project Name resolves to childName
			// and not to the parent's name.
			SmartNameResolver resolver = new SmartNameResolver(SmartNameEncoding.STANDARD,
					new ProjectSmartNameProvider(managerID, childID));
			// The result is a list; for this one template the test expects one string in which
			// each braced name is replaced and the literal text around it is kept.
			assertEquals(List.of(childName + " by Keller (Gent, GNT), part of " + parentID), resolver.resolveContainingSmartNames(ctx,
					"{Project Name} by {Project Manager Last Name} ({Project Manager Location}, {Project Manager Location Code}),"
							+ " part of {Parent Project ID}"));
		}
		finally
		{
			ctx.releaseConnections();
		}
	}

	@Test
	void resolvesProjectCustomerLocation() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			Company company = new Company();
			company.setName("CUST_" + System.nanoTime());
			company.setLegalName("Acme NV");
			Location location = new Location();
			location.setName("Antwerp");
			location.setShortName("ANR");
			company.getLocationList().add(location);
			String companyID = ctx.getIdGenerator().getNextCompanyID(ctx.getSiteID());
			new CompanyDB().insert(ctx, companyID, company);
			Project project = new Project();
			project.setName("CUSTPRJ" + System.nanoTime());
			project.setManagerID(createProjectManager(ctx));
			project.setCustomerID(companyID);
			// The location id is read only after CompanyDB.insert has run on the company that
			// holds it; createLocation does the same.
			project.setLocationID(location.getObjectID());
			String projectID = ctx.getIdGenerator().getNextProjectID(ctx.getSiteID());
			new ProjectDB().insert(ctx, projectID, project);

			SmartNameResolver resolver = new SmartNameResolver(SmartNameEncoding.STANDARD,
					new ProjectSmartNameProvider(project.getManagerID(), projectID));
			// The expected text uses the company's legal name, not its unique Name, and takes the
			// location fields from the project's location id rather than from the manager.
			assertEquals(List.of("Acme NV, Antwerp (ANR)"), resolver.resolveContainingSmartNames(ctx,
					"{Customer Name}, {Project Customer Location} ({Project Customer Location Code})"));
			// An unknown smart name is not left in the text: the resolver is expected to throw
			// WebCenterRemoteException.
			assertThrows(WebCenterRemoteException.class, () -> resolver.resolveContainingSmartNames(ctx, "{No Such Name}"));
		}
		finally
		{
			ctx.releaseConnections();
		}
	}

	/** A project date attribute resolved for a linked document is shown in the document provider's time zone. */
	@Test
	void documentResolvesProjectDateAttributeInItsTimeZone() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			Attribute attribute = new Attribute();
			String attributeName = "DEADLINE" + System.nanoTime();
			attribute.setName(attributeName);
			// The date unit is what lets the millisecond string stored below come back as a
			// formatted date rather than as raw digits.
			attribute.setUnitTypeID(AttributeUnit.DATE_UNIT_ID);
			String attributeID = ctx.getIdGenerator().getNextAttributeID(ctx.getSiteID());
			new AttributeDB().insert(ctx, attributeID, attribute);
			Category category = new Category();
			category.setName("DATECAT" + System.nanoTime());
			String categoryID = ctx.getIdGenerator().getNextCategoryID(ctx.getSiteID());
			new CategoryDB().insert(ctx, categoryID, category);
			// Linking the attribute to this category, and the category to the project below, is
			// what ties the deadline value to the project.
			new AttributeCategoryDB().updateAttributeCategoryAttributeList(ctx, categoryID, null, List.of(attributeID), new HashMap<>());
			String managerID = createProjectManager(ctx);
			Project project = new Project();
			project.setName("DATEPRJ" + System.nanoTime());
			project.setManagerID(managerID);
			project.setCategoryID(categoryID);
			ProjectAttribute deadline = new ProjectAttribute();
			deadline.setAttributeID(attributeID);
			deadline.setStringValue("1704067200000"); // 1 January 2024, 00:00 UTC
			project.getAttributeList().add(deadline);
			String projectID = ctx.getIdGenerator().getNextProjectID(ctx.getSiteID());
			new ProjectDB().insert(ctx, projectID, project);
			// The document is a PDF header only; the version id in the returned pair is what the
			// document provider resolves against.
			DocVersionPair pair = ProjectDocumentJobsTest.addDocument(ctx, managerID, projectID, null,
					"deadline_" + System.nanoTime() + ".pdf", "%PDF-1.4".getBytes(StandardCharsets.UTF_8));

			SmartNameResolver resolver = new SmartNameResolver(SmartNameEncoding.STANDARD,
					new DocumentSmartNameProvider(managerID, pair.getVersionID(), 2 * 3600 * 1000));
			// The stored instant at midnight UTC, shifted by the two-hour offset, gives 02:00. It
			// is printed as day.month.year with a 12-hour clock and an AM/PM marker.
			assertEquals(List.of("01.01.2024 02:00 AM"), resolver.resolveContainingSmartNames(ctx, "{ProjAttr:" + attributeName + "}"));
		}
		finally
		{
			ctx.releaseConnections();
		}
	}

	private static String createProject(AppContext ctx, String name, String managerID) throws Exception
	{
		Project project = new Project();
		project.setName(name);
		project.setManagerID(managerID);
		String id = ctx.getIdGenerator().getNextProjectID(ctx.getSiteID());
		new ProjectDB().insert(ctx, id, project);
		return id;
	}

	private static String createProjectManager(AppContext ctx) throws Exception
	{
		RoleDefinitionDB roleDB = new RoleDefinitionDB();
		// The fixed role is inserted only when loading it fails, so repeated calls and a database
		// that already has the role both work.
		if (!roleDB.load(ctx, PM_ROLE_ID, new RoleDefinition()))
		{
			RoleDefinition pm = new RoleDefinition();
			pm.setName("Project Manager");
			roleDB.insert(ctx, PM_ROLE_ID, pm);
		}
		String userID = ctx.getIdGenerator().getNextUserID(ctx.getSiteID());
		User user = new User();
		user.setName("PM_" + System.nanoTime());
		user.setLastName("Keller");
		// The user's location is a fresh one inside a new company; the manager location smart
		// names read their name and short code from it.
		user.setLocationID(createLocation(ctx));
		new UserDB().insert(ctx, userID, user);
		UserRole role = new UserRole();
		role.setUserID(userID);
		role.setRoleDefinitionID(PM_ROLE_ID);
		// The UserRole row is what links the user to the manager role; the user row alone does not
		// carry it.
		new UserRoleDB().insert(ctx, ctx.getIdGenerator().getNextUserRoleID(ctx.getSiteID()), role);
		return userID;
	}

	/**
	 * The location is never inserted on its own, only as part of its company, and its id is read
	 * after that insert.
	 */
	private static String createLocation(AppContext ctx) throws Exception
	{
		Company company = new Company();
		company.setName("CMP_" + System.nanoTime());
		Location location = new Location();
		location.setName("Gent");
		location.setShortName("GNT");
		company.getLocationList().add(location);
		new CompanyDB().insert(ctx, ctx.getIdGenerator().getNextCompanyID(ctx.getSiteID()), company);
		return location.getObjectID();
	}
}
