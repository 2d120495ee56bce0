/*
 * Reads and writes download format permissions for groups. setGroupPermission looks up the group's
 * row for a format, including a deleted one. It revives and updates that row, or inserts a new one
 * under a freshly generated ID. loadGroupPermissionByDocType queries a joined view and builds one
 * view object per format from the permission, group and format columns of the same row.
 * loadEffectiveGroupPermission merges those results with the enabled formats of a document type.
 * It fills gaps with unsaved permissions and forces grants for admin groups.
 */
package com.dorviza.webcenter.downloadformats;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.downloadformats.view.DownloadGroupPermissionView;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.Group;
import com.dorviza.webcenter.src.root.GroupDB;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Level;

/**
 * DownloadGroupPermission Manager Database Class: sets and loads the download format permissions of groups.
 */
public class DownloadGroupPermissionMgrDB extends DownloadGroupPermissionDB
{
    /**
     * Public method to set group permission
     */
    public void setGroupPermission(AppContext ctx, String groupId, String downloadId, boolean granted) throws Exception{

        // Passes false so the lookup may return a deleted row, which the branch below revives
        // instead of inserting a second row for the same group and format.
        DownloadGroupPermission groupPerm = findGroupPermission(ctx, groupId, downloadId, false); 
        if(groupPerm != null){
            groupPerm.setGranted(granted);
            if(groupPerm.isDeleted()){
                groupPerm.setDeleted(false);
            }
            update(ctx, groupPerm);
        }else{
            // A new ID is drawn only when no row exists at all, so reviving a deleted permission
            // keeps its original ID.
            String id = ctx.getIdGenerator().getNextDownloadGroupPermissionID(ctx.getSiteID());
            groupPerm = new DownloadGroupPermission();
            groupPerm.setDownloadID(downloadId);
            groupPerm.setGranted(granted);
            groupPerm.setGroupID(groupId);
            insert(ctx, id, groupPerm);
        }
    }

    /**
     * Public method to load group permission by document type.
     * @param groupId group Id
     * @param docTypeId document type id
     * @return hashtable with group permissions by document type, keyed by format id
     */
    public Hashtable<String, DownloadGroupPermissionView> loadGroupPermissionByDocType(AppContext ctx, String groupId, String docTypeId)
                throws SQLException, Exception
    {
        // Declared outside the try so both catch blocks can log the SQL that failed; it stays
        // empty if the failure happens before getStatement.
        String statementString = "";
        ResultSet rs = null;
        Statement s = null;
        GroupDB groupDB = new GroupDB();
        DownloadFormatDB formatDB = new DownloadFormatDB();
        Hashtable<String, DownloadGroupPermissionView> resTable = new Hashtable<String, DownloadGroupPermissionView>();
        try {

            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            // The formatter comes from the shared context, so conditions left over from an earlier
            // query must be cleared first.
            formatter.clear();
            formatter.setView ("Group_Download_PermissionsQ");
            
            formatter.addStringWhereField(groupId, "DGPR_Group_Id", (short) 1,(short) -1);
            
            // Without a document type, the query returns the group's permissions for formats of
            // every document type.
            if ( StringUtils .checkForValue (docTypeId)){
                formatter.addStringWhereField(docTypeId, "DF_Doc_Type_Id", (short) 1,(short) -1);
            }
            
            // Only enabled, non-deleted formats with non-deleted permission and group rows count,
            // so soft-deleted grants never appear here.
            formatter.addBooleanWhereField (true, "DF_Enabled");
            formatter.addBooleanWhereField (false, "DF_Deleted");
            formatter.addBooleanWhereField (false, "DGPR_Deleted");
            formatter.addBooleanWhereField (false, "G_Deleted");

            statementString = formatter.getStatement ();
            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);
            
            while(rs.next())
            {
                DownloadGroupPermission groupPerm = new DownloadGroupPermission();
                Group group = new Group();
                DownloadFormat format = new DownloadFormat();
                
                // Each view row carries the permission, group and format columns together, so
                // three loaders read the same row.
                loadDataFromView(rs, _jdbcUtil, groupPerm);
                groupDB.loadDataFromView(rs, group);
                formatDB.loadDataFromView(rs, format);
                formatDB.addPresetData (ctx, format);
                
                groupPerm.successfulUpdate();
                format.successfulUpdate();
                
                DownloadGroupPermissionView groupPermView = new DownloadGroupPermissionView();
                groupPermView.setFormat(format);
                groupPermView.setGroup(group);
                groupPermView.setGroupPerm(groupPerm);
                // Keyed by format ID; if two rows share a format ID, the later row replaces the
                // earlier one.
                resTable.put(format.getObjectID(), groupPermView);
            }
        }
        catch(SQLException ex)
        {
            LogMgr.getLogger().logp(Level.SEVERE, DownloadGroupPermissionDB.class.getSimpleName(), "loadGroupPermissionByDocType", statementString, ex);
            throw ex;
        } catch (Exception ex) {
            LogMgr.getLogger().logp(Level.SEVERE, DownloadGroupPermissionDB.class.getSimpleName(), "loadGroupPermissionByDocType", statementString, ex);
            throw ex;
        } finally {
            // Close failures are swallowed so they neither hide the original exception nor discard
            // a loaded result.
            try {
                if (rs != null)
                    rs.close();
                if (s != null)
                    s.close();
            } catch (SQLException ex2) {
            }
        }

