/*
 * Maps a Site object to a row of the sites table and keeps the integer counter columns stored in
 * that same table. load builds a SELECT by ID and copies the first matching row into the Site
 * through loadData. insert and update both take their column values from setupData, and they run
 * only when the Site reports local changes. update finds its row by the Site's object ID, which
 * load or insert sets. The static updateIndexValue compares a counter column with the highest ID
 * in another table and raises the counter when it is behind; every SQL string comes from a
 * formatter shared through the AppContext.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Has no instance fields, so any state lives in the Site argument, the AppContext's formatters and
 * its connection.
 */
public class SiteDB {
	/**
	 * Every catch block logs here at SEVERE. All catch blocks except the one in setupData then
	 * rethrow, so callers still see the failure.
	 */
	private static final Logger _logger = LogMgr.getLogger(SiteDB.class);

	/**
	 * Empty here, so calling it adds no result fields; load builds its select without calling it.
	 */
	protected void setupResultFields(SqlSelectFormatter formatter) {
	}

	/**
	 * Empty here; neither insert nor update calls it, so saving a Site writes only the sites row.
	 */
	protected void saveSubitems(AppContext ctx, BaseObject object) throws SQLException, Exception {
	}

	/**
	 * Used as the view for the Site row in load, insert and update, and also as the table that
	 * holds all the counter columns.
	 */
	public static final String TABLENAME = "sites";

	/**
	 * Column names of the sites table. NAME and DESCRIPTION are the text columns loadData reads.
	 * The rest name integer counter columns, which are read with getInt and rewritten by
	 * updateIndexValue. Constant names and column values do not always match, so always use the
	 * constant rather than building a name from it.
	 */
	public static class Columns {

		/**
		 * loadData reads through this constant, but setupData writes the literal "SiteName". The
		 * two must stay equal, or reads and writes will address different columns.
		 */
		public static final String NAME = "SiteName";

		/**
		 * As with NAME, setupData writes the literal "Description" instead of this constant.
		 */
		public static final String DESCRIPTION = "Description";

		public static final String AttrCatMapIndex = "LastAttrCatMapIndex";

		public static final String CategoryIndex = "LastCategoryIndex";

		public static final String CharacteristicIndex = "LastCharacteristicIndex";

		public static final String CharacteristicMapIndex = "LastCharacteristicMapIndex";

		public static final String CompanyIndex = "LastCompanyIndex";

		public static final String DesignCharIndex = "LastDesignCharIndex";

		public static final String DesignDetIndex = "LastDesignDetIndex";

		public static final String DocAttrIndex = "LastDocAttrIndex";

		public static final String DocumentIndex = "LastDocumentIndex";

		public static final String DocVerIndex = "LastDocVerIndex";

		public static final String FavoritesIndex = "LastFavoritesIndex";

		public static final String FolderGroupPermIndex = "LastFolderGroupPermIndex";

		public static final String FolderIndex = "LastFolderIndex";

		public static final String FolderUserPermIndex = "LastFolderUserPermIndex";

		public static final String GroupIndex = "LastGroupIndex";

		public static final String GroupRoleIndex = "LastGroupRoleIndex";
		
		public static final String GroupManagementHistoryIndex = "LastGroupMgmntHistoryIndex";
		
		public static final String SystemHistoryIndex = "LastSystemHistoryIndex";

		public static final String ProfileIndex = "LastProfileIndex";

		public static final String ProjAttrIndex = "LastProjAttrIndex";

		public static final String ProjCharIndex = "LastProjCharIndex";

		public static final String ProjDocIndex = "LastProjDocIndex";

		public static final String ProjectIndex = "LastProjectIndex";

		public static final String ProjGroupPermIndex = "LastProjGroupPermIndex";

		public static final String ProjGrpIndex = "LastProjGrpIndex";

		public static final String ProjUserIndex = "LastProjUserIndex";

