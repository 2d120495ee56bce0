/*
 * Loads sub-version attribute values, with Doc_SubVersion_Storage as the parent table and
 * Doc_Subversion_Attributes as the value table. Unlike the document and project loaders, a parent
 * row is identified by two columns, version ID and owner ID. For that reason the value table
 * refuses to give a single FK column, and getJoinCriteria instead joins on both pairs and builds a
 * SubVersionParentKey from either side. The public methods filter on version, author and
 * optionally attribute ID, pass the criteria to loadValues, and batch the version IDs when many
 * are given.
 */
package com.dorviza.webcenter.attributes;

import com.dorviza.util.CollectionUtils;
import com.dorviza.webcenter.src.root.DocSubVersionAttrValue;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Supplier;

public class SubVersionAttributeValueLoader extends AttributeValueLoader<DocSubVersionAttrValue> {

    private static class Column {
        /**
         * Value-table Version_Id corresponds to parent-table Doc_version_id, the same pair that
         * getJoinCriteria joins on.
         */
        private static final AttributeValueLoaderCriteriaColumn VERSION_ID = AttributeValueLoaderCriteriaColumn.ofValueOrParent("Version_Id", "Doc_version_id");
        /**
         * Owner_id has the same name in both tables and is the second half of the parent key.
         */
        private static final AttributeValueLoaderCriteriaColumn AUTHOR_ID = AttributeValueLoaderCriteriaColumn.ofValueOrParent("Owner_id", "Owner_id");
        private static final AttributeValueLoaderCriteriaColumn ATTRIBUTE_ID = AttributeValueLoaderCriteriaColumn.ofValueOrMap("Attr_Id", "Attr_Id");
    }

    public SubVersionAttributeValueLoader(Consumer<AttributeValueLoaderOptionsBuilder> loaderOptions, Supplier<DocSubVersionAttrValue> createInstance) {
        super(loaderOptions, createInstance);
    }

    @Override
    protected AttributeType type() {
        return AttributeType.SUB_VERSION;
    }

    @Override
    protected Table<DocSubVersionAttrValue> initParentTable() {
        return new Table<>() {

            private static final String VERSION_ID = "parent_version_id";
            private static final String AUTHOR_ID = "parent_author_id";

            @Override
            public String tableName() {
                return "Doc_SubVersion_Storage";
            }

            @Override
            public String fkColumn() {
                return "Category_id";
            }

            @Override
            public void addResultFields(SqlSelectFormatter formatter) {
                formatter.addResultField("Doc_SubVersion_Storage.Doc_version_id", VERSION_ID);
                formatter.addResultField("Doc_SubVersion_Storage.Owner_id", AUTHOR_ID);
            }

            @Override
            public void applyExtraField(DocSubVersionAttrValue value, ResultSet rs) throws SQLException {
                // Reads the aliases added in addResultFields, so only rows from a query that
                // selects those aliases work here.
                value.setDocumentVersionID(JdbcUtility.getID(rs, VERSION_ID));
                value.setSubversionAuthorID(JdbcUtility.getID(rs, AUTHOR_ID));
            }
        };
    }

