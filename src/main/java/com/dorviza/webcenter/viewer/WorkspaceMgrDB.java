/*
 * Loads, saves and marks workspaces deleted, building select statements with the context's
 * SqlSelectFormatter and turning each row into a Workspace through WorkspaceDB.loadData; writes go
 * through WorkspaceDB. Saving checks name uniqueness first, then updates when the object has an id
 * in generator format and otherwise inserts under a newly generated id. Deletion loads by id
 * first, so an unknown or already deleted id does nothing.
 */
package com.dorviza.webcenter.viewer;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.BaseMgr;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class WorkspaceMgrDB extends BaseMgr {

	private static final Logger _logger = LogMgr.getLogger(WorkspaceMgrDB.class);
	private WorkspaceDB workspaceDB = new WorkspaceDB();

	public List<Workspace> loadWorkspaces(AppContext ctx) throws SQLException {
		String statementString = "";
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		// The formatter comes from the context and is cleared first so no clauses from earlier use
		// carry into this query.
		formatter.clear();
		formatter.setView(WorkspaceDB.TABLENAME);
		formatter.addNotDeletedWhereField();
		formatter.addOrderByField(WorkspaceDB.Columns.NAME, (short) 4);
		statementString = formatter.getStatement();

		_logger.log(Level.INFO, statementString);

		List<Workspace> workspaces = new ArrayList<Workspace>();
		try (Statement s = ctx.getConnection().createStatement(); ResultSet rs = s.executeQuery(statementString);) {
			while (rs.next()) {
				Workspace workspace = new Workspace();
				workspaceDB.loadData(rs, workspace);
				workspaces.add(workspace);
			}
		} catch (SQLException ex) {
			_logger.log(Level.SEVERE, statementString, ex);
			throw ex;
		}
		return workspaces;
	}

	public Workspace loadWorkspaceById(AppContext ctx, String id) throws SQLException {
		List<String> ids = new ArrayList<String>();
		ids.add(id);

		List<Workspace> workspaces = loadWorkspacesByIds(ctx, ids);
		// Returns null when no row matches or the row is marked deleted, since the id query also
		// filters out deleted rows.
		return workspaces.isEmpty() ? null : workspaces.get(0);
	}

	public List<Workspace> loadWorkspacesByIds(AppContext ctx, Collection<String> ids) throws SQLException {

		List<Workspace> workspaces = new ArrayList<Workspace>();
		// An empty id set returns at once, before any statement is built.
		if (ids.size() == 0) {
			return workspaces;
		}
		String statementString = "";
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView(WorkspaceDB.TABLENAME);
		formatter.addIdSetWhereField(ids, "ID");
		formatter.addNotDeletedWhereField();
		formatter.addOrderByField(WorkspaceDB.Columns.NAME, (short) 4);
		statementString = formatter.getStatement();

		_logger.log(Level.INFO, statementString);

		try (Statement s = ctx.getConnection().createStatement(); ResultSet rs = s.executeQuery(statementString);) {
			while (rs.next()) {
				Workspace workspace = new Workspace();
				workspaceDB.loadData(rs, workspace);
				workspaces.add(workspace);
			}
		} catch (SQLException ex) {
			_logger.log(Level.SEVERE, statementString, ex);
			throw ex;
		}
		return workspaces;
	}

	public Workspace loadWorkspaceByName(AppContext ctx, String name) throws SQLException {
		String statementString = "";

		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView(WorkspaceDB.TABLENAME);
		// Matches on name without the extra arguments used by WorkspaceDB.findWorkspaceByName;
		// only the first row found is loaded.
		formatter.addStringWhereField(name, WorkspaceDB.Columns.NAME);
		formatter.addNotDeletedWhereField();
		statementString = formatter.getStatement();

		_logger.log(Level.INFO, statementString);
		Workspace workspace = new Workspace();
		try (Statement s = ctx.getConnection().createStatement(); ResultSet rs = s.executeQuery(statementString)) {
			if (!rs.next()) {
				return null;
			}
			workspaceDB.loadData(rs, workspace);
		} catch (SQLException ex) {
			_logger.log(Level.SEVERE, statementString, ex);
			throw ex;
		}
		return workspace;
	}

	public Workspace save(AppContext ctx, Workspace workspace) throws SQLException, Exception {
		String id = null;
		// The name lookup happens before branching so both the update and insert paths can reject
		// a duplicate name.
		Workspace workspaceWithTheSameName = loadWorkspaceByName(ctx, workspace.getName());
		// An id in generator format means the workspace already exists and is updated; anything
		// else leads to a new insert.
		if (IdGenerator.isIDFormat(workspace.getObjectID())) {
			// An existing workspace may keep its own name, and only a clash with a different
			// object id throws: renaming A to B's name fails, while saving A unchanged updates it.
			if (workspaceWithTheSameName == null || 
				workspace.getObjectID().equals(workspaceWithTheSameName.getObjectID())) {
				workspaceDB.update(ctx, workspace);
			} else {
				throw new WebCenterRemoteException(WorkspaceErrorTags.WORKSPACE_NAME_NOT_UNIQUE,
						"A Workspace with the same name already exists");
			}
		} else {
			if (workspaceWithTheSameName != null) {
				throw new WebCenterRemoteException(WorkspaceErrorTags.WORKSPACE_NAME_NOT_UNIQUE,
						"A Workspace with the same name already exists");
			}
			// The new id is set on the object before insert, so the returned workspace carries it.
			id = ctx.getIdGenerator().getNextWorkspaceID(ctx.getSiteID());
			workspace.setObjectID(id);
			workspaceDB.insert(ctx, id, workspace);
		}
		return workspace;
	}

	public void delete(AppContext ctx, String id) throws SQLException, Exception {
		// Loading first limits deletion to existing, not yet deleted workspaces, and marks the row
		// by the loaded object's id.
		Workspace workspace = loadWorkspaceById(ctx, id);
		if (workspace != null) {
			workspaceDB.markAsDeleted(ctx, workspace.getObjectID());
		}
	}
}