		public static final String ProjUserPermIndex = "LastProjUserPermIndex";

		public static final String PredefinedRSetMapIndex = "LastPredefinedRSetMapIndex";

		public static final String CustomProjStatusIndex = "LastCustomProjStatusIndex";

		public static final String ProjStatusesListIndex = "LastProjStatusesListIndex";
		
		public static final String RoleDefIndex = "LastRoleDefIndex";

		public static final String RSetIndex = "LastRSetIndex";

		public static final String RSetValueIndex = "LastRSetValueIndex";

		public static final String TaskPermIndex = "LastTaskPermIndex";

		public static final String UserfieldIndex = "LastUserfieldIndex";

		public static final String UserfieldAttributeMapIndex = "LastUserfieldAttributeMapIndex";

		public static final String UserIndex = "LastUserIndex";

		public static final String UserRoleIndex = "LastUserRoleIndex";

		public static final String UsersInGroupIndex = "LastUsersInGroupIndex";

		public static final String InnerGroupsInGroupIndex = "LastInnerGroupsInGroupIndex";

		public static final String DocTypeIndex = "LastDocTypeIndex";

		public static final String CompanyTypeIndex = "LastCompanyTypeIndex";

		public static final String LocationIndex = "LastLocationIndex";

		public static final String AttributeIndex = "LastAttributeIndex";

		public static final String AttributeUnitIndex = "LastAttributeUnitIndex";

		public static final String ConversionIndex = "LastConversionIndex";

		public static final String PerspectiveIndex = "LastPerspectiveIndex";
		
		public static final String ApprovalStatusIndex = "LastApprovalStatusIndex";

		public static final String ApprovalCommentIndex = "LastApprovalCommentIndex";

		public static final String ApprovalTypeIndex = "LastApprovalTypeIndex";

		/**
		 * Unlike most entries, this value uses underscores between words. The same is true of the
		 * three approval constants that follow.
		 */
		public static final String DocApproverIndex = "Last_Doc_Approver_Index";

		public static final String DocApprovalRuleIndex = "Last_Doc_Approval_Rule_Index";

		public static final String ProjectApproverIndex = "Last_Project_Approver_Index";

		public static final String ProjectApprovalRuleIndex = "Last_Proj_Aprl_Rule_Index";
		
		public static final String DownloadFormatIndex = "LastDownloadFormatIndex";

		public static final String DownloadUserPermissionIndex = "LastDownloadUserPermIndex";

		public static final String DownloadGroupPermissionIndex = "LastDownloadGroupPermIndex";

		public static final String SavedSearchIndex = "LastSavedSearchIndex";
		
		public static final String ProjectTaskIndex = "LastProjectTaskIndex";
		
		public static final String ProjectTaskDocIndex = "LastProjectDocTaskIndex";
		
		public static final String ProjTaskUserPermIndex = "LastProjTaskUserPermIndex";
		
		public static final String ProjTaskGroupPermIndex = "LastProjTaskGroupPermIndex";
		
		public static final String ProjTaskParamIndex = "LastProjTaskParamIndex";
		
		public static final String DocApprovalInfoIndex = "LastDocApprovalInfoIndex";
		
		public static final String DocVersionApprovalInfoIndex = "LastDocVerAppInfoIndex";
		
		public static final String ProjThreadIndex = "LastProjThreadIndex";
		
		public static final String ProjThreadMsgIndex = "LastProjThreadMesgIndex";
		
		public static final String DocThreadIndex = "LastDocThreadIndex";
		
		public static final String DocThreadMsgIndex = "LastDocThreadMesgIndex";
		
		public static final String DocTaskIndex = "LastDocTaskIndex";
		
		public static final String DocVersionAnnotationIndex = "LastDocVerAnnotationIndex";
		
		public static final String DocVersionDownloadTrackerIndex = "LastDocVersionDownloadTrackerIndex";
		
		public static final String UserToDoIndex = "LastUserTodoIndex";
		
