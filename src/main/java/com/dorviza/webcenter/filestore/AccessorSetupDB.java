/*
 * Reads and writes rows of the FILE_ACCESSOR_SETUP table, each linking an accessor ID to an asset
 * type code with an ACTIVE flag and a Deleted flag. Queries get a formatter from the context,
 * clear it, build the WHERE clause, run it on a Statement from the context connection, and map
 * rows through loadData. Saving a configuration first sets ACTIVE false on every not-deleted row,
 * then upserts each given setup by accessor ID and asset type. Most methods log SQL failures and
 * rethrow them as WebCenterRemoteException.
 */
package com.dorviza.webcenter.filestore;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.BaseObject;
import com.dorviza.webcenter.src.root.BaseObjectDB;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

public class AccessorSetupDB extends BaseObjectDB<AccessorSetup> {

	    private static final Logger logger = LogMgr.getLogger(AccessorSetupDB.class);

	    /**
	     * The following constants defines the columns used by the FILE_ACCESSOR_SETUP table
	     */
	    public static final String TABLENAME="FILE_ACCESSOR_SETUP";
	    /**
	     * These column names serve both as WHERE fields in queries and as SET fields in setupData;
	     * the deleted flag column is written there as the literal "Deleted".
	     */
	    public static class Columns{
	        public static final String ACCESSOR_ID = "ACCESSOR_ID";
	        public static final String ASSET_TYPE = "ASSET_TYPE";
	        public static final String ACTIVE = "ACTIVE";
	    }


	    /**
	     * Id becomes the new row's ID; persistAccessorSetupObject supplies it from the site's ID
	     * generator.
	     */
	    public void insert(AppContext ctx,String Id,AccessorSetup obj)throws SQLException, Exception{
	      super.insert(ctx,TABLENAME, Id, obj);
	    }
	   
	    public void update(AppContext ctx,AccessorSetup obj)throws SQLException, Exception{
	        super.update(ctx,TABLENAME, obj);
	    }

	    /**
	     * setup which data to select from the database
	     * @param formatter
	     */
	    @Override
	    protected void setupResultFields(SqlSelectFormatter formatter) {
	       
	    }


	    /**
	     * save the accessor setup object to the database
	     * @param formatter
	     * @param obj
	     */
	    @Override
	    protected void setupData(SqlUpdateFormatter formatter, AccessorSetup obj) {

	        formatter.addStringField(Columns.ACCESSOR_ID, obj.getAccessorID(), false);
	        // The asset type is stored as its integer type code, and loadData reads it back
	        // through setAssetType(int).
	        formatter.addIntField(Columns.ASSET_TYPE, obj.getAssetType().getTypeCode() );
	        formatter.addBooleanField(Columns.ACTIVE, obj.isActive());
	        // Deleted is written on every insert and update, so updating a revived row stores the
	        // cleared flag that persistAccessorSetupObject sets.
	        formatter.addBooleanField("Deleted", obj.isDeleted());

	    }
	    

	    @Override
	    protected void saveSubitems(AppContext ctx, AccessorSetup object)	throws SQLException, Exception {
	    	
	    }

	    
	    
	    protected boolean loadData(ResultSet rs, AccessorSetup obj) {
	        boolean retval = false;
	        try {
	            // The base class decides whether the row is usable; fields are copied only when it
	            // returns true.
	            retval = super.loadData(rs, obj);
	            if (retval) {
	                obj.setAccessorID(JdbcUtility.getID(rs, Columns.ACCESSOR_ID));
	                obj.setAssetType(JdbcUtility.getInt(rs, Columns.ASSET_TYPE ));
	                obj.setIsActive(JdbcUtility.getBoolean(rs, Columns.ACTIVE) );
	                
	                // The object is marked loaded and unmodified, so it counts as matching the
	                // database until changed.
	                obj.setLoaded(true);
	                obj.setModified(false);
	            }
	            
	        } catch(SQLException ex) {
	            logger.log(Level.SEVERE, "AccessorSetupDB::loadData", ex);
	            // loadData declares no checked exceptions, so the SQL failure is logged and
	            // rethrown as the unchecked WebCenterRemoteException.
	            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, ex );
	        }
	        
