/*
 * Carries what a generic notification needs: a host URL, the acting operator and a
 * string-to-string data map, which Generic_NotificationMgr writes into the message XML.
 */
package com.dorviza.webcenter.mail;

import com.dorviza.webcenter.notification.Operator;

import java.io.Serializable;
import java.util.Map;

public class GenericNotificationProperties extends NotificationProperties implements Serializable 
{
    private Map<String,String> data;
    private Operator operator;
	
	public GenericNotificationProperties(String hostURL, Operator operator)
	{
		super(hostURL, null);
        this.operator = operator;
	}
    
    public Map<String,String> getData() 
    {
        return data;
    }
    
    public void setData(Map<String,String> inputData) 
    {
        data = inputData;
    }
    
    public Operator getOperator() 
    {
        return operator;
    }

    @Override
    public NotificationProperties copy() 
    {
        // The copy keeps only the host URL and operator; its data map stays null until setData is
        // called.
        return new GenericNotificationProperties(getHostURL(), operator);
    }

}
