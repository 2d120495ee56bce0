/*
 * Persists secure share links in the Share_Secure_Link table on top of the shared object
 * persistence base. setupData maps a link to columns for writes, and loadData maps a row back into
 * a link. saveSubitems stores the link's documents through the document manager, tagging each one
 * with the link's object id. getSharedLink reads a link that is not deleted and passes a timestamp
 * condition on its link expiration against the current time, optionally with its documents.
 * destroy removes a row and markAsDeleted soft-deletes it.
 */
package com.dorviza.webcenter.src.sharesecurelink;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.sharelink.ShareSecureLink;
import com.dorviza.webcenter.sharelink.ShareSecureLinkDocument;
import com.dorviza.webcenter.src.root.BaseObjectDB;
import com.dorviza.webcenter.src.root.IDestroy;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.List;
import java.util.logging.Logger;

public class ShareSecureLinkDB extends BaseObjectDB<ShareSecureLink> implements IDestroy{
	private static final Logger logger = LogMgr.getLogger(ShareSecureLinkDB.class);
	
	public static final String TABLENAME = "Share_Secure_Link";

    private static final String SHARE_ID_URL_PARAM = "n";

	public static class Columns {
		public static final String CREATED_BY = "Created_By";
		public static final String EMAIL = "Email";
		public static final String LINK_EXPIRATION = "Link_Expiration";
		public static final String VERIFICATION_CODE = "Verification_Code";
		public static final String CODE_EXPIRATION = "Code_Expiration";
	}
	
    public void insert(AppContext ctx, String Id, ShareSecureLink base) throws Exception{
    	super.insert(ctx,TABLENAME,Id,base);                    	
    }
    
    public void update(AppContext ctx, ShareSecureLink base) throws Exception{
    	super.update(ctx,TABLENAME,base);
    }

	@Override
	protected void setupResultFields(SqlSelectFormatter formatter) {
	}

	@Override
	protected void setupData(SqlUpdateFormatter formatter, ShareSecureLink object) {

		// A code expiration of zero or less is written as SQL NULL. The link expiration is always
		// written, so a zero value becomes the epoch rather than NULL.
		Timestamp codeExpiration = null;
		if(object.getCodeExpiration() > 0){
			codeExpiration = new Timestamp(object.getCodeExpiration() );
		}
		
		formatter.addStringField( Columns.CREATED_BY, object.getCreatedBy(), false );
		formatter.addStringField( Columns.EMAIL, object.getEmail(), false );
		formatter.addTimestampField( Columns.LINK_EXPIRATION, new Timestamp(object.getLinkExpiration() ) );
		formatter.addStringField( Columns.VERIFICATION_CODE, object.getVerificationCode(), false );
		formatter.addTimestampField( Columns.CODE_EXPIRATION, codeExpiration );
        // Every write through this mapping sets Deleted to false.
        formatter.addBooleanField("Deleted", false);
    }
	
	protected void saveSubitems( AppContext ctx, ShareSecureLink object ) throws Exception {
		if (object.getShareSecureLinkDocuments() != null) {
			for ( ShareSecureLinkDocument entry: object.getShareSecureLinkDocuments() ) {
				// A fresh document object is built instead of saving the entry, so the share id
				// comes from the link and only the doc version and URL come from the entry. The
				// URL gains the share id as parameter n: for share X, a URL ending in ?doc=5
				// becomes ?doc=5&n=X.
				ShareSecureLinkDocument shareSecureLinkDocument = new ShareSecureLinkDocument();
				shareSecureLinkDocument.setShareId(object.getObjectID());
				shareSecureLinkDocument.setDocVersionId(entry.getDocVersionId());
				shareSecureLinkDocument.setDownloadURL(entry.getDownloadURL()+"&n=" + shareSecureLinkDocument.getShareId());
				new ShareSecureLinkDocumentsMgrDB().saveShareLinkDocument(ctx, shareSecureLinkDocument);
			}
		}
	}
	
	public void destroy(AppContext ctx, String Id) throws Exception{
		destroy(ctx,Id,TABLENAME);
    }
	
	protected boolean loadData(ResultSet rs, ShareSecureLink base) throws SQLException {
		boolean isLoaded = super.loadData(rs, base); 
		if (isLoaded) {
			base.setShareId(JdbcUtility.getString(rs, "ID"));
			base.setCreatedBy(JdbcUtility.getString(rs, Columns.CREATED_BY));
			base.setEmail(JdbcUtility.getID(rs, Columns.EMAIL));
			// Link_Expiration must be non-null in the row, since getTime on a null timestamp
			// throws NullPointerException.
			base.setLinkExpiration(rs.getTimestamp(Columns.LINK_EXPIRATION ).getTime());
			base.setVerificationCode(rs.getString(Columns.VERIFICATION_CODE));
			// A NULL code expiration leaves the object's current value untouched, matching
			// setupData writing NULL for values of zero or less.
			if (rs.getTimestamp(Columns.CODE_EXPIRATION) != null) {
				base.setCodeExpiration(rs.getTimestamp(Columns.CODE_EXPIRATION).getTime());
			}
			base.successfulUpdate();
		}
		return isLoaded;
	}
	
	/***Retrieving a non-deleted ShareSecureLink and, if requested, its corresponding ShareSecureLinkDocuments
	 * @param ctx
	 * @param shareId
	 * @param shouldAddDocVersionData
	 * @throws WebCenterRemoteException
	 * @throws SQLException 
	 */
	public ShareSecureLink getSharedLink(AppContext ctx, String shareId, boolean shouldAddDocVersionData) throws WebCenterRemoteException, SQLException {
		// The current time is taken once, so the expiry condition uses a single instant.
		Timestamp currentSystemTimestamp = new Timestamp(System.currentTimeMillis());
				
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView(TABLENAME);
		formatter.addIdWhereField(shareId, "ID");
		// Deleted rows and rows failing the expiry condition are filtered out in SQL, so a stale
		// or removed link yields no rows.
		formatter.addNotDeletedWhereField();
        formatter.addTimestampWhereField(currentSystemTimestamp, Columns.LINK_EXPIRATION, (short) 3);

        String query = formatter.getStatement();
		// Returned even when no row matches, so callers get an empty link object rather than null.
		ShareSecureLink data = new ShareSecureLink();

		try {
			try ( Statement s = ctx.getConnection().createStatement();
			ResultSet rs = s.executeQuery(query);){
				// If several rows share the id, each one is loaded into the same object and the
				// last one wins; documents are fetched by share id for each row.
				while (rs.next()) {
					loadData(rs, data);
					if (shouldAddDocVersionData) {
						List<ShareSecureLinkDocument> docVersionData = new ShareSecureLinkDocumentsMgrDB().getSharedLinkDocVersionData(ctx, shareId);
						data.setShareSecureLinkDocuments(docVersionData);
					}
					data.successfulUpdate();
				}
			}
		} catch (SQLException e) {
			// The SQL error is replaced by a new SQLException whose message is the unknown-SQL
			// error tag.
			throw new SQLException(String.valueOf(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG));

		} catch (Exception e) {
			// Any other exception is wrapped in a RuntimeException. This includes the
			// WebCenterRemoteException that document loading throws, which is unchecked because
			// that method throws it without declaring it.
			throw new RuntimeException(e);
		}
		return data;
	}
	
	public void markAsDeleted(AppContext ctx, String shareId) throws SQLException, Exception {
		markAsDeleted(ctx, shareId, TABLENAME);
	}
}
