/*
 * Maps rows of the Attribute_Category_Map table to AttributeCategory objects and back. Each row
 * links one attribute to one category and carries a display order, an optional restricting
 * attribute id and a Deleted flag. Table rows are read by loadData, joined-view rows with prefixed
 * column names by loadViewData, and setupData writes the fields for the inherited insert and
 * update. updateAttributeCategoryAttributeList combines these: it flags dropped links as deleted,
 * inserts new links or revives and reorders existing ones, then applies the restriction settings.
 * Every query reuses the SqlSelectFormatter or SqlUpdateFormatter held by the AppContext, so each
 * method clears it before building its statement.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.attributecategory.AttributeCategoryRestrictedAttribute;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.bulkloading.FetchHandler;
import com.dorviza.webcenter.src.util.bulkloading.FetchResult;
import com.dorviza.webcenter.src.util.bulkloading.interfaces.Fetcher;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

public class AttributeCategoryDB extends BaseObjectDB<AttributeCategory>  implements IDestroy
{
    /**
     * The table every statement here targets; it is also handed to the inherited load, insert,
     * update and destroy.
     */
    public static final String TABLENAME = "Attribute_Category_Map";
    private static final Logger _logger = LogMgr.getLogger(AttributeCategoryDB.class);
    /**
     * The view queried by the reference-property fetcher in AttributeCategoryMgrDB; its link
     * columns are named by ReferencePropertiesViewColumns.
     */
    public static final String REFERENCE_PROPERTIES_VIEWNAME = "referencePropertiesQ";

    /**
     * Bare column names as they appear in the table itself; loadData, setupData and the queries in
     * this class use these.
     */
    public class Columns
    {
        public static final String CATEGORY_ID = "Category_Id";
        public static final String ATTRIBUTE_ID = "Attr_Id";
        public static final String DISPLAY_ORDER = "display_order";
        public static final String REFPROP_RESTRICTED_ATTR_ID = "Ref_Prop_Restricted_Attr_Id";
    }

    /**
     * Names under which the same fields appear in a joined view, prefixed ATTRCAT_, except the
     * order column, which is ATTRCAT_ORDER_FIELD. setupViewResultFields and loadViewData must use
     * the same names.
     */
    public class ViewColumns
    {
        public static final String ID = "ATTRCAT_ID";
        public static final String Deleted = "ATTRCAT_Deleted";
        public static final String LastModified = "ATTRCAT_last_modified";
        public static final String CATEGORY_ID = "ATTRCAT_" + Columns.CATEGORY_ID;
        public static final String ATTRIBUTE_ID = "ATTRCAT_" + Columns.ATTRIBUTE_ID;
        public static final String DISPLAY_ORDER = "ATTRCAT_ORDER_FIELD";
        public static final String REFPROP_RESTRICTED_ATTR_ID = "ATTRCAT_" + Columns.REFPROP_RESTRICTED_ATTR_ID;
    }

    /**
     * The same fields under the REFPROP_ prefix, as selected from the reference-properties view.
     */
    public class ReferencePropertiesViewColumns
    {
        public static final String ID = "REFPROP_ID";
        public static final String DELETED = "REFPROP_Deleted";
        public static final String LAST_MODIFIED = "REFPROP_last_modified";
        public static final String CATEGORY_ID = "REFPROP_" + Columns.CATEGORY_ID;
        public static final String ATTRIBUTE_ID = "REFPROP_" + Columns.ATTRIBUTE_ID;
        public static final String DISPLAY_ORDER = "REFPROP_ORDER_FIELD";
        public static final String REFPROP_RESTRICTED_ATTR_ID = "REFPROP_" + Columns.REFPROP_RESTRICTED_ATTR_ID;
    }

    @Override
    protected String tableName()
    {
        return TABLENAME;
    }

    @Override
    protected AttributeCategory makeItem()
    {
        return new AttributeCategory();
    }

    /**
     * The base loadData reads the common fields first, and the link fields are read only when it
     * returns true. Otherwise false is returned and the item is left with just what the base set.
     * Errors are logged and rethrown, so the caller still sees the failure.
     */
    @Override
    protected boolean loadData(ResultSet rs, AttributeCategory category) throws SQLException
    {
        boolean retval = false;
        retval = super.loadData(rs, category);
        if (retval)
        {
            try
            {
                category.setAttributeID(JdbcUtility.getString(rs, Columns.ATTRIBUTE_ID));
                category.setCategoryID(JdbcUtility.getString(rs, Columns.CATEGORY_ID));
                category.setDisplayOrder(JdbcUtility.getInt(rs, Columns.DISPLAY_ORDER));
                category.setReferencePropRestrictedAttrId(JdbcUtility.getString(rs, Columns.REFPROP_RESTRICTED_ATTR_ID));
                category.successfulUpdate();
                retval = true;
            }
            catch (SQLException ex)
            {
                _logger.logp(Level.SEVERE, "AttributeCategoryDB","loadData", ex.getMessage());
                throw ex;
            }
            catch (RuntimeException ex)
            {
                _logger.logp(Level.SEVERE, "AttributeCategoryDB","loadData", ex.getMessage());
                throw ex;
            }
        }
        return retval;
    }

    /**
     * Selects the ATTRCAT_ columns that loadViewData reads, so a caller building a joined query
     * can load links from the same rows.
     */
    public static void setupViewResultFields(final SqlSelectFormatter formatter)
    {
        formatter.addResultField(ViewColumns.ID);
        formatter.addResultField(ViewColumns.Deleted);
        formatter.addResultField(ViewColumns.LastModified);
        formatter.addResultField(ViewColumns.CATEGORY_ID);
        formatter.addResultField(ViewColumns.ATTRIBUTE_ID);
        formatter.addResultField(ViewColumns.DISPLAY_ORDER);
        formatter.addResultField(ViewColumns.REFPROP_RESTRICTED_ATTR_ID);
    }

    public static void setupReferencePropertiesViewResultFields(final SqlSelectFormatter formatter)
    {
        formatter.addResultField(ReferencePropertiesViewColumns.ID);
        formatter.addResultField(ReferencePropertiesViewColumns.DELETED);
        formatter.addResultField(ReferencePropertiesViewColumns.LAST_MODIFIED);
        formatter.addResultField(ReferencePropertiesViewColumns.CATEGORY_ID);
        formatter.addResultField(ReferencePropertiesViewColumns.ATTRIBUTE_ID);
        formatter.addResultField(ReferencePropertiesViewColumns.DISPLAY_ORDER);
        formatter.addResultField(ReferencePropertiesViewColumns.REFPROP_RESTRICTED_ATTR_ID);
    }

    /**
     * Unlike loadData, this does not call the base loader: id, Deleted flag and timestamp come
     * from the prefixed view columns. The item is then marked loaded and unmodified. Catching
     * Exception still compiles with only SQLException declared because Java rethrows the caught
     * exception with its precise type.
     */
    protected boolean loadViewData(ResultSet rs, AttributeCategory attrCategory) throws SQLException
    {
        boolean retval = false;
        try
        {
            attrCategory.setObjectID(JdbcUtility.getID(rs, ViewColumns.ID));
            attrCategory.setDeleted(JdbcUtility.getBoolean(rs, ViewColumns.Deleted));
            attrCategory.setModTimeStamp(rs.getTimestamp(ViewColumns.LastModified));
            attrCategory.setAttributeID(JdbcUtility.getString(rs, ViewColumns.ATTRIBUTE_ID));
            attrCategory.setCategoryID(JdbcUtility.getString(rs, ViewColumns.CATEGORY_ID));
            attrCategory.setDisplayOrder(JdbcUtility.getInt(rs, ViewColumns.DISPLAY_ORDER));
            attrCategory.setReferencePropRestrictedAttrId(JdbcUtility.getString(rs, ViewColumns.REFPROP_RESTRICTED_ATTR_ID));
            attrCategory.setLoaded(true);
            attrCategory.setModified(false);
            retval = true;
        }
        catch (Exception ex)
        {
            _logger.logp(Level.SEVERE, "AttributeCategoryDB","loadViewData", ex.getMessage());
            throw ex;
        }
        return retval;
    }

    /**
     * The inherited load, bound to this table.
     */
    public boolean load(AppContext ctx, String Id, AttributeCategory base) throws SQLException, Exception
    {
        return super.load(ctx, TABLENAME, Id, base);
    }

    /**
     * Returns an item built from the first row matching both ids, or null when no row matches.
     * With applyDeletedFlag set, rows flagged Deleted are skipped. Without it, a deleted link can
     * be returned.
     */
    public AttributeCategory findAttributeCategory(AppContext ctx, String attrId, String categoryId, boolean applyDeletedFlag) throws SQLException, Exception
    {
        AttributeCategory object = null;
        String statementString = "";
        ResultSet rs = null;
        Statement s = null;
        try
        {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView(TABLENAME);
            formatter.addStringWhereField(attrId, Columns.ATTRIBUTE_ID, (short) 1, (short) -1);
            formatter.addStringWhereField(categoryId, Columns.CATEGORY_ID, (short) 1, (short) -1);

            if (applyDeletedFlag)
            {
                formatter.addBooleanWhereField(false, "Deleted");
            }

            statementString = formatter.getStatement();

            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);
            // Only the first row is read, even if several rows match the pair.
            if (rs.next())
            {
                object = new AttributeCategory();
                this.loadData(rs, object);
                object.setLoaded(true);
                object.setModified(false);
            }
        }
        catch (SQLException ex)
        {
            _logger.logp(Level.SEVERE, "AttributeCategoryDB","findAttributeCategory", statementString, ex);
            throw ex;
        }
        catch (Exception ex)
        {
            _logger.logp(Level.SEVERE, "AttributeCategoryDB","findAttributeCategory", statementString, ex);
            throw ex;
        }
        finally
        {
            // Close failures are swallowed so they cannot replace the returned object or the
            // exception already thrown.
            try
            {
                if (rs != null) { rs.close(); };
                if (s != null) {s.close(); };
            }
            catch (SQLException e)
            {
            }
        }
        return object;
    }

    /**
     * The inherited update, bound to this table; setupData supplies the column values.
     */
    public void update(AppContext ctx, AttributeCategory base) throws SQLException, Exception
    {
        super.update(ctx, TABLENAME, base);
    }

    public void insert(AppContext ctx, String Id, AttributeCategory base) throws SQLException, Exception
    {
        super.insert(ctx, TABLENAME, Id, base);
    }

    /**
     * Adds no fields to the select the base class builds.
     */
    @Override
    protected void setupResultFields(final SqlSelectFormatter formatter)
    {
    }

    /**
     * Writes the four link fields and the Deleted flag into an insert or update. An exception here
     * is logged and not rethrown, so the save goes on with whatever fields were added before it.
     */
    @Override
    protected void setupData(final SqlUpdateFormatter formatter, final AttributeCategory object)
    {
        try
        {
            formatter.addIdField(Columns.ATTRIBUTE_ID, object.getAttributeID());
            formatter.addIdField(Columns.CATEGORY_ID, object.getCategoryID());
            formatter.addIntField(Columns.DISPLAY_ORDER, object.getDisplayOrder());
            formatter.addIdField(Columns.REFPROP_RESTRICTED_ATTR_ID, object.getReferencePropRestrictedAttrId());
            formatter.addBooleanField("Deleted", object.isDeleted());
        }
        catch (Exception ex)
        {
            _logger.logp(Level.SEVERE, "AttributeCategoryDB","setupData", ex.getMessage());
        }
    }

    @Override
    protected void saveSubitems(AppContext ctx, AttributeCategory object) throws SQLException, Exception
    {
        // we have no children to save in this case.
    }

    /**
     * Sets Deleted to true and refreshes last_modified on every non-deleted row linking this
     * category and attribute. Rows already deleted are not matched, so they keep their old
     * timestamp. When nothing matches, the update changes no rows.
     */
    public void markAsDeleted(AppContext ctx, String categoryID, String attID) throws SQLException, Exception
    {
        SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();
        formatter.clear();
        formatter.setView(TABLENAME);
        formatter.addBooleanField("Deleted", true);
        formatter.addTimestampField("last_modified");
        formatter.addIdWhereField(categoryID, Columns.CATEGORY_ID);
        formatter.addIdWhereField(attID, Columns.ATTRIBUTE_ID);
        formatter.addBooleanWhereField(false, "Deleted");
        try (Statement s = ctx.getConnection().createStatement())
        {
            s.executeUpdate(formatter.getUpdateStatement());
        }
    }

    public void destroy(AppContext ctx, String Id) throws SQLException, Exception
    {
        destroy(ctx, Id, TABLENAME);
    }

    // is the given attribute part of the given category?
    public FetchResult<Boolean> isAttributePartOfAttributeCategory(FetchHandler fh, AppContext ctx, String attributeCategoryId, String attributeId)
    {
        // The key pair is ordered (category id, attribute id), the same order the fetcher uses for
        // its tuple where clause and for the keys it stores.
        return fh.requestItem(ctx, new Pair<>(attributeCategoryId, attributeId), new IsAttributePartOfAttributeCategoryFetcher());
    }

    /**
     * Answers membership for many (category, attribute) pairs with one query. getBulkIdentifier
     * returns the class name, so every instance reports the same identifier.
     */
    private class IsAttributePartOfAttributeCategoryFetcher implements Fetcher<AppContext, Pair<String, String>, Boolean>
    {
        public String getBulkIdentifier()
        {
            return getClass().getName();
        }

        /**
         * Every requested pair starts as false, and each non-deleted row found switches its pair
         * to true. Example: for keys (c1,a1) and (c1,a2) with only a live (c1,a1) row stored, the
         * map is {(c1,a1)=true, (c1,a2)=false}. Every requested key thus gets an answer.
         */
        public Map<Pair<String, String>, Boolean> load(AppContext ctx, List<Pair<String, String>> ids) throws Exception
        {
            Map<Pair<String, String>, Boolean> result = new HashMap<>();

            for(Pair<String, String> id : ids)
                result.put(id, new Boolean(false));

            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView(TABLENAME);
            formatter.addIdTupleSetWhereField(ids, Columns.CATEGORY_ID, Columns.ATTRIBUTE_ID);
            formatter.addBooleanWhereField(false, "Deleted");

            formatter.addResultField(Columns.CATEGORY_ID);
            formatter.addResultField(Columns.ATTRIBUTE_ID);

            String statementString = formatter.getStatement();
            try (Statement s = ctx.getConnection().createStatement();
                 ResultSet rs = s.executeQuery(statementString))
            {
                while (rs.next())
                {
                    String attributeCategoryId = JdbcUtility.getString(rs, Columns.CATEGORY_ID);
                    String attributeId = JdbcUtility.getString(rs, Columns.ATTRIBUTE_ID);

                    // Rows with a null id are skipped rather than stored under a half-null key.
                    if (attributeCategoryId != null && attributeId != null)
                    {
                        result.put(new Pair<>(attributeCategoryId, attributeId), new Boolean(true));
                    }
                }
            }
            catch (SQLException ex)
            {
                _logger.log(Level.SEVERE, "AttributeCategoryDB::IsAttributePartOfAttributeCategoryFetcher:load", ex);
                throw ex;
            }
            return result;
        }
    }

    /**
     * Loads the links of one category through the base class's bulk loader, keyed on the
     * Category_Id column.
     */
    public FetchResult<Collection<AttributeCategory>> getAttributeCategoryList(FetchHandler fh, AppContext ctx, String categoryId)
    {
        return loadCollectionObjects(fh, ctx, categoryId, Columns.CATEGORY_ID, true);
    }

    /**
     * Returns the category's links keyed by attribute id. The LinkedHashMap keeps the
     * display_order order of the query. If two rows share an attribute id, for example a deleted
     * and a live one when includeDeleted is true, the later row replaces the earlier in the map.
     */
    public Map<String, AttributeCategory> getAttributeCategoryMap(AppContext ctx, String attCatID, boolean includeDeleted) throws SQLException
    {
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        formatter.setView(TABLENAME);
        formatter.addIdWhereField(attCatID, Columns.CATEGORY_ID);

        if (!includeDeleted)
        {
            formatter.addNotDeletedWhereField();
        }
        formatter.addOrderByField(Columns.DISPLAY_ORDER);
        try (Statement s = ctx.getConnection().createStatement();
           ResultSet rs = s.executeQuery(formatter.getStatement()))
        {
            Map<String, AttributeCategory> result = new LinkedHashMap<>();
            while(rs.next())
            {
                AttributeCategory attCat = new AttributeCategory();
                loadData(rs, attCat);
                result.put(attCat.getAttributeID(), attCat);
            }
            return result;
        }
    }
    /**
     * Brings the stored links of a category in line with newAttributeIDsInput; a null list counts
     * as empty. Display order becomes each id's index in the new list. Example: old [a,b,c] and
     * new [c,a] flags b as deleted, then updates c to order 0 and a to order 1.
     * restrictedAttributes must be non-null, and each of its attributeIds must be in the new list
     * or otherwise stored for this category. If not, attCat is null and update fails.
     */
    public void updateAttributeCategoryAttributeList(final AppContext ctx, final String attCatID,
                                                      List<String> oldAttributeIDsInput, List<String> newAttributeIDsInput,
                                                      Map<String, AttributeCategoryRestrictedAttribute> restrictedAttributes) throws SQLException, Exception
    {
        List<String> oldAttributeIDs = oldAttributeIDsInput == null ? new ArrayList<>() : oldAttributeIDsInput;
        List<String> newAttributeIDs = newAttributeIDsInput == null ? new ArrayList<>() : newAttributeIDsInput;

        // Only ids dropped from the new list are flagged. Ids in both lists are handled by the
        // loop below.
        for (String attID : oldAttributeIDs.stream().filter(attID1 -> !(newAttributeIDs.contains(attID1))).collect(Collectors.toList()))
        {
            markAsDeleted(ctx, attCatID, attID);
        }
        // Deleted rows are included, so a re-added attribute revives its old row instead of
        // getting a second one.
        Map<String, AttributeCategory> existingValues = getAttributeCategoryMap(ctx, attCatID, true);
        for (int i = 0; i < newAttributeIDs.size(); i++)
        {
            String attID = newAttributeIDs.get(i);
            AttributeCategory attCat = existingValues.get(attID);
            if (attCat == null)
            {
                attCat = new AttributeCategory();
                attCat.setAttributeID(attID);
                attCat.setCategoryID(attCatID);
                attCat.setDisplayOrder(i);
                // A fresh id is drawn for the current site. The item is then put into the map so
                // the restriction step can find it.
                insert(ctx, ctx.getIdGenerator().getNextAttributeCategoryID(ctx.getSiteID()), attCat);
                existingValues.put(attID, attCat);
            }
            else
            {
                // Clears the Deleted flag in case this row was flagged earlier, in this call or
                // before it.
                attCat.setDeleted(false);
                attCat.setDisplayOrder(i);
                update(ctx, attCat);
            }
        }

        for (AttributeCategoryRestrictedAttribute restrictedAttribute : restrictedAttributes.values())
        {
            AttributeCategory attCat = existingValues.get(restrictedAttribute.attributeId);
            // A true correctRestrictedAttribute stores the restricting attribute id; false clears
            // it to null.
            if (restrictedAttribute.correctRestrictedAttribute)
            {
                attCat.setReferencePropRestrictedAttrId(restrictedAttribute.restrictingAttributeId);
            }
            else
            {
                attCat.setReferencePropRestrictedAttrId(null);
            }
            update(ctx, attCat);
        }
    }
}
