package com.dorviza.webcenter.src.util.sqlformatter.querydsl.wherefields;

public class ShortWhereField extends ANumberWhereField<Short>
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
   public ShortWhereField( Short value, String fieldName, short operator, short valueOperator, int nextFieldConnector, short grouping )
   {
      // Passes Short.class so the base builds Short-typed expressions. All operator and function
      // handling is inherited.
      super( value, Short.class, fieldName, operator, valueOperator, nextFieldConnector, grouping );


   }
}
