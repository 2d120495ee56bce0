/*
 * Turns a user script into a SQL WITH query for scriptable view lists. Each entry point first runs
 * the injected transformer, rejects an empty result and returns early with any warnings.
 * createDefinition then merges the WITH items of the nested lists and of the final select into one
 * chain, with the final select under a table alias. Preview appends a select over that alias.
 * Creation and preparation validate the table name, let the subclass map columns from a query that
 * returns no rows, and store the definition on the list as column XML.
 */
package com.dorviza.webcenter.list.scriptableview;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.enums.ListType;
import com.dorviza.webcenter.graph.transform.TransformIdentifiers;
import com.dorviza.webcenter.graph.transform.TransformResult;
import com.dorviza.webcenter.list.definition.ListDefinition;
import com.dorviza.webcenter.list.definition.QueryDefinition;
import com.dorviza.webcenter.list.io.ListDefinitions;
import com.dorviza.webcenter.src.root.WcList;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;
import com.google.inject.Inject;
import com.veracode.annotation.SQLQueryCleanser;

import java.util.LinkedHashMap;
import java.util.Map;

import net.sf.jsqlparser.statement.select.PlainSelect;

public abstract class AScriptableViewListHandler implements ScriptableViewListHandler {

    /**
     * validateTableName requires every table alias used for creation or preparation to be this
     * prefix followed by an ID in IdGenerator format.
     */
    public static final String PREFIX = "Q_";
    private static final String SCRIPT_REJECTED_MESSAGE = "Script rejected";

    @Inject
    protected  TransformIdentifiers transformer;

    /**
     * Generates a valid SQL-Query for a scriptable view list.
     */
    @Override
    public ScriptableViewPreviewResult generatePreviewQuery(String script){
        TransformResult transformResult = transformer.transform(script);
        if(!StringUtils.checkForValue(transformResult.getValue())){
            throw new WebCenterRemoteException(GeneralErrorTags.INVALIDPARAMETER_TAG, SCRIPT_REJECTED_MESSAGE);
        }
        ScriptableViewPreviewResult result = new ScriptableViewPreviewResult();
        // When there are warnings, processing stops, and the result carries only the warnings and
        // no query.
        if( !transformResult.getWarnings().isEmpty()){
            result.setTransformWarnings(transformResult.getWarnings());
            return result;
        }
        // This fixed alias skips validateTableName, because the preview path never saves a list.
        String id = PREFIX + "00001_PREVIEW";
        ListDefinition definition = createDefinition(id, script, transformResult);

        String query = createPreviewQuery(id, definition);
        result.setQuery(query);
        return result;
    }

    @Override
    public ScriptableViewListCreationResult createScriptableView(WcList list, String script){
        TransformResult transformResult = transformer.transform(script);
        if(!StringUtils.checkForValue(transformResult.getValue())){
            throw new WebCenterRemoteException(GeneralErrorTags.INVALIDPARAMETER_TAG, SCRIPT_REJECTED_MESSAGE);
        }
        ScriptableViewListCreationResult result = new ScriptableViewListCreationResult();
        if( !transformResult.getWarnings().isEmpty()){
            result.setTransformWarnings(transformResult.getWarnings());
            return result;
        }
        // The table name must be set on the list first, because createAndValidateListDefinition
        // reads it back from the list and validates it.
        String id = generateListId();
        list.setWcrDatabaseTable(PREFIX + id);

        createAndValidateListDefinition(list, script, transformResult);

        // Runs after the column XML is set and before saveList, so a list whose computed type is
        // wrong throws and is never saved.
        if(WcList.calculateListType(list) != ListType.SCRIPTABLE_VIEW_LIST){
            throw new WebCenterRemoteException(GeneralErrorTags.INVALIDPARAMETER_TAG,
                    "The generated list is not a scriptable view list");
        }
        saveList(id, list);

        result.setDefinition(list.getDefinition());
        result.setList(list);
        return result;
    }

    @Override
    public ScriptableViewListCreationResult prepareScriptableViewDefinition(WcList list) {
        // Transforms the script already stored in the list's query definition again and rebuilds
        // the definition under the existing table name, without generating an ID or saving.
        QueryDefinition qd = list.definition()
                .flatMap(ListDefinition::getQueryDefinition)
                .orElseThrow(() -> new WebCenterRemoteException(GeneralErrorTags.INVALIDPARAMETER_TAG, "List has no query definition"));
        TransformResult transformResult = transformer.transform(qd.getScript());
        if(!StringUtils.checkForValue(transformResult.getValue())){
            throw new WebCenterRemoteException(GeneralErrorTags.INVALIDPARAMETER_TAG, SCRIPT_REJECTED_MESSAGE);
        }
        ScriptableViewListCreationResult result = new ScriptableViewListCreationResult();
        if( !transformResult.getWarnings().isEmpty()){
            result.setTransformWarnings(transformResult.getWarnings());
            return result;
        }
        createAndValidateListDefinition(list, qd.getScript(), transformResult);

        result.setDefinition(list.getDefinition());
        result.setList(list);
        return result;
    }

