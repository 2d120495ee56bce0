/*
 * Builds the servlet name by appending the shared ServletConsts extension to a fixed base name.
 */
package com.dorviza.webcenter.servlets;

public final class JMFServletConsts
{
   private JMFServletConsts()
   {
   } 
    
   /** The servlet name
    */
   public static final String NAME="JMFServlet" + ServletConsts.SERVLET_EXT;
}
