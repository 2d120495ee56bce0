/*
 * Maps Board objects to and from the Board table and a view whose columns carry a B_ prefix, on
 * top of the generic load, insert, update and delete of BaseObjectDB. Rows are read by loadData,
 * which follows the base class's system fields, or by loadViewData, which reads every field
 * itself. Writes are built with formatters taken from the context and cleared before each
 * statement. Both insert paths first refuse a duplicate through getBoardCountByCode, and every
 * write ends with saveSubitems syncing the board's location visibility rows. A board is removed
 * either softly by markAsDeleted, which is refused while references exist, or by destroy, which
 * can first cascade by clearing references and removing dependent rows.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.exceptions.SQLForeignKeyException;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * BoardDB database Object
 */
public class BoardDB extends BaseObjectDB<Board> implements IDestroy
{
    /**
     * the class logger
     */
    private static final Logger logger = LogMgr.getLogger(BoardDB.class);

    /**
     * Table name used by every table query and update in this class; it is also queried for
     * references from other Board rows through the L columns.
     */
    public static final String TABLENAME = "Board";

    /**
     * Column names of the Board table, written by the setup methods and read by loadData. Go by
     * the string values rather than the constant names, since BASIC_WEIGHT holds basisWeight and
     * BASIC_COST holds basisCost.
     */
    public class Columns
    {
        public static final String CODE = "boardCode";
        public static final String DESCRIPTION = "description";
        public static final String CALIPER = "boardCaliper";
        public static final String FLUTEID = "boardFlute";
        public static final String VALIDATED = "validated";
        public static final String TEST_CODE = "testCode";
        public static final String TEST_VALUE = "testValue";
        public static final String INSIDE_LOSS = "insideLoss";
        public static final String OUTSIDE_GAIN = "outsideGain";
        public static final String ROUNDING_VALUE = "roundingValue";
        public static final String BASIC_WEIGHT = "basisWeight";
        public static final String BASIC_COST = "basisCost";
        /**
         * L1, L2, L3A, L3B, L4 and L5 hold IDs of other Board rows: isInUse, isBoardDepended and
         * destroyPaperField all match them directly against a board ID.
         */
        public static final String L1 = "L1";
        /**
         * M1 to M4 hold IDs of Medium rows: the dependent-board query and destroyMediumField match
         * them against the Medium IDs whose boardid is a given board.
         */
        public static final String M1 = "M1";
        public static final String L2 = "L2";
        public static final String M2 = "M2";
        public static final String L3A = "L3A";
        public static final String L3B = "L3B";
        public static final String M3 = "M3";
        public static final String L4 = "L4";
        public static final String M4 = "M4";
        public static final String L5 = "L5";
        public static final String TRANSPARENCY = "transparency";
        public static final String OUTSIDE_DIFFUSE_COLOR = "outsideDiffuseColor";
        public static final String OUTSIDE_AMBIENT_COLOR = "outsideAmbientColor";
        public static final String OUTSIDE_SPECULAR_COLOR = "outsideSpecularColor";
        public static final String INSIDE_DIFFUSE_COLOR = "insideDiffuseColor";
        public static final String INSIDE_AMBIENT_COLOR = "insideAmbientColor";
        public static final String INSIDE_SPECULAR_COLOR = "insideSpecularColor";
        public static final String OUTSIDE_TEXTURE_IMAGE = "outsideTextureimage";
        public static final String OUTSIDE_TEXTURE_HEIGHT = "outsideTextureHeight";
        public static final String OUTSIDE_TEXTURE_WIDTH = "outsideTextureWidth";
        public static final String INSIDE_TEXTURE_IMAGE = "insideTextureimage";
        public static final String INSIDE_TEXTURE_HEIGHT = "insideTextureHeight";
        public static final String INSIDE_TEXTURE_WIDTH = "insideTextureWidth";
        public static final String FLUTE_TEXTURE_IMAGE = "fluteTextureimage";
        public static final String FLUTE_TEXTURE_WIDTH = "fluteTexturewidth";
        public static final String FLUTE_TEXTURE_OPTION = "fluteTextureOption";
        public static final String ADHESIVE_WEIGHT = "adhesiveWeight";
        public static final String ADHESIVE_COST = "adhesiveCost";
    }

    /**
     * Column names read by loadViewData. Unlike Columns, this set includes the ID, deleted flag
     * and last-modified columns, because loadViewData reads those system fields itself instead of
     * calling the base class.
     */
    public class ViewColumns
    {
        public static final String BOARDID= "B_ID";
        public static final String BOARD_DELETED= "B_DELETED";
        public static final String BOARD_LAST_MODIFIED= "B_Last_Modified";
        public static final String BOARD_CODE= "B_Code";
        public static final String BOARD_CALIPER= "B_boardCaliper";
        public static final String BOARD_DESCRIPTION= "B_Description";
        public static final String BOARD_FLUTE= "B_boardFlute";
        public static final String BOARD_VALIDATED= "B_validated";
        public static final String BOARD_TESTCODE= "B_testCode";
        public static final String BOARD_TESTVALUE= "B_testValue";
        public static final String BOARD_INSIDE_LOSS= "B_insideLoss";
        public static final String BOARD_OUTSIDE_GAIN= "B_outsideGain";
        public static final String BOARD_ROUNDING_VALUE= "B_roundingValue";
        public static final String BOARD_BASIS_WEIGHT= "B_basisWeight";
        public static final String BOARD_BASIS_COST= "B_basisCost";
        public static final String BOARD_L1= "B_L1";
        public static final String BOARD_M1= "B_M1";
        public static final String BOARD_L2= "B_L2";
        public static final String BOARD_M2= "B_M2";
        public static final String BOARD_L3A= "B_L3A";
        public static final String BOARD_L3B= "B_L3B";
        public static final String BOARD_M3= "B_M3";
        public static final String BOARD_L4= "B_L4";
        public static final String BOARD_M4= "B_M4";
        public static final String BOARD_L5= "B_L5";
        public static final String BOARD_TRANSPARENCY= "B_transparency";
        public static final String BOARD_OUTSIDE_DIFFUSE_COLOR= "B_outsideDiffuseColor";
        public static final String BOARD_OUTSIDE_AMBIENT_COLOR= "B_outsideAmbientColor";
        public static final String BOARD_OUTSIDE_SPECULAR_COLOR= "B_outsideSpecularColor";
        public static final String BOARD_INSIDE_DIFFUSE_COLOR= "B_insideDiffuseColor";
        public static final String BOARD_INSIDE_AMBIENT_COLOR= "B_insideAmbientColor";
        public static final String BOARD_INSIDE_SPECULAR_COLOR= "B_insideSpecularColor";
        public static final String BOARD_OUTSIDE_TEXTURE_IMAGE= "B_outsideTextureimage";
        public static final String BOARD_OUTSIDE_TEXTURE_HEIGHT= "B_outsideTextureHeight";
        public static final String BOARD_OUTSIDE_TEXTURE_WIDTH= "B_outsideTextureWidth";
        public static final String BOARD_INSIDE_TEXTURE_IMAGE= "B_insideTextureimage";
        public static final String BOARD_INSIDE_TEXTURE_HEIGHT= "B_insideTextureHeight";
        public static final String BOARD_INSIDE_TEXTURE_WIDTH= "B_insideTextureWidth";
        public static final String BOARD_FLUTE_TEXTURE_IMAGE= "B_fluteTextureimage";
        public static final String BOARD_FLUTE_TEXTURE_WIDTH= "B_fluteTexturewidth";
        public static final String BOARD_FLUTE_TEXTURE_OPTION= "B_fluteTextureOption";
        public static final String BOARD_ADHESIVE_WEIGHT= "B_adhesiveWeight";
        public static final String BOARD_ADHESIVE_COST= "B_adhesiveCost";
    }

