/*
 * Reads attribute records through the context's SQL select formatter, and writes document version
 * attribute values derived from search user fields. The three list loaders and
 * loadUsedAttributesForConfigs share one pattern: clear the context's formatter, set the view, add
 * result fields, where clauses and ordering, read the statement, then turn each row into an
 * Attribute. The cleanup method walks four tables in a fixed order and stops early once the
 * running flag turns false. convertUFsToAttributes maps each user field value to an attribute,
 * normalises the value, and inserts a new attribute value unless the keep-existing option says
 * otherwise.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.util.CollectionUtils;
import com.dorviza.webcenter.doctypes.UserfieldValue;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.filter.Criteria;
import com.dorviza.webcenter.src.filter.Filter;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nullable;

/**
 * Attribute class DB layer
 */

public class AttributeListDB extends BaseMgr {

	/** logger from JUL */
	private static final Logger _logger = LogMgr.getLogger(AttributeListDB.class);

    /**
     * loadList - Load the list of attributes that are not deleted.
     * 
     * @param ctx
     *            AppContext - the current app context
     * @param filterList
     *            List - A list of Criteria, may be null
     */
    public List<Attribute> loadList(AppContext ctx, @Nullable List<Criteria> filterList) throws SQLException, Exception
    {
        // Passes includeDocRef as true, so document-reference attributes are part of the result.
        return loadList(ctx, filterList, true);
    }

    /**
     * loadList - Load the list of attributes that are not deleted.
     * 
     * @param includeDocRef
     *            - if true, include document ref attributes, else do not
     */
    public List<Attribute> loadList(AppContext ctx, @Nullable List<Criteria> filterList, boolean includeDocRef) throws
        SQLException,
        Exception {
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();

        // The formatter comes from the context and may still hold an earlier query, so it is
        // cleared before anything is added; getStatement is read only after every field, where
        // clause and ordering is in place.
        formatter.clear();
        AttributeDB attributeDB = new AttributeDB();
        formatter.setView("Attributes");
        // The same AttributeDB instance sets up the result columns here and later reads them back
        // in loadData, so the selected columns and the columns read stay in step.
        attributeDB.setupResultFields(formatter);
        formatter.addBooleanWhereField(false, "Deleted");

        if (!includeDocRef) {
            // When includeDocRef is false, rows whose Unit_Type_id equals the document-reference
            // unit ID are excluded.
            formatter.addIdWhereField(AttributeUnit.DOCREF_UNIT_ID, "Unit_Type_id", (short) 11);
        }

        // A null or empty filter list adds no clause beyond the Deleted and unit conditions.
        if(filterList != null && filterList.size() > 0) {
            Filter filter = new Filter();
            filter.buildWhereClause(formatter, filterList);
        }

        formatter.addOrderByField("AttributeName", (short)4);

        // Try-with-resources closes both the result set and the statement; both catch blocks only
        // log and rethrow.
        try (Statement s = ctx.getConnection().createStatement();
            ResultSet rs = s.executeQuery(formatter.getStatement())) {
            List<Attribute> attributes = new ArrayList<>();
            while(rs.next()) {
                Attribute object = new Attribute();
                // Only rows for which loadData returns true are kept, and each kept object is
                // marked with successfulUpdate before it is added.
                if(attributeDB.loadData(rs, object)) {
                    object.successfulUpdate();
                    attributes.add(object);
                }
            }
            return attributes;
        } catch (SQLException ex) {
            _logger.log(Level.SEVERE, "AttributeListDB::loadList", ex);
            throw ex;
        }
        catch (Exception ex) {
            _logger.log(Level.SEVERE, "AttributeListDB::loadList", ex);
            throw ex;
        }
    }

