/*
 * Stores Menu objects in the Menus table on top of the generic load, insert, update, mark-deleted
 * and destroy operations of BaseObjectDB, supplying the column mapping (loadData, setupData), a
 * view mapping, the table name and an item factory. The default and admin menus, identified by two
 * fixed IDs, are protected: update refuses them once their stored XML is non-null, and
 * markAsDeleted and destroy refuse them outright. correctDefaultMenus loads the rows selected by
 * the fixed-ID prefix and, for each not-deleted row whose XML is null, reads the matching file
 * from a directory relative to the working directory and saves it through update. That save passes
 * the guard because the stored XML is still null at that point.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MenuDB extends BaseObjectDB<Menu> implements IDestroy
{
private static final Logger _logger = LogMgr.getLogger(MenuDB.class);

public static final String TABLENAME = "Menus";
public static final String	DEFAULTMENU = "00001_0000000001";
public static final String	ADMINMENU = "00001_0000000002";
private static final String	APPROVERMENU = "00001_0000000003";
private static final String	OPERATORMENU = "00001_0000000004";

public class Columns
{
	public static final String	MENU_NAME = "Menu_Name";
	public static final String	MENU_DESCRIPTION = "Menu_Description";	
	public static final String	MENU_XML = "Menu_XML";	
    /**
     * Display_Order names the same column as MENU_NAME, so list loaders that order by it sort
     * menus by name.
     */
    public static final String  Display_Order = "Menu_Name";
}

/**
 * Column names as seen through a view, with an "M_" prefix; only loadDataFromView reads them, and
 * it never reads menu XML.
 */
public class ViewColumns
{
	public static final String Id = "M_Id";
	public static final String Deleted = "M_Deleted";
	public static final String Last_Modified = "M_Last_Modified";
	
	public static final String  MENU_NAME 	= "M_Menu_Name";
	public static final String  MENU_DESCRIPTION 	= "M_Menu_Description";
}

/* (non-Javadoc)
 * @see com.dorviza.webcenter.src.root.BaseObjectDB#setupResultFields(com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter)
 */
@Override
protected void setupResultFields(SqlSelectFormatter formatter)
{
	// There is nothing to do. We use the default field list (*).
}

/* (non-Javadoc)
 * @see com.dorviza.webcenter.src.root.BaseObjectDB#saveSubitems
 */
@Override
protected void saveSubitems(AppContext ctx, Menu object) throws SQLException, Exception
{
	// There aren't any sub items. So do nothing
	
}

/* (non-Javadoc)
 * @see com.dorviza.webcenter.src.root.BaseObjectDB#loadData
 */
@Override
protected boolean loadData(ResultSet rs, Menu menu) throws SQLException
{
	boolean		  retval = false;
	
	// The base class fills the common fields first; the menu columns are read only when it reports
	// success, so a false result leaves them untouched.
	retval = super.loadData(rs,menu);
	if ( retval )
	{
		try
		{
			menu.setMenuName(JdbcUtility.getString(rs, Columns.MENU_NAME));
			menu.setMenuDescription(JdbcUtility.getString(rs, Columns.MENU_DESCRIPTION));
			// The byte[] setter marks the menu modified on every call, unlike the name and
			// description setters, which do so only when the value changes.
			menu.setMenuXML(JdbcUtility.getBytes(rs, Columns.MENU_XML));
			retval = true;
		}
		catch (SQLException ex)
		{
			_logger.log(Level.SEVERE, "MenuDB:loadData", ex);
			throw ex;
		}
	}

	return retval;
}

/**
 * Unlike loadData, this does not call the base loader and sets the ID, deleted flag and timestamp
 * itself; the menu's XML keeps whatever value it already had.
 */
public boolean loadDataFromView(ResultSet rs, Menu menu) throws SQLException
{
	boolean		  retval = false;
	
	try
	{
		menu.setObjectID(JdbcUtility.getID(rs, ViewColumns.Id));
		menu.setDeleted(JdbcUtility.getBoolean(rs, ViewColumns.Deleted));
		menu.setModTimeStamp(rs.getTimestamp(ViewColumns.Last_Modified));
	
		menu.setMenuName(JdbcUtility.getString(rs, ViewColumns.MENU_NAME));
		menu.setMenuDescription(JdbcUtility.getString(rs, ViewColumns.MENU_DESCRIPTION));

		retval = true;
	}
	catch (SQLException ex)
	{
		_logger.log(Level.SEVERE, "MenuDB:loadDataFromView", ex);
		throw ex;
	}

	return retval;
}

/**
 * Load the information about the menu, identified by the Id, into
 * the menu object.
 * 
 * @param ctx
 *        Application context used for the processing.
 * @param Id
 *        Id of the object to load.
 * @param base
 *        The object to put the information into.
 * @return True if the object was found, false otherwise.
  */
public boolean load(AppContext ctx, String Id, Menu base) throws SQLException
{
	return super.load(ctx, TABLENAME, Id, base);
}

