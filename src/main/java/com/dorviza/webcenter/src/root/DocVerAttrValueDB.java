/*
 * Reads and writes rows of the Doc_Attributes table, where each row holds one attribute value for
 * one document version. Every row read becomes a DocVerAttrValue through loadData, which fills the
 * document and version IDs and then the shared attribute fields. The hand-built queries clear the
 * context's SqlSelectFormatter, add view, joins and filters, run the SQL on the context connection
 * and close the result set and statement afterwards. Lookups for a single version are delegated to
 * DocumentAttributeValueLoader, with makeItem as the item factory. Writes go through the base
 * class, with setupData adding the two ID columns and insert first looking up any existing row for
 * the same version and attribute.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.attributes.DocumentAttributeValueLoader;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.JoinField;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DocVerAttrValueDB extends BaseAttributeDB implements IDestroy {
    public static final String TABLENAME = "Doc_Attributes";

    private static final Logger _logger = LogMgr.getLogger(DocVerAttrValueDB.class);

    /**
     * Column names used both when reading rows in loadData and when writing them in setupData, so
     * the two stay in step.
     */
    public static class Columns {
        public static final String DOC_ID = "Doc_Id";
        public static final String VERSION_ID = "Version_Id";
    }

    @Override
    public String getTableName() {

        return TABLENAME;
    }

    /**
     * Both the public and the protected table-name hooks return the same constant, so base-class
     * code that uses either one targets the same table.
     */
    @Override
    protected String tableName() {

        return TABLENAME;
    }

    @Override
    protected boolean loadData(ResultSet rs, BaseObject object) throws SQLException {
        boolean retval = false;

        retval = super.loadData(rs, object);
        if (retval) {
            try {
                ((DocVerAttrValue) object).setDocumentID(JdbcUtility.getString(rs, Columns.DOC_ID));
                ((DocVerAttrValue) object).setDocumentVersionID(JdbcUtility.getString(rs, Columns.VERSION_ID));
                super.loadBaseAttrValue(rs, (BaseAttrValue) object);
                retval = true;
            } catch (SQLException ex) {
                _logger.log(Level.SEVERE, "loadData", ex);
                throw ex;
            } catch (RuntimeException ex) {
                _logger.log(Level.SEVERE, "loadData", ex);
                throw ex;
            }
        }
        return retval;
    }

    public boolean load(AppContext ctx, String Id, BaseObject base) throws SQLException {

        return super.load(ctx, TABLENAME, Id, base);
    }

    /**
     * Returns null rather than an empty object when load finds no row for the ID.
     */
    public DocVerAttrValue loadById(AppContext ctx, String Id) throws SQLException {

        DocVerAttrValue docVerAttrValue = new DocVerAttrValue();
        if (load(ctx, Id, docVerAttrValue)) {
            return docVerAttrValue;
        } else {
            return null;
        }
    }

    /**
     * With checkAllVersions false and no project list, the inner join to Project_Docs is still
     * added, so only versions listed in that table match, with no project filter.
     */
    public Vector<DocVerAttrValue> loadDocsWithAttValue(AppContext ctx, String attrID, String attrValue, boolean checkAllVersions)
        throws SQLException {
        return loadDocsWithAttValue(ctx, attrID, attrValue, checkAllVersions, null);
    }

    /**
     * Passes checkAllVersions as true, so the join is added here only because projectIDs is
     * non-null; an empty list still produces the join and the ID-set filter.
     */
    public Vector<DocVerAttrValue> loadDocsWithAttValue(AppContext ctx, String attrID, String attrValue, List<String> projectIDs)
        throws SQLException {

        return loadDocsWithAttValue(ctx, attrID, attrValue, true, projectIDs);
    }

    private Vector<DocVerAttrValue> loadDocsWithAttValue(AppContext ctx, String attrID, String attrValue, boolean checkAllVersions,
        List<String> projectIDs) throws SQLException {
        String statementString = "";
        ResultSet rs = null;
        Statement s = null;
        Vector<DocVerAttrValue> list = new Vector<>();
        // The formatter caps the result at 10000 rows, so further matches are not returned and the
        // caller gets no sign that the list was cut short.
        final int MAX_ROWS = 10000;
        try {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView(TABLENAME);
            formatter.specifyResultCountLimit(MAX_ROWS);
            String projectDocsAs = "ProjectDocs";
            // For example, checkAllVersions=true with projectIDs=null queries Doc_Attributes
            // alone, while either checkAllVersions=false or a project list adds the join on
            // Version_Id.
            if (!checkAllVersions || projectIDs != null)
                formatter.addJoin("Project_Docs", projectDocsAs, TABLENAME + ".Version_Id",
                    projectDocsAs + ".Version_Id", JoinField.JOIN_INNER);
            if (projectIDs != null) {
                formatter.addIdSetWhereField(projectIDs, projectDocsAs + ".Project_Id");
            }
            formatter.addIdWhereField(attrID, "Attr_Id", (short) 1);
            // The value filter is added only when StringUtils.checkForValue accepts attrValue;
            // otherwise every value of the attribute matches.
            if (StringUtils.checkForValue(attrValue))
                formatter.addClobEqualsWhereField(attrValue, "Attr_Value");
            formatter.addBooleanWhereField(false, TABLENAME + ".Deleted");
            statementString = formatter.getStatement();

            s = ctx.getConnection().createStatement();

            rs = s.executeQuery(statementString);

            while (rs.next()) {
                final DocVerAttrValue docVerAttr = new DocVerAttrValue();
                if (loadData(rs, docVerAttr))
                    list.add(docVerAttr);
            }
        } catch (SQLException ex) {
            _logger.log(Level.SEVERE, "loadDocsWithAttValue", ex);
            throw ex;
        } catch (Exception ex) {
            _logger.log(Level.SEVERE, "loadDocsWithAttValue", ex);
            throw ex;
        } finally {
            // Close failures are swallowed so that they neither replace an exception already
            // thrown nor stop the list from being returned.
            try {
                if (rs != null) {
                    rs.close();
                }
                if (s != null) {
                    s.close();
                }
            } catch (SQLException ex) {
            }
        }

        return list;
    }

    //Documents of the given project that has the given attr and value
    public List<DocVerAttrValue> loadDocsWithAttValue(AppContext ctx, String attrID, String attrValue, String projectID)
        throws SQLException {
        List<DocVerAttrValue> list = new ArrayList<>();
        final int MAX_ROWS = 10000;
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        formatter.setView(TABLENAME);
        formatter.specifyResultCountLimit(MAX_ROWS);
        String projectDocsAs = "ProjectDocs";
        formatter.addJoin("Project_Docs", projectDocsAs, TABLENAME + ".Version_Id",
            projectDocsAs + ".Version_Id", JoinField.JOIN_INNER);
        formatter.addIdWhereField(attrID, "Attr_Id", (short) 1);
        if (StringUtils.checkForValue(attrValue))
            formatter.addClobEqualsWhereField(attrValue, "Attr_Value");
        formatter.addIdWhereField(projectID, projectDocsAs + ".Project_Id", (short) 1);
        formatter.addBooleanWhereField(false, TABLENAME + ".Deleted");
        String statement = formatter.getStatement();

        try (Statement s = ctx.getConnection().createStatement(); ResultSet rs = s.executeQuery(statement);) {
            while (rs.next()) {
                final DocVerAttrValue docVerAttr = new DocVerAttrValue();
                if (loadData(rs, docVerAttr))
                    list.add(docVerAttr);
            }
        } catch (SQLException e) {

            _logger.log(Level.SEVERE, "loadDocsWithAttValue", e);
            throw e;
        }
        return list;
    }

    /**
     * Reads the integer from the first column of the first row and returns 0 when the query yields
     * no row.
     */
    public int countDocsWithAttValue(AppContext ctx, String attrID, String attrValue, String excludeID) throws SQLException {
        int resultCount = 0;
        String statementString = "";
        ResultSet rs = null;
        Statement s = null;
        try {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView(TABLENAME);

            formatter.addResultField("Attr_Id", (short) 9);
            formatter.addIdWhereField(attrID, "Attr_Id", (short) 1);
            // Unlike loadDocsWithAttValue, only null skips the value filter here, so an empty
            // string still filters on Attr_Value.
            if (attrValue != null)
                formatter.addClobEqualsWhereField(attrValue, "Attr_Value");
            // Exclude the given document only when excludeID is a valid ID
            if (IdGenerator.isIDFormat(excludeID))
                formatter.addIdWhereField(excludeID, "Doc_Id", (short) 11);
            // The Deleted column is left unqualified here because this query has no join.
            formatter.addBooleanWhereField(false, "Deleted");
            statementString = formatter.getStatement();

            s = ctx.getConnection().createStatement();

            rs = s.executeQuery(statementString);

            if (rs.next())
                resultCount = JdbcUtility.getInt(rs, 1);
        } catch (SQLException ex) {
            _logger.log(Level.SEVERE, "countDocsWithAttValue", ex);
            throw ex;
        } catch (Exception ex) {
            _logger.log(Level.SEVERE, "countDocsWithAttValue", ex);
            throw ex;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (s != null) {
                    s.close();
                }
            } catch (SQLException ex) {
            }
        }
        return resultCount;
    }

    /**
     * Delegates with loadAll set to false, so the loader is asked not to load the full basic
     * document information.
     */
    public DocVerAttrValue findDocAttributeValue(AppContext ctx, String docId, String versionId, String attrId,
                                                 boolean applyDeletedFlag)
            throws SQLException {
        return findDocAttributeValue(ctx, docId, versionId, attrId, applyDeletedFlag, false);

    }

    public DocVerAttrValue findDocAttributeValue(AppContext ctx, String docId, String versionId, String attrId,
                                                 boolean applyDeletedFlag, boolean loadAll)
            throws SQLException {
        // The lambda configures the loader with the deleted-flag and basic-info options, and
        // makeItem supplies new objects; the lookup uses versionId and attrId, and an empty
        // Optional becomes null.
        return
                new DocumentAttributeValueLoader
                        (
                                o -> {
                                    o.applyDeletedFlag(applyDeletedFlag);
                                    o.loadBasicDocumentInfo(loadAll);
                                },
                                this::makeItem
                        )
                        .loadDocumentAttributeByAttributeID(
                                ctx,
                                versionId,
                                attrId)
                        .orElse(null);
    }

    /**
     * Keys each loaded value by its attribute ID, so a later value with the same ID replaces an
     * earlier one; Hashtable throws NullPointerException for a null attribute ID.
     */
    public Hashtable<String, BaseAttrValue> findDocVersionAttributeByAttIDs(
            AppContext ctx,
            String docVersionID,
            Collection<String> attrIDs
    ) throws SQLException {
        final Hashtable<String, BaseAttrValue> result = new Hashtable<>();
        for (final DocVerAttrValue attributeValue :
                new DocumentAttributeValueLoader(
                        o -> o.loadBasicDocumentInfo(true),
                        this::makeItem)
                        .loadDocumentAtttributesByAttributeIDs(
                                ctx,
                                docVersionID,
                                attrIDs)) {
            result.put(attributeValue.getAttributeID(), attributeValue);
        }
        return result;
    }


    /**
     * Maps version ID to raw attribute value. A null or empty collection adds no version filter,
     * so every non-deleted row for the attribute is returned, and a version with several rows
     * keeps the last one read.
     */
    public Map<String, String> findAttrValueForDocVerIDs(AppContext ctx, Collection<String> docVersionIDs, String attrID)
            throws SQLException {
        Map<String, String> docAttrMap = new HashMap<>();

        String statementString = "";
        ResultSet rs = null;
        Statement s = null;
        try {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView(TABLENAME);

			formatter.addResultField("Version_Id");

            formatter.addResultField("Attr_Value");

            formatter.addIdWhereField(attrID, "Attr_Id", (short) 1);

            if (docVersionIDs != null && !docVersionIDs.isEmpty()) {
                // One ID uses a plain equality filter and more than one uses an ID-set filter; for
                // example, ["v1"] filters on Version_Id = v1, while ["v1","v2"] filters on the
                // set.
                if (docVersionIDs.size() == 1) {
                    String docVersionID = docVersionIDs.iterator().next();
                    formatter.addIdWhereField(docVersionID, "Version_Id", (short) 1);
                } else if (docVersionIDs.size() > 1) {
                    formatter.addIdSetWhereField(docVersionIDs, "Version_Id");
                }
            }

            formatter.addBooleanWhereField(false, "Deleted");

            statementString = formatter.getStatement();

            s = ctx.getConnection().createStatement();

            rs = s.executeQuery(statementString);

            // The columns are read by position, so 1 is Version_Id and 2 is Attr_Value, matching
            // the order in which the result fields were added above.
            while (rs.next())
                docAttrMap.put(rs.getString(1), rs.getString(2));
        } catch (SQLException e) {
            _logger.log(Level.SEVERE, "findAttrValueForDocIDs", e);
            throw e;
        } catch (Exception ex) {
            _logger.log(Level.SEVERE, ex.getMessage(), ex);
            throw ex;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (s != null) {
                    s.close();
                }
            } catch (SQLException ex) {
            }
        }
        return docAttrMap;
    }

	/**
	 * Loads every attribute of one version through the loader and keys the values by attribute ID;
	 * docId does not take part in the query.
	 */
	public Map<String, DocVerAttrValue> findDocAttributeValues(AppContext ctx,
			String docId, String versionId, boolean applyDeletedFlag)
			throws SQLException {
        final Map<String, DocVerAttrValue> result = new HashMap<>();
        for (DocVerAttrValue
                attributeValue :
                new DocumentAttributeValueLoader(
                        o -> o.applyDeletedFlag(applyDeletedFlag),
                        this::makeItem)
                        .loadDocumentAtttributes(
                                ctx,
                                versionId)) {
           result.put(attributeValue.getAttributeID(), attributeValue);
        }
        return result;
	}

    /**
     * Adds no result fields, which leaves the formatter's result fields as the caller set them.
     */
    @Override
    protected void setupResultFields(SqlSelectFormatter formatter) {
    }

    @Override
    public void insert(AppContext ctx, String Id, BaseObject base) throws SQLException, Exception {

        super.insert(ctx, getTableName(), Id, base);
    }

    /**
     * Looks up an existing row for the same document version and attribute with the deleted flag
     * not applied, and passes it, or null when there is none, to the base insert together with the
     * new object.
     */
    @Override
    public void insert(AppContext ctx, BaseObject base) throws SQLException, Exception {
        String docId = ((DocVerAttrValue) base).getDocumentID();
        String versionId = ((DocVerAttrValue) base).getDocumentVersionID();
        String attrId = ((DocVerAttrValue) base).getAttributeID();
        DocVerAttrValue existObject = findDocAttributeValue(ctx, docId, versionId, attrId, false);

        super.insert(ctx, existObject, base);
    }

    /**
     * Writes the document and version IDs before the base attribute columns; any exception is
     * logged and rethrown, and only unchecked ones can reach here.
     */
    @Override
    protected void setupData(SqlUpdateFormatter formatter, BaseObject object) {
        try {
            formatter.addIdField(Columns.DOC_ID, ((DocVerAttrValue) object).getDocumentID());
            formatter.addIdField(Columns.VERSION_ID, ((DocVerAttrValue) object).getDocumentVersionID());
            super.setupData(formatter, object);
        } catch (Exception ex) {
            _logger.log(Level.SEVERE, "setupData", ex);
            throw ex;
        }
    }

    @Override
    public void destroy(AppContext ctx, String Id) throws SQLException {
        destroy(ctx, Id, 1, TABLENAME);
    }

    @Override
    protected DocVerAttrValue makeItem() {
        return new DocVerAttrValue();
    }

    @Override
    public BaseAttrValue getNewValueObject() {
        return makeItem();
    }

    @Override
    public String getFKColumnName() {
        return "Doc_Attr_Id";
    }

    /**
     * New IDs come from the context's generator for the current site.
     */
    @Override
    public String getNewID(AppContext ctx) throws SQLException {
        return ctx.getIdGenerator().getNextDocAttributeID(ctx.getSiteID());
    }
}
