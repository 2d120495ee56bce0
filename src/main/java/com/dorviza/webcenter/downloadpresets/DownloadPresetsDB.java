/*
 * Maps DownloadPresetsData to the Download_Presets table through BaseObjectDB: insert, update and
 * destroy pass the table name, setupData writes each column, and loadData reads them back.
 * loadPage fetches a page ordered with Native Format and Proof Report first, then sorts it again
 * in memory in the same way. getPresetById and isPresetAlreadyExist each run one query. Every
 * query clears the context's shared formatter first, and SQL errors are logged with the query text
 * and rethrown as WebCenterRemoteException.
 */
package com.dorviza.webcenter.downloadpresets;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.BaseObjectDB;
import com.dorviza.webcenter.src.root.IDestroy;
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
import java.util.Comparator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DownloadPresetsDB extends BaseObjectDB<DownloadPresetsData>  implements IDestroy
{
	private static final Logger logger = LogMgr.getLogger(DownloadPresetsDB.class);
	public static final String TABLENAME = "Download_Presets";

	/**
	 * Column names are shared by setupData, loadData and the queries, so renaming one changes the
	 * SQL for all of them.
	 */
	public static class Columns
	{
    	public static final String ID = "ID";
    	public static final String PRESET_NAME = "Preset_Name";
    	public static final String GRAPHIC = "Graphic";
    	public static final String IMAGE = "Image";
    	public static final String OTHER = "Other";
    	
    	public static final String GRAPHIC_EXTENSIONS = "Graphic_Extensions";
    	public static final String IMAGE_EXTENSIONS = "Image_Extensions";
    	public static final String OTHER_EXTENSIONS = "Other_Extensions";
    	
    	public static final String FORMAT = "Output_Format";
    	public static final String SCALE = "Scale";
    	public static final String DIMENSION = "Dimension";
    	public static final String FACTOR = "Factor";
    	public static final String UNIT = "Unit";
    	
	}
	
	@Override
	public void insert(AppContext ctx, String id, DownloadPresetsData data) throws SQLException, Exception
	{
		super.insert(ctx, TABLENAME, id, data);
	}

	@Override
	public void update(AppContext ctx, DownloadPresetsData data) throws SQLException, Exception 
	{
		super.update(ctx, TABLENAME, data);
	}

	@Override
	public void destroy(AppContext ctx, String Id) throws SQLException, Exception
	{
		destroy(ctx, Id, TABLENAME);
	}
	
	@Override
	protected void setupResultFields(SqlSelectFormatter formatter)
	{
	}

	@Override
	protected void setupData(SqlUpdateFormatter formatter,                           
			                 DownloadPresetsData object)
	{
		// Normalizing before the getters run means the normalized values are written; loadData
		// normalizes again after reading, so both directions see the same form.
		object.normalize();
		formatter.addStringField(Columns.PRESET_NAME, object.getName(), false);
		formatter.addShortField(Columns.GRAPHIC, object.getGraphic());
		formatter.addShortField(Columns.IMAGE, object.getImage());
		formatter.addShortField(Columns.OTHER, object.getOther());
		formatter.addStringField(Columns.GRAPHIC_EXTENSIONS, object.getGraphicExtensions(), false);
		formatter.addStringField(Columns.IMAGE_EXTENSIONS, object.getImageExtensions(), false);
		formatter.addStringField(Columns.OTHER_EXTENSIONS, object.getOtherExtensions(), false);
		formatter.addStringField(Columns.FORMAT, object.getFormat(), false);
		formatter.addIntField(Columns.SCALE, object.getScale());	
		formatter.addStringField(Columns.DIMENSION, object.getDimension(), false);
		formatter.addIntField(Columns.FACTOR, object.getFactor());
		formatter.addStringField(Columns.UNIT, object.getUnit(), false);
	}
	
	@Override
	protected boolean loadData(ResultSet rs, DownloadPresetsData data) throws SQLException
	{
		// Columns are read only when the base loader accepts the row; on false, this method sets
		// no fields.
		boolean retval = super.loadData(rs, data);
		if(retval)
		{
			data.setObjectID(JdbcUtility.getID(rs, Columns.ID));
			data.setName(JdbcUtility.getString(rs, Columns.PRESET_NAME));
			data.setGraphic(JdbcUtility.getShort(rs, Columns.GRAPHIC));
			data.setImage(JdbcUtility.getShort(rs, Columns.IMAGE));
			data.setOther(JdbcUtility.getShort(rs, Columns.OTHER));
			data.setGraphicExtensions(JdbcUtility.getString(rs, Columns.GRAPHIC_EXTENSIONS));
			data.setImageExtensions(JdbcUtility.getString(rs, Columns.IMAGE_EXTENSIONS));
			data.setOtherExtensions(JdbcUtility.getString(rs, Columns.OTHER_EXTENSIONS));
			data.setFormat(JdbcUtility.getString(rs, Columns.FORMAT));
			data.setScale(JdbcUtility.getInt(rs, Columns.SCALE));
			data.setDimension(JdbcUtility.getString(rs, Columns.DIMENSION));
			data.setFactor(JdbcUtility.getInt(rs, Columns.FACTOR));
			data.setUnit(JdbcUtility.getString(rs, Columns.UNIT));
			
			data.normalize();
		}
		
		return retval;
	}
	
	@Override
	protected void saveSubitems(AppContext ctx, DownloadPresetsData object) throws SQLException, Exception {
		//do nothing special
	}
	
	/**
	 * Loads a page of presets sorted alphabetically, except for the Native Format 
	 * and Proof Report presets which are placed on the top of the list.
	 */
	public List<DownloadPresetsData> loadPage(AppContext ctx, int pageNum, int pageSize) {
		final SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView(DownloadPresetsDB.TABLENAME);
		// Paging follows the same order as the list below: Native Format, Proof Report, then the
		// names ignoring case, with the ID keeping equal names in a fixed order across pages.
		formatter.addOrderByCase(Columns.PRESET_NAME, (short)1, (short)4, DownloadPresetsConstants.NATIVE_FORMAT);
		formatter.addOrderByCase(Columns.PRESET_NAME, (short)1, (short)4, DownloadPresetsConstants.PROOF_REPORT);
		formatter.addOrderByField(Columns.PRESET_NAME, (short)4);
		formatter.addOrderByField(Columns.ID);

		// With a page boundary, the Native Format and Proof Report presets appear only on the first
		// page, whose rows contain them.
		final String query = formatter.getPagedStatement(pageNum, pageSize);
		List<DownloadPresetsData> dataList = new ArrayList<>();
		// The two built-in presets are held apart so they can be put in front after the others are
		// sorted.
		DownloadPresetsData nativeFormat = null; 
		DownloadPresetsData proofReport = null; 
		try (Statement s = ctx.getConnection().createStatement(); ResultSet rs = s.executeQuery(query)) {
			while (rs.next()) {
				DownloadPresetsData data = new DownloadPresetsData();
				if (loadData(rs, data)) {
					// Names match ignoring case, and if several rows match one built-in name, only
					// the last row read is kept.
					if(DownloadPresetsConstants.NATIVE_FORMAT.equalsIgnoreCase(data.getName())) {
						nativeFormat = data;
					}
					else if(DownloadPresetsConstants.PROOF_REPORT.equalsIgnoreCase(data.getName())) {
						proofReport = data;
					}
					else {
						dataList.add(data);
					}
				}
			}
			
			/**
			 * Sort the list now alphabetically.
			 * Ignore the case.The default comparator performs case-sensitive comparison which would place 
			 * Alpha words before all lowercase words
			 */
			dataList.sort(Comparator.comparing(DownloadPresetsData::getName, String.CASE_INSENSITIVE_ORDER));
			
			// Place now the Native and Proof report on top
			if(null != nativeFormat) {
				// Inserting at index 0 shifts the sorted presets one place to the right.
				dataList.add(0, nativeFormat);
			}
			
			if(null != proofReport) {
				// Proof Report goes right after Native Format when that is present, otherwise
				// first. Example: page rows b, Native Format, Proof Report, a become Native
				// Format, Proof Report, a, b.
				dataList.add(null != nativeFormat ? 1 : 0, proofReport);
			}
			
		} catch (SQLException e) {
			logger.log(Level.SEVERE, "Failed to load page:  " + query, e);
			throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, e);
		}
		return dataList;
	}
	
	/**
	 * Returns the preset with the given ID, or null when no row matches. Deleted rows are not
	 * filtered out here, unlike in isPresetAlreadyExist.
	 */
	public DownloadPresetsData getPresetById(AppContext ctx, String presetId) {
		final SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView(DownloadPresetsDB.TABLENAME);
		formatter.addIdWhereField(presetId, Columns.ID, (short)1);
		final String query = formatter.getStatement();
		DownloadPresetsData presetsData = null;
		try (Statement s = ctx.getConnection().createStatement(); ResultSet rs = s.executeQuery(query)) {
			if (rs.next()) {
				presetsData = new DownloadPresetsData();
				loadData(rs, presetsData);
				presetsData.successfulUpdate();
			}
		} catch (SQLException e) {
			logger.log(Level.SEVERE, "Failed to load page:  " + query, e);
			throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, e);
		}
		return presetsData;
	}

	/**
	 * Returns true when the first non-deleted row matching presetName has an ID that getInt reads
	 * as above zero, and false when no row matches.
	 */
	public boolean isPresetAlreadyExist(AppContext ctx,String presetName) {
		final SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView(DownloadPresetsDB.TABLENAME);
		// Only the ID is selected, so column 1 below is the ID.
		formatter.addResultField(Columns.ID, (short)9);
		formatter.addStringWhereField(presetName, Columns.PRESET_NAME);
		formatter.addBooleanWhereField(false, "Deleted");
		boolean res = false;
		final String query = formatter.getStatement();
		// Try-with-resources closes the result set and statement even when the query fails.
		try( Statement s = ctx.getConnection().createStatement();  ResultSet rs = s.executeQuery(query);)
		{
			if (rs.next())
			{
				res = JdbcUtility.getInt(rs, 1) > 0;
			}
		} catch (SQLException e) {
			logger.log(Level.SEVERE, "isPresetAlreadyExist:Failed to fetch data:  " + query, e);
			throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, e);
		}
		return res;
	}
}
