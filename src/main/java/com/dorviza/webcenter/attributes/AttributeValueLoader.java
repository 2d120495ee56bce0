package com.dorviza.webcenter.attributes;

import com.dorviza.util.CollectionUtils;
import com.dorviza.webcenter.src.root.Attribute;
import com.dorviza.webcenter.src.root.AttributeDB;
import com.dorviza.webcenter.src.root.BaseAttrValue;
import com.dorviza.webcenter.src.root.DocumentRefAttrProperty;
import com.dorviza.webcenter.src.root.view.DocumentReferenceAttributeView;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.JoinField;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;
import com.google.common.annotations.VisibleForTesting;

import java.nio.charset.StandardCharsets;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Vector;
import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * Class that is responsible for loading all the basic dataflow attributes
 * @param <T> type of attribute value being loaded
 */
abstract class AttributeValueLoader<T extends BaseAttrValue>
        implements AttributeValueBasicAttributeLoaderByCategory.ParentAndValueJoiner {

    /**
     * Util class storing the names of the columns used in the Generic VLM Tables
     */
    private static class GenericValueColumns {
        @SuppressWarnings("WeakerAccess")
        public static final String ATTRIBUTE_ID = "Attr_Id";
        @SuppressWarnings("WeakerAccess")
        public static final String ATTRIBUTE_VALUE = "Attr_Value";
        @SuppressWarnings("WeakerAccess")
        public static final String ATTRIBUTE_VALUE_XML = "Attr_Value_XML";
        @SuppressWarnings("WeakerAccess")
        public static final String USES_XML_VALUE = "Uses_XML_Value";
    }

    /**
     * Util class storing the names of the columns used in the Generic map Tables
     */
    private static class GenericMapColumns {
        @SuppressWarnings("WeakerAccess")
        public static final String ATTRIBUTE_ID = "Attr_Id";
        @SuppressWarnings("WeakerAccess")
        public static final String DISPLAY_ORDER = "display_order";
    }

    /**
     * Constant for Alias for the value attribute Id after join
     */
    static class ValueColumnAliases {
        public static final String ATTRIBUTE_ID = "safe_attr_id";
    }

    /**
     * Util class storing the aliases used in the join to load the necessary documentReference data
     */
    private static class DocRefColumnAliases {
        public static final String DOCREF_ID = "DOCREF_ID";
        public static final String DOCREF_DELETED = "DOCREF_DELETED";
        public static final String DOCREF_TIMESTAMP = "DOCREF_TIMESTAMP";
        public static final String DOCREF_ORDER = "DOCREF_ORDER";
        public static final String DOCREF_VERSION_ID = "DOCREF_VERSION_ID";
        public static final String DOCREF_PARENT_ID = "DOCREF_PARENT_ID";
        public static final String DOC_NAME = "DOC_NAME";
        public static final String DOC_ID = "DOC_ID";
        public static final String VERSION_APP_STATUS = "VERSION_APP_STATUS";
        public static final String VERSION_APP_CYCLE = "VERSION_APP_CYCLE";
        public static final String VERSION_COUNTER = "VERSION_COUNTER";
        public static final String VERSION_DOC_TYPE = "VERSION_DOC_TYPE";
    }

    /**
     * Number of parent IDs placed in one IN list per query; can be overridden with the system
     * property, otherwise 500. With 1200 doc reference values the parents are queried in three
     * batches of 500, 500 and 200.
     */
    protected static final int BATCH_SIZE = Integer.getInteger("com.dorviza.webcenter.attributeloader.batchsize", 500);

    /**
     * Each constant ties a loader to the docRef_Attributes column linking a reference to its
     * parent and to the type code passed to DocumentReferenceAttributeView.setTypeAndParent.
     */
    enum AttributeType {
        PROJECT("Proj_Attr_Id", 0),
        DOCUMENT("Doc_Attr_Id", 1),
        TASK("Task_Attr_Id", 2),
        SUB_VERSION("Sub_Version_Attr_Id", 3);

        /**
         * Name of the column in the docRef_Attributes table that is used to link the documentReference attribute value to its parent
         */
        final String documentReferenceTableParentColumn;

        /**
         * The parent attribute type passed to the loaded document reference values
         */
        final int attrValueType;

        AttributeType(String documentReferenceTableParentColumn, int attrValueType) {
            this.documentReferenceTableParentColumn = documentReferenceTableParentColumn;
            this.attrValueType = attrValueType;
        }
    }


    /**
     * Supplier for the concrete implementation, this is necessary so that in the subclasses we can access methods that
     * are overwritten and allow us to do downcast
     */
    private final Supplier<T> createInstance;

    /**
     * Instance used to perform the loading of the basic attribute fields according to the specified loading strategy
     */
    private final AttributeValueBasicAttributeLoader<T> loaderImpl;

    /**
     * This boolean determines whether the basic document information (such as its name, type or status) will be loaded together with the value
     * if true the document information will be loaded and can be accessed in the DocumentReferenceAttributeView,
     * if false, only the objectID of the document will be loaded and basic attributes of the document won't be stored in the attribute value
     */
    private final boolean loadBasicDocumentInfo;

    /**
     * If true, only not-deleted attributes will be loaded
     */
    private final boolean applyDeletedFlag;

    /**
     * Init the attribute loader
     * @param loaderOptions functional interface that needs to set the appropriate options for the loader
     * @param createInstance factory method that creates an instance of the attribute to be loaded
     */
    protected AttributeValueLoader(Consumer<AttributeValueLoaderOptionsBuilder> loaderOptions, Supplier<T> createInstance){
        // The builder is filled by the caller before any field is read, so the options set in
        // loaderOptions override the builder defaults.
        AttributeValueLoaderOptionsBuilder builder = new AttributeValueLoaderOptionsBuilder();
        loaderOptions.accept(builder);
        this.loadBasicDocumentInfo = builder.loadBasicDocumentInfo;
        this.applyDeletedFlag = builder.applyDeletedFlag;
        boolean loadUsingCategory = builder.loadUsingCategory;
        boolean includeEmptyAttributes = builder.includeEmptyAttributes;

        // Loader strategy is chosen once here: by category with joins, by category without joins,
        // or by value only; includeEmptyAttributes has no effect in the by-value strategy.
        if (loadUsingCategory) {
            if (builder.loadUsingJoins) {
                // The join and no-join category loaders take the parent and value tables in
                // opposite argument order.
                this.loaderImpl = new AttributeValueBasicAttributeLoaderByCategory<>(this, initParentTable(), initValueTable(), applyDeletedFlag, includeEmptyAttributes);
            } else {
                this.loaderImpl = new AttributeValueBasicAttributeLoaderByCategoryNoJoin<>(this, initValueTable(), initParentTable(), applyDeletedFlag, includeEmptyAttributes);
            }
        } else {
            this.loaderImpl = new AttributeValueBasicAttributeLoaderByValue<>(this, initValueTable(), applyDeletedFlag);
        }
        // createInstance is assigned last; the loaders built above receive this before it is set
        // and must not call createInstance() from their constructors.
        this.createInstance = createInstance;
    }

    /**
     * Create instance.
     * @return Instance of T
     */
    protected final T createInstance() {
        return createInstance.get();
    }

    /**
     * Dataflow specific preparation of the sql formatter, we initialise all the necessary fields for every value class that we load
     * @param ctx app context
     * @param criteria filter criteria, function that takes an {@link AttributeValueLoaderCriteria} as param and apply the filters to it
     * @return List of all the attributeValues loaded from DB
     * @throws SQLException when a database issue occurs
     */
    protected final List<T> loadValues(AppContext ctx, LoaderCriteria criteria) throws SQLException {
        // The formatter must be set up by the loader before criteria are applied to it, since
        // criteria only add filters to the prepared query.
        SqlSelectFormatter formatter = loaderImpl.setupBasicAttributeValueQuery(ctx);

        AttributeValueLoaderCriteria criteriaTransformer = loaderImpl.getCriteria();
        criteria.apply(criteriaTransformer);
        criteriaTransformer.applyToFormatter(ctx, formatter);

        List<T> attributeValues = new ArrayList<>();
        // Keyed by value objectID, so each value appears once; document reference rows are
        // attached afterwards in batches.
        Map<String, T> docRefMap = new HashMap<>(); // values whose document references still need to be loaded

        //noinspection resource
        try (Statement s = ctx.getConnection().createStatement();
             ResultSet rs = s.executeQuery(formatter.getStatement())) {

            while(rs.next()) {
                // Rows for which the loader yields no instance are skipped entirely.
                loadGeneralAttributeValueFields(rs).ifPresent(instance -> {
                    try {
                        Attribute attribute = getAttribute(ctx, instance.getAttributeID());
                        // A non-ID objectID marks an attribute with no stored value, as produced
                        // by the category loader when empty attributes are included; it gets an
                        // empty doc reference list, if applicable, and is marked unmodified.
                        if (IdGenerator.isIDFormat(instance.getObjectID())) {
                            if (attribute.isDocReferenceType()) {
                                attributeValues.add(instance);
                                docRefMap.put(instance.getObjectID(), instance);
                            } else {
                                attributeValues.add(loadNormalAttributeValue(rs, instance));
                            }
                        } else {
                            // value where no actual set or value is present in DB
                            if (attribute.isDocReferenceType()) {
                                instance.setDocReferences(new Vector<>());
                            }
                            instance.setModified(false);
                            attributeValues.add(instance);
                        }
                    } catch (SQLException e) {
                        // SQLException is wrapped because the lambda cannot throw checked
                        // exceptions.
                        throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, e);
                    }
                });
            }
        }

        // Must run after the result set is closed, since it opens new statements on the same
        // connection.
        loadDocumentReferenceValue(ctx, docRefMap);

        return loaderImpl.postProcess(ctx, attributeValues);
    }

    @FunctionalInterface
    interface LoaderCriteria {
        void apply(AttributeValueLoaderCriteria criteria);
    }

    /**
     * Lazy attribute loading.
     * @param ctx App Context
     * @param attributeID Reference
     * @return Attribute
     * @throws SQLException Signals that an SQL exception has occurred.
     */
    @SuppressWarnings("WeakerAccess")
    Attribute getAttribute(AppContext ctx, String attributeID) throws SQLException {
        // check if the attribute is already cached in the static Var
        Attribute attribute = AttributeDB.getAttribute(attributeID);
        // if not, load it from db and add it to the cache
        if (attribute == null) {
            // Cache miss: the attribute is loaded from the database and added to the shared cache,
            // so later calls for the same ID skip the query.
            attribute = new Attribute();
            new AttributeDB().load(ctx, attributeID, attribute);
            if (!attribute.isLoaded()) {
                // An unknown attribute ID is an error rather than a null result.
                throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALSTATEEXCEPTION_TAG, "Trying to load the value of a non existing attribute");
            }
            AttributeDB.cacheUpdate(attribute);
        }
        return attribute;
    }

    /**
     * Loads generic fields. Attribute name and value are not included.
     * @param rs result set
     * @return instance that needs to be filled, this instance needs to be of the type that could be created by the {@link #createInstance()} function
     * @throws java.sql.SQLException only thrown when a SQL error occurs
     */
    private Optional<T> loadGeneralAttributeValueFields(ResultSet rs) throws SQLException {
        // Common columns are read under fixed names; the attribute ID comes from the join alias
        // rather than the value table column.
        return loaderImpl.getInstance(rs).map(result -> {
            try {
                result.setObjectID(JdbcUtility.getID(rs, "ID"));
                result.setDeleted(JdbcUtility.getBoolean(rs, "Deleted"));
                result.setModTimeStamp(rs.getTimestamp("last_modified"));
                result.setAttributeID(JdbcUtility.getID(rs, ValueColumnAliases.ATTRIBUTE_ID));
                loaderImpl.loadSpecificFields(result, rs);
                return result;
            } catch (SQLException e) {
                throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, e);
            }
        });
    }

    /**
     * Loads stringValue of a normal attribute type (this will either come from a xml column or a normal value column depending if usesXMLValue)
     * @param rs result set
     * @param instance instance to fill
     * @return filled instance
     * @throws java.sql.SQLException only thrown when a SQL error occurs
     */
    private T loadNormalAttributeValue(ResultSet rs, T instance) throws SQLException {
        // Which column holds the string depends on the per-row flag; the column names come from
        // overridable hooks.
        boolean usesXMLValue = JdbcUtility.getBoolean(rs, usesXMLColumn());
        instance.setUsesXmlValue(usesXMLValue);
        if (usesXMLValue) {
            instance.setStringValue(loadXMLValue(rs, xmlValueColumn()));
        } else {
            instance.setStringValue(JdbcUtility.getString(rs, valueColumn()));
        }
        instance.successfulUpdate();
        return instance;
    }

    /**
     * Loads the document references for all the attribute values whose attribute is a document reference type
     * @param ctx app context
     * @param docRefMap map of all instances whose attribute is a document reference type
     *                  where in the map the objectID of the attribute is the key for the corresponding instance
     * @throws SQLException if there should occur a problem while executing the sql queries
     */
    private void loadDocumentReferenceValue(AppContext ctx, Map<String, T> docRefMap) throws SQLException {
        Map<String, DocumentReferenceAttributeView> docRefAttViewMap = new HashMap<>();

        // Process in batches of BATCH_SIZE
        //noinspection ConstantConditions,SimplifyStreamApiCallChains
        for (List<String> batch : CollectionUtils.batch(docRefMap.keySet(), BATCH_SIZE)) {

            SqlSelectFormatter formatter = setupDocRefFields(ctx);
            // Document reference rows carry their own Deleted flag, filtered only when
            // applyDeletedFlag is set.
            if (applyDeletedFlag) { // we have no other deleted flag here
                formatter.addBooleanWhereField(false, "DocRef_Attributes.Deleted");
            }
            formatter.addIdSetWhereField(batch, "DocRef_Attributes." + type().documentReferenceTableParentColumn);
            // Ordering by Doc_Ref_Order makes addDocReference append references in their stored
            // order within each parent.
            formatter.addOrderByField("DocRef_Attributes.Doc_Ref_Order"); // add sorting to load the values in the right order

            //noinspection resource
            try (Statement s = ctx.getConnection().createStatement();
                 ResultSet rs = s.executeQuery(formatter.getStatement())) {

                while (rs.next()) {
                    // add the values to the docRefAttr and also put the attribute and its docRefs into the map for later processing
                    String parentID = JdbcUtility.getString(rs, DocRefColumnAliases.DOCREF_PARENT_ID);
                    // The parent always exists in docRefMap because the query filters on the batch
                    // of its keys.
                    T instance = docRefMap.get(parentID);

                    DocumentReferenceAttributeView docRefValue = loadDocRefValue(rs, parentID);
                    instance.addDocReference(docRefValue);
                    // Collected by reference objectID so their properties can be attached in a
                    // second batched pass.
                    docRefAttViewMap.put(docRefValue.getObjectID(), docRefValue);
                    docRefValue.successfulUpdate();
                    instance.successfulUpdate();
                }
            }
        }
        loadReferenceProperties(ctx, docRefAttViewMap);
    }

    /**
     * Initialise the field in the Formatter that are needed to load the docRef values
     * @param ctx app context
     */
    private SqlSelectFormatter setupDocRefFields(AppContext ctx) {
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();

        // The formatter is obtained from the context and cleared, so nothing from a previous query
        // remains.
        formatter.clear();
        formatter.addResultField("DocRef_Attributes.ID", DocRefColumnAliases.DOCREF_ID);
        formatter.addResultField("DocRef_Attributes.Deleted", DocRefColumnAliases.DOCREF_DELETED);
        formatter.addResultField("DocRef_Attributes.last_modified", DocRefColumnAliases.DOCREF_TIMESTAMP);
        formatter.addResultField("DocRef_Attributes.Doc_Ref_Order", DocRefColumnAliases.DOCREF_ORDER);
        formatter.addResultField("DocRef_Attributes.DocRef_Version_Id", DocRefColumnAliases.DOCREF_VERSION_ID);
        formatter.addResultField("DocRef_Attributes." + type().documentReferenceTableParentColumn, DocRefColumnAliases.DOCREF_PARENT_ID);

        formatter.setView("DocRef_Attributes");

        if (loadBasicDocumentInfo) {
            // Joins are added only when document info is requested; otherwise only the version ID
            // of the referenced document is loaded.
            formatter.addJoin("Doc_Version", "Doc_Version", "DocRef_Attributes.DocRef_Version_Id", "Doc_Version.ID", JoinField.JOIN_INNER);
            formatter.addJoin("Documents", "Documents", "Doc_Version.Doc_Id", "Documents.ID", JoinField.JOIN_INNER);

            formatter.addResultField("Documents.DocName", DocRefColumnAliases.DOC_NAME);
            formatter.addResultField("Documents.ID", DocRefColumnAliases.DOC_ID);
            formatter.addResultField("Doc_Version.App_Status_ID", DocRefColumnAliases.VERSION_APP_STATUS);
            formatter.addResultField("Doc_Version.App_Cycle", DocRefColumnAliases.VERSION_APP_CYCLE);
            formatter.addResultField("Doc_Version.Version_counter", DocRefColumnAliases.VERSION_COUNTER);
            formatter.addResultField("Doc_Version.upload_doc_type_id", DocRefColumnAliases.VERSION_DOC_TYPE);

            // With the flag set, references to deleted documents or versions are excluded too.
            if (applyDeletedFlag) {
                formatter.addBooleanWhereField(false, "Documents.Deleted");
                formatter.addBooleanWhereField(false, "Doc_Version.Deleted");
            }
        }
        return formatter;
    }


    /**
     * Loads a docRef attribute value, this value will be loaded completely except for the docRefProperties
     * @param rs result set
     */
    private DocumentReferenceAttributeView loadDocRefValue(ResultSet rs, String parentID) throws SQLException {
        DocumentReferenceAttributeView result = new DocumentReferenceAttributeView();

        result.setObjectID(JdbcUtility.getID(rs, DocRefColumnAliases.DOCREF_ID));
        result.setDeleted(JdbcUtility.getBoolean(rs, DocRefColumnAliases.DOCREF_DELETED));
        result.setModTimeStamp(rs.getTimestamp(DocRefColumnAliases.DOCREF_TIMESTAMP));
        result.setOrder(JdbcUtility.getInt(rs, DocRefColumnAliases.DOCREF_ORDER));
        result.setDocVersionID(JdbcUtility.getID(rs, DocRefColumnAliases.DOCREF_VERSION_ID));
        result.setTypeAndParent(type().attrValueType, parentID);

        if (loadBasicDocumentInfo) {
            String docName = JdbcUtility.getString(rs, DocRefColumnAliases.DOC_NAME);
            String docId = JdbcUtility.getString(rs, DocRefColumnAliases.DOC_ID);
            String appStatusId = JdbcUtility.getString(rs, DocRefColumnAliases.VERSION_APP_STATUS);
            short appCycle = JdbcUtility.getShort(rs, DocRefColumnAliases.VERSION_APP_CYCLE);
            int verCounter = JdbcUtility.getInt(rs, DocRefColumnAliases.VERSION_COUNTER);
            String docTypeId = JdbcUtility.getString(rs, DocRefColumnAliases.VERSION_DOC_TYPE);

            // The last basic property is always passed as null here.
            result.setBasicProperties(docName, docId, appStatusId, appCycle, verCounter, docTypeId, null);
        }

        return result;
    }

    /**
     * Loads the docRefProperties of the documentReferenceAttributes. This will basically run the {@link #loadDocRefProperty(ResultSet)} on all corresponding values
     * @param ctx app Context
     * @param docRefMap document reference values
     *                  where in the map the objectID of the value is the key for the corresponding instance
     * @throws SQLException if there is an error during the execution of a database operation
     */
    private void loadReferenceProperties(AppContext ctx, Map<String, DocumentReferenceAttributeView> docRefMap) throws SQLException {
        // Process in batches of BATCH_SIZE
        //noinspection SimplifyStreamApiCallChains
        for (List<String> batch : CollectionUtils.batch(docRefMap.keySet(), BATCH_SIZE)) {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();

            formatter.setView("DocRefAttr_Properties");
            if (applyDeletedFlag) {
                formatter.addNotDeletedWhereField();
            }
            formatter.addIdSetWhereField(batch, "DocRefAttrID");
            //noinspection resource
            try (Statement s = ctx.getConnection().createStatement();
                 ResultSet rs = s.executeQuery(formatter.getStatement())) {

                while (rs.next()) {
                    DocumentRefAttrProperty refProp = loadDocRefProperty(rs);

                    // The property vector is created on first use, so references without
                    // properties keep a null vector.
                    DocumentReferenceAttributeView docref = docRefMap.get(refProp.getDocRefAttributeID());
                    Vector<DocumentRefAttrProperty> properties = docref.getDocRefProperties();
                    if (properties == null) {
                        properties = new Vector<>();
                        docref.setDocRefProperties(properties);
                    }
                    refProp.successfulUpdate();
                    docref.successfulUpdate();
                    properties.add(refProp);
                }
            }
        }
    }

    /**
     * Load properties of a documentReference attribute.
     * @param rs result Set
     */
    private DocumentRefAttrProperty loadDocRefProperty(ResultSet rs) throws SQLException {
        DocumentRefAttrProperty result = new DocumentRefAttrProperty();
        result.setObjectID(JdbcUtility.getID(rs, "ID"));
        result.setAttributeID(JdbcUtility.getID(rs, "Attr_Id"));
        result.setDocRefAttributeID(JdbcUtility.getID(rs, "DocRefAttrID"));
        boolean usesXMLValue = JdbcUtility.getBoolean(rs, "Uses_XML_Value");
        result.setUsesXmlValue(usesXMLValue);
        if (usesXMLValue) {
            result.setStringValue(loadXMLValue(rs, "Attr_Value_XML"));
        } else {
            result.setStringValue(JdbcUtility.getString(rs, "Attr_Value"));
        }

        result.successfulUpdate();

        return result;
    }

    /**
     * Util function that reads the bytes of a xml column and converts them to a UTF-8 string
     * @param rs result set
     * @param columnName name of the column to extract the string from
     * @return string that was read, empty if the column is null
     * @throws java.sql.SQLException only thrown when a SQL error occurs
     */
    private String loadXMLValue(ResultSet rs, String columnName) throws SQLException {
        byte[] bytes = JdbcUtility.getBytes(rs, columnName);
        // A null XML column yields an empty string rather than null.
        if (bytes == null) {
            return "";
        } else {
            return new String(bytes, StandardCharsets.UTF_8);
        }
    }

    /**
     * Attribute type of the loaded value class
     * @return type
     */
    protected abstract AttributeType type();

    /**
     * Column name in the value table to that is used to identify the attribute
     * @return name
     */
    protected String attributeIDColumn() {
        return GenericValueColumns.ATTRIBUTE_ID;
    }

    /**
     * Specifies if the value is using the xm value column still or if there was another storage location
     * The default implementation returns the standard behaviour of the generic column
     * @return name of the boolean column containing the information
     */
    protected String usesXMLColumn() {
        return GenericValueColumns.USES_XML_VALUE;
    }

    /**
     * Name of the column that contains the xml (string) value
     * The default implementation returns the standard behaviour of the generic column
     * @return name
     */
    protected String xmlValueColumn() {
        return GenericValueColumns.ATTRIBUTE_VALUE_XML;
    }

    /**
     * Name of the column that contains the normal (string) value
     * The default implementation returns the standard behaviour of the generic column
     * @return name
     */
    protected String valueColumn() {
        return GenericValueColumns.ATTRIBUTE_VALUE;
    }

    /**
     * Name of the map table that connects the categories to the attributes
     * default behaviour is the normal mapping table
     * @return name
     */
    protected String categoryMapTable() {
        return "Attribute_Category_Map";
    }

    /**
     * Name of the column in the map table used to save the category
     * default behaviour is the normal mapping table
     * @return name
     */
    protected String categoryMapCategoryColumn() {
        return "Category_Id";
    }

    /**
     * Name of the column in the map table used to save the attribute
     * default behaviour is the normal mapping table
     * @return name
     */
    protected String categoryMapAttributeColumn() {
        return GenericMapColumns.ATTRIBUTE_ID;
    }

    /**
     * Name of the column that contains the display order of the values
     * @return name displayOrderColumn
     */
    protected String categoryMapDisplayOrderColumn() {
        return GenericMapColumns.DISPLAY_ORDER;
    }

    /**
     * Hook to add the fields that need to be read from the map table
     * @param formatter formatter to be used
     */
    protected void addMapResultFields(SqlSelectFormatter formatter) {
        // no additional implementation required
    }

    /**
     * Hook that the subclasses can use to load additional fields from the map table
     * @param instance instance
     */
    protected void loadMapFields(T instance, ResultSet rs) throws SQLException {
        // no additional implementation required
    }

    /**
     * Initialize parent table
     * @return parent table
     */
    protected abstract Table<T> initParentTable();

    /**
     * Initialize value table
     * @return value table
     */
    protected abstract Table<T> initValueTable();

    /**
     * Default implementation that will use the parent.id or the value.fk column depending on if the loader is accessing it from the parent side or not.
     */
    private static class DefaultParentKey implements ParentValueJoinCriteria.ParentKey {
        private final String parentID;

        public DefaultParentKey(String parentID) {
            this.parentID = parentID;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof DefaultParentKey) {
                return Objects.equals(parentID, ((DefaultParentKey) obj).parentID);
            }
            return false;
        }

        @Override
        public int hashCode() {
            return Objects.hash(parentID);
        }

        @Override
        public void applyValueCriteriaToFormatter(SqlSelectFormatter formatter, Table<?> valueTable) {
            formatter.addIdWhereField(parentID, valueTable.fkColumn());
        }
    }

    @Override
    public ParentValueJoinCriteria getJoinCriteria(Table<?> parent, Table<?> value) {
        // Parents and values are matched on parent ID equal to the value foreign key; keys from
        // either side compare equal through DefaultParentKey.
        ParentValueJoinCriteria criteria = new ParentValueJoinCriteria(parent, value) {
            @Override
            public ParentValueJoinCriteria.ParentKey loadKeyFromValueTable(ResultSet rs) throws SQLException {
                return new DefaultParentKey(JdbcUtility.getID(rs, value.fkColumn()));
            }

            @Override
            public ParentValueJoinCriteria.ParentKey loadKeyFromParentTable(ResultSet rs) throws SQLException {
                return new DefaultParentKey(JdbcUtility.getID(rs, "ID"));
            }
        };
        criteria.addCriteria("ID", value.fkColumn());
        return criteria;
    }

    /**
     * Getter used by the tests to extract the internal loader instance
     * @return loaderImpl
     */
    @SuppressWarnings("WeakerAccess") // Visible to make tests work
    @VisibleForTesting
    AttributeValueBasicAttributeLoader<T> loaderImpl() {
        return loaderImpl;
    }
}
