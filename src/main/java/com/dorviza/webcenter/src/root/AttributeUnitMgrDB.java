/*
 * Loads non-deleted attribute units into a caller-supplied Vector, either from the units table
 * alone or from a combined view that also carries each unit's conversions. Both loaders empty the
 * caller's Vector only after the query has run, fill it row by row, and return true once every row
 * has been read, even when there are none. Failures are logged together with the SQL text and
 * rethrown, and the result set and statement are closed in finally.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;
import java.util.logging.Level;

public class AttributeUnitMgrDB
{
    
    /**
     * One row of this view carries the unit columns together with the columns of one conversion.
     */
    public static final String COMBINED_VIEWNAME = "attributeUnits_ConversionsQ";

    /**
     * setupResultFields - set up the output fields that will be included in the
     * statement when the data is loaded.
     */
    private void setupResultFields(SqlSelectFormatter formatter)
    {
    }

    // /////////////////////////////////////////////////////////////////////////
    // Load methods
    // /////////////////////////////////////////////////////////////////////////

    /**
     * loadList - Load the database list of attribute units.
     */
    public boolean loadList(AppContext ctx, Vector objectList, Vector filterList) throws SQLException, Exception
    {
        String statementString = "";
        Statement s = null;
        ResultSet rs = null;
        boolean retval = false;
        try
        {

            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView(AttributeUnitDB.TABLENAME);
            setupResultFields(formatter);
            formatter.addBooleanWhereField(false, "Deleted");
            formatter.addOrderByField(AttributeUnitDB.Columns.Name);

            statementString = formatter.getStatement();

            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);

            AttributeUnitDB objectDB = new AttributeUnitDB();
            AttributeUnit object = null;
            // The caller's vector is cleared only after executeQuery succeeds, so a failing query
            // leaves its earlier contents in place.
            objectList.removeAllElements();

            while (rs.next())
            {
                object = new AttributeUnit();
                retval = objectDB.loadData(rs, object);
                if (retval)
                {
                    object.successfulUpdate();
                    objectList.addElement(object);
                }
            }
            // true means that the whole result was read, not that any unit was found.
            retval = true;
        }

        catch (SQLException ex)
        {
            LogMgr.getLogger().logp(Level.SEVERE, "AttributeUnitMgrDB", "loadList", statementString, ex);
            throw ex;
        }
        catch (Exception ex)
        {
            LogMgr.getLogger().logp(Level.SEVERE, "AttributeUnitMgrDB", "loadList", statementString, ex);
            throw ex;
        }
        finally
        {
            try
            {
                if (rs != null)
                {
                    rs.close();
                }
                if (s != null)
                {
                    s.close();
                }
            }
            catch (SQLException e)
            {
            }
        }

        return retval;
    }

    /**
     * loadListWithConversions - Load the database list of attribute units
     * together with their conversions.
     */
    public boolean loadListWithConversions(AppContext ctx, Vector objectList, Vector filterList) throws SQLException, Exception
    {
        String statementString = "";
        Statement s = null;
        ResultSet rs = null;
        boolean retval = false;
        JdbcUtility jdbcUtil = new JdbcUtility();
        try
        {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView(COMBINED_VIEWNAME);
            setupResultFields(formatter);

            // Rows where either the unit or the conversion is flagged deleted are dropped.
            formatter.addBooleanWhereField(false, AttributeUnitDB.ViewColumns.Deleted);
            formatter.addBooleanWhereField(false, "CONV_Deleted");
            formatter.addOrderByField(AttributeUnitDB.ViewColumns.Name, (short) 4);

            statementString = formatter.getStatement();

            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);

            AttributeUnitDB objectDB = new AttributeUnitDB();
            AttributeUnit object = null;
            String prevId = "";
            String nextId;

            ConversionDB convDB = new ConversionDB();
            Conversion conv;

            // The loop below groups rows by comparing each row's unit ID with the previous one, so
            // rows of one unit must come one after another in the result.
            objectList.removeAllElements();

            // The view has one row per conversion; rows of the same unit follow each other
            while (rs.next())
            {
                nextId = JdbcUtility.getID(rs, AttributeUnitDB.ViewColumns.ID);
                // A new unit starts whenever the ID differs from the last loaded one, compared
                // case-insensitively. For example, the ID rows A, A, B give two units, with two
                // conversions under A and one under B.
                if ( 0 != nextId.compareToIgnoreCase(prevId) )
                {
                    object = new AttributeUnit();
                    retval = objectDB.loadViewData(rs, jdbcUtil, object);
                    if (retval)
                    {
                        object.successfulUpdate();
                        objectList.addElement(object);
                        // prevId moves forward only when loadViewData succeeds.
                        prevId = nextId;
                    }
                }

                conv = new Conversion();
                // Every row also produces a conversion, which is appended to the current unit's
                // list when retval is true.
                convDB.loadViewData(rs, jdbcUtil, conv);
                if (retval)
                {
                    conv.successfulUpdate();
                    object.getConversionList().addElement(conv);
                }
            }
            retval = true;
        }

        catch (SQLException ex)
        {
            LogMgr.getLogger().logp(Level.SEVERE, "AttributeUnitMgrDB", "loadListWithConversions", statementString, ex);
            throw ex;
        }
        catch (Exception ex)
        {
            LogMgr.getLogger().logp(Level.SEVERE, "AttributeUnitMgrDB", "loadListWithConversions", statementString, ex);
            throw ex;
        }
        finally
        {
            try
            {
                if (rs != null)
                {
                    rs.close();
                }
                if (s != null)
                {
                    s.close();
                }
            }
            catch (SQLException e)
            {
            }
        }

        return retval;
    }
}