		public static final String WcTaskTypeIndex = "LastWcTaskTypeIndex";
		
		public static final String WcTaskTypeSpecificationIndex = "LastWcTaskTypeSpecIndex";
		
		public static final String WcTaskTypeChecklistIndex = "LastWcTaskTypeCheckIndex";
		
        /**
         * The value contains "TaskType" even though the constant name does not.
         */
        public static final String WcTaskStatusIndex = "LastWcTaskTypeStatusIndex";
		
		public static final String WcStatusIndex = "LastWcStatusIndex";
		
		public static final String ProjWcTaskIndex = "LastProjWcTaskIndex";
		
		public static final String ProjWcTaskDocIndex = "LastProjWcTaskDocIndex";
		
		/**
		 * The constant says Attr, but the column it stores is the Spec counter.
		 */
		public static final String ProjWcTaskAttrIndex = "LastProjWcTaskSpecIndex";
		
		/**
		 * The value drops the "Proj" prefix, so it is not the same column as any Proj... counter.
		 */
		public static final String ProjWcTaskChecklistIndex = "LastWcTaskCheckIndex";
		
		public static final String ProjWcTaskThreadIndex = "LastProjWcTaskThreadIndex";
		
		public static final String ProjWcTaskThreadMessageIndex = "LastProjWcTaskThreadMesgIndex";
		
		public static final String EventIndex = "LastEventIndex";
		
		public static final String ProjectEventIndex = "LastProjEventHistIndex";
		
		public static final String DocEventIndex = "LastDocEventIndex";
		
		public static final String ProjectHistoryIndex = "LastProjHistoryIndex";
		
		public static final String WcReportIndex ="LastWcReportIndex";
		
		public static final String WcReportOutputSetupIndex="LastWcReportOutputSetupIndex";
		
		public static final String WcReportGroupPermissionsIndex="LastWcReportGroupPermIndex";
		
		public static final String MgrCompanyVisIndex="LastMgrCompanyVisIndex";
		
		public static final String MgrGroupVisIndex = "LastMgrGroupVisIndex";
		
		public static final String UserManagementHistoryIndex="LastUserMgmntHistoryIndex";
		
		public static final String PushThroughFolderIndex="LastPushThroughFolderIndex";
		
		public static final String WcTasksRelationsIndex="LastWcTasksRelationsIndex";
		
		public static final String DocCharIndex = "LastDocCharIndex";
		
		public static final String DocumentStoreIndex = "LastDocStoreIndex";
		
		public static final String DocVersionStoreIndex = "LastDocVerStoreIndex";
		
		public static final String DocSubVersionStoreIndex = "LastDocSubVerStoreIndex";
		
		public static final String DocSubVersionAttrIndex = "LastDocSubVerAttrIndex";
		
		public static final String DocSubVersionCharIndex = "LastDocSubCharIndex";
		
		public static final String ProjFolderThumbnailIndex = "LastProjFolderThumbIndex";
		
		public static final String PerspectiveTypeIndex = "LastPerspTypeIndex";
		
		public static final String PageListDocPropertiesIndex = "LastPLDocumentIndex";
		
		public static final String PageListDocVersionPropertiesIndex = "LastPLDocVersionIndex";
		
		public static final String PageListUserApprovalIndex="LastPLUserApprovalIndex";
		
		public static final String PageListPageApprovalIndex="LastPLPageApprovalIndex";
		
		public static final String LastPLUserApprovalSTPIndex = "LastPLUserApprovalSTPIndex";
		
		public static final String ComplexAppRuleIndex = "LastCAppRuleIndex";
		
		public static final String ComplexAppStageIndex = "LastCAppStageIndex";
		
		public static final String ComplexStageApproverIndex = "LastCStageApproverIndex";
		
		public static final String ComplexAppMasterIndex = "LastCAppMasterIndex";
		
		public static final String MenuIndex = "LastMenuIndex";
		
