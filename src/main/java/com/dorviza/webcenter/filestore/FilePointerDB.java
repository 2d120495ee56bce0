/*
 * Reads and writes FilePointer rows in the File_Pointer table, reusing IPointerDB for the shared
 * insert, update and load flow and supplying the table name, the column values to write and the
 * column mapping to read. Selects that join pointers into other queries alias each column with a
 * prefix, and loadData(ResultSet, String) must be given the same prefix to find them. The
 * remaining methods are standalone queries: finding pointers that no listed table references,
 * lookup by location and accessor, renaming, hash and size updates, and document details per
 * pointer. Most of them take a SQL formatter from the AppContext and clear it before use.
 */
package com.dorviza.webcenter.filestore;

import com.dorviza.util.CollectionUtils;
import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.JoinField;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;
import com.google.common.base.Joiner;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

public class FilePointerDB extends IPointerDB<FilePointer>
{
	/**
	 * Names one column (fkColumn) in another table that stores a File_Pointer ID, plus a column of
	 * that table (idColumn) whose value is NULL after a left join when no row of the table matches
	 * a given pointer.
	 */
	private static class ReferencingTable
	{
		final String tablename;
		final String fkColumn;
		final String idColumn;

		public ReferencingTable(String tablename, String fkColumn,
				String idColumn)
		{
			this.tablename = tablename;
			this.fkColumn = fkColumn;
			this.idColumn = idColumn;
		}
	}

	/**
	 * One entry per column that can reference a pointer; Doc_Version and Project_WCTasks_WFData
	 * appear twice because each has two pointer columns. A pointer referenced only from a column
	 * not listed here gets no 0 row in findAllDanglingFilePointers, so a new referencing column
	 * needs an entry.
	 */
	private static ReferencingTable[] REFERENCING_TABLES =
	{ new ReferencingTable("Doc_Version", "Doc_Data_FP_ID", "ID"),
			new ReferencingTable("Doc_Version", "ROMD_Data_FP_ID", "ID"),
			new ReferencingTable("Documents", "Thumbnail_FP_ID", "ID"),
			new ReferencingTable("Perspectives", "FP_ID", "ID"),
			new ReferencingTable("Project_Folder", "Thumbnail_FP_ID", "ID"),
			new ReferencingTable("Projects", "Thumbnail_FP_ID", "ID"),
			new ReferencingTable("Avatar", "FP_ID", "ID"),
			new ReferencingTable("Icon", "FP_ID", "ID"),
			new ReferencingTable("Project_WCTasks_WFData", "Workflow_FP_ID", "ID"),
			new ReferencingTable("Project_WCTasks_WFData", "Report_FP_ID", "ID"),
			new ReferencingTable("Doc_Version_Cloud_Content_Stream", "File_Pointer_ID", "Content_ID") };

	private static final Logger logger = LogMgr
			.getLogger(FilePointerDB.class);

	public static final String TABLENAME = "File_Pointer";

	static class Columns
	{
		public static String LOCATION = "LOCATION_REF";
		public static String ACCESSOR_ID = "ACCESSOR_ID";
		public static String NAME = "NAME";
		public static String ASSET_TYPE = "ASSET_TYPE";
		public static String FILE_HASH = "FILE_HASH";
		public static String FILE_SIZE = "FILE_SIZE";
	}

	protected String tableName()
	{
		return TABLENAME;
	}

	public void insert(AppContext ctx, String Id, FilePointer base)
			throws SQLException, Exception
	{
		super.insert(ctx, tableName(), Id, base);
	}

	public void update(AppContext ctx, FilePointer base)
			throws SQLException, Exception
	{
		super.update(ctx, tableName(), base);
	}

