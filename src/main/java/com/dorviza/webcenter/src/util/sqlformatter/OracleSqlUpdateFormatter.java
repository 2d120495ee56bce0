/*
 * Builds Oracle UPDATE statements on top of the legacy formatter. init sets the database type and
 * the Oracle function names. The factory methods return Oracle field objects, which the timestamp
 * adders fill and append to _fieldList. addStringInWhereField turns a caller-filled Oracle select
 * formatter into a subquery string for a where field.
 */
package com.dorviza.webcenter.src.util.sqlformatter;

import com.dorviza.webcenter.src.util.DBType;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.exceptions.WCRSQLInvalidOperatorFieldCombinationException;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.wherefields.StringWhereField;
import com.querydsl.core.types.Ops;

import java.sql.Timestamp;
import java.util.function.Consumer;

public class OracleSqlUpdateFormatter extends LegacySQLUpdateFormatter implements java.io.Serializable
{
    public OracleSqlUpdateFormatter()
    {
        super();
        init();
    }
    
    public OracleSqlUpdateFormatter( String dbCharset)
    {
        super( dbCharset);
        init();
    }
     
    public OracleSqlUpdateFormatter( LegacySQLUpdateFormatter oracleSqlUpdateFormatter)
    {
    	super( oracleSqlUpdateFormatter);
    }
       
    private void init()
    {
        dbType = DBType.ORACLE;
        
        funcConcatenation = "||";
        funcLength = "LENGTH";
        funcSubstring = "SUBSTR";
        funcUpper = "UPPER";
        funcCount = "COUNT";
        funcChar = "UNISTR";
        funcSum = "SUM";
    }
    
    @Override
    public void addTimestampField( String fieldName)
    {
        // getFormatterField in this class always returns an OracleFormatterField, so the cast and
        // the null check matter only if a subclass overrides it.
        OracleFormatterField addField = (OracleFormatterField) getFormatterField();
        
        if (( null != addField))
        {
            // The object is the text sysdate rather than a Timestamp object, unlike the overload
            // below.
            addField.setObject( "sysdate");
            addField.setField( fieldName);
            // Type.TIMESTAMP gets used for both timestamp forms.
            addField.setType( FormatterField.Type.TIMESTAMP);
            _fieldList.addElement( addField);
        }
    }

    @Override
    public void addTimestampField( String fieldName, Timestamp value)
    {
        OracleFormatterField addField = (OracleFormatterField) getFormatterField();
        
        // A null value adds nothing and raises no error.
        if (( null != addField) && ( null != value))
        {
            addField.setObject( value);
            addField.setField( fieldName);
            addField.setType( FormatterField.Type.TIMESTAMP);
            _fieldList.addElement( addField);
        }
    }

     public boolean isDeadlocked(int errorCode) {
        // This is the same code as OracleSqlSelectFormatter.DEADLOCK_DETECTED.
        return (60 == errorCode);
    }

    @Override
    protected FormatterWhereField getFormatterWhereField()
    {
        return new OracleFormatterWhereField(_dbCharset);
    }

    @Override
    protected FormatterField getFormatterField() {
       return new OracleFormatterField( _dbCharset);
    }

    @Override
    public SqlUpdateFormatter clone() 
    {
        OracleSqlUpdateFormatter newOracleSqlUpdateFormatter = new OracleSqlUpdateFormatter(this);
        return (SqlUpdateFormatter) newOracleSqlUpdateFormatter;
    }

    @Override
    public final void addStringInWhereField(
            Consumer<SqlSelectFormatter> formatterConsumer,
            String fieldName,
            short operator,
            short funcIdentifier,
            int nextFieldConnector,
            short grouping) {
        // Operators outside the string IN set are rejected with an exception naming Ops.IN and
        // StringWhereField.
        if (!FormatterWhereField.StringOperators.isStringInWhereOperator(operator)) {
            throw new WCRSQLInvalidOperatorFieldCombinationException(Ops.IN, StringWhereField.class);
        }
        // A fresh Oracle select formatter with this charset is cleared before the consumer fills
        // it. Its statement is read only after the consumer returns, so the subquery holds exactly
        // what the consumer added.
        SqlSelectFormatter sqlSelectFormatter = new OracleSqlSelectFormatter(_dbCharset);
        sqlSelectFormatter.clear();
        formatterConsumer.accept(sqlSelectFormatter);
        _whereFieldList.addElement(getStringWhereField(sqlSelectFormatter.getStatement(), fieldName, operator, funcIdentifier, nextFieldConnector, grouping));
    }
}