		public static final String HomepageSectionIndex = "LastHPSectionIndex";
		
		public static final String HomepageSectionRoleGroupIndex = "LastHPSectionRoleGroupIndex";
		
		public static final String DefaultHomepageSectionSetupIndex = "LastDefaultHPSectionSetupIndex";
		
		public static final String UserHomepageSectionSetupIndex = "LastUserHPSectionSetupIndex";
		
		public static final String CompanyHomepageSectionSetupIndex = "LastCompanyHPSectionSetupIndex";
		
		public static final String CompanyHPSimpleGUIFlagIndex = "LastCompHPSimpleGUIIndex";
		
		public static final String HomepageSectionUserPrefsIndex = "LastHPSectionUserPrefsIndex";
		
		public static final String LastProjectWFConIndex = "LastProjectWFConIndex";
		
		public static final String FluteIndex = "LastFluteIndex";
		
		public static final String MediumIndex = "LastMediumIndex";
		
		public static final String BoardIndex = "LastBoardIndex";
		
		public static final String BoardFolderIndex = "LastBoardFolderIndex";
		
		public static final String HierBoardIndex = "LastHierBoardIndex";
		
		public static final String BoardLocationVisIndex = "LastBoardLocationVisIndex";
		
		public static final String ProjDocBomIndex = "LastProjDocBomIndex";
		
		public static final String DocTypeAutoNaming = "LastDocTypeAutoNamingIndex";
		
		public static final String ProjectCreationRoleSetp = "LastProjCreationRoleSetupIndex";
		
		public static final String RoleToRoleAssignRightIndex ="LastRoleToRoleAssignRightIndex";
		
		public static final String TemplateConfigSetupIndex = "LastTemplateConfigSetupIndex";
		
		public static final String SessionTrackerIndex = "LastSessionTrackerIndex";
		
		public static final String FailedLoginRecordIndex = "LastFailedLoginRecordIndex";
		
		public static final String WaitTrigger = "LastWaitTriggerIndex";
		
		public static final String ExternalWebConfigIndex = "LastExternalWebConfigIndex";
		
		public static final String ExternalAPIIndex = "LastExternalAPIIndex";
		
		public static final String ExternalAPI_ConfigurationIndex = "LastExternalAPI_ConfigurationIndex";
		
		public static final String DAMConnectionIndex = "LastDAMConnectionIndex";
		
		/**
		 * The value has no "Index" suffix.
		 */
		public static final String DocumentDAMLinkIndex = "LastDocumentDAMLink"; 
		
		public static final String WcListIndex = "LastWCListIndex";
		
		public static final String SsoInstanceConfigIndex = "LastSsoInstanceConfigIndex";
		
		public static final String SsoUserConfigIndex = "LastSsoUserConfigIndex";
		
		public static final String DocRefAttrIndex = "LastDocRefAttrIndex";		
		
		public static final String DocRefAttrPropIndex = "LastDocRefAttrPropIndex";
		
		public static final String SavedSearchVisibilityIndex = "LastSSVisibilityIndex";		
		
		public static final String CartIndex = "LastCartIndex";
		
		public static final String CartItemIndex = "LastCartItemIndex";
		
		public static final String ProjectRelationIndex = "LastProjectRelationsIndex";
		
		public static final String RuleEngineRulesIndex = "LastRuleEngineRulesIndex";
		
		public static final String RuleEngineRulesCollectionIndex = "LastRERulesCollectionIndex";
		
		public static final String RuleEngineCollectionID = "LastRECollectionID";
		
		public static final String RuleEngineTriggersID = "LastRETriggersID";
		
		/*Related with javascript scripts */
		
		public static final String JavaScriptScriptIndex = "LastJavaScriptIndex";
		
		public static final String DashboardScriptIndex = "LastDashboardScriptIndex";
		
		public static final String DelegationIndex = "LastDelegationIndex";
		