	        return retval;
	    }


	    /**
	     * Looks up by the "ID" column among not-deleted rows, ignoring ACTIVE. If no row matches
	     * it throws rather than returning null.
	     */
	    public AccessorSetup load(AppContext ctx, String id) {
	        SqlSelectFormatter formatter = getSelectByIdFormatter(ctx, "ID", id);

	        try (Statement s = ctx.getConnection().createStatement(); ResultSet rs = s.executeQuery(formatter.getStatement())) {
	            return getAssetTypeFromResultSet(rs, () -> "Cannot find AccessorSetup by ID: " + id);
	        } catch (SQLException e) {
	            logger.log(Level.SEVERE, "AccessorSetupDB::load", e);
	            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, e);
	        }
	    }

	    public AccessorSetup loadActiveById(AppContext ctx, String id) {
	        SqlSelectFormatter formatter = getSelectByIdFormatter(ctx, "ID", id);
	        // On top of the ID and not-deleted filters, only rows with ACTIVE true match.
	        formatter.addBooleanWhereField(true, Columns.ACTIVE);

	        try (Statement s = ctx.getConnection().createStatement(); ResultSet rs = s.executeQuery(formatter.getStatement())) {
	            return getAssetTypeFromResultSet(rs, () -> "Cannot find active AccessorSetup by ID: " + id);
	        } catch (SQLException e) {
	            logger.log(Level.SEVERE, "AccessorSetupDB::loadActiveById", e);
	            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, e);
	        }
	    }

	    /**
	     * Several rows can share an accessor ID across asset types. Only the first row the query
	     * yields is loaded and returned.
	     */
	    public AccessorSetup loadActiveByAccessorId(AppContext ctx, String accessorId){
	        SqlSelectFormatter formatter = getSelectByIdFormatter(ctx, Columns.ACCESSOR_ID, accessorId);
	        formatter.addBooleanWhereField(true, Columns.ACTIVE);

	        try (Statement s = ctx.getConnection().createStatement(); ResultSet rs = s.executeQuery(formatter.getStatement())) {
	            return getAssetTypeFromResultSet(rs, () -> "Cannot find active AccessorSetup by AccessorId: " + accessorId);
	        } catch (SQLException e) {
	            logger.log(Level.SEVERE, "AccessorSetupDB::loadActiveByAccessorId", e);
	            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, e);
	        }
	    }

	    /**
	     * Common WHERE clause for the single-row lookups: equality on the given column plus the
	     * not-deleted filter.
	     */
	    private SqlSelectFormatter getSelectByIdFormatter(AppContext ctx, String idColumn, String id){
	        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
	        formatter.clear();
	        formatter.setView(TABLENAME);
	        formatter.addIdWhereField(id, idColumn);
	        formatter.addNotDeletedWhereField();
	        return formatter;
	    }

	    /**
	     * Reads at most one row. On an empty result it throws, building the message from the
	     * supplier only in that case.
	     */
	    private AccessorSetup getAssetTypeFromResultSet(ResultSet rs, Supplier<String> addonMessage) throws SQLException{
	        if (rs.next()){
	            AccessorSetup accessorSetup = new AccessorSetup();
	            loadData(rs, accessorSetup );
	            return accessorSetup;
	        }
	        throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, addonMessage.get());

	    }

	    /**
	     * A null assetTypeCode drops the asset type filter, so all of the accessor's rows match.
	     * With applyNotDeleted false, soft-deleted rows are included too. Example: ("A", 2, false)
	     * returns every row for accessor A with type 2, deleted or not.
	     */
	    public List<AccessorSetup>loadByAccessorIDAndAssetType(AppContext ctx, String accessorID, @Nullable Integer assetTypeCode, boolean applyNotDeleted){

	        List<AccessorSetup> list = new ArrayList<>();
	        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
	        formatter.clear();
	        formatter.setView(TABLENAME);
	        formatter.addIdWhereField(accessorID, Columns.ACCESSOR_ID);
	        if( assetTypeCode != null ) {
	        	formatter.addIntWhereField(assetTypeCode, Columns.ASSET_TYPE, (short) 1, (short) -1);
	        }
	        if(applyNotDeleted ) {formatter.addNotDeletedWhereField();}
	        AccessorSetup accSetupObj=null;
	        
	        try(Statement s = ctx.getConnection().createStatement();
	                ResultSet rs = s.executeQuery(formatter.getStatement())){
	        
		        while (rs.next()){
		        	accSetupObj=new AccessorSetup();
		            // Only rows the base loadData accepts are added, so the list can be shorter
		            // than the result set.
		            if( loadData( rs, accSetupObj ) )
		                list.add(accSetupObj);
		            }
		        
	        }catch (SQLException e){
	            logger.log(Level.SEVERE, "AccessorSetupDB::loadByAccessorIDAndAssetType", e);
	            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, e);
	        }    
	        return list;
	    }

	    /**
	     * Returns every not-deleted row whether or not it is active.
	     */
	    public List<AccessorSetup> loadAllAccessorSetupLinks(AppContext ctx){
	        List<AccessorSetup> list = new ArrayList<>();
	        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
	        formatter.clear();
	        formatter.setView(TABLENAME);
	        formatter.addNotDeletedWhereField();
	        AccessorSetup accSetupObj=null;
	        
	        try(Statement s 	= ctx.getConnection().createStatement();
		            ResultSet rs = s.executeQuery(formatter.getStatement()) ){
	            
		            while (rs.next())
		            {
		            	accSetupObj=new AccessorSetup();
		                if( loadData( rs, accSetupObj ) )
		                    list.add(accSetupObj);
		            }
	            
	        }catch (SQLException e){
	            logger.log(Level.SEVERE, "AccessorSetupDB::loadAllAccessorSetupLinks", e);
	            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, e);
	        }
	        return list;
	    }

	    
	    /**
	     * Creates active setup rows for the default asset types whose active accessor is one of
	     * the given default accessors that are not yet in the database.
	     * @param ctx
	     * @param defaultAccessorsNotInDatabase
	     */
	    public void createInitialDefaultAccessorLinks(AppContext ctx,
	                                                  List<Accessor> defaultAccessorsNotInDatabase ){
	    	//The list of default accessors which are NOT in the database for this site.
	    	List<String> idsNewDefaultAccessors = defaultAccessorsNotInDatabase.stream()
	                .map(BaseObject::getObjectID)
	                .collect(Collectors.toList());

	       //We want to insert rows into the databases for the the assets based on the default association.
	       AssetType.getDefaultAssetTypes().stream()
	               .filter(assetType -> idsNewDefaultAccessors.contains(assetType.getActiveAccessorID()) )
	               .forEach(assetType -> persistAccessorSetupObject(ctx, new AccessorSetup(assetType.getActiveAccessorID(), assetType, true)));

	   }

	    /**
	     * The order matters: deactivating first means a setup ends up active only if it is in the
	     * list with its active flag set. Rows left out of the list stay in the table but inactive.
	     * An empty list deactivates every row.
	     */
	    public void saveAccessorSetupConfiguration(AppContext ctx,
	                                               List<AccessorSetup> accessorSetupList ) {
	        try {
	            markAccessorsInactive(ctx);
	             for (AccessorSetup asObj : accessorSetupList) {
	                    persistAccessorSetupObject(ctx, asObj);
	             }
	        } catch (SQLException e) {
	            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, e);
	        }
	    }


	    /**
	     * The update has no row-specific condition, so ACTIVE becomes false on every not-deleted
	     * row of the table. The SQLException is logged and passed on so
	     * saveAccessorSetupConfiguration can wrap it.
	     */
	    void markAccessorsInactive(AppContext ctx)throws SQLException {
	        SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();
	        formatter.clear();
	        formatter.setView(TABLENAME);
	        formatter.addBooleanField(Columns.ACTIVE, false);
	        formatter.addNotDeletedWhereField();
	        String statementString = formatter.getUpdateStatement();

	        try (Statement s = ctx.getConnection().createStatement()) {

	        	s.executeUpdate(statementString);
	        }
	         catch (SQLException e){
	            logger.log(Level.SEVERE, "SQLException while marking all FILE_ACCESSOR_SETUP records as deleted.", e);
	            throw e;
	        }

	    }

	    /**
	     * Upsert keyed by accessor ID and asset type code. Deleted rows are searched too, so a
	     * previously deleted link is revived instead of duplicated. If more than one row matches,
	     * findAny picks one of them to update.
	     */
	    private void persistAccessorSetupObject(AppContext ctx, AccessorSetup accessorSetupObj){
	        Optional<AccessorSetup> existingASOpt = loadByAccessorIDAndAssetType(ctx,
																	                accessorSetupObj.getAccessorID(),
																	                accessorSetupObj.getAssetType().getTypeCode(),
																	                false).stream()
																	                .findAny();
	        try {
	            if (existingASOpt.isPresent()) {
	                // Only the deleted and active flags are copied onto the existing row; its ID
	                // and other stored values are kept.
	                AccessorSetup existingAS = existingASOpt.get();
	                existingAS.setDeleted(false);
	                existingAS.setIsActive(accessorSetupObj.isActive());
	                update(ctx, existingAS);
	            } else {
	                // No matching row exists, so the passed object is marked modified and inserted
	                // under a fresh ID from the site's generator.
	                String newASID = ctx.getIdGenerator().getNextAccessorSetupID(ctx.getSiteID());
	                accessorSetupObj.setModified(true);
	                insert(ctx, newASID, accessorSetupObj );
	            }
	        } catch (SQLException e) {
	            // SQL failures and all other failures are wrapped under different error tags.
	            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, e);
	        } catch (Exception e) {
	            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, e);
	        }
	    }

	    
	    /**
	     * loads the active accessor objects and returns them in a list
	     * @param ctx
	     * @return
	     */
	    public List<AccessorSetup> loadActiveAccessors(AppContext ctx){
	    	 SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
	         formatter.clear();
	         formatter.setView(TABLENAME);
	         formatter.addNotDeletedWhereField();
	         // Only rows that are both not deleted and active are returned.
	         formatter.addBooleanWhereField(true, Columns.ACTIVE);
	         
	         try (Statement s = ctx.getConnection().createStatement();
	                 ResultSet rs = s.executeQuery(formatter.getStatement()) ) {


	                 List<AccessorSetup> setupList = new ArrayList<>();
	                 while (rs.next()) {
	                 	AccessorSetup setup = new AccessorSetup();
	                 	// The result of loadData is not checked here, so every row of the result
	                 	// set becomes a list entry.
	                 	loadData(rs, setup);
	                     setupList.add(setup);
	                 }
	                 return setupList;

	         } catch (SQLException e) {
	             throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, e);
	         }
	    }

	    /**
	     * This is a soft delete through the base class. The row stays in the table, and
	     * loadByAccessorIDAndAssetType with applyNotDeleted false still finds it.
	     */
	    public void markAsDeleted(AppContext ctx,String ID) {
	        try{
	            markAsDeleted(ctx,ID,TABLENAME);
	        }catch(SQLException ex){
	            logger.log(Level.SEVERE, "AccessorSetupDB::delete", ex);
	            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG,ex);
	        }catch(Exception ex){
	            logger.log(Level.SEVERE, "AccessorSetupDB::delete", ex);
	            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, ex);
	        }
	    }

	   
	}
