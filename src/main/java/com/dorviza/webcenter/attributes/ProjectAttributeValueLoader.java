/*
 * Loads project attribute values for AttributeValueLoader, with Projects as the parent table and
 * Project_Attributes as the value table. Each table copies the project ID onto a ProjectAttribute.
 * The public methods build criteria on the project ID and optionally on attribute IDs, then pass
 * them to loadValues. Methods that take many project IDs run one query per BATCH_SIZE chunk and
 * concatenate the results.
 */
package com.dorviza.webcenter.attributes;

import com.dorviza.util.CollectionUtils;
import com.dorviza.webcenter.src.root.ProjectAttribute;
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

public class ProjectAttributeValueLoader extends AttributeValueLoader<ProjectAttribute> {


    private static class Column {
        /**
         * Project_Attributes.Project_Id (the value table's FK) and Projects.ID both carry the
         * project ID, so this pairs them.
         */
        private static final AttributeValueLoaderCriteriaColumn PROJECT_ID = AttributeValueLoaderCriteriaColumn.ofValueOrParent("Project_Id", "ID");
        private static final AttributeValueLoaderCriteriaColumn ATTRIBUTE_ID = AttributeValueLoaderCriteriaColumn.ofValueOrMap("Attr_Id", "Attr_Id");
    }


    public ProjectAttributeValueLoader(Consumer<AttributeValueLoaderOptionsBuilder> loaderOptions, Supplier<ProjectAttribute> createInstance) {
        super(loaderOptions, createInstance);
    }

    @Override
    protected AttributeValueLoader.AttributeType type() {
        return AttributeValueLoader.AttributeType.PROJECT;
    }

    @Override
    protected Table<ProjectAttribute> initParentTable() {
        return new Table<>() {

            private static final String PROJECT_ID = "parent_project_id";

            @Override
            public String tableName() {
                return "Projects";
            }

            @Override
            public String fkColumn() {
                return "Category_Id";
            }

            @Override
            public void addResultFields(SqlSelectFormatter formatter) {
                formatter.addResultField("Projects.ID", PROJECT_ID);
            }

            @Override
            public void applyExtraField(ProjectAttribute value, ResultSet rs) throws SQLException {
                // Reads the alias added in addResultFields, so it only works on rows from a query
                // built with that alias.
                value.setProjectID(JdbcUtility.getID(rs, PROJECT_ID));
            }
        };
    }

    @Override
    protected Table<ProjectAttribute> initValueTable() {
        return new Table<>() {

            @Override
            public String tableName() {
                return "Project_Attributes";
            }

            @Override
            public String fkColumn() {
                return "Project_Id";
            }

            @Override
            public void addResultFields(SqlSelectFormatter formatter) {
            }

            @Override
            public void applyExtraField(ProjectAttribute value, ResultSet rs) throws SQLException {
                value.setProjectID(JdbcUtility.getID(rs, "Project_Id"));
            }
        };
    }

    public List<ProjectAttribute> loadProjectAttributes(AppContext ctx, String projectID) throws SQLException {
        return loadValues(ctx, criteria -> criteria.addIDWhereField(projectID, Column.PROJECT_ID));
    }

    public List<ProjectAttribute> loadProjectsAttributes(AppContext ctx, Collection<String> projectIDs) throws SQLException {
        List<ProjectAttribute> result = new ArrayList<>();
        // Each chunk is a separate query, and results are appended in chunk order without
        // de-duplication, so N project IDs run ceil(N / BATCH_SIZE) queries.
        for (List<String> batch : CollectionUtils.batch(projectIDs, BATCH_SIZE)) {
            result.addAll(loadValues(ctx, criteria -> criteria.addIDSetWhereField(batch, Column.PROJECT_ID)));
        }
        return result;
    }

    /**
     * attributeIDs may be null and is handed unchanged to every chunk's criteria without being
     * split; how null is treated rests with addIDSetWhereField.
     */
    public List<ProjectAttribute> loadProjectsAttributesByAttributeIDs(AppContext ctx, Collection<String> projectIDs, @Nullable Collection<String> attributeIDs) throws SQLException {
        List<ProjectAttribute> result = new ArrayList<>();
        for (List<String> batch : CollectionUtils.batch(projectIDs, BATCH_SIZE)) {
            result.addAll(loadValues(ctx, criteria -> {
                criteria.addIDSetWhereField(batch, Column.PROJECT_ID);
                criteria.addIDSetWhereField(attributeIDs, Column.ATTRIBUTE_ID);
            }));
        }
        return result;
    }

    /**
     * Single-project form of the method above: one query, with attributeIDs passed through as
     * given, null included.
     */
    public List<ProjectAttribute> loadProjectAttributesByAttributeIDs(AppContext ctx, String projectID, @Nullable Collection<String> attributeIDs) throws SQLException {
        return loadValues(ctx, criteria -> {
            criteria.addIDWhereField(projectID, Column.PROJECT_ID);
            criteria.addIDSetWhereField(attributeIDs, Column.ATTRIBUTE_ID);
        });
    }

    public Optional<ProjectAttribute> loadProjectAttributeByAttributeID(AppContext ctx, String projectID, String attributeID) throws SQLException {
        List<ProjectAttribute> values = loadValues(ctx, criteria -> {
            criteria.addIDWhereField(projectID, Column.PROJECT_ID);
            criteria.addIDWhereField(attributeID, Column.ATTRIBUTE_ID);
        });
        // Only the first matching value is returned; any further matches for the same project and
        // attribute are dropped.
        return CollectionUtils.checkForValue(values) ? Optional.of(values.get(0)) : Optional.empty();
    }
}