    /**
     * Fills board from the current row of rs in two steps. The base class loads the system fields
     * first, and only when it returns true are the board columns read. A false from the base class
     * is returned unchanged, and the board's own fields are then left untouched.
     */
    @Override
    protected boolean loadData(ResultSet rs, Board board) throws SQLException
    {
        boolean retval = false;
        // load the mandatory system fields
        retval = super.loadData(rs, board);

        // load the object fields
        if (retval)
        {
            try
            {
                // Strings, doubles, ints and IDs each go through their own JdbcUtility getter,
                // matched to the type each setter expects; changing a column's type means changing
                // both the getter here and the formatter call in the setup methods.
                board.setCode(JdbcUtility.getString(rs, Columns.CODE));
                board.setAdhesiveCost(JdbcUtility.getDouble(rs, Columns.ADHESIVE_COST));
                board.setAdhesiveWeight(JdbcUtility.getDouble(rs, Columns.ADHESIVE_WEIGHT));
                board.setDescription(JdbcUtility.getString(rs, Columns.DESCRIPTION));

                board.setCaliper(JdbcUtility.getDouble(rs, Columns.CALIPER));
                board.setFluteID(JdbcUtility.getString(rs, Columns.FLUTEID));
                // The validated flag is read as an int and narrowed to short, so a value outside
                // the short range wraps; for example 65537 becomes 1.
                board.setValidated(new Integer(JdbcUtility.getInt(rs, Columns.VALIDATED)).shortValue());

                board.setTestCode(JdbcUtility.getString(rs, Columns.TEST_CODE));
                board.setTestValue(JdbcUtility.getDouble(rs, Columns.TEST_VALUE));

                board.setInsideLoss(JdbcUtility.getDouble(rs, Columns.INSIDE_LOSS));
                board.setOutsideGain(JdbcUtility.getDouble(rs, Columns.OUTSIDE_GAIN));
                board.setRoundingValue(JdbcUtility.getDouble(rs, Columns.ROUNDING_VALUE));

                board.setBasisWeight(JdbcUtility.getDouble(rs, Columns.BASIC_WEIGHT));
                board.setBasisCost(JdbcUtility.getDouble(rs, Columns.BASIC_COST));

                // The ten reference columns are read with getID, the same getter used for object
                // IDs, not as plain strings.
                board.setL1(JdbcUtility.getID(rs, Columns.L1));
                board.setM1(JdbcUtility.getID(rs, Columns.M1));
                board.setL2(JdbcUtility.getID(rs, Columns.L2));
                board.setM2(JdbcUtility.getID(rs, Columns.M2));
                board.setL3A(JdbcUtility.getID(rs, Columns.L3A));
                board.setL3B(JdbcUtility.getID(rs, Columns.L3B));
                board.setM3(JdbcUtility.getID(rs, Columns.M3));
                board.setL4(JdbcUtility.getID(rs, Columns.L4));
                board.setM4(JdbcUtility.getID(rs, Columns.M4));
                board.setL5(JdbcUtility.getID(rs, Columns.L5));

                board.setTransparency(JdbcUtility.getDouble(rs, Columns.TRANSPARENCY));
                // The six colour columns are read as ints, while transparency above is read as a
                // double.
                board.setOutsideDiffuseColor(JdbcUtility.getInt(rs, Columns.OUTSIDE_DIFFUSE_COLOR));
                board.setOutsideAmbientColor(JdbcUtility.getInt(rs, Columns.OUTSIDE_AMBIENT_COLOR));
                board.setOutsideSpecularColor(JdbcUtility.getInt(rs, Columns.OUTSIDE_SPECULAR_COLOR));
                board.setInsideDiffuseColor(JdbcUtility.getInt(rs, Columns.INSIDE_DIFFUSE_COLOR));
                board.setInsideAmbientColor(JdbcUtility.getInt(rs, Columns.INSIDE_AMBIENT_COLOR));
                board.setInsideSpecularColor(JdbcUtility.getInt(rs, Columns.INSIDE_SPECULAR_COLOR));

                board.setOutsideTextureImage(JdbcUtility.getString(rs, Columns.OUTSIDE_TEXTURE_IMAGE));
                // Texture heights are read as doubles and texture widths as ints, for the outside,
                // inside and flute textures alike.
                board.setOutsideTextureHeight(JdbcUtility.getDouble(rs, Columns.OUTSIDE_TEXTURE_HEIGHT));
                board.setOutsideTextureWidth(JdbcUtility.getInt(rs, Columns.OUTSIDE_TEXTURE_WIDTH));

                board.setInsideTextureImage(JdbcUtility.getString(rs, Columns.INSIDE_TEXTURE_IMAGE));
                board.setInsideTextureHeight(JdbcUtility.getDouble(rs, Columns.INSIDE_TEXTURE_HEIGHT));
                board.setInsideTextureWidth(JdbcUtility.getInt(rs, Columns.INSIDE_TEXTURE_WIDTH));

                board.setFluteTextureImage(JdbcUtility.getString(rs, Columns.FLUTE_TEXTURE_IMAGE));
                board.setFluteTextureWidth(JdbcUtility.getInt(rs, Columns.FLUTE_TEXTURE_WIDTH));
                board.setFluteTextureOption(JdbcUtility.getInt(rs, Columns.FLUTE_TEXTURE_OPTION));

                board.setAdhesiveWeight(JdbcUtility.getDouble(rs, Columns.ADHESIVE_WEIGHT));
                board.setAdhesiveCost(JdbcUtility.getDouble(rs, Columns.ADHESIVE_COST));

                retval = true;
            } catch (SQLException ex)
            {
                // Errors are logged and rethrown, so the caller still sees the original exception;
                // a RuntimeException from a getter or setter is treated the same way as a
                // SQLException.
                logger.logp(Level.SEVERE, "BoardDB", "loadData", ex.getMessage());
                throw ex;
            } catch (RuntimeException ex)
            {
                logger.logp(Level.SEVERE, "BoardDB", "loadData", ex.getMessage());
                throw ex;
            }
        }
        return retval;
    }

