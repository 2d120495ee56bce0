package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;

public class FolderThumbnailStorageDB extends ProjectThumbnailStorageDB implements IDestroy {
    /**
    * Charger les donnés de la requête SQL result set à une objet.
    * 
    * @param rs La requête SQL result set avec une seule rangée.
    * @param doc le document à lequel les donnés sont chargées.
    * @param loadBlob true pour charger aussi le blob
    * @return true si loading était succès, false autre.
    * @exception java.lang.Exception Exception peut être lancée.
    */
    protected boolean loadData(ResultSet rs, FolderThumbnailStorage doc, boolean loadBlob) throws Exception {
        boolean retval = false;
        // Folder fields are read only when the project-level load succeeded; a false result is
        // passed on without touching Folder_ID.
        retval = super.loadData(rs, doc, loadBlob);
        if (retval) {
            try {
                doc.setFolderID(JdbcUtility.getID(rs, "Folder_ID"));
                // Marks the freshly loaded object as unmodified, so the setFolderID call above
                // does not leave it flagged as changed.
                doc.successfulUpdate();
                retval = true;
            } catch (Exception ex) {
                LogMgr.getLogger().logp(Level.SEVERE, "ProjectThumbnailStorage", "loadData", ex.getMessage());
                throw ex;
            }
        }
        return retval;
    }

    /**
     * Convenience overload that never loads the blob.
     */
    protected boolean loadData(ResultSet rs, FolderThumbnailStorage doc) throws Exception {
        boolean loadBlob = false;
        return loadData(rs, doc, loadBlob);
    }

    /**
    * Charger un tuple de la table dans un objet.
    * 
    * @param ctx le contexte unique
    * @param Id l'ID de la rangée
    * @param base objet à charger
    * @exception java.sql.SQLException liée . SQLExceptions
    * @exception java.lang.Exception If any error occurs
    * @return true if load was successful
    */
    public boolean load(AppContext ctx, String Id, BaseObject base) throws SQLException, Exception {
        // All reads and writes of this class go to the proj_folder_thumbnail_storage table, which
        // the project thumbnail parent also handles.
        return super.load(ctx, "proj_folder_thumbnail_storage", Id, base);
    }

