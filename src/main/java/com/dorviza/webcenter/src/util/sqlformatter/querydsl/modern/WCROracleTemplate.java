/*
 * Configures Oracle templates so the case-insensitive operators compare both sides wrapped in
 * upper(), including the custom not-equals operator.
 */
package com.dorviza.webcenter.src.util.sqlformatter.querydsl.modern;

import com.querydsl.sql.OracleTemplates;

public class WCROracleTemplate extends OracleTemplates {
    public WCROracleTemplate() {
        new SQLTemplateCustomizer(this::add) {
            @Override
            protected String equalsIgnoreCase() {
                return "upper({0}) = upper({1})";
            }

            @Override
            protected String notEqualsIgnoreCase() {
                return "upper({0}) != upper({1})";
            }

            @Override
            protected String likeIgnoreCase() {
                return "upper({0}) like upper({1})";
            }

            @Override
            protected String startsWithIgnoreCase() {
                // The escape clause makes backslash the LIKE escape character for the prefix
                // argument.
                return "upper({0}) like upper({1%%}) escape '\\'";
            }
        }.customize(this);
    }
}