    /**
     * Fills board from a view row without calling the base class: the ID, deleted flag and
     * last-modified stamp come from the B_ columns, so this works on rows whose system columns
     * carry the prefix. It returns true once every column is read; any failure is logged and
     * rethrown, so false is never returned to a caller.
     */
    protected boolean loadViewData(ResultSet rs, Board board) throws Exception
    {
        boolean retval = false;
        // load the mandatory system fields
        try
        {
            board.setObjectID(JdbcUtility.getID(rs, ViewColumns.BOARDID));
            board.setDeleted(JdbcUtility.getBoolean(rs, ViewColumns.BOARD_DELETED));
            // The timestamp is read straight from the ResultSet, so SQL NULL yields a null
            // modification stamp.
            board.setModTimeStamp(rs.getTimestamp(ViewColumns.BOARD_LAST_MODIFIED));

            // From here the reads mirror loadData column for column; a column added to one method
            // needs the matching read in the other.
            board.setCode(JdbcUtility.getString(rs, ViewColumns.BOARD_CODE));
            board.setAdhesiveCost(JdbcUtility.getDouble(rs, ViewColumns.BOARD_ADHESIVE_COST));
            board.setAdhesiveWeight(JdbcUtility.getDouble(rs, ViewColumns.BOARD_ADHESIVE_WEIGHT));
            board.setDescription(JdbcUtility.getString(rs, ViewColumns.BOARD_DESCRIPTION));

            board.setCaliper(JdbcUtility.getDouble(rs, ViewColumns.BOARD_CALIPER));
            board.setFluteID(JdbcUtility.getString(rs, ViewColumns.BOARD_FLUTE));
            board.setValidated(new Integer(JdbcUtility.getInt(rs, ViewColumns.BOARD_VALIDATED)).shortValue());

            board.setTestCode(JdbcUtility.getString(rs, ViewColumns.BOARD_TESTCODE));
            board.setTestValue(JdbcUtility.getDouble(rs, ViewColumns.BOARD_TESTVALUE));

            board.setInsideLoss(JdbcUtility.getDouble(rs, ViewColumns.BOARD_INSIDE_LOSS));
            board.setOutsideGain(JdbcUtility.getDouble(rs, ViewColumns.BOARD_OUTSIDE_GAIN));
            board.setRoundingValue(JdbcUtility.getDouble(rs, ViewColumns.BOARD_ROUNDING_VALUE));

            board.setBasisWeight(JdbcUtility.getDouble(rs, ViewColumns.BOARD_BASIS_WEIGHT));
            board.setBasisCost(JdbcUtility.getDouble(rs, ViewColumns.BOARD_BASIS_COST));

            board.setL1(JdbcUtility.getID(rs, ViewColumns.BOARD_L1));
            board.setM1(JdbcUtility.getID(rs, ViewColumns.BOARD_M1));
            board.setL2(JdbcUtility.getID(rs, ViewColumns.BOARD_L2));
            board.setM2(JdbcUtility.getID(rs, ViewColumns.BOARD_M2));
            board.setL3A(JdbcUtility.getID(rs, ViewColumns.BOARD_L3A));
            board.setL3B(JdbcUtility.getID(rs, ViewColumns.BOARD_L3B));
            board.setM3(JdbcUtility.getID(rs, ViewColumns.BOARD_M3));
            board.setL4(JdbcUtility.getID(rs, ViewColumns.BOARD_L4));
            board.setM4(JdbcUtility.getID(rs, ViewColumns.BOARD_M4));
            board.setL5(JdbcUtility.getID(rs, ViewColumns.BOARD_L5));

            board.setTransparency(JdbcUtility.getDouble(rs, ViewColumns.BOARD_TRANSPARENCY));
            board.setOutsideDiffuseColor(JdbcUtility.getInt(rs, ViewColumns.BOARD_OUTSIDE_DIFFUSE_COLOR));
            board.setOutsideAmbientColor(JdbcUtility.getInt(rs, ViewColumns.BOARD_OUTSIDE_AMBIENT_COLOR));
            board.setOutsideSpecularColor(JdbcUtility.getInt(rs, ViewColumns.BOARD_OUTSIDE_SPECULAR_COLOR));
            board.setInsideDiffuseColor(JdbcUtility.getInt(rs, ViewColumns.BOARD_INSIDE_DIFFUSE_COLOR));
            board.setInsideAmbientColor(JdbcUtility.getInt(rs, ViewColumns.BOARD_INSIDE_AMBIENT_COLOR));
            board.setInsideSpecularColor(JdbcUtility.getInt(rs, ViewColumns.BOARD_INSIDE_SPECULAR_COLOR));

            board.setOutsideTextureImage(JdbcUtility.getString(rs, ViewColumns.BOARD_OUTSIDE_TEXTURE_IMAGE));
            board.setOutsideTextureHeight(JdbcUtility.getDouble(rs, ViewColumns.BOARD_OUTSIDE_TEXTURE_HEIGHT));
            board.setOutsideTextureWidth(JdbcUtility.getInt(rs, ViewColumns.BOARD_OUTSIDE_TEXTURE_WIDTH));

            board.setInsideTextureImage(JdbcUtility.getString(rs, ViewColumns.BOARD_INSIDE_TEXTURE_IMAGE));
            board.setInsideTextureHeight(JdbcUtility.getDouble(rs, ViewColumns.BOARD_INSIDE_TEXTURE_HEIGHT));
            board.setInsideTextureWidth(JdbcUtility.getInt(rs, ViewColumns.BOARD_INSIDE_TEXTURE_WIDTH));

            board.setFluteTextureImage(JdbcUtility.getString(rs, ViewColumns.BOARD_FLUTE_TEXTURE_IMAGE));
            board.setFluteTextureWidth(JdbcUtility.getInt(rs, ViewColumns.BOARD_FLUTE_TEXTURE_WIDTH));
            board.setFluteTextureOption(JdbcUtility.getInt(rs, ViewColumns.BOARD_FLUTE_TEXTURE_OPTION));

            board.setAdhesiveWeight(JdbcUtility.getDouble(rs, ViewColumns.BOARD_ADHESIVE_WEIGHT));
            board.setAdhesiveCost(JdbcUtility.getDouble(rs, ViewColumns.BOARD_ADHESIVE_COST));

            retval = true;
        } catch (Exception ex)
        {
            logger.logp(Level.SEVERE, "BoardDB", "loadData", ex.getMessage());
            throw ex;
        }
        return retval;
    }

    /**
     * Delegates to the base-class loader with the table name fixed to Board; the boolean result
     * comes straight from it.
     */
    public boolean load(AppContext ctx, String Id, Board base) throws SQLException, Exception
    {
        return super.load(ctx, TABLENAME, Id, base);
    }

