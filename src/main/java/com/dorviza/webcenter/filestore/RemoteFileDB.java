/*
 * Loads and creates RemoteFile objects backed by the File_Pointer and File_Accessor tables.
 * Loading runs one joined query on the context's formatter and builds the accessor and the file
 * pointer from the same row. Creation picks an accessor, makes a new file pointer and inserts it,
 * registering a rollback hook that removes the stored content if the surrounding transaction is
 * rolled back.
 */
package com.dorviza.webcenter.filestore;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.JoinField;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RemoteFileDB {
	private static final Logger logger = LogMgr.getLogger(RemoteFileDB.class);

	RemoteFile getRemoteFileByFilePointerID(AppContext ctx, String filePointerID) throws FileDoesNotExistException {
		// Filters out rows marked deleted in either table.
		return getRemoteFileByFilePointerID(ctx, filePointerID, true);
	}

	RemoteFile getRemoteFileByFilePointerID(AppContext ctx, String filePointerID, boolean applyDeletedFlag)
			throws FileDoesNotExistException {
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		// The formatter comes from the context and may still hold an earlier query's fields, view
		// and conditions, so it is emptied first.
		formatter.clear();
		AccessorDB accessorDB = new AccessorDB();
		String accessorPrefix = "acc";
		FilePointerDB filePointerDB = new FilePointerDB();
		String filePointerPrefix = "fp";
		// The two prefixes keep accessor and pointer columns apart in the one result row, and
		// loadData must be given the same prefix used here.
		accessorDB.setupResultFieldsWithPrefix(formatter, accessorPrefix);
		filePointerDB.setupResultFieldsWithPrefix(formatter, filePointerPrefix);

		formatter.setView("File_Pointer");
		formatter.addJoin("File_Accessor", "File_Accessor",
				"File_Pointer." + FilePointerDB.Columns.ACCESSOR_ID,
				"File_Accessor.ID",
				JoinField.JOIN_INNER);

		// With the flag off, pointers and accessors marked deleted are still found.
		if (applyDeletedFlag) {
			formatter.addBooleanWhereField(false, "File_Accessor.Deleted");
			formatter.addBooleanWhereField(false, "File_Pointer.Deleted");
		}
		formatter.addIdWhereField(filePointerID, "File_Pointer.ID");

		try (Statement s = ctx.getConnection().createStatement();
				ResultSet rs = s.executeQuery(formatter.getStatement())) {
			// Only the first row is used. Because of the inner join, a pointer without a matching
			// accessor row also ends up here.
			if (!rs.next())
				throw new FileDoesNotExistException(
						"RemoteFile object corresponding to filepointerID: " + filePointerID + " was not found in the DB");
			Accessor acc = accessorDB.loadData(rs, accessorPrefix);
			FilePointer fp = filePointerDB.loadData(rs, filePointerPrefix);
			return new RemoteFile(acc, fp);
		} catch (SQLException e) {
			logger.log(Level.SEVERE, "RemoteFileDB::getRemoteFileByFilePointerID");
			throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, e);
		}
	}

	RemoteFile createRemoteFileOfType(AppContext ctx, AssetType assetType, String filename) {
		Accessor accessor = this.getAccessorFor(ctx, assetType);
		return createRemoteFileUsingAccessor(ctx, accessor, assetType, filename);
	}

	RemoteFile createRemoteFileUsingAccessor(AppContext ctx, Accessor accessor, AssetType assetType, String filename) {

		FilePointer filePointer = new FilePointerDB().createNewFilePointer(ctx, accessor, assetType, filename);
		RemoteFile remoteFile = new RemoteFile(accessor, filePointer);
		insert(ctx, remoteFile);
		return remoteFile;
	}

	Accessor getAccessorFor(AppContext ctx, AssetType type) {
		// Uses the asset type's currently active accessor, so new files go to whichever store is
		// active at creation time.
		return new AccessorDB().load(ctx, type.getActiveAccessorID());
	}

	protected RemoteFile loadRemoteFile(AppContext ctx, FilePointer pointer) {
		// Uses the accessor recorded on the pointer, not the type's active one, so a file is read
		// from the store it was written to.
		Accessor accessor = new AccessorDB().load(ctx, pointer.getAccessorID());
		return new RemoteFile(accessor, pointer);
	}

	public void insert(AppContext ctx, RemoteFile uploadedFile) {
		try {
			FilePointer filePointer = uploadedFile.getFilePointer();

			// Only pointers whose ID has the generator's format may be inserted, and the check
			// runs before any row is written.
			if (!IdGenerator.isIDFormat(filePointer.getObjectID()))
				throw new WebCenterRemoteException(FileAPIErrorTags.UNSUPPORTED_OPERATION,
						"RemoteFileDB::insert can only be used with a valid ObjectID");

			new FilePointerDB().insert(ctx, filePointer.getObjectID(), filePointer);


			// delete new data if the transaction is rollbacked
			ctx.getConnection().onTransactionRollback(() -> {
				uploadedFile.deleteDocumentData();
			});
		} catch (SQLException e) {
			logger.log(Level.SEVERE, "RemoteFileDB::insert");
			throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, e);
		} catch (Exception e) {
			logger.log(Level.SEVERE, "RemoteFileDB::insert");
			throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, e);
		}
	}
}
