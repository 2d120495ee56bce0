/*
 * Stores document-reference attribute properties in the DocRefAttr_Properties table, one row for
 * each pair of reference ID and attribute ID. Each read builds a select with the context's SQL
 * formatter, clearing it first, and fills DocumentRefAttrProperty objects through loadData, which
 * adds the reference ID to the base attribute-value loading. saveDocRefProperties walks a property
 * vector and, for each modified entry, deletes, updates or inserts the stored row. The choice
 * depends on whether the new value is empty and whether a live row already exists. saveSubitems
 * writes XML values into their own column, keyed by the object's ID.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.util.VectorUtils;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.io.ByteArrayInputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Rows are keyed by their own object ID, and each row also holds the reference ID and the
 * attribute ID.
 */
public class DocumentRefAttrPropertyDB extends BaseAttributeDB implements IDestroy {

    private static final Logger _logger = LogMgr.getLogger(DocumentRefAttrPropertyDB.class);
    /** database table name */
    public static final String TABLENAME = "DocRefAttr_Properties";

    /**
     * Column names used by the where clauses and the loader. The Deleted flag column is written as
     * a literal where it is used.
     */
    public class Columns {
        public static final String DOCREFATTR_ID = "DocRefAttrID";
        public static final String ATTRIBUTE_ID = "Attr_Id";
        public static final String ATTRIBUTE_VALUE = "Attr_Value";
        public static final String ATTRIBUTE_VALUE_XML = "Attr_Value_XML";
        public static final String USES_XML_VALUE = "Uses_XML_Value";
    }
    
    public DocumentRefAttrPropertyDB() {
    }

    @Override
    public void destroy(AppContext ctx, String sObjectID) throws java.sql.SQLException, Exception {
        // Passes the same table name as TABLENAME to the base destroy.
        destroy(ctx, sObjectID, "DocRefAttr_Properties");
    }

    @Override
    public void insert(AppContext ctx, String sSiteID, BaseObject bObject) throws java.sql.SQLException, Exception {
        super.insert(ctx, getTableName(), sSiteID, bObject);
    }

    @Override
    public void insert(AppContext ctx, BaseObject bObject) throws java.sql.SQLException, Exception {     
        // Looks up a row for the same reference and attribute pair, including rows marked deleted
        // because the flag is false, and hands it (or null) to the base insert together with the
        // new object.
        String docRefAttributeID = ((DocumentRefAttrProperty)bObject).getDocRefAttributeID();
        String attrId = ((DocumentRefAttrProperty)bObject).getAttributeID();
        // check if exists
        DocumentRefAttrProperty existObject = findDocRefAttrPropertyValue(ctx, docRefAttributeID, attrId, false);
        super.insert(ctx, existObject, bObject);
    }

    /**
     * find DocumentRefAttrProperty object
     * @param ctx DB context
     * @param docReferenceAttrID identifier of the document reference attribute
     * @param attrId identifier of the attribute
     * @param applyDeletedFlag if true, objects marked as deleted are not returned
     * @return DocumentRefAttrProperty object if found, or null
     * @throws SQLException
     */
    public DocumentRefAttrProperty findDocRefAttrPropertyValue(AppContext ctx, String docReferenceAttrID, String attrId, boolean applyDeletedFlag) throws SQLException {
        DocumentRefAttrProperty documentRefAttrProperty = null;
        boolean retval = false;
        String statementString = "";
        ResultSet rs = null;
        Statement s = null;
        
        try {

            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView(DocumentRefAttrPropertyDB.TABLENAME);
            formatter.addIdWhereField(docReferenceAttrID, Columns.DOCREFATTR_ID, (short) 1);
            formatter.addIdWhereField(attrId, Columns.ATTRIBUTE_ID, (short) 1);
            // With the flag set, only rows whose Deleted column is false can match, so a
            // soft-deleted row reads as not found.
            if (applyDeletedFlag)
                formatter.addBooleanWhereField(false, "Deleted");
            statementString = formatter.getStatement();

            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);

            // Note: performance issue - will be called in a loop
            documentRefAttrProperty = new DocumentRefAttrProperty();
            // Only the first matching row is loaded. Any further rows for the same pair are
            // ignored.
            if (rs.next()) {
                retval = loadData(rs, documentRefAttrProperty);
            }
            // Returns null both when no row matched and when loadData rejected the row.
            if (!retval) {
                documentRefAttrProperty = null;
            }

        } catch (java.sql.SQLException ex) {
            _logger.log(Level.SEVERE, "findDocRefAttrPropertyValue", ex);
            throw ex;
        } catch (RuntimeException ex) {
            _logger.log(Level.SEVERE, "findDocRefAttrPropertyValue", ex);
            throw ex;
        } finally {
            // Close failures are swallowed so they do not replace the result or the exception
            // already thrown.
            try {
                if (rs != null) {
                    rs.close();
                }
                if (s != null) {
                    s.close();
                }
            } catch (SQLException ex) {
            } // do nothing just try to do our best in cleaning up
        }
        