    public boolean isFolderThumbnailExist(AppContext ctx, String folderID, boolean applyDeletedFlag)
            throws SQLException, Exception {
        String statementString = "";
        ResultSet rs = null;
        Statement s = null;
        boolean res = false;
        try {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView("proj_folder_thumbnail_storage");
            formatter.addResultField("ID", (short) 9);

            // A row counts as present only when its first column (ID) reads above zero; an empty
            // result or a zero ID gives false.
            formatter.addIdWhereField(folderID, "Folder_ID", (short) 1);
            formatter.addBooleanWhereField(false, "isProject");
            if (applyDeletedFlag) formatter.addBooleanWhereField(false, "Deleted");
            statementString = formatter.getStatement();
            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);
            // Only the first matching row is read; further rows with the same folder are ignored.
            if (rs.next()) {
                if (JdbcUtility.getInt(rs, 1) > 0) res = true;
            }
        } catch (SQLException ex) {
            LogMgr.getLogger().logp(Level.SEVERE, "FolderThumbnailStorageDB", "isFolderThumbnailExist", statementString,
                    ex);
            throw ex;
        } catch (Exception ex) {
            LogMgr.getLogger().logp(Level.SEVERE, "FolderThumbnailStorageDB", "isFolderThumbnailExist",
                    statementString, ex);
            throw ex;
        } finally {
            // Closing errors are swallowed so they never hide the query result or the exception
            // already thrown.
            try {
                if (rs != null) rs.close();
                if (s != null) s.close();
            } catch (SQLException ex) {
            }
        }
        return res;
    }

    /**
     * Returns null when no row matches both project and folder; the blob is never loaded here, so
     * callers needing the image must fetch it separately.
     */
    public FolderThumbnailStorage loadFolderThumbnail(AppContext ctx, String projectID, String folderID,
            boolean applyDeletedFlag) throws SQLException, Exception {
        String statementString = "";
        ResultSet rs = null;
        Statement s = null;
        boolean res = false;
        FolderThumbnailStorage returnObj = null;
        try {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView("proj_folder_thumbnail_storage");
            // Result fields must include Folder_ID, added by setupResultFields, or loadData fails
            // reading it.
            setupResultFields(formatter);

            formatter.addIdWhereField(projectID, "Project_ID", (short) 1);
            formatter.addIdWhereField(folderID, "Folder_ID", (short) 1);
            formatter.addBooleanWhereField(false, "isProject");
            // With applyDeletedFlag false, soft-deleted rows can be returned too.
            if (applyDeletedFlag) formatter.addBooleanWhereField(false, "Deleted");

            statementString = formatter.getStatement();
            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);
            boolean loadBlob = false;
            if (rs.next()) {
                returnObj = new FolderThumbnailStorage();
                loadData(rs, returnObj, loadBlob);
            }
        } catch (SQLException ex) {
            LogMgr.getLogger().logp(Level.SEVERE, "FolderThumbnailStorageDB", "loadFolderThumbnail", statementString,
                    ex);
            throw ex;
        } catch (Exception ex) {
            LogMgr.getLogger().logp(Level.SEVERE, "FolderThumbnailStorageDB", "loadFolderThumbnail", statementString,
                    ex);
            throw ex;
        } finally {
            try {
                if (rs != null) rs.close();
                if (s != null) s.close();
            } catch (SQLException ex) {
            }
        }
        return returnObj;
    }

    /**
    * Insère un tuple dans la table.
    * 
    * @param ctx l'objet contexte
    * @param Id la primary key
    * @param base le record that contient les donnés insérées
    * @exception java.lang.Exception If an error occurs
    */
    public void insert(AppContext ctx, String Id, BaseObject base) throws SQLException, Exception {
        super.insert(ctx, "proj_folder_thumbnail_storage", Id, base);
    }

    /**
     * Inserts the row first and only then writes the image, since the blob update targets an
     * existing row by Id; if the image write fails the row stays inserted without a blob.
     */
    public void insertImage(AppContext ctx, String Id, FolderThumbnailStorage base, File imageFile) throws SQLException,
            Exception {
        super.insert(ctx, "proj_folder_thumbnail_storage", Id, base);
        updateImage(ctx, "proj_folder_thumbnail_storage", "File_Blob", Id, imageFile);
    }

    /**
    * Update a tuple in the table.
    * 
    * @param ctx the context object
    * @param base the record that contains the updated data
    * @exception java.lang.Exception If an error occurs
    */
    public void update(AppContext ctx, BaseObject base) throws SQLException, Exception {
        super.update(ctx, "proj_folder_thumbnail_storage", base);
    }

    /**
    * Setup les résult fields du select.
    * 
    * @param formatter le SQL select statement formatter
    */
    protected void setupResultFields(SqlSelectFormatter formatter) {
        // Parent fields come first, then Folder_ID, matching what loadData reads.
        super.setupResultFields(formatter);
        formatter.addResultField("Folder_ID");
    }

    /**
    * Setup les donnés à écrire.
    * 
    * @param formatter le SQL update statement formatter
    * @param object le record avec les donnés
    */
    protected void setupData(SqlUpdateFormatter formatter, BaseObject object) {
        // Any failure, including a cast error when object is not a FolderThumbnailStorage, is only
        // logged, leaving the formatter with whatever fields were added before it.
        try {
            formatter.addIdField("Project_ID", ((FolderThumbnailStorage) object).getProjectID());
            formatter.addIdField("Folder_ID", ((FolderThumbnailStorage) object).getFolderID());
            // Always written as false so updates cannot turn a folder row into a project row.
            formatter.addBooleanField("isProject", false);
            formatter.addStringField("Thumbnail_Url", ((FolderThumbnailStorage) object).getThumbnailUrl(), true);
            formatter.addBooleanField("Deleted", object.isDeleted());
        } catch (Exception ex) {
            LogMgr.getLogger().logp(Level.SEVERE, "FolderThumbnailStorageDB", "setupData", ex.getMessage());
        }
    }

    /**
    * Aucun sous-élément à sauvegarder.
    * 
    * @param ctx the context object
    * @param object le record avec les donnés
    * @exception java.sql.SQLException liée . SQLExceptions
    * @exception java.lang.Exception If an error occurs
    */
    protected void saveSubitems(AppContext ctx, BaseObject object) throws SQLException, Exception {
    }

    /**
    * Détruire un tuple dans la table; une SQLException est seulement journalisée.
    * 
    * @param ctx the context objet
    * @param Id la clef primaire
    * @exception java.sql.SQLException liée . SQLExceptions
    * @exception java.lang.Exception peut être lancée
    */
    public void destroy(AppContext ctx, String Id) throws SQLException, Exception {
        // A SQLException is logged and not rethrown, so callers cannot tell a failed delete from a
        // successful one; other exceptions still propagate.
        try {
            try {
                destroy(ctx, Id, "proj_folder_thumbnail_storage");
            } catch (SQLException x) {
                LogMgr.getLogger().logp(Level.SEVERE, "FolderThumbnailStorageDB", "destroy", x.getMessage());
            }
        } finally {
        }
    }
}
