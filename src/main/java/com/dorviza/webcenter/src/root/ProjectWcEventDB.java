/*
 * Maps project events to the project_wc_event table on top of BaseObjectDB's generic load, insert,
 * update, destroy and mark-deleted routines, passing TABLENAME to each. Rows are read into an
 * event through its setters, either from table columns (loadData) or from PE_-prefixed view
 * columns (loadViewData), and written through setupData. save works as an upsert keyed by project,
 * folder and event id. It searches including deleted rows, inserts under a newly generated id when
 * nothing matches, updates a live row and leaves a deleted one untouched. Each lookup reuses the
 * context's select formatter after clearing it.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.exceptions.SQLForeignKeyException;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * intializing of all table elements, Columns, Tables and Views.
 * <p>
 * This class is responsible for loading and storing of the ProjectWCEvent base object.
 */
public class ProjectWcEventDB extends BaseObjectDB<ProjectWcEvent> implements IDestroy {
    private final static Logger _logger = LogMgr.getLogger(ProjectWcEventDB.class);
	public static final String	TABLENAME	= "project_wc_event";
	
	/**
	 * Table column names, read by loadData and written by setupData.
	 */
	public class Columns {
		public static final String	EVENT_ID	            = "Event_Id";
		public static final String	PROJECT_ID	            = "Project_Id";
		public static final String	FOLDER_ID	            = "Folder_Id";
		public static final String	FIRE_HISTORY_EVENT	    = "Fire_History_Event";
		public static final String	FIRE_MAIL_EVENT	        = "Fire_Mail_Event";
		public static final String	NOTIFY_AT	            = "NotifyAt";
		public static final String	SYNCTOWF	            = "syncToWF";
	}
	
	/**
	 * Read only by loadViewData, which also takes id, deleted flag and timestamp that loadData
	 * leaves to the base class.
	 */
	public class ViewColumns {
		public static final String	ID		               = "PE_ID";
		public static final String	DELETED		           = "PE_Deleted";
		public static final String	LAST_MODIFIED		   = "PE_Last_Modified";
		public static final String	EVENT_ID		       = "PE_event_id";
		public static final String	PROJECT_ID	           = "PE_Project_Id";
		public static final String	FOLDER_ID	           = "PE_Folder_Id";
		public static final String	FIRE_HISTORY_EVENT	   = "PE_Fire_history_event";
		public static final String	FIRE_MAIL_EVENT	       = "PE_Fire_mail_event";
		public static final String	NOTIFY_AT	           = "PE_NotifyAt";
		public static final String	SYNCTOWF	           = "PE_SYNCTOWF";
	}
	
	public static final String	VIEWNAME	= "Project_Wc_EventQ";
	
	/**
	 * add all result fields that should be loaded to the provided
	 * SqlSelectFormatter. this function has to make up all field, join and
	 * filter definitions. in case the field "Deleted" must be loaded as well,
	 * include ApplicationDB.Columns.DELETED
	 */
	@Override
	protected void setupResultFields (SqlSelectFormatter formatter) {
	}
	
	/**
	 * fill up the information for the object from the result set
	 */
	@Override
	public boolean loadData (ResultSet rs, ProjectWcEvent event) throws SQLException {
    	boolean retval = false;

        // The base class fills the common fields first; if it returns false, no event column is
        // read and false is returned.
        retval = super.loadData(rs, event);
        if (retval) {
            try {
                // The ID setters ignore null, so a null result here leaves the field at its prior
                // value.
                event.setEventID(JdbcUtility.getID(rs, Columns.EVENT_ID));

				event.setProjectID(JdbcUtility.getID(rs, Columns.PROJECT_ID));

				event.setFolderID(JdbcUtility.getID(rs, Columns.FOLDER_ID));

				event.setFireHistoryEvent(JdbcUtility.getBoolean(rs, Columns.FIRE_HISTORY_EVENT));

				event.setFireMailEvent(JdbcUtility.getBoolean(rs, Columns.FIRE_MAIL_EVENT));

				event.setNotifyAt(JdbcUtility.getInt(rs, Columns.NOTIFY_AT));

				event.setSyncWithWorkflow(JdbcUtility.getBoolean(rs, Columns.SYNCTOWF));

				// Runs after every setter, since each changed ID sets _Modified along the way.
				event.successfulUpdate();
				retval = true;
            } catch (SQLException ex) {
                // Logged and rethrown, so the caller still sees the failure; this branch never
                // yields false.
                _logger.log(Level.SEVERE, "loadData", ex);
                throw ex;
            }
            catch (RuntimeException ex) {
            	_logger.log(Level.SEVERE, "loadData", ex);
            	throw ex;
            }
        }
        
        return retval;
    }

