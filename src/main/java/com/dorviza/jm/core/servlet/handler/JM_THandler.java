package com.dorviza.jm.core.servlet.handler;

import com.dorviza.jm.documents.JM_TMilestone;
import com.dorviza.webcenter.log.LogMgr;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Generic Handler for JMF input.
 * Will log the JMF input but does nothing with it.
 * 
 * A more specialized handler can be created by subclassing
 * this class and overriding the doPost() method.
 * 
 *
 */public class JM_THandler extends HttpServlet {
    private static Logger logger = LogMgr.getLogger(JM_THandler.class);

    /**
     * Will Log the JMF without further processing.
     * 
     * 
     * @see jakarta.servlet.http.HttpServlet#doPost(jakarta.servlet.http.HttpServletRequest, jakarta.servlet.http.HttpServletResponse)
     */
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        try {
            // Any parse failure or non-Milestone notification ends up in the catch below; the
            // response body is left empty either way.
            JM_TMilestone ms = new JM_TMilestone(req.getInputStream());
            logger.log(Level.INFO, "JobID: " + ms.getJobID());
            logger.log(Level.INFO, "JobPartID: " + ms.getJobPartID());

            logger.log(Level.INFO, "Milestone name: " + ms.getMilestoneName());
            logger.log(Level.INFO, "Confirm date: " + ms.getConfirmDate());
            logger.log(Level.INFO, "Comment: " + ms.getComment());

            logger.log(Level.INFO, "Full: " + ms.toString());

        } catch (Exception ex) {
            // Catching Exception means a malformed body is only logged; the client still gets the
            // default response with no error status.
            logger.log(Level.SEVERE, req.toString(), ex);
        }
    }

    /* (non-Javadoc)
     * @see jakarta.servlet.http.HttpServlet#doGet(jakarta.servlet.http.HttpServletRequest, jakarta.servlet.http.HttpServletResponse)
     */
    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        // Delegates to the servlet default, so GET is not served by this handler.
        super.doGet(req, resp);
    }

}
