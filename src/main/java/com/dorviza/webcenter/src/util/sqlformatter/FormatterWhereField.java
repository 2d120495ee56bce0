/*
 * Renders one WHERE-clause condition as SQL text. A caller sets the inherited field, value
 * (_object) and type (_type), picks an operator code with setOperator, and then calls getSql.
 * getSql branches on _type and then on _primaryOp, and hands off to a helper that appends the
 * operator and the rendered value after the field expression. String values go through
 * StringUtils.doubleUpQuote and then through the converter returned by getStringCharsetConverter.
 * LIKE patterns are built from likeAll, likeOne and likeNode. The same operator number means
 * different things for different value types, so _primaryOp must come from the operator class that
 * matches _type.
 */
package com.dorviza.webcenter.src.util.sqlformatter;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.src.util.StringHelper;

import java.io.Serializable;
import java.util.Vector;

/**
 * Any field (after the where clause) will have a type associated with it.
 */
public class FormatterWhereField extends FormatterField implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Single-character SQL wildcard that getStringFilterSql substitutes for wildcardOne, and
     * escapes wherever it appears literally in the user's text.
     */
    protected String likeOne = "";

    /**
     * Multi-character SQL wildcard that the pattern helpers add to the value before quoting: value
     * ab becomes ab% for begins-with, %ab for ends-with and %ab% for contains.
     */
    protected String likeAll = "%";

    /**
     * Suffix that getStringBeginNodeSql appends to the value to build its LIKE pattern.
     */
    protected String likeNode = "";

    protected String escapeChar = "";

    // contruction wildcards
    protected final static String wildcardAll  = "*";
    /**
     * User-typed wildcards for FILTER conditions: getStringFilterSql maps * to likeAll and ? to
     * likeOne, after escaping any literal SQL wildcards.
     */
    protected final static String wildcardOne  = "?";

    /**
     * Starting value of _primaryOp. No operator constant below uses 0, so if the operator is never
     * set, no operator case matches. For numeric types getOperatorClause then returns an empty
     * string.
     */
    private static final int NONE = 0;

    /**
     * Codes for INT, DBL, TIMESTAMP and SHORT fields, which getOperatorClause turns into symbols.
     * BITANDEQUAL makes getNumericSql test whether the field and the value share any bit, through
     * a bitwise AND compared with zero.
     */
    public class NumberOperators {
        public final static short EQUALS             = 1;
        public final static short LESSTHAN           = 2;
        public final static short GREATERTHAN        = 3;
        public final static short GREATERTHANEQUALTO = 4;
        public final static short LESSTHANEQUALTO    = 5;
        public final static short NOTEQUAL           = 6;
        public final static short BITANDEQUAL        = 7;
    }

    /**
     * Codes for STRING and ID fields, used by getSql's inner switches. CONTAINS_DELETED is
     * package-private and is only handled for STATEMENT fields.
     */
    public static class StringOperators {
        public final static short EQUALS        = 1;
        public final static short BEGINSWITH    = 2;
        public final static short ENDSWITH      = 3;
        public final static short CONTAINS      = 4;
        public final static short LESSTHAN      = 5;
        public final static short GREATERTHAN   = 6;
        public final static short IN            = 9;
        public final static short FILTER        = 10;
        public final static short NOTEQUAL      = 11;
        final static short CONTAINS_DELETED     = 12;
        public final static short NOT_IN        = 13;
        public final static short NOTCONTAINS   = 14;
        public final static short ISNULL        = 15;
        public final static short NOTBEGINSWITH = 16;

        /**
         * True only for IN and NOT_IN, the two operators whose value is a parenthesized list
         * rather than one literal.
         */
        public static boolean isStringInWhereOperator(short operator){
            return StringOperators.IN == operator || StringOperators.NOT_IN == operator;
        }
    }

    /**
     * Same numbers as the first five NumberOperators, so TIMESTAMP fields can share getNumericSql
     * and getOperatorClause with numeric fields.
     */
    public class TimestampOperators {
        public final static short EQUALS             = 1;
        public final static short LESSTHAN           = 2;
        public final static short GREATERTHAN        = 3;
        public final static short GREATERTHANEQUALTO = 4;
        public final static short LESSTHANEQUALTO    = 5;
    }

    /**
     * Codes for COLUMN fields, which compare against another expression. The numbering differs
     * from NumberOperators (LESSTHAN is 3 here but 2 there), so codes must not be mixed across
     * types.
     */
    public class ColumnOperators {
        public final static short EQUALS             = 1;
        public final static short NOTEQUAL           = 2;
        public final static short LESSTHAN           = 3;
        public final static short GREATERTHAN        = 4;
        public final static short GREATERTHANEQUALTO = 5;
        public final static short LESSTHANEQUALTO    = 6;
    }

    /**
     * Values for _grouping. This class only stores them, and its getGroupingSQL adds nothing for
     * GROUPING fields.
     */
    public class GroupFormatting {
        public final static short NOGROUPING        = 0;
        public final static short BEGINGROUPING     = 1;
        public final static short ENDGROUPING       = 2;
        public final static short DEFAULTGROUPING   = -1;
    }

    protected short         _primaryOp = NONE;
    /**
     * Defaults to 1. This class only stores and returns it; getSql never reads it.
     */
    protected int           _nextFieldConnector = 1;
    protected short         _grouping = GroupFormatting.NOGROUPING;

    public final static String EXISTS = "Exists";
    public final static String NOT_EXISTS = "NOT EXISTS";

    /**
     * The charset name goes to the superclass; the quoting helpers pass _dbCharset to
     * getStringCharsetConverter.
     */
    public FormatterWhereField(String dbCharset){
        super(dbCharset);
    }

    /**
     * Nothing checks that the code belongs to the operator class matching the field's type; getSql
     * reads it according to _type.
     */
    public void
    setOperator(short operator) {
        _primaryOp = operator;
    }

    public short
    getOperator() {
        return _primaryOp;
    }

    protected String
    getStringSetSql() {
        return getStringSetCommonSql(false);
    }
    protected String
    getNotInStringSetSql(){
        return getStringSetCommonSql(true);
    }

    /**
     * Expects a Vector of strings in _object and builds (field IN ( x ,  y )) or the NOT IN form,
     * with each element quoted, converted and padded with spaces. A null or empty Vector yields an
     * empty string, so the field adds no condition at all.
     */
    protected String
    getStringSetCommonSql(boolean notIn) {
        StringBuilder buf = new StringBuilder();
        if(null != _object && ((Vector) _object).size() > 0) {
            buf.append("(").append(getField());
            if(notIn){
                buf.append(" NOT IN (");
            }else{
                buf.append(" IN (");
            }
            for ( int i = 0; i < ((Vector) _object).size(); i++) {
                if(0 != i) {
                    buf.append(", ");
                }
                // Elements are cast to String, so the Vector must hold only strings.
                String tmp = StringUtils.doubleUpQuote((String)((Vector) _object).elementAt(i), false);
                String strVal = getStringCharsetConverter(_dbCharset).createString(tmp);
                buf.append(" ").append(strVal).append(" ");
            }
            buf.append("))");
        }
        return buf.toString();
    }

    protected String getIntSetSql(){
        return getIntSetCommon(true);
    }
    protected String getNotIntSetSQL(){
        return getIntSetCommon(false);
    }
    /**
     * Here the flag means include, the opposite sense to notIn in getStringSetCommonSql: true
     * yields IN and false yields NOT IN.
     */
    private String getIntSetCommon(boolean include){
        StringBuilder buf = new StringBuilder();
        if(null != _object && ((Vector)_object).size() > 0) {
            buf.append("(").append(getField());
            if(!include){
                buf.append(" NOT");
            }
            buf.append(" IN (");
            for ( int i = 0; i < ((Vector)_object).size(); i++) {
                if(0 != i) {
                    buf.append(", ");
                }
                // Each element is rendered by getFieldValue with type code 1, not with the field's
                // own _type.
                buf.append(getFieldValue(1, ((Vector) _object).elementAt(i)));
            }
            buf.append("))");
        }
        return buf.toString();
    }

    /**
     * This no-argument form pads the operator as " = " and never upper-cases; it serves STATEMENT
     * and ID fields. If the converted value is null or empty, only the operator and a trailing
     * space are emitted.
     */
    protected String
    getStringEqualsSql() {
        StringBuilder buf = new StringBuilder();
        buf.append(" = ");
        String tmp = StringUtils.doubleUpQuote((String) _object, false);
        String strVal = getStringCharsetConverter(_dbCharset).createString(tmp);
        if(strVal != null && strVal.length() > 0) {
            buf.append(strVal);
        }
        buf.append(" ");
        return buf.toString();
    }

    /**
     * Upper-casing here is requested by passing the flag to doubleUpQuote, not by wrapping in
     * funcUpper. getSql always calls it with false.
     */
    protected String
    getStringNotEqualSql(boolean convertToUpper) {
        StringBuilder buf = new StringBuilder();
        buf.append(" <> ");

        String tmp = StringUtils.doubleUpQuote((String) _object, convertToUpper);
        String strVal = getStringCharsetConverter(_dbCharset).createString(tmp);
        if(strVal != null && strVal.length() > 0) {
            buf.append(strVal);
        }
        buf.append(" ");
        return buf.toString();
    }

    /**
     * Unlike the no-argument overload, the = has no surrounding spaces. When convertToUpper is
     * set, the converted literal is wrapped as funcUpper(<literal>).
     */
    protected String
    getStringEqualsSql(boolean convertToUpper) {
        StringBuilder buf = new StringBuilder();
        buf.append("=");

        // Quoting always gets false here, because upper-casing is applied afterwards through
        // funcUpper instead.
        String tmp = StringUtils.doubleUpQuote((String) _object, false);
        String strVal = getStringCharsetConverter(_dbCharset).createString(tmp);
        if (convertToUpper){
            StringBuilder tmpBuffer = new StringBuilder();
            tmpBuffer.append(funcUpper).append("(").append(strVal).append(")");
            strVal = tmpBuffer.toString();
        }
        if(strVal != null && strVal.length() > 0) {
            buf.append(strVal);
        }
        buf.append(" ");
        return buf.toString();
    }

    /**
     * Builds LIKE <value>, then in SQL concatenates the character that funcChar returns for 169
     * and a quoted likeAll. It matches values that start with the value followed by that
     * character. Only STATEMENT fields with CONTAINS_DELETED reach it.
     */
    protected String
    getStringContainsDeletedSql() {
        StringBuilder buf = new StringBuilder();
        buf.append(" LIKE ");

        String tmp = StringUtils.doubleUpQuote((String) _object, false);
        String strVal = getStringCharsetConverter(_dbCharset).createString(tmp);
        if(strVal != null && strVal.length() > 0) {
            buf.append(strVal);
        }
        buf.append(" ").append(funcConcatenation);
        buf.append(funcChar).append("(").append(169).append(")");
        buf.append(funcConcatenation).append("'").append(likeAll).append("' ");
        return buf.toString();
    }

    /**
     * likeAll is appended before quoting so that the wildcard ends up inside the literal: value ab
     * gives the pattern ab%.
     */
    protected String
    getStringBeginsWithSql(boolean convertToUpper) {
        StringBuilder buf = new StringBuilder();
        buf.append(" LIKE ");

        StringBuilder tmpValue = new StringBuilder((String) _object);
        tmpValue.append(likeAll);
        String tmp = StringUtils.doubleUpQuote(tmpValue.toString(), convertToUpper) ;
        String strVal = getStringCharsetConverter(_dbCharset).createString(tmp);
        if(strVal != null && strVal.length() > 0) {
            buf.append(strVal);
        }
        buf.append(" ");
        return buf.toString();
    }

    /**
     * Prefixes NOT to the begins-with clause, which gives " NOT LIKE <pattern> ".
     */
    protected String getStringNotBeginsWithSql(boolean convertToUpper) {
        StringBuilder sb = new StringBuilder();
        sb.append(" NOT").append(getStringBeginsWithSql(convertToUpper));
        return sb.toString();
    }

    protected String
    getStringEndsWithSql(boolean convertToUpper) {
        StringBuilder buf = new StringBuilder();
        buf.append(" LIKE ");

        StringBuilder tmpValue = new StringBuilder(likeAll);
        tmpValue.append((String) _object);
        String tmp = StringUtils.doubleUpQuote(tmpValue.toString(), convertToUpper) ;
        String strVal = getStringCharsetConverter(_dbCharset).createString(tmp);
        if(strVal != null && strVal.length() > 0) {
            buf.append(strVal);
        }
        buf.append(" ");
        return buf.toString();
    }

    /**
     * The value is wrapped on both sides, so ab becomes %ab% and matches ab anywhere.
     */
    protected String
    getStringContainsSql(boolean convertToUpper) {
        StringBuilder buf = new StringBuilder();
        buf.append(" LIKE ");
        StringBuilder tmpValue = new StringBuilder(likeAll);
        tmpValue.append((String) _object).append(likeAll);

        String tmp = StringUtils.doubleUpQuote(tmpValue.toString(), convertToUpper) ;
        String strVal = getStringCharsetConverter(_dbCharset).createString(tmp);
        if(strVal != null && strVal.length() > 0) {
            buf.append(strVal);
        }
        buf.append(" ");
        return buf.toString();
    }

    /**
     * Same %value% pattern as getStringContainsSql, with the keyword written as NOT LIKE.
     */
    protected String
    getStringNotContainsSql(boolean convertToUpper) {
        StringBuilder buf = new StringBuilder();
        buf.append(" NOT LIKE ");
        StringBuilder tmpValue = new StringBuilder(likeAll);
        tmpValue.append((String) _object).append(likeAll);

        String tmp = StringUtils.doubleUpQuote(tmpValue.toString(), convertToUpper) ;
        String strVal = getStringCharsetConverter(_dbCharset).createString(tmp);
        if(strVal != null && strVal.length() > 0) {
            buf.append(strVal);
        }
        buf.append(" ");

        return buf.toString();
    }

    protected String
    getStringBeginNodeSql(boolean convertToUpper) {
        StringBuilder buf = new StringBuilder();
        buf.append(" LIKE ");

        StringBuilder tmpValue = new StringBuilder((String) _object);
        tmpValue.append(likeNode);

        String tmp =  StringUtils.doubleUpQuote(tmpValue.toString(), convertToUpper) ;
        String strVal = getStringCharsetConverter(_dbCharset).createString(tmp);
        if(strVal != null && strVal.length() > 0) {
            buf.append(strVal);
        }
        buf.append(" ");
        return buf.toString();
    }

    /**
     * Quotes _object as one literal inside parentheses, so an ID IN condition holds a single
     * value. By contrast, the STRING branch of getSql inserts _object without quoting.
     */
    protected String
    getStringInSql() {
        StringBuilder buf = new StringBuilder();
        buf.append(" IN ").append(" (");
        String tmp = StringUtils.doubleUpQuote((String) _object, false) ;
        String strVal = getStringCharsetConverter(_dbCharset).createString(tmp);
        if(strVal != null && strVal.length() > 0) {
            buf.append(strVal);
        }

        buf.append(") ");
        return buf.toString();
    }

    protected String
    getStringNotInSql() {
        StringBuilder buf = new StringBuilder();
        buf.append(" NOT IN ").append(" (");
        String tmp = StringUtils.doubleUpQuote((String) _object, false) ;
        String strVal = getStringCharsetConverter(_dbCharset).createString(tmp);
        if(strVal != null && strVal.length() > 0) {
            buf.append(strVal);
        }

        buf.append(") ");
        return buf.toString();
    }

    protected String
    getStringFilterSql() {
        return getStringFilterSql(false);
    }

    /**
     * Turns a user filter into LIKE ... ESCAPE with a backslash. The order matters: backslashes
     * are doubled first, so the escapes added next are not doubled again. Literal likeAll and
     * likeOne are escaped before * and ? are translated, so the translated wildcards stay active
     * while the user's own % stays literal.
     */
    protected String
    getStringFilterSql(boolean convertToUpper) {
        StringBuilder buf = new StringBuilder();
        String strVal;
        final String escapeMarker = "\\";
        String tmp = StringUtils.doubleUpQuote((String) _object, false);
        if(tmp != null && tmp.length() > 0) {
            tmp = StringHelper.replace(tmp, escapeMarker, escapeMarker + escapeMarker);

            tmp = StringHelper.replace(tmp, likeAll, escapeMarker + likeAll);
            tmp = StringHelper.replace(tmp, likeOne, escapeMarker + likeOne);


            tmp = StringHelper.replace(tmp, wildcardAll, likeAll);
            tmp = StringHelper.replace(tmp, wildcardOne, likeOne);

            buf.append(" LIKE ");
            if (tmp.length() > 0){
                tmp = StringUtils.coverOpenBracket(tmp);
                tmp = getStringCharsetConverter(_dbCharset).createString(tmp);
                if (convertToUpper){
                    StringBuilder tmpBuffer = new StringBuilder();
                    tmpBuffer.append(funcUpper).append("(").append(tmp).append(")");
                    tmp = tmpBuffer.toString();
                }
            }
            buf.append(tmp);
            // The ESCAPE clause names the same backslash used for escaping above, so \% in the
            // pattern stands for a literal percent sign.
            buf.append(" ESCAPE \'").append(escapeMarker).append("\' ");
        } else {
            buf.append(" LIKE ");
            strVal = getStringCharsetConverter(_dbCharset).createString(tmp);
            buf.append(strVal);
        }
        return buf.toString();
    }

    /**
     * The flag goes to doubleUpQuote; getSql always passes false for less-than and greater-than.
     */
    protected String
    getStringLessThanSql(boolean convertToUpper) {
        StringBuilder buf = new StringBuilder();
        buf.append(" < ");
        String tmp = StringUtils.doubleUpQuote((String) _object, convertToUpper);
        String strVal = getStringCharsetConverter(_dbCharset).createString(tmp);
        if(strVal != null && strVal.length() > 0) {
            buf.append(strVal);
        }
        buf.append(" ");
        return buf.toString();
    }

    protected String
    getStringGreatherThanSql(boolean convertToUpper) {
        StringBuilder buf = new StringBuilder();
        buf.append(" > ");
        String tmp = StringUtils.doubleUpQuote((String) _object, convertToUpper);
        String strVal = getStringCharsetConverter(_dbCharset).createString(tmp);
        if(strVal != null && strVal.length() > 0) {
            buf.append(strVal);
        }
        buf.append(" ");
        return buf.toString();
    }

    /**
     * Without bit matching, the output is <function name>(field)<op><value>. With BITANDEQUAL, an
     * extra parenthesis and a trailing <>0 give <function name>((field)&<value>)<>0. For example,
     * with no function name, field flags and a value rendered as 4, the output is ((flags)&4)<>0.
     */
    protected String
    getNumericSql() {
        StringBuilder buf = new StringBuilder();

        // The function name for the field's identifier is always prepended for numeric types,
        // unlike the STRING branch, which checks for -1 first.
        buf.append(getFuncIdentifierName(getFuncIdentifier()));

        if(_primaryOp == NumberOperators.BITANDEQUAL) {
            buf.append("(");
        }
        buf.append("(");
        buf.append(getField());
        buf.append(")");
        buf.append(getOperatorClause(_type, _primaryOp));
        buf.append(getFieldValue(_type, _object));
        if(_primaryOp == NumberOperators.BITANDEQUAL) {
            buf.append(")");
            buf.append(getOperatorClause(_type, NumberOperators.NOTEQUAL));
            buf.append("0");
        }

        return buf.toString();
    }

    protected String
    getStringIsNullSql(){
        return " IS NULL";
    }

    /**
     * Branches first on _type, then on _primaryOp. In the STRING and ID branches, an operator that
     * is not listed adds nothing after the field expression. In STATEMENT and COLUMN, the value is
     * still appended.
     */
    @Override
    public String
    getSql() {
        StringBuilder buf = new StringBuilder();

        switch (_type) {
                case Type.INT:
                case Type.DBL:
                case Type.TIMESTAMP:
                case Type.SHORT:
                    buf.append(getNumericSql());
                    break;
                case Type.STRING:
                    // -1 means no function: the field is still parenthesized but not prefixed.
                    // Identifier 4 also sets convertToUpper for the helpers that accept it.
                    short functionField = getFuncIdentifier();
                    boolean convertToUpper = false;
                    if (functionField != -1){
                        buf.append(getFuncIdentifierName(functionField));
                        if (functionField == 4){
                            convertToUpper = true;
                        }
                    }
                    buf.append("(");
                    buf.append(getField());
                    buf.append(")");
                    // A null value turns any STRING operator into a null test: NOTEQUAL gives
                    // (field) is not null, and every other operator gives (field) is null.
                    if (null == _object){
                        if (_primaryOp == StringOperators.NOTEQUAL){
                            buf.append(" is not null");
                        } else {
                            buf.append(" is null");
                        }
                    } else {
                        switch (_primaryOp) {
                            case StringOperators.EQUALS:
                                buf.append(getStringEqualsSql(convertToUpper));
                            break;
                            case StringOperators.ENDSWITH:
                                buf.append(getStringEndsWithSql(convertToUpper));
                            break;
                            case StringOperators.BEGINSWITH:
                                buf.append(getStringBeginsWithSql(convertToUpper));
                            break;
                            case StringOperators.CONTAINS:
                                buf.append(getStringContainsSql(convertToUpper));
                            break;
                            // LESSTHAN, GREATERTHAN and NOTEQUAL always pass false, so they ignore
                            // convertToUpper.
                            case StringOperators.LESSTHAN:
                                buf.append(getStringLessThanSql(false));
                            break;
                            case StringOperators.GREATERTHAN:
                                buf.append(getStringGreatherThanSql(false));
                            break;
                            // IN and NOT_IN insert _object as-is inside the parentheses, with no
                            // quoting or charset conversion, so the value must already be a
                            // formatted SQL list.
                            case StringOperators.IN:
                                buf.append( " IN (");
                            buf.append((String) _object) .append(") ");
                            break;
                            case StringOperators.NOT_IN:

                                buf.append( " NOT IN (");
                            buf.append((String) _object) .append(") ");
                            break;
                            case StringOperators.FILTER:
                                buf.append(getStringFilterSql(convertToUpper));
                            break;
                            case StringOperators.NOTEQUAL:
                                buf.append(getStringNotEqualSql(false));
                            break;
                            case StringOperators.NOTBEGINSWITH:
                                buf.append(getStringNotBeginsWithSql(convertToUpper));
                                break;
                            case StringOperators.NOTCONTAINS:
                                buf.append(getStringNotContainsSql(convertToUpper));
                            break;
                            // ISNULL ignores the value and emits (field) IS NULL. It then runs
                            // into the default branch, which adds nothing.
                            case StringOperators.ISNULL:
                                buf.append(getStringIsNullSql());
                            default:
                                break;
                        }
                    }
                break;
                // The STATEMENT field text is written without parentheses. Operators other than
                // EQUALS and CONTAINS_DELETED append _object directly as SQL text.
                case Type.STATEMENT:
                    buf.append(getField());
                    switch (_primaryOp) {
                        case StringOperators.EQUALS:
                            buf.append(getStringEqualsSql());
                        break;
                        case StringOperators.CONTAINS_DELETED:
                            buf.append(getStringContainsDeletedSql());
                        break;
                        default:
                            buf.append(_object);
                        break;
                    }
                    break;
                case Type.ID:
                    buf.append(getField());
                    // A null or zero-length ID renders as field is null, whatever the operator.
                    if(null != _object && 0 != ((String)_object).length()) {
                        switch (_primaryOp) {
                            case StringOperators.EQUALS:
                                buf.append(getStringEqualsSql());
                            break;
                            case StringOperators.ENDSWITH:
                                buf.append(getStringEndsWithSql(false));
                            break;
                            case StringOperators.BEGINSWITH:
                                buf.append(getStringBeginsWithSql(false));
                            break;
                            case StringOperators.CONTAINS:
                                buf.append(getStringContainsSql(false));
                            break;
                            case StringOperators.LESSTHAN:
                                buf.append(getStringLessThanSql(false));
                            break;
                            case StringOperators.GREATERTHAN:
                                buf.append(getStringGreatherThanSql(false));
                            break;
                            case StringOperators.IN:
                                buf.append(getStringInSql());
                            break;
                            case StringOperators.FILTER:
                                buf.append(getStringFilterSql());
                            break;
                            case StringOperators.NOTEQUAL:
                                buf.append(getStringNotEqualSql(false));
                            break;
                            case StringOperators.NOT_IN:
                                buf.append(getStringNotInSql());
                            break;
                            case StringOperators.NOTBEGINSWITH:
                                buf.append(getStringNotBeginsWithSql(false));
                                break;
                            case StringOperators.NOTCONTAINS:
                                buf.append(getStringNotContainsSql(false));
                            default:
                                break;
                        }
                    }
                    else {
                        buf.append(" is null");
                    }

                    break;
                // _object is appended through string concatenation, so a null value prints as
                // null. An unknown operator leaves the field and the value with nothing between
                // them.
                case Type.COLUMN:
                    buf.append( getField() );
                    switch (_primaryOp) {
                        case ColumnOperators.EQUALS:
                            buf.append( " = ");
                        break;
                        case ColumnOperators.NOTEQUAL:
                            buf.append( " != ");
                        break;
                        case ColumnOperators.LESSTHAN:
                            buf.append( " < ");
                        break;
                        case ColumnOperators.GREATERTHAN:
                            buf.append( " > ");
                        break;
                        case ColumnOperators.GREATERTHANEQUALTO:
                            buf.append( " >= ");
                        break;
                        case ColumnOperators.LESSTHANEQUALTO:
                            buf.append( " <= ");
                        break;
                        default:
                            break;
                    }
                    buf.append(_object + " ");
                    break;
                // The set types read a Vector from _object. The NOT variants use the same builders
                // with the flag flipped.
                case Type.STRINGSET:
                    buf.append(getStringSetSql());
                    break;
                case Type.NOTINSTRINGSET:
                    buf.append(getNotInStringSetSql());
                    break;
                case Type.INTSET:
                    buf.append(getIntSetSql());
                    break;
                case Type.NOTINTSET:
                    buf.append(getNotIntSetSQL());
                    break;
                case Type.GROUPING:
                    buf.append(getGroupingSQL());
                    break;
                // Any other type yields an empty string.
                default:
                    break;
        }

        return buf.toString();
    }

    /**
     * Only INT, DBL, TIMESTAMP and SHORT produce a symbol; any other type, or a code outside
     * NumberOperators, yields an empty string. BITANDEQUAL maps to &, which getNumericSql then
     * compares with <> 0.
     */
    protected String
    getOperatorClause(int type, int operator) {
        StringBuilder buf = new StringBuilder();
        switch (type) {
            case Type.INT:
            case Type.DBL:
            case Type.TIMESTAMP:
            case Type.SHORT:

                switch (operator) {
                    case NumberOperators.EQUALS:
                        buf.append("=");
                    break;
                    case NumberOperators.LESSTHAN:
                        buf.append("<");
                    break;
                    case NumberOperators.GREATERTHAN:
                        buf.append(">");
                    break;
                    case NumberOperators.GREATERTHANEQUALTO:
                        buf.append(">=");
                    break;
                    case NumberOperators.LESSTHANEQUALTO:
                        buf.append("<=");
                    break;
                    case NumberOperators.NOTEQUAL:
                        buf.append("<>");
                    break;
                    case NumberOperators.BITANDEQUAL:
                        buf.append("&");
                    break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        return buf.toString();
    }

    public String
    getLikeAll() {
        return likeAll;
    }

    /**
     * Returns null at this level. Every string helper in this class gets its converter only
     * through this method.
     */
    @Override
    protected SqlStringCharsetConverter getStringCharsetConverter(String dbCharset){
        return null;
    }

    @Override
    protected String getVarBinaryString(byte[] byteArray) {
        return null;
    }

    public short
    getGrouping() {
        return _grouping;
    }

    public void
    setGrouping(short grouping) {
        _grouping = grouping;
    }

    public int
    getNextFieldConnector() {
        return _nextFieldConnector;
    }

    public void
    setNextFieldConnector(int fieldConnector) {
        _nextFieldConnector = fieldConnector;
    }

    /**
     * GROUPING fields render through this method, and here it adds nothing to the clause.
     */
    protected String
    getGroupingSQL() {
        return "";
    }

}