    /**
     * Unlike loadData it fills every field itself. SQLExceptions are not caught here and pass up
     * unlogged; the result is either true or an exception.
     */
    public boolean loadViewData(ResultSet rs, ProjectWcEvent event) throws Exception {
    	boolean retval = false;
        
		try {
			event.setObjectID(JdbcUtility.getID(rs, ViewColumns.ID));

			event.setDeleted(JdbcUtility.getBoolean(rs, ViewColumns.DELETED));

			event.setModTimeStamp(rs.getTimestamp(ViewColumns.LAST_MODIFIED));

			event.setEventID(JdbcUtility.getID(rs, ViewColumns.EVENT_ID));

			event.setProjectID(JdbcUtility.getID(rs, ViewColumns.PROJECT_ID));

			event.setFolderID(JdbcUtility.getID(rs, ViewColumns.FOLDER_ID));

			event.setFireHistoryEvent(JdbcUtility.getBoolean(rs, ViewColumns.FIRE_HISTORY_EVENT));

			event.setFireMailEvent(JdbcUtility.getBoolean(rs, ViewColumns.FIRE_MAIL_EVENT));

			event.setNotifyAt(JdbcUtility.getInt(rs, ViewColumns.NOTIFY_AT));

			event.setSyncWithWorkflow(JdbcUtility.getBoolean(rs, ViewColumns.SYNCTOWF));

			event.successfulUpdate();
			retval = true;
		}
		catch (RuntimeException ex) {
			_logger.log(Level.SEVERE, "loadViewData", ex);
			throw ex;
		}

        return retval;
    }
    
	public boolean load (AppContext ctx, String Id, ProjectWcEvent base) throws SQLException, Exception {
		return super.load(ctx, TABLENAME, Id, base);
	}
	
	@Override
	public void setupData (SqlUpdateFormatter formatter, ProjectWcEvent event) {
		formatter.addIdField(Columns.EVENT_ID, event.getEventID());

		formatter.addIdField(Columns.PROJECT_ID, event.getProjectID());

		formatter.addIdField(Columns.FOLDER_ID, event.getFolderID());

		formatter.addBooleanField(Columns.FIRE_HISTORY_EVENT, event.isFireHistoryEvent());

		formatter.addBooleanField(Columns.SYNCTOWF, event.isSyncWithWorkflow());

		formatter.addBooleanField(Columns.FIRE_MAIL_EVENT, event.isFireMailEvent());

		formatter.addIntField(Columns.NOTIFY_AT, event.getNotifyAt());

		// The deleted flag is written under the literal column name "Deleted", which the
		// deleted-filter in the lookup also uses.
		formatter.addBooleanField("Deleted", event.isDeleted());
	}
	
	public void insert (AppContext ctx, String Id, ProjectWcEvent base) throws SQLException, Exception {
		super.insert(ctx, TABLENAME, Id, base);
	}

