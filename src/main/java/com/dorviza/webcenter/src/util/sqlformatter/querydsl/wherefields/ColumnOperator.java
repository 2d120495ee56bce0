/*
 * Compares one column with another by operator code, for ColumnWhereField. Codes 1 to 6 map to
 * equal, not equal, less than, greater than, greater or equal and less or equal. The static block
 * fills QUICK_LOOK_MAP from all constants, and getOperatorFromCode throws
 * WCRSQLUnknownOperatorException for any other code.
 */
package com.dorviza.webcenter.src.util.sqlformatter.querydsl.wherefields;

import com.dorviza.webcenter.src.util.sqlformatter.querydsl.exceptions.WCRSQLUnknownOperatorException;
import com.querydsl.core.types.Expression;
import com.querydsl.core.types.dsl.BooleanExpression;
import com.querydsl.core.types.dsl.StringPath;

import java.util.HashMap;
import java.util.Map;

enum ColumnOperator {

    EQUALS((short) 1) {
        @Override
        BooleanExpression addCondition(StringPath column1, StringPath column2) {
            return column1.eq(column2);
        }
    },
    NOTEQUAL((short) 2) {
        @Override
        BooleanExpression addCondition(StringPath column1, StringPath column2) {
            return column1.ne((Expression<String>) column2);
        }
    },
    LESSTHAN((short) 3) {
        @Override
        BooleanExpression addCondition(StringPath column1, StringPath column2) {
            return column1.lt(column2);
        }
    },
    GREATERTHAN((short) 4) {
        @Override
        BooleanExpression addCondition(StringPath column1, StringPath column2) {
            return column1.gt(column2);
        }
    },
    GREATERTHANEQUALTO((short) 5) {
        @Override
        BooleanExpression addCondition(StringPath column1, StringPath column2) {
            return column1.goe(column2);
        }
    },
    LESSTHANEQUALTO((short) 6) {
        @Override
        BooleanExpression addCondition(StringPath column1, StringPath column2) {
            return column1.loe(column2);
        }
    };

    private final short code;

    /**
     * This HashMap is filled once at class load, and a duplicate code would silently replace the
     * earlier constant.
     */
    private static final Map<Short, ColumnOperator> QUICK_LOOK_MAP = new HashMap<>();

    static {
        for (ColumnOperator operator : values()) {
            QUICK_LOOK_MAP.put(operator.code, operator);
        }
    }

    /**
     * For example, code 5 returns GREATERTHANEQUALTO, while code 0 or 7 throws.
     */
    static ColumnOperator getOperatorFromCode(short code) {
        ColumnOperator actual = QUICK_LOOK_MAP.get(code);
        if (actual == null) {
            throw new WCRSQLUnknownOperatorException("ColumnOperator", code);
        } else {
            return actual;
        }
    }

    ColumnOperator(short code) {
        this.code = code;
    }

    abstract BooleanExpression addCondition(StringPath column1, StringPath column2);

}