    /**
     * loadListModifiedSince - Load attributes if modified since some specific
     * time.
     * 
     * @param ctx
     *            AppContext - the current application context
     * @param modifiedSince
     *            long - the time stamp since which modifications to attributes
     *        are interesting
     */
    public Vector<Attribute> loadListModifiedSince(AppContext ctx, long modifiedSince) throws SQLException, Exception {
        String statementString = "";

        PreparedStatement pstmt = null;
        ResultSet rs = null;
        boolean retval = false;
        Vector<Attribute> objectList = new Vector<Attribute>();
        try {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView("Attributes");
            AttributeDB attributeDB = new AttributeDB();
            attributeDB.setupResultFields(formatter);

            // WHERE and ORDER BY are appended as raw text after getStatement, and no Deleted
            // condition is added, so deleted attributes are returned too. For example,
            // modifiedSince 0 adds no WHERE, so every attribute row is returned, sorted by
            // upper-cased name.
            statementString = formatter.getStatement();
            if (modifiedSince > 0) {
                statementString += " WHERE last_modified >= ? ";
            }
            statementString += " ORDER BY UPPER(AttributeName)";

            pstmt = ctx.getConnection().prepareStatement(statementString);
            BaseObjectDB.setTimestampAsParameter(pstmt, modifiedSince, "AttributeListDB");

            rs = pstmt.executeQuery();

            AttributeDB objectDB = new AttributeDB();
            Attribute object = null;

            while (rs.next()) {
                object = new Attribute();
                retval = objectDB.loadData(rs, object);
                if (retval) {
                    object.successfulUpdate();
                    objectList.addElement(object);
                }
            }
            retval = true;
        }
        catch (SQLException ex) {
            _logger.log(Level.SEVERE, "AttributeListDB::loadListModifiedSince", ex);
            throw ex;
        }
        catch (Exception ex) {
            _logger.log(Level.SEVERE, "AttributeListDB::loadListModifiedSince", ex);
            throw ex;
        }
        finally {
            // The result set is closed before its statement, and failures while closing are
            // swallowed so they cannot replace an exception already thrown from the try block.
            try {
                if (rs != null) {
                    rs.close();
                }
                if (pstmt != null) {
                    pstmt.close();
                }
            }
            catch (SQLException e) {}
        }

        return objectList;
    }

    /**
     * cleanup
     * 
     * @param ctx
     *            AppContext - the current application context
     * @param age
     *            int - the age of the records to clean up
     * @param running
     *            AtomicBoolean - the cleanup stops once this is false
     */
    public void cleanup(AppContext ctx, int age, AtomicBoolean running) throws SQLException, Exception {
        // The category map, document attribute and subversion attribute tables are cleaned before
        // the Attributes table itself. The unqualified cleanup calls below resolve to the same
        // inherited BaseMgr method. running is checked between steps, so once it is false no later
        // table is started.
        BaseMgr.cleanup(ctx, age, running, "Attribute_Category_Map", new AttributeCategoryDB());

        if ( running.get() ) {
            cleanup(ctx, age, running, "Doc_Attributes", new DocVerAttrValueDB());
        }

        if ( running.get() ) {
            cleanup(ctx, age, running, "Doc_Subversion_Attributes", new DocSubVersionAttrValueDB());
        }

        if ( running.get() ) {
            cleanup(ctx, age, running, "Attributes", new AttributeDB());
        }
    }

