/*
 * Describes how parent rows and value rows are joined. Callers register pairs of parent and value
 * column names, and toFormatterJoin qualifies each name with its table's name for the SQL
 * formatter. Subclasses build a ParentKey from either kind of row so the two can be matched.
 */
package com.dorviza.webcenter.attributes;

import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

abstract class ParentValueJoinCriteria {

    private final Table<?> parent;
    private final Table<?> value;

    private final List<JoinCriteria> criteria;

    private static class JoinCriteria {
        private final String parentColumn;
        private final String valueColumn;

        public JoinCriteria(String parentColumn, String valueColumn) {
            this.parentColumn = parentColumn;
            this.valueColumn = valueColumn;
        }
    }

    /**
     * A key read from a value row and one read from its parent row must be equal and hash alike,
     * so implementations override both methods.
     */
    interface ParentKey {

        @Override
        boolean equals(Object obj);

        @Override
        int hashCode();

        void applyValueCriteriaToFormatter(SqlSelectFormatter formatter, Table<?> valueTable);
    }

    public ParentValueJoinCriteria(Table<?> parent, Table<?> value) {
        this.parent = parent;
        this.value = value;
        criteria = new ArrayList<>();
    }

    public void addCriteria(String parentColumn, String valueColumn) {
        criteria.add(new JoinCriteria(parentColumn, valueColumn));
    }

    public List<Pair<String, String>> toFormatterJoin() {
        // Pairs keep registration order; for example, Doc_version_id to Version_Id becomes
        // (Doc_SubVersion_Storage.Doc_version_id, Doc_Subversion_Attributes.Version_Id).
        return criteria.stream().map(crit -> new Pair<>(parent.tableName() + "." + crit.parentColumn, value.tableName() + "." + crit.valueColumn)).collect(Collectors.toList());
    }

    public abstract ParentKey loadKeyFromValueTable(ResultSet rs) throws SQLException;

    public abstract ParentKey loadKeyFromParentTable(ResultSet rs) throws SQLException;
}
