/*
 * Maps rows of PageList_Document_Properties to PageListDocProperties objects on top of
 * BaseObjectDB. loadData reads name, document ID, binding and page count after the base class
 * fills the common fields, and setupData writes the same columns plus Deleted. loadList and
 * loadByDocumentID build their selects with the context's shared formatter, skip soft-deleted
 * rows, and close their statement and result set in finally.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.exceptions.NameConflictException;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PageListDocPropertiesDB extends BaseObjectDB<PageListDocProperties> {

    private static final Logger logger = LogMgr.getLogger(PageListDocPropertiesDB.class);

    /**
     * loadList and loadByDocumentID spell the table name out as a literal instead of using this
     * constant, so both must change if the name changes.
     */
    public static final String TABLENAME = "PageList_Document_Properties" ;

    public class Columns {
        public static final String PAGELISTNAME                             = "Name";
        public static final String DOCUMENTID                               = "Doc_Id"; 
        public static final String NRPAGES                                  = "NrPages";
        public static final String BINDING                                  = "Binding";
   	}
   
	@Override
	protected void setupResultFields(SqlSelectFormatter formatter) {
	}

    @Override
    protected boolean loadData(ResultSet rs, PageListDocProperties object) throws SQLException {
        boolean retval = false;

        retval = super.loadData(rs,object);
        if (retval) {
            try {
                object.setName (JdbcUtility.getString(rs,Columns.PAGELISTNAME));
                object.setDocID (JdbcUtility.getString(rs,Columns.DOCUMENTID));
                // Binding is read as an int and narrowed to short. A value outside the short range
                // wraps: for example, 70000 becomes 70000 - 65536 = 4464.
                short binding = (new Integer(JdbcUtility.getInt(rs,Columns.BINDING))).shortValue();
                object.setBinding(binding);
                object.setNrPages(JdbcUtility.getInt(rs,Columns.NRPAGES));
        		// The setters above may set the modified flag on a fresh object. loadByDocumentID
        		// calls successfulUpdate afterwards, while loadList leaves the flag as the setters
        		// left it.
        		object.setLoaded(true);
                retval = true;
            } catch (SQLException ex) {
            	// Only the exception message is logged, without the stack trace, and the exception
            	// is rethrown.
            	logger.logp (Level.SEVERE, "PageListDocPropertiesDB", "loadData", ex.getMessage() );
                throw ex;
            } catch (RuntimeException ex) {
            	logger.logp (Level.SEVERE, "PageListDocPropertiesDB", "loadData", ex.getMessage() );
                throw ex;
            }
        }
        return retval;
    }

    public boolean load(AppContext ctx, String Id, PageListDocProperties base) throws SQLException, Exception {
        // Returns whatever the base load reports for this table.
        return super.load(ctx, TABLENAME, Id, base);
    }

    /** 
     * Loads all PageList Properties entries
     * @param pageListDocPropertiesList PageListDocProperties
     * @return true if loading of data succeeded
     * @throws SQLException
     */
    public boolean loadList(AppContext ctx, Vector<PageListDocProperties> pageListDocPropertiesList) throws SQLException, Exception {
        // Returns true whenever no exception occurs, including when no rows are found and the
        // vector ends up empty.
        boolean            retval              = false;
        String             statementString     = "";
        Statement          s = null;
        SqlSelectFormatter formatter           = null; 
        ResultSet          rs                  = null;
        PageListDocPropertiesDB pageListDocPropertiesDB = null; // for using of loadData
        PageListDocProperties pageListDocProperties = null;
        
        try {
            formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView("PageList_Document_Properties");
            pageListDocPropertiesDB = new PageListDocPropertiesDB();
            // A separate instance supplies setupResultFields and loadData; it keeps no state and
            // reads the same columns as this one.
            pageListDocPropertiesDB.setupResultFields(formatter);
            formatter.addBooleanWhereField(false, "Deleted");
            	
            statementString = formatter.getStatement();
            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);
            pageListDocProperties = null;

            // The vector is emptied only after the query has run, so if the query fails it keeps
            // its previous contents.
            pageListDocPropertiesList.removeAllElements();
            while(rs.next()) {
            	pageListDocProperties = new PageListDocProperties();
               	if(true == pageListDocPropertiesDB.loadData(rs, pageListDocProperties))
               	{
               		pageListDocPropertiesList.addElement(pageListDocProperties);
               	}
            }
            retval = true;
        } catch (SQLException ex) {
        	logger.logp (Level.SEVERE, "PageListDocPropertiesDB", "loadList", statementString, ex);
            throw ex;
        } catch (Exception ex) {
        	logger.logp (Level.SEVERE, "PageListDocPropertiesDB", "loadList", statementString, ex);
            throw ex;
        } finally {
            try{
                if ( null!= rs ) rs.close();
                if ( null!= s  ) s.close();
            }catch( SQLException e){}
        }

        return retval;
    }

    public PageListDocProperties loadByDocumentID(AppContext ctx, String documentID) throws SQLException, Exception {
        boolean                 retval = false;
        String                  statementString = "";
        Statement               s = null;
        ResultSet               rs = null;
        PageListDocProperties   pageListDocProperties = null;
            
        try {
        	SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView("PageList_Document_Properties");
            // Only rows that are not deleted and whose document ID matches are selected. Just the
            // first row is read, and null is returned when none matches.
            formatter.addIdWhereField(documentID, Columns.DOCUMENTID,(short)1 );
            formatter.addBooleanWhereField(false, "Deleted");
           	
            	
            statementString = formatter.getStatement();
            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);
            
            if(rs.next()) 
            {
            	pageListDocProperties = new PageListDocProperties();
            	loadData(rs, pageListDocProperties);
            	pageListDocProperties.successfulUpdate();
            }                
            else
            	retval = false;
        } catch (SQLException ex) {
        	logger.logp (Level.SEVERE, "PageListDocPropertiesDB", "loadByDocumentID", statementString, ex);
            throw ex;
        } catch (Exception ex) {
        	logger.logp (Level.SEVERE, "PageListDocPropertiesDB", "loadByDocumentID", statementString, ex);
            throw ex;
        } finally {
            try{
                if ( null!= rs ) rs.close();
                if ( null!= s  ) s.close();
            }catch( SQLException e){}
        }

        return pageListDocProperties;
    }
    
    @Override
    protected void setupData(SqlUpdateFormatter formatter, PageListDocProperties object){
        // The name is written here and read back in loadData.
        formatter.addStringField(Columns.PAGELISTNAME,  object.getName(), false);
        formatter.addStringField(Columns.DOCUMENTID,    object.getDocID(), false);
        // Binding is written as a short, matching the narrowing done when it is read back.
        formatter.addShortField (Columns.BINDING,       object.getBinding());
        formatter.addIntField (Columns.NRPAGES,  		object.getNrPages());
        formatter.addBooleanField ("Deleted", object.isDeleted());
    }

    @Override
    public void update(AppContext ctx, PageListDocProperties base) throws SQLException, Exception {
        super.update(ctx, TABLENAME, base);
    }

    @Override
    public void insert(AppContext ctx, String Id, PageListDocProperties base) throws SQLException, Exception, NameConflictException {
        super.insert(ctx, TABLENAME, Id, base);
    }

	/**
	 * These properties have no child records, so there is nothing extra to save.
	 */
	@Override
	protected void saveSubitems(AppContext ctx, PageListDocProperties object) throws SQLException, Exception {
	}

}
