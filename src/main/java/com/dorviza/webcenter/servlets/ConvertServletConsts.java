/*
 * Gathers string constants: a callback URL path and six short key names, all implicitly public,
 * static and final.
 */
package com.dorviza.webcenter.servlets;

public interface ConvertServletConsts
{
    /** 
     * The execute callback part of the URL
     */ 
    String   EXECUTE_CALLBACK = "api/convertservice/callback";

    String NODE_ID = "nodeId";
    String TASK_ID = "taskId";
    String OUTPUT_URL = "outputUrl";
    String FRAMES = "frames";
    String DURATION = "duration";
    String PERSPECTIVE_NAME = "p";
}
