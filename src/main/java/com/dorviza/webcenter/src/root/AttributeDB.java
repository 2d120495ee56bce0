/*
 * Maps attribute rows between the Attributes table and Attribute objects, and keeps static caches
 * shared by the whole process: attributes by ID, attributes by lower-cased name, and a lazily
 * built set of milestone attribute IDs. Reads build a SELECT with the context's shared
 * SqlSelectFormatter and pass each row through loadData, which fills the common fields through the
 * base class before the attribute columns. Writes go through setupData, and update and insert
 * first check for a name conflict. Deletion is guarded by isInUse, which probes dependent tables
 * one at a time, while markAsDeletedForce marks the dependent rows deleted instead of refusing.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.util.CollectionUtils;
import com.dorviza.webcenter.exceptions.AttributeErrorTags;
import com.dorviza.webcenter.exceptions.NameConflictException;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;
import com.valvonex.wc.ejb.ErrorTag;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.InUseException;
import com.valvonex.wc.ejb.WebCenterRemoteException;
import com.google.common.collect.Sets;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

public class AttributeDB extends BaseObjectDB<Attribute> implements IDestroy {

    /**
     * Column names in the base Attributes table, used by loadData, setupData and the name queries.
     */
    public class Columns {

        public static final String Name = "AttributeName";
        public static final String Description = "Description";
        public static final String Unit = "Unit_Type_id";
        public static final String RSet = "RSet_Id";
        public static final String Type = "Attr_Type";
        public static final String DefaultExpression = "DefExp";
        public static final String DocReferenceMode = "Doc_Reference_Mode";
        public static final String ReferenceCategoryID = "Reference_Category_Id";
        public static final String LanguageTag = "languageTag";
        public static final String RightToLeft = "RightToLeft";
    }

    /**
     * Prefixed column names for attribute fields inside a joined view; setupViewResultFields
     * selects them and loadViewData reads them back by the same names, so the two must stay in
     * step.
     */
    public class ViewColumns {

        public static final String ID = "ATTR_ID";
        public static final String Deleted = "ATTR_Deleted";
        public static final String LastModified = "ATTR_last_modified";
        public static final String Name = "ATTR_AttributeName";
        public static final String Description = "ATTR_Description";
        public static final String Unit = "ATTR_Unit_Type_id";
        public static final String RSet = "ATTR_RSet_Id";
        public static final String Type = "ATTR_Type";
        public static final String DefaultExpression = "ATTR_DefExp";
        public static final String DocReferenceMode = "ATTR_DocRefMode";
        public static final String ReferenceCategoryID = "ATTR_RefCategory_Id";
        public static final String LanguageTag = "ATTR_languageTag";
        public static final String RightToLeft = "ATTR_RightToLeft";
    }
    public static final String TABLENAME = "Attributes";
    private static final Logger _logger = LogMgr.getLogger(AttributeDB.class);
    /**
     * Keyed by object ID. Hashtable locks each single call, but a put here and the matching put in
     * attributeNameCache are two separate steps.
     */
    private static Hashtable<String, Attribute> attributesCache = new Hashtable<>();
    /**
     * Keyed by the lower-cased name, so lookups ignore case; two attributes whose names differ
     * only in case share one key and the later put wins.
     */
    private static Hashtable<String, Attribute> attributeNameCache = new Hashtable<>();

    /**
     * Null means not built yet; populateMilestoneAttributesCache builds it once, and the delete
     * paths remove an ID only when it exists.
     */
    private static Set<String> milestoneAttributesCache = null;

    @Override
    protected String tableName() {
        return TABLENAME;
    }

    @Override
    protected Attribute makeItem() {
        return new Attribute();
    }

    @Override
    protected void setupResultFields(SqlSelectFormatter formatter) {
    }

    /**
     * Loads every attribute AttributeListDB returns for a null second argument and puts each one
     * into both maps; the maps are not cleared first, so an entry that is missing from this load
     * stays cached.
     */
    public static void populateAttributesCache(AppContext ctx) throws SQLException, Exception {
        List<Attribute> attributes = new AttributeListDB().loadList(ctx, null);
        attributes.forEach(attribute -> {
            attributesCache.put(attribute.getObjectID(), attribute);
            attributeNameCache.put(attribute.getName().toLowerCase(), attribute);
        });
    }

    public static Attribute getAttribute(String attrID) {
        // A string that fails the ID format check returns null without a cache lookup.
        if (!IdGenerator.isIDFormat(attrID)) {
            return null;
        }
        return attributesCache.get(attrID);
    }

    /**
     * Synchronized so that concurrent first calls build the set only once; it is filled in a local
     * and assigned only after all five loads succeed, so a failure leaves the field null and the
     * next call tries again.
     */
    public synchronized static void populateMilestoneAttributesCache(AppContext ctx) {
        try {
        	if (milestoneAttributesCache == null) {
        		// A concurrent set, because addMilestoneAttributeToCache and the delete paths
        		// change it later outside this lock.
        		Set<String> temporaryMilestoneAttributesCache = Sets.newConcurrentHashSet();
                final ComplexApprovalRuleDB complexApprovalRuleDB = new ComplexApprovalRuleDB();
                final ComplexApprovalStageDB complexApprovalStageDB = new ComplexApprovalStageDB();
                final DocVersionApprovalInfoDB docVersionApprovalInfoDB = new DocVersionApprovalInfoDB();
                final ProjectWcTaskDB projectWcTaskDB = new ProjectWcTaskDB();
                final ProjectDB projectDB = new ProjectDB();
                temporaryMilestoneAttributesCache.addAll(complexApprovalRuleDB.loadMilestoneAttributeIds(ctx));
                temporaryMilestoneAttributesCache.addAll(complexApprovalStageDB.loadMilestoneAttributeIds(ctx));
                temporaryMilestoneAttributesCache.addAll(docVersionApprovalInfoDB.loadMilestoneAttributeIds(ctx));
                temporaryMilestoneAttributesCache.addAll(projectWcTaskDB.loadMilestoneAttributeIds(ctx));
                temporaryMilestoneAttributesCache.addAll(projectDB.loadMilestoneAttributeIds(ctx));
                milestoneAttributesCache = temporaryMilestoneAttributesCache;
            }
        } catch (Exception ex) {
            // Every failure from the five loads is wrapped in one WebCenterRemoteException
            // carrying the original message and cause.
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, "Failed to populate the milestone attributes cache " + ex.getMessage(), ex);
        }
    }

    /**
     * Triggers the lazy build on each call, so every check passes through the synchronized method,
     * even after the set exists; non-ID strings give false.
     */
    public static Boolean isMilestoneAttribute(AppContext ctx, String attrID) {
        populateMilestoneAttributesCache(ctx);
        return IdGenerator.isIDFormat(attrID) && milestoneAttributesCache != null && milestoneAttributesCache.contains(attrID);
    }

    public static void addMilestoneAttributeToCache(AppContext ctx, String attributeId) {
        if (IdGenerator.isIDFormat(attributeId)) {
            // The set is built before the add, so the new ID lands in the set that later checks
            // read.
            populateMilestoneAttributesCache(ctx);
            if (milestoneAttributesCache != null) {
                milestoneAttributesCache.add(attributeId);
            }
        }
    }

    /**
     * Lower-cases the argument to match the keys of attributeNameCache; a null name throws
     * NullPointerException from toLowerCase.
     */
    public static Attribute findAttributeByName(String name) {
        return attributeNameCache.get(name.toLowerCase());
    }
    
    /**
     * Names with no cached attribute are skipped, so the result can be shorter than the input and
     * positions need not line up; found IDs keep the input order.
     */
    public static List<String> getAttrIdsByName(String[] attributeNames) {
        List<String> attrIds = new ArrayList<>();
        for (String attributeName : attributeNames) {
            final Attribute attribute = AttributeDB.findAttributeByName(attributeName);
            if (attribute != null) {
                attrIds.add(attribute.getObjectID());
            }
        }
        return attrIds;
    }

    @Override
    protected boolean loadData(ResultSet rs, Attribute attribute) throws SQLException {
        boolean retval = false;
        retval = super.loadData(rs, attribute);
        if (retval) {
            try {
                attribute.setName(JdbcUtility.getString(rs, Columns.Name));
                attribute.setDescription(JdbcUtility.getString(rs, Columns.Description));
                attribute.setUnitTypeID(JdbcUtility.getString(rs, Columns.Unit));
                attribute.setRestrictedSetID(JdbcUtility.getID(rs, Columns.RSet));
                attribute.setType(JdbcUtility.getInt(rs, Columns.Type));
                attribute.setDefaultExpression(JdbcUtility.getString(rs, Columns.DefaultExpression));
                attribute.setDocReferenceMode(JdbcUtility.getShort(rs, Columns.DocReferenceMode));
                attribute.setReferenceCategoryID(JdbcUtility.getID(rs, Columns.ReferenceCategoryID));
                attribute.setLanguageTag(JdbcUtility.getString(rs, Columns.LanguageTag));
                attribute.setRightToLeft(JdbcUtility.getBoolean(rs, Columns.RightToLeft));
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

    public static void setupViewResultFields(SqlSelectFormatter formatter) {
        formatter.addResultField(ViewColumns.ID);
        formatter.addResultField(ViewColumns.Deleted);
        formatter.addResultField(ViewColumns.LastModified);
        formatter.addResultField(ViewColumns.Name);
        formatter.addResultField(ViewColumns.Description);
        formatter.addResultField(ViewColumns.Unit);
        formatter.addResultField(ViewColumns.RSet);
        formatter.addResultField(ViewColumns.Type);
        formatter.addResultField(ViewColumns.DefaultExpression);
        formatter.addResultField(ViewColumns.DocReferenceMode);
        formatter.addResultField(ViewColumns.ReferenceCategoryID);
        formatter.addResultField(ViewColumns.LanguageTag);
        formatter.addResultField(ViewColumns.RightToLeft);
    }

    /**
     * Unlike loadData, reads ID, deleted flag and timestamp itself from the view columns. It
     * returns true whenever no exception is thrown.
     */
    public boolean loadViewData(ResultSet rs, Attribute attribute) throws SQLException {
        boolean retval = false;
        try {
            attribute.setObjectID(JdbcUtility.getID(rs, ViewColumns.ID));
            attribute.setDeleted(JdbcUtility.getBoolean(rs, ViewColumns.Deleted));
            // The timestamp is read straight from the ResultSet and not through JdbcUtility.
            attribute.setModTimeStamp(rs.getTimestamp(ViewColumns.LastModified));
            attribute.setName(JdbcUtility.getString(rs, ViewColumns.Name));
            attribute.setDescription(JdbcUtility.getString(rs, ViewColumns.Description));
            attribute.setUnitTypeID(JdbcUtility.getString(rs, ViewColumns.Unit));
            attribute.setRestrictedSetID(JdbcUtility.getID(rs, ViewColumns.RSet));
            attribute.setType(JdbcUtility.getInt(rs, ViewColumns.Type));
            attribute.setDefaultExpression(JdbcUtility.getString(rs, ViewColumns.DefaultExpression));
            attribute.setDocReferenceMode(JdbcUtility.getShort(rs, ViewColumns.DocReferenceMode));
            attribute.setReferenceCategoryID(JdbcUtility.getID(rs, ViewColumns.ReferenceCategoryID));
            attribute.setLanguageTag(JdbcUtility.getString(rs, ViewColumns.LanguageTag));
            attribute.setRightToLeft(JdbcUtility.getBoolean(rs, ViewColumns.RightToLeft));
            retval = true;
        } catch (SQLException ex) {
            _logger.log(Level.SEVERE, "loadViewData", ex);
            throw ex;
        } catch (RuntimeException ex) {
            _logger.log(Level.SEVERE, "loadViewData", ex);
            throw ex;
        }
        return retval;
    }

    public boolean load(AppContext ctx, String Id, Attribute base) throws SQLException {
        // Fixes the table name for the base-class load by ID.
        return super.load(ctx, TABLENAME, Id, base);
    }

    /**
     * Fills a map first, then walks ids in request order, so the list follows the input; IDs not
     * found are left out, and a repeated ID adds the same object again.
     */
    public boolean loadByIds(AppContext ctx, List<String> ids, List<Attribute> list) throws SQLException {
        list.clear();
        Map<String, Attribute> result = new HashMap<>();
        boolean retval = loadByIds(ctx, ids, result);
        for (String id : ids) {
            Attribute att = result.get(id);
            if (att != null) {
                list.add(att);
            }
        }
        return retval;
    }

    /**
     * When checkForValue rejects ids, the map is cleared and true returned. Otherwise the map is
     * not cleared, so earlier entries stay. IDs go in batches of 999: 2500 IDs give three queries
     * of 999, 999 and 502. No Deleted filter is added, so deleted rows are returned too.
     */
    public boolean loadByIds(AppContext ctx, Collection<String> ids, Map<String, Attribute> result) throws SQLException {
        if (!CollectionUtils.checkForValue(ids)) {
            result.clear();
            return true;
        }
        final SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        for (List<String> idList : CollectionUtils.batch(ids, 999)) {
            // The formatter comes from the context and is shared, so it is cleared per batch to
            // drop the previous batch's where clause.
            formatter.clear();
            formatter.setView(TABLENAME);
            formatter.addIdSetWhereField(idList, "ID");
            // Try-with-resources closes the statement and result set for each batch, also on the
            // early false return.
            try (Statement s = ctx.getConnection().createStatement();
                    ResultSet rs = s.executeQuery(formatter.getStatement())) {
                while (rs.next()) {
                    Attribute attribute = new Attribute();
                    if (!loadData(rs, attribute)) {
                        // Stops at the first row that fails to load; rows from earlier batches and
                        // rows already read stay in result.
                        return false;
                    }
                    attribute.successfulUpdate();
                    result.put(attribute.getObjectID(), attribute);
                }
            }
        }
        return true;
    }

    public boolean loadByName(AppContext ctx, String objectName, Attribute base) throws SQLException {
        // The three-argument form always matches the name case-sensitively.
        boolean caseSensitive = true;
        return loadByName(ctx, objectName, base, caseSensitive);
    }

    /**
     * base is cleared first, so when no row matches it stays cleared and false is returned. Only
     * rows not marked deleted are searched, ordered by name, and just the first row is loaded;
     * caseSensitive picks one of two match modes passed to the formatter.
     */
    public boolean loadByName(AppContext ctx, String objectName, Attribute base, boolean caseSensitive) throws SQLException {
        base.clear();
        String statementString = "";
        Statement s = null;
        ResultSet rs = null;
        boolean retval = false;
        try {
            final SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView(TABLENAME);
            setupResultFields(formatter);
            formatter.addStringWhereField(objectName, Columns.Name, (short) 1,
                    caseSensitive ? (short) -1 : (short) 4);
            formatter.addBooleanWhereField(false, "Deleted");
            formatter.addOrderByField(Columns.Name);
            statementString = formatter.getStatement();
            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);
            if (rs.next()) {
                retval = loadData(rs, base);
                if (retval) {
                    base.successfulUpdate();
                }
            }
        } catch (SQLException ex) {
            _logger.log(Level.SEVERE, "loadByName", ex);
            throw ex;
        } catch (RuntimeException ex) {
            _logger.log(Level.SEVERE, "loadByName", ex);
            throw ex;
        } finally {
            // Close errors are swallowed, so they cannot replace the return value or an exception
            // already being thrown.
            try {
                if (rs != null) {
                    rs.close();
                }
                if (s != null) {
                    s.close();
                }
            } catch (SQLException ex) {
                // nothing to do
            }
        }
        return retval;
    }

    /**
     * An empty collection clears result and returns true without a query.
     */
    public boolean loadByNames(AppContext ctx, Collection<String> names, Collection<Attribute> result) throws SQLException {
        boolean retval = true;
        String statementString = "";
        Statement s = null;
        ResultSet rs = null;
        if (names.isEmpty()) {
            result.clear();
            return true;
        }
        try {
            final SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView(TABLENAME);
            setupResultFields(formatter);
            // With several names each gets its own where entry: the first takes grouping 1 and
            // connector 2, the last grouping 2 and connector 1, and any in between grouping 0 and
            // connector 2. Three names give (connector, grouping) pairs (2,1), (2,0), (1,2).
            if (names.size() > 1) {
                int ctr = 0;
                for (String name : names) {
                    int connector = 2;
                    short grouping = 0;
                    ctr++;
                    if (ctr == 1) {
                        grouping = 1;
                    } else if (ctr == names.size()) {
                        grouping = 2;
                        connector = 1;
                    }
                    formatter.addStringWhereField(name, Columns.Name, (short) 1,
                            (short) 4, connector, grouping);
                }
            } else {
                // A single name uses the shorter overload but the same match mode 4 as the path
                // for several names.
                for (String name : names) {
                    formatter.addStringWhereField(name, Columns.Name, (short) 1,
                            (short) 4);
                }
            }
            formatter.addBooleanWhereField(false, "Deleted");
            statementString = formatter.getStatement();
            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);
            // result is cleared only after the query has run, so a failure while building or
            // running it leaves the caller's collection as it was.
            result.clear();
            // Reading stops after the first row whose loadData returns false; the method then
            // returns false and keeps the rows added before it.
            while (rs.next() && retval) {
                Attribute attribute = new Attribute();
                retval = loadData(rs, attribute);
                if (retval) {
                    attribute.successfulUpdate();
                    result.add(attribute);
                }
            }
        } catch (SQLException ex) {
            _logger.log(Level.SEVERE, "loadByNames", ex);
            throw ex;
        } catch (RuntimeException ex) {
            _logger.log(Level.SEVERE, "loadByNames", ex);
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
                // nothing to do
            }
        }
        return retval;
    }

    @Override
    protected void setupData(SqlUpdateFormatter formatter, Attribute attribute) {
        try {
            formatter.addStringField(Columns.Name, attribute.getName(), false);
            formatter.addStringField(Columns.Description, attribute.getDescription(), false);
            formatter.addIdField(Columns.Unit, attribute.getUnitTypeID());
            formatter.addIdField(Columns.RSet, attribute.getRestrictedSetID());
            formatter.addIntField(Columns.Type, attribute.getType());
            formatter.addStringField(Columns.DefaultExpression, attribute.getDefaultExpression(), false);
            formatter.addShortField(Columns.DocReferenceMode, attribute.getDocReferenceMode());
            formatter.addIdField(Columns.ReferenceCategoryID, attribute.getReferenceCategoryID());
            formatter.addStringField(Columns.LanguageTag, attribute.getLanguageTag(), false);
            formatter.addBooleanField(Columns.RightToLeft, attribute.isRightToLeft());
            // The deleted flag is written on every insert and update along with the other columns.
            formatter.addBooleanField("Deleted", attribute.isDeleted());
        } catch (Exception ex) {
            _logger.log(Level.SEVERE, "setupData", ex);
        }
    }

    @Override
    public void update(AppContext ctx, Attribute base)
            throws SQLException, Exception, NameConflictException {
        // An unmodified attribute returns without the name check and without any write.
        if (!base.isModified()) {
            return; // nothing todo
        }
        // checkNameOnUpdate gets the object's own ID along with the name; a true result throws
        // before anything is written.
        if (checkNameOnUpdate(ctx, TABLENAME, Columns.Name, base.getName(), base.getObjectID())) {
            throw new NameConflictException("Name is in use.");
        }
        super.update(ctx, TABLENAME, base);
    }

    /**
     * Puts the attribute under its ID and its current lower-cased name; if the name has changed,
     * the entry under the old name stays in the name map.
     */
    public static void cacheUpdate(Attribute attr) {
        attributesCache.put(attr.getObjectID(), attr);
        attributeNameCache.put(attr.getName().toLowerCase(), attr);
    }

    /**
     * Finds the name to remove from the cached object, not from the argument, so a rename made on
     * attr does not affect which name key is removed.
     */
    public static void cacheDelete(Attribute attr) {
        Attribute old = attributesCache.remove(attr.getObjectID());
        if (old != null) {
            attributeNameCache.remove(old.getName().toLowerCase());
        }
    }

    @Override
    public void insert(AppContext ctx, String Id, Attribute base)
            throws SQLException, Exception, NameConflictException {
        // The existence check runs before the row is written; a name already in the table throws
        // NameConflictException and nothing is inserted.
        if (super.existByName(ctx, TABLENAME, Columns.Name, base.getName())) {
            throw new NameConflictException("Name is in use.");
        }
        super.insert(ctx, TABLENAME, Id, base);
        // The object is marked saved before caching, so the cached instance is not seen as
        // modified.
        base.successfulUpdate();
        cacheUpdate(base);
    }

    public void markAsDeleted(AppContext ctx, String Id) throws InUseException, SQLException, Exception {
        // The check covers all attribute types; InUseException is thrown from inside a lambda, so
        // it must be an unchecked exception.
        final Optional<ErrorTag> inUserErrorTag = isInUse(ctx, Id);
        inUserErrorTag.ifPresent(eTag -> {
            throw new InUseException(eTag, "Attribute is in use.");
        });
        // The row is soft-deleted only after the in-use check passed, and the milestone set drops
        // the ID only when it has been built.
        markAsDeleted(ctx, Id, TABLENAME, Columns.Name, false);
        if (milestoneAttributesCache != null) {
            milestoneAttributesCache.remove(Id);
        }
    }

    private Optional<ErrorTag> isInUse(AppContext ctx, String Id) throws SQLException {
        return isInUse(ctx, Id, Attribute.AttributeTypes.All);
    }

    /**
     * typeCheck is a bit mask: each table is probed only when its type bit is set and nothing has
     * been found yet, so the first hit ends the probing. A mask of only Docs probes
     * Doc_Attributes, Doc_Subversion_Attributes, DocRefAttr_Properties, Attribute_Category_Map and
     * Userfield_Attribute_Map.
     */
    public Optional<ErrorTag> isInUse(AppContext ctx, String Id, int typeCheck) throws SQLException {
        ErrorTag errorTag = null;
        boolean depFound = false;
        boolean checkProject = ((typeCheck & Attribute.AttributeTypes.Projects) != 0);
        boolean checkDoc = ((typeCheck & Attribute.AttributeTypes.Docs) != 0);
        boolean checkTask = ((typeCheck & Attribute.AttributeTypes.Tasks) != 0);
        if (checkProject) {
            depFound = existByForeignKey(ctx, "Project_Attributes", "Attr_Id", Id);
        }
        if ((!depFound) && checkDoc) {
            depFound = existByForeignKey(ctx, "Doc_Attributes", "Attr_Id", Id);
        }
        if ((!depFound) && checkTask) {
            depFound = existByForeignKey(ctx, "Project_WCTask_Specifications",
                    "Attr_Id", Id);
        }
        if ((!depFound) && checkDoc) {
            depFound = existByForeignKey(ctx, "Doc_Subversion_Attributes", "Attr_Id", Id);
        }
        if ((!depFound) && checkDoc) {
            depFound = existByForeignKey(ctx, "DocRefAttr_Properties", "Attr_Id", Id);
        }
        if ((!depFound)
                && ((checkDoc) || (checkProject))) {
            depFound = existByForeignKey(ctx, "Attribute_Category_Map", "Attr_Id", Id);
        }
        if ((!depFound) && checkTask) {
            depFound = existByForeignKey(ctx, "WCTask_Type_Specification_Map", "Attr_Id", Id);
        }
        if ((!depFound) && checkDoc) {
            depFound = existByForeignKey(ctx, "Userfield_Attribute_Map", "Attribute_Id", Id);
        }
        // The cascading-list check runs only when typeCheck is exactly AttributeTypes.All, so a
        // partial mask never reports this tag.
        if ((!depFound) && (typeCheck == Attribute.AttributeTypes.All)
                && existByForeignKey(ctx, "List_Cascading_Columns", "Attribute_ID", Id)) {
            errorTag = AttributeErrorTags.ATTERROR_ATTRIBUTE_IN_USE_BY_CASCADINGLIST_CONFIG;
        }
        // The cascading-list tag is set only when depFound is false, so this line never overwrites
        // it; any other dependency gives the general in-use tag.
        if (depFound) {
            errorTag = AttributeErrorTags.ATTERROR_ATTRIBUTE_IN_USE;
        }
        return Optional.ofNullable(errorTag);
    }

    /**
     * Marks rows deleted with no in-use check. The order is: dependent attribute and task rows,
     * then categories and task types are updated, then the category and userfield maps, and the
     * attribute row last. List_Cascading_Columns rows are not touched here.
     */
    public void markAsDeletedForce(AppContext ctx, String id) throws SQLException, Exception {
        markAsDeletedByForeignKey(ctx, "Project_Attributes", id);
        markAsDeletedByForeignKey(ctx, "Doc_Attributes", id);
        markAsDeletedByForeignKey(ctx, "Doc_Subversion_Attributes", id);
        markAsDeletedByForeignKey(ctx, "Project_WCTask_Specifications", id);
        markAsDeletedByForeignKey(ctx, "WCTask_Type_Specification_Map", id);
        markAsDeletedByForeignKey(ctx, "DocRefAttr_Properties", id);

        // Runs after the value rows are marked deleted but before Attribute_Category_Map, passing
        // nameChanged as the update detail.
        CategoryDB.updateCategoryUsingAttribute(ctx, id, AttributeUpdateDetails.nameChanged);
        WcTaskTypeDB.updateTaskTypeUsingAttribute(ctx, id, AttributeUpdateDetails.nameChanged);

        markAsDeletedByForeignKey(ctx, "Attribute_Category_Map", id);
        markAsDeletedByForeignKey(ctx, "Userfield_Attribute_Map", id);
        markAsDeleted(ctx, id, TABLENAME, Columns.Name, false);
        if (milestoneAttributesCache != null) {
            milestoneAttributesCache.remove(id);
        }
    }

    /**
     * Maps each known table to its foreign key column, Attribute_Id or Attribute_ID for two tables
     * and Attr_Id for the rest; a table not listed passes an empty map to the base method.
     */
    private void markAsDeletedByForeignKey(AppContext ctx, String tableName, String Id) throws SQLException, Exception {
        Hashtable<String, String> foreignKeyTable = new Hashtable<>();
        if (tableName.equalsIgnoreCase("Project_Attributes")) {
            foreignKeyTable.put("Attr_Id", Id);
        } else if (tableName.equalsIgnoreCase("Doc_Attributes")) {
            foreignKeyTable.put("Attr_Id", Id);
        } else if (tableName.equalsIgnoreCase("Project_WCTask_Specifications")) {
            foreignKeyTable.put("Attr_Id", Id);
        } else if (tableName.equalsIgnoreCase("Doc_Subversion_Attributes")) {
            foreignKeyTable.put("Attr_Id", Id);
        } else if (tableName.equalsIgnoreCase("DocRefAttr_Properties")) {
            foreignKeyTable.put("Attr_Id", Id);
        } else if (tableName.equalsIgnoreCase("Attribute_Category_Map")) {
            foreignKeyTable.put("Attr_Id", Id);
        } else if (tableName.equalsIgnoreCase("Userfield_Attribute_Map")) {
            foreignKeyTable.put("Attribute_Id", Id);
        } else if (tableName.equalsIgnoreCase("WCTask_Type_Specification_Map")) {
            foreignKeyTable.put("Attr_Id", Id);
        } else if (tableName.equalsIgnoreCase("List_Cascading_Columns")) {
            foreignKeyTable.put("Attribute_ID", Id);
        }
        super.markAsDeletedByForeignKey(ctx, foreignKeyTable, tableName, null, false);
    }

    /**
     * Scans the ID cache linearly; Objects.equals lets a null rsID match attributes that have no
     * restricted set. Hashtable gives no fixed order for the result.
     */
    public static List<String> findAttributesByRSID(String rsID) {
        return attributesCache.entrySet().stream()
                .filter(entry -> Objects.equals(entry.getValue().getRestrictedSetID(), rsID))
                .map(entry -> entry.getKey())
                .collect(Collectors.toList());
    }

    /**
     * Category map rows are removed before the attribute row. An SQL failure is logged and
     * rethrown, and the caches are left unchanged.
     */
    @Override
    public void destroy(AppContext ctx, String Id) throws SQLException {
        try {
            try {
                super.destroyByForeignKey(ctx, "Attr_Id", Id, "Attribute_Category_Map");
                destroy(ctx, Id, TABLENAME);
                // The cached object is read before removal because its name is needed to find the
                // name-cache key.
                Attribute attr = attributesCache.get(Id);
                attributesCache.remove(Id);
                if (attr != null) {
                    attributeNameCache.remove(attr.getName().toLowerCase());
                }
            } catch (SQLException x) {
                _logger.log(Level.SEVERE, "destroy", x);
                throw x;
            }
        } finally {

        }
    }

    @Override
    protected void saveSubitems(AppContext ctx, Attribute object) throws SQLException, Exception {
        // no subitems
    }

    /**
     * Fixes the table name for the base-class timestamp update.
     */
    protected void updateRecordTimestamp(AppContext ctx, String Id, Timestamp ts) throws SQLException {
        updateRecordTimestamp(ctx, TABLENAME, Id, ts);
    }

}
