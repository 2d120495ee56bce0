/*
 * An abstract collection where field over strings that only normalises its values and leaves the
 * upper-case function to concrete subclasses.
 */
package com.dorviza.webcenter.src.util.sqlformatter.querydsl.wherefields;

import com.querydsl.core.types.dsl.BooleanExpression;

import java.util.Collection;
import java.util.stream.Collectors;

public abstract class StringCollectionWhereField extends AStringCollectionWhereField
{
   public StringCollectionWhereField( Collection<String> value, String fieldName, CollectionOperator operator, short funcIdentifier, int nextFieldConnector, short grouping )
   {
      super( value, fieldName, operator, funcIdentifier, nextFieldConnector, grouping );
   }

   @Override
   protected Collection<String> validateValue( final Collection<String> values )
   {
      // Null elements become empty strings, order and size are kept, and nothing is trimmed; a
      // null collection throws NullPointerException.
      return values.stream().map( v -> v == null ? "" : v ).collect( Collectors.toList() );
   }


   @Override
   protected abstract BooleanExpression getFuncUpperExpression();
}