        return resTable;
    }

    /**
     * Public method that loads the effective group permissions for all enabled formats of the document type.
     * <p>
     * Formats without a stored permission get a new one, granted only for admin groups.
     */
    public void loadEffectiveGroupPermission(AppContext ctx, String groupId, String docTypeId, Vector<DownloadGroupPermissionView> list) throws Exception{

        // The group is loaded once and shared by every view object built below.
        GroupDB groupDB = new GroupDB();
        Group group = new Group();
        groupDB.load(ctx, groupId, group);
        boolean isAdmin = groupDB.isAdmin(ctx, groupId);
        
        DownloadFormatMgrDB formatMgrDB = new DownloadFormatMgrDB();
        Vector<DownloadFormat> formatList = new Vector<DownloadFormat>();
        // Only enabled formats of the document type drive the output, so stored permissions for
        // formats missing from this list are dropped.
        formatMgrDB.loadEnabledFormatsByDocType(ctx, docTypeId, formatList, null);
        // The table is raw here, which is why the lookup below needs a cast.
        Hashtable groupPermTable = loadGroupPermissionByDocType(ctx, groupId, docTypeId);
        if ((formatList != null) && (formatList.size()>0))
        {
            for (int i=0;i< formatList.size();i++)        
            {            
                DownloadFormat format = formatList.elementAt(i);
                String downloadId = format.getObjectID();
                // A format with no stored permission gets an unsaved one granted exactly when the
                // group is admin. For example, an admin group yields granted=true and any other
                // group yields false.
                if (!groupPermTable.containsKey(downloadId)){
                    DownloadGroupPermission groupPerm = new DownloadGroupPermission();
                    groupPerm.setDownloadID(downloadId);
                    groupPerm.setGranted(isAdmin);
                    groupPerm.setGroupID(groupId);
                    
                    DownloadGroupPermissionView groupPermView = new DownloadGroupPermissionView();
                    groupPermView.setFormat(format);
                    groupPermView.setGroupPerm(groupPerm);
                    groupPermView.setGroup(group);
                    
                    // The list is appended to, not cleared, and keeps the order of formatList.
                    list.addElement(groupPermView);
                }else{
                    DownloadGroupPermissionView groupPermView = (DownloadGroupPermissionView)groupPermTable.get(downloadId);
                    // Admin groups always show as granted. This changes only the loaded object and
                    // is not saved.
                    if (isAdmin){
                        groupPermView.getGroupPerm().setGranted(true);
                    }
                    list.addElement(groupPermView);
                }
            }    
        }
    }
}