	/**
	 * Adds each pointer column as TABLENAME.column aliased with the prefix, e.g. prefix "fp_"
	 * gives File_Pointer.NAME as fp_NAME; a prefix that fails StringUtils.checkForValue means no
	 * prefix. loadData(ResultSet, String) reads these aliases, so callers must pass the same
	 * prefix to both.
	 */
	void setupResultFieldsWithPrefix(SqlSelectFormatter formatter,
			final String prefix)
	{
		final String normalizedPrefix = StringUtils.checkForValue(prefix) ? prefix : "";
		formatter.addResultField(TABLENAME + ".ID", normalizedPrefix + "ID");
		formatter.addResultField(TABLENAME + ".Deleted",
				normalizedPrefix + "Deleted");
		formatter.addResultField(TABLENAME + ".last_modified",
				normalizedPrefix + "last_modified");
		formatter.addResultField(TABLENAME + "." + Columns.LOCATION,
				normalizedPrefix + Columns.LOCATION);
		formatter.addResultField(TABLENAME + "." + Columns.ACCESSOR_ID,
				normalizedPrefix + Columns.ACCESSOR_ID);
		formatter.addResultField(TABLENAME + "." + Columns.NAME,
				normalizedPrefix + Columns.NAME);
		formatter.addResultField(TABLENAME + "." + Columns.ASSET_TYPE,
				normalizedPrefix + Columns.ASSET_TYPE);
		formatter.addResultField(TABLENAME + "." + Columns.FILE_HASH,
				normalizedPrefix + Columns.FILE_HASH);
		formatter.addResultField(TABLENAME + "." + Columns.FILE_SIZE,
				normalizedPrefix + Columns.FILE_SIZE);
	}

	protected void setupResultFields(SqlSelectFormatter formatter)
	{

	}

	/**
	 * Column values for insert and update: every write sets Deleted to false and stores the asset
	 * type as its numeric code, so the pointer needs an asset type; the size goes through a double
	 * field, so an unknown size is stored as -1.
	 */
	protected void setupData(SqlUpdateFormatter formatter, FilePointer pointer)
	{
		formatter.addBooleanField("Deleted", false);
		formatter.addStringField(Columns.LOCATION, pointer.getLocation(), false);
		formatter.addIdField(Columns.ACCESSOR_ID, pointer.getAccessorID());
		formatter.addStringField(Columns.NAME, pointer.getName(), false);
		formatter.addIntField(Columns.ASSET_TYPE, pointer.getAssetType()
				.getTypeCode());
		formatter.addStringField(Columns.FILE_HASH, pointer.getFileHash(),
				false);
		formatter.addDoubleField(Columns.FILE_SIZE, pointer.getFileSize());
	}

	protected void saveSubitems(AppContext ctx, FilePointer object)
			throws SQLException, Exception
	{
	}

	/**
	 * Builds a new pointer from a row selected with setupResultFieldsWithPrefix, using the same
	 * prefix normalization. The size column is read as a double and cast back to long.
	 * successfulUpdate runs after all setters, which mark the new object modified as they fill
	 * name, location and asset type.
	 */
	public FilePointer loadData(ResultSet rs, String prefix)
			throws SQLException
	{
		final String normalizedPrefix = StringUtils.checkForValue(prefix) ? prefix : "";
		FilePointer filePointer = new FilePointer();
		loadDataWithPrefix(rs, filePointer, prefix);
		filePointer.setLocation(JdbcUtility.getString(rs,
				normalizedPrefix + Columns.LOCATION));
		filePointer.setAccessorID(JdbcUtility.getID(rs,
				normalizedPrefix + Columns.ACCESSOR_ID));
		filePointer.setName(JdbcUtility.getString(rs,
				normalizedPrefix + Columns.NAME));
		filePointer.setAssetType(AssetType.getAssetTypeByTypeCode(JdbcUtility
				.getInt(rs, normalizedPrefix + Columns.ASSET_TYPE)));
		filePointer.setFileHash(JdbcUtility.getString(rs,
				normalizedPrefix + Columns.FILE_HASH));
		filePointer.setFileSize((long)JdbcUtility.getDouble(rs,
				normalizedPrefix + Columns.FILE_SIZE));
		filePointer.successfulUpdate();
		return filePointer;
	}