		public static final String PasswordHistoryIndex = "LastPasswordHistoryIndex";
		
		/* Discussion specific Indexes */
		public static final String DiscussionThreadIndex = "LastDiscussionThreadIndex";
		
		public static final String DiscussionMessageIndex = "LastDiscussionMessageIndex";
		
		public static final String DiscussionParticipantIndex = "LastDiscussionParticipantIndex";
		
		public static final String DiscussionUserSettingsIndex = "LastDiscussionSettingsIndex";
		
		public static final String DiscussionMentionIndex = "LastDiscussionMentionIndex";
		
		/* Dashboard specific indexes */
		public static final String DashboardIndex = "LastDashboardIndex";
		
		public static final String DashboardUserSettingsIndex = "LastDashboardUSIndex";
		
		public static final String DocVersionContentHashIndex = "LastDocVersionContentHashIndex";
		
		public static final String WorkspaceIndex = "LastWorkspaceIndex";
		
		public static final String ForwardedActionIndex = "LastForwardedActionIndex";
		
		public static final String CascadingListIndex = "LastCascadingListIndex";
		
		public static final String CascadingColumnIndex = "LastCascadingColumnIndex";
		 
		/**
		 * The value has no "Last" prefix, unlike the other counters.
		 */
		public static final String CHILISetupIndex = "CHILISetupIndex";
		
		public static final String QAToolIndex = "LastQAToolIndex";

		/*File accessors*/
		public static final String FileAcessorIndex = "LastFileAccessorIndex";

		public static final String FilePointerIndex = "LastFilePointerIndex";

		public static final String AcessorSetupIndex = "LastAccessorSetupIndex";

		public static final String AccessorMigrationIndex = "LastAccessorMigrationIndex";

		public static final String AVATAR_INDEX = "LastAvatarIndex";

		public static final String ViewLocationIndex = "LastViewFileLocationIndex";

		public static final String SCAnnotationIndex = "LastSCAnnotationIndex";
		
		public static final String SCAnnotationVersionIndex = "LastSCAnnotationVersionIndex";
		
		public static final String ThemeIndex = "LastThemeIndex";

		public static final String IconIndex = "LastIconIndex";

		public static final String NamedConfigurationIndex = "LastNamedConfigurationIndex";
		
		public static final String ContentPermissionIndex = "LastContentPermissionIndex";
		
		public static final String ContentMappingIndex = "LastContentMappingIndex";
		
		public static final String UsageTrackingDataIndex = "LastUsageTrackingDataIndex";
		
		public static final String DownloadPresetsIndex = "LastDownloadPresetsIndex";
		
		public static final String PerspectiveStatusIndex = "LastPerspectiveStatusIndex";
		
		public static final String ShareSecureLinkIndex = "LastShareSecureLinkIndex";
		
		public static final String ShareSecureLinkDocumentsIndex = "LastShareSecureLinkDocumentsIndex";
		
		public static final String NotificationCenterEventIndex = "LastNotificationCenterEventIndex";
		
		public static final String DictionarySuggestionsIndex = "LastDictionarySuggestionsIndex";
		
		public static final String CategoryDashboardsIndex = "LastCategoryDashboardsIndex";
		
		public static final String S2ApplicationIndex = "LastS2ApplicationsIndex";
	}

		/**
		 * Copies the row at the result set's current cursor into site, so the caller must already
		 * have called rs.next(). load does this. Any exception is logged and rethrown, so the
		 * method returns true or throws; it never returns false.
		 */
		protected boolean loadData(ResultSet rs, JdbcUtility jdbcUtil,
				Site site) throws Exception {

			boolean retval = false;

			try {
				// ID and Deleted go through JdbcUtility helpers, while the timestamp is read
				// straight from the ResultSet under the lower-case name last_modified.
				site.setObjectID(JdbcUtility.getInt(rs, "ID"));

				site.setDeleted(JdbcUtility.getBoolean(rs, "Deleted"));

				site.setModTimeStamp(rs.getTimestamp("last_modified"));

				site.setName(JdbcUtility.getString(rs, Columns.NAME));
				
				site.setDescription(JdbcUtility.getID(rs, Columns.DESCRIPTION));

				retval = true;

			} catch (Exception ex) {
				_logger.log(Level.SEVERE, "SiteDB:loadData", ex);

				throw ex;
			}

			return retval;
		}

