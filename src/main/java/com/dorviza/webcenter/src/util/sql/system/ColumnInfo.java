/*
 * Holds one column's name and its database-reported data type; the setters are package-private, so
 * only code in this package fills it in.
 */
package com.dorviza.webcenter.src.util.sql.system;

import java.io.Serializable;

public class ColumnInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String name;
    private String variableType;

    public String getName() {
        return name;
    }

    void setName(String name) {
        this.name = name;
    }

    public String getVariableType() {
        return variableType;
    }

    void setVariableType(String variableType) {
        this.variableType = variableType;
    }

}