	/**
	 * Reads the unprefixed columns only when the base loadData returns true, and returns that
	 * result unchanged. A SQL or runtime failure while reading is logged and rethrown as is.
	 */
	protected boolean loadData(ResultSet rs, FilePointer fp)
			throws SQLException
	{
		boolean retval = super.loadData(rs, fp);

		if (retval)
		{
			try
			{
				fp.setName(JdbcUtility.getString(rs, Columns.NAME));
				fp.setAccessorID(JdbcUtility.getString(rs, Columns.ACCESSOR_ID));
				fp.setLocation(JdbcUtility.getString(rs, Columns.LOCATION));
				fp.setAssetType(AssetType.getAssetTypeByTypeCode(JdbcUtility.getInt(rs, Columns.ASSET_TYPE)));
				fp.setFileHash(JdbcUtility.getString(rs, Columns.FILE_HASH));
                fp.setFileSize((long)JdbcUtility.getDouble(rs, Columns.FILE_SIZE));
			} catch (SQLException | RuntimeException ex)
			{
				logger.log(Level.SEVERE, "FilePointerDB::loadData", ex);
				throw ex;
			}
		}

		return retval;
	}

	/**
	 * Builds one statement of the form WITH cte1(id,deleted) as(...),cte2(id,deleted) as(...)
	 * followed by a final select. cte1 is the UNION ALL of one left join per REFERENCING_TABLES
	 * entry, each row giving a pointer ID with 1 when that column holds no reference to it and 0
	 * when it does; cte2 groups these rows by ID, and the final select keeps IDs whose grouped
	 * flag is true under the extra ID condition. For example, a pointer used by one Avatar row
	 * appears in cte1 with ten 1 rows and one 0 row.
	 */
	public List<String> findAllDanglingFilePointers(AppContext ctx)
			throws SQLException
	{
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		List<String> queries = generateReferencingTableJoins(formatter);
		String cteIDColumn = "id";
		String cteDeletedColumn = "deleted";
		String firstCTEName = "cte1";

		String firstCTE = firstCTEName + "(" + cteIDColumn + ","
				+ cteDeletedColumn + ") as(" + Joiner.on(" UNION ALL ").join(queries) + ")";

		String secondCTEName = "cte2";

		// The formatter still holds the last union branch from generateReferencingTableJoins, so
		// it is cleared before building cte2 and again before the final select.
		formatter.clear();
		formatter.addResultField(cteIDColumn);
		formatter.addResultField(cteDeletedColumn, (short) 12);
		formatter.setView(firstCTEName);
		formatter.addGroupByField(cteIDColumn);

		String secondCTE = secondCTEName + "(" + cteIDColumn + ","
				+ cteDeletedColumn + ") as(" + formatter.getStatement() + ")";

		formatter.clear();
		formatter.addResultField(cteIDColumn);
		formatter.setView(secondCTEName);
		formatter.addBooleanWhereField(true, cteDeletedColumn);
		formatter.addStringWhereField("99999",
				cteIDColumn, (short) 16, (short) -1);

		String query = "WITH " + firstCTE + "," + secondCTE + " "
				+ formatter.getStatement();

		try (Statement s = ctx.getConnection().createStatement();
				ResultSet rs = s.executeQuery(query))
		{
			List<String> danglingIDs = new ArrayList<>();
			while (rs.next())
			{
				danglingIDs.add(JdbcUtility.getString(rs, 1));
			}
			return danglingIDs;
		} catch (SQLException e)
		{
			logger.log(Level.SEVERE, "FilePointerDB::findAllDanglingFilePointers", e);
			throw e;
		}
	}

	/**
	 * Returns one SELECT text per referencing column, clearing the shared formatter before each so
	 * branches do not pile up fields or joins; the formatter is left holding the last branch.
	 */
	private List<String> generateReferencingTableJoins(
			SqlSelectFormatter formatter)
	{
		List<String> queries = new ArrayList<>();

		for (ReferencingTable table : REFERENCING_TABLES)
		{
			formatter.clear();
			formatter.addResultField("File_Pointer.ID");
			formatter.addResultField("CASE WHEN " + table.tablename + "."
					+ table.idColumn + " IS NULL THEN 1 ELSE 0 END");
			formatter.setView(TABLENAME);
			// JOIN_LEFT is the one that keeps pointers with no matching row, so the CASE sees
			// NULL for them.
			formatter.addJoin(table.tablename, table.tablename, "File_Pointer.ID", table.tablename + "." + table.fkColumn, JoinField.JOIN_LEFT);
			queries.add(formatter.getStatement());
		}
		return queries;
	}

