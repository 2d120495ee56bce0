/*
 * Maps the short numeric operator codes 1 to 7 onto Querydsl conditions between a numeric
 * expression and a value. Callers resolve a code with getOperatorFromCode and then call
 * addCondition on the returned constant. An unrecognised code fails at lookup rather than later.
 */
package com.dorviza.webcenter.src.util.sqlformatter.querydsl.wherefields;

import com.dorviza.webcenter.src.util.sqlformatter.querydsl.exceptions.WCRSQLUnknownOperatorException;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.legacy.LegacyOps;
import com.querydsl.core.types.dsl.BooleanExpression;
import com.querydsl.core.types.dsl.Expressions;
import com.querydsl.core.types.dsl.NumberExpression;
import com.querydsl.core.types.dsl.NumberOperation;

import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

enum NumberOperator
{
   EQUALS( (short) 1 )
   {
      @Override
      <T extends Number & Comparable<?>> BooleanExpression addCondition( final NumberExpression<T> path, final T value )
      {
         return path.eq( value );
      }
   },
   LESSTHAN( (short) 2 )
   {
      @Override
      <T extends Number & Comparable<?>> BooleanExpression addCondition( final NumberExpression<T> path, final T value )
      {
         return path.lt( value );
      }
   },
   GREATERTHAN( (short) 3 )
   {
      @Override
      <T extends Number & Comparable<?>> BooleanExpression addCondition( final NumberExpression<T> path, final T value )
      {
         return path.gt( value );
      }
   },
   GREATERTHANEQUALTO( (short) 4 )
   {
      @Override
      <T extends Number & Comparable<?>> BooleanExpression addCondition( final NumberExpression<T> path, final T value )
      {
         return path.goe( value );
      }
   },
   LESSTHANEQUALTO( (short) 5 )
   {
      @Override
      <T extends Number & Comparable<?>> BooleanExpression addCondition( final NumberExpression<T> path, final T value )
      {
         return path.loe( value );
      }
   },
   NOTEQUAL( (short) 6 )
   {
      @Override
      <T extends Number & Comparable<?>> BooleanExpression addCondition( final NumberExpression<T> path, final T value )
      {
         return path.ne( value );
      }
   },
   BITANDEQUAL( (short) 7 )
   {
      @Override
      <T extends Number & Comparable<?>> BooleanExpression addCondition( final NumberExpression<T> path, final T value )
      {
         // Builds a LegacyOps.BITANDEQUAL operation typed like the column, then requires its
         // result to differ from 0. With value 4, a row matches whenever that operation on the
         // column and 4 yields anything other than 0.
         final NumberOperation<T> bitAndEqual = Expressions.numberOperation(
            path.getType(), LegacyOps.BITANDEQUAL, path, Expressions.asNumber( value ) );
         return bitAndEqual.ne( Expressions.asNumber( 0 ) );
      }
   };

   /**
    * Built once at class load from each constant's code. Two constants sharing a code would make
    * Collectors.toMap throw IllegalStateException, and the enum would fail to initialise.
    */
   private static final Map<Short, NumberOperator> QUICK_LOOK_MAP =
      Arrays.stream( NumberOperator.values() ).collect( Collectors.toMap( o -> o.operatorCode, o -> o ) );

   /**
    * Package-private lookup: code 3 returns GREATERTHAN, while 0 or 8 throws
    * WCRSQLUnknownOperatorException naming NumberOperator.
    */
   static NumberOperator getOperatorFromCode( short code )
   {
      final NumberOperator actual = QUICK_LOOK_MAP.get( code );
      if( actual == null )
      {
         throw new WCRSQLUnknownOperatorException( "NumberOperator", code );
      }
      return actual;
   }

   private final short operatorCode;

   NumberOperator( short operator )
   {
      this.operatorCode = operator;
   }

   /**
    * T must be a Comparable Number, so one implementation serves Integer, Short and the other
    * wrapper types without casts.
    */
   abstract <T extends Number & Comparable<?>> BooleanExpression addCondition( NumberExpression<T> path, T value );
}
