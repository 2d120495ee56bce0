/*
 * Reads and writes project relation rows in the Project_Relations table through the shared base
 * persistence class. Lookups build a query with the context's select formatter, run it on the
 * context connection and turn each row into an object via loadData, which lets the base class read
 * the common columns first. save looks for an existing row for the same parent and child, even one
 * marked deleted, before choosing between insert and update, so re-adding a pair reuses its
 * earlier row instead of inserting a new one.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.exceptions.NameConflictException;
import com.dorviza.webcenter.exceptions.SQLForeignKeyException;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ProjectRelationDB extends BaseObjectDB<ProjectRelation> implements IDestroy {
	public static final String TABLENAME = "Project_Relations";

	private static final Logger _logger = LogMgr.getLogger(ProjectRelationDB.class);

	/**
	 * Column names shared by the query filters, loadData and setupData, so renaming one here
	 * changes both reads and writes.
	 */
	public class Columns{
		public static final String PARENT_PROJECT_ID = "Parent_Project_Id";
		public static final String CHILD_PROJECT_ID = "Child_Project_Id";
	}
	
	@Override
	protected boolean loadData(ResultSet rs, ProjectRelation object) throws SQLException {
		boolean retval = false;
		// The relation IDs are read only when the base columns loaded; otherwise false is returned
		// and the IDs stay at their empty defaults.
		retval = super.loadData(rs, object);
		if (retval) {
			try {
				// Goes through the setters, so a stored ID that fails the format check leaves the
				// field empty.
				object.setParentProjectId(JdbcUtility.getID(rs, Columns.PARENT_PROJECT_ID));
				object.setChildProjectId(JdbcUtility.getID(rs, Columns.CHILD_PROJECT_ID));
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

	public boolean load(AppContext ctx, String id, ProjectRelation base) throws SQLException {		
		return super.load(ctx, TABLENAME, id, base);		
	}

	public ProjectRelation find(AppContext ctx, String parentId, String childId, boolean includeDeleted) throws SQLException {
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		ProjectRelation object = null;
		
		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			// The formatter belongs to the context and is cleared first so conditions from an
			// earlier query on the same context do not carry into this one.
			formatter.clear();
			formatter.setView(TABLENAME);
			formatter.addIdWhereField(parentId, Columns.PARENT_PROJECT_ID, (short) 1);
			formatter.addIdWhereField(childId, Columns.CHILD_PROJECT_ID, (short) 1);

			// Deleted rows are excluded unless asked for; save passes true so it can find and
			// revive them.
			if (!includeDeleted) {
				formatter.addBooleanWhereField(false, "Deleted");
			}
			
			statementString = formatter.getStatement();
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			// Only the first matching row is used, and null is returned when none matches.
			if (rs.next()) {
				object = new ProjectRelation();
				if (loadData(rs, object)) {
					object.successfulUpdate();
				}
			}
		} catch (SQLException ex) {
			_logger.log(Level.SEVERE, "find", ex);
			throw ex;
		} catch (RuntimeException ex) {
			_logger.log(Level.SEVERE, "find", ex);
			throw ex;
		} finally {
			// Close errors are swallowed so they cannot replace an exception already thrown from
			// the try block.
			try {
				if (rs != null)	rs.close();
				if (s != null) s.close();
			} catch (SQLException e) {
			}
		}

		return object;
	}
	
	public List<String> findProjectParentsIds(AppContext ctx, String childId, boolean includeDeleted) throws SQLException {
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		ProjectRelation object = null;
		// Starts empty, so a child with no parents yields an empty list, never null.
		List<String> projects = new ArrayList<>();
		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView(TABLENAME);
			formatter.addIdWhereField(childId, Columns.CHILD_PROJECT_ID, (short) 1);
			if (!includeDeleted) {
				formatter.addBooleanWhereField(false, "Deleted");
			}
			statementString = formatter.getStatement();
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			while (rs.next()) {
				object = new ProjectRelation();
				// A row whose base data fails to load is skipped rather than failing the whole
				// list.
				if (loadData(rs, object)) {
					projects.add(object.getParentProjectId());
				}
			}
	
		} catch (SQLException ex) {
			_logger.log(Level.SEVERE, "findProjectParentsIds", ex);
			throw ex;
		} catch (RuntimeException ex) {
			_logger.log(Level.SEVERE, "findProjectParentsIds", ex);
			throw ex;
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (s != null)
					s.close();
			} catch (SQLException e) {
			}
		}

		return projects;
	}	
	
	/**
	 * Same flow as findProjectParentsIds with the roles swapped: filters on the parent column and
	 * collects child IDs.
	 */
	public List<String> findProjectChildrenIds(AppContext ctx, String parentId, boolean includeDeleted) throws SQLException {
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		ProjectRelation object = null;
		List<String> projects = new ArrayList<>();

		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView(TABLENAME);
			formatter.addIdWhereField(parentId, Columns.PARENT_PROJECT_ID, (short) 1);
			if (!includeDeleted) {
				formatter.addBooleanWhereField(false, "Deleted");
			}
			statementString = formatter.getStatement();
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			while (rs.next()) {
				object = new ProjectRelation();
				if (loadData(rs, object)) {
					projects.add(object.getChildProjectId());
				}
			}
	
		} catch (SQLException ex) {
			_logger.log(Level.SEVERE, "findProjectChildrenIds", ex);
			throw ex;
		} catch (RuntimeException ex) {
			_logger.log(Level.SEVERE, "findProjectChildrenIds", ex);
			throw ex;
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (s != null)
					s.close();
			} catch (SQLException e) {
			}
		}

		return projects;
	}

	public ProjectRelation save(AppContext ctx, ProjectRelation projectRelation) throws SQLException, NameConflictException, Exception {
		if (projectRelation == null) return null;
		ProjectRelation newProjectRelation = projectRelation;
		// Only an object not yet loaded needs the lookup; a loaded one goes straight to update.
		if (!projectRelation.isLoaded()) {
			// We also search records marked as deleted
			ProjectRelation loadedRelation = find(ctx, projectRelation.getParentProjectId(), projectRelation.getChildProjectId(), true);
			if (loadedRelation != null) {
				if (loadedRelation.isLoaded()) {
					newProjectRelation = loadedRelation;
					// The stored row's object replaces the argument but takes the caller's deleted
					// flag, so saving a live relation restores a deleted row; the returned object
					// is the loaded one, and other fields of the argument are not copied.
					newProjectRelation.setDeleted(projectRelation.isDeleted());
				}
			}
		}
		if (!newProjectRelation.isLoaded()) {
			// A new row gets an ID from the site's generator before it is inserted.
			String id = ctx.getIdGenerator().getNextProjectRelationIndex(ctx.getSiteID());
			insert(ctx, id, newProjectRelation);
		} else {
			update(ctx, newProjectRelation);
		}
		// Runs after both the insert and the update path, and only when neither threw.
		newProjectRelation.successfulUpdate();
		return newProjectRelation;
	}

	@Override
	public void update(AppContext ctx, ProjectRelation base) throws SQLException, Exception {		
		super.update(ctx, TABLENAME, base);		
	}
	
	@Override
	public void insert(AppContext ctx, String id, ProjectRelation base) throws SQLException, Exception, NameConflictException {
		super.insert(ctx, TABLENAME, id, base);		
	}
	
	@Override
	protected void setupResultFields(SqlSelectFormatter formatter) {
		
	}

	@Override
	protected void setupData(SqlUpdateFormatter formatter, ProjectRelation relationObj) {
		try {
			// Failures while adding fields are logged and not rethrown, so the calling insert or
			// update still goes ahead.
			formatter.addBooleanField("Deleted", relationObj.isDeleted());
			formatter.addIdField(Columns.PARENT_PROJECT_ID, relationObj.getParentProjectId());
			formatter.addIdField(Columns.CHILD_PROJECT_ID, relationObj.getChildProjectId());
		} catch (Exception ex) {
			_logger.log(Level.SEVERE, "setupData", ex);
		}
	}

	/**
	 * Project relations have no subitems to save.
	 */
	@Override
	protected void saveSubitems(AppContext ctx, ProjectRelation object) throws SQLException, Exception {

	}

	public void markAsDeleted(AppContext ctx, String id) throws SQLException, Exception, SQLForeignKeyException {
		markAsDeleted(ctx, id, TABLENAME, null, false);
	}
	
	@Override
	public void destroy(AppContext ctx, String id) throws SQLException {
		// SQL errors are logged and rethrown, so callers can tell whether the row was removed.
		try {
			destroy(ctx, id, TABLENAME);
		} catch (SQLException ex) {
			_logger.log(Level.SEVERE, "destroy", ex);
			throw ex;
		}
	}	
}
