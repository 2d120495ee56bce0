/*
 * Configures SQL Server 2012 templates with case-insensitive operators written as plain
 * comparisons without upper(). NULLS FIRST and NULLS LAST are turned off, and an identifier is
 * quoted only when its characters or QueryDSL's own SQL Server keyword list require it. The
 * keyword set is loaded once through reflection when the class initializes.
 */
package com.dorviza.webcenter.src.util.sqlformatter.querydsl.modern;

import com.querydsl.sql.SQLServer2012Templates;
import com.querydsl.sql.SQLTemplates;

import java.lang.reflect.Field;
import java.util.Set;

public class WCRSQLServerTemplate extends SQLServer2012Templates {
    private static final Set<String> qdslKeywords;

    static {
        try {
            // The keyword holder class and its field are not publicly reachable, so they are
            // loaded by name and made accessible. Any failure aborts class initialization.
            Class<?> aClass = SQLTemplates.class.getClassLoader().loadClass("com.querydsl.sql.Keywords");
            Field sqlserverField = aClass.getDeclaredField("SQLSERVER2012");
            sqlserverField.setAccessible(true);
            //noinspection unchecked
            qdslKeywords = (Set<String>) sqlserverField.get(null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public WCRSQLServerTemplate() {
        new SQLTemplateCustomizer(this::add) {
            @Override
            protected String notEqualsIgnoreCase() {
                return "{0} != {1}";
            }

            @Override
            protected String equalsIgnoreCase() {
                return "{0} = {1}";
            }

            @Override
            protected String likeIgnoreCase() {
                return "{0} like {1}";
            }

            @Override
            protected String startsWithIgnoreCase() {
                return "{0} like {1%%} escape '\\'";
            }
        }.customize(this);
        setNullsFirst("");   // sqlserver doesn't support the NULLS LAST keywords
        setNullsLast("");
    }

    /**
     * Example: 1col and my-col are quoted because of their characters. order is quoted because
     * ORDER is a keyword, while a.order stays unquoted when the dialect allows reserved words
     * after a dot.
     */
    protected boolean requiresQuotes(String identifier, boolean precededByDot) {
        char first = identifier.charAt(0);
        if (!Character.isLetter(first) && first != '_') {
            return true;
        }

        for (char c : identifier.toCharArray()) {
            if (!Character.isLetterOrDigit(c) && c != '_') {
                return true;
            }
        }

        // After a dot, a reserved word is allowed unquoted only when the dialect says so.
        if (precededByDot && isSupportsUnquotedReservedWordsAsIdentifier()) {
            return false;
        }
        // The keyword set holds upper-case words, so the identifier is upper-cased before the
        // lookup.
        return qdslKeywords.contains(identifier.toUpperCase());
    }
}
