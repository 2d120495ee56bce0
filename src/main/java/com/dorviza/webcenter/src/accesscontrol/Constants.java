/*
 * Holds the path of the JSP page that expires sessions.
 */
package com.dorviza.webcenter.src.accesscontrol;

public class Constants {

    public static final String EXPIRE_SESSIONS_PAGE = "/expiresessions.jsp";

}
