/*
 * Contract for permanently removing a stored object by its ID.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.src.util.AppContext;

import java.sql.SQLException;

public interface IDestroy {
   
    public void destroy(AppContext ctx, String Id) throws SQLException, Exception;

}