		public boolean load(AppContext ctx, int Id, Site site) throws SQLException,
				Exception {

			// The Site is cleared before the query runs. If no row matches, the caller therefore
			// gets an emptied Site and false, not stale values from an earlier load.
			site.clear();

			boolean retval = false;

			Statement s = null;

			ResultSet rs = null;

			String statementString = "";

			try {

				// The select formatter is taken from the context and may still hold fields from an
				// earlier query. Clearing it first ensures only this view and this ID condition go
				// into the statement.
				SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();

				formatter.clear();

				formatter.setView(SiteDB.TABLENAME);

				// Restricts the select to the row whose ID column equals Id. The two short
				// arguments are passed through to the formatter unchanged.
				formatter.addIntWhereField(Id, "ID",
						(short) 1, (short) -1);

				statementString = formatter.getStatement();

				// Only the Statement and ResultSet are closed in this method; the connection
				// obtained from ctx is left open.
				s = ctx.getConnection().createStatement();

				rs = s.executeQuery(statementString);

				// Only the first returned row is used, and the query selects by ID alone. If
				// nothing matches, retval stays false and the Site is neither marked loaded nor
				// changed after the clear.
				if (rs.next()) {

					retval = loadData(rs, new JdbcUtility(), site);

					// Marking the Site loaded and unmodified after a successful copy means its
					// state now matches the database row.
					if (retval) {
						site.setLoaded(true);
						site.setModified(false);
					} 
				}
				
				// Closed here on the normal path and again in finally. JDBC treats closing an
				// already closed ResultSet as a no-op.
				rs.close();

			} catch (SQLException ex) {
				_logger.log(Level.SEVERE, "SiteDB:load", ex);

				throw ex;

			} catch (Exception ex) {
				_logger.log(Level.SEVERE, "SiteDB:load", ex);

				throw ex;
			} finally {
				// Any SQLException from closing is swallowed here. A close failure therefore
				// cannot replace an exception already on its way out of the try block.
				try {
					rs.close();
					s.close();
				}catch(SQLException sqlex) {
					
				}
			}

			return retval;

		}

		/**
		 * insert and update both call this, so they write the same three columns. Any exception is
		 * logged and turned into a false return, and both callers then skip executing their
		 * statement.
		 */
		public boolean setupData(SqlUpdateFormatter formatter, Site site) {
			boolean retval = false;

			try {

				// Uses literal column names whose values equal Columns.NAME and
				// Columns.DESCRIPTION.
				formatter.addStringField("SiteName", site.getName(), true);

				formatter.addStringField("Description",
						site.getDescription(), true);
				
				// Deleted is written together with the name and description, so an update can
				// restore a row that loadData read as deleted.
				formatter.addBooleanField("Deleted", site.isDeleted());

				retval = true;

			} catch (Exception ex) {

				_logger.log(Level.SEVERE, "SiteDB:setupData", ex);
			}

			return retval;
		}

