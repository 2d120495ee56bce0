package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.attributes.ProjectAttributeValueLoader;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nullable;

/**
 * Data access for project attribute values, keyed by project and attribute ID, with soft delete
 * through the Deleted column.
 */
public class ProjectAttributeDB extends BaseAttributeDB implements IDestroy
{
/*---------------------------------------------------------------------------------------------------------
	BEGIN PUBLIC
---------------------------------------------------------------------------------------------------------*/

//---------------------------------------------------------------------------------------------------------
// overwritable methods
//---------------------------------------------------------------------------------------------------------

/**
 * Creates an empty project attribute.
 *
 * @returns ProjectAttribute a new instance
 */
protected ProjectAttribute makeItem() {
	return new ProjectAttribute();
}

/**
 * Loads this object's information.
 * @param rs ResultSet
 * @returns boolean true, if object was loaded.
 */
protected boolean loadData(ResultSet rs, BaseObject object) throws SQLException
{
	boolean retval = false;
    retval = super.loadData(rs, object);
	if (retval) {
		try {
			((ProjectAttribute) object).setProjectID(JdbcUtility.getString(rs, Columns.PROJECT_ID));

			// The shared attribute value columns are read after the project ID, using the same
			// result row.
			super.loadBaseAttrValue(rs, (BaseAttrValue) object);

			retval = true;
		} catch (SQLException ex) {
			_logger.log(Level.SEVERE, "loadData", ex);
			throw ex;
		} catch (RuntimeException ex) {
			_logger.log(Level.SEVERE, "loadData", ex);
			throw ex;
		}
	}
	return retval;
}

/**
 * Loads a project attribute by its ID.
 *
 * @param ctx AppContext
 * @param Id String
 * @param base BaseObject
 * @return boolean
 * @throws SQLException, Exception
 */
public boolean load(AppContext ctx, String Id, BaseObject base) throws SQLException, Exception {
	return super.load(ctx, TABLENAME, Id, base);
}

/**
 * Loads a Project Attribute Value from a database.
 * @param ctx currently used application context
 * @param id ID of Project Attribute Value to be loaded
 * @return Attribute Value reflecting the database record or null if no attribute value found
 * @throws SQLException
 * @throws Exception
 */
public @Nullable ProjectAttribute loadById(AppContext ctx, String id) throws SQLException, Exception {
	ProjectAttribute projectAttribute = new ProjectAttribute();
	if (load(ctx, id, projectAttribute)) {
		return projectAttribute;
	}
	return null;
}

/**
 * Finds Project Attribute Value by Project ID and Attribute ID.
 *
 * @param ctx AppContext
 * @param projectId String
 * @param attrId String
 * @return ProjectAttribute or null if none found
 */
public ProjectAttribute findProjectAttribute(AppContext ctx, String projectId, String attrId) throws SQLException {
	ProjectAttribute projAttrVal = null;

	boolean retval = false;
	String statementString = "";
	ResultSet rs = null;
	Statement s = null;

	try {
		// Reuse a SQLFormatter object, by clearing formatter of old fields first.
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();

		formatter.setView(TABLENAME);
		// Project and attribute IDs are both matched as strings, and rows marked deleted are
		// excluded, so only a live value is found.
		formatter.addStringWhereField(projectId, Columns.PROJECT_ID,
			(short) 1, (short) -1);
		// setup where keyword for second argument
		formatter.addStringWhereField(attrId, "Attr_Id",
			(short) 1, (short) -1);
		// add "DELETED" parameter
		formatter.addBooleanWhereField(false, "Deleted");

		statementString = formatter.getStatement();

		s = ctx.getConnection().createStatement();
		rs = s.executeQuery(statementString);

		// An item is created beforehand but dropped again when no row matches or loading fails, so
		// the caller gets null in both cases.
		projAttrVal = makeItem();
		// set the base field
		if (rs.next()) {
			retval = loadData(rs, projAttrVal);
		}
		if (!retval)
			projAttrVal = null;

	} catch (SQLException ex) {
		_logger.log(Level.SEVERE, "findProjectAttribute", ex);
		throw ex;
	} finally {
		if (null != rs) {
			try {
				rs.close();
			} catch (SQLException ex) {
				//ignore this exception.
			}
		}
		if(null!=s) {
			try {
				 s.close();
			} catch (SQLException ex) {
				//ignore this exception.
			}
		}
	}

	return projAttrVal;
}

/**
 * Loads Project Attribute by Project ID and Attribute ID.
 *
 * @param ctx AppContext
 * @param projectId Project Id above which an attribute will be searched for
 * @param attrId String
 * @param applyDeletedFlag if false load value regardless delete information
 * @param loadAll load full data of attribute value
 * @return ProjectAttribute
 */
public ProjectAttribute findProjectAttribute(AppContext ctx, String projectId, String attrId, boolean applyDeletedFlag, boolean loadAll) throws SQLException, Exception {
	// Unlike the overload above, this one can include deleted rows when applyDeletedFlag is false.
	ProjectAttributeValueLoader projectAttributeValueLoader = new ProjectAttributeValueLoader(
			builder -> {
				builder.loadBasicDocumentInfo(loadAll);
				builder.applyDeletedFlag(applyDeletedFlag);
			},
			this::makeItem);
	return projectAttributeValueLoader.loadProjectAttributeByAttributeID(ctx, projectId, attrId).orElse(null);
}

/**
 * Loads Project Attribute by Collection of Project IDs and Collection of attribute IDs.
 * @param ctx AppContext
 * @param projectIDs {@link Collection<String>} Project IDs above which an attribute will be searched for
 * @param attrIDs {@link Collection<String>} String
 * @return A map containing Project ID as key (example) "X" and ProjectAttribute List as Value, which has X as a Project ID
 */
public Map<String, HashSet<ProjectAttribute>> findProjectAttributeByAttIDs(AppContext ctx, Collection<String> projectIDs, Collection<String> attrIDs) throws SQLException, Exception {
	// An empty project ID list or a non-null empty attribute list gives an empty map without a
	// query; a null attribute list does not short-circuit, and a null project list throws here.
	if (attrIDs != null && attrIDs.isEmpty() || projectIDs.isEmpty()) {
		return new HashMap<>();
	}

	ProjectAttributeValueLoader projectAttributeValueLoader = new ProjectAttributeValueLoader(
			builder -> builder.loadBasicDocumentInfo(true),
			this::makeItem);
	Collection<ProjectAttribute> projectAttributes = projectAttributeValueLoader.loadProjectsAttributesByAttributeIDs(ctx, projectIDs, attrIDs);

	Map<String, HashSet<ProjectAttribute>> result = new HashMap<>();
	for (ProjectAttribute attribute : projectAttributes) {
		// Results are grouped by project ID; a project with no matching attributes does not appear
		// in the map at all.
		result.computeIfAbsent(attribute.getProjectID(), k -> new HashSet<>()).add(attribute);
	}

	return result;
}

/**
 * Loads Project Attribute by Project ID and Collection of attribute IDs.
 *
 * @param ctx AppContext
 * @param projectID Project ID above which an attribute will be searched for
 * @param attributeIDs collection of attribute IDs to be searched for
 * @return Hashtable<String Attribute ID, BaseAttrValue containing Project Attribute>, empty if no attributes found
 * @throws SQLException
 * @throws Exception
 */
public Hashtable<String, BaseAttrValue> findProjectAttributeByAttIDs(AppContext ctx, String projectID, Collection<String> attributeIDs) throws SQLException, Exception {
	// Only a non-null empty attribute list short-circuits; a null list goes to the loader as is.
	if (attributeIDs != null && attributeIDs.isEmpty()) {
		return new Hashtable<>();
	}

	ProjectAttributeValueLoader projectAttributeValueLoader = new ProjectAttributeValueLoader(
			builder -> builder.loadBasicDocumentInfo(true),
			this::makeItem);
	Collection<ProjectAttribute> projectAttributes = projectAttributeValueLoader.loadProjectAttributesByAttributeIDs(ctx, projectID, attributeIDs);

	Hashtable<String, BaseAttrValue> result = new Hashtable<>();
	for (ProjectAttribute projectAttribute : projectAttributes) {
		// Keyed by attribute ID, so when two rows share an attribute ID the one read later
		// replaces the earlier.
		result.put(projectAttribute.getAttributeID(), projectAttribute);
	}
	return result;
}

public Map<String, ProjectAttribute> findProjectAttributes(AppContext ctx, String projectId, boolean applyDeletedFlag) throws SQLException {
	ProjectAttributeValueLoader projectAttributeValueLoader = new ProjectAttributeValueLoader(builder -> builder.applyDeletedFlag(applyDeletedFlag),
			this::makeItem);
	Collection<ProjectAttribute> projectAttributes = projectAttributeValueLoader.loadProjectAttributes(ctx, projectId);

	Map<String, ProjectAttribute> result = new HashMap<>();
	for (ProjectAttribute ProjectAttribute : projectAttributes) {
		result.put(ProjectAttribute.getAttributeID(), ProjectAttribute);
	}

	return result;
}


/**
 * Inserts an Project Attribute Value into database.
 *
 * @param ctx AppContext
 * @param base ProjectAttributeValue
 * @throws SQLException, Exception
 */
public void insert(AppContext ctx, String Id, BaseObject base) throws SQLException, Exception {
	super.insert(ctx, getTableName(), Id, base);
}

public void insert(AppContext ctx, BaseObject base) throws SQLException, Exception {
	String projectId = ((ProjectAttribute) base).getProjectID();
	String attrId = ((ProjectAttribute) base).getAttributeID();

	// Looks up an existing row for the same project and attribute, including deleted ones and
	// without full data, so the base insert can handle a value that is already there.
	ProjectAttribute existObject = findProjectAttribute(ctx, projectId, attrId, false, false);
	super.insert(ctx, existObject, base);
}

/**
 * Adds base fields to a SQL SELECT formatter object. No fields are added.
 *
 * @param formatter SqlSelectFormatter
 * @return void
 */
protected void setupResultFields(SqlSelectFormatter formatter) {
}

/**
 * Adds base fields to a SQL UPDATE formatter object.
 *
 * @param formatter SqlUpdateFormatter
 * @param object BaseObject
 * @return void
 */
protected void setupData(SqlUpdateFormatter formatter, BaseObject object) {
	try {
 		// Declared data
		formatter.addIdField(Columns.PROJECT_ID, ((ProjectAttribute) object).getProjectID());

		// The project ID is added before the shared attribute value fields.
		super.setupData(formatter, object);
	} catch (Exception ex) {
		_logger.log(Level.SEVERE, "setupData", ex);
		throw ex;
	}
}

//---------------------------------------------
// delete management functions
/**
 * Fully removes an item from database. 
 *
 * @param ctx AppContext
 * @param Id String
 * @throws SQLException
 */
public void destroy(AppContext ctx, String Id) throws SQLException
{
	// The extra 0 argument is passed to the base destroy as is.
	destroy(ctx, Id, 0, TABLENAME);
}

public BaseAttrValue getNewValueObject(){
	return makeItem();
}

public String getTableName()
{
	return TABLENAME;
}

protected String tableName() {
	return TABLENAME;
}

public String getFKColumnName()
{
	// Name of the column in other tables that refers to a project attribute row.
	return "Proj_Attr_Id";
}

public String getNewID(AppContext ctx)
	throws SQLException
{
	// New IDs come from the site-scoped generator that is specific to project attributes.
	return ctx.getIdGenerator().getNextProjectAttributeID(ctx.getSiteID());
}

/*---------------------------------------------------------------------------------------------------------
	END PUBLIC
---------------------------------------------------------------------------------------------------------*/


/*---------------------------------------------------------------------------------------------------------
	BEGIN PRIVATE
---------------------------------------------------------------------------------------------------------*/
//---------------------------------------------------------------------------------------------------------
// constants
//---------------------------------------------------------------------------------------------------------
//Logger
final private static Logger _logger = LogMgr.getLogger(ProjectAttributeDB.class);

//Table Name
// THIS IS THE ONLY LOCATION OF THE TABLE NAME!
final public static String TABLENAME = "Project_Attributes";

//Column IDs
public class Columns {
	//database specific
	final public static String PROJECT_ID = "Project_Id";
}

/*---------------------------------------------------------------------------------------------------------
	END PRIVATE
---------------------------------------------------------------------------------------------------------*/

}