public void setupData(SqlUpdateFormatter formatter, Menu menu)
{
	formatter.addStringField(Columns.MENU_NAME, menu.getMenuName(), false);
	formatter.addStringField(Columns.MENU_DESCRIPTION, menu.getMenuDescription(), false);

	byte[] menuXML = menu.getMenuXML();
	// A null XML is written as a null bytes field and a non-null array, including an empty one, is
	// bound as a prepared byte array. Null must stay distinct from empty because
	// correctDefaultMenus and the update guard treat only null as "not yet imported".
	if (menuXML == null)
	{
		formatter.addBytesField(Columns.MENU_XML, null);
	}
	else
	{
		formatter.addPreparedByteArrayField(Columns.MENU_XML, menuXML);
	}
	formatter.addBooleanField("Deleted", menu.isDeleted());
}

/**
 * Updates the data in the database for the given object.
 * 
 * @param ctx
 *        Application context used for the processing.
 * @param base
 *        The object information that will be saved to the database.
 */
public void update(AppContext ctx, Menu base) throws Exception
{
	// The guard runs before the write, so a refused update leaves the row unchanged.
	preventDefaultOrAdminMenuUpdate(ctx, base);
	
	update(ctx, TABLENAME, base);
}

private void preventDefaultOrAdminMenuUpdate(AppContext ctx, Menu base) throws SQLException
{
	if (base.getObjectID().equalsIgnoreCase(ADMINMENU) || base.getObjectID().equalsIgnoreCase(DEFAULTMENU))
	{
		Menu orgMenu = new Menu();
		// The stored row, not the caller's copy, decides: the first save of XML into a protected
		// menu succeeds, and any later update of it throws.
		load(ctx, base.getObjectID(), orgMenu);
		if (orgMenu.getMenuXML() != null)
		{
			String statementString = "Trying to update a Protected Admin or Default Menu";
			_logger.log(Level.SEVERE, "MenuDB:update {0}", statementString);
			throw new SQLException(statementString);
		}
	}
}

public void correctDefaultMenus(AppContext ctx) throws Exception
{
    // Null when no rows matched, hence the null check below.
    Vector<Menu> menus = loadDefaultMenus(ctx);
    if (menus != null && menus.size() > 0)
    {
        for (int i=0; i<menus.size(); i++)
        {
            Menu menu = menus.elementAt(i);
            // Deleted menus and menus that already have XML (an empty array counts) are skipped.
            if (menu.getMenuXML() == null && !menu.isDeleted())
            {
                importDefaultMenu(ctx, menu);
            }
        }
    }
}

private void importDefaultMenu(AppContext ctx, Menu menu) throws Exception
{
	// The path is relative to the process working directory.
	File menuXMLDirectory = new File("DatabaseSchema", "MenuXML");
	
	File menuFile = null;
	// Each of the four fixed IDs maps to one file in the menu XML directory.
	if (menu.getObjectID().equals(DEFAULTMENU))
	{
		menuFile = new File(menuXMLDirectory, "menu.xml");
	}
	else
	if (menu.getObjectID().equals(ADMINMENU))
	{
		menuFile = new File(menuXMLDirectory, "admin_menu.xml");
	}
	else
	if (menu.getObjectID().equals(APPROVERMENU))
	{
		menuFile = new File(menuXMLDirectory, "approver_menu.xml");
	}
	else
		if (menu.getObjectID().equals(OPERATORMENU))
		{
			menuFile = new File(menuXMLDirectory, "operator_menu.xml");
		}

	else
	{
		// Any other ID selected by the prefix query is logged and skipped without changes.
		_logger.log(Level.SEVERE, "MenuDB:importDefaultMenu", "No menu XML file is found for default menu " + menu.getMenuName());
		return;
	}
	
	// A missing file is skipped silently and the menu keeps its null XML, so a later run will try
	// again.
	if (menuFile.exists())
	{
		BufferedInputStream inputStream = null;
		ByteArrayOutputStream outputStream = null;
		byte[] menuContent = null;
		
		try
		{
			inputStream = new BufferedInputStream(new FileInputStream(menuFile));
			outputStream = new ByteArrayOutputStream();

			int c;

			// Copies the whole file into memory one byte at a time; the buffered stream keeps this
			// from reading the disk per byte.
			while ( (c = inputStream.read()) != -1)
			{
				outputStream.write(c);
			 }
			menuContent = outputStream.toByteArray();
		}
		finally
		{
			if (inputStream != null)
			{
				inputStream.close();
			}
			if (outputStream != null)
			{
				outputStream.close();
			}
		}
		
		menu.setMenuXML(menuContent);
		// Saving through update applies the protection guard, which allows this first import
		// because the stored XML is still null.
		MenuDB menuDB = new MenuDB();
		menuDB.update(ctx,menu);
	}
}

