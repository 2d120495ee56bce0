/*
 * Maps rows of the Submitted_Approval_Identity table to and from
 * PageListUserApprovalPagesAndGroups objects, passing the table name to BaseObjectDB for load,
 * update and insert. After the base class reads a row, loadData copies the identity columns into
 * the object. When saving, setupData fills the update formatter and writes an optional ID column
 * only when its value passes IdGenerator.isIDFormat. existsApprovalIdentityRecord uses the select
 * formatter held by the AppContext to test whether a row with the same identity already exists.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.exceptions.NameConflictException;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PageListUserApprovalPagesAndGroupsDB extends BaseObjectDB<PageListUserApprovalPagesAndGroups>
{
    private static final Logger _logger = LogMgr.getLogger(PageListUserApprovalPagesAndGroupsDB.class);

    public static final String TABLENAME = "Submitted_Approval_Identity";

    public class Columns
    {
        public static final String APPSTATUSREF = "Submitted_Approval_Status_ID";
        public static final String USERID = "User_ID";
        public static final String DELEGATEID = "Delegate_Id";
        public static final String VERSIONPAGEINDEX = "Version_Page_Index";
        public static final String GROUPID = "Group_ID";
        public static final String APPROVERID = "Approver_ID";
        public static final String APPROVERGROUPID = "Approver_Group_ID";
        public static final String SIGNEDAPPROVAL = "Signed_Approval";
        public static final String FORWARDEDAPPROVERID = "Forwarded_Approver_ID";
    }

    @Override
    protected boolean loadData(ResultSet rs, PageListUserApprovalPagesAndGroups object) throws SQLException
    {
        boolean retval = false;

        // The base class runs first, and the columns below are read only when it reports success;
        // otherwise false is returned and the object is left as the base call left it.
        retval = super.loadData(rs, object);

        PageListUserApprovalPagesAndGroups pageListUserAndGroup = object;

        if (retval)
        {
            try
            {
                
                pageListUserAndGroup.setVersionPageIndex(JdbcUtility.getInt(rs, Columns.VERSIONPAGEINDEX));
                pageListUserAndGroup.setGroupID(JdbcUtility.getString(rs, Columns.GROUPID));
                // Approver ID and approver group ID are handed over in one call, so the object
                // receives both values together.
                pageListUserAndGroup.setApproverID(JdbcUtility.getString(rs, Columns.APPROVERID), JdbcUtility.getString(rs, Columns.APPROVERGROUPID));
                pageListUserAndGroup.setUserID(JdbcUtility.getString(rs, Columns.USERID));
                pageListUserAndGroup.setDelegateID(JdbcUtility.getID(rs, Columns.DELEGATEID));
                pageListUserAndGroup.setApprovalRowID(JdbcUtility.getString(rs, Columns.APPSTATUSREF));
                pageListUserAndGroup.setForwardedApprovalID(JdbcUtility.getID(rs, Columns.FORWARDEDAPPROVERID));
                pageListUserAndGroup.setSignedApproval(JdbcUtility.getBoolean(rs, Columns.SIGNEDAPPROVAL));
                
                // The loaded flag is set only after every column has been read, so a failure
                // partway through leaves the object unmarked.
                pageListUserAndGroup.setLoaded(true);

                retval = true;
            }
            catch (SQLException ex)
            {
                _logger.log(Level.SEVERE, "PageListUserApprovalDBDB:loadData", ex);

                // Transparently rethrow exception
                throw ex;
            }
            catch (RuntimeException ex)
            {
                _logger.log(Level.SEVERE, "PageListUserApprovalDBDB:loadData", ex);

                // Transparently rethrow exception
                throw ex;
            }
        }

        return retval;
    }

    public boolean load(AppContext ctx, String Id, PageListUserApprovalPagesAndGroups base) throws SQLException, Exception
    {
        // Each persistence entry point only adds TABLENAME, so this class and BaseObjectDB must
        // agree on the column names in Columns.
        return super.load(ctx, TABLENAME, Id, base);
    }

    @Override
    public void update(AppContext ctx, PageListUserApprovalPagesAndGroups base) throws SQLException, Exception
    {
        super.update(ctx, TABLENAME, base);
    }

    @Override
    public void insert(AppContext ctx, String Id, PageListUserApprovalPagesAndGroups base) throws SQLException, Exception, NameConflictException
    {
        super.insert(ctx, TABLENAME, Id, base);
    }

	/**
	 * This will check for the existence of a record with same combination for approval identity.
	 */
	public boolean existsApprovalIdentityRecord(AppContext ctx, PageListUserApprovalPagesAndGroups pageListUserApprovalPagesAndGroups) throws SQLException {
        boolean retval = false;
        
        // The select formatter belongs to the context and may hold state from an earlier
        // statement, so it is cleared before this query is built.
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        formatter.setView(TABLENAME);
        
        // Status row and user ID are always matched as given. The four optional ID columns below
        // are always passed to the formatter, with flag 1 and the value when it is in ID format,
        // or with null and flag 15 when it is not. Delegate ID and signed approval play no part in
        // the match.
        formatter.addIdWhereField(pageListUserApprovalPagesAndGroups.getApprovalStatusRowID(), Columns.APPSTATUSREF, (short) 1);
        formatter.addIdWhereField(pageListUserApprovalPagesAndGroups.getUserID(), Columns.USERID, (short) 1);
        if(IdGenerator.isIDFormat(pageListUserApprovalPagesAndGroups.getGroupID())){
            formatter.addIdWhereField(pageListUserApprovalPagesAndGroups.getGroupID(), Columns.GROUPID, (short) 1);	
        } else {
            formatter.addIdWhereField(null, Columns.GROUPID, (short) 15);	
        }
        if(IdGenerator.isIDFormat(pageListUserApprovalPagesAndGroups.getApproverID())){
            formatter.addIdWhereField(pageListUserApprovalPagesAndGroups.getApproverID(), Columns.APPROVERID, (short) 1);
        } else {
            formatter.addIdWhereField(null, Columns.APPROVERID, (short) 15);
        }
        if(IdGenerator.isIDFormat(pageListUserApprovalPagesAndGroups.getApproverGroupId())){
            formatter.addIdWhereField(pageListUserApprovalPagesAndGroups.getApproverGroupId(), Columns.APPROVERGROUPID, (short) 1);
        } else {
            formatter.addIdWhereField(null, Columns.APPROVERGROUPID, (short) 15);
        }
        if(IdGenerator.isIDFormat(pageListUserApprovalPagesAndGroups.getForwardedApprovalID())){
            formatter.addIdWhereField(pageListUserApprovalPagesAndGroups.getForwardedApprovalID(), Columns.FORWARDEDAPPROVERID, (short) 1);
        } else {
            formatter.addIdWhereField(null, Columns.FORWARDEDAPPROVERID, (short) 15);
        }
        // Version page index is part of the identity, so the same user and IDs on another page
        // index do not count as a duplicate.
        formatter.addIntWhereField(pageListUserApprovalPagesAndGroups.getVersionPageIndex(), Columns.VERSIONPAGEINDEX, (short) 1, (short) -1);
        
        String statementString = formatter.getStatement();

        // Try-with-resources closes both the statement and the result set, including when the
        // query throws.
        try (Statement s = ctx.getConnection().createStatement(); ResultSet rs = s.executeQuery(statementString);)
        {
            // A single matching row is enough, so later rows are never read.
            if (rs.next())
            {
            	retval = true;
            }
        } catch (SQLException ex)
        {
            // The generated SQL text is logged with the failure before it is rethrown to the
            // caller.
            _logger.log(Level.SEVERE, statementString, ex);
            throw ex;
        }
        
        return retval;
	}

    /**
     * Adds nothing to the select; loadData reads its columns by name.
     */
    @Override
    protected void setupResultFields(SqlSelectFormatter formatter)
    {
    }

    @Override
    protected void setupData(SqlUpdateFormatter formatter, PageListUserApprovalPagesAndGroups pageListUserAndGroups)
    {
       // Index, status row and user ID are always written. The ID columns that follow are added
       // only when their value is in ID format, so a value that fails the check is not written by
       // this update at all.
       formatter.addIntField(Columns.VERSIONPAGEINDEX, pageListUserAndGroups.getVersionPageIndex());
       formatter.addStringField(Columns.APPSTATUSREF, pageListUserAndGroups.getApprovalStatusRowID(), false);
       String group_ID = pageListUserAndGroups.getGroupID();
       if (IdGenerator.isIDFormat(group_ID))
       {
          formatter.addIdField(Columns.GROUPID, pageListUserAndGroups.getGroupID());
       }
       
      
       if (IdGenerator.isIDFormat(pageListUserAndGroups.getApproverID()))
       {
          formatter.addIdField(Columns.APPROVERID, pageListUserAndGroups.getApproverID());
       }
       
       if (IdGenerator.isIDFormat(pageListUserAndGroups.getApproverGroupId()))
       {
          formatter.addIdField(Columns.APPROVERGROUPID, pageListUserAndGroups.getApproverGroupId());
       }
       if (IdGenerator.isIDFormat(pageListUserAndGroups.getForwardedApprovalID()))
       {
          formatter.addIdField(Columns.FORWARDEDAPPROVERID, pageListUserAndGroups.getForwardedApprovalID());
       }
       String delegate_ID = pageListUserAndGroups.getDelegateID();
       if (IdGenerator.isIDFormat(delegate_ID))
       {
          formatter.addIdField(Columns.DELEGATEID, delegate_ID);
       }
       formatter.addBooleanField(Columns.SIGNEDAPPROVAL, pageListUserAndGroups.getSignedApproval());
       formatter.addStringField(Columns.USERID, pageListUserAndGroups.getUserID(), false);
       // The Deleted column is named here as a literal because it has no entry in Columns.
       formatter.addBooleanField("Deleted", pageListUserAndGroups.isDeleted());

    }

    /**
     * There are no child records to save for this type.
     */
    @Override
    protected void saveSubitems(AppContext ctx, PageListUserApprovalPagesAndGroups object) throws SQLException, Exception
    {
    }
}