	/**
	 * Both location and accessor ID must match, and the base class's not-migrated condition is
	 * added. Only the first row is used, loaded with an empty prefix so columns are read by their
	 * plain names.
	 */
	public Optional<FilePointer> findByLocationAndAccessorID(AppContext ctx, String location, String accessorID)
			throws SQLException
	{
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView(TABLENAME);
		formatter.addStringWhereField(location, Columns.LOCATION);
		formatter.addStringWhereField(accessorID, Columns.ACCESSOR_ID);
		addNotMigratedClause(formatter);
		try (Statement s = ctx.getConnection().createStatement();
				ResultSet rs = s.executeQuery(formatter.getStatement()))
		{
			if (rs.next())
			{
				return Optional.of(loadData(rs,""));
			}
			else
			{
				return Optional.empty();
			}
		} catch (SQLException e)
		{
			logger.log(Level.SEVERE, "FilePointerDB::findByLocationAndAccessorID", e);
			throw e;
		}
	}

	/**
	 * Sets only NAME and last_modified on the row whose ID is the remote file's ID. The in-memory
	 * RemoteFile gets the new name only after executeUpdate returns, so a failed update leaves it
	 * unchanged; the stored location is not touched.
	 */
	public void updateFileName(AppContext ctx, RemoteFile targetFile,
			String newName) throws SQLException
	{
		SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();
		formatter.clear();
		formatter.addStringField(Columns.NAME, newName, false);
		formatter.setView(TABLENAME);
		formatter.addIdWhereField(targetFile.getRemoteID(),
				"ID");
		formatter.addTimestampField("last_modified");
		try (Statement s = ctx.getConnection().createStatement())
		{
			s.executeUpdate(formatter.getUpdateStatement());
			targetFile.setFileName(newName);
		} catch (SQLException e)
		{
			logger.log(Level.SEVERE, "FilePointerDB::updateFileName", e);
			throw e;
		}
	}

