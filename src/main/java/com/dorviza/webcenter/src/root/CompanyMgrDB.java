/*
 * Reads companies, their locations, menus and associated users from database views, and rewrites
 * company menu IDs. Each query method takes the context's shared SQL select formatter, clears it,
 * sets a view, adds result, where and order-by fields, then runs the generated SQL on a statement
 * from the context's connection. Rows are mapped into Company, Location, Menu and User objects by
 * the per-table DB loaders. Joined rows are grouped per company or location either by row order or
 * by maps keyed on ID. Failures are logged with the SQL text and rethrown, and result sets and
 * statements are closed afterwards.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.util.CollectionUtils;
import com.dorviza.webcenter.src.filter.Criteria;
import com.dorviza.webcenter.src.filter.Filter;
import com.dorviza.webcenter.src.filter.Parameters;
import com.dorviza.webcenter.src.root.view.LocationView;
import com.dorviza.webcenter.src.root.view.UserView;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

/*****************************************************************************
 * Class:   CompanyMgrDB
 * Use:     Class designed to work together with the Company class to provide
 *          management services towards the Company database table.
 ******************************************************************************/
public class CompanyMgrDB extends BaseMgr
{
    private Logger _logger = Logger.getLogger(CompanyMgrDB.class.getName());
    public CompanyMgrDB () {}     // end constructor

    /**
     * Sorts by legal name and then company ID, with no extra criteria and no modified-since limit.
     */
    public void getCompanyListWithLocationsByLegalName(AppContext ctx, List<Company> companyList)
            throws SQLException, Exception {
        getCompanyListWithLocations(ctx, companyList, false, null, 0);
    }

    /**
     * Sorts by company name, with no extra criteria and no modified-since limit.
     */
    public void getCompanyListWithLocations(AppContext ctx, List<Company> companyList)
            throws SQLException, Exception {
        getCompanyListWithLocations(ctx, companyList, true, null, 0);
    }

    /**
     * Sorts by company name and applies the given criteria; a null list adds none.
     */
    public void getCompanyListWithLocations(
            AppContext ctx,
            List<Company> companyList,
            List<Criteria> filterList
    ) throws SQLException, Exception {
        getCompanyListWithLocations(ctx, companyList, true, filterList, 0);
    }

    /**
     * Selects from the Companies table, keeping only rows not marked deleted, and reads the first
     * column of the first row as an int; when the query returns no row the result stays 0.
     */
    public int getTotalCompanies(AppContext ctx) throws SQLException, Exception {
        int totalCompanies = 0;
        String statementString = "";
        Statement s = null; ResultSet rs = null;

        try {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView("Companies");
            formatter.addResultField("ID", (short) 9);

            formatter.addBooleanWhereField(false, "Deleted");

            statementString = formatter.getStatement();

            // The statement is closed in the finally block; a SQLException thrown while closing is
            // swallowed so it cannot hide the result or the original exception.
            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);

            if(rs.next()) {
                totalCompanies = JdbcUtility.getInt(rs, 1);
            }
        }

