/*
 * Reads and writes NamedConfiguration header rows in Named_Configuration and their links in
 * Named_Configuration_Item, with a Deleted flag for soft deletion in both tables. Loading fills
 * the header through loadData, then loadSubItems turns each non-deleted item row back into a link
 * and clears the modified flags. Saving sub items marks every item row of the configuration
 * deleted, then for each link revives and updates its row or inserts a new one. Insert and update
 * both reject a name already used by another row.
 */
package com.dorviza.webcenter.configuration;

import com.dorviza.util.CollectionUtils;
import com.dorviza.webcenter.graph.EntityType;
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
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class NamedConfigurationDB extends BaseObjectDB<NamedConfiguration> {
  public static final String TABLE_NAME = "Named_Configuration";
  public static final String SUB_TABLE_NAME = "Named_Configuration_Item";

  public static class Columns {
    public static final String NAME = "Name";
    public static final String DESCRIPTION = "Description";
  }

  static class SubItemColumns {
    public static final String DELETED = "Deleted";
    public static final String NAMED_CONFIG_ID = "Named_Config_ID";
    public static final String ITEM_ID = "Item_ID";
    public static final String ITEM_TYPE = "Item_Type";
    public static final String ITEM_FEATURE = "Item_Feature";
  }

  /**
   * Item rows are soft-deleted first, then the header row through BaseObjectDB.
   */
  public void markAsDeleted(AppContext ctx, String id) throws Exception {
    deleteSubItems(ctx, id);
    super.markAsDeleted(ctx, id, TABLE_NAME, Columns.NAME, false);
  }

  /**
   * existByName is checked before any row is written; a taken name throws an invalid-parameter
   * WebCenterRemoteException.
   */
  public void insert(AppContext ctx, String Id, NamedConfiguration namedConfig) throws SQLException, Exception {
    if (super.existByName(ctx, TABLE_NAME, Columns.NAME, namedConfig.getName())) {
      throw new WebCenterRemoteException(GeneralErrorTags.INVALIDPARAMETER_TAG, "Name " + namedConfig.getName() + " is already in use");
    }
    super.insert(ctx, TABLE_NAME, Id, namedConfig);
  }

  public void update(AppContext ctx, NamedConfiguration namedConfig) throws SQLException, Exception {
    // The object's own ID is passed so its own row is not counted as a clash; a true result stops
    // the update.
    if (super.checkNameOnUpdate(ctx, TABLE_NAME, Columns.NAME, namedConfig.getName(), namedConfig.getObjectID())) {
      throw new WebCenterRemoteException(GeneralErrorTags.INVALIDPARAMETER_TAG, "Name " + namedConfig.getName() + " is already in use");
    }
    super.update(ctx, TABLE_NAME, namedConfig);
  }

  protected void setupResultFields(SqlSelectFormatter formatter) {
  }

  /**
   * Only the Deleted flag, name and description are supplied from the object here.
   */
  protected void setupData(SqlUpdateFormatter formatter, NamedConfiguration namedConfig) {
    formatter.addBooleanField("Deleted", namedConfig.isDeleted());
    formatter.addStringField(Columns.NAME, namedConfig.getName(), false);
    formatter.addStringField(Columns.DESCRIPTION, namedConfig.getDescription(), false);
  }

  /**
   * The object is built fresh so loadSubItems adds links to an empty map.
   */
  public NamedConfiguration load(AppContext ctx, String id) throws SQLException {
    NamedConfiguration namedConfig = new NamedConfiguration();
    super.load(ctx, TABLE_NAME, id, namedConfig);
    loadSubItems(ctx, namedConfig);
    return namedConfig;
  }

  /**
   * Looks only among non-deleted rows and uses the first row returned; returns an empty Optional
   * when nothing matches.
   */
  public Optional<NamedConfiguration> loadByName(AppContext ctx, String name) throws SQLException {
    final SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
    formatter.clear();
    formatter.setView(TABLE_NAME);
    formatter.addNotDeletedWhereField();
    formatter.addStringWhereField(name, Columns.NAME, (short) 1, (short) 4);
    try (Statement s = ctx.getConnection().createStatement();
        ResultSet rs = s.executeQuery(formatter.getStatement())) {
      if (rs.next()) {
        NamedConfiguration namedConfig = new NamedConfiguration();
        loadData(rs, namedConfig);
        loadSubItems(ctx, namedConfig);
        return Optional.of(namedConfig);
      }
    }
    return Optional.empty();
  }

  /**
   * Name and description pass through the setters that ignore blank values, so a null or blank
   * column leaves the empty-string default. successfulUpdate then clears the modified flag those
   * setters raised. When the base loadData returns false the fields stay untouched.
   */
  protected boolean loadData(ResultSet rs, NamedConfiguration namedConfig) throws SQLException {
    if (super.loadData(rs, namedConfig)) {
      namedConfig.setName(JdbcUtility.getString(rs, Columns.NAME));
      namedConfig.setDescription(JdbcUtility.getString(rs, Columns.DESCRIPTION));
      namedConfig.successfulUpdate();  // Clear modified flags after loading which
                                 // happens right after construction
      return true;
    } else {
      return false;
    }
  }

  /**
   * Rows whose type code EntityType.fromDBType does not know are skipped. Each link goes through
   * addLink, so an item ID that fails the ID format check throws out of the loop; features are set
   * after the link exists.
   */
  private void loadSubItems(AppContext ctx, NamedConfiguration namedConfig) throws SQLException {
    final SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
    formatter.clear();
    formatter.addResultField(SubItemColumns.ITEM_ID);
    formatter.addResultField(SubItemColumns.ITEM_TYPE);
    formatter.addResultField(SubItemColumns.ITEM_FEATURE);
    formatter.setView(SUB_TABLE_NAME);
    formatter.addIdWhereField(namedConfig.getObjectID(), SubItemColumns.NAMED_CONFIG_ID);
    formatter.addBooleanWhereField(false, SubItemColumns.DELETED);

    try (Statement s = ctx.getConnection().createStatement();
        ResultSet rs = s.executeQuery(formatter.getStatement())) {
      while (rs.next()) {
        final String itemID = JdbcUtility.getID(rs, SubItemColumns.ITEM_ID);
        final int features = JdbcUtility.getInt(rs, SubItemColumns.ITEM_FEATURE);
        EntityType.fromDBType(JdbcUtility.getInt(rs, SubItemColumns.ITEM_TYPE)).ifPresent((type) -> {
          final NamedConfigurationLink link = namedConfig.addLink(type, itemID);
          link.setFeatures(features);
        });
      }
      // addLink's callback may mark the object modified for each row, so the flag is cleared once
      // after all rows are read.
      namedConfig.successfulUpdate();  // Clear modified flags after loading which
                                 // happens right after construction
    }
  }

  /**
   * Soft-deletes every item row of the configuration in one update, however many rows match.
   */
  private void deleteSubItems(AppContext ctx, String id) throws Exception {
    final SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();
    formatter.clear();
    formatter.setView(SUB_TABLE_NAME);
    formatter.addBooleanField(SubItemColumns.DELETED, true);
    formatter.addIdWhereField(id, SubItemColumns.NAMED_CONFIG_ID);
    try (Statement s = ctx.getConnection().createStatement();) {
      s.executeUpdate(formatter.getUpdateStatement());
    }
  }

  /**
   * Rows are kept rather than removed: links still present get Deleted set back to false in
   * addToDB, and rows for removed links stay deleted.
   */
  protected void saveSubitems(AppContext ctx, NamedConfiguration namedConfig) throws SQLException, Exception {
    // Delete all sub items 
    deleteSubItems(ctx, namedConfig.getObjectID());
    // Add these back, setting the deleted flag to false
    for (final Map.Entry<EntityType, Collection<NamedConfigurationLink>> entry: namedConfig.getNamedConfigurationLinks().entrySet()) {
      this.addToDB(ctx, entry.getKey(), entry.getValue(), namedConfig);
    }

  }

  /**
   * Does nothing for a collection that CollectionUtils.checkForValue rejects. For each link a
   * select looks for a row with the same configuration ID, item ID and type code; if found it is
   * undeleted and its features updated, otherwise a row is inserted.
   */
  private void addToDB(AppContext ctx, EntityType type, Collection<NamedConfigurationLink> links, NamedConfiguration namedConfig) throws SQLException {
    if (CollectionUtils.checkForValue(links)){
      SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
      formatter.clear();
      final SqlUpdateFormatter updateFormatter = ctx.getSqlUpdateFormatter();
      for (final NamedConfigurationLink link: links){ 
        formatter.setView(SUB_TABLE_NAME);
        formatter.addIdWhereField(namedConfig.getObjectID(), SubItemColumns.NAMED_CONFIG_ID);
        formatter.addIdWhereField(link.getTargetID(), SubItemColumns.ITEM_ID);
        formatter.addIntWhereField(type.getDatabaseType(), SubItemColumns.ITEM_TYPE, (short) 1, (short) -1);
        try (Statement s = ctx.getConnection().createStatement();
              ResultSet rs = s.executeQuery(formatter.getStatement())) {
          // The update formatter is shared by all links, so it is cleared before each statement is
          // built.
          updateFormatter.clear();
          updateFormatter.setView(SUB_TABLE_NAME);
          if (rs.next()) {
            updateFormatter.addBooleanField(SubItemColumns.DELETED, false);
            updateFormatter.addIntField(SubItemColumns.ITEM_FEATURE, link.getFeatures());
            updateFormatter.addIdWhereField(namedConfig.getObjectID(), SubItemColumns.NAMED_CONFIG_ID);
            updateFormatter.addIdWhereField(link.getTargetID(), SubItemColumns.ITEM_ID);
            updateFormatter.addIntWhereField(type.getDatabaseType(), SubItemColumns.ITEM_TYPE, (short) 1, (short) -1);
            s.executeUpdate(updateFormatter.getUpdateStatement());
          } else {
            updateFormatter.addBooleanField(SubItemColumns.DELETED, false);
            updateFormatter.addIdField(SubItemColumns.NAMED_CONFIG_ID, namedConfig.getObjectID());
            updateFormatter.addIdField(SubItemColumns.ITEM_ID, link.getTargetID());
            updateFormatter.addIntField(SubItemColumns.ITEM_TYPE, type.getDatabaseType());
            updateFormatter.addIntField(SubItemColumns.ITEM_FEATURE, link.getFeatures());
            s.executeUpdate(updateFormatter.getInsertStatement()); 
          }
              
        }
        // Clearing after each link stops the where clauses of earlier links piling up in the next
        // select.
        formatter.clear();
      }      
    }
  }
  
  /**
   * Header rows only, ordered by name; no links are loaded, so the link maps of these objects stay
   * empty.
   */
  public List<NamedConfiguration> loadConfigurationsWithoutDetails(AppContext ctx) throws SQLException {
    final SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
    formatter.clear();
    formatter.setView(TABLE_NAME);
    formatter.addNotDeletedWhereField();
    formatter.addOrderByField(Columns.NAME, (short) 4);
    try (Statement s = ctx.getConnection().createStatement();
          ResultSet rs = s.executeQuery(formatter.getStatement())) {
      final List<NamedConfiguration> result = new ArrayList<>();
      while (rs.next()) {
        NamedConfiguration namedConfig = new NamedConfiguration();
        loadData(rs, namedConfig);
        namedConfig.successfulUpdate(); // Clear modified flags after loading which happens right after construction
        result.add(namedConfig);
      }
      return result;
    }

  }
  
  public List<NamedConfiguration> loadConfigurationsWithDetails(AppContext ctx) throws SQLException {
    final List<NamedConfiguration> result = loadConfigurationsWithoutDetails(ctx);
    // SQLException is checked and cannot leave the lambda, so it is wrapped in
    // WebCenterRemoteException; the first failure stops the loads still to come.
    result.forEach(namedConfig -> {
      try{
        loadSubItems(ctx, namedConfig);
      } catch (SQLException e) {
        throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, "Failed to load Named Configuration Sub-Items", e);
      }
    });
    return result;
  }
}
