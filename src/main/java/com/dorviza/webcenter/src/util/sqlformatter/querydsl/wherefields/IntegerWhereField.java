package com.dorviza.webcenter.src.util.sqlformatter.querydsl.wherefields;

import com.dorviza.webcenter.src.util.sqlformatter.querydsl.FieldUtil;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.exceptions.WCRSQLInvalidOperatorFunctionCombinationException;
import com.querydsl.core.types.dsl.BooleanExpression;
import com.querydsl.core.types.dsl.StringPath;

public class IntegerWhereField extends ANumberWhereField<Integer>
{
   /**
    * CONSTRUCTOR
    *
    * @param value              value of field
    * @param fieldName          the name of the field (i.e. in database)
    * @param operator           the number operator
    * @param valueOperator      the operator/function applied to the field
    * @param nextFieldConnector how the next field is connected
    * @param grouping           this field is between a opening or a closing bracket
    */
   public IntegerWhereField( Integer value, String fieldName, short operator, short valueOperator, int nextFieldConnector, short grouping )
   {
      super( value, Integer.class, fieldName, operator, valueOperator, nextFieldConnector, grouping );
   }

   @Override
   protected BooleanExpression getFuncLengthExpression()
   {
      // Treats the column as a string path, so its length can be compared with the integer value.
      StringPath path = FieldUtil.toStringpath( columnName );
      final NumberOperator numberOperator = NumberOperator.getOperatorFromCode( operator );
      return numberOperator.addCondition( path.length(), value );
   }

   @Override
   protected BooleanExpression getFuncBitAndExpression()
   {
      final NumberOperator numberOperator = NumberOperator.getOperatorFromCode( operator );
      // Only the BITANDEQUAL operator (code 7) may be combined with the bit-and function. Any
      // other operator code throws.
      if( numberOperator != NumberOperator.BITANDEQUAL )
      {
         throw new WCRSQLInvalidOperatorFunctionCombinationException( "BITANDEQUAL", "FUNC_BITAND", operator, (short) 16 );
      }

      // The condition is true when the BITANDEQUAL result of the column and the value is non-zero.
      return numberOperator.addCondition( getPath(), value );
   }

}
