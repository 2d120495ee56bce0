/*
 * Reads and writes home page section preferences in the HOMEPAGE_SECTION_PREFERENCES table, one
 * row per user and section. Queries use the context's shared SqlSelectFormatter, which each method
 * clears first, and rows are mapped by loadData. Writes go through the base-class insert and
 * update, with setupData supplying the column values. savePreference acts as an upsert keyed by
 * user and section ID, and savePreferenceList applies it to each entry in order.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.exceptions.NameConflictException;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class HomePageUserPrefsDB extends BaseObjectDB<HomePageUserPrefs>{
    /**
     * Column names shared by the queries, loadData and setupData.
     */
    public class Columns
    {
        public static final String HOMEPAGESECTION_ID					= "HP_Section_ID";
        public static final String USER_ID								= "USER_ID";
        public static final String PREFS								= "Preferences";
        public static final String EXPAND								= "Expand";
    }
	
    public static final String TABLENAME = "HOMEPAGE_SECTION_PREFERENCES";
    private static final Logger _logger = LogMgr.getLogger( HomePageUserPrefsDB.class );
    
    /**
     * Adds no extra result fields to selects.
     */
    @Override
    protected void setupResultFields( SqlSelectFormatter formatter )
    {	
    }
	
    /**
     * Base columns are read first, and the preference columns are mapped only when that succeeds;
     * mapping errors are logged and rethrown.
     */
    @Override
    protected boolean loadData(ResultSet rs, HomePageUserPrefs object) throws SQLException
    {
        boolean retval = false;
        retval = super.loadData( rs, object );
        if ( retval )
        {
            try
            {
                object.setUserID( JdbcUtility.getString( rs, Columns.USER_ID ) );
                object.setHomePageID( JdbcUtility.getString( rs, Columns.HOMEPAGESECTION_ID ) );
                object.setPreferences( JdbcUtility.getString( rs, Columns.PREFS ) );
                object.setExpand( JdbcUtility.getBoolean( rs, Columns.EXPAND ) );
                retval = true;
            }
            catch ( SQLException ex )
            {
                _logger.logp( Level.SEVERE, "FolderDB", "loadData", ex.getMessage() );
                throw ex;
            }
            catch ( RuntimeException ex )
            {
                _logger.logp( Level.SEVERE, "FolderDB", "loadData", ex.getMessage() );
                throw ex;
            }    
	}
	return retval;
    }
    
    /**
     * Returns the first non-deleted row for the user and section, or null if there is none.
     */
    private HomePageUserPrefs loadByUserIDAndSectionID( /*in*/ AppContext ctx,
	                                                /*in*/ String userId,
                                                    /*in*/ String sectionId ) throws SQLException
    {
        Statement s = null;
	ResultSet rs = null;	
        String statementString = "";
	HomePageUserPrefs preference = null;
	
	try
	{	
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			
            formatter.clear();
            formatter.setView( TABLENAME );
            formatter.addIdWhereField( userId, Columns.USER_ID, (short)1 );
            formatter.addIdWhereField( sectionId, Columns.HOMEPAGESECTION_ID, (short) 1 );
            formatter.addBooleanWhereField( false, "Deleted" );
            statementString = formatter.getStatement();
            s = ctx.getConnection().createStatement();
            rs = s.executeQuery( statementString );
            if ( rs.next() )
            {
                preference = new HomePageUserPrefs();
                if ( true == loadData( rs, preference ) )
                {
                    // The setters called in loadData raise _Modified; successfulUpdate is then
                    // called on the loaded object.
                    preference.successfulUpdate();
		}
            }	
		
	}
	catch (SQLException ex) 
	{
		_logger.logp( Level.SEVERE, "HomePageUserPrefsDB", "loadByUserIDAndSectionID", statementString, ex );
		throw ex;
	}
	finally
	{
            // Close errors are swallowed so they cannot replace the query's result or its original
            // exception.
            try 
            {
		if (rs != null) rs.close();
		if (s != null) s.close();
            } 
            catch (SQLException e) {}
	}
	return preference;
    }		

    public boolean load( /*in*/  AppContext ctx, 
                         /*in*/  String Id,  
                         /*out*/ HomePageUserPrefs base )     throws SQLException, 
                                                                    Exception 
    {
        return super.load( ctx, TABLENAME, Id, base );
    }

    /**
     * Entries are saved one at a time. An exception stops the loop, and earlier entries have
     * already been written by then.
     */
    public void savePreferenceList( /*in*/  AppContext ctx,
                                    /*in*/  Vector<HomePageUserPrefs> preferencesList ) throws SQLException, Exception
    {
        // if there are no preferences, just return 
        if ( preferencesList == null || preferencesList.size() == 0 ){
            return;
        }
		
        for( int i = 0; i < preferencesList.size(); i++ )
        {
            HomePageUserPrefs preferences = preferencesList.elementAt( i );
            savePreference( ctx, preferences );
        }
    }
	
    public void savePreference( /*in*/  AppContext ctx,
                                /*in*/  HomePageUserPrefs preferences ) throws SQLException, Exception
    {
        // check if the user prefs already saved
        HomePageUserPrefs savedPref = loadByUserIDAndSectionID(ctx, 
                preferences.getUserID(), preferences.getHomePageID() );
		
        // If there is no matching row, or its ID fails IdGenerator.isIDFormat, the entry is
        // inserted with a fresh ID generated for the context's site. Otherwise the existing ID is
        // copied onto the argument and the row is updated, so repeated saves for the same user and
        // section reuse that row.
        if( savedPref == null || ! IdGenerator.isIDFormat( savedPref.getObjectID() ) ){
            String preferenceID = ctx.getIdGenerator().getNextHPSectionUserPrefsIndex( ctx.getSiteID() );
            this.insert( ctx, preferenceID, preferences );
        }
        else{
            preferences.setObjectID( savedPref.getObjectID() );
            update( ctx, preferences );
        }
    }

    // preference list
    public Vector<HomePageUserPrefs> loadList( /*in*/  AppContext ctx,
                                              /*in*/  String userID ) throws SQLException, Exception 
    {
        String statementString = "";			
	Statement s = null;
	ResultSet rs = null;
        // Returns every non-deleted row for the user, or an empty vector if there are none.
        // loadData's return value is not checked, so each row read is added.
        Vector<HomePageUserPrefs> prefs = new Vector<>();
		
	try
	{
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			
            formatter.clear();
            formatter.setView( TABLENAME );
            // Filters the user ID through addStringWhereField, whereas loadByUserIDAndSectionID
            // uses addIdWhereField.
            formatter.addStringWhereField( userID, Columns.USER_ID, (short)1, (short)-1 );
            formatter.addBooleanWhereField( false, "Deleted" );
				
            statementString = formatter.getStatement();
            s = ctx.getConnection().createStatement();
            rs = s.executeQuery( statementString );
            while( rs.next() )
            {
                HomePageUserPrefs pref = new HomePageUserPrefs();
                loadData( rs, pref );
                prefs.add( pref );
            }	
	}
	catch ( SQLException ex ) 
	{
            _logger.logp( Level.SEVERE, "UserMgrDB", "load", statementString, ex);
            throw ex;
	}
	catch ( Exception ex )
	{
            _logger.logp( Level.SEVERE, "UserMgrDB", "load", statementString, ex );
            throw ex;
	}
	finally
	{
            try 
            {
                if ( rs != null ) {
                    rs.close();
                }
		if ( s != null ) {
                    s.close();
                }
            } 
            catch (SQLException e) 
            {}
	}
	return prefs;
    }
    
    @Override
    protected void setupData( /*invout*/ SqlUpdateFormatter formatter, /*in*/ HomePageUserPrefs object )
    {
        // Writes the user, section, preferences, expand flag and the Deleted column that both
        // loaders filter on.
        formatter.addStringField( Columns.USER_ID, object.getUserID(), false );
        formatter.addStringField( Columns.HOMEPAGESECTION_ID, object.getHomePageID(), false );
        formatter.addStringField( Columns.PREFS, object.getPreferences(), false );
		
        formatter.addBooleanField( Columns.EXPAND, object.getExpansion() );
        formatter.addBooleanField( "Deleted", object.isDeleted() );
    }

    /**
     * Preferences have no child records to persist.
     */
    @Override
    protected void saveSubitems( /*in*/ AppContext ctx, /*in*/ HomePageUserPrefs object ) throws SQLException, Exception
    {
    }

    /**
     * This override and insert only bind TABLENAME to the generic base-class operations.
     */
    @Override
    public void update( /*in*/ AppContext ctx,  /*in, out*/ HomePageUserPrefs base )
                                                                       throws SQLException, Exception
    {
        super.update( ctx, TABLENAME, base );
    }

    @Override
    public void insert( /*in*/ AppContext ctx, /*in*/ String Id,
                             /*in,out*/ HomePageUserPrefs base )
                                throws SQLException, Exception, NameConflictException
    {
        super.insert( ctx, TABLENAME, Id, base );
    }

}
