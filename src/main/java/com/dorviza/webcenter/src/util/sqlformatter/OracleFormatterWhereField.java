/*
 * Builds Oracle WHERE-clause fragments for a single field. The constructor fills in Oracle
 * function names, LIKE wildcards and the escape character, and getSql uses them for timestamps,
 * string sets, Clobs and "contains" tests. All other types are left to the inherited generic SQL.
 * String literals always pass through the Oracle charset converter before being written.
 */
package com.dorviza.webcenter.src.util.sqlformatter;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.src.util.StringHelper;

import java.io.Serializable;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Vector;

public class OracleFormatterWhereField extends FormatterWhereField implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Oracle Class specific initialize & defaults
     * @param dbCharset - Character set of the database
     */
    public OracleFormatterWhereField(String dbCharset)
    {
        super(dbCharset);

        // The shared Oracle settings are applied first, so the assignments below take precedence
        // over any of the same fields they set.
        OracleSimpleField.setOracleFields(this);

        likeOne = "_";
        likeAll = "%";
        likeNode = StringHelper.buildStringFromChar(16,likeOne);
        funcLength = "LENGTH";
        funcSubstring = "SUBSTR";
        funcUpper = "UPPER";
        funcCount = "COUNT";
        funcChar = "UNISTR";
        escapeChar = "@";
    }

    /**
     * Return the SQL fragment for a variable/value clause.
     * @return SQL fragment for a variable/value clause.
     */
    @Override
    public String getSql()
    {
        StringBuilder buf = new StringBuilder();

        // _type selects the rendering, and any type without its own case falls through to
        // super.getSql().
        switch (_type) {
        case Type.TIMESTAMP:
        {
            buf.append(getFuncIdentifierName(getFuncIdentifier()));
            buf.append("(");
            buf.append(getField());
            buf.append(")");
            // An equality test against a null value must become IS NULL, because "= NULL" never
            // matches in SQL. For that reason this branch returns before an operator is written.
            if (getOperatorClause(_type,_primaryOp).equals("=") && (_object == null)) {
                buf.append(" IS NULL");
                return buf.toString();
            } else {
                buf.append(getOperatorClause(_type, _primaryOp));
            }

            if (_object instanceof Timestamp tmpTimestamp) {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                buf.append("to_date(");
                buf.append(getStringCharsetConverter(_dbCharset).createString(formatter.format(tmpTimestamp)));
                buf.append(", ");
                buf.append(getStringCharsetConverter(_dbCharset).createString("yyyy-mm-dd hh24:mi:ss"));
                buf.append(")");
            } else if (_object instanceof String s) {
                buf.append(s);
            }
            else if (_object == null) {
                buf.append("NULL");
            }
            break;
        }
        case Type.STRINGSET:
        {
            buf.append(getStringSetOracleSql(false));
            break;
        }
        case Type.CLOB:
        {
            buf.append(getSqlClob());
            break;
        }
        case Type.NOTINSTRINGSET:
        {
            buf.append(getStringSetOracleSql(true));
            break;
        }
        default:
        {
            buf.append(super.getSql());
            break;
        }
        }
        return buf.toString();
    }

    /* Builds an IN / NOT IN clause over the string set. */
    private String getStringSetOracleSql(boolean notIn) {
        StringBuilder buf = new StringBuilder();
        if (null != _object) {
            @SuppressWarnings("unchecked")
            Vector<String> stringV = (Vector<String>) _object;
            // an empty set yields an empty clause
            if (!stringV.isEmpty()) {
                buf.append("(");
                String field = getField();
                if (_isUpper) {
                    field = String.format("%s(%s)", funcUpper, field);
                }
                buf.append(field);
                if (notIn) {
                    buf.append(" NOT IN (");
                } else {
                    buf.append(" IN (");
                }
                for (int i = 0; i < stringV.size(); i++) {
                    if (0 != i) { buf.append(", "); }
                    String tmp = StringUtils.doubleUpQuote(stringV.get(i), false);
                    String strVal = getStringCharsetConverter(_dbCharset).createString(tmp);
                    if (_isUpper) {
                        strVal = String.format("%s(%s)", funcUpper, strVal);
                    }
                    buf.append(" ").append(strVal).append(" ");
                }
                buf.append("))");
            }
        }

        return buf.toString();
    }

    private String getSqlClob()
    {
        StringBuilder buf = new StringBuilder();
        // A null value becomes an "is null" test instead of a comparison.
        if (null == _object)
        {
            buf.append("(");
            buf.append(getField());
            buf.append(")");
            buf.append(" is null");
        } else
        { // only the first 4000 characters are compared
            // SUBSTR and TO_CHAR turn the Clob into a string so that UPPER and the equality SQL
            // can be applied to it.
            buf.append("(UPPER(TO_CHAR(SUBSTR(");
            buf.append(getField());
            buf.append(",1,4000))))");
            buf.append(getStringEqualsSql(true));
        }
        return buf.toString();
    }

    /**
     * Returns the concatenation operator held by this field, for callers that build their own
     * Oracle expressions.
     */
    public String getConcatenation() {
        return funcConcatenation;
    }

    @Override
    protected SqlStringCharsetConverter getStringCharsetConverter(String dbCharset) {
        return new OracleSqlStringCharsetConverter(dbCharset);
    }

    @Override
    protected String getOperatorClause(int type, int operator)
    {
        // For an INT field with BITANDEQUAL, a comma is returned as the operator text.
        if (type == Type.INT && operator == NumberOperators.BITANDEQUAL)
        {
            return ",";
        }
        return super.getOperatorClause(type, operator);
    }

    @Override
    protected String getStringContainsDeletedSql()
    {
        StringBuilder buf = new StringBuilder();
        // The pattern is funcUpper of the converted value, then a UNISTR escape literal, then the
        // likeAll wildcard. It therefore matches column values that begin with the given text
        // followed by that character. An empty converted value is omitted, which leaves only the
        // escape and the wildcard.
        buf.append(" LIKE " +  funcUpper + "(");
        String tmp = StringUtils.doubleUpQuote((String) _object, false);
        String strVal = getStringCharsetConverter(_dbCharset).createString(tmp);
        if (strVal != null && strVal.length() > 0) {
            buf.append(strVal);
        }
        buf.append(" ").append(funcConcatenation);
        buf.append(funcChar).append("('").append("\\00A9").append("')");
        buf.append(funcConcatenation).append("'").append(likeAll).append("' ");
        buf.append(")");

        return buf.toString();
    }

}
