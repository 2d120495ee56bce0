/*
 * Abstract single-string where field that passes all constructor arguments unchanged to
 * AStringWhereField and requires subclasses to implement getFuncUpperExpression.
 */
package com.dorviza.webcenter.src.util.sqlformatter.querydsl.wherefields;

import com.querydsl.core.types.dsl.BooleanExpression;

public abstract class StringWhereField extends AStringWhereField
{
   protected StringWhereField( String value, String fieldName, short operator, short funcIdentifier, int nextFieldConnector, short grouping )
   {
      super( value, fieldName, operator, funcIdentifier, nextFieldConnector, grouping );
   }

   @Override
   protected abstract BooleanExpression getFuncUpperExpression();
}
