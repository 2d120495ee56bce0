/*
 * Turns a raw SQL subquery string into an EXISTS or NOT EXISTS predicate for a where clause. The
 * string is carried into the expression as a Querydsl path name, not as a bound constant. The
 * field has no column, so only getExpression yields anything, and path construction is refused.
 */
package com.dorviza.webcenter.src.util.sqlformatter.querydsl.wherefields;

import com.dorviza.webcenter.src.util.sqlformatter.querydsl.FieldUtil;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.exceptions.WCRSQLInvalidWhereFieldUsage;
import com.querydsl.core.types.Expression;
import com.querydsl.core.types.Ops;
import com.querydsl.core.types.dsl.BooleanExpression;
import com.querydsl.core.types.dsl.Expressions;
import com.querydsl.core.types.dsl.SimpleExpression;

public class ExistsWhereField extends AWhereField<Void, SimpleExpression<Void>>
{
   private final String   subStatement;
   private final ExistType type;

   public enum ExistType {
      EXISTS {
         @Override
         BooleanExpression getExpression( String substatement )
         {
            // The substatement is put in parentheses with Ops.WRAPPED before EXISTS is applied to
            // it.
            return Expressions.booleanOperation( Ops.EXISTS, Expressions.predicate( Ops.WRAPPED, Expressions.stringPath( substatement ) ) );
         }
      },
      NOT_EXISTS {
         @Override
         BooleanExpression getExpression( String substatement )
         {
            // Reuses EXISTS and negates the whole predicate.
            return Expressions.predicate( Ops.NOT, EXISTS.getExpression( substatement ) );
         }
      };

      abstract BooleanExpression getExpression( String substatement );
   }

   public ExistsWhereField( String subStatement, ExistType type )
   {
      // No value, with the next-field connector fixed at 1 and grouping fixed at 0.
      super( null, (short) -1, 1, (short) 0 );
      this.subStatement = subStatement;
      this.type = type;
   }


   @Override
   protected FieldUtil.PathConstructor<Void, SimpleExpression<Void>> pathConstructor()
   {
      throw new WCRSQLInvalidWhereFieldUsage( this, "No pathconstruction needed" );
   }

   @Override
   protected BooleanExpression getExpression()
   {
      return type.getExpression( subStatement );
   }
}
