package com.dorviza.webcenter.src.util.sqlformatter.querydsl.wherefields;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.exceptions.WCRSQLInvalidIDFormatException;
import com.querydsl.core.types.dsl.BooleanExpression;

import java.util.logging.Level;
import java.util.logging.Logger;

public class IDWhereField extends AStringWhereField
{
   private static final Logger log = LogMgr.getLogger( IDWhereField.class );

   /**
    * CONSTRUCTOR
    *
    * @param value               value of field
    * @param fieldName           the name of the field (i.e. in database)
    * @param operator            the operator
    * @param nextFieldConnector  how the next field is connected
    * @param grouping            this field is between a opening or a closing bracket
    */
   public IDWhereField( final String value, final String fieldName, final short operator, int nextFieldConnector, short grouping )
   {
      super( value, fieldName, operator, (short) -1, nextFieldConnector, grouping );
   }


   @Override
   protected String validateValue( String value )
   {
      // Unlike the collection variant, the value is not trimmed, and "0" is not exempt from the
      // format check.
      if( StringUtils.checkForValue( value ) && !IdGenerator.isIDFormat( value ) )
      {
         log.log( Level.SEVERE, () -> String.format( "Invalid ID Format for column %s: %s", columnName, value ) );
         throw new WCRSQLInvalidIDFormatException( columnName );
      }
      return value;
   }

   @Override
   protected BooleanExpression handleNullValue()
   {
      // A null ID matches rows where the column is NULL.
      return getPath().isNull();
   }

   @Override
   protected BooleanExpression handleEmptyValue()
   {
      // An empty ID is treated like null, so it also produces IS NULL on the column.
      return handleNullValue();
   }
}