        catch(SQLException ex) { _logger.logp(Level.SEVERE, "CompanyMgrDB", "getTotalCompanies", statementString, ex); throw ex; }
        catch(Exception ex) { _logger.logp(Level.SEVERE, "CompanyMgrDB", "getTotalCompanies", statementString, ex); throw ex; }
        finally
        {
            try {
                if(rs != null) rs.close();
                if(s != null) s.close();
            } catch(SQLException e) {}
        }
        return totalCompanies;
    }

    /**
     * Replaces the contents of companyList with non-deleted companies from the joined
     * company/location view, each carrying its location rows and a menu. modifiedSinceLong is
     * passed to Timestamp, so it is milliseconds since the epoch; zero or a negative value means
     * no time limit.
     */
    public void getCompanyListWithLocations(
            AppContext ctx,
            List<Company> companyList,
            boolean isOrderByName,
            List<Criteria> filterList,
            long modifiedSinceLong
    ) throws SQLException, Exception {
        String statementString = "";
        Statement s = null; ResultSet rs = null;
        boolean retval = false;

        try {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView("company_list_with_locationsQ");
            // Adds the shared column list from setupResultFields, so the view rows hold company,
            // menu and location columns side by side.
            setupResultFields(formatter);

            // Rows whose location is marked deleted are dropped, so a company is listed only
            // through rows with a non-deleted location.
            formatter.addBooleanWhereField(false, "C_Deleted");
            formatter.addBooleanWhereField(false, "L_Deleted");

            if (filterList != null) {
                Filter filter = new Filter();
                // Criteria are appended to the same formatter, so they are combined with the
                // deleted-flag conditions above.
                filter.buildWhereClause(formatter, filterList);
            }

            if (modifiedSinceLong > 0){
                // Check for last modified timestamp
                formatter.addTimestampWhereField(new Timestamp(modifiedSinceLong), "C_Last_Modified", (short) 3);
            }

            // adding order by
            if (isOrderByName) {
                formatter.addOrderByField("C_CompanyName", (short) 4);
            } else {
                // C_Id is added after the legal name so two companies sharing a legal name still
                // keep their rows in separate runs, which the grouping below depends on.
                formatter.addOrderByField("C_LegalName", (short) 4);
                formatter.addOrderByField("C_Id");
            }
            // Location name is the last sort key, so each company's location list is filled in
            // name order.
            formatter.addOrderByField("L_LocationName", (short) 4);
            statementString = formatter.getStatement();

            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);

            CompanyDB companyDB = new CompanyDB();
            Company company = null;
            LocationDB locationDB = new LocationDB();
            MenuDB menuDB = new MenuDB();

            String prevId = "";
            // The caller's list is cleared before reading; if an exception is thrown during the
            // loop, the list holds the companies loaded up to that point.
            companyList.clear();
            while (rs.next()) {

                // Handle company data
                String nextId = JdbcUtility.getID(rs, "C_Id");
                // Rows arrive sorted by company name (or by legal name and company ID), then
                // location name, so all rows of one company are adjacent. A new Company is started only when the ID changes,
                // ignoring case. If the ORDER BY is changed so that a company's rows are no longer
                // contiguous, that company is created more than once in the list.
                if ( 0 != nextId.compareToIgnoreCase( prevId ) ) {
                    company = new Company();
                    // When loading fails, prevId is not advanced, so the next row with the same ID
                    // tries again to create the company; meanwhile retval is false and this row's
                    // location and menu are skipped.
                    retval = companyDB.loadDataFromView(rs, company);

                    if (retval) {
                        company.successfulUpdate();
                        companyList.add(company);
                        prevId = nextId;
                    }
                }

                // Handle location data
                Location location = new Location();
                // Each row carries one location, so a company with three non-deleted locations
                // spans three rows and ends up with three Location entries.
                locationDB.loadDataFromView(rs, location);

                if (retval) {
                    location.successfulUpdate();
                    company.getLocationList().addElement(location);
                }

                // Handle Menu data
                Menu menu = new Menu();
                menuDB.loadDataFromView(rs, menu);
                if (retval) {
                    menu.successfulUpdate();
                    // setMenu runs once per row, so the company keeps the menu read from its last
                    // row.
                    company.setMenu(menu);
                }
            } // while ( rs.next() )
        }
        catch(SQLException ex) { _logger.logp(Level.SEVERE, "CompanyMgrDB", "getCompanyListWithLocations", statementString, ex); throw ex; }
        catch(Exception ex) { _logger.logp(Level.SEVERE, "CompanyMgrDB", "getCompanyListWithLocations", statementString, ex); throw ex; }
        finally
        {
            try {
                if(rs != null) rs.close();
                if(s != null) s.close();
            } catch(SQLException e) {}
        }
    }

    /**
     * Sorts the merged results by company name, then location name.
     */
    public void findCompanyByName(
            AppContext ctx,
            List<Company> companyList,
            List<Criteria> filterList
    ) throws SQLException, Exception {
        findCompanyByName(ctx, companyList, filterList, true);
    }

    /**
     * Sorts the merged results by legal name, then company name and location name.
     */
    public void findCompanyByLegalName(
            AppContext ctx,
            List<Company> companyList,
            List<Criteria> filterList
    ) throws SQLException, Exception {
        findCompanyByName(ctx, companyList, filterList, false);
    }

    /**
     * Builds two selects over the same view, one restricted by filterList's first criterion and
     * one by its second, and joins them with UNION. Then it groups rows per company the same way
     * as getCompanyListWithLocations.
     */
    public void findCompanyByName(
            AppContext ctx,
            List<Company> companyList,
            List<Criteria> filterList,
            boolean isOrderByName
    ) throws SQLException, Exception {
        String statementString = "";
        Statement s = null; ResultSet rs = null;
        boolean retval = false;

        Filter filter = new Filter();
        List<Criteria> nameFilter = new ArrayList<Criteria>();
        // filterList must hold at least two criteria; with fewer, get throws
        // IndexOutOfBoundsException before the try block, so nothing is logged.
        nameFilter.add(filterList.get(0));
        List<Criteria> legalNameFilter = new ArrayList<Criteria>();
        legalNameFilter.add(filterList.get(1));

        try {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView("company_list_with_locationsQ");
            setupResultFields(formatter);

            filter.buildWhereClause(formatter, nameFilter);
            formatter.addBooleanWhereField(false, "C_Deleted");
            formatter.addBooleanWhereField(false, "L_Deleted");
            // The first select is captured as text here because the same formatter is cleared and
            // reused for the second select.
            statementString = formatter.getStatement();

            formatter.clear();
            formatter.setView("company_list_with_locationsQ");
            setupResultFields(formatter);

            filter.buildWhereClause(formatter, legalNameFilter);
            formatter.addBooleanWhereField(false, "C_Deleted");
            formatter.addBooleanWhereField(false, "L_Deleted");

            // adding order by
            if (isOrderByName) {
                // Positions refer to result columns in setupResultFields order: 1 is
                // C_CompanyName, 2 is L_LocationName, 3 is C_LegalName. Moving those fields
                // changes this sort.
                formatter.addOrderByField("1, 2");
            } else {
                formatter.addOrderByField("3, 1, 2");
            }
            // The ORDER BY sits after the second select, so it sorts the combined result; UNION
            // also drops rows identical in both selects, so a row matching both criteria appears
            // once.
            statementString += " UNION " + formatter.getStatement();

            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);

            CompanyDB companyDB = new CompanyDB();
            MenuDB menuDB = new MenuDB();
            Company company = null;
            LocationDB locationDB = new LocationDB();

            String prevId = "";
            companyList.clear();
            while (rs.next()) {

                // Handle company data
                String nextId = JdbcUtility.getID(rs, "C_Id");
                // Rows are grouped by comparing each C_Id with the last one that loaded, ignoring
                // case, as in getCompanyListWithLocations.
                if ( 0 != nextId.compareToIgnoreCase( prevId ) ) {
                    company = new Company();
                    retval = companyDB.loadDataFromView(rs, company);
                    if (retval) {
                        company.successfulUpdate();
                        companyList.add(company);
                        prevId = nextId;
                    }
                }

                // Handle location data
                Location location = new Location();
                locationDB.loadDataFromView(rs, location);

                if (retval) {
                    location.successfulUpdate();
                    company.getLocationList().addElement(location);
                }

                // Handle Menu data
                Menu menu = new Menu();
                menuDB.loadDataFromView(rs, menu);
                if (retval) {
                    menu.successfulUpdate();
                    company.setMenu(menu);
                }

            } // while ( rs.next() )
        }
        catch(SQLException ex) { _logger.logp(Level.SEVERE, "CompanyMgrDB", "findCompanyByName", statementString, ex); throw ex; }
        catch(Exception ex) { _logger.logp(Level.SEVERE, "CompanyMgrDB", "findCompanyByName", statementString, ex); throw ex; }
        finally
        {
            try {
                if(rs != null) rs.close();
                if(s != null) s.close();
            } catch(SQLException e) {}
        }
    }

    /**
     * Returns a new list of non-deleted companies from the Companies table whose Menu_ID matches;
     * no result fields are added, so the columns are whatever the formatter selects by default.
     */
    public List<Company> loadCompanyListByMenuID(AppContext ctx, String menuID) throws SQLException {

        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        formatter.setView("Companies");
        formatter.addIdWhereField(menuID, "Menu_ID");
        formatter.addBooleanWhereField(false, "Deleted");
        String sql = formatter.getStatement();

        try (Statement s = ctx.getConnection().createStatement();
             ResultSet rs = s.executeQuery(sql)) {

            List<Company> companyList = new ArrayList<>();
            CompanyDB companyDB = new CompanyDB();

            while (rs.next()) {
                Company company = new Company();
                // Uses the table loader rather than the view loader, and adds the company whatever
                // loadData returns; successfulUpdate is not called here.
                companyDB.loadData(rs, company);
                companyList.add(company);
            }

            return companyList;
        }
        catch(SQLException e) {
            _logger.log(Level.SEVERE, "CompanyMgrDB::loadCompanyListByMenuID", e);
            throw e;
        }
    }

    /**
     * Clears companyList and fills it with the object IDs, not Company objects, of non-deleted
     * companies using the given menu, ordered by company name. It returns true whenever it returns
     * normally, because every failure is rethrown.
     */
    public boolean findCompanyByMenuID(AppContext ctx, List<String> companyList, String menuID)
            throws SQLException, Exception
    {
        String statementString = "";
        Statement s = null;
        ResultSet rs = null;
        boolean retval = false;

        try {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            CompanyDB companyDB = new CompanyDB();
            formatter.setView("Companies");
            companyDB.setupResultFields(formatter);

            formatter.addStringWhereField(menuID, "Menu_ID",
                    (short) 1, (short) -1);
            formatter.addBooleanWhereField(false, "Deleted");

            formatter.addOrderByField("CompanyName");
            statementString = formatter.getStatement();

            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);

            Company company = new Company();
            companyList.clear();

            while (rs.next() ) {
                company = new Company();
                // Only rows that loadData reports as loaded contribute an ID.
                if (true == companyDB.loadData(rs, company) ) {
                    companyList.add(company.getObjectID());
                }
            } // while ( rs.next() )
            retval = true;
        }
        catch(SQLException ex) { _logger.logp(Level.SEVERE, "CompanyMgrDB", "findCompanyByMenuID", statementString, ex); throw ex; }
        catch(Exception ex) { _logger.logp(Level.SEVERE, "CompanyMgrDB", "findCompanyByMenuID", statementString, ex); throw ex; }
        finally
        {
            try {
                if(rs != null) rs.close();
                if(s != null) s.close();
            } catch(SQLException e) {}
        }
        return retval;
    }

    /**
     * Sets the column list of the joined company/location view shared by the view-based queries;
     * findCompanyByName sorts by the first three columns by position, so their order matters.
     */
    protected void setupResultFields(SqlSelectFormatter formatter)
    {
        formatter.addResultField("C_CompanyName", (short) 4);
        formatter.addResultField("L_LocationName");
        formatter.addResultField("C_LegalName");
        formatter.addResultField("C_Id");
        formatter.addResultField("C_Deleted");
        formatter.addResultField("C_Last_Modified");
        formatter.addResultField("C_CompanyName");
        formatter.addResultField("C_Menu_ID");
        formatter.addResultField("M_Id");
        formatter.addResultField("M_Deleted");
        formatter.addResultField("M_Last_Modified");
        formatter.addResultField("M_Menu_Name");
        formatter.addResultField("M_Menu_Description");
        formatter.addResultField("L_LocationShortName");
        formatter.addResultField("L_Id");
        formatter.addResultField("L_Deleted");
        formatter.addResultField("L_Last_Modified");
        formatter.addResultField("L_Addr1");
        formatter.addResultField("L_Addr2");
        formatter.addResultField("L_City");
        formatter.addResultField("L_Country");
        formatter.addResultField("L_Fax");
        formatter.addResultField("L_Phone");
        formatter.addResultField("L_Zip");
        formatter.addResultField("L_LocationState");
        formatter.addResultField("L_Company_ID");
    }//end setupResultFields

    /**
     * Returns one LocationView per distinct L_Id, in the order first seen, each holding every
     * matching user row as a member. All rows share one Company loaded from the first row, since
     * companyId restricts the query to one company. No rows gives an empty list.
     */
    public List<LocationView> getAssociatedLocationsWithUsers(AppContext ctx, String companyId,
                                                              List<Criteria> filterList,
                                                              boolean activeUsersOnly,
                                                              boolean shouldOrder) throws SQLException {
        Company company = null;
        CompanyDB companyDB = new CompanyDB();
        LocationDB locationDB = new LocationDB();
        UserDB userDB = new UserDB();

        List<LocationView> locationViews = new ArrayList<>();

        Map<String, Integer> locationIndexMap = new HashMap<>();

        // Passes useOrFilter as true, so the given criteria are combined with OR.
        String statement = getAssociatedStatement(ctx, companyId, filterList, false, true, activeUsersOnly, shouldOrder);
        try (Statement s = ctx.getConnection().createStatement();
             ResultSet rs = s.executeQuery(statement)) {
            while (rs.next()) {
                if (company == null) {
                    company = new Company();
                    companyDB.loadDataFromView(rs, company);
                }
                String locationId = JdbcUtility.getString(rs, "L_Id");
                // The map stores each location's index in locationViews, so later rows for the
                // same location find their view without scanning the list, and the list keeps
                // first-seen order.
                Integer locIndex = locationIndexMap.get(locationId);
                LocationView locView = null;
                if (locIndex == null) {
                    locView = new LocationView();
                    Location location = new Location();
                    locationDB.loadDataFromView(rs, location);
                    locView.setLocation(location);

                    locView.setCompany(company);
                    // The index is recorded before the add, so it equals the position the view is
                    // about to take.
                    locationIndexMap.put(locationId, locationViews.size());
                    locationViews.add(locView);
                } else {
                    locView = locationViews.get(locIndex);
                }
                User user = new User();
                userDB.loadDataFromView(rs, user);
                // Each row adds one user to its location's view, so a location with four matching
                // users gets four members.
                locView.addMember(user);
            }
            return locationViews;

        } catch (SQLException e) {
            _logger.log(Level.SEVERE, "CompanyMgrDB:getAssociatedLocationsWithUsers", e);
            throw e;
        }
    }

    /**
     * Builds the select over the company/user view for one company ID, keeping only non-deleted
     * companies and locations and users flagged as registered. When onlyUserInfo is true the
     * result is limited to UserDB's view fields; otherwise no result fields are added here. When
     * orderByAllFields is true rows sort by company, location, last and first name; user name is
     * always the last sort key.
     */
    private String getAssociatedStatement(AppContext ctx, String companyId, List<Criteria> filterList,
                                                boolean onlyUserInfo, boolean useOrFilter,
                                                boolean activeUsersOnly, boolean orderByAllFields) {
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();

        formatter.setView("company_userQ");

        if (onlyUserInfo) {
            UserDB.setupViewResultFields(formatter, true);
        }

        formatter.addIdWhereField(companyId, "C_Id",
                (short) 1);
        formatter.addBooleanWhereField(false, "C_Deleted");
        formatter.addBooleanWhereField(false, "L_Deleted");

        if (orderByAllFields) {
            formatter.addOrderByField("C_CompanyName");
            formatter.addOrderByField("L_LocationName");
            formatter.addOrderByField("U_LastName");
            formatter.addOrderByField("U_FirstName");
        }
        // Added after the optional keys, so it breaks ties among them or, when they are absent, is
        // the only ordering.
        formatter.addOrderByField("U_UserName");

        // A null or empty filter list adds no criteria. useOrFilter decides whether the criteria
        // are combined with OR (Filter(Parameters.Connector.OR)) or with the default Filter.
        if (filterList != null && filterList.size() > 0) {
            Filter filter = null;
            if (useOrFilter) {
                // combine the criteria with OR
                filter = new Filter(Parameters.Connector.OR);
            } else {
                filter = new Filter();
            }

            filter.buildWhereClause(formatter, filterList);
        }

        if (activeUsersOnly) {
            // The expression is 1 when U_Active_Until is null or later than now, and requiring it
            // true keeps those users; a user whose date has already passed gets 0 and is dropped.
            formatter.addBooleanWhereField(true ,
                    "CASE WHEN U_Active_Until IS NULL OR U_Active_Until>CURRENT_TIMESTAMP THEN 1 ELSE 0 END");
        }

        formatter.addBooleanWhereField(true, "U_Registered_User");

        return formatter.getStatement();
    }

    /**
     * Returns one UserView per row, ordered only by user name. Location and Company objects are
     * cached by ID, so users at the same location share one Location instance. Each row still gets
     * its own new LocationView wrapping those shared objects.
     */
    public List<UserView> getAssociatedUsersListWithCompanyData(AppContext ctx, String companyId, List<Criteria> filterList,
                                               boolean useOrFilter, boolean activeUsersOnly) throws SQLException {
        String statement = getAssociatedStatement(ctx, companyId, filterList, false, useOrFilter, activeUsersOnly, false);
        try (Statement s = ctx.getConnection().createStatement();
             ResultSet rs = s.executeQuery(statement)) {
            List<UserView> userViewList = new ArrayList<>();
            Map<String, Location> locationMap = new HashMap<>();
            Map<String, Company> companyMap = new HashMap<>();

            LocationDB locationDB = new LocationDB();
            CompanyDB companyDB = new CompanyDB();
            UserDB userDB = new UserDB();

            while (rs.next()) {
                String locationID = JdbcUtility.getID(rs, "L_Id");
                Location location = locationMap.get(locationID);
                if (location == null) {
                    location = new Location();
                    locationDB.loadDataFromView(rs, location);
                    // Caching here means the view loaders run once per distinct location and
                    // company, not once per row.
                    locationMap.put(locationID, location);
                }

                String companyID = JdbcUtility.getID(rs, "C_Id");
                Company company = companyMap.get(companyID);
                if (company == null) {
                    company = new Company();
                    companyDB.loadDataFromView(rs, company);
                    companyMap.put(companyID, company);
                }

                User user = new User();
                userDB.loadDataFromView(rs, user);

                LocationView locationView = new LocationView();
                locationView.setCompany(company);
                locationView.setLocation(location);

                UserView userView = new UserView();
                userView.setUser(user);
                userView.setLocationView(locationView);
                userViewList.add(userView);
            } // while

            return userViewList;

        } catch (SQLException ex) {
            _logger.log(Level.SEVERE, "CompanyMgrDB:getAssociatedUsersListWithCompanyData", ex);
            throw ex;
        }
    }

    /**
     * Clears userList and fills it with the users of the company that match, using only the user
     * columns of the view.
     */
    public boolean getAssociatedUsersList(AppContext ctx, String companyId, List<User> userList,
                                          List<Criteria> filterList, boolean useOrFilter,
                                          boolean activeUsersOnly)
            throws SQLException, Exception {
        String statementString = "";
        Statement s = null;
        ResultSet rs = null;
        boolean retval = false;

        try {
            statementString = getAssociatedStatement(ctx, companyId, filterList, true, useOrFilter, activeUsersOnly, false);

            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);

            UserDB userDB = new UserDB();
            User user = new User();
            userList.clear();

            while (rs.next() ) {
                user = new User();
                // retval takes the result of each load in turn, so the method returns whatever the
                // last row's load gave: rows that load, load, fail add two users and still return
                // false, and no rows returns false.
                if (retval = userDB.loadDataFromView(rs, user)) {
                    user.successfulUpdate();
                    userList.add(user);
                }
            }
        }
        catch(SQLException ex)
        {
            _logger.logp(Level.SEVERE,
                    "CompanyMgrDB",
                    "getAssociatedUsersList",
                    statementString,
                    ex);
            throw ex;
        }
        catch(Exception ex)
        {
            _logger.logp(Level.SEVERE,
                    "CompanyMgrDB",
                    "getAssociatedUsersList",
                    statementString,
                    ex);

            throw ex;
        }
        finally {
            try {
                if(rs != null) rs.close();
                if(s != null) s.close();
            } catch(SQLException e) {}
        }
        return retval;
    }

    /**
     * Fetches a company and its associated locations
     * @param ctx the application context
     * @param companyID the external Company ID
     * @return an Optional company object
     * @throws SQLException if a database error occurs
     */
    public Optional<Company> loadCompanyWithLocations(AppContext ctx, String companyID) throws SQLException {
        List<Company> resultList = new ArrayList<>();
        // A single-element ID list with locations included; duplicate rows of the company are
        // merged by ID, so at most one company is added and the first entry is returned.
        loadSpecifiedCompanyList(ctx, Arrays.asList(companyID), resultList, true);
        if (CollectionUtils.checkForValue(resultList)) {
            return Optional.of(resultList.get(0));
        }
        return Optional.empty();
    }

    /**
     * Loads the companies with the given IDs into companyList, optionally together with
     * their non-deleted locations.
     *
     * Returns true once the result set has been read completely.
     */
    public boolean loadSpecifiedCompanyList(AppContext ctx, List<String> companyIdList, List<Company> companyList, boolean includeLocations)
            throws SQLException {
        String statementString = "";
        Statement s = null; ResultSet rs = null;
        boolean retval = false;

        try {
            CompanyDB companyDB = new CompanyDB();
            LocationDB locationDB = new LocationDB();

            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            // The joined view names its columns with a C_ prefix, while the Companies table uses
            // ID and CompanyName, so the ID filter and sort column switch with includeLocations.
            formatter.setView(includeLocations ? "company_list_with_locationsQ" : "Companies");
            if (includeLocations) {
                setupResultFields(formatter);
            } else {
                companyDB.setupResultFields(formatter);
            }
            formatter.addIdSetWhereField(companyIdList, includeLocations ? "C_Id" : "ID");
            formatter.addOrderByField(includeLocations ? "C_CompanyName" : "CompanyName", (short) 4);
            if (includeLocations) {
                // Only the joined view has location rows, so the deleted-location condition is
                // added only in that mode.
                formatter.addBooleanWhereField(false, "L_Deleted");
            }

            statementString = formatter.getStatement();

            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);
            Company company = null;
            companyList.clear();
            // Tracks which IDs are already in companyList, so a company's later rows reuse it
            // without needing its rows to be adjacent in the result.
            Set<String> loadedCompanies = new HashSet<>(companyIdList.size());
            while (rs.next() ) {
                // A fresh Company is loaded from every row; in view mode it is kept only when its
                // ID is new, otherwise it is replaced by the instance already in the list.
                company = new Company();

                if(!includeLocations) {
                    if (companyDB.loadData(rs, company)) {
                        companyList.add(company);
                    }
                }
                else {
                    if (companyDB.loadDataFromView(rs, company)) {
                        company.successfulUpdate();
                        String curCompanyID = company.getObjectID();
                        if (!loadedCompanies.contains(curCompanyID)) {
                            companyList.add(company);
                            loadedCompanies.add(curCompanyID);
                        } else {
                            company = BaseObject.getObjectByID(companyList, curCompanyID);
                            if(company == null) {
                                // If the earlier instance cannot be found, this row's location is
                                // skipped rather than attached to the discarded copy.
                                continue;
                            }
                        }

                        Location location = new Location();
                        // A location is attached only when its loader reports success, unlike
                        // getCompanyListWithLocations, which does not check that result.
                        if (locationDB.loadDataFromView(rs, location)){
                            location.successfulUpdate();
                            company.getLocationList().addElement(location);
                        }
                    }
                }
            } // while ( rs.next() )
            // Reached only after every row is read; any failure is rethrown before this, so a
            // normal return is always true.
            retval = true;
        }
        catch(SQLException ex) { _logger.logp(Level.SEVERE, "CompanyMgrDB", "loadSpecifiedCompanyList", statementString, ex); throw ex; }
        catch(Exception ex) { _logger.logp(Level.SEVERE, "CompanyMgrDB", "loadSpecifiedCompanyList", statementString, ex); throw ex; }
        finally
        {
            try {
                if(rs != null) rs.close();
                if(s != null) s.close();
            } catch(SQLException e) {}
        }
        return retval;
    }

    /**
     * Sets Menu_ID to newMenuID and refreshes last_modified on every Companies row whose Menu_ID
     * matches oldMenuID. No deleted-flag condition is added, so deleted rows are changed as well.
     */
    public void replaceCompanyMenuIDValues(AppContext ctx, String newMenuID, String oldMenuID)
            throws SQLException, Exception
    {
        String statementString = "";
        Statement s = null;
        ResultSet rs = null;

        try {
            SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();
            formatter.clear();

            formatter.setView("Companies");
            formatter.addTimestampField("last_modified");
            formatter.addStringField("Menu_ID", newMenuID, true);
            formatter.addStringWhereField(oldMenuID, "Menu_ID",
                    (short) 1, (short) -1);
            statementString = formatter.getUpdateStatement();

            s = ctx.getConnection().createStatement();
            // Runs the single update and ignores the affected row count, so zero matching rows
            // does not raise an error.
            s.executeUpdate(statementString);

        }
        catch(SQLException ex)
        {
            _logger.logp(Level.SEVERE,
                    "CompanyMgrDB",
                    "replaceCompanyMenuIDValues",
                    statementString,
                    ex);
            throw ex;
        }
        catch(Exception ex)
        {
            _logger.logp(Level.SEVERE,
                    "CompanyMgrDB",
                    "replaceCompanyMenuIDValues",
                    statementString,
                    ex);
            throw ex;
        }
        finally {
            try {
                if(rs != null) rs.close();
                if(s != null) s.close();
            } catch(SQLException e) {}
        }

    }//end replaceCompanyMenuIDValues

    /**
     * Passes the Companies table and a CompanyDB loader to the inherited static cleanup, along
     * with age and the running flag unchanged.
     */
    public static void cleanup(AppContext ctx, int age, AtomicBoolean running)
            throws SQLException, Exception {
        cleanup(ctx, age, running, "Companies", new CompanyDB());
    }//end cleanup

    /**
     * Returns the object ID of the company that loadUserLocation fills in for the user, or null
     * when that call returns false or the company is not loaded. The other User and Location
     * objects it fills are discarded.
     */
    public String getCompanyIDForUser(AppContext ctx, String userID)
            throws SQLException, Exception {
        String result = null;
        UserDB userDB = new UserDB();
        Company userCompany = new Company();
        if (userDB.loadUserLocation(ctx, userID, new User(), new Location(), userCompany, new User())
                && userCompany != null
                && userCompany.isLoaded()) {
            result = userCompany.getObjectID();
        }
        return result;
    }

}//end class CompanyMgrDB