    /**
     * The name is validated before it is put into SQL text. The column query needs the finished
     * definition, and the XML is written only after mapColumns has run on that definition.
     */
    private void createAndValidateListDefinition(WcList list, String script, TransformResult transformResult) {
        String tableName = validateTableName(list.getWcrDatabaseTable());

        ListDefinition definition = createDefinition(tableName, script, transformResult);

        String columnQuery = createColumnQuery(tableName, definition);

        mapColumns(definition, columnQuery);

        list.setAndValidateColumnInfoXML(ListDefinitions.toXML(definition));
    }

    @SQLQueryCleanser(userComment = "Table name must meet specific pattern.")
    private String validateTableName(String tableName) {
        // Accepts only PREFIX followed by text that IdGenerator.isIDFormat accepts. Anything else
        // throws before the name reaches a query, and a null name throws NullPointerException at
        // startsWith.
        if (!(tableName.startsWith(PREFIX) && IdGenerator.isIDFormat(tableName.substring(PREFIX.length())))) {
            String errorMsg = String.format("Invalid table identifier: '%s'. Expected format: '%s + ID'", tableName, PREFIX);
            throw new WebCenterRemoteException(GeneralErrorTags.INVALIDPARAMETER_TAG, errorMsg);
        }
        return tableName;
    }

    private String createPreviewQuery(String alias, ListDefinition definition){
        String query = definition.getQueryDefinition()
                .flatMap(QueryDefinition::getQuery
                ).orElseThrow(() -> new WebCenterRemoteException(GeneralErrorTags.INVALIDPARAMETER_TAG, "No query mapped for list"));
        // Produces, for example, "WITH A as (...), Q_00001_PREVIEW as (...) select * from
        // Q_00001_PREVIEW". Parsing it again confirms a plain select and returns the parser's
        // rendering of the query.
        String sQuery  = String.format("%s select * from %s", query, alias);
        return SanitizeSelect.parseSelectStatement(sQuery).toString();
    }

    private String createColumnQuery(String alias, ListDefinition definition){
        String query = definition.getQueryDefinition()
                .flatMap(QueryDefinition::getQuery
                ).orElseThrow(() -> new WebCenterRemoteException(GeneralErrorTags.INVALIDPARAMETER_TAG, "No query mapped for list"));
        // Because 1 = 2 is never true, the query returns no rows but still exposes the result
        // columns that mapColumns reads.
        String sQuery  = String.format("%s select * from %s where 1 = 2", query, alias);
        return SanitizeSelect.parseSelectStatement(sQuery).toString();
    }

    private ListDefinition createDefinition(String alias, String script, TransformResult transformResult){
        Map<String, String> nestedSelects = new LinkedHashMap<>();
        // Each nested list is parsed as its WITH items plus a select from its key, and those items
        // are merged in. The LinkedHashMap keeps insertion order, and that order is the order used
        // in the WITH clause.
        transformResult.getNestedLists().forEach((k, v) -> SanitizeSelect.collectWithItems(k, v, nestedSelects));

        //parse final select
        PlainSelect resultSelect = SanitizeSelect.parseSelectStatement(transformResult.getValue());

        //steal all withItems from the real select
        SanitizeSelect.collectWithItems(resultSelect, nestedSelects);

        // An existing item under the target alias would clash with the final select that is about
        // to be added under the same name.
        if(nestedSelects.containsKey(alias)) {
            throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALSTATEEXCEPTION_TAG, "Possible cyclical dependency found");
        }

        //add real select to the withItems and map it to the given alias
        String finalQueryItem = SanitizeSelect.createWithItem(alias, resultSelect.toString());
        // Because the alias is known to be absent, this entry goes last and follows every
        // collected item.
        nestedSelects.put(alias, finalQueryItem);

        //generate query from withItems
        QueryDefinition schemaDefinition = new QueryDefinition();

        schemaDefinition.setScript(script);
        // The result has no trailing select. createPreviewQuery and createColumnQuery append one
        // over the alias.
        schemaDefinition.setQuery("WITH " + String.join(", ", nestedSelects.values()));
        transformResult.getReferences().forEach(schemaDefinition::addReference);

        ListDefinition definition = new ListDefinition();

        definition.setQueryDefinition(schemaDefinition);

        return definition;
    }

    protected abstract String generateListId();
    protected abstract void saveList(String id, WcList list);
    protected abstract void mapColumns(ListDefinition definition, String columnQuery);
}
