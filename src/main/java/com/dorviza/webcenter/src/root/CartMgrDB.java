/*
 * Loads carts together with their items from the joined view cart_cartitems_viewQ. Each view row
 * carries one cart's C_ columns and one item's CI_ columns, so a cart with three live items
 * appears in three rows. The load methods walk the rows in order and start a new cart whenever
 * C_Id changes. Each row's item is handed to CartItemDB.loadDataFromView and attached to the
 * current cart. The delete helpers first load through these methods and then soft-delete what they
 * found. cleanup clears aged rows from the item table before the cart table.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.filter.Criteria;
import com.dorviza.webcenter.src.filter.Filter;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CartMgrDB extends BaseMgr {
    private static final Logger log = LogMgr.getLogger(CartMgrDB.class);

    /**
     * Filters to the user's carts, skipping rows where either the cart or the item is deleted; any
     * criteria in filterList are added to the same WHERE clause. The final ordering on C_Id keeps
     * each cart's rows adjacent, which the grouping loop relies on, even when the carts are sorted
     * by name first. The return value is the result of loading the last row's item, so it is false
     * when the view returns no rows.
     */
    public boolean loadCartListWithCartItemsForUser(AppContext ctx, String userID, boolean isOrderByName,
                                                    List<Cart> cartList, Vector<Criteria> filterList)
                                                    throws SQLException, Exception {
        String statementString = "";
        Statement s = null;
        ResultSet rs = null;
        boolean retval = false;

        try {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView("cart_cartitems_viewQ");
            setupResultFields(formatter);
            formatter.addBooleanWhereField(false, "C_Deleted");
            formatter.addBooleanWhereField(false, "CI_Deleted");
            formatter.addIdWhereField(userID, "C_User_Id",
                                      (short) 1);
            if (filterList != null) {
                Filter filter = new Filter();

                filter.buildWhereClause(formatter, filterList);
            }

            if (isOrderByName) {
                formatter.addOrderByField("C_Name", 
                                          (short) 4);
            }
            formatter.addOrderByField("C_Id");

            statementString = formatter.getStatement();

            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);

            CartDB cartDB = new CartDB();
            Cart cart = null;
            CartItemDB cartItemDB = new CartItemDB();
            String prevId = "";
            CartItem cartItem;

            // Grouping example: rows (C1,I1), (C1,I2), (C2,I3) yield two carts, C1 holding I1 and
            // I2 and C2 holding I3. IDs are compared ignoring case.
            while (rs.next()) {
                String nextId = JdbcUtility.getID(rs, "C_Id");
                if (0 != nextId.compareToIgnoreCase(prevId)) {
                    // Cart has changed - create a new one and add it to the CartList
                    cart = new Cart();
                    retval = cartDB.loadDataFromView(rs, cart);
                    if (retval) {
                        cart.successfulUpdate();
                        cartList.add(cart);
                        // prevId advances only when the cart loaded, so an unloaded cart is
                        // retried on the next row that has the same ID.
                        prevId = nextId;
                    }
                }
                cartItem = new CartItem();
                retval = cartItemDB.loadDataFromView(rs, cartItem);
                if (retval) {
                    cartItem.successfulUpdate();
                    cart.addCartItem(cartItem);
                }
            }
        } catch (SQLException ex) {
            log.logp(Level.SEVERE, "CartMgrDB", "loadCartListWithLocationsForUser", statementString, ex);
            throw ex;
        } catch (Exception ex) {
            log.logp(Level.SEVERE, "CartMgrDB", "loadCartListWithLocationsForUser", statementString, ex);
            throw ex;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (s != null) {
                    s.close();
                }
            } catch (SQLException ex) { }
        }

        return retval;
    }

    /**
     * Fills the caller's cart from every live row of one cart ID. All rows share that ID, so the
     * cart fields are loaded once and then only items are added. Returns false when no rows match.
     */
    public boolean loadCartWithCartItems(AppContext ctx, String cartId, Cart cart) throws SQLException, Exception {
        String statementString = "";
        Statement s = null;
        ResultSet rs = null;
        boolean retval = false;

        try {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView("cart_cartitems_viewQ");
            setupResultFields(formatter);
            formatter.addBooleanWhereField(false, "C_Deleted");
            formatter.addBooleanWhereField(false, "CI_Deleted");
            formatter.addIdWhereField(cartId, "C_Id",
                                      (short) 1);

            statementString = formatter.getStatement();

            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);

            CartDB cartDB = new CartDB();
            CartItemDB cartItemDB = new CartItemDB();
            String prevId = "";
            CartItem cartItem;

            while (rs.next()) {
                String nextId = JdbcUtility.getID(rs, "C_Id");
                if (0 != nextId.compareToIgnoreCase(prevId)) {
                    // Cart has changed - load its data into the given cart
                    retval = cartDB.loadDataFromView(rs, cart);
                    if (retval) {
                        cart.successfulUpdate();
                        prevId = nextId;
                    }
                }
                cartItem = new CartItem();
                retval = cartItemDB.loadDataFromView(rs, cartItem);
                if (retval) {
                    cartItem.successfulUpdate();
                    cart.addCartItem(cartItem);
                }
            }
        } catch (SQLException ex) {
            log.logp(Level.SEVERE, "CartMgrDB", "loadCartWithCartItems", statementString, ex);
            throw ex;
        } catch (Exception ex) {
            log.logp(Level.SEVERE, "CartMgrDB", "loadCartWithCartItems", statementString, ex);
            throw ex;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (s != null) {
                    s.close();
                }
            } catch (SQLException ex) { }
        }

        return retval;
    }

    /**
     * Looks up the user's cart by exact name. If several carts share the name, each new C_Id
     * reloads its fields into the same Cart object, and the items of all of them collect in it.
     */
    public boolean loadCartWithCartItemsForUserAndCart(AppContext ctx, String userID, String cartName,
                                                       boolean isOrderByName, Cart cart)
                                                       throws SQLException, Exception {
        String statementString = "";
        Statement s = null;
        ResultSet rs = null;
        boolean retval = false;

        try {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView("cart_cartitems_viewQ");
            setupResultFields(formatter);
            formatter.addBooleanWhereField(false, "C_Deleted");
            formatter.addBooleanWhereField(false, "CI_Deleted");
            formatter.addStringWhereField(cartName, "C_Name");
            formatter.addIdWhereField(userID, "C_User_Id",
                                      (short) 1);

            if (isOrderByName) {
                formatter.addOrderByField("C_Name");
            }

            statementString = formatter.getStatement();

            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);

            CartDB cartDB = new CartDB();
            CartItemDB cartItemDB = new CartItemDB();
            String prevId = "";
            CartItem cartItem;

            while (rs.next()) {
                String nextId = JdbcUtility.getID(rs, "C_Id");
                if (0 != nextId.compareToIgnoreCase(prevId)) {
                    // Cart has changed - load its data into the given cart
                    retval = cartDB.loadDataFromView(rs, cart);
                    if (retval) {
                        cart.successfulUpdate();
                        prevId = nextId;
                    }
                }
                cartItem = new CartItem();
                retval = cartItemDB.loadDataFromView(rs, cartItem);
                if (retval) {
                    cartItem.successfulUpdate();
                    cart.addCartItem(cartItem);
                }
            }
        } catch (SQLException ex) {
            log.logp(Level.SEVERE, "CartMgrDB", "loadCartWithCartItemsForUser", statementString, ex);
            throw ex;
        } catch (Exception ex) {
            log.logp(Level.SEVERE, "CartMgrDB", "loadCartWithCartItemsForUser", statementString, ex);
            throw ex;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (s != null) {
                    s.close();
                }
            } catch (SQLException ex) { }
        }

        return retval;
    }

    /**
     * Soft-deletes each item of each of the user's carts before the cart itself. Nothing is marked
     * when the list load returns false, which happens when no live rows are found.
     */
    public void deleteAllCartsForUser(AppContext ctx, String userID) throws SQLException, Exception {
        CartDB cartDB = new CartDB();
        CartItemDB cartItemDB = new CartItemDB();
        List<Cart> cartList = new ArrayList<>();

        if (loadCartListWithCartItemsForUser(ctx, userID, false, cartList, null)) {
            for (Cart cart : cartList) {
                List<CartItem> items = cart.getCartItems();
                for (CartItem item : items) {
                    cartItemDB.markAsDeleted(ctx, item.getObjectID());
                }
                cartDB.markAsDeleted(ctx, cart.getObjectID());
            }
        }
    }

    /**
     * Only the items are soft-deleted; the cart named "My Cart" itself stays.
     */
    public void clearDefaultUserCartItems(AppContext ctx, String userID)
                                          throws SQLException, Exception {
        CartItemDB cartItemDB = new CartItemDB();
        Cart defCart = new Cart();

        if (loadCartWithCartItemsForUserAndCart(ctx, userID, "My Cart", false, defCart)) {
            List<CartItem> items = defCart.getCartItems();
            for (CartItem item : items) {
                cartItemDB.markAsDeleted(ctx, item.getObjectID());
            }
        }
    }

    /**
     * Selects five cart columns and six item columns from the view; the CI_ names match
     * CartItemDB.ViewColumns, which loadDataFromView reads.
     */
    protected void setupResultFields(SqlSelectFormatter formatter) {
        formatter.addResultField("C_Name");
        formatter.addResultField("C_Id");
        formatter.addResultField("C_Deleted");
        formatter.addResultField("C_Last_Modified");
        formatter.addResultField("C_User_Id");

        formatter.addResultField("CI_Id");
        formatter.addResultField("CI_Deleted");
        formatter.addResultField("CI_Last_Modified");
        formatter.addResultField("CI_Cart_Id");
        formatter.addResultField("CI_Project_Id");
        formatter.addResultField("CI_Doc_Version_Id");
    }

    /**
     * Runs the base cleanup on the item table first. The cart table is cleaned only if the running
     * flag is still set afterwards, so a stop request made during the first pass skips the carts.
     */
    public static void cleanup(AppContext ctx, int age, AtomicBoolean running)
                               throws SQLException, Exception {
        cleanup(ctx, age, running, CartItemDB.TABLENAME, new CartItemDB());
        if (running.get()) {
            cleanup(ctx, age, running, "Cart", new CartDB());
        }
    }
}
