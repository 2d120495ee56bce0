/*
 * Maps the links between a Homepage section and a role group between JDBC rows and
 * HomepageSectionRole objects, and writes them through the BaseObjectDB base class. loadData reads
 * the plain table row on top of the base fields. loadDataFromView reads the joined view, which
 * also gives the group name; HomepageSectionRoleMgrDB.loadRoleGroupsByHPSectionID uses it. insert
 * first asks HomepageSectionRoleMgrDB for an existing row for the same section and group, deleted
 * ones included, and revives it instead of adding a duplicate. destroy loads the row first and
 * removes it only when it is loaded and not deleted.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class HomepageSectionRoleDB extends BaseObjectDB<HomepageSectionRole> implements IDestroy
{
	private static final Logger logger = LogMgr.getLogger( HomepageSectionRoleDB.class );

	public static final String TABLENAME = "Homepage_section_roles";

	/**
	 * Read with the view column names HPS_ID, G_Id, G_GroupName and HPSR_ID rather than the
	 * Columns constants.
	 */
	public static final String VIEWNAME = "Homepage_section_rolesQ";

	public class Columns
	{
		public static final String HPSECTIONID = "HP_Section_ID";
		public static final String ROLEGROUPID = "Role_group_ID";
	}

    public class ViewColumns
    {
    	public static final String HPSECTIONROLEID = "HPSR_ID";
    }

	public boolean load( AppContext ctx, String Id, HomepageSectionRole base ) throws SQLException, Exception
    {
        return super.load( ctx, TABLENAME, Id, base );
    }

	@Override
	protected boolean loadData( ResultSet rs, HomepageSectionRole hpSectionRole ) throws SQLException
	{
        boolean retval = false;
        // Base fields are read first; when the base loader returns false the section and group IDs
        // are not read and false is passed back.
        retval = super.loadData( rs, hpSectionRole );
        if (retval)
        {
			try
			{
				// Each setter sets _Modified, so a freshly loaded object reports itself modified
				// until the caller marks it updated, as findByGroupIDAndSectionID does with
				// successfulUpdate.
				hpSectionRole.setHPSectionID(JdbcUtility.getString(rs, Columns.HPSECTIONID));
				hpSectionRole.setRoleGroupID(JdbcUtility.getString(rs, Columns.ROLEGROUPID));
				retval = true;
			}
			catch (SQLException ex)
			{
				logger.logp(Level.SEVERE, "HomepageSectionRoleDB", "loadData", ex.getMessage());
				throw ex;
			}
			catch (RuntimeException ex)
			{
				logger.logp(Level.SEVERE, "HomepageSectionRoleDB", "loadData", ex.getMessage());
				throw ex;
			}
        }
        return retval;
	}
	
	/**
	 * Load data from a row of the associated view, including the role group name
	 * @param rs result set positioned on the row to read
	 * @param hpSectionRole object receiving the data
	 * @return true when the data was loaded
	 * @throws Exception
	 */
	public boolean loadDataFromView(ResultSet rs, HomepageSectionRole hpSectionRole)
			throws Exception
	{
		boolean retval = false;
		
		try
		{
			// The base loader is not called here, so the object ID is taken from the view's
			// HPSR_ID column and the other IDs come through getID rather than getString.
			hpSectionRole.setObjectID(JdbcUtility.getID(rs, HomepageSectionRoleDB.ViewColumns.HPSECTIONROLEID));
			hpSectionRole.setHPSectionID(JdbcUtility.getID(rs, "HPS_ID"));
			hpSectionRole.setRoleGroupID(JdbcUtility.getID(rs, "G_Id"));
			hpSectionRole.setRoleGroupName(JdbcUtility.getString(rs, "G_GroupName"));
			
			retval = true;
		}
		catch (Exception ex)
		{
			logger.logp(Level.SEVERE, "HomepageSectionRoleDB", "loadDataFromView", ex.getMessage());
			throw ex;
		}
		
		return retval;
	}

	@Override
    public void insert( AppContext ctx, String Id, HomepageSectionRole hpSectionRole)
    																throws SQLException, Exception
    {
		if( hpSectionRole == null )
		{
			return;
		}
		
		// are there already a Role inside the DB
		// If so, load and unmark as "Deleted" if necessary
		String hpSectionID = hpSectionRole.getHPSectionID();
		if( !StringUtils.checkForValue(hpSectionID) )
		{
			throw new Exception("Homepage Section ID cannot be empty.");
		}
		String roleGroupID = hpSectionRole.getRoleGroupID();
		if( !StringUtils.checkForValue(roleGroupID) )
		{
			throw new Exception("Group ID cannot be empty.");
		}

		// Both IDs must be present because the lookup below matches on the pair; an empty one
		// would otherwise make the match meaningless.
		HomepageSectionRole existingHPSectionRole = new HomepageSectionRole(); 
		HomepageSectionRoleMgrDB hpSectionRoleMgrDB = new HomepageSectionRoleMgrDB();
		// alsoDeleted is true so a soft-deleted link is found too; its boolean result is ignored
		// and isLoaded decides which branch runs.
		hpSectionRoleMgrDB.findByGroupIDAndSectionID(ctx, hpSectionID,
														roleGroupID, true, existingHPSectionRole);
		if( (existingHPSectionRole != null) && existingHPSectionRole.isLoaded() )
		{
			// An active link for the same pair already exists, so a repeated insert does nothing.
			if( !existingHPSectionRole.isDeleted() )
			{
				return;
			}
			// Revival keeps the existing row's ID; the passed Id is not used in this branch.
			unmarkAsDeleted(ctx, existingHPSectionRole.getObjectID(), TABLENAME);
		}
		else
		{
			super.insert(ctx, TABLENAME, Id, hpSectionRole);
		}
    }

    @Override
    public void update(AppContext ctx, HomepageSectionRole base)
                    		throws SQLException, Exception {
        super.update(ctx, TABLENAME, base);
    }

    @Override
    protected void setupResultFields(SqlSelectFormatter formatter) {
        // this class has only one table
    }

    @Override
    protected void setupData( SqlUpdateFormatter formatter, HomepageSectionRole object )
    {
    	formatter.addIdField(Columns.HPSECTIONID, object.getHPSectionID());
    	formatter.addIdField(Columns.ROLEGROUPID, object.getRoleGroupID() );
    	// Deleted is written from the object, so an update carries the object's current deleted
    	// state.
    	formatter.addBooleanField("Deleted", object.isDeleted());
    }

    @Override
    protected void saveSubitems(AppContext ctx, HomepageSectionRole object)
                                  throws SQLException, Exception
    {
    	// nothing to save
    }

	@Override //IDestroy
    public void destroy(AppContext ctx, String Id)  throws SQLException, Exception
    {
        HomepageSectionRole hpSectionRole = new HomepageSectionRole();

        // The load result is ignored; a missing row leaves isLoaded false and nothing is
        // destroyed.
        load(ctx, Id, hpSectionRole);
        if ((hpSectionRole.isLoaded()) && ( !hpSectionRole.isDeleted() ))
        {
            destroy(ctx, Id, TABLENAME);
        }
    }

    /**
     * Unlike destroy, this runs without first loading the row or checking its deleted state.
     */
    public void markAsDeleted(AppContext ctx, String Id)  throws SQLException, Exception
    {
        super.markAsDeleted(ctx, Id, TABLENAME);
    }

}
