/*
 * Holds the servlet name, extension included, as a literal in a non-instantiable class.
 */
package com.dorviza.webcenter.servlets;

public class PackshotServletConsts
{
   private PackshotServletConsts()
   {
   } 
   
   /** The servlet name
    */
   public static final String NAME="PackshotsServlet.wcr";   
}
