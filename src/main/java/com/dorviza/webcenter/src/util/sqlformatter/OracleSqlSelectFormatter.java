/*
 * Builds Oracle SELECT statements on top of the legacy formatter, supplying the database type, the
 * Oracle wildcard characters, Oracle field factories and the deadlock error code. A row limit from
 * specifyResultCountLimit is kept in resultCountLimit. It is dropped by clear and carried over by
 * the copy constructor that clone uses. It takes effect only when getStatement wraps the parent
 * statement in an outer rownum filter.
 */
package com.dorviza.webcenter.src.util.sqlformatter;

import com.dorviza.webcenter.src.util.DBType;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.from.Hint;

import java.io.Serializable;
import java.util.List;

public class OracleSqlSelectFormatter extends LegacySQLSelectFormatter implements Serializable {

        /**
         * Null means no limit; only positive counts are ever stored.
         */
        protected Integer resultCountLimit = null;
        static public final int DEADLOCK_DETECTED         = 60;

        public OracleSqlSelectFormatter() {
            super();    
            dbType = DBType.ORACLE;
            buildSpecialCharList();
        }
        
        public OracleSqlSelectFormatter(String dbCharset) {
            super(dbCharset);    
            dbType = DBType.ORACLE;
            buildSpecialCharList();
        }

        public OracleSqlSelectFormatter(OracleSqlSelectFormatter oracleSqlSelectFormatter) {
            super(oracleSqlSelectFormatter);
            this.resultCountLimit = oracleSqlSelectFormatter.resultCountLimit;
        }

        @Override
        public boolean isDeadlocked(int errorCode) {
            return (DEADLOCK_DETECTED == errorCode);
        }

        /**
         * Clears the list first, so these three characters replace whatever the parent put in
         * wildCharList rather than adding to it.
         */
        private void buildSpecialCharList() {
            wildCharList.clear();
            wildCharList.addElement("_");
            wildCharList.addElement("%");
            wildCharList.addElement("@");
        }
        
        protected SimpleField getSimpleField() {
            return new OracleSimpleField();
        }

        protected FormatterWhereField getFormatterWhereField()
        {
            return new OracleFormatterWhereField(_dbCharset);
        }

    @Override
    public void specifyResultCountLimit(int limitCount) {
            // A count of zero or a negative count removes any earlier limit.
            if (limitCount > 0) {
                resultCountLimit = Integer.valueOf(limitCount);
            } else {
                resultCountLimit = null;
            }
    }

    @Override
    public void clear()
    {
        resultCountLimit = null;
        super.clear();
    }

    public String getStatement() {
            // With a limit of 10 the result is SELECT * FROM(<parent statement>) WHERE rownum <=
            // 10, so the outer query applies rownum after the inner statement's ordering.
            if (resultCountLimit == null) {
                return super.getStatement();
            }
            StringBuffer buf = new StringBuffer();
            buf.append("SELECT * FROM(");
            buf.append(super.getStatement());
            buf.append(") WHERE rownum <= ");
            buf.append(resultCountLimit);
            return(buf.toString());
        }

        @Override
        public SqlSelectFormatter clone() 
        {
            OracleSqlSelectFormatter newOracleSqlSelectFormatter = new OracleSqlSelectFormatter(this);
            return (SqlSelectFormatter) newOracleSqlSelectFormatter;
        }

        @Override
    public void setViewWithHint( String view, List<Hint> hints) {
            setView(view);
    }
}
