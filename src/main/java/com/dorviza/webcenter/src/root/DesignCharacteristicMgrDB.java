/*
 * Reads design characteristics from the design_Characteristics table, where each row holds a code,
 * a description and a full path built from 4-character bands. Each public loader picks an
 * operation code and calls getCharacteristics. That method has buildSelect turn the code into a
 * SELECT through the context's shared SqlSelectFormatter, runs the query and fills a vector
 * through loadData. loadParents needs two queries: loadNode first finds the node by code, then
 * buildParentPathList splits its full path into the path itself and each ancestor prefix, and
 * those are matched as a set.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.filter.Filter;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;
import java.util.logging.Level;

public class DesignCharacteristicMgrDB {
	
	protected JdbcUtility _jdbcUtil = new JdbcUtility();
	
	public static final String TABLENAME = "design_Characteristics";

	/**
	 * Column names read by loadData and used in the WHERE and ORDER BY clauses that buildSelect
	 * writes.
	 */
	public class Columns {
		public static final String CODE = "Code";
		public static final String DESCRIPTION = "Description";
		public static final String PATH = "FullPath";
	}
	
	/**
	 * Operation codes passed to getCharacteristics and switched on in buildSelect; each one picks
	 * the filter and ordering of the query.
	 */
	public static final short LOAD_SINGLE = 0;
	public static final short LOAD_TREE = 3;
	public static final short LOAD_PARENTS = 5;
	public static final short LOAD_KEY = 6;
	
	/**
	 * The level is derived from the path length, so a 12-character path gives 12 / 4 - 1 = 2 and a
	 * 4-character path gives 0. Errors are logged and rethrown, so a true result means every field
	 * was set.
	 */
	protected boolean loadData(ResultSet rs, DesignCharacteristic characteristic) throws Exception {
		boolean retval = false;
		
		try
		{
			characteristic.setCode(JdbcUtility.getString(rs, Columns.CODE));
			characteristic.setDescription(JdbcUtility.getString(rs, Columns.DESCRIPTION));
			String path = JdbcUtility.getString(rs, Columns.PATH);
			characteristic.setFullPath(path);
			
			int pathLength = path.length() / 4 - 1;
			short level = (new Integer(pathLength)).shortValue();
			characteristic.setLevel(level);
			
			retval = true;
		}
		catch (Exception ex)
		{
			LogMgr.getLogger().logp(Level.SEVERE, "DesignCharacteristicMgrDB", "loadData", ex.getMessage());
			throw ex;
		}
		
		return retval;
		
	}
	
	/**
	 * Looks up a characteristic by full path with LOAD_KEY and copies the first match field by
	 * field. designChar is cleared after the query even when nothing matches, so on false it is
	 * left empty.
	 */
	public boolean load(AppContext ctx, String key, DesignCharacteristic designChar) throws SQLException, Exception {
		
		boolean retval = false;
		
		Vector list = new Vector();
		retval = getCharacteristics (ctx, key, list, null, LOAD_KEY);
		
		designChar.clear();
		
		if (retval)
		{
			DesignCharacteristic value = (DesignCharacteristic)list.elementAt(0);
			
			designChar.setCode(value.getCode());
			designChar.setDescription(value.getDescription());
			designChar.setFullPath(value.getFullPath());
			designChar.setLevel(value.getLevel());
			
			designChar.setLoaded(true);
		}
		
		return retval;
	}
	
	/**
	 * Loads every characteristic, narrowed by filterList when it is non-empty and ordered by path
	 * then description; objectList is emptied and refilled.
	 */
	public boolean loadTree(AppContext ctx, Vector<DesignCharacteristic> objectList, Vector filterList) throws SQLException, Exception {
		return getCharacteristics(ctx, "", objectList, filterList, LOAD_TREE);
	}
	
	/**
	 * Returns false without a second query when no node has the given code. Otherwise objectList
	 * gets the node and each characteristic whose path is a 4-character prefix of its path.
	 */
	public boolean loadParents(AppContext ctx, String Id, Vector objectList, Vector filterList) throws SQLException, Exception {
		boolean retval = false;
		DesignCharacteristic object = new DesignCharacteristic();
		
		retval = loadNode(ctx, Id, object);
		
		if (retval)
			return getCharacteristics(ctx, object.getFullPath() , objectList, filterList, LOAD_PARENTS);
		
		return retval;
	}
	
	/**
	 * Same lookup as load but by code with LOAD_SINGLE; the first row is taken over through copy.
	 */
	public boolean loadNode(AppContext ctx, String code, DesignCharacteristic designChar) throws SQLException, Exception {
		
		boolean retval = false;
		
		Vector list = new Vector();
		retval = getCharacteristics (ctx, code, list, null, LOAD_SINGLE);
		
		designChar.clear();
		
		if (retval)			
			designChar.copy((DesignCharacteristic)list.elementAt(0));
		
		return retval;
	}

	/**
	 * Returns true only when at least one row was loaded into objectList. The list is emptied only
	 * after the query has run, so a failure while building or running it leaves the old contents
	 * in place. Rows are appended in result-set order, which is why callers read element 0 as the
	 * match.
	 */
	private boolean getCharacteristics(AppContext ctx, String key, Vector<DesignCharacteristic> objectList, Vector filterList, short operation) throws SQLException, Exception
	{
		boolean retval = false;
		
		String statementString = "";
		
		Statement s = null;
		ResultSet rs = null;
		
		retval = false;
		
		try
		{
        	statementString = buildSelect(ctx, key, filterList, operation);
        	s = ((ctx)).getConnection().createStatement();
            rs = s.executeQuery(statementString);

			DesignCharacteristic object = null;
            objectList.removeAllElements();
			
	        while(rs.next())
			{
        		object = new DesignCharacteristic();
	            
	            retval = loadData(rs, object);
   			    
	            if (retval)
	            {
	            	object.setLoaded(true);
	            	object.setModified(false);
	            	objectList.addElement(object);
	            }
		    }
	                
	        
	        if (objectList.size() > 0)		
	            retval = true;
			else
				retval = false;
		} 
        catch (SQLException ex) {
        	LogMgr.getLogger().logp(Level.SEVERE, "DesignCharacteristicMgrDB","load", statementString, ex);
            throw ex;
        }
        catch (Exception ex) {
        	LogMgr.getLogger().logp(Level.SEVERE, "DesignCharacteristicMgrDB","load", statementString, ex);
            throw ex;
        }
        finally {
            // Errors while closing are swallowed so they cannot replace the result or an exception
            // already being thrown.
            try {
                if (rs != null) rs.close();
                if (s != null) s.close();
            } catch (SQLException g) {
            }
        }
        
				
	   return retval;
		
	}
	
	/**
	 * The formatter belongs to the context and is cleared first, so nothing from an earlier
	 * statement built on it leaks into this one. An operation code that matches no case yields an
	 * empty string.
	 */
	private String buildSelect(AppContext ctx, String value, Vector filterList, short operation) throws SQLException, Exception
	{
        SqlSelectFormatter formatter = ((ctx)).getSqlSelectFormatter();
        formatter.clear();
        
        formatter.setView(TABLENAME);
        
        switch(operation) {
        case LOAD_SINGLE:
        	formatter.addStringWhereField(value, Columns.CODE, (short) 1, (short) 4);
        	return formatter.getStatement();
        case LOAD_TREE:
        	
        	if (filterList != null && filterList.size() > 0)
        	{
        		Filter filter = new Filter();
        		filter.buildWhereClause(formatter, filterList);
            }
        	
        	formatter.addOrderByField(Columns.PATH, (short) 2);
        	formatter.addOrderByField(Columns.DESCRIPTION);
        	return formatter.getStatement();
        	
        case LOAD_PARENTS:
        	Vector parentIDList = new Vector();
    		buildParentPathList(value, parentIDList);
            formatter.addStringSetWhereField(parentIDList, Columns.PATH);
           	// A list of one means the path is a single band, so only the node itself can match and
           	// no ordering is added.
           	if (parentIDList.size() > 1)
        	{
        		formatter.addOrderByField(Columns.PATH, (short) 2);
        		formatter.addOrderByField(Columns.PATH);
        		formatter.addOrderByField(Columns.CODE);
        	}
            return formatter.getStatement();
        case LOAD_KEY:
        	formatter.addStringWhereField(value, Columns.PATH, (short) 1, (short) -1);
        	return formatter.getStatement();
        }
            
        return "";
		
	}
	

	/**
	 * For "000100020003" the list becomes "000100020003", "00010002" and "0001": endIndex steps
	 * from 12 to 8 to 4, and the loop stops at 0. beginIndex stays 0, so every entry is a prefix
	 * and the first is the whole path.
	 */
	private void buildParentPathList(String path, Vector list) {
        
		//Parent IDList will contain the list breaking the path into 4 character bands as that
        //is how the fullpath is represented in the database
		list.removeAllElements();
        
		boolean getOut = false;
		int beginIndex = 0;
		int endIndex = path.length();
		
		while (!getOut)
		{
			//Grab the bit of path from the begining to the end
			String parentKey = path.substring(beginIndex, endIndex);
			
			//Add the parent key to the list
			list.addElement(parentKey);
			
			//Move the endIndex 4 characters to the left
			endIndex = endIndex - 4;
			
			//If we are at the beginIndex then we have built all Parent Keys and need to getOut
			if (endIndex <= beginIndex)
			{
				getOut = true;
			}
		}
		
    }

	
}