private Vector<Menu> loadDefaultMenus(AppContext ctx) throws SQLException
{
    String statementString = "";
    Vector<Menu> menus = null;
    com.dorviza.webcenter.src.util.Statement s = null;
    ResultSet rs = null;
    
    try
    {
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        formatter.setView(TABLENAME);

        // Filters the ID column by the prefix shared by the fixed menu IDs. No Deleted filter is
        // added, so deleted rows come back and are skipped by the caller.
        formatter.addStringWhereField("00001_", "ID", (short) 2, (short) -1);
        statementString = formatter.getStatement();

        s = ctx.getConnection().createStatement();
        rs = s.executeQuery(statementString);

        try
        {
            Menu menu;

            while (rs.next())
            {
                // The vector is created only when a row exists, so no rows yields null rather than
                // an empty vector.
                if (menus == null)
                    menus = new Vector<Menu>();
                
                menu = new Menu();

                if (loadData(rs, menu))
                    menus.add(menu);
            }
        } 
        catch (Exception ex)
        {
            _logger.log(Level.SEVERE, "MenuDBDB:loadDefaultMenus", ex);
            throw ex;
        }

    } 
    catch (SQLException ex)
    {
        _logger.log(Level.SEVERE, "MenuDBDB:loadDefaultMenus", ex);
        throw ex;
    } 
    catch (Exception ex)
    {
        _logger.log(Level.SEVERE, "MenuDBDB:loadDefaultMenus", ex);
        throw ex;
    } 
    finally
    {
        try
        {
            if (rs != null)
                rs.close();
            if (s != null)
                s.close();
        } 
        catch (SQLException ex)
        {
            _logger.log(Level.SEVERE, "MenuDBDB:loadDefaultMenus", ex);
        }
    }
    return menus;
}

public void insert(AppContext ctx, String id, Menu base) throws Exception
{
	super.insert(ctx, TABLENAME, id, base);
}

/**
 * Unlike update, this refuses the protected IDs whatever their XML, and throws a plain Exception
 * rather than SQLException.
 */
public void markAsDeleted(AppContext ctx, String Id) throws SQLException, Exception
 {
	 // don't allow deletion of Admin or Default menus.
	 if (Id.equalsIgnoreCase(MenuDB.ADMINMENU) ||
		 Id.equalsIgnoreCase(MenuDB.DEFAULTMENU))
	 {
			String statementString = "Trying to delete a Protected Admin or Default Menu";
			_logger.log(Level.SEVERE, "BaseObjectDB:update", statementString);
			throw new Exception(statementString);
	 }

	 markAsDeleted(ctx, Id, TABLENAME, null, false);
 }

/**
 * Same protection as markAsDeleted, so neither path can remove the default or admin menu.
 */
@Override
public void destroy(AppContext ctx, String Id) throws SQLException, Exception
{
	 // don't allow deletion of Admin or Default menus.
	 if (Id.equalsIgnoreCase(MenuDB.ADMINMENU) ||
		 Id.equalsIgnoreCase(MenuDB.DEFAULTMENU))
	 {
			String statementString = "Trying to update a Protected Admin or Default Menu";
			_logger.log(Level.SEVERE, "BaseObjectDB:update", statementString);
			throw new Exception(statementString);
	 }

	 destroy(ctx, Id, TABLENAME);
}

public boolean findMenuByName(AppContext ctx, String name, Menu menuObj)
        throws SQLException
{
    boolean retval = false;
    
    String                statementString = "";
    ResultSet             rs = null;
    com.dorviza.webcenter.src.util.Statement s = null;
    
    try
    {
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();

        formatter.clear();
        formatter.setView(MenuDB.TABLENAME);

        // Matches on the name column; only non-deleted rows are considered and only the first
        // returned row is used.
        formatter.addStringWhereField(name,
                                  MenuDB.Columns.MENU_NAME,
                                  (short) 1,
                                  (short) 4);

        formatter.addBooleanWhereField(false,"Deleted");
        statementString = formatter.getStatement();

        s = ctx.getConnection().createStatement();
        rs = s.executeQuery(statementString);

        // Cleared before reading, so when no row matches, menuObj is left empty and false is
        // returned.
        menuObj.clear();
        if (rs.next())
        {
            if (loadData(rs,menuObj)) 
            {
                // Same post-load call the list loader makes for each menu it reads.
                menuObj.successfulUpdate();
                retval = true;
            }
        }
    }
    catch (SQLException ex)
    {
        LogMgr.getLogger(MenuDB.class).logp(Level.SEVERE, null, "findMenuByName",statementString, ex);
        throw ex;
    }
    catch (RuntimeException ex)
    {
    	LogMgr.getLogger(MenuDB.class).logp(Level.SEVERE, null, "findMenuByName",statementString, ex);
        throw ex;
    }
    finally
    {
        try
        {
            // Close failures are swallowed so they never hide the result or an earlier exception.
            if(rs != null) rs.close();
            if(s != null) s.close();
        }
        catch (SQLException e) {}
    }

    return retval;
}

/**
 * Overrides the base hooks, supplying this table's name and a fresh Menu for each row.
 */
@Override
protected String tableName()
{
	return TABLENAME;
}

@Override
protected Menu makeItem()
{
	return new Menu();
}
}
