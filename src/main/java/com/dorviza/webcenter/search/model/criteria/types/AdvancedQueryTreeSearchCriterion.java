/*
 * Represents an advanced query as a tree whose inner nodes join their children with OR, AND, NOT
 * or NOTIN and whose leaves each wrap another SearchCriterion. Each node writes a "querynode-type"
 * tag into ValueData, with children as "querynode" list items; fromValueDataBuild reads the tag
 * back to pick the node class, and logic nodes call it again for each child, so the whole tree is
 * rebuilt recursively. A leaf rebuilds its criterion by looking up its "key" among the available
 * fields and keeps it only when that field lies in the same section as this criterion's own field.
 * QueryTreeNodeVisitor lets callers walk the tree by double dispatch.
 */
package com.dorviza.webcenter.search.model.criteria.types;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.search.fields.SearchField;
import com.dorviza.webcenter.search.fields.SearchFieldSectionEnum;
import com.dorviza.webcenter.search.fields.SearchFields;
import com.dorviza.webcenter.search.model.SearchFieldFeaturesInfo;
import com.dorviza.webcenter.search.model.criteria.SearchCriterionVisitor;
import com.dorviza.webcenter.search.model.dataentries.SearchDataEntry;
import com.dorviza.webcenter.search.model.dataentries.SearchDataEntryGenerator;
import com.dorviza.webcenter.search.model.dataentries.SearchDataEntryOriginEnum;
import com.dorviza.webcenter.search.model.dataobjects.ValueData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AdvancedQueryTreeSearchCriterion extends SearchCriterion {
    private static final long serialVersionUID = -2155563870032021743L;

    public interface QueryTreeNode extends Serializable {
        boolean containsSmartNames();
        void toValueData(ValueData data, SearchFieldFeaturesInfo features, SearchDataEntryOriginEnum origin);
        void fromValueData(ValueData data, SearchFieldFeaturesInfo features, SearchDataEntryOriginEnum origin, SearchDataEntry.RemapFieldIds remapping, SearchFields availableFields, SearchFieldSectionEnum availableFieldsSection);

        <R, D> R visit(QueryTreeNodeVisitor<R, D> queryTreeLogicNodeQueryTreeNodeVisitor, D data);
    }

    /**
     * One callback per node class; each node's visit calls the one matching its own class.
     */
    public interface QueryTreeNodeVisitor<R, D>  {
        R onLogicQueryNodeVisit(QueryTreeLogicNode instance, D data);
        R onLeafQueryNodeVisit(QueryTreeLeafNode instance, D data);
    }

    public static class QueryTreeLogicNode implements QueryTreeNode {

        private static final long serialVersionUID = -5028482862389079305L;

        public enum Operator {OR, AND, NOT, NOTIN}

        /**
         * Set only through setOperator, so it is AND by default and never null.
         */
        private Operator operator;
        private List<QueryTreeNode> children = new ArrayList<>();

        public QueryTreeLogicNode()
        {
            setOperator(Operator.AND);
        }

        public Operator getOperator()
        {
            return operator;
        }
        /**
         * A null operator is read as AND.
         */
        public void setOperator(Operator operator)
        {
            if( operator == null ) {
                operator = Operator.AND;
            }
            this.operator = operator;
        }

        /**
         * Returns the list itself, so changes made by the caller change this node.
         */
        public List<QueryTreeNode> getChildren()
        {
            return children;
        }
        /**
         * The given list is stored as it is; null becomes a new empty list so the loops over
         * children never meet a null field.
         */
        public void setChildren(List<QueryTreeNode> children)
        {
            if( children == null ) {
                children = new ArrayList<>();
            }
            this.children = children;
        }
        public void addChild( QueryTreeNode child )
        {
            if( children == null ) {
                children = new ArrayList<>();
            }
            children.add(child);
        }

        /**
         * Stops at the first child that reports a smart name; a node without children returns
         * false.
         */
        @Override
        public boolean containsSmartNames() {
            for( QueryTreeNode child : children ) {
                if( child.containsSmartNames()) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public void toValueData(ValueData data, SearchFieldFeaturesInfo features, SearchDataEntryOriginEnum origin) {
            // The operator name is the tag, e.g. "NOTIN", which fromValueDataBuild recognises as a
            // logic node.
            data.setValue("querynode-type", operator.toString());
            for( QueryTreeNode child : children ) {
                // Each child gets its own new "querynode" item, written in list order, so reading
                // restores the same order.
                child.toValueData(data.addNewItemToList("querynode"), features, origin);
            }
        }

        @Override
        public void fromValueData(ValueData data, SearchFieldFeaturesInfo features, SearchDataEntryOriginEnum origin,
                                  SearchDataEntry.RemapFieldIds remapping, SearchFields availableFields, SearchFieldSectionEnum availableFieldsSection) {
            // Reached from fromValueDataBuild only with one of the four operator names; called
            // directly with a missing or unknown tag, valueOf throws.
            setOperator(Operator.valueOf(data.getValue("querynode-type")));
			// A missing "querynode" list is read as no children.
			List<ValueData> list = data.getSubList("querynode");
            if( list == null ) {
                list = new ArrayList<>();
            }
            // Replaces the list rather than appending, so reading the same data twice gives no
            // duplicate children.
            children = new ArrayList<>();

            for (ValueData entry : list) {
                // An entry whose tag fromValueDataBuild does not recognise comes back as null and
                // is added as it is, keeping its position.
                QueryTreeNode child = fromValueDataBuild(entry, features, origin, remapping, availableFields, availableFieldsSection);
                children.add(child);
            }
        }

        @Override
        public <R, D> R visit(QueryTreeNodeVisitor<R, D> queryTreeLogicNodeQueryTreeNodeVisitor, D data) {
            return queryTreeLogicNodeQueryTreeNodeVisitor.onLogicQueryNodeVisit(this, data);
        }
    }

    public static class QueryTreeLeafNode implements QueryTreeNode {

        private static final long serialVersionUID = -7976960506073253089L;
        /**
         * Null until set, or until fromValueData finds a matching field.
         */
        private SearchCriterion criterion;

        public QueryTreeLeafNode() {
        }

        public SearchCriterion getCriterion() {
            return criterion;
        }

        public void setCriterion(SearchCriterion criterion) {
            this.criterion = criterion;
        }

        @Override
        public boolean containsSmartNames() {
            // A leaf without a criterion counts as having no smart names.
            if( criterion == null ) {
                return false;
            } else {
                return criterion.containsSmartName();
            }
        }

        @Override
        public void toValueData(ValueData data, SearchFieldFeaturesInfo features, SearchDataEntryOriginEnum origin) {
            // The criterion is written first, and then "querynode-type" and "key" are set, so
            // these two override any same-named keys the criterion wrote. A null criterion writes
            // only the type.
            if( criterion == null ) {
                data.setValue("querynode-type", "query");
                return;
            }
            criterion.toValueData(data, features, origin);
            data.setValue("querynode-type", "query");
            data.setValue("key", criterion.getFieldId());
        }

        @Override
        public void fromValueData(ValueData data, SearchFieldFeaturesInfo features, SearchDataEntryOriginEnum origin,
                                  SearchDataEntry.RemapFieldIds remapping, SearchFields availableFields, SearchFieldSectionEnum availableFieldsSection) {
            String key = data.getValue("key");
            // If the key fails checkForValue, the field is unknown or it belongs to another
            // section, the criterion is left as it was, null for a new leaf.
            if( StringUtils.checkForValue(key) ) {

                SearchField field = availableFields.findFieldInformationByFieldId(key);

                if( field != null && field.getSection() == availableFieldsSection ) {
                    // A new empty criterion of the field's own type, then filled from the same
                    // data item through the five-argument fromValueData.
                    criterion = field.makeEmptyJavaClassForRepresentingFilterValue();
                    criterion.fromValueData(data, features, origin, remapping, availableFields);
                }
            }
        }

        @Override
        public <R, D> R visit(QueryTreeNodeVisitor<R, D> queryTreeLogicNodeQueryTreeNodeVisitor, D data) {
            return queryTreeLogicNodeQueryTreeNodeVisitor.onLeafQueryNodeVisit(this, data);
        }
    }

    /**
     * Dispatches on the tag: the four operator names build a logic node, "query" builds a leaf,
     * and any other value, including a missing one, returns null.
     */
    public static QueryTreeNode fromValueDataBuild(ValueData data, SearchFieldFeaturesInfo features, SearchDataEntryOriginEnum origin,
                                                   SearchDataEntry.RemapFieldIds remapping, SearchFields availableFields, SearchFieldSectionEnum availableFieldsSection) {
        String querynodetype = data.getValue("querynode-type");

        if( "OR".equals(querynodetype) ||
            "AND".equals(querynodetype) ||
            "NOT".equals(querynodetype) ||
            "NOTIN".equals(querynodetype)) {
            QueryTreeLogicNode logicNode = new QueryTreeLogicNode();
            logicNode.fromValueData( data, features, origin, remapping, availableFields, availableFieldsSection);
            return logicNode;
        }

        if( "query".equals(querynodetype)) {
            QueryTreeLeafNode leafNode = new QueryTreeLeafNode();
            leafNode.fromValueData( data, features, origin, remapping, availableFields, availableFieldsSection);
            return leafNode;
        }
        // Could not interpret
        return null;
    }


    /**
     * Null means the criterion is empty and writes nothing.
     */
    private QueryTreeNode query = null;

    public AdvancedQueryTreeSearchCriterion( String name ) {
        super(name);
    }

    public QueryTreeNode getQuery()
    {
        return query;
    }

    public void setQuery( QueryTreeNode query )
    {
        this.query = query;
    }

    @Override
    public boolean isEmpty() {
        return query == null;
    }

    @Override
    public boolean containsSmartName() {
        // Reports false even when leaves hold smart names; per-node checks are available through
        // QueryTreeNode.containsSmartNames.
        return false;
    }

    @Override
    public void toValueData(ValueData data, SearchFieldFeaturesInfo features, SearchDataEntryOriginEnum origin) {
        if( query != null ) {
            query.toValueData(data, features, origin);
        }
    }

    @Override
    public void fromValueData(ValueData data, SearchFieldFeaturesInfo features, SearchDataEntryOriginEnum origin, SearchDataEntry.RemapFieldIds remapping, SearchFields availableFields) {
        // The section comes from the field information of this criterion's own field id, which
        // must exist in availableFields; that section then limits which fields the leaves accept.
        query = fromValueDataBuild(data, features, origin, remapping, availableFields, availableFields.findFieldInformationByFieldId(getFieldId()).getSection());
    }

    /**
     * Factory that builds an empty criterion of this class for a given field id.
     */
    public static final SearchDataEntryGenerator<SearchCriterion> generator = new SearchDataEntryGenerator<SearchCriterion>()
    {
        @Override
        public SearchCriterion make(String fieldid) {
            return new AdvancedQueryTreeSearchCriterion(fieldid);
        }
    };

    @Override
    public <R, D> R visit(SearchCriterionVisitor<R, D> searchCriterionAdvancedQueryTreeSearchCriterionVisitor, D data) {
        return searchCriterionAdvancedQueryTreeSearchCriterionVisitor.visitAdvancedQueryTreeSearchCriterion(this, data);
    }

}
