/*
 * Holds one workflow wait: the workflow ID, the trigger ID and the time to wait until. Setters
 * raise the modified flag only when the value actually changes; the three-argument constructor
 * assigns fields directly without raising it.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.util.StringUtils;

import java.io.Serializable;
import java.sql.Timestamp;

public class WFEngineWait extends BaseObject implements Serializable
{
    private static final long serialVersionUID = 1L;
    private Timestamp WaitUntil;
    private String Trigger_ID;
    private String Workflow_ID;

    public WFEngineWait()
    {
    }

    public WFEngineWait(String workflowID, String triggerid, Timestamp wait)
    {
        WaitUntil = wait;
        Trigger_ID = triggerid;
        Workflow_ID = workflowID;
    }

    public String getWorkflowID()
    {
        return Workflow_ID;
    }

    public void setWorkflowID(String workflow_ID)
    {
        if(!StringUtils.equals(Workflow_ID, workflow_ID))
        {
            Workflow_ID = workflow_ID;
            setModified(true);
        }
    }

    public String getTriggerID()
    {
        return Trigger_ID;
    }

    public Timestamp getWaitUntil()
    {
        return WaitUntil;
    }

    public void setTriggerID(String trigger_ID)
    {
        if(!StringUtils.equals(Trigger_ID, trigger_ID))
        {
            Trigger_ID = trigger_ID;
            setModified(true);
        }
    }

    public void setWaitUntil(Timestamp waitUntil)
    {
        // Null-aware comparison: null to null is no change, while null to a value or a value to
        // null counts as a change.
        if(WaitUntil == null ? waitUntil != null : !WaitUntil.equals(waitUntil))
        {
            WaitUntil = waitUntil;
            setModified(true);
        }
    }

}
