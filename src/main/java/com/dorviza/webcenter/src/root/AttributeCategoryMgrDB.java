/*
 * Bulk reads that build on AttributeCategoryDB. loadListModifiedSince loads categories, optionally
 * only those changed since a time, and attaches each category's attribute links by querying the
 * link table in batches of category ids. The nested fetcher reads the reference-properties view
 * and groups rows with a restricting attribute under their document reference attribute id.
 * loadReferencePropertiesWithRestrictingAttribute hands that fetcher to a FetchHandler. Both reuse
 * the context's formatter, clearing it before each statement.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.util.CollectionUtils;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.bulkloading.FetchHandler;
import com.dorviza.webcenter.src.util.bulkloading.FetchResult;
import com.dorviza.webcenter.src.util.bulkloading.interfaces.Fetcher;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AttributeCategoryMgrDB extends AttributeCategoryDB
{
    private static final Logger log = LogMgr.getLogger(AttributeCategoryMgrDB.class);

    /**
     * A modifiedSinceLong of zero or less loads every category; a positive value is turned into a
     * Timestamp filter on last_modified. Categories are returned in ID order, each with its
     * attribute links added.
     */
    public Vector<Category> loadListModifiedSince(AppContext ctx, long modifiedSinceLong) throws SQLException, Exception
    {
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        formatter.setView("Categories");

        if (modifiedSinceLong > 0)
        {
            formatter.addTimestampWhereField(new Timestamp(modifiedSinceLong), "last_modified", (short) 4);
        }
        formatter.addOrderByField("ID");

        try (Statement s = ctx.getConnection().createStatement();
             ResultSet rs = s.executeQuery(formatter.getStatement());)
        {
            Vector<Category> attrCategoryList = new Vector<Category>();
            Map<String, Category> categoryMap = new HashMap<String, Category>();
            CategoryDB catDB = new CategoryDB();
            while (rs.next())
            {
                Category cat = new Category();
                catDB.loadData(rs, cat);
                categoryMap.put(cat.getObjectID(), cat);
                attrCategoryList.add(cat);
            }
            AttributeCategoryDB attCatDB = new AttributeCategoryDB();
            if (CollectionUtils.checkForValue(categoryMap))
            {
                // Category ids go to the link query in groups of at most 500. For example, 1203
                // categories would take three sub-queries.
                for (List<String> catIDs : CollectionUtils.batch(categoryMap.keySet(), 500))
                {
                    formatter.clear();
                    // This sub-query has no Deleted filter, so links flagged as deleted are
                    // attached as well.
                    formatter.setView(TABLENAME);
                    formatter.addIdSetWhereField(catIDs, Columns.CATEGORY_ID);
                    try (Statement subQuery = ctx.getConnection().createStatement();
                         ResultSet subRS = subQuery.executeQuery(formatter.getStatement());)
                    {
                        while (subRS.next())
                        {
                            AttributeCategory attCat = new AttributeCategory();
                            attCatDB.loadData(subRS, attCat);
                            // Each link's category id lies in the batch just queried, so the
                            // lookup finds a category loaded above.
                            categoryMap.get(attCat.getCategoryID()).getAttributeCategoryList().add(attCat);
                        }
                    }
                }
            }

            return attrCategoryList;
        }
        catch (SQLException e)
        {
            log.log(Level.SEVERE, "AttributeCategoryMgrDB::loadListModifiedSince", e);
            throw e;
        }
        catch (Exception e)
        {
            log.log(Level.SEVERE, "AttributeCategoryMgrDB::loadListModifiedSince", e);
            throw e;
        }
    }

    /**
     * One result row: the document reference attribute, one of its reference properties, and the
     * attribute restricting that property.
     */
    public class ReferencePropertyRestrictedByParentAttribute
    {
        public String documentReferenceId;
        public String referencePropertyId;
        public String restrictingAttribute;
    }

    private class ReferencePropertyWithRestrictingAttributeFetcher implements Fetcher<AppContext, String, List<ReferencePropertyRestrictedByParentAttribute>>
    {
        public String getBulkIdentifier()
        {
            return getClass().getName();
        }

        @Override
        public Map<String, List<ReferencePropertyRestrictedByParentAttribute>> load(AppContext ctx, List<String> documentReferenceAttributes) throws Exception
        {
            Map<String, List<ReferencePropertyRestrictedByParentAttribute>> result = new HashMap<>();

            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView(REFERENCE_PROPERTIES_VIEWNAME);

            AttributeDB.setupViewResultFields(formatter);
            AttributeCategoryDB.setupReferencePropertiesViewResultFields(formatter);

            formatter.addBooleanWhereField(false, "ATTR_Deleted");
            formatter.addIsNotNullWhereField(ReferencePropertiesViewColumns.REFPROP_RESTRICTED_ATTR_ID);
            formatter.addIdSetWhereField(documentReferenceAttributes, "ATTR_ID");

            String statementString = formatter.getStatement();

            try (Statement s = ctx.getConnection().createStatement();
                 ResultSet rs = s.executeQuery(statementString))
            {
                while (rs.next())
                {
                    ReferencePropertyRestrictedByParentAttribute returnObj = new ReferencePropertyRestrictedByParentAttribute();
                    returnObj.documentReferenceId = JdbcUtility.getString(rs, "ATTR_ID");
                    returnObj.referencePropertyId = JdbcUtility.getString(rs, ReferencePropertiesViewColumns.ATTRIBUTE_ID);
                    returnObj.restrictingAttribute = JdbcUtility.getString(rs, ReferencePropertiesViewColumns.REFPROP_RESTRICTED_ATTR_ID);
                    if (!result.containsKey(returnObj.documentReferenceId))
                    {
                        result.put(returnObj.documentReferenceId, new ArrayList<>());
                    }
                    result.get(returnObj.documentReferenceId).add(returnObj);
                }
            }
            catch (SQLException ex)
            {
                log.log(Level.SEVERE, "AttributeCategoryMgrDB::ReferencePropertyWithRestrictingAttributeFetcher:load", ex);
                throw ex;
            }
            return result;
        }
    }

    /**
     * Queues one document reference attribute id with the handler; the fetcher above answers with
     * that id's list.
     */
    public FetchResult<List<ReferencePropertyRestrictedByParentAttribute>> loadReferencePropertiesWithRestrictingAttribute(FetchHandler fh, AppContext ctx, String documentReferenceAttribute)
    {
        return fh.requestItem(ctx, documentReferenceAttribute, new ReferencePropertyWithRestrictingAttributeFetcher());
    }
}