		/**
		 * The caller supplies the new row's ID. If the Site has no local modifications, nothing is
		 * written and its object ID stays as it was.
		 */
		public void insert(AppContext ctx, int Id, Site site) throws SQLException,
				Exception {

			String statementString = "";

			Statement s = null;

			SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();

			try {

				if (site.isLocalModified()) {

					formatter.clear();

					formatter.setView(TABLENAME);
				
					// The ID field is added before the data columns because the formatter builds
					// the INSERT from every field added after clear.
					formatter.addIntField("ID", Id);

					// If setupData fails, no statement is built or run, and the method returns
					// without an exception.
					if (setupData(formatter, site)) {

						statementString = formatter.getInsertStatement();

						s = ctx.getConnection().createStatement();

						s.executeUpdate(statementString);
						
						// The object ID is set only after executeUpdate returns. If the insert
						// throws, the Site keeps its previous ID.
						site.setObjectID(Id);
					}
				}

			} catch (SQLException ex) {
				_logger.log(Level.SEVERE, "SiteDB:insert", ex);

				throw ex;

			} catch (Exception ex) {
				_logger.log(Level.SEVERE, "SiteDB:insert", ex);

				throw ex;
			}finally {
				try {
					// s is still null when the Site was unmodified or setupData failed, so the
					// null check avoids closing a statement that was never created.
					if(s!=null) {
						s.close();
					}
				}catch(SQLException sqlex) {
					
				}
			}
		}

		/**
		 * Rewrites the row whose ID equals site.getObjectID(), so the Site must first have been
		 * loaded or inserted. As with insert, unmodified Sites produce no statement.
		 */
		public void update(AppContext ctx, Site site) throws SQLException,
				Exception {

			String statementString = "";

			Statement s = null;

			SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();

			try {

				if (site.isLocalModified()) {

					formatter.clear();

					formatter.setView(TABLENAME);

					// Last_Modified is stamped on every update, but insert does not add this
					// field.
					formatter.addTimestampField("Last_Modified");

					if (setupData(formatter, site)) {

						// The ID condition is added only after setupData succeeds, so a failed
						// setup leaves the formatter with fields but no statement is run.
						formatter.addIntWhereField(site.getObjectID(), "ID",
								(short) 1,
								(short) -1);

						statementString = formatter.getUpdateStatement();

						s = ctx.getConnection().createStatement();

						s.executeUpdate(statementString);
					}
				}

			} catch (SQLException ex) {

				_logger.log(Level.SEVERE, "SiteDB:update", ex);

				throw ex;

			} catch (Exception ex) {
				_logger.log(Level.SEVERE, "SiteDB:update", ex);

				throw ex;
			}finally {
				try {
					if(s!=null) {
						s.close();
					}
				}catch(SQLException sqlex) {}
			}
		}

		/**
		* Reads the current value of the given index column from the sites table,
		* or 0 if there is no row.
		*/
		private static int getIndexValue(AppContext ctx, String columnName)
				throws SQLException, Exception {
			String statementString = "";
	
			Statement s = null;
	
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
	
			ResultSet rs = null;
	
			// Stays 0 when the sites table returns no row.
			int index = 0;
	
			try {
				formatter.clear();
				formatter.setView(TABLENAME);
				// Only the requested column is selected, with no where condition, so the value
				// comes from the first row returned.
				formatter.addResultField(columnName);
				statementString = formatter.getStatement();
	
				s = ctx.getConnection().createStatement();
				rs = s.executeQuery(statementString);
				if (rs.next()) {
					// Read as an int, so the column must hold an integer counter.
					index = JdbcUtility.getInt(rs, columnName);
				}
	
			} catch (SQLException ex) {
	
				_logger.log(Level.SEVERE, "getIndexValue", ex);
	
				throw ex;
			} catch (Exception ex) {
	
				_logger.log(Level.SEVERE, "getIndexValue", ex);
	
				throw ex;
			}finally {
				// The nested finally runs s.close() even when rs.close() throws. An SQLException
				// from s.close() itself is not caught and reaches the caller.
				try {
					if(rs!=null) {
						rs.close();
					}
				}catch(SQLException sqlex) {}
				finally {
					if(s!=null) {
						s.close();
					}
				}
			}
	
			return index;
		}

