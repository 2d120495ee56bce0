package com.dorviza.webcenter.servlets;

/**
 * Callback path for the push-to-DAM service.
 */
public interface PushToDAMServletConsts
{
    /** 
     * The execute callback part of the URL
     */
   String   EXECUTE_CALLBACK = "api/pushtodam/callback";
}
