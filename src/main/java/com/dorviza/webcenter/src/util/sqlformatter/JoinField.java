/*
 * Plain holder describing one table join: the table, its alias, the join type and a list of string
 * pairs for joins on several fields. Each of these is set and read back through its own accessors.
 */
package com.dorviza.webcenter.src.util.sqlformatter;

import com.dorviza.webcenter.shared.util.Pair;

import java.util.List;

public class JoinField {
    private String table;

    private String as;

    private String leftfield;

    private String rightfield;

    /**
     * Defaults to 0, which equals JOIN_INNER.
     */
    private short joinType;

    private List<Pair<String, String>> joinList;
    public static final short JOIN_INNER    = 0;
    public static final short JOIN_LEFT    = 1;

    public String getTable(){
        return table;
    }

    public void setTable(String table){
        this.table = table;
    }

    public String getAs(){
        return as;
    }

    public void setAs(String as){
        this.as = as;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list show
     * through getMultiFieldList.
     */
    public void setMultiFieldList(List<Pair<String, String>> fields){
        this.joinList = fields;
    }

    public List<Pair<String, String>> getMultiFieldList(){
        return joinList;
    }

    public short getJoinType(){
        return joinType;
    }

    public void setJoinType(short joinType) {
        this.joinType = joinType;
    }

}