	public void save (AppContext ctx, ProjectWcEvent base) throws SQLException, Exception {
        // look up an existing entry by project, folder and event id, including deleted ones
        ProjectWcEvent event = loadByProjectIDFolderIDEventID(ctx, base.getProjectID(), base.getFolderID(), base.getEventID(), false);

        if (event == null) {
            // The new id comes from the context's generator for the current site.
            String newID = ctx.getIdGenerator().getNextProjectEventID(ctx.getSiteID());
            insert(ctx, newID, base);
        } else {
            // Only notifyAt is carried over; with base notifyAt 5 and fireMail true against a
            // stored row with fireMail false, the row gets notifyAt 5 and keeps fireMail false.
            if (! event.isDeleted()) {
                event.setNotifyAt(base.getNotifyAt());
                update(ctx, event);
            }
        }
	}
	
	/**
	 * Calls the standard db update for this table.
	 */
	@Override
	public void update (AppContext ctx, ProjectWcEvent base) throws SQLException, Exception {
		super.update(ctx, TABLENAME, base);
	}

    public ProjectWcEvent loadByProjectIDFolderIDEventID(AppContext ctx, String projectID, String folderID, String eventID) throws SQLException, Exception {
        // By default, soft-deleted rows are excluded.
        return loadByProjectIDFolderIDEventID(ctx, projectID, folderID, eventID, true) ;
    }

    public ProjectWcEvent loadByProjectIDFolderIDEventID(AppContext ctx, String projectID, String folderID, String eventID, boolean applyDeleted) throws SQLException, Exception {
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        // The formatter belongs to the context and may hold an earlier query's conditions.
        formatter.clear();
        formatter.setView(TABLENAME);

        // A null projectID adds no project condition, so any project matches.
        if (projectID != null) {
            formatter.addIdWhereField(projectID, Columns.PROJECT_ID, (short) 1);
        }

        // Unlike projectID, a null folderID narrows the search instead of widening it.
        if (folderID != null) {
            formatter.addIdWhereField(folderID, Columns.FOLDER_ID, (short) 1);
        } else {
            // match only entries without a folder
            formatter.addStringWhereField(null, Columns.FOLDER_ID, (short) 1, (short) -1);
        }

        // The event id condition is always added, whatever the other arguments are.
        formatter.addIdWhereField(eventID, Columns.EVENT_ID, (short) 1);

        if(applyDeleted) {
            formatter.addBooleanWhereField(false, "Deleted");
        }

        String statementString = formatter.getStatement();

        // The statement and result set are closed on every exit path.
        try (Statement s = ctx.getConnection().createStatement();
             ResultSet rs = s.executeQuery(statementString)) {
            // Only the first row is used; no ordering is added, so with several matches the
            // database decides which one.
            if (rs.next()) {
                ProjectWcEvent wcEvent = new ProjectWcEvent();
                loadData(rs, wcEvent);
                return wcEvent;
            }
            return null;
        } catch (SQLException ex) {
            _logger.log(Level.SEVERE, "loadByProjectIDFolderIDEventID", ex);
            throw ex;
        }
        catch (RuntimeException ex) {
            _logger.log(Level.SEVERE, "loadByProjectIDFolderIDEventID", ex);
            throw ex;
        }
    }

    /**
	 * Calls Delete for given base object.
	 * 
	 * @throws java.sql.SQLException
	 * @throws Exception
	 */
	@Override
	public void destroy (AppContext ctx, String Id) throws SQLException, Exception {
		// A SQLException is logged and rethrown. Other exceptions propagate.
		try {
			// Delegates to the base-class delete for this table.
			destroy(ctx, Id, TABLENAME);
		} catch (SQLException ex) {
            _logger.log(Level.SEVERE, "destroy", ex);
            throw ex;
		}
	}
	
	@Override
	protected void saveSubitems (AppContext ctx, ProjectWcEvent user) throws SQLException, Exception {
	}

	public void markAsDeleted (AppContext ctx, String Id) throws SQLException, SQLForeignKeyException, Exception {
		// Soft delete through the base class; the row remains, so save's lookup still finds it and
		// skips a re-insert.
		markAsDeleted(ctx, Id, TABLENAME, null, false);
	}
}
