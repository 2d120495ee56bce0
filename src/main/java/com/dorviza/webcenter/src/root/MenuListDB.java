package com.dorviza.webcenter.src.root;

import com.dorviza.util.CollectionUtils;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.filter.Criteria;
import com.dorviza.webcenter.src.filter.Filter;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nullable;

/**
 * Loads lists of non-deleted menus, ordered by menu name.
 */
public class MenuListDB extends com.dorviza.webcenter.src.root.BaseMgr
{
private static final Logger _logger = LogMgr.getLogger(MenuListDB.class);

/**
 * Load the contents of the Menu list into the Menu list. If the
 * table contains no entries, this method will clear out the Menu list.
 * The Admin menu is never added to the list.
 * 
 * @param ctx
 *        Application context used for the processing.
 * @param MenuList
 *        The List of Menu objects that must be filled with the
 *        information in the database.
 * @param filters 
 * 		  The List of sql filters to apply.
 */
public void loadList(AppContext ctx, List<Menu> MenuList, @Nullable List<Criteria> filters) throws java.sql.SQLException, Exception
{    
	SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
	formatter.clear();
	formatter.setView(MenuDB.TABLENAME);

	if ( CollectionUtils.checkForValue(filters) )
	{
		Filter filter = new Filter();

		filter.buildWhereClause(formatter, filters);
	}
	
	// Deleted rows are always excluded, in addition to any filters the caller gives.
	formatter.addBooleanWhereField(false, "Deleted");

	formatter.addOrderByField(MenuDB.Columns.Display_Order);

	try
	{
		getMenuList(ctx, formatter, MenuList);
	}
	catch (Exception ex)
	{
		_logger.log(Level.SEVERE, "MenuListDB:loadList", ex);
		throw ex;
	}
}

/**
 * Load the menus with the given ids into the Menu list. Errors are
 * logged and not rethrown.
 * 
 * @param ctx
 *        Application context used for the processing.
 * @param menuList
 *        The List of Menu objects that must be filled with the
 *        information in the database.
 * @param menuIds
 * 		  The String List of Menu Ids to load
 */
public void loadListWithMenuIds(AppContext ctx, List<Menu> menuList, @Nullable List<String> menuIds) throws Exception
{    
	SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
	formatter.clear();
	formatter.setView(MenuDB.TABLENAME);

	// A null or empty id list means no id restriction, so every non-deleted menu is loaded.
	if ( menuIds != null && !menuIds.isEmpty() )
    {
	    formatter.addStringSetWhereField(menuIds, "ID", 1, (short) 0, (short) -1);
    }
	
	formatter.addBooleanWhereField(false, "Deleted");
	formatter.addOrderByField(MenuDB.Columns.Display_Order);

	try
	{
		getMenuList(ctx, formatter, menuList);
	}
	catch (Exception ex)
	{
		// Errors are logged, not rethrown. The caller's list may then be unchanged, cleared or
		// partly filled, and nothing signals which.
		_logger.log(Level.SEVERE, "MenuListDB:loadListWithMenuIds", ex);
	}
}

private boolean getMenuList(AppContext ctx, SqlSelectFormatter formatter, List<Menu> MenuList) throws SQLException, Exception
{
	String statementString = formatter.getStatement();
	boolean retval = false;
		
	try (Statement s = ctx.getConnection().createStatement())
	{
		try (ResultSet rs = s.executeQuery(statementString))
		{
			Menu Menu;
			MenuDB MenuDB = new MenuDB();

			// The list is cleared only after the query has run, so a failing query leaves the
			// caller's list as it was.
			MenuList.clear();

			while ( rs.next() )
			{
				Menu = new Menu();
				retval = MenuDB.loadData(rs, Menu);

				if ( retval )
				{
					Menu.successfulUpdate();
					// The Admin menu is left out of every list, with the id compared ignoring
					// case.
					if (!Menu.getObjectID().equalsIgnoreCase(MenuDB.ADMINMENU)) MenuList.add(Menu);
				}
			}
			// Returns true whenever the query ran, even if there were no rows or some rows failed
			// to load.
			retval = true;
		}
	}

	return retval;
}

public static void cleanup(AppContext ctx, int age, AtomicBoolean running) throws java.sql.SQLException, Exception
{
	cleanup(ctx, age, running, MenuDB.TABLENAME, new MenuDB());
}

}
