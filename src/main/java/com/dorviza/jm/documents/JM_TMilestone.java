/*
 * Reads a Milestone notification from an incoming JMF and exposes its job IDs, milestone type,
 * timestamp, first comment and XML. The stream constructor parses through SecureJDFParser and
 * chains to the document constructor, which takes the first signal's notification, then to the
 * notification constructor, which rejects every other type.
 */
package com.dorviza.jm.documents;

import com.dorviza.webcenter.security.SecureJDFParser;

import java.io.InputStream;
import java.util.Date;

import org.cip4.jdflib.core.JDFDoc;
import org.cip4.jdflib.resource.JDFNotification;

public class JM_TMilestone {

    JDFNotification iJMF;

    public JM_TMilestone(InputStream is) throws Exception {
        this(new SecureJDFParser().parseStream(is));
    }

    public JM_TMilestone(JDFDoc jmfdoc) throws Exception {
        // Only the first signal is read; any further signals in the message are ignored.
        this(jmfdoc.getJMFRoot().getSignal(0).getNotification());
    }

    public JM_TMilestone(JDFNotification jmf) throws Exception {
        iJMF = jmf;
        // The check makes the getters run only on milestone notifications; anything else fails at
        // construction.
        if (!iJMF.getType().equals("Milestone")) {
            throw new Exception("Not a Milestone JMF");
        }

    }

    public String getJobID() {
        return iJMF.getJobID();
    }

    public String getJobPartID() {
        return iJMF.getJobPartID();
    }

    public String getMilestoneName() {
        return iJMF.getMilestone().getMilestoneType();
    }

    /**
     * Converts the notification timestamp into a java.util.Date.
     */
    public Date getConfirmDate() {
        return iJMF.getTimeStampDate().getTime();
    }

    public String getComment() {
        // Returns only the first comment; with none, this returns null.
        org.cip4.jdflib.core.JDFComment comment = iJMF.getComment(0);
        return comment == null ? null : comment.getText();
    }

    @Override
    public String toString() {
        return iJMF.toXML();
    }

}
