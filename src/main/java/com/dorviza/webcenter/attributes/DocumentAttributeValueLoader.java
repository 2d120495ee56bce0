/*
 * Loads document-version attribute values by filling in AttributeValueLoader's hooks, with
 * Doc_Version as the parent table and Doc_Attributes as the value table. Each table copies its own
 * document and version IDs onto a DocVerAttrValue. The public load methods only build filter
 * criteria, on the version ID and optionally on attribute IDs, and pass them to loadValues.
 * Methods that take many version IDs split them into batches and concatenate the results.
 */
package com.dorviza.webcenter.attributes;

import com.dorviza.util.CollectionUtils;
import com.dorviza.webcenter.src.root.DocVerAttrValue;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Supplier;

public class DocumentAttributeValueLoader extends AttributeValueLoader<DocVerAttrValue> {

    private static class Column {
        /**
         * The value-table column Version_Id (Doc_Attributes' FK) and the parent-table column ID
         * both hold the version ID, which is why they are paired here.
         */
        private static final AttributeValueLoaderCriteriaColumn VERSION_ID = AttributeValueLoaderCriteriaColumn.ofValueOrParent("Version_Id", "ID");
        private static final AttributeValueLoaderCriteriaColumn ATTRIBUTE_ID = AttributeValueLoaderCriteriaColumn.ofValueOrMap("Attr_Id", "Attr_Id");
    }

    public DocumentAttributeValueLoader(Consumer<AttributeValueLoaderOptionsBuilder> loaderOptions, Supplier<DocVerAttrValue> createInstance) {
        super(loaderOptions, createInstance);
    }

    @Override
    protected AttributeValueLoader.AttributeType type() {
        return AttributeValueLoader.AttributeType.DOCUMENT;
    }

    @Override
    protected Table<DocVerAttrValue> initParentTable() {
        return new Table<>() {
            // Doc_Id appears in both Doc_Version and Doc_Attributes, and these aliases keep the
            // parent's copies distinct in the result set; applyExtraField reads back exactly these
            // aliases, so the two must stay in step.
            private static final String VERSION_ID = "parent_version_id";
            private static final String DOCUMENT_ID = "parent_doc_id";

            @Override
            public String tableName() {
                return "Doc_Version";
            }

            @Override
            public String fkColumn() {
                return "Category_Id";
            }

            @Override
            public void addResultFields(SqlSelectFormatter formatter) {
                formatter.addResultField("Doc_Version.ID", VERSION_ID);
                formatter.addResultField("Doc_Version.Doc_Id", DOCUMENT_ID);
            }

            @Override
            public void applyExtraField(DocVerAttrValue value, ResultSet rs) throws SQLException {
                // Works only on rows from a query built with the aliases added in addResultFields,
                // since it reads the IDs through those aliases.
                value.setDocumentVersionID(JdbcUtility.getID(rs, VERSION_ID));
                value.setDocumentID(JdbcUtility.getID(rs, DOCUMENT_ID));
            }
        };
    }

    @Override
    protected Table<DocVerAttrValue> initValueTable() {
        return new Table<>() {

            @Override
            public String tableName() {
                return "Doc_Attributes";
            }

            @Override
            public String fkColumn() {
                return "Version_Id";
            }

            @Override
            public void addResultFields(SqlSelectFormatter formatter) {
            }

            @Override
            public void applyExtraField(DocVerAttrValue value, ResultSet rs) throws SQLException {
                value.setDocumentID(JdbcUtility.getID(rs, "Doc_Id"));
                value.setDocumentVersionID(JdbcUtility.getID(rs, "Version_Id"));
            }
        };
    }

    public List<DocVerAttrValue> loadDocumentAtttributes(AppContext ctx, String versionID) throws SQLException {
        return loadValues(ctx, criteria -> criteria.addIDWhereField(versionID, Column.VERSION_ID));
    }

    public List<DocVerAttrValue> loadDocumentsAttributes(AppContext ctx, Collection<String> versionIDs) throws SQLException {
        List<DocVerAttrValue> result = new ArrayList<>();
        // Each chunk is a separate loadValues call, and results are appended in chunk order with
        // no de-duplication, so N version IDs cost ceil(N / BATCH_SIZE) queries; 250 IDs at a size
        // of 100, for instance, run three.
        for (List<String> batch : CollectionUtils.batch(versionIDs, BATCH_SIZE)) {
            result.addAll(loadValues(ctx, criteria -> criteria.addIDSetWhereField(batch, Column.VERSION_ID)));
        }
        return result;
    }

    public List<DocVerAttrValue> loadDocumentAtttributesByAttributeIDs(AppContext ctx, String docVersionID, Collection<String> attributeIDs) throws SQLException {
        return loadValues(ctx, criteria -> {
            // Both filters go into the same query, so only values of this version whose attribute
            // ID is in attributeIDs are meant to come back.
            criteria.addIDWhereField(docVersionID, Column.VERSION_ID);
            criteria.addIDSetWhereField(attributeIDs, Column.ATTRIBUTE_ID);
        });
    }

    /**
     * Like loadDocumentsAttributes, the version IDs are split into chunks of BATCH_SIZE, one query per chunk.
     */
    public List<DocVerAttrValue> loadDocumentsAtttributesByAttributeIDs(AppContext ctx, Collection<String> docVersionIDs, Collection<String> attributeIDs) throws SQLException {
        List<DocVerAttrValue> result = new ArrayList<>();
        for (List<String> batch : CollectionUtils.batch(docVersionIDs, BATCH_SIZE)) {
            result.addAll(loadValues(ctx, criteria -> {
                criteria.addIDSetWhereField(batch, Column.VERSION_ID);
                // The attribute-ID set is not split: every chunk's query carries the full
                // attributeIDs alongside its slice of versions.
                criteria.addIDSetWhereField(attributeIDs, Column.ATTRIBUTE_ID);
            }));
        }
        return result;
    }

    public Optional<DocVerAttrValue> loadDocumentAttributeByAttributeID(AppContext ctx, String versionID, String attributeID) throws SQLException {
        List<DocVerAttrValue> values = loadValues(ctx, criteria -> {
            criteria.addIDWhereField(versionID, Column.VERSION_ID);
            criteria.addIDWhereField(attributeID, Column.ATTRIBUTE_ID);
        });
        // Only the first loaded value is returned; if several rows match the version and
        // attribute, the rest are dropped.
        return CollectionUtils.checkForValue(values) ? Optional.of(values.get(0)) : Optional.empty();
    }
}