    @Override
    protected Table<DocSubVersionAttrValue> initValueTable() {
        return new Table<>() {


            @Override
            public String tableName() {
                return "Doc_Subversion_Attributes";
            }

            @Override
            public String fkColumn() {
                // A parent row here is keyed by version and owner together, which a single FK
                // column cannot express, so every call fails and the join comes from
                // getJoinCriteria instead.
                throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALSTATEEXCEPTION_TAG,
                        "When loading sub versions attributes, the FK of the value table should not be used, instead the getJoinCriteria method should  be overridden");
            }

            @Override
            public void addResultFields(SqlSelectFormatter formatter) {

            }

            @Override
            public void applyExtraField(DocSubVersionAttrValue value, ResultSet rs) throws SQLException {
                value.setDocumentVersionID(JdbcUtility.getID(rs, "Version_Id"));
                value.setSubversionAuthorID(JdbcUtility.getID(rs, "Owner_id"));
            }
        };
    }

    /**
     * Identifies one sub-version by version ID plus owner ID; a key read from a value row and one
     * read from its parent row compare equal when both IDs match.
     */
    private static class SubVersionParentKey implements ParentValueJoinCriteria.ParentKey {
        private final String versionID;
        private final String authorID;

        public SubVersionParentKey(String versionID, String authorID) {
            this.versionID = versionID;
            this.authorID = authorID;
        }

        @Override
        public boolean equals(Object obj) {

            // Objects.equals tolerates null IDs, so two keys with a null owner and the same
            // version are still equal; keys of other ParentKey types never are.
            if (obj instanceof SubVersionParentKey other) {
                return Objects.equals(versionID, other.versionID) && Objects.equals(authorID, other.authorID);
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Hashes the same two fields that equals compares, so equal keys always produce equal
            // hash codes.
            return Objects.hash(versionID, authorID);
        }

        @Override
        public void applyValueCriteriaToFormatter(SqlSelectFormatter formatter, Table<?> valueTable) {
            // Restricts a query to the value rows of this one version and owner, using plain
            // column names.
            formatter.addIdWhereField(versionID, "Version_Id");
            formatter.addIdWhereField(authorID, "Owner_id");
        }
    }

    @Override
    public ParentValueJoinCriteria getJoinCriteria(Table<?> parent, Table<?> value) {
        ParentValueJoinCriteria criteria = new ParentValueJoinCriteria(parent, value) {

            @Override
            public ParentKey loadKeyFromValueTable(ResultSet rs) throws SQLException {
                String versionID = JdbcUtility.getID(rs, "Version_Id");
                String authorID = JdbcUtility.getID(rs, "Owner_id");
                return new SubVersionParentKey(versionID, authorID);
            }

            @Override
            public ParentKey loadKeyFromParentTable(ResultSet rs) throws SQLException {
                // Reads the parent's raw Doc_version_id and Owner_id rather than the parent_
                // aliases, so the parent query must expose those names.
                String versionID = JdbcUtility.getID(rs, "Doc_version_id");
                String authorID = JdbcUtility.getID(rs, "Owner_id");
                return new SubVersionParentKey(versionID, authorID);
            }
        };
        // Registers both halves of the key; toFormatterJoin turns the second pair into
        // (Doc_SubVersion_Storage.Owner_id, Doc_Subversion_Attributes.Owner_id).
        criteria.addCriteria("Doc_version_id", "Version_Id");
        criteria.addCriteria("Owner_id", "Owner_id");
        return criteria;
    }

    public List<DocSubVersionAttrValue> loadSubVersionAttributes(AppContext ctx, String versionID, String authorID) throws SQLException {
        // Both filters go into one query, so only values of this version by this author come back.
        return loadValues(ctx, criteria -> {
            criteria.addIDWhereField(versionID, Column.VERSION_ID);
            criteria.addIDWhereField(authorID, Column.AUTHOR_ID);
        });
    }

    public List<DocSubVersionAttrValue> loadSubVersionssAttributes(AppContext ctx, Collection<String> versionIDs, String authorID) throws SQLException {
        List<DocSubVersionAttrValue> result = new ArrayList<>();
        // Only the version IDs are chunked; the single authorID is repeated in every chunk's
        // query, and results are appended in chunk order.
        for (List<String> batch : CollectionUtils.batch(versionIDs, BATCH_SIZE)) {
            result.addAll(loadValues(ctx, criteria -> {
                criteria.addIDSetWhereField(batch, Column.VERSION_ID);
                criteria.addIDWhereField(authorID, Column.AUTHOR_ID);
            }));
        }
        return result;
    }

    public Optional<DocSubVersionAttrValue> loadSubVersionAttributeByAttributeID(AppContext ctx, String versionID, String authorID, String attributeID)
            throws SQLException {
        List<DocSubVersionAttrValue> values = loadValues(ctx, criteria -> {
            criteria.addIDWhereField(versionID, Column.VERSION_ID);
            criteria.addIDWhereField(authorID, Column.AUTHOR_ID);
            criteria.addIDWhereField(attributeID, Column.ATTRIBUTE_ID);
        });
        // Only the first match is returned; extra rows for the same version, author and attribute
        // are dropped.
        return CollectionUtils.checkForValue(values) ? Optional.of(values.get(0)) : Optional.empty();
    }
}
