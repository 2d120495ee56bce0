/*
 * Maps company records between the Companies table, a company view and Company objects, and runs
 * the company lookups, inserts, updates, soft deletes, merges and location loading. Reads build
 * SQL with a SqlSelectFormatter taken from the AppContext and cleared before each use. loadData
 * copies table rows into objects; loadDataFromView copies prefixed view columns. Writes fill a
 * SqlUpdateFormatter through setupData, and insert ends with saveSubitems, which inserts or
 * updates the company's modified locations. markAsDeleted runs a fixed sequence: a check for users
 * at the company's locations, clearing project references, soft-deleting location-dependent rows
 * and locations, removing dashboards, and finally flagging the company row.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.dashboard.Dashboard;
import com.dorviza.webcenter.dashboard.DashboardMgrDB;
import com.dorviza.webcenter.exceptions.NameConflictException;
import com.dorviza.webcenter.exceptions.SQLForeignKeyException;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.filter.Criteria;
import com.dorviza.webcenter.src.filter.Filter;
import com.dorviza.webcenter.src.filter.Parameters;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CompanyDB extends BaseObjectDB<Company> implements IDestroy {

	private static final Logger log = LogMgr.getLogger(CompanyDB.class);

    /**
     * Table name for every direct read and write of company rows here, and the name passed to the
     * base-class load, update, destroy, name-check and timestamp helpers.
     */
    public static final String TABLENAME = "Companies";
    public static final String VIEWNAME = "company_list_with_locationsQ";

    /**
     * Column names of the Companies table. loadData reads them and setupData writes them, and NAME
     * is also the column checked for name conflicts on insert and update.
     */
    public class Columns {
        public static final String NAME = "CompanyName";
        public static final String LEGAL_NAME = "LegalName";
        public static final String VALIDATED = "Validated";
        public static final String MENU_ID = "Menu_ID";
    }

    /**
     * Column names under which company fields appear in view result sets. loadDataFromView reads
     * them, optionally behind a prefix, so a company can be read from a row that also carries
     * other objects' columns.
     */
    public class ViewColumns {
        public static final String ID = "C_Id";
        public static final String Deleted = "C_Deleted";
        public static final String LastMod = "C_Last_Modified";
        public static final String Name = "C_CompanyName";
        public static final String LegalName = "C_LegalName";
        public static final String MenuID = "C_Menu_ID";
    }

    @Override
    protected Company makeItem() {
        return new Company();    
    }    
    
    @Override
    protected String tableName() {
        return TABLENAME;
    }    
    
    @Override
    protected void setupResultFields(SqlSelectFormatter formatter) {
    }
    
    /**
     * Adds the six view columns as plain result fields, with no table qualifier and no prefix,
     * matching loadDataFromView with an empty prefix.
     */
    public static void setupViewResultFields(SqlSelectFormatter formatter, boolean setDistinct) {
    	formatter.addResultField(ViewColumns.ID);
    	formatter.addResultField(ViewColumns.Deleted);
    	formatter.addResultField(ViewColumns.LastMod);
        formatter.addResultField(ViewColumns.Name);
        formatter.addResultField(ViewColumns.LegalName);
        formatter.addResultField(ViewColumns.MenuID);
    }

    /**
     * Selects each base column of the view and names it prefix plus the ViewColumns name, which is
     * exactly what loadDataFromView(rs, company, prefix) reads back. For example, view "cl" and
     * prefix "p_" select "cl.ID" under the name "p_C_Id".
     */
    public static void setupViewResultFields(SqlSelectFormatter formatter, String prefix, String view) {
    	// A null or empty view name leaves the selected columns unqualified.
    	String viewprefix = ((view != null)&&(view.length()>0)) ? view + "." : "";            
    	formatter.addResultField(viewprefix + "ID", prefix + ViewColumns.ID);
        formatter.addResultField(viewprefix + "last_modified", prefix + ViewColumns.LastMod);
        formatter.addResultField(viewprefix + "Deleted", prefix + ViewColumns.Deleted);
        formatter.addResultField(viewprefix + Columns.NAME, prefix + ViewColumns.Name);
        formatter.addResultField(viewprefix + Columns.LEGAL_NAME, prefix + ViewColumns.LegalName);
        formatter.addResultField(viewprefix + Columns.MENU_ID, prefix + ViewColumns.MenuID);
    }    
    
    @Override
    protected boolean loadData(ResultSet rs, Company company) throws SQLException {
        boolean retval = false;
        retval = super.loadData(rs, company);
        if(retval) {
            try {
                /// name
                company.setName(JdbcUtility.getString(rs, Columns.NAME));
                
                /// legal name
                company.setLegalName(JdbcUtility.getString(rs, Columns.LEGAL_NAME));

                /// Menu ID
                company.setMenuId(JdbcUtility.getString(rs, Columns.MENU_ID));
                  
                retval = true;
            } catch (SQLException ex) {
            	log.logp(Level.SEVERE, "CompanyDB", "loadData", ex.getMessage());
                throw ex;
            } catch (RuntimeException ex) {
            	log.logp(Level.SEVERE, "CompanyDB", "loadData", ex.getMessage());
                throw ex;
            }
        }
        return retval;
    }      
    
    /**
     * Reads the view columns under their unprefixed ViewColumns names.
     */
    public boolean loadDataFromView(ResultSet rs, Company company) throws SQLException {
    	return loadDataFromView(rs, company, "");
    }

    /**
     * Does not call the base loader. ID, deleted flag and modification time are read here from the
     * prefixed view columns, so the prefix must match the one used in setupViewResultFields.
     * Returns true or throws. RuntimeExceptions are logged and rethrown; SQLExceptions propagate
     * without logging.
     */
    public boolean loadDataFromView(ResultSet rs, Company company, String prefix) throws SQLException {
        boolean retval = false;
        try {
        	company.setObjectID(JdbcUtility.getID(rs, prefix + ViewColumns.ID));	
        	company.setDeleted(JdbcUtility.getBoolean(rs, prefix + ViewColumns.Deleted));
        	company.setModTimeStamp(rs.getTimestamp(prefix + ViewColumns.LastMod));
            company.setName(JdbcUtility.getString(rs, prefix + ViewColumns.Name));
            company.setLegalName(JdbcUtility.getString(rs, prefix + ViewColumns.LegalName));
            company.setMenuId(JdbcUtility.getString(rs, prefix + ViewColumns.MenuID));
            company.successfulUpdate();
            
            retval = true;
        } catch (RuntimeException ex) {
        	log.logp(Level.SEVERE, "CompanyDB", "loadDataFromView", ex.getMessage());
            throw ex;
        }

        return retval;
    }

	
    @SuppressWarnings("resource")
	public boolean loadLocations(AppContext ctx, String companyId, List<Location> locationList) throws SQLException {
        return loadLocations(ctx, companyId, locationList, null, false);
    }
    
    @SuppressWarnings("resource")
	public boolean loadLocations(AppContext ctx, String companyId, List<Location> locationList, List<Criteria> filterList, boolean useOrFilter) throws SQLException {
        boolean retval = false;
        String statementString =  "";
        Statement s = null; 
        ResultSet rs = null;
      
        try {            
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView("Locations");
            formatter.addIdWhereField(companyId, "Company_ID", (short)1);
            formatter.addBooleanWhereField(false, "Deleted");
            
            // A null or empty filterList adds no conditions beyond the company and deleted checks.
            if ((filterList != null)&&(filterList.size()>0)) {
            	Filter filter = null;
            	// useOrFilter only chooses which Filter form is built; both forms write into the
            	// same formatter through buildWhereClause.
            	if (useOrFilter) {
            		// Connector.OR selects the OR form of the filter; the no-argument constructor
            		// gives the default.
            		filter = new Filter(Parameters.Connector.OR);
            	}else {
            		filter = new Filter();
            	}
            	filter.buildWhereClause(formatter, filterList);
            }
            
            // The order-by is added after the filter conditions and before the statement text is
            // built.
            formatter.addOrderByField("LocationName");

            statementString = formatter.getStatement();
            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);
            
            while(rs.next()){
                Location location = new Location();
                LocationDB locDB = new LocationDB();
                // Rows whose load fails are skipped, not added to the list.
                retval = locDB.loadData(rs, location);
                if(retval) {
                    location.setLoaded(true);
                    location.setModified(false);
                    locationList.add(location);
                }                
            }
        } catch(SQLException ex) {
        	log.logp(Level.SEVERE, "CompanyDB", "loadLocations", statementString, ex);
            throw ex;
        } catch(RuntimeException ex) {
        	log.logp(Level.SEVERE, "CompanyDB", "loadLocations", statementString, ex);
            throw ex;
        } finally {
            try {
                if (rs != null) rs.close();
                if (s != null) s.close();
            } catch (SQLException e) { }            
        }
        
        return retval;        
    }
    
    /**
     * Delegates to the base-class load on the Companies table.
     */
    public boolean load(AppContext ctx, String Id, Company base) throws SQLException {
        return super.load(ctx, CompanyDB.TABLENAME, Id, base);
    }

    @SuppressWarnings("resource")
	public boolean findCompanyByLegalName(AppContext ctx, String legalName, Company base) throws SQLException {
        base.clear();
        boolean retval = false;
        String statementString = "";
        ResultSet rs = null;
        Statement s = null;
        try {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView(CompanyDB.TABLENAME);
            formatter.addStringWhereField(legalName, Columns.LEGAL_NAME,
                                          (short)1, (short)4);
            formatter.addBooleanWhereField(false, "Deleted");

            statementString = formatter.getStatement();
            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);
            if(rs.next()) {
                retval = loadData(rs, base);
                if(retval) {
                    base.setLoaded(true);
                    base.setModified(false);
                }
            }
        } catch(SQLException ex) {
        	log.logp(Level.SEVERE, "CompanyDB", "findCompanyByLegalName", statementString, ex);
            throw ex;
        } finally {
            try {
                if (rs != null) rs.close();
                if (s != null) s.close();
            } catch (SQLException e) {}
        }
        return retval;
    }
    
    @SuppressWarnings("resource")
	public boolean findCompaniesByLegalName(AppContext ctx, String legalName, List<Company> list) throws SQLException {
    	if (null == list) {
    		return false;
    	}
    	boolean retval = false;
		list.clear();
        Company obj = null;
		String statementString = "";
        ResultSet rs = null;
        Statement s = null;
        try {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView(CompanyDB.TABLENAME);
            formatter.addStringWhereField(legalName, Columns.LEGAL_NAME,
                                          (short)1, (short)4);
            formatter.addBooleanWhereField(false, "Deleted");

            statementString = formatter.getStatement();
            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);
            
            while(rs.next()){
            	obj = new Company();
                retval = loadData(rs, obj);
                if(retval) {
                    obj.setLoaded(true);
                    obj.setModified(false);
                    list.add(obj);
                }                
            }
        } catch(SQLException ex) {
        	log.log(Level.SEVERE, statementString, ex);
            throw ex;
        } finally {
            try {
                if (rs != null) rs.close();
                if (s != null) s.close();
            } catch (SQLException e) {}
        }
        return retval;
    }

    @SuppressWarnings("resource")
	public boolean findCompanyByName(AppContext ctx, String name, Company base) throws SQLException {
         base.clear();
        boolean retval = false;
        String statementString = "";
        ResultSet rs = null;
        Statement s = null;
        try {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView(CompanyDB.TABLENAME);
            formatter.addStringWhereField(name, Columns.NAME,
                                          (short)1, (short)4);
            formatter.addBooleanWhereField(false, "Deleted");

            statementString = formatter.getStatement();
            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);
            if(rs.next()) {
                retval = loadData(rs, base);
                if(retval) {
                    base.setLoaded(true);
                    base.setModified(false);
                }
            }
        } catch(SQLException ex) {
        	log.log(Level.SEVERE, "CompanyDB::findCompanyByName", ex);
            throw ex;
        } catch(RuntimeException ex) {
        	log.log(Level.SEVERE, "CompanyDB::findCompanyByName", ex);
            throw ex;
        } finally {
            try {
                if (rs != null) rs.close();
                if (s != null) s.close();
            } catch (SQLException e) {}
        }
        return retval;
    }

    @Override
    protected void setupData(SqlUpdateFormatter formatter, Company company) {
        try {
            formatter.addStringField(Columns.NAME, company.getName(), false);
            formatter.addStringField(Columns.LEGAL_NAME, company.getLegalName(), false);
            formatter.addIdField(Columns.MENU_ID, company.getMenuId());
            
            formatter.addBooleanField("Deleted", company.isDeleted());
        } catch(Exception ex) {
        	log.logp(Level.SEVERE, "CompanyDB", "findCompanyByName", ex.getMessage());
        }
    }
    
    @Override
    public void update(AppContext ctx, Company base) throws SQLException, Exception {
        if (super.checkNameOnUpdate(ctx, CompanyDB.TABLENAME, CompanyDB.Columns.NAME,  base.getName(), base.getObjectID())) {
            throw new NameConflictException("Name is in use.");
        }
        
        super.update(ctx, CompanyDB.TABLENAME, base);        
    }

    @SuppressWarnings("resource")
	@Override
	protected void saveSubitems(AppContext ctx, Company company) throws SQLException, Exception {
        String id = "";
        LocationDB locDB = null;
        
        for(int i = 0; i < company.getLocationList().size(); i++) {
        	Location loc = company.getLocationList().elementAt(i);
            if(null!= loc && loc.isModified()) {
                // The LocationDB is created once, and only when at least one location needs
                // writing.
                if (null == locDB) locDB = new LocationDB();
                
                if (!loc.isLoaded() && loc.getObjectID().length()<=0) {
                	id = ctx.getIdGenerator().getNextLocationID(ctx.getSiteID());
                    
                    if(loc.getCompanyId().length() == 0) {
                    	// Fills in the owning company for a new location that has none; a location
                    	// that already names a company keeps it.
                    	loc.setCompanyId(company.getObjectID());
                    }

                    locDB.insert(ctx, id, loc);
                    loc.successfulUpdate();
                } else {
                    locDB.update(ctx, loc);
                }
            }
        }
    }

    @SuppressWarnings("resource")
	@Override
    public void insert(AppContext ctx, String Id, Company base) throws SQLException, Exception, NameConflictException {
        String statementString = "";
        Statement s = null;
        
        if (super.existByName(ctx, CompanyDB.TABLENAME, CompanyDB.Columns.NAME, base.getName())) {
            throw new com.dorviza.webcenter.exceptions.NameConflictException("Name is in use.");
        }
        
        try {
            if(base.isLocalModified()){
                SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();
                formatter.clear();
                formatter.setView(CompanyDB.TABLENAME);
                formatter.addIdField("ID", Id);
                setupData(formatter, base);
                statementString = formatter.getInsertStatement();
                
                s = ctx.getConnection().createStatement();
                s.executeUpdate(statementString);
                base.setObjectID(Id);
                
                // A company written with an empty location list gets one location named "default"
                // with the new company ID. It is handed to saveSubitems in the same call.
                if(0 == base.getLocationList().size()){
                    Location loc = new Location();
                    loc.setName("default");
                    loc.setCompanyId(base.getObjectID());
                    base.getLocationList().addElement(loc);
                }
            }

            saveSubitems(ctx, base);
        } catch(SQLException ex) {
        	log.logp(Level.SEVERE, "CompanyDB", "insert", statementString, ex);
            throw ex;
        } catch(Exception ex) {
        	log.logp(Level.SEVERE, "CompanyDB", "insert", statementString, ex);
            throw ex;
        } finally {
            try {
                if (s != null) s.close();
            } catch (SQLException e) {}
        }
    }

    /**
     * Soft-deletes a company and its dependents. When isInUse reports users at its locations,
     * SQLForeignKeyException is thrown before anything is changed.
     */
    public void markAsDeleted(AppContext ctx, String Id) throws SQLException, Exception {
        if (isInUse(ctx, Id)) {
            throw new com.dorviza.webcenter.exceptions.SQLForeignKeyException("Company is in use by other objects");
        }

        // Reset all projects to Null where this company is used with as customer or location
        resetProjectLocationForCustomer(ctx,Id);
        // Passing null as the new company clears Customer_Id on projects that name this company.
        reassignProjectCustomer(ctx,Id,null);

        Map<String, String> foriegnKeyTable = new HashMap<String, String>();
        List<Location> locList = new ArrayList<Location>();
        // Locations are read here, and project locations were reset above, before the Locations
        // rows are flagged deleted. Both the loader and the project subquery select only
        // non-deleted locations, so flagging the locations first would leave them nothing to find.
        loadLocations(ctx, Id, locList);
        for(int i = 0; i < locList.size(); i++) {
            String locId = locList.get(i).getObjectID();
            foriegnKeyTable.clear();
            foriegnKeyTable.put("Location_ID", locId);
            // Flags the managers_company_visibility rows of each location, one call per location,
            // reusing the same key map.
            markAsDeletedByForeignKey(ctx, foriegnKeyTable, "managers_company_visibility", null, false);
        }

        foriegnKeyTable.clear();
        foriegnKeyTable.put("Company_ID", Id);
        // Locations are flagged only after the rows that refer to them.
        super.markAsDeletedByForeignKey(ctx, foriegnKeyTable, "Locations", null, false);

        // delete saved search visibility entries
        foriegnKeyTable.clear();
        foriegnKeyTable.put("Company_ID", Id);
        super.markAsDeletedByForeignKey(ctx, foriegnKeyTable, "Saved_Search_Visibility", null, false);

        // delete the company's dashboard entries
        DashboardMgrDB dbdb = new DashboardMgrDB();
        dbdb.delete(ctx, Dashboard.Type.COMPANY, Id);

        // The company row itself is flagged last, after all its dependents.
        markAsDeleted(ctx, Id, CompanyDB.TABLENAME, CompanyDB.Columns.NAME, false);
    }

    
    @SuppressWarnings("resource")
	private boolean isInUse(AppContext ctx, final String Id) throws SQLException {
        boolean retval = false;
        String statementString = "";         
        Statement s = null;
        ResultSet rs = null;

        try {    
            // Fills the sub-select's formatter with the ID query on Locations; Id is captured by
            // the lambda, hence final.
            Consumer<SqlSelectFormatter> subFormatterConsumer = formatterSelect -> {            	
            	formatterSelect.setView("Locations");
            	formatterSelect.addResultField("ID");
                formatterSelect.addIdWhereField(Id, "Company_ID", (short)1);                        
                formatterSelect.addBooleanWhereField(false, "Deleted"); 
            };            
            
        	SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.addResultField("ID", (short)9);
       
            formatter.setView("Users");
            formatter.addStringInWhereField(subFormatterConsumer, "Location_Id", (short)9, (short)-1);            
            formatter.addBooleanWhereField(false, "Deleted");
            
            statementString = formatter.getStatement();
            
            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);

            if(rs.next()) {
                int count = JdbcUtility.getInt(rs, 1);
                retval = count > 0;
            }
        } catch(SQLException ex) {
        	log.logp(Level.SEVERE, "CompanyDB", "isInUse", statementString, ex);
            throw ex;
        } catch(RuntimeException ex) {
        	log.logp(Level.SEVERE, "CompanyDB", "isInUse", statementString, ex);
            throw ex;
        } finally {
            try {
                if (rs != null) rs.close();
                if (s != null) s.close();
            } catch (SQLException e) {}
        }
        
        return retval;
    }
    
    public void reassignProjectCustomer(AppContext ctx, String oldCompanyId, String newCompanyId) throws SQLException {
    	updateByForeignKey(ctx, "Projects", "Customer_Id", oldCompanyId, newCompanyId, true);
	}
    
    @SuppressWarnings("resource")
	private void resetProjectLocationForCustomer(AppContext ctx, final String oldCompanyId) throws SQLException {
        String statementString = "";         
        Statement s = null;

        try {    
        	Consumer<SqlSelectFormatter> subFormatterConsumer = formatterSelect -> {            	
            	formatterSelect.setView("Locations");
            	formatterSelect.addResultField("ID");
                formatterSelect.addIdWhereField(oldCompanyId, "Company_ID", (short)1);                        
                formatterSelect.addBooleanWhereField(false, "Deleted"); 
            }; 
        	
            SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();
            formatter.clear();
            formatter.setView("Projects");
            formatter.addTimestampField("last_modified");
            formatter.addIdField("Location_Id", null);            
            formatter.addStringInWhereField(subFormatterConsumer, "Location_Id", (short)9, (short)-1);            
            formatter.addBooleanWhereField(false, "Deleted"); 
            statementString = formatter.getUpdateStatement();  
            s = ctx.getConnection().createStatement();    
                
            s.executeUpdate(statementString);            
        } catch(SQLException ex) {
        	log.logp(Level.SEVERE, "CompanyDB", "resetProjectLocationForCustomer", statementString, ex);
            throw ex;
        } catch(RuntimeException ex) {
        	log.logp(Level.SEVERE, "CompanyDB", "resetProjectLocationForCustomer", statementString, ex);
            throw ex;
        } finally {
            try {                
                if (s != null) s.close();
            } catch (SQLException e) {}
        }
	}
    
    @Override
    public void destroy(AppContext ctx, String companyId) throws SQLException {
        destroy(ctx, companyId, CompanyDB.TABLENAME);
    }
    
    /**
     * A null company is ignored; otherwise it is destroyed by its object ID.
     */
    public void destroy(AppContext ctx, Company company) throws SQLException {
        if (null != company) {
            destroy(ctx, company.getObjectID());
        }
    }
   
    protected void updateRecordTimestamp(AppContext ctx, String Id, Timestamp ts) throws SQLException {
        updateRecordTimestamp(ctx, CompanyDB.TABLENAME, Id, ts);
    }

	// merge source company into target company
	public void mergeCompanies(AppContext ctx, String sourceID, String targetID) throws Exception{
		// The stored procedure takes the source ID first and the target second. Its statement is
		// closed by try-with-resources even when execution fails.
		try(CallableStatement cs = ctx.getConnection().prepareCall("{call MERGE_COMPANIES(?,?)}")){
			cs.setString(1, sourceID);
			cs.setString(2, targetID);
			cs.execute();
		}
		catch(SQLException e){
			log.log(Level.SEVERE, "CompanyDB:mergeCompanies", e);
			throw e;
		}

		try{
			// The source is then soft-deleted through markAsDeleted, which still runs its in-use
			// check and can throw after the procedure has already run.
			markAsDeleted(ctx,sourceID);
		}
		catch(Exception e){
			log.log(Level.SEVERE, "CompanyDB:mergeCompanies", e);
			throw e;
		}
	}

	// load all companies that are not deleted
	public List<Company> loadAllCompanies(AppContext ctx) throws SQLException{
		// The query is built before the statement is opened; addNotDeletedWhereField limits it to
		// companies not flagged deleted.
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView(CompanyDB.TABLENAME);
		formatter.addNotDeletedWhereField();

		try(Statement s = ctx.getConnection().createStatement();
			ResultSet rs = s.executeQuery(formatter.getStatement())){
			List<Company> companies = new ArrayList<>();
			while(rs.next()){
				Company company = new Company();
				// The result of loadData is not checked, so every row read adds a company to the
				// list.
				loadData(rs, company);
				company.successfulUpdate();
				companies.add(company);
			}
			return companies;
		}
		catch(SQLException e){
			log.log(Level.SEVERE, "CompanyDB::loadAllCompanies", e);
			throw e;
		}
	}
}
