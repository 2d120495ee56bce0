/*
 * Maps short operator codes to Querydsl string conditions between a column expression and either a
 * literal or a subquery. A caller resolves the code with getOperatorFromCode and calls
 * addCondition. The String overload first turns the value into a constant, or for IN and NOT_IN
 * into a path holding the subquery text. assertQuery then checks that text against
 * SELECT_FROM_REGEX before it is parenthesised. Three operators emit custom LegacyOps operations
 * instead of StringExpression methods.
 */
package com.dorviza.webcenter.src.util.sqlformatter.querydsl.wherefields;

import com.dorviza.webcenter.src.util.sqlformatter.querydsl.exceptions.WCRSQLInvalidOperatorFieldCombinationException;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.exceptions.WCRSQLUnknownOperatorException;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.legacy.LegacyOps;
import com.querydsl.core.types.Expression;
import com.querydsl.core.types.Ops;
import com.querydsl.core.types.dsl.BooleanExpression;
import com.querydsl.core.types.dsl.Expressions;
import com.querydsl.core.types.dsl.StringExpression;

import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

public enum StringOperator
{
   EQUALS( (short) 1 )
   {
      @Override
      public BooleanExpression addCondition( StringExpression path, Expression<String> value )
      {
         return path.eq( value );
      }
   },
   BEGINSWITH( (short) 2 )
   {
      @Override
      public BooleanExpression addCondition( StringExpression path, Expression<String> value )
      {
         return path.startsWith( value );
      }
   },
   ENDSWITH( (short) 3 )
   {
      @Override
      public BooleanExpression addCondition( StringExpression path, Expression<String> value )
      {
         return path.endsWith( value );
      }
   },
   CONTAINS( (short) 4 )
   {
      @Override
      public BooleanExpression addCondition( StringExpression path, Expression<String> value )
      {
         return path.contains( value );
      }
   },
   LESSTHAN( (short) 5 )
   {
      @Override
      public BooleanExpression addCondition( StringExpression path, Expression<String> value )
      {
         return path.lt( value );
      }
   },
   GREATERTHAN( (short) 6 )
   {
      @Override
      public BooleanExpression addCondition( StringExpression path, Expression<String> value )
      {
         return path.gt( value );
      }
   },
   IN( (short) 9 )
   {
      @Override
      public BooleanExpression addCondition( StringExpression path, Expression<String> subQuery )
      {
         assertQuery( subQuery );

         // Ops.WRAPPED puts the subquery in parentheses, so it renders as IN (SELECT ...).
         return Expressions.booleanOperation( Ops.IN, path, Expressions.predicate( Ops.WRAPPED, subQuery ) );
      }
   },
   FILTER( (short) 10 )
   {
      @Override
      public BooleanExpression addCondition( StringExpression path, Expression<String> value )
      {
         // Uses the custom LegacyOps.FILTER operator with the column and the literal as its two
         // arguments.
         return Expressions.booleanOperation( LegacyOps.FILTER, path, value );
      }
   },
   NOTEQUAL( (short) 11 )
   {
      @Override
      public BooleanExpression addCondition( StringExpression path, Expression<String> value )
      {
         return path.ne( value );
      }
   },
   NOT_IN( (short) 13 )
   {
      @Override
      public BooleanExpression addCondition( StringExpression path, Expression<String> subQuery )
      {
         assertQuery( subQuery );

         // Same check and wrapping as IN, but with the custom LegacyOps.NOT_IN operator.
         return Expressions.booleanOperation( LegacyOps.NOT_IN, path, Expressions.predicate( Ops.WRAPPED, subQuery ) );
      }
   },
   NOT_CONTAINS( (short) 14 )
   {
      @Override
      public BooleanExpression addCondition( StringExpression path, Expression<String> value )
      {
         return Expressions.booleanOperation( LegacyOps.NOT_CONTAINS, path, value );
      }
   },
   ISNULL( (short) 15 )
   {
      @Override
      public BooleanExpression addCondition( StringExpression path, Expression<String> value )
      {
         // The value is ignored; only the column is tested for null.
         return path.isNull();
      }
   },
   NOT_BEGINSWITH( (short) 16 )
   {
      @Override
      public BooleanExpression addCondition( StringExpression path, Expression<String> value )
      {
         return Expressions.booleanOperation( LegacyOps.NOT_BEGINS_WITH, path, value );
      }
   };

   /**
    * Whole-string match, case-insensitive through (?i). "select id from t" passes, but text
    * without a space after SELECT or around FROM fails. Text with a line break also fails, because
    * . does not match line terminators.
    */
   public static final String SELECT_FROM_REGEX = "(?i)SELECT .* FROM .*";

   private final short value;

   private static void assertQuery( Expression<String> subQuery )
   {
      // For a path built by getExpresssionFromValue, toString gives the string it was built from,
      // so the raw subquery text is what gets checked.
      final String query = subQuery.toString();
      if( !query.matches( SELECT_FROM_REGEX ) )
      {
         throw new WCRSQLInvalidOperatorFieldCombinationException( Ops.IN, StringWhereField.class );
      }
   }

   StringOperator( short value )
   {
      this.value = value;
   }

   private short value()
   {
      return this.value;
   }

   /**
    * The codes are unique (1 to 6, 9 to 11, 13 to 16); a duplicate would make Collectors.toMap
    * throw while the enum initialises.
    */
   private static final Map<Short, StringOperator> VALUES_MAP =
      Arrays.stream( StringOperator.values() ).collect( Collectors.toMap( StringOperator::value, stringOperator -> stringOperator ) );

   /**
    * Code 13 returns NOT_IN; unassigned codes such as 7, 8 or 12 throw
    * WCRSQLUnknownOperatorException.
    */
   public static StringOperator getOperatorFromCode( short value )
   {
      final StringOperator actual = VALUES_MAP.get( value );
      if( actual == null )
      {
         throw new WCRSQLUnknownOperatorException( "StringOperator", value );
      }
      return actual;
   }

   public abstract BooleanExpression addCondition( final StringExpression path, final Expression<String> value );

   public BooleanExpression addCondition( final StringExpression path, final String value )
   {
      return addCondition( path, getExpresssionFromValue( value ) );
   }

   private Expression<String> getExpresssionFromValue( final String value )
   {
      // IN and NOT_IN get a path whose text is the subquery itself, which assertQuery and the
      // wrapped operation need. Every other operator compares against a constant.
      switch( this )
      {
         case IN: case NOT_IN:
            return Expressions.stringPath( value );
         default:
            return Expressions.constant( value );
      }
   }
}
