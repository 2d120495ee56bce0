/*
 * Resolves an identifier naming a list into that list's database table name and records the list
 * as a reference in the transform result. A list without a table adds a warning at the pattern
 * start and yields no value. When the list's definition holds a query, the table and query are
 * also registered as a nested list.
 */
package com.dorviza.webcenter.graph.transform.handler;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.graph.transform.TransformContext;
import com.dorviza.webcenter.graph.transform.TransformWarning;
import com.dorviza.webcenter.list.definition.ListDefinition;
import com.dorviza.webcenter.list.definition.QueryDefinition;
import com.dorviza.webcenter.src.root.WcList;

import java.util.Optional;

public class TransformListTable implements ITransformIdentifier {
  @Override
  public Optional<String> transform(String id, String identifier, TransformContext context) {
    // A list the loader cannot find yields empty without any warning or reference.
    Optional<WcList> listOpt = context.getLoader(EntityTypes.list).loadKey(identifier);

    if (listOpt.isPresent()) {
      WcList list = listOpt.get();
      // The reference is recorded before the table check, so it stays in the result even when the
      // method then returns empty.
      context.getResult().addReference(EntityTypes.list.reference(list));
      if (!StringUtils.checkForValue(list.getWcrDatabaseTable())) {
        final TransformWarning warning = new TransformWarning(String.format("Referred List %s does not declare a table", list.getName()), context.getPatternStart());
        context.getResult().addWarning(warning);
        return Optional.empty();
      }

      list.definition().flatMap(ListDefinition::getQueryDefinition).flatMap(QueryDefinition::getQuery)
        .ifPresent(q -> context.getResult().addNestedList(list.getWcrDatabaseTable(), q));
      // Always present here, and the same value as the table checked above.
      return listOpt.map(WcList::getWcrDatabaseTable);
    }
    return Optional.empty();
  }

  @Override
  public EntityType getType(String identifier) {
    return EntityTypes.list.type();
  }
}
