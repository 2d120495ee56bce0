/*
 * Maps the documents of a secure share link to rows of Share_Secure_Link_Documents for the shared
 * object persistence base. Each row ties a share id to a doc version id and holds a download URL.
 * setupData supplies the columns on insert and update, and loadData fills an object from a row. No
 * extra result fields are added, and a document has no sub-items to save.
 */
package com.dorviza.webcenter.src.sharesecurelink;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.sharelink.ShareSecureLinkDocument;
import com.dorviza.webcenter.src.root.BaseObjectDB;
import com.dorviza.webcenter.src.root.IDestroy;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Logger;

public class ShareSecureLinkDocumentsDB extends BaseObjectDB<ShareSecureLinkDocument> implements IDestroy {
    private static final Logger logger = LogMgr.getLogger(ShareSecureLinkDocumentsDB.class);

    public static final String TABLENAME = "Share_Secure_Link_Documents";

    public static class Columns {
        public static final String SHARE_ID = "Share_Id";
        public static final String DOC_VERSION_ID = "Doc_Version_Id";
        public static final String DOWNLOAD_URL = "Download_URL";
    }

    public void insert(AppContext ctx, String Id, ShareSecureLinkDocument base) throws Exception {
        super.insert(ctx, TABLENAME, Id, base);
    }

    public void update(AppContext ctx, ShareSecureLinkDocument base) throws Exception {
        super.update(ctx, TABLENAME, base);
    }

    @Override
    protected void setupResultFields(SqlSelectFormatter formatter) {

    }

    @Override
    protected void setupData(SqlUpdateFormatter formatter, ShareSecureLinkDocument object) {
        // Share and doc version ids are written as id fields and the URL as a plain string.
        formatter.addIdField(Columns.SHARE_ID, object.getShareId());
        formatter.addIdField(Columns.DOC_VERSION_ID, object.getDocVersionId());
        formatter.addStringField(Columns.DOWNLOAD_URL, object.getDownloadURL(), false);
    }

    protected void saveSubitems(AppContext ctx, ShareSecureLinkDocument object) throws Exception {
    }

    public void destroy(AppContext ctx, String Id) throws Exception {
        destroy(ctx, Id, TABLENAME);
    }

    protected boolean loadData(ResultSet rs, ShareSecureLinkDocument base) throws SQLException {
        boolean isLoaded = super.loadData(rs, base);
        if (isLoaded) {
            // Fields are set only when the base loader reports the row as loaded; otherwise the
            // object keeps what the base left and false is returned.
            base.setShareId(JdbcUtility.getID(rs, Columns.SHARE_ID));
            base.setDocVersionId(JdbcUtility.getID(rs, Columns.DOC_VERSION_ID));
            base.setDownloadURL(JdbcUtility.getString(rs, Columns.DOWNLOAD_URL));
            base.successfulUpdate();
        }
        return isLoaded;
    }
}
