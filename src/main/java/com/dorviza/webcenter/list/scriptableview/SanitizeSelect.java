/*
 * Static helpers around JSqlParser. They parse SQL text into a single plain select and move its
 * WITH items into a map keyed by alias. Two items under the same alias are accepted only if their
 * text is identical. The handler uses them to merge the WITH clauses of several scripts into one.
 */
package com.dorviza.webcenter.list.scriptableview;

import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.sf.jsqlparser.JSQLParserException;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.WithItem;

public class SanitizeSelect {

    private SanitizeSelect() {
    }

    /**
     * A parse failure and a statement that is not a PlainSelect, such as an insert, both surface
     * as WebCenterRemoteException with ILLEGALSTATEEXCEPTION_TAG.
     */
    public static PlainSelect parseSelectStatement(String query) throws WebCenterRemoteException {
        try {
            Statement expectedStatement = CCJSqlParserUtil.parse(query);
            if (!(expectedStatement instanceof PlainSelect)) {
                throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALSTATEEXCEPTION_TAG, "Script could not be parsed as a select statement");
            }
            return ((PlainSelect) expectedStatement);
        } catch (JSQLParserException ex) {
            throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALSTATEEXCEPTION_TAG, "Script could not be parsed as a select statement: " + ex.getMessage());
        }
    }

    public static void collectWithItems(String alias, String withItems, Map<String, String> result){
        // WITH text on its own is not a statement, so a select from the alias is appended to make
        // it parseable.
        PlainSelect select = parseSelectStatement(String.format("%s select * from %s", withItems, alias));
        collectWithItems(select, result);
    }

    public static void collectWithItems(PlainSelect select, Map<String, String> result){
        List<WithItem> withItemsList = select.getWithItemsList();
        if(withItemsList == null){
            return;
        }
        for (WithItem item : withItemsList) {
            addWithItem(item, result);
        }
        // Clearing the list removes the items from the select's toString, so each one appears only
        // once in the merged WITH chain.
        select.setWithItemsList(null);
    }

    private static void addWithItem(WithItem item, Map<String, String> result) {
        String alias = item.getAlias().getName();
        String existing = result.get(alias);
        String sItem = item.toString();
        // An identical item under the same alias is skipped, so shared nested lists merge without
        // error.
        if(existing == null){
            result.put(alias, sItem);
        } else if(!Objects.equals(existing, sItem)){
            throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALSTATEEXCEPTION_TAG,
                    String.format("duplicate with alias <%s> found with differing implementations", alias));
        }
    }

    public static String createWithItem(String alias, String selectQuery){
        return String.format("%s as (%s)", alias, selectQuery);
    }
}