		/**
		 * Brings a counter column up to the highest ID in tableName and never lowers it. For
		 * example, if the table's highest ID gives index 57 and the counter reads 50, the counter
		 * becomes 57; if the counter reads 60, nothing is written.
		 */
		public static void updateIndexValue(AppContext ctx, String indexName, String tableName)
				throws SQLException, Exception {
	
			// The table is read first and then the counter, in two separate queries. The
			// comparison below uses whatever both reads returned.
			int currentHighestID = getHighestIndexInUse(ctx, tableName);
	
			int currentIndex = getIndexValue(ctx, indexName);
	
			// Strictly greater, so equal values write nothing and Last_Modified on the sites row
			// is left as it was.
			if (currentHighestID > currentIndex) {
	
				updateIndexValue(ctx, indexName, currentHighestID);
			}
		}

		/**
		* Returns the highest ID value in use in the table(entity) which is being
		* modified. This can help us making sure that we are not creating duplicate IDs
		*/

		private static int getHighestIndexInUse(AppContext ctx, String tableName)
				throws SQLException, Exception {
			// The select formatter is the same shared instance used by getIndexValue. Each method
			// clears it before use, so their fields do not mix.
			String statementString = "";
	
			ResultSet rs = null;
	
			Statement s = null;
	
			try {
				SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
				formatter.clear();
				formatter.setView(tableName);
				// The order set here together with the one-row limit below makes the first
				// returned row the one taken as holding the highest ID.
				formatter.addOrderByField("ID", (short) -1,
						(short) 1);
				formatter.addResultField("ID");
				formatter.specifyResultCountLimit(1);
	
				statementString = formatter.getStatement();
	
				s = ctx.getConnection().createStatement();
				rs = s.executeQuery(statementString);
				if (rs.next()) {
					// ID is read as a string and passed to IdGenerator.getIndex. That result, not
					// the raw column value, is what gets compared against the stored counter.
					String id = JdbcUtility.getID(rs, "ID");
	
					// Returning inside try still runs the finally block, so the ResultSet and
					// Statement are closed before the value reaches the caller.
					return IdGenerator.getIndex(id);
				}
	
			} catch (SQLException ex) {
	
				_logger.log(Level.SEVERE, "getHighestIndexInUse", ex);
	
				throw ex;
			} catch (Exception ex) {
	
				_logger.log(Level.SEVERE, "getHighestIndexInUse", ex);
	
				throw ex;
			}finally {
				try {
					if(rs!=null) {
						rs.close();
					}
				}catch(SQLException sqlex) {}
				finally {
					try {
						if(s!=null) {
							s.close();
						}
					}catch(SQLException sqlex) {}
				}
			}
			// Reached when the table has no rows. 0 then never exceeds a counter that is zero or
			// above, so an empty table leaves such a counter untouched.
			return 0;
	
		}

		/**
		 * Writes index into columnName on the sites table. No where field is added, so the
		 * statement carries no row condition. Only the public overload above calls it, and only
		 * after checking that the value is higher.
		 */
		private static void updateIndexValue(AppContext ctx, String columnName,
				int index) throws SQLException, Exception {
	
			String statementString = "";
			Statement s = null;
			SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();
	
			try {
				formatter.clear();
				formatter.setView(TABLENAME);
				// Last_Modified is stamped together with the counter, just as update does for a
				// Site's own columns.
				formatter.addTimestampField("Last_Modified");
				formatter.addIntField(columnName, index);
				statementString = formatter.getUpdateStatement();
				
				s = ctx.getConnection().createStatement();
				// Any SQLException from executing is logged and rethrown, so the public
				// updateIndexValue passes it on to its caller.
				s.executeUpdate(statementString);
	
				} catch (SQLException ex) {
					_logger.log(Level.SEVERE, "updateIndexValue", ex);
					throw ex;
				} catch (Exception ex) {
					_logger.log(Level.SEVERE, "updateIndexValue", ex);
					throw ex;
				}finally {
					try {
						s.close();
					}catch(SQLException sqlex) {}
				}

	}
}
