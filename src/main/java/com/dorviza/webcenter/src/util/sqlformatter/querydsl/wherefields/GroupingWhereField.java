/*
 * A where field that carries only a grouping value and the connector to the next field, with no
 * column, value or condition of its own.
 */
package com.dorviza.webcenter.src.util.sqlformatter.querydsl.wherefields;

import com.dorviza.webcenter.src.util.sqlformatter.querydsl.FieldUtil;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.exceptions.WCRSQLInvalidWhereFieldUsage;
import com.querydsl.core.types.dsl.BooleanExpression;
import com.querydsl.core.types.dsl.SimpleExpression;

public class GroupingWhereField extends AWhereField<Void, SimpleExpression<Void>>
{
   public GroupingWhereField(short grouping, int nextFieldConnector)
   {
      super(null, (short) -1, nextFieldConnector, grouping);
   }

   @Override
   protected FieldUtil.PathConstructor<Void, SimpleExpression<Void>> pathConstructor()
   {
      throw new WCRSQLInvalidWhereFieldUsage( this, "No pathconstruction needed" );
   }

   @Override
   protected BooleanExpression getExpression()
   {
      // Any request for a condition fails; only the grouping and connector passed to the
      // constructor mean anything here.
      throw new WCRSQLInvalidWhereFieldUsage( this, "No expression needed" );
   }
}