    /**
     * Returns the int in the first column of the first row of a select over non-deleted Board rows
     * filtered by the board's code and description, or 0 when no row comes back. Both insert paths
     * refuse to insert when the value is above 0, so this decides what counts as a duplicate.
     */
    public int getBoardCountByCode(AppContext ctx, Board board) throws SQLException, Exception
    {
        int res = 0;
        Statement s = null;
        ResultSet rs = null;
        String statementString = "";
        // The select formatter comes from the context and is reused by other methods, so it must
        // be cleared before any fields are added; leftover fields would end up in this query.
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        String boardCode = board.getCode();
        String boardDescription = board.getDescription();

        try
        {
            formatter.clear();
            formatter.setView(TABLENAME);
            formatter.addResultField("ID", (short) 9);
            // Code and description are both applied as filters, so a board with the same code but
            // a different description is not reported here.
            formatter.addStringWhereField(boardCode, Columns.CODE, (short) 1, (short) 4);
            formatter.addStringWhereField(boardDescription, Columns.DESCRIPTION, (short) 1, (short) 4);
            // Rows flagged deleted are excluded, so a soft-deleted board with the same code and
            // description does not block a new insert.
            formatter.addBooleanWhereField(false, "Deleted");
            statementString = formatter.getStatement();

            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);
            if (rs.next())
            {
                // Only the first row is read; any further rows are ignored.
                res = JdbcUtility.getInt(rs, 1);
            }
        } catch (SQLException ex)
        {
            logger.logp(Level.SEVERE, "BaseObjectDB", "load", statementString, ex);
            throw ex;
        } catch (Exception ex)
        {
            logger.logp(Level.SEVERE, "BaseObjectDB", "load", statementString, ex);
            throw ex;
        } finally
        {
            // Errors while closing are swallowed so they cannot replace the query's result or the
            // exception already being thrown.
            try
            {
                if (rs != null)
                    rs.close();
                if (s != null)
                    s.close();
            } catch (SQLException ex3)
            {}
        }
        return res;
    }

    /**
     * Builds seven selects joined by UNION ALL: six over Board rows whose L1, L2, L3A, L3B, L4 or
     * L5 equals boardID, and one over Medium rows whose boardid equals it, each skipping deleted
     * rows. It scans the returned rows and returns true at the first whose first column is above
     * 0, otherwise false.
     */
    public boolean isBoardDepended(AppContext ctx, String boardID) throws SQLException, Exception
    {
        int res = 0;
        boolean isDepended = false;
        Statement s = null;
        ResultSet rs = null;
        String statementString = "";
        String countStatementString = "";

        try
        {
            // One formatter builds every branch, so it is cleared before each; the first branch
            // stays in statementString and each later one is built in countStatementString and
            // appended.
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView(TABLENAME);
            formatter.addResultField("ID", (short) 9);
            formatter.addIdWhereField(boardID, Columns.L1, (short) 1);
            formatter.addBooleanWhereField(false, "Deleted");
            statementString = formatter.getStatement();

            formatter.clear();
            formatter.setView(TABLENAME);
            formatter.addResultField("ID", (short) 9);
            formatter.addIdWhereField(boardID, Columns.L2, (short) 1);
            formatter.addBooleanWhereField(false, "Deleted");
            countStatementString = formatter.getStatement();
            // UNION ALL keeps one row per branch even when two branches return the same value, so
            // no branch's result is merged away.
            statementString = statementString + " UNION ALL " + countStatementString;

            formatter.clear();
            formatter.setView(TABLENAME);
            formatter.addResultField("ID", (short) 9);
            formatter.addIdWhereField(boardID, Columns.L3A, (short) 1);
            formatter.addBooleanWhereField(false, "Deleted");
            countStatementString = formatter.getStatement();
            statementString = statementString + " UNION ALL " + countStatementString;

            formatter.clear();
            formatter.setView(TABLENAME);
            formatter.addResultField("ID", (short) 9);
            formatter.addIdWhereField(boardID, Columns.L3B, (short) 1);
            formatter.addBooleanWhereField(false, "Deleted");
            countStatementString = formatter.getStatement();
            statementString = statementString + " UNION ALL " + countStatementString;

            formatter.clear();
            formatter.setView(TABLENAME);
            formatter.addResultField("ID", (short) 9);
            formatter.addIdWhereField(boardID, Columns.L4, (short) 1);
            formatter.addBooleanWhereField(false, "Deleted");
            countStatementString = formatter.getStatement();
            statementString = statementString + " UNION ALL " + countStatementString;

            formatter.clear();
            formatter.setView(TABLENAME);
            formatter.addResultField("ID", (short) 9);
            formatter.addIdWhereField(boardID, Columns.L5, (short) 1);
            formatter.addBooleanWhereField(false, "Deleted");
            countStatementString = formatter.getStatement();
            statementString = statementString + " UNION ALL " + countStatementString;

            formatter.clear();
            // The last branch switches to the Medium table, whose boardid column holds the board's
            // ID.
            formatter.setView("Medium");
            formatter.addResultField("ID", (short) 9);
            formatter.addIdWhereField(boardID, "boardid", (short) 1);
            formatter.addBooleanWhereField(false, "Deleted");
            countStatementString = formatter.getStatement();
            statementString = statementString + " UNION ALL " + countStatementString;

            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);
            // The loop stops at the first value above 0; for example rows reading 0 then 2 stop on
            // the second row and return true without reading further.
            while (rs.next())
            {
                res = JdbcUtility.getInt(rs, 1);
                if (res > 0)
                {
                    isDepended = true;
                    break;
                }
            }
        } catch (SQLException ex)
        {
            logger.logp(Level.SEVERE, "BoardDB", "isBoardDepended", statementString, ex);
            throw ex;
        } catch (Exception ex)
        {
            logger.logp(Level.SEVERE, "BoardDB", "isBoardDepended", statementString, ex);
            throw ex;
        } finally
        {
            try
            {
                if (rs != null)
                    rs.close();
                if (s != null)
                    s.close();
            } catch (SQLException ex3)
            {}
        }
        return isDepended;
    }

    /**
     * Returns the boards that reference boardID, either directly through an L column or through an
     * M column holding one of its Medium IDs. Each entry holds only ID, code and description and
     * is marked loaded. Rows for the same board are folded into one entry, which relies on the
     * sort order applied to the query.
     */
    public Vector<Board> loadDependedBoardList(AppContext ctx, String boardID) throws SQLException, Exception
    {
        Vector<Board> list = new Vector<Board>();
        String saveBoardId = "";
        String curBoardId = "";
        String saveCode = "";
        String saveDescription = "";
        Board curBoard = null;

        // ORDER BY 1,2,3 sorts the whole union by ID, code and description; the grouping loop
        // below only merges adjacent rows, so without the sort one board could appear several
        // times in the list.
        String statementString = buildDependedBoardStatement(ctx, boardID) + " ORDER BY 1,2,3 ";
        Statement s = null;
        ResultSet rs = null;
        int index = 0;

        try
        {
            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);
            while (rs.next())
            {
                // On the first row the saved values are primed from that row, so the comparison
                // below sees no change and nothing is emitted yet.
                curBoardId = JdbcUtility.getString(rs, "ID");
                if (index == 0)
                {
                    saveBoardId = curBoardId;
                    saveCode = JdbcUtility.getString(rs, Columns.CODE);
                    saveDescription = JdbcUtility.getString(rs, Columns.DESCRIPTION);
                }
                index++;
                // When the ID changes, case-insensitively, the board saved so far is emitted and
                // the current row becomes the new saved one. For IDs A, A, B, board A is emitted
                // on the third row and B after the loop.
                if (!saveBoardId.equalsIgnoreCase(curBoardId))
                {
                    curBoard = new Board();
                    curBoard.setObjectID(saveBoardId);
                    curBoard.setCode(saveCode);
                    curBoard.setDescription(saveDescription);
                    curBoard.setLoaded(true);
                    list.addElement(curBoard);
                    saveBoardId = curBoardId;
                    saveCode = JdbcUtility.getString(rs, Columns.CODE);
                    saveDescription = JdbcUtility.getString(rs, Columns.DESCRIPTION);
                }
            }
            // add the last collected board
            if (index > 0)
            {
                // Reached only when at least one row was read, so an empty result gives an empty
                // vector rather than a blank board.
                curBoard = new Board();
                curBoard.setObjectID(saveBoardId);
                curBoard.setCode(saveCode);
                curBoard.setDescription(saveDescription);
                curBoard.setLoaded(true);
                list.addElement(curBoard);
            }
        } catch (SQLException ex)
        {
            logger.logp(Level.SEVERE, "BoardDB", "loadDependedBoardList", statementString, ex);
            throw ex;
        } catch (Exception ex)
        {
            logger.logp(Level.SEVERE, "BoardDB", "loadDependedBoardList", statementString, ex);
            throw ex;
        } finally
        {
            try
            {
                if (rs != null)
                    rs.close();
                if (s != null)
                    s.close();
            } catch (SQLException ex3)
            {}
        }
        return list;
    }

    /**
     * Joins ten selects with UNION ALL: four for boards whose M1 to M4 hold one of boardID's
     * Medium IDs, then six for boards whose L columns equal boardID. Every branch yields ID, code
     * and description in that order, which the caller's ORDER BY 1,2,3 and its reads by column
     * name rely on.
     */
    private String buildDependedBoardStatement(AppContext ctx, String boardID)
    {
        StringBuffer statement = new StringBuffer();

        statement.append(buildDependedMediumStatement(ctx, Columns.M1, boardID));
        statement.append(" UNION ALL \n");
        statement.append(buildDependedMediumStatement(ctx, Columns.M2, boardID));
        statement.append(" UNION ALL \n");
        statement.append(buildDependedMediumStatement(ctx, Columns.M3, boardID));
        statement.append(" UNION ALL \n");
        statement.append(buildDependedMediumStatement(ctx, Columns.M4, boardID));
        statement.append(" UNION ALL \n");

        statement.append(buildDependedLinerStatement(ctx, Columns.L1, boardID));
        statement.append(" UNION ALL \n");
        statement.append(buildDependedLinerStatement(ctx, Columns.L2, boardID));
        statement.append(" UNION ALL \n");
        statement.append(buildDependedLinerStatement(ctx, Columns.L3A, boardID));
        statement.append(" UNION ALL \n");
        statement.append(buildDependedLinerStatement(ctx, Columns.L3B, boardID));
        statement.append(" UNION ALL \n");
        statement.append(buildDependedLinerStatement(ctx, Columns.L4, boardID));
        statement.append(" UNION ALL \n");
        statement.append(buildDependedLinerStatement(ctx, Columns.L5, boardID));
        statement.toString();
        return statement.toString();
    }

    private String buildDependedMediumStatement(AppContext ctx, String columnName, String boardID)
    {
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        formatter.setView("Medium");
        formatter.addResultField("ID");
        formatter.addIdWhereField(boardID, "boardid", (short) 1);
        String subSelect = formatter.getStatement();
        formatter.clear();
        formatter.setView(TABLENAME);
        formatter.addResultField("ID");
        formatter.addResultField(Columns.CODE);
        formatter.addResultField(Columns.DESCRIPTION);
        String statement = formatter.getStatement();
        statement = statement + " WHERE " + columnName + " IN (" + subSelect + ")";
        return statement;
    }

    /**
     * Select of ID, code and description from Board where the given column equals boardID, built
     * entirely by the formatter; the result columns must stay in the same order as in the Medium
     * branch for the union to line up.
     */
    private String buildDependedLinerStatement(AppContext ctx, String columnName, String boardID)
    {
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        formatter.setView(TABLENAME);
        formatter.addResultField("ID");
        formatter.addResultField(Columns.CODE);
        formatter.addResultField(Columns.DESCRIPTION);
        formatter.addIdWhereField(boardID, columnName, (short) 1);

        return formatter.getStatement();
    }

    /**
     * Sets the ID on base before the duplicate check, then throws a plain Exception when
     * getBoardCountByCode returns more than 0, so nothing is written. Otherwise the base class
     * inserts the row into the Board table.
     */
    @Override
    public void insert(AppContext ctx, String Id, Board base) throws SQLException, Exception
    {
        base.setObjectID(Id);
        // check if board exists - if yes, refuse the insert
        int countBoards = getBoardCountByCode(ctx, base);
        if (countBoards > 0)
        {
            throw new Exception("Board already exists in the database");
        }
        super.insert(ctx, TABLENAME, Id, base);
    }

    /**
     * Inserts a Board row holding every column except the ten L and M references, then saves the
     * location subitems. The references can be written later with updateForeignKeys, which updates
     * the existing row by ID. The duplicate check runs on a copy made with Board.copy and throws
     * before any SQL is sent.
     */
    public void insertBoardNoForeignKeys(AppContext ctx, String Id, Board board) throws SQLException, Exception
    {
        board.setObjectID(Id);
        Board existBoard = new Board();
        existBoard.copy(board);
        // check if board exists - if yes, refuse the insert
        int countBoards = getBoardCountByCode(ctx, existBoard);
        if (countBoards > 0)
        {
            throw new Exception("Board already exists in the database");
        }
        String statementString = "";
        Statement s = null;
        try
        {
            // Only a locally modified board is inserted; an unmodified one skips the row but still
            // has its subitems saved.
            if (board.isLocalModified())
            {
                SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();
                formatter.clear();
                formatter.setView(TABLENAME);
                // The ID column is added here because setupDataNoForeignKeys adds none.
                formatter.addIdField("ID", Id);
                setupDataNoForeignKeys(formatter, board);

                statementString = formatter.getInsertStatement();
                s = ctx.getConnection().createStatement();
                s.executeUpdate(statementString);
                board.setObjectID(Id); // set the objectID

            }
            // saveSubitems reads the board's object ID, which was set at the top of this method,
            // to look up and link its location rows.
            saveSubitems(ctx, board);
        } catch (SQLException ex)
        {
            logger.logp(Level.SEVERE, "BoardDB", "insertBoardNoForeignKeys", statementString, ex);
            throw ex;
        } catch (Exception ex)
        {
            logger.logp(Level.SEVERE, "BoardDB", "insertBoardNoForeignKeys", statementString, ex);
            throw ex;
        } finally
        {
            try
            {
                if (s != null)
                    s.close();
            } catch (SQLException ex3)
            {}
        }
    }

    /**
     * Delegates to the base-class update with the table name fixed to Board.
     */
    @Override
    public void update(AppContext ctx, Board base) throws SQLException, Exception
    {
        super.update(ctx, TABLENAME, base);
    }

    /**
     * Writes only the ten reference columns, the deleted flag and a fresh last_modified stamp to
     * the row whose ID is base's object ID, then saves location subitems. The row must already
     * exist; an UPDATE that matches no row changes nothing and raises no error.
     */
    public void updateForeignKeys(AppContext ctx, Board base) throws SQLException, Exception
    {
        String statementString = "";
        Statement s = null;
        try
        {
            // As with the insert, an unmodified board skips the update but still has its subitems
            // saved.
            if (base.isLocalModified())
            {
                SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();
                formatter.clear();
                formatter.setView(TABLENAME);
                // The last_modified value is produced by the formatter's timestamp field, not
                // taken from base.
                formatter.addTimestampField("last_modified");
                setupDataForeignKeysOnly(formatter, base);
                // The where field is added after the data fields, limiting the update to this one
                // row.
                formatter.addIdWhereField(base.getObjectID(), "ID", (short) 1);
                statementString = formatter.getUpdateStatement();
                s = ctx.getConnection().createStatement();
                s.executeUpdate(statementString);
            }
            saveSubitems(ctx, base);
        } catch (SQLException ex)
        {
            logger.logp(Level.SEVERE, "BoardDB", "updateForeignKeys", statementString, ex);
            throw ex;
        } catch (Exception ex)
        {
            logger.logp(Level.SEVERE, "BoardDB", "updateForeignKeys", statementString, ex);
            throw ex;
        } finally
        {
            try
            {
                if (s != null)
                    s.close();
            } catch (SQLException ex3)
            {}
        }
    }

    /**
     * Left empty: no board-specific result fields are added to selects built by the base class.
     */
    @Override
    protected void setupResultFields(SqlSelectFormatter formatter)
    {
    }

    /**
     * Adds every writable Board column to the update formatter. Nullable numbers are added only
     * when non-null, so a null leaves that column out of the statement instead of writing NULL;
     * strings, the validated flag, the ten reference IDs and the deleted flag are always added. An
     * exception is logged and not rethrown, and the formatter keeps the fields added before it.
     */
    @Override
    protected void setupData(SqlUpdateFormatter formatter, Board object)
    {
        try
        {
            formatter.addStringField(Columns.CODE, object.getCode(), false);
            formatter.addStringField(Columns.DESCRIPTION, object.getDescription(), false);

            if (object.getCaliper() != null)
            {
                formatter.addDoubleField(Columns.CALIPER, object.getCaliper());
            }

            formatter.addStringField(Columns.FLUTEID, object.getFluteID(), false);
            // The validated flag is always written, as a short.
            formatter.addShortField(Columns.VALIDATED, object.getValidated());
            formatter.addStringField(Columns.TEST_CODE, object.getTestCode(), false);

            if (object.getTestValue() != null)
            {
                formatter.addDoubleField(Columns.TEST_VALUE, object.getTestValue());
            }

            if (object.getInsideLoss() != null)
            {
                formatter.addDoubleField(Columns.INSIDE_LOSS, object.getInsideLoss());
            }

            if (object.getOutsideGain() != null)
            {
                formatter.addDoubleField(Columns.OUTSIDE_GAIN, object.getOutsideGain());
            }

            if (object.getRoundingValue() != null)
            {
                formatter.addDoubleField(Columns.ROUNDING_VALUE, object.getRoundingValue());
            }

            if (object.getBasisWeight() != null)
            {
                formatter.addDoubleField(Columns.BASIC_WEIGHT, object.getBasisWeight());
            }

            if (object.getBasisCost() != null)
            {
                formatter.addDoubleField(Columns.BASIC_COST, object.getBasisCost());
            }
            // The ten reference IDs are added even when null, so every full update also rewrites
            // all of them.
            formatter.addIdField(Columns.L1, object.getL1());
            formatter.addIdField(Columns.M1, object.getM1());
            formatter.addIdField(Columns.L2, object.getL2());
            formatter.addIdField(Columns.M2, object.getM2());
            formatter.addIdField(Columns.L3A, object.getL3A());
            formatter.addIdField(Columns.L3B, object.getL3B());
            formatter.addIdField(Columns.M3, object.getM3());
            formatter.addIdField(Columns.L4, object.getL4());
            formatter.addIdField(Columns.M4, object.getM4());
            formatter.addIdField(Columns.L5, object.getL5());

            if (object.getTransparency() != null)
            {
                formatter.addDoubleField(Columns.TRANSPARENCY, object.getTransparency());
            }

            if (object.getOutsideDiffuseColor() != null)
            {
                formatter.addIntField(Columns.OUTSIDE_DIFFUSE_COLOR, object.getOutsideDiffuseColor());
            }

            if (object.getOutsideAmbientColor() != null)
            {
                formatter.addIntField(Columns.OUTSIDE_AMBIENT_COLOR, object.getOutsideAmbientColor());
            }

            if (object.getOutsideSpecularColor() != null)
            {
                formatter.addIntField(Columns.OUTSIDE_SPECULAR_COLOR, object.getOutsideSpecularColor());
            }

            if (object.getInsideDiffuseColor() != null)
            {
                formatter.addIntField(Columns.INSIDE_DIFFUSE_COLOR, object.getInsideDiffuseColor());
            }

            if (object.getInsideAmbientColor() != null)
            {
                formatter.addIntField(Columns.INSIDE_AMBIENT_COLOR, object.getInsideAmbientColor());
            }

            if (object.getInsideSpecularColor() != null)
            {
                formatter.addIntField(Columns.INSIDE_SPECULAR_COLOR, object.getInsideSpecularColor());
            }

            formatter.addStringField(Columns.OUTSIDE_TEXTURE_IMAGE, object.getOutsideTextureImage(), false);

            if (object.getOutsideTextureHeight() != null)
            {
                formatter.addDoubleField(Columns.OUTSIDE_TEXTURE_HEIGHT, object.getOutsideTextureHeight());
            }

            if (object.getOutsideTextureWidth() != null)
            {
                formatter.addIntField(Columns.OUTSIDE_TEXTURE_WIDTH, object.getOutsideTextureWidth());
            }

            formatter.addStringField(Columns.INSIDE_TEXTURE_IMAGE, object.getInsideTextureImage(), false);

            if (object.getInsideTextureHeight() != null)
            {
                formatter.addDoubleField(Columns.INSIDE_TEXTURE_HEIGHT, object.getInsideTextureHeight());
            }

            if (object.getInsideTextureWidth() != null)
            {
                // The inside texture width is converted to double and added with addDoubleField,
                // while the outside and flute widths use addIntField.
                formatter.addDoubleField(Columns.INSIDE_TEXTURE_WIDTH, object.getInsideTextureWidth().doubleValue());
            }

            formatter.addStringField(Columns.FLUTE_TEXTURE_IMAGE, object.getFluteTextureImage(), false);

            if (object.getFluteTextureWidth() != null)
            {
                formatter.addIntField(Columns.FLUTE_TEXTURE_WIDTH, object.getFluteTextureWidth());
            }

            if (object.getFluteTextureOption() != null)
            {
                formatter.addIntField(Columns.FLUTE_TEXTURE_OPTION, object.getFluteTextureOption());
            }

            if (object.getAdhesiveWeight() != null)
            {
                formatter.addDoubleField(Columns.ADHESIVE_WEIGHT, object.getAdhesiveWeight());
            }

            if (object.getAdhesiveCost() != null)
            {
                formatter.addDoubleField(Columns.ADHESIVE_COST, object.getAdhesiveCost());
            }
            // The deleted flag is always written, so a full update can also undelete a row.
            formatter.addBooleanField("Deleted", object.isDeleted());
        } catch (Exception ex)
        {
            logger.logp(Level.SEVERE, "BoardDB", "setupData", ex.getMessage());
        }
    }

    /**
     * Same column set and null rules as setupData minus the ten L and M reference columns, for
     * inserts that leave those columns to a later updateForeignKeys call; exceptions are logged
     * and not rethrown here either.
     */
    protected void setupDataNoForeignKeys(SqlUpdateFormatter formatter, Board object)
    {
        try
        {
            formatter.addStringField(Columns.CODE, object.getCode(), false);
            formatter.addStringField(Columns.DESCRIPTION, object.getDescription(), false);

            if (object.getCaliper() != null)
            {
                formatter.addDoubleField(Columns.CALIPER, object.getCaliper());
            }

            formatter.addStringField(Columns.FLUTEID, object.getFluteID(), false);
            formatter.addShortField(Columns.VALIDATED, object.getValidated());
            formatter.addStringField(Columns.TEST_CODE, object.getTestCode(), false);

            if (object.getTestValue() != null)
            {
                formatter.addDoubleField(Columns.TEST_VALUE, object.getTestValue());
            }

            if (object.getInsideLoss() != null)
            {
                formatter.addDoubleField(Columns.INSIDE_LOSS, object.getInsideLoss());
            }

            if (object.getOutsideGain() != null)
            {
                formatter.addDoubleField(Columns.OUTSIDE_GAIN, object.getOutsideGain());
            }

            if (object.getRoundingValue() != null)
            {
                formatter.addDoubleField(Columns.ROUNDING_VALUE, object.getRoundingValue());
            }

            if (object.getBasisWeight() != null)
            {
                formatter.addDoubleField(Columns.BASIC_WEIGHT, object.getBasisWeight());
            }

            if (object.getBasisCost() != null)
            {
                formatter.addDoubleField(Columns.BASIC_COST, object.getBasisCost());
            }

            if (object.getTransparency() != null)
            {
                formatter.addDoubleField(Columns.TRANSPARENCY, object.getTransparency());
            }

            if (object.getOutsideDiffuseColor() != null)
            {
                formatter.addIntField(Columns.OUTSIDE_DIFFUSE_COLOR, object.getOutsideDiffuseColor());
            }

            if (object.getOutsideAmbientColor() != null)
            {
                formatter.addIntField(Columns.OUTSIDE_AMBIENT_COLOR, object.getOutsideAmbientColor());
            }

            if (object.getOutsideSpecularColor() != null)
            {
                formatter.addIntField(Columns.OUTSIDE_SPECULAR_COLOR, object.getOutsideSpecularColor());
            }

            if (object.getInsideDiffuseColor() != null)
            {
                formatter.addIntField(Columns.INSIDE_DIFFUSE_COLOR, object.getInsideDiffuseColor());
            }

            if (object.getInsideAmbientColor() != null)
            {
                formatter.addIntField(Columns.INSIDE_AMBIENT_COLOR, object.getInsideAmbientColor());
            }

            if (object.getInsideSpecularColor() != null)
            {
                formatter.addIntField(Columns.INSIDE_SPECULAR_COLOR, object.getInsideSpecularColor());
            }

            formatter.addStringField(Columns.OUTSIDE_TEXTURE_IMAGE, object.getOutsideTextureImage(), false);

            if (object.getOutsideTextureHeight() != null)
            {
                formatter.addDoubleField(Columns.OUTSIDE_TEXTURE_HEIGHT, object.getOutsideTextureHeight());
            }

            if (object.getOutsideTextureWidth() != null)
            {
                formatter.addIntField(Columns.OUTSIDE_TEXTURE_WIDTH, object.getOutsideTextureWidth());
            }

            formatter.addStringField(Columns.INSIDE_TEXTURE_IMAGE, object.getInsideTextureImage(), false);

            if (object.getInsideTextureHeight() != null)
            {
                formatter.addDoubleField(Columns.INSIDE_TEXTURE_HEIGHT, object.getInsideTextureHeight());
            }

            if (object.getInsideTextureWidth() != null)
            {
                formatter.addDoubleField(Columns.INSIDE_TEXTURE_WIDTH, object.getInsideTextureWidth().doubleValue());
            }

            formatter.addStringField(Columns.FLUTE_TEXTURE_IMAGE, object.getFluteTextureImage(), false);

            if (object.getFluteTextureWidth() != null)
            {
                formatter.addIntField(Columns.FLUTE_TEXTURE_WIDTH, object.getFluteTextureWidth());
            }

            if (object.getFluteTextureOption() != null)
            {
                formatter.addIntField(Columns.FLUTE_TEXTURE_OPTION, object.getFluteTextureOption());
            }

            if (object.getAdhesiveWeight() != null)
            {
                formatter.addDoubleField(Columns.ADHESIVE_WEIGHT, object.getAdhesiveWeight());
            }

            if (object.getAdhesiveCost() != null)
            {
                formatter.addDoubleField(Columns.ADHESIVE_COST, object.getAdhesiveCost());
            }
            formatter.addBooleanField("Deleted", object.isDeleted());
        } catch (Exception ex)
        {
            logger.logp(Level.SEVERE, "FluteDB", "setupData", ex.getMessage());
        }
    }

    /**
     * Adds only the ten reference IDs and the deleted flag. Together with setupDataNoForeignKeys
     * it covers the same columns as setupData, with the deleted flag written by both.
     */
    protected void setupDataForeignKeysOnly(SqlUpdateFormatter formatter, Board object)
    {
        try
        {
            formatter.addIdField(Columns.L1, object.getL1());
            formatter.addIdField(Columns.M1, object.getM1());
            formatter.addIdField(Columns.L2, object.getL2());
            formatter.addIdField(Columns.M2, object.getM2());
            formatter.addIdField(Columns.L3A, object.getL3A());
            formatter.addIdField(Columns.L3B, object.getL3B());
            formatter.addIdField(Columns.M3, object.getM3());
            formatter.addIdField(Columns.L4, object.getL4());
            formatter.addIdField(Columns.M4, object.getM4());
            formatter.addIdField(Columns.L5, object.getL5());
            formatter.addBooleanField("Deleted", object.isDeleted());
        } catch (Exception ex)
        {
            logger.logp(Level.SEVERE, "FluteDB", "setupData", ex.getMessage());
        }
    }

    /**
     * Syncs the board's location visibility list with stored rows. For each non-null element it
     * looks up the stored row by board ID and location ID; if one is loaded, only its deleted flag
     * is aligned with the element, otherwise a modified element is updated when loaded or inserted
     * under a new ID. A null list does nothing, and unmodified elements with no stored row are
     * skipped.
     */
    @Override
    protected void saveSubitems(AppContext ctx, Board object) throws SQLException, Exception
    {
        String id = "";
        if (object.getLocationList() == null)
        {
            return;
        }
        BoardLocationVisibilityDB locationDB = new BoardLocationVisibilityDB();
        for (int i = 0; i < object.getLocationList().size(); i++)
        {
            BoardLocationVisibility elem = object.getLocationList().elementAt(i);
            if (elem != null)
            {
                // check if already existed
                BoardLocationVisibility temp = locationDB.findBoardLocation(ctx, object.getObjectID(),
                        elem.getLocationID(), false);
                // A found row takes priority over the element: only the deleted state is copied
                // across, and the element's other fields are not written.
                if (temp != null && temp.isLoaded())
                {
                    // sync the deleted state of the stored location with the requested one
                    if (temp.isDeleted() && !elem.isDeleted())
                    {
                        // Undeleting goes through a full update of the stored row, while deleting
                        // goes through markAsDeleted on its ID.
                        temp.setDeleted(false);
                        locationDB.update(ctx, temp);
                    } else if (!temp.isDeleted() && elem.isDeleted())
                    {
                        locationDB.markAsDeleted(ctx, temp.getObjectID());
                    }
                    continue;
                } else
                {
                    if (elem.isModified())
                    {

                        // An element without a board ID is linked to this board; getBoardID must
                        // not be null here, since length is called on it.
                        if (elem.getBoardID().length() == 0)
                        {
                            elem.setBoardID(object.getObjectID());
                        }
                        // A loaded element whose stored row was not found is updated rather than
                        // inserted.
                        if (elem.isLoaded())
                        {
                            locationDB.update(ctx, elem);
                        } else
                        {
                            // New location rows take their ID from the context's generator for the
                            // current site.
                            id = ctx.getIdGenerator().getNextBoardLocationVisIndex(ctx.getSiteID());
                            locationDB.insert(ctx, id, elem);
                        }
                    }
                }
            }
        }
    }

      /**
       * Soft-deletes a board. It throws SQLForeignKeyException while isInUse finds a reference;
       * otherwise it marks the rows in hierarchical_boards, Medium and board_location_def_vis that
       * point at Id as deleted before marking the board itself. One Hashtable is reused and
       * cleared between calls so each call sees only its own key, and the location table matches
       * on Board_ID rather than boardid.
       */
      public void markAsDeleted (AppContext ctx, String Id )
      throws SQLException, Exception, SQLForeignKeyException
      {
        // check if in use
        if (isInUse(ctx, Id))
        {
            // Thrown before anything is marked, so a refused delete leaves all rows unchanged.
            throw new SQLForeignKeyException("board is in use by other objects");
        }

        // mark as deleted all other objects that depend on this one
        Hashtable foriegnKeyTable = new Hashtable<>();
        foriegnKeyTable.put("boardid", Id);
        markAsDeletedByForeignKey(ctx, foriegnKeyTable, "hierarchical_boards", null, false);
        foriegnKeyTable.clear();

        foriegnKeyTable.put("boardid", Id);
        markAsDeletedByForeignKey(ctx, foriegnKeyTable, "Medium", null, false);
        foriegnKeyTable.clear();

        foriegnKeyTable.put("Board_ID", Id);
        markAsDeletedByForeignKey(ctx, foriegnKeyTable, "board_location_def_vis", null, false);
        // mark me as deleted
        markAsDeleted(ctx, Id, TABLENAME, Columns.CODE, false);

    }

    /**
     * Returns true as soon as one existByForeignKey check finds a reference: a Medium row whose
     * boardid is Id, or a Board row with Id in L1, L2, L3A, L3B, L4 or L5. Each later check runs
     * only while retval is still false, so at most one query runs after a match is found.
     */
    public boolean isInUse(AppContext ctx, String Id) throws SQLException, Exception
    {
        boolean retval = false;
        // check if board is in use by Medium
        retval = existByForeignKey(ctx, "Medium", "boardid", Id);

        // check if board is used by other board
        if (!retval)
        {
            retval = existByForeignKey(ctx, TABLENAME, Columns.L1, Id);
        }
        if (!retval)
        {
            retval = existByForeignKey(ctx, TABLENAME, Columns.L2, Id);
        }
        if (!retval)
        {
            retval = existByForeignKey(ctx, TABLENAME, Columns.L3A, Id);
        }
        if (!retval)
        {
            retval = existByForeignKey(ctx, TABLENAME, Columns.L3B, Id);
        }
        if (!retval)
        {
            retval = existByForeignKey(ctx, TABLENAME, Columns.L4, Id);
        }
        if (!retval)
        {
            retval = existByForeignKey(ctx, TABLENAME, Columns.L5, Id);
        }

        if (!retval)
        {
            retval = existByForeignKey(ctx, "Medium", "boardid", Id);
        }

        return retval;
    }

    /**
     * Hard-deletes the board row. When isForceCascadeDelete is on, L columns equal to Id are first
     * set to null, M columns holding this board's Medium IDs are set to null, and the Medium,
     * hierarchical_boards and board_location_def_vis rows for the board are destroyed. Without
     * cascade only the board row itself is destroyed.
     */
    @Override
    public void destroy(AppContext ctx, String Id) throws SQLException, Exception
    {
        // clean all board fields that use this board
        if (isForceCascadeDelete(ctx))
        {
            destroyPaperField(ctx, Columns.L1, Id);
            destroyPaperField(ctx, Columns.L2, Id);
            destroyPaperField(ctx, Columns.L3A, Id);
            destroyPaperField(ctx, Columns.L3B, Id);
            destroyPaperField(ctx, Columns.L4, Id);
            destroyPaperField(ctx, Columns.L5, Id);
            // The M columns must be cleared before the Medium rows are destroyed, because
            // destroyMediumField finds them through a subselect on Medium by boardid; once those
            // rows are gone the subselect would match nothing and the references would remain.
            destroyMediumField(ctx, Columns.M1, Id);
            destroyMediumField(ctx, Columns.M2, Id);
            destroyMediumField(ctx, Columns.M3, Id);
            destroyMediumField(ctx, Columns.M4, Id);

            destroyByForeignKey(ctx, "boardid", Id, "Medium");
            destroyByForeignKey(ctx, "boardid", Id, "hierarchical_boards");
            destroyByForeignKey(ctx, "Board_ID", Id, "board_location_def_vis");
        }
        // The board row goes last, after its references and dependents have been handled in the
        // cascade case.
        destroy(ctx, Id, TABLENAME);
    }

    /**
     * Sets columnName to null and refreshes last_modified on every Board row where that column
     * equals Id. The deleted flag of those rows is not touched, so they stay active with the
     * reference removed.
     */
    private void destroyPaperField(AppContext ctx, String columnName, String Id) throws SQLException, Exception
    {
        String statementString = "";
        Statement s = null;
        try
        {
            SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();
            formatter.clear();
            formatter.setView(TABLENAME);
            formatter.addTimestampField("last_modified");
            // Null is passed as the new value for the column in the SET list, while the where
            // field below still matches on the old value Id.
            formatter.addIdField(columnName, null);
            formatter.addIdWhereField(Id, columnName, (short) 1);
            statementString = formatter.getUpdateStatement();
            s = ctx.getConnection().createStatement();
            s.executeUpdate(statementString);
        } catch (SQLException ex)
        {
            logger.logp(Level.SEVERE, "BoardDB", "destroyPaperField", statementString, ex);
            throw ex;
        } catch (Exception ex)
        {
            logger.logp(Level.SEVERE, "BoardDB", "destroyPaperField", statementString, ex);
            throw ex;
        } finally
        {
            try
            {
                if (s != null)
                    s.close();
            } catch (SQLException ex3)
            {}
        }
    }

    /**
     * Works like destroyPaperField but matches indirectly: Board rows whose columnName holds one
     * of the Medium IDs with boardid equal to boardId get that column set to null and a fresh
     * last_modified stamp. The WHERE clause is appended as text to the update, so no where field
     * is added to the update formatter.
     */
    private void destroyMediumField(AppContext ctx, String columnName, String boardId) throws SQLException, Exception
    {
        String statementString = "";
        String subselect = "";
        Statement s = null;
        try
        {
            SqlSelectFormatter selformatter = ctx.getSqlSelectFormatter();
            selformatter.clear();

            // The subselect is built with the select formatter and the update with the separate
            // update formatter, so building the subselect first leaves the update's fields
            // untouched.
            selformatter.addResultField("ID");
            selformatter.setView("Medium");
            selformatter.addIdWhereField(boardId, "boardid", (short) 1);
            subselect = selformatter.getStatement();

            SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();
            formatter.clear();
            formatter.setView(TABLENAME);
            formatter.addTimestampField("last_modified");
            formatter.addIdField(columnName, null);
            statementString = formatter.getUpdateStatement();
            statementString = statementString + " WHERE " + columnName + " IN (" + subselect + ")";

            s = ctx.getConnection().createStatement();
            s.executeUpdate(statementString);
        } catch (SQLException ex)
        {
            logger.logp(Level.SEVERE, "BoardDB", "destroyPaperField", statementString, ex);
            throw ex;
        } catch (Exception ex)
        {
            logger.logp(Level.SEVERE, "BoardDB", "destroyPaperField", statementString, ex);
            throw ex;
        } finally
        {
            try
            {
                if (s != null)
                    s.close();
            } catch (SQLException ex3)
            {}
        }
    }
}
