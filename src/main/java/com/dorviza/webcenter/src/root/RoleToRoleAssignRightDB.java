/*
 * Reads and writes role-to-role assign rights in the Role_To_Role_Assign_Right table through
 * BaseObjectDB. Lookups by assigner and/or assignee go through a batching Fetcher.
 * getAssignRightsFor queues a pair key with a FetchHandler, and the fetcher's load runs one SELECT
 * for all queued keys that share a bulk identifier, then sorts the rows back under their keys.
 * insert reuses that lookup to revive a soft-deleted row or skip an existing one before inserting.
 * loadData maps a result row onto an object, and setupData maps an object onto update fields.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.exceptions.NameConflictException;
import com.dorviza.webcenter.exceptions.SQLForeignKeyException;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.bulkloading.FetchHandler;
import com.dorviza.webcenter.src.util.bulkloading.FetchResult;
import com.dorviza.webcenter.src.util.bulkloading.interfaces.Fetcher;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RoleToRoleAssignRightDB extends BaseObjectDB<RoleToRoleAssignRight> implements IDestroy {

    /**
     * Column names shared by query building, loadData and setupData.
     */
    public class Columns {

        public final static String ASSIGNEE_ROLE_ID = "Assignee_RoleId";
        public final static String ASSIGNER_ROLE_ID = "Assigner_RoleId";
    } // Columns

    public static final String TABLENAME = "Role_To_Role_Assign_Right";

    private static final Logger _logger = LogMgr.getLogger(BaseObjectDB.class);

    /**
     * Keys are (assigner, assignee) pairs. The two null flags record which halves of the key act
     * as filters, so one instance only serves keys with the same null pattern.
     */
    public class getAssignRightsForFetcher implements Fetcher<AppContext, Pair<String, String>, List<RoleToRoleAssignRight>> {

        private boolean includeDeleted;
        private boolean assignerIdIsNull;
        private boolean assigneeIdIsNull;

        public getAssignRightsForFetcher(boolean includeDeleted, boolean assignerIdIsNull, boolean assigneeIdIsNull) {
            this.includeDeleted = includeDeleted;
            this.assignerIdIsNull = assignerIdIsNull;
            this.assigneeIdIsNull = assigneeIdIsNull;
        }

        @Override
        public String getBulkIdentifier() {
            // The three flags are appended so that requests differing in includeDeleted or in null
            // pattern are batched separately. For example, includeDeleted true with only an
            // assigner ends in "truefalsetrue".
            return getClass().getName() + includeDeleted + assignerIdIsNull + assigneeIdIsNull;
        }

        @Override
        public Map<Pair<String, String>, List<RoleToRoleAssignRight>> load(AppContext ctx, List<Pair<String, String>> ids) throws Exception {
            // Every requested key gets an empty list up front. Keys with no matching row then come
            // back empty instead of missing, and result.get below finds a list.
            Map<Pair<String, String>, List<RoleToRoleAssignRight>> result = new HashMap<> ();
            for (Pair<String, String> pair : ids) {
                result.put(pair, new ArrayList<RoleToRoleAssignRight>());
            }
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView(TABLENAME);
            // Filter choice: both ids match as tuples, only an assigner matches on the left
            // halves, and only an assignee matches on the right halves. With both null no id
            // filter is added, so every row is read, subject to the Deleted filter.
            if (!assignerIdIsNull && !assigneeIdIsNull) {
                formatter.addIdTupleSetWhereField(ids, Columns.ASSIGNER_ROLE_ID, Columns.ASSIGNEE_ROLE_ID);
            } else if (!assignerIdIsNull) {
                List<String> idsToInclude = new ArrayList<String> ();
                for (Pair<String, String> pair : ids) {
                    idsToInclude.add(pair.getLeft());
                }
                formatter.addIdSetWhereField(idsToInclude, Columns.ASSIGNER_ROLE_ID);
            } else if (!assigneeIdIsNull) {
                List<String> idsToInclude = new ArrayList<String> ();
                for (Pair<String, String> pair : ids) {
                    idsToInclude.add(pair.getRight());
                }
                formatter.addIdSetWhereField(idsToInclude, Columns.ASSIGNEE_ROLE_ID);
            }
            // Soft-deleted rows are left out unless includeDeleted is set. insert passes true so
            // it can find a deleted row to revive.
            if (!includeDeleted) {
                formatter.addBooleanWhereField(false, "Deleted");
            }

            String statementString = formatter.getStatement();
            try (Statement s = ctx.getConnection().createStatement(); ResultSet rs = s.executeQuery(statementString)) {
                while (rs.next()) {
                    RoleToRoleAssignRight element = new RoleToRoleAssignRight();
                    if (loadData(rs, element)) {
                        // The key is rebuilt from the row with the same null pattern as the
                        // requested keys. For example, a query for ("A", null) files each row
                        // whose assigner is A under ("A", null), the key its empty list was put
                        // under. With both flags set, the key stays (null, null).
                        Pair<String, String> idPair = new Pair<String, String> (null, null);
                        if (!assignerIdIsNull && !assigneeIdIsNull) {
                            idPair = new Pair<String, String> (
                                    element.getAssignerRoleId(),
                                    element.getAssigneeRoleId()
                                );
                        } else if (!assignerIdIsNull) {
                            idPair = new Pair<String, String> (element.getAssignerRoleId(), null);
                        } else if (!assigneeIdIsNull) {
                            idPair = new Pair<String, String> (null, element.getAssigneeRoleId());
                        }
                        result.get(idPair).add(element);
                    }
                }
            }
            catch(SQLException ex) {
                // Logs the failing SQL text, then rethrows so the handler sees the failure.
                _logger.logp(Level.SEVERE, null, "getAssignRightsFor", statementString, ex);
                throw ex;
            }
            catch(RuntimeException ex) {
                _logger.logp(Level.SEVERE, null, "getAssignRightsFor", statementString, ex);
                throw ex;
            }

            return result;
        }
    }

    /**
     * Queues the pair and returns a deferred FetchResult. The query runs only when the handler
     * loads its batch. A null id means that side is not filtered.
     */
    public FetchResult<List<RoleToRoleAssignRight>> getAssignRightsFor(FetchHandler fh, AppContext ctx, String assignerRoleId, String assigneeRoleId, boolean includeDeleted) throws SQLException {
        return fh.requestItem(ctx, new Pair<String, String>(assignerRoleId, assigneeRoleId), new getAssignRightsForFetcher(includeDeleted, assignerRoleId == null, assigneeRoleId == null));
    }

    /**
     * Standalone form: uses its own handler and loads at once. An SQLException passes through
     * unchanged, and any other exception is wrapped in one.
     */
    public List<RoleToRoleAssignRight> getAssignRightsFor(AppContext ctx, String assignerRoleId, String assigneeRoleId, boolean includeDeleted) throws SQLException {
        FetchHandler fh = new FetchHandler();
        try {

            return fh.loadAllAndGet(getAssignRightsFor(fh, ctx, assignerRoleId, assigneeRoleId, includeDeleted));
        } catch (SQLException e) {
            throw e;

        } catch (Exception e) {
            throw new SQLException(e);
        }
    }

    /**
     * Excludes soft-deleted rows.
     */
    public List<RoleToRoleAssignRight> getAssignRightsFor(AppContext ctx, String assignerRoleId, String assigneeRoleId) throws SQLException {
        return getAssignRightsFor(ctx, assignerRoleId, assigneeRoleId, false);
    }

    @Override
    protected boolean loadData(ResultSet rs, RoleToRoleAssignRight object) throws SQLException {
        boolean retval = false;
        // The ids are only read when the base loader accepts the row. successfulUpdate runs after
        // both setters, which set _Modified.
        retval = super.loadData(rs, object);
        if (retval) {
            try {
                object.setAssignerRoleId(JdbcUtility.getString(rs, Columns.ASSIGNER_ROLE_ID));
                object.setAssigneeRoleId(JdbcUtility.getString(rs, Columns.ASSIGNEE_ROLE_ID));
                object.successfulUpdate();
                retval = true;
            } catch(SQLException ex) {
                _logger.log(Level.SEVERE, "loadData", ex);
                throw ex;
            }
            catch(RuntimeException ex) {
                _logger.log(Level.SEVERE, "loadData", ex);
                throw ex;
            }
        }
        return retval;
    } // loadData

    @Override
    protected void setupData(SqlUpdateFormatter formatter, RoleToRoleAssignRight object) {
        try {
            // The Deleted column is written from the object's flag. Any exception while filling
            // the formatter is logged here and not rethrown.
            formatter.addBooleanField("Deleted", object.isDeleted());

            formatter.addStringField(Columns.ASSIGNEE_ROLE_ID, object.getAssigneeRoleId(), false);
            formatter.addStringField(Columns.ASSIGNER_ROLE_ID, object.getAssignerRoleId(), false);
        }
        catch(Exception ex) {
            _logger.log(Level.SEVERE, "setupData", ex);
        }
    } // setupData

    @Override
    public void destroy(AppContext ctx, String id)  throws SQLException {
        // An SQL failure while destroying is logged and rethrown.
        try {
            // Destroys the row with this id in this table. An SQLException is logged and passed
            // on.
            destroy(ctx, id, TABLENAME);
        }
        catch(SQLException ex) {
            _logger.log(Level.SEVERE, "destroy", ex);
            throw ex;
        }
    } // destroy

    public boolean load(AppContext ctx, String id, RoleToRoleAssignRight assignRight) throws SQLException {
        // Loads by object id from this table into the caller's object and returns the base
        // loader's result.
        return super.load(ctx, TABLENAME, id, assignRight);
    }

    @Override
    public void update(AppContext ctx, RoleToRoleAssignRight assignRight) throws SQLException, Exception {
        super.update(ctx, TABLENAME, assignRight);
    } // end update

    @Override
    public void insert(AppContext ctx, String id, RoleToRoleAssignRight assignRight) throws SQLException, Exception, NameConflictException {
        // Looks for the same assigner/assignee pair, including deleted rows, and inspects only the
        // first match. A deleted match is revived: the match is unmarked, the caller's object is
        // cleared, and it is reloaded under the existing id instead of the one passed in. A live
        // match leaves the table unchanged, and with no match a new row is inserted under id.
        List<RoleToRoleAssignRight> assignRights = getAssignRightsFor(ctx, assignRight.getAssignerRoleId(), assignRight.getAssigneeRoleId(), true);
        if (assignRights.size() > 0) {
            if (assignRights.get(0).isDeleted()) {
                unmarkAsDeleted(ctx, assignRights.get(0).getObjectID(), TABLENAME);
                id = assignRights.get(0).getObjectID();
                assignRight.clear();
                load(ctx, id, assignRight);
            }
            // else: do nothing as right is already there
        } else {
            super.insert(ctx, TABLENAME, id, assignRight);
        }
    }

    public void markAsDeleted(AppContext ctx, String id) throws SQLException, Exception, SQLForeignKeyException {
        markAsDeleted(ctx, id, TABLENAME);
    }

    /**
     * No extra result fields and no sub-items are needed for this table.
     */
    @Override
    protected void setupResultFields(SqlSelectFormatter formatter) {
    }

    @Override
    protected void saveSubitems(AppContext ctx, RoleToRoleAssignRight object) throws SQLException, Exception {
    }

    @Override
    protected RoleToRoleAssignRight makeItem() {
        // Supplies blank instances for the base class's generic loading.
        return new RoleToRoleAssignRight();
    }
}
