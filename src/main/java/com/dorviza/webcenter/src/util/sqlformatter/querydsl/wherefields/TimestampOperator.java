/*
 * Maps short comparison codes onto Querydsl comparisons between a timestamp column path and a
 * timestamp expression. Callers in this package resolve a code with byValue and then call
 * addCondition on the result. Unknown codes fail at lookup.
 */
package com.dorviza.webcenter.src.util.sqlformatter.querydsl.wherefields;

import com.dorviza.webcenter.src.util.sqlformatter.querydsl.exceptions.WCRSQLUnknownOperatorException;
import com.querydsl.core.types.dsl.BooleanExpression;
import com.querydsl.core.types.dsl.TimeExpression;
import com.querydsl.core.types.dsl.TimePath;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

public enum TimestampOperator
{
   EQUALS((short) 1) {
      @Override
      BooleanExpression addCondition( final TimePath<Timestamp> left, final TimeExpression<Timestamp> right )
      {
         return left.eq( right );
      }
   },
   LESS_THAN( (short) 2 )
   {
      @Override
      BooleanExpression addCondition( final TimePath<Timestamp> left, final TimeExpression<Timestamp> right )
      {
         return left.lt( right );
      }
   },
   GREATER_THAN( (short) 3 )
   {
      @Override
      BooleanExpression addCondition( final TimePath<Timestamp> left, final TimeExpression<Timestamp> right )
      {
         return left.gt( right );
      }
   },
   /**
    * This constant has code 5 and GREATER_OR_EQUAL has code 4, so the codes follow neither
    * declaration order nor ordinal, and lookups must go through byValue.
    */
   LESS_OR_EQUAL( (short) 5 )
   {
      @Override
      BooleanExpression addCondition( final TimePath<Timestamp> left, final TimeExpression<Timestamp> right )
      {
         return left.loe( right );
      }
   },
   GREATER_OR_EQUAL( (short) 4 )
   {
      @Override
      BooleanExpression addCondition( final TimePath<Timestamp> left, final TimeExpression<Timestamp> right )
      {
         return left.goe( right );
      }
   };

   private final short value;

   TimestampOperator( short value )
   {
      this.value = value;
   }

   private short value()
   {
      return this.value;
   }

   /**
    * Built once when the enum initialises; byValue depends on each code being unique, because
    * Collectors.toMap throws on a duplicate key.
    */
   private static final Map<Short, TimestampOperator> VALUES_MAP =
      Arrays.stream( TimestampOperator.values() ).collect( Collectors.toMap( TimestampOperator::value, operator -> operator ) );

   /**
    * byValue(4) returns GREATER_OR_EQUAL and byValue(5) returns LESS_OR_EQUAL; codes such as 0 or
    * 6 throw WCRSQLUnknownOperatorException.
    */
   static TimestampOperator byValue( short value )
   {
      final TimestampOperator actual = VALUES_MAP.get( value );
      if( actual == null )
      {
         throw new WCRSQLUnknownOperatorException( "TimestampOperator", value );
      }
      return actual;
   }

   /**
    * The left side must be a path, the column, while the right side may be any timestamp
    * expression.
    */
   abstract BooleanExpression addCondition( final TimePath<Timestamp> left, final TimeExpression<Timestamp> right );
}
