package com.dorviza.webcenter.src.util.sqlformatter.querydsl.wherefields;

import com.dorviza.webcenter.src.util.sqlformatter.querydsl.FieldUtil;
import com.querydsl.core.types.dsl.Expressions;
import com.querydsl.core.types.dsl.NumberPath;

import java.util.Collection;

public class IntegerCollectionWhereField extends ACollectionWhereField<Integer, NumberPath<Integer>>
{
   /**
    * CONSTRUCTOR
    *
    * @param value              value of field
    * @param fieldName          the name of the field (i.e. in database)
    * @param operator           the operator
    * @param nextFieldConnector how the next field is connected
    * @param grouping           this field is between a opening or a closing bracket
    */
   public IntegerCollectionWhereField( Collection<Integer> value, String fieldName, CollectionOperator operator, int nextFieldConnector, short grouping )
   {
      super( value, fieldName, operator, (short) -1, nextFieldConnector, grouping );
   }

   @Override
   protected Collection<Integer> validateValue( final Collection<Integer> value )
   {
      // No checks: the collection is passed on unchanged, including any null elements.
      return value;
   }

   @Override
   protected FieldUtil.PathConstructor<Integer, NumberPath<Integer>> pathConstructor()
   {
      // Builds an Integer-typed number path for the column under the given parent.
      return ( parent, column ) -> Expressions.numberPath( Integer.class, parent, column );
   }
}