        return documentRefAttrProperty;
    }
    
    
    /**
     * Returns a map from each requested link ID to the properties found for it, limited to the
     * given attribute IDs.
     */
    public Map<String, List<DocumentRefAttrProperty>> loadDocRefProperties(AppContext ctx, Collection<String> refPropLinkIds, Collection<String> propertyAttrIds) throws java.sql.SQLException {
        Map<String, List<DocumentRefAttrProperty>> output = new HashMap<String, List<DocumentRefAttrProperty>>();
        // Every requested link gets an empty list first, so links without rows still appear in the
        // result. For example, links {A, B} with two rows for A give A:[p1, p2] and B:[].
        for (String linkId : refPropLinkIds) {
            output.put(linkId, new ArrayList<DocumentRefAttrProperty>());
        }
        
        // If either ID collection is empty, the query is skipped and the prefilled map is
        // returned.
        if (refPropLinkIds.size() == 0 || propertyAttrIds.size() == 0) return output;
        
        try {

            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            setupResultFields(formatter);
            formatter.setView(getTableName());
            
            formatter.addIdSetWhereField(refPropLinkIds, Columns.DOCREFATTR_ID);
            formatter.addIdSetWhereField(propertyAttrIds, Columns.ATTRIBUTE_ID);

            try (
                    Statement s = ctx.getConnection().createStatement();
                    ResultSet rs = s.executeQuery(formatter.getStatement());
            ) {
                while (rs.next()) {
                    String linkId = JdbcUtility.getID(rs, Columns.DOCREFATTR_ID);
                    DocumentRefAttrProperty attrVal = new DocumentRefAttrProperty();
                    if (loadData(rs, attrVal)) {
                        // The where clause limits rows to the requested link IDs, so the lookup
                        // finds the list created above.
                        output.get(linkId).add(attrVal);
                    }
                }
            }
        } catch (java.sql.SQLException ex) {
            _logger.log(Level.SEVERE, ex.getMessage(), ex);
            throw ex;
        } catch (Exception ex) {
            _logger.log(Level.SEVERE, ex.getMessage(), ex);
            throw ex;
        }
        return output;
    }
    
    

    @Override
    protected void setupResultFields(SqlSelectFormatter formatter) {
        // no extra fields needed
    }

    /**
     * Errors here are logged and rethrown, so a failed setup stops the update statement from
     * running.
     */
    @Override
    protected void setupData(SqlUpdateFormatter formatter, BaseObject bObject) {
        try {
            DocumentRefAttrProperty docRefAttrProp = (DocumentRefAttrProperty)bObject;

            // The reference ID is added before the base fields, so every insert or update writes
            // the link to its parent reference.
            formatter.addIdField(Columns.DOCREFATTR_ID, docRefAttrProp.getDocRefAttributeID());

            super.setupData(formatter, bObject);
        } catch (Exception e) {
            _logger.severe(e.getMessage());
            throw e;
        }
    }
    
    @Override
    protected void saveSubitems(AppContext ctx, BaseObject bObject) throws java.sql.SQLException, Exception {
        
        // Only values flagged as XML are written here. Their string form is encoded as UTF-8 bytes
        // and stored in the XML column of the row with this object's ID.
        if (((BaseAttrValue)bObject).getUsesXmlValue()) {
            // bObject contains a XML value, store it in corresponding column in the database
            ByteArrayInputStream valueXML = new ByteArrayInputStream(((BaseAttrValue) bObject).getValueAsString().getBytes("UTF-8"));
            super.updateImage(ctx, DocumentRefAttrPropertyDB.TABLENAME, DocumentRefAttrPropertyDB.Columns.ATTRIBUTE_VALUE_XML, bObject.getObjectID(), valueXML);
        }
    }

    /**
     * save document reference properties
     * @param ctx
     * @param docRefAttrID
     * @param docRefProperties
     * @throws Exception 
     */
    public void saveDocRefProperties(AppContext ctx, String docRefAttrID, Vector<DocumentRefAttrProperty> docRefProperties) throws Exception {

        // A null or empty vector is a no-op.
        if (VectorUtils.isEmptyOrNull(docRefProperties)) {
            return; // nothing to do
        }

        for (DocumentRefAttrProperty documentRefAttrProperty : docRefProperties) {
            
            // Unmodified entries are skipped entirely, so they cause no database access.
            if (documentRefAttrProperty.isModified()) {
                
                // The parent reference ID is stamped before the lookup and the insert, so a new
                // row is linked to this reference.
                documentRefAttrProperty.setDocRefAttributeID(docRefAttrID);
                
                // get existing object
                DocumentRefAttrProperty existingDocRefProp = findDocRefAttrPropertyValue(ctx, docRefAttrID, documentRefAttrProperty.getAttributeID(), true);
                // The lookup above ignores soft-deleted rows. So an empty value removes only a
                // live row, and a non-empty value never revives a deleted row; it inserts a fresh
                // one instead.
                if (documentRefAttrProperty.isEmptyValue(true)) {
                    // an empty value removes the stored property
                    if (existingDocRefProp != null) {
                        destroy(ctx, existingDocRefProp.getObjectID());
                    }
                    continue;
                }
                
                // Runs on both the update path and the insert path, before either one writes.
                super.setClob(ctx, documentRefAttrProperty);
                
                if (existingDocRefProp != null) {
                    // The new value is copied into the stored object, so the update keeps the
                    // existing row's object ID.
                    existingDocRefProp.updateValue(documentRefAttrProperty);
                    super.update(ctx, "DocRefAttr_Properties", existingDocRefProp);
                } else {
                    // A new ID is drawn only when no live row exists for this pair.
                    String id = getNewID(ctx);
                    
                    // If the attribute is not found, the XML flag on the property is left
                    // unchanged. Otherwise the flag is true only when the unit type ID equals the
                    // fixed ID.
                    Attribute attribute = AttributeDB.getAttribute(documentRefAttrProperty.getAttributeID());
                    if (attribute != null ) {
                        // check if attribute uses XML value
                        documentRefAttrProperty.setUsesXmlValue(attribute.getUnitTypeID().equals("00001_0000000021"));
                    }
                    super.insert(ctx, "DocRefAttr_Properties", id, documentRefAttrProperty);
                }
            }
        }
    }

    
    /** 
     * Read all object properties from the result set of a select statement.
     * 
     * @param rs The current record from the result set
     * @param bObject The object to store the data in
     * @return True if the data could be loaded
     * @throws SQLException Database error detected
     */
    @Override
    protected boolean loadData(ResultSet rs, BaseObject bObject) throws SQLException {
        // The base fields are loaded first. Only when that succeeds are the reference ID and the
        // attribute value read from the same row.
        boolean retval = false;        
        retval = super.loadData(rs, bObject);
        if (retval) {
            try {
                DocumentRefAttrProperty docRefAttrProperty = (DocumentRefAttrProperty)bObject;
                
                docRefAttrProperty.setDocRefAttributeID(JdbcUtility.getString(rs, Columns.DOCREFATTR_ID));
                
                // Reads the attribute ID and the value columns through the shared base loader.
                super.loadBaseAttrValue(rs, (BaseAttrValue)bObject);
                       
                retval = true;
                
            } catch (java.sql.SQLException ex) {
                _logger.severe(ex.getMessage());
                // Errors are logged and rethrown, so a caller never gets a partly filled object
                // marked as loaded.
                throw ex;
            } catch (RuntimeException ex) {
                _logger.severe(ex.getMessage());
                throw ex;
            }
        }
        return retval;
    }

    @Override
    public BaseAttrValue getNewValueObject() {
        // Gives the base class the concrete value type to create for rows of this table.
        return new DocumentRefAttrProperty();
    }

    @Override
    public String getFKColumnName() { return ""; }

    @Override
    public String getTableName() {
        return TABLENAME;
    }
    
    @Override
    public String getNewID(AppContext ctx) throws SQLException {
        // IDs come from the generator sequence for these properties, scoped to the context's
        // current site.
        return ctx.getIdGenerator().getNextDocRefAttrPropId(ctx.getSiteID());
    }
    
    /**
     * Mark all DocumentReferenceAttributeProperties as deleted for a certain list of DocumentReferenceAttribute.
     */
    public static void markAsDeletedDocRefProps(AppContext ctx, List<String> docRefIDs) throws SQLException {
        // Soft-deletes, in one update statement, every property row whose reference ID is in the
        // list and is not yet deleted. Rows already deleted are left as they are.
        SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();
        formatter.clear();                
        formatter.setView(TABLENAME);
        formatter.addBooleanField("Deleted", true);
        formatter.addBooleanWhereField(false, "Deleted");
        formatter.addIdSetWhereField(docRefIDs, "DocRefAttrID");
        
        String statementString = formatter.getUpdateStatement();
        try (Statement s = ctx.getConnection().createStatement()) {
            s.executeUpdate(statementString);
        } catch (Exception ex) {
            // The full statement text is logged with the error before it is rethrown, to help
            // trace the failing update.
            _logger.severe("statement " + statementString + ". Details: " + ex.getMessage());
            throw ex;
        }
    }

}