	/**
	 * Builds an unsaved pointer that the caller must persist. Trailing dots are stripped first, so
	 * "report.." becomes "report", and the accessor derives the location from the trimmed name and
	 * a fresh site-scoped ID. Hash stays null and size -1. A SQLException in the try block is
	 * logged and wrapped in WebCenterRemoteException.
	 */
	FilePointer createNewFilePointer(AppContext ctx, Accessor accessor,
			AssetType assetType, String fileName)
	{
		while (fileName.endsWith("."))
		{
			fileName = fileName.substring(0, fileName.length() - 1);
		}

		try
		{
			String filePointerID = ctx.getIdGenerator().getNextFilePointerID(ctx.getSiteID());
			String location = accessor.getLocation(filePointerID, fileName);
			FilePointer fp = new FilePointer();
			fp.setObjectID(filePointerID);
			fp.setAccessorID(accessor.getObjectID());
			fp.setLocation(location);
			fp.setName(fileName);
			fp.setAssetType(assetType);
			return fp;
		} catch (SQLException e)
		{
			logger.log(Level.SEVERE, "FilePointerDB::createNewFilePointer", e);
			throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, e);
		}
	}

	public boolean load(AppContext ctx, String id, FilePointer base)
			throws SQLException
	{
		return super.load(ctx, TABLENAME, id, base);
	}

	/**
	 * Leaves out rows whose asset type code is one for which the source accessor is active, and in
	 * every case rows with a NULL asset type; when the list of active types has no value, only the
	 * NULL check applies.
	 */
	@Override
	protected void addExtraExclusionCriteria(SqlSelectFormatter formatter, Accessor sourceAccessor)
	{
		List<AssetType> assetTypes = AssetType.getAssetTypesForWhichAccessorIsActive(sourceAccessor.getObjectID());
		if (CollectionUtils.checkForValue(assetTypes))
		{
			formatter.addIntNotInSetWhereField(assetTypes.stream().map(AssetType::getTypeCode).collect(Collectors.toList()), Columns.ASSET_TYPE);
		}
		formatter.addIsNotNullWhereField(Columns.ASSET_TYPE);
	}
	
	@Override
	protected String accessorIDColumn()
	{
		return Columns.ACCESSOR_ID;
	}

    /**
     * Writes only what is set: the hash when non-null and the size when 0 or more, so a size of 0
     * is written but -1 is not. With neither set it throws before any SQL runs. Unlike
     * updateFileName it leaves last_modified alone.
     */
    public void updateFileHashAndOrSize(AppContext ctx, FilePointer fp) throws SQLException
    {
        SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();
        formatter.clear();
        formatter.setView(FilePointerDB.TABLENAME);

        boolean shouldUpdateFileHash = fp.getFileHash() != null;
        boolean shouldUpdateFileSize = fp.getFileSize() >= 0L;

        if (!shouldUpdateFileHash && !shouldUpdateFileSize)
        {
            throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALARGUMENTEXCEPTION_TAG, "Tried to update File hash or size but neither are set");
        }

        if (shouldUpdateFileHash)
        {
            formatter.addStringField(Columns.FILE_HASH, fp.getFileHash(), false);
        }

        if (shouldUpdateFileSize)
        {
            formatter.addDoubleField(Columns.FILE_SIZE, fp.getFileSize());
        }

        formatter.addIdWhereField(fp.getObjectID(), "ID");

        try (Statement s = ctx.getConnection().createStatement())
        {
            s.executeUpdate(formatter.getUpdateStatement());
        }
    }

    /**
     * Joins Doc_Version to Documents and matches on Doc_Data_FP_ID, so only pointers used as
     * version data show up. IDs go in batches of 500, each on a clone of the template so where
     * clauses do not pile up. Rows from all batches merge into one map keyed by pointer ID: a
     * pointer used by three versions gives one entry with three details, an ID with no version
     * gives none, and result order follows the HashMap.
     */
    public List<FilePointerDocDetails> loadFilePointerDocDetails(AppContext ctx, Collection<String> filePointerIDs) throws SQLException
    {
        String fpID = "fpID";
        String dvID = "dvID";
        String docID = "docID";
        String docName = "docName";

        SqlSelectFormatter templateQuery = ctx.getSqlSelectFormatter();
        templateQuery.clear();
        templateQuery.addResultField("Doc_Version.Doc_Data_FP_ID", fpID);
        templateQuery.addResultField("Doc_Version.ID", dvID);
        templateQuery.addResultField("Documents.ID", docID);
        templateQuery.addResultField("Documents.DocName", docName);
        templateQuery.setView("Doc_Version");
        templateQuery.addJoin("Documents", "Documents", "Doc_Version.Doc_Id", "Documents.ID", JoinField.JOIN_INNER);

        Map<String, FilePointerDocDetails> lookupMap = new HashMap<>();

        for (List<String> batch : CollectionUtils.batch(filePointerIDs, 500))
        {
            SqlSelectFormatter formatter = templateQuery.clone();
            formatter.addIdSetWhereField(batch, "Doc_Version.Doc_Data_FP_ID");

            try (Statement s = ctx.getConnection().createStatement(); ResultSet rs = s.executeQuery(formatter.getStatement()))
            {
                while (rs.next())
                {
                    String filepointerID = JdbcUtility.getID(rs, fpID);
                    String docVersionID = JdbcUtility.getID(rs, dvID);
                    String documentID = JdbcUtility.getID(rs, docID);
                    String documentName = JdbcUtility.getString(rs, docName);
                    lookupMap.computeIfAbsent(filepointerID, FilePointerDocDetails::new).addDocDetails(docVersionID, documentID, documentName);
                }
            }
        }
        return new ArrayList<>(lookupMap.values());
    }

}
