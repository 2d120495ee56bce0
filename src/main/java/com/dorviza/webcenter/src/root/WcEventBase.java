/*
 * Base for event settings: whether to record history, send mail and sync with a workflow, plus a
 * recipient code whose meanings are listed at _NotifyAt. Each setter raises the inherited
 * _Modified flag only on a real change. The setNotifyAt overloads turn three booleans or three
 * form strings into the code, and notifyManager, notifyInvolvedPeople and notifyMembers decode it
 * back into per-group answers. The nested container gathers raw request values for one event and
 * computes the code on demand.
 */
package com.dorviza.webcenter.src.root;

import java.io.Serializable;

public class WcEventBase extends BaseObject implements Serializable
{

    private static final long serialVersionUID = 1L;
    protected boolean _FireHistoryEvent = false;
    protected boolean _FireMailEvent = false;
    // Recipient code: 0 involved people, 1 manager, 2 members, 3 manager and members,
    // 4 manager and involved people, 5 members and involved people, 6 all, -1 nobody
    protected int _NotifyAt = -1;
    protected boolean _SyncWithWorkflow = false;

    public boolean isFireHistoryEvent()
    {
        return _FireHistoryEvent;
    }

    public void setFireHistoryEvent(boolean fireEvent)
    {
        if (_FireHistoryEvent != fireEvent)
        {
            _FireHistoryEvent = fireEvent;
            _Modified = true;
        }
    }

    public boolean isFireMailEvent()
    {
        return _FireMailEvent;
    }

    public void setFireMailEvent(boolean fireMailEvent)
    {
        if (_FireMailEvent != fireMailEvent)
        {
            _FireMailEvent = fireMailEvent;
            _Modified = true;
        }
    }

    public boolean isSyncWithWorkflow()
    {
        return _SyncWithWorkflow;
    }

    public void setSyncWithWorkflow(boolean value)
    {
        if (_SyncWithWorkflow != value)
        {
            _SyncWithWorkflow = value;
            _Modified = true;
        }
    }

    public int getNotifyAt()
    {
        return _NotifyAt;
    }

    public void setNotifyAt(int notifyAt)
    {
        if (_NotifyAt != notifyAt)
        {
            _NotifyAt = notifyAt;
            _Modified = true;
        }
    }

    @Override
    public void clear()
    {
        super.clear();
        _FireHistoryEvent = false;
        _FireMailEvent = false;
        _NotifyAt = -1;
    }

    public void setNotifyAt(boolean manager, boolean members, boolean invPeople)
    {
        int notifyAt = calculateNotifyAtValue(manager, members, invPeople); 
        setNotifyAt(notifyAt);
    }
    
    public void setNotifyAt(String recipientPMVal, String recipientInvPeopleVal, String recipientMembersVal)
    {
        int notifyAt = calculateNotifyAtValue(recipientPMVal, recipientInvPeopleVal, recipientMembersVal); 
        setNotifyAt(notifyAt);
    }
    
    
    public boolean notifyManager()
    {
        // True for codes 1, 3, 4 and 6, every code that includes the manager; -1, 0, 2 and 5 give
        // false.
        if ((_NotifyAt == 1) || (_NotifyAt == 4) || (_NotifyAt == 6) || (_NotifyAt == 3))
        {
            return true;
        }
        return false;
    }

    public boolean notifyInvolvedPeople()
    {
        // True for 0, 4, 5 and 6, every code that includes involved people.
        if ((_NotifyAt == 4) || (_NotifyAt == 6) || (_NotifyAt == 0) || (_NotifyAt == 5))
        {
            return true;
        }
        return false;
    }

    public boolean notifyMembers()
    {
        // True for 2, 3, 5 and 6, every code that includes members.
        if ((_NotifyAt == 2) || (_NotifyAt == 3) || (_NotifyAt == 5) || (_NotifyAt == 6))
        {
            return true;
        }
        return false;
    }


    private static int calculateNotifyAtValue(String recipientPMVal, String recipientInvPeopleVal, String recipientMembersVal) {
        boolean includeMgr = false;
        // A checkbox counts as ticked only when its value is "on", ignoring case; null or any
        // other text means not ticked.
        if(recipientPMVal != null && recipientPMVal.equalsIgnoreCase("on"))
            includeMgr = true;

        boolean includeInvolvedPeople = false;
        if(recipientInvPeopleVal != null && recipientInvPeopleVal.equalsIgnoreCase("on"))
            includeInvolvedPeople = true;

        boolean includeMembers = false;
        if(recipientMembersVal != null && recipientMembersVal.equalsIgnoreCase("on"))
            includeMembers = true;
        
        // The boolean overload takes members before involved people, the reverse of this method's
        // parameter order, so the arguments are passed in a different order from how they arrived.
        return calculateNotifyAtValue(includeMgr, includeMembers, includeInvolvedPeople);
    }
    
    private static int calculateNotifyAtValue(boolean manager, boolean members, boolean invPeople) {
        int notifyAt = -1;
        // With the manager the result is one of 6, 3, 4 or 1; without, one of 5, 2 or 0, and -1
        // stays when nothing is chosen. Example: manager and involved people gives 4, members
        // alone gives 2, all three false gives -1.
        if(manager)
        {
            if(members && invPeople)
                notifyAt = 6;
            else if(members)
                    notifyAt = 3;
                else if(invPeople)
                    notifyAt = 4;
                else
                    notifyAt = 1;
        }
        else
        {
            if(members && invPeople)
                notifyAt = 5;
            else if(members)
                    notifyAt = 2;
                else if(invPeople)
                    notifyAt = 0;

        }
        return notifyAt;
    }

    /**
     * Static nested class, so it can call the outer private calculateNotifyAtValue. Fire-history
     * and sync values become booleans when set, while the three notify strings stay raw until
     * getNotifyAtValue converts them.
     */
    public static class WcEventParamValContainer
    {
        String eventID;
        boolean fireHistory;
        boolean syncWithWF;
        String notifyPM;
        String notifyInvolvedPeople;
        String notifyMembers;

        public WcEventParamValContainer(String eventID)
        {
            this.eventID = eventID;
        }

        public String getEventID()
        {
            return eventID;
        }

        public void setEventID(String eventID)
        {
            this.eventID = eventID;
        }


        public boolean isFireHistory()
        {
            return fireHistory;
        }

        public void setFireHistory(String fireHistory)
        {
            // Null or anything but "on", case ignored, gives false.
            this.fireHistory =  ( null != fireHistory) && fireHistory.equalsIgnoreCase("on");
        }


        public boolean isSyncWithWF()
        {
            return syncWithWF;
        }

        public void setSyncWithWF(String syncWithWF)
        {
            this.syncWithWF =  ( null != syncWithWF) && syncWithWF.equalsIgnoreCase("on");
        }

        public void setNotifyPM(String notifyPM)
        {
            this.notifyPM = notifyPM;
        }

        public void setNotifyInvolvedPeople(String notifyInvolvedPeople)
        {
            this.notifyInvolvedPeople = notifyInvolvedPeople;
        }

        public void setNotifymembers(String notifymembers)
        {
            this.notifyMembers = notifymembers;
        }
        
        public int getNotifyAtValue()
        {
            return calculateNotifyAtValue(notifyPM, notifyInvolvedPeople, notifyMembers);
        }
    }
}
