package com.dorviza.webcenter.servlets;

/**
 * Holds constants only, so it cannot be instantiated.
 */
public final class ServletConsts
{
   private ServletConsts()
   { 
   }

   /**
    * The extension all servlets should use
    */
   public static final String SERVLET_EXT = ".wcr";
   public static final String LOC_SERVLET_EXT = ".loc";
}
