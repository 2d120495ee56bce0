/*
 * Loads task attribute values as ProjectWcTaskSpecificationView objects by plugging task-specific
 * tables, columns and fields into the inherited AttributeValueLoader. It supplies the parent task
 * table, the value table of task specifications and a task-type map table that contributes the
 * required flag and display order. Each public load method builds a criteria callback on task and
 * attribute IDs and hands it to the inherited loadValues. The rows are then filled into views
 * through the Table hooks and loadMapFields.
 */
package com.dorviza.webcenter.attributes;

import com.dorviza.util.CollectionUtils;
import com.dorviza.webcenter.src.root.ProjectWcTaskSpecificationView;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.annotation.Nullable;

public class TaskAttributeValueLoader extends AttributeValueLoader<ProjectWcTaskSpecificationView> {

	/**
	 * Aliases under which the map's Is_Required and Display_order columns are selected;
	 * addMapResultFields writes them and loadMapFields reads them back, so both must use these
	 * same constants.
	 */
	private static final String REQUIRED = "map_required";
	private static final String DISPLAY_ORDER = "map_display_order";

	private static class Column {
		/**
		 * Criteria columns for the where clauses below: TASK_ID names Task_Id and ID for the value
		 * and parent sides, and ATTRIBUTE_ID names Attr_Id for the value and map sides.
		 */
		private static final AttributeValueLoaderCriteriaColumn TASK_ID = AttributeValueLoaderCriteriaColumn.ofValueOrParent("Task_Id", "ID");
		private static final AttributeValueLoaderCriteriaColumn ATTRIBUTE_ID = AttributeValueLoaderCriteriaColumn.ofValueOrMap("Attr_Id", "Attr_Id");
	}

	public TaskAttributeValueLoader(Consumer<AttributeValueLoaderOptionsBuilder> loaderOptions, Supplier<ProjectWcTaskSpecificationView> createInstance) {
		super(loaderOptions, createInstance);
	}

	@Override
	protected AttributeType type() {
		return AttributeType.TASK;
	}

	@Override
	protected Table<ProjectWcTaskSpecificationView> initParentTable() {
		return new Table<>() {

			// Aliases for the parent task's ID and project ID in the select list, kept apart from
			// the value table's Task_Id and Project_Id columns; addResultFields and
			// applyExtraField must agree on them.
			private static final String TASK_ID = "parent_task_id";
			private static final String PROJECT_ID = "parent_project_id";

			@Override
			public String tableName() {
				return "PROJECT_WCTASKS";
			}

			@Override
			public String fkColumn() {
				return "Task_type_ID";
			}

			@Override
			public void addResultFields(SqlSelectFormatter formatter) {
				formatter.addResultField("PROJECT_WCTASKS.ID", TASK_ID);
				formatter.addResultField("PROJECT_WCTASKS.Project_ID", PROJECT_ID);
			}

			@Override
			public void applyExtraField(ProjectWcTaskSpecificationView value, ResultSet rs) throws SQLException {
				value.setTaskID(JdbcUtility.getID(rs, TASK_ID));
				value.setProjectID(JdbcUtility.getID(rs, PROJECT_ID));
			}

		};
	}

	@Override
	protected Table<ProjectWcTaskSpecificationView> initValueTable() {
		return new Table<ProjectWcTaskSpecificationView>() {

			@Override
			public String tableName() {
				return "Project_WCTask_Specifications";
			}

			@Override
			public String fkColumn() {
				return "Task_Id";
			}

			// The value table adds no select fields of its own; applyExtraField below reads its
			// Task_Id and Project_Id columns by name.
			@Override
			public void addResultFields(SqlSelectFormatter formatter) {
			}

			@Override
			public void applyExtraField(ProjectWcTaskSpecificationView target, ResultSet rs) throws SQLException {
				target.setTaskID(JdbcUtility.getID(rs, "Task_Id"));
				target.setProjectID(JdbcUtility.getID(rs, "Project_Id"));
			}

		};
	}

	@Override
	protected String categoryMapTable() {
		return "WCTask_Type_Specification_Map";
	}

	@Override
	protected String categoryMapCategoryColumn() {
		return "Task_Type_ID";
	}

	@Override
	protected void addMapResultFields(SqlSelectFormatter formatter) {
		formatter.addResultField("WCTask_Type_Specification_Map.Is_Required", REQUIRED);
		formatter.addResultField("WCTask_Type_Specification_Map.Display_order", DISPLAY_ORDER);
	}

	@Override
	protected void loadMapFields(ProjectWcTaskSpecificationView specification, ResultSet rs) throws SQLException {
		specification.setIsRequired(JdbcUtility.getBoolean(rs, REQUIRED));
		specification.setDisplayOrder(JdbcUtility.getInt(rs, DISPLAY_ORDER));
	}

	/**
	 * Loads the attribute values of one task, filtered only by its task ID.
	 */
	public List<ProjectWcTaskSpecificationView> loadTaskAttributes(AppContext ctx, String taskID) throws SQLException {
		return loadValues(ctx, criteria -> criteria.addIDWhereField(taskID, Column.TASK_ID));
	}

	public List<ProjectWcTaskSpecificationView> loadTaskAttributesByAttributeIDs(AppContext ctx, String taskID, @Nullable Collection<String> attributeIDs) throws SQLException {
		return loadValues(ctx, criteria -> {
			criteria.addIDWhereField(taskID, Column.TASK_ID);
			criteria.addIDSetWhereField(attributeIDs, Column.ATTRIBUTE_ID);
		});
	}

	public List<ProjectWcTaskSpecificationView> loadTasksAttributesByAttributeIDs(AppContext ctx, Collection<String> taskIDs, @Nullable Collection<String> attributeIDs) throws SQLException {
		List<ProjectWcTaskSpecificationView> result = new ArrayList<>();
		// Task IDs are split into batches of BATCH_SIZE, with one loadValues query per batch, each
		// limited to the same attribute IDs, and the results are appended in batch order.
		for (List<String> batch : CollectionUtils.batch(taskIDs, BATCH_SIZE)) {
			result.addAll(loadValues(ctx, criteria -> {
				criteria.addIDSetWhereField(batch, Column.TASK_ID);
				criteria.addIDSetWhereField(attributeIDs, Column.ATTRIBUTE_ID);
			}));
		}
		return result;
	}

	public Optional<ProjectWcTaskSpecificationView> loadTaskAttributeByAttributeID(AppContext ctx, String taskID, String attributeID) throws SQLException {
		List<ProjectWcTaskSpecificationView> values = loadValues(ctx, criteria -> {
			criteria.addIDWhereField(taskID, Column.TASK_ID);
			criteria.addIDWhereField(attributeID, Column.ATTRIBUTE_ID);
		});
		// Only the first loaded row is returned and any further matching rows are ignored; an
		// empty Optional comes back when the list fails CollectionUtils.checkForValue.
		return CollectionUtils.checkForValue(values) ? Optional.of(values.get(0)) : Optional.empty();
	}

}
