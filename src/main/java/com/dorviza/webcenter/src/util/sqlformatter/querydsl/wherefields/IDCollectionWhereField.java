package com.dorviza.webcenter.src.util.sqlformatter.querydsl.wherefields;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.exceptions.WCRSQLInvalidIDFormatException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

public class IDCollectionWhereField extends AStringCollectionWhereField
{
   private static final Logger log = LogMgr.getLogger( IDCollectionWhereField.class );

   /**
    * CONSTRUCTOR
    *
    * @param value               value of field
    * @param fieldName           the name of the field (i.e. in database)
    * @param operator            the operator
    * @param nextFieldConnector  how the next field is connected
    * @param grouping            this field is between a opening or a closing bracket
    */
   public IDCollectionWhereField(
      Collection<String> value,
      String fieldName,
      CollectionOperator operator,
      int nextFieldConnector,
      short grouping
   )
   {
      // Passes -1 in the function identifier slot, so callers cannot choose a function here.
      super( value, fieldName, operator, (short) -1, nextFieldConnector, grouping );
   }


   /**
    * Returns a new list in input order, with duplicates kept. The first malformed ID aborts the
    * whole collection.
    */
   @Override
   protected Collection<String> validateValue( Collection<String> inputValue )
   {
      List<String> sanitizedValue = new ArrayList<>();
      for( String value : inputValue )
      {
         if( value != null )
         {
            // Null elements become "", and all other elements are trimmed before the check.
            value = value.trim();
         }
         else
         {
            value = "";
         }

         // Values that checkForValue rejects, and "0", are kept without the ID format check.
         if( StringUtils.checkForValue( value ) && !Objects.equals( "0", value ) && !IdGenerator.isIDFormat( value ) )
         {
            // The copy is needed because value is reassigned, and the lambda needs an effectively
            // final variable.
            String finalValue = value;
            log.log( Level.SEVERE, () -> String.format( "Invalid ID Format for column %s: %s", columnName, finalValue ) );
            throw new WCRSQLInvalidIDFormatException( columnName );
         }

         sanitizedValue.add( value );
      }
      return sanitizedValue;
   }
}