    /**
     * convertUFsToAttributes
     * 
     * @param ctx
     *            AppContext - the current application context
     * @param locationId
     *            String - the lookup location of the user fields from which they
     *        are to be taken
     * @param docVer
     *            DocVersion - the document version in which the attribute values
     *        will be set
     * @param userfieldValueList
     *            Vector<UserfieldValue> - A list of the user field values from
     *        the search criteria
     * @param attributeOption
     *            short - 1: keep an existing value when the new one is empty,
     *        2: always keep an existing value
     */
    public void convertUFsToAttributes(
        AppContext ctx,
        String locationId,
        DocVersion docVer,
        Vector<UserfieldValue> userfieldValueList,
        short attributeOption
    ) throws SQLException, Exception {

        // A null or empty list returns at once, without touching the database.
        if (userfieldValueList == null || userfieldValueList.size() == 0) {
            return;
        }

        String docTypeId = docVer.getDocTypeID();

        UserfieldAttributeMapDB userfieldAttributeMapDB = new UserfieldAttributeMapDB();
        try {
            DocVerAttrValueDB docVerAttrValuDB = new DocVerAttrValueDB();
            UserfieldValue value;
            String userfieldValue;

            int i;
            for (i = 0; i < userfieldValueList.size(); i++) {
                value = userfieldValueList.elementAt(i);

                int userfieldId = value.getID();
                userfieldValue = value.getValue();
                // Each user field is looked up by its ID, the version's document type and
                // locationId. Fields with no mapped attribute ID, or whose attribute
                // AttributeDB.getAttribute cannot resolve, are skipped silently.
                String attributeId = userfieldAttributeMapDB.findAttributeId(ctx, userfieldId, docTypeId, locationId);
                if (attributeId != null && attributeId.length() > 0) {
                    Attribute attribute = AttributeDB.getAttribute(attributeId);
                    if (attribute != null) {
                        DocVerAttrValue newDocAttribute = new DocVerAttrValue();
                        newDocAttribute.setDocumentVersionID(docVer.getObjectID());
                        newDocAttribute.setDocumentID(docVer.getDocumentID());
                        newDocAttribute.setAttributeID(attributeId);

                        // new Integer(".123") results in NumberFormatException,
                        // so such values are parsed as Double and truncated.
                        String uid = attribute.getUnitTypeID();
                        // For the integer unit, the value is rewritten as a plain integer. For
                        // example, "42" stays "42", ".123" fails Integer parsing and becomes 0.123
                        // and then "0", and "7.9" becomes "7". A non-numeric value makes the
                        // Double constructor throw, and the outer catch logs and rethrows that
                        // exception.
                        if (uid.equalsIgnoreCase(AttributeUnit.INTEGER_UNIT_ID)) {
                            try {
                                Integer intVal = new Integer(userfieldValue);
                                userfieldValue = intVal.toString();
                            }
                            catch (NumberFormatException e) {
                                Integer intVal = new Double(userfieldValue).intValue();
                                userfieldValue = intVal.toString();
                            }
                        }
                        String rsetId = attribute.getRestrictedSetID();
                        // The restricted-set match depends on the user field's own unit, not the
                        // attribute's unit. A text user field keeps its raw value even when the
                        // attribute has a restricted set.
                        boolean isText = value.getUnitID().equalsIgnoreCase(AttributeUnit.TEXT_UNIT_ID);
                        if (rsetId != null && rsetId.length() > 0 && !isText) {
                            userfieldValue = RestrictedSetDB.matchRSetNumericValue(ctx, rsetId, userfieldValue);
                        }

                        newDocAttribute.setStringValue(userfieldValue);

                        // With option 0 or a negative option, the value is always inserted, and an
                        // absent or empty current value also leads to an insert. With option 1,
                        // the insert is skipped only when the new value is empty. With option 2,
                        // any non-empty current value blocks the insert. Other positive options
                        // insert. For example, current "5", new "" and option 1 gives no insert.
                        boolean insertIt = true;
                        if (attributeOption > 0) {
                            // Fetching from database for the last search
                            // document version attribute value
                            DocVerAttrValue curDocVersionAttrValue = docVerAttrValuDB.findDocAttributeValue(
                                ctx,
                                docVer.getDocumentID(),
                                docVer.getObjectID(),
                                attributeId,
                                true);
                            if (curDocVersionAttrValue != null) {
                                String curValue = curDocVersionAttrValue.getValueAsString();
                                if (curValue != null && !curValue.isEmpty()) {
                                    if (attributeOption == 1) {
                                        if (userfieldValue == null || userfieldValue.isEmpty()) {
                                            insertIt = false;
                                        }

                                    } else if (attributeOption == 2) {
                                        insertIt = false;
                                    }
                                }
                            }
                        }

                        if (insertIt) {
                            // A new value record is inserted for each qualifying user field; no
                            // existing record is updated here.
                            docVerAttrValuDB.insert(ctx, newDocAttribute);
                        }
                    }
                }
            }
        }

        catch (SQLException ex) {
            _logger.log(Level.SEVERE, "AttributeListDB::convertUFsToAttributes", ex);
            throw ex;
        }
        catch (Exception ex) {
            _logger.log(Level.SEVERE, "AttributeListDB::convertUFsToAttributes", ex);
            throw ex;
        }
    }

    /**
     * @return Map of attributes that are used in the scope of given cascading list configs
     */
    public Map<String, List<Attribute>> loadUsedAttributesForConfigs(AppContext ctx, Set<String> cascadingListconfigIDs)
            throws SQLException {
        Map<String, List<Attribute>> resultMap = new HashMap<>();

        // When CollectionUtils.checkForValue rejects the ID set, an empty map is returned and no
        // query is run.
        if (!CollectionUtils.checkForValue(cascadingListconfigIDs)){
            return resultMap;
        }

        // Retrieve attribute IDs and cascading list configuration IDs the attribute is used for
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        formatter.setView("List_Cascading_Columns");
        formatter.addResultField("Attribute_ID");
        formatter.addResultField("Cascading_ID");
        formatter.addIdSetWhereField(cascadingListconfigIDs, "Cascading_ID");
        formatter.addNotDeletedWhereField();
        String statementString = formatter.getStatement();

        try (
            Statement s = ctx.getConnection().createStatement();
            ResultSet rs = s.executeQuery(statementString)) {

            // Fetch attrbute information and store it into map
            while (rs.next()) {
                // An attribute ID that getAttribute cannot resolve is skipped, so a config whose
                // attributes all fail to resolve gets no key. A repeated attribute/config row adds
                // the same attribute twice to that config's list.
                Attribute attr = AttributeDB.getAttribute(JdbcUtility.getID(rs, "Attribute_ID"));
                if(attr != null) {
                    resultMap.computeIfAbsent(
                        JdbcUtility.getID(rs, "Cascading_ID"),
                        k -> new ArrayList<>()
                    ).add(attr);
                }
            }
        } catch (SQLException e) {
            _logger.log(Level.SEVERE, "AttributeListDB::loadUsedAttributesForConfigs", e);
            throw e;
        }

        // Keys are cascading list config IDs, and each list keeps the row order of the query.
        return resultMap;
    }
}
