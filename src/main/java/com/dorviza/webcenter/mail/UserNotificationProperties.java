package com.dorviza.webcenter.mail;

import com.dorviza.webcenter.delegation.SavedDelegations;
import com.dorviza.webcenter.notification.Operator;
import com.dorviza.webcenter.src.root.User;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 *  This object contains all data to be used by the Mail Adapter Utility
 *  in order to create and send messages concerning User based Notifications.
 * 
 */
public class UserNotificationProperties extends NotificationProperties {
    
	private static final long serialVersionUID = 1L;
	
	private static final String DOLOGINJSPPAGE = "dologin.jsp";
	private static final String USERNAMEPARAM = "username=";
    private static final String PASSWORDPARAM = "password=";
    
    /**
     * Two modes share this class. The user/password constructor fills user, password and
     * loginLink, and the delegation constructor fills operator, delegator, delegate and
     * savedDelegations. The other mode's fields stay null.
     */
    private Operator operator = null;
    
    private User user = null;
    private String password = null;
    private String loginLink = null;

    private User delegate = null;
    private User delegator = null;
    
    private SavedDelegations savedDelegations = null;
    
    /**
     * Constructor accepting all required information for storing data
     * necessary for User Notification.
     * 
     * @param hosturl : Url of the current Server
     * @param user : The User that was created or changed.
     * @param password : Password to use to link with that new login
     */
    public UserNotificationProperties (String hosturl,
    								   User user, 
    								   String password) {
    	
        super(hosturl, null);
        
        this.user = user;
        this.password = password;
        
        // Set the Login Link instance data
        this.setLoginLink (hosturl, 
        					user.getName(), 
        					password);
    }
    
	/**
	 * Constructor accepting all required information for storing data
	 * necessary for User Notification.
	 * 
	 * @param hosturl : Url of the current Server
	 * @param operator : The Operator that triggered the delegation action.
	 * @param delegator : The delegating User
	 * @param delegate : The delegate User
	 * @param savedDelegations : All delegations that the operator has which have been changed.
	 */
	public UserNotificationProperties (String hosturl, 
									   Operator operator,
									   User delegator,
									   User delegate,
									   SavedDelegations savedDelegations) {
    	
        super(hosturl, null);
        
        this.operator = operator;
        this.delegate = delegate;
        this.delegator = delegator;
        this.savedDelegations = savedDelegations;
    }
    
    /**
     * Sets the link defined by the host url and the username & password parameters.
     * The String is of the form, %hosturl%/dologin.jsp?username=%username%&password=%password%
     * 
     * @param hostURL : The host url of the current running instance
     * @param username : The username for the new (or changed) User
     * @param password : The password to use when linking to the associated
     * 					 dologin.jsp
     */
    private void setLoginLink (String hostURL, 
    						   String username, 
    						   String password) {
    	
        String loginLink =
        	this.getHostURL () + "/" + 
        	DOLOGINJSPPAGE   + "?" + USERNAMEPARAM + encodeParam (username) + 
        	"&" + PASSWORDPARAM + encodeParam (password);
        
        this.loginLink = loginLink;
    }
    
    /**
     * URL-encodes a query parameter value using UTF-8.
     * 
     * @param value : The parameter value to encode
     * @return : The encoded value
     */
    private static String encodeParam (String value) {
        try {
            // String.valueOf turns a null value into the text "null" instead of throwing.
            return URLEncoder.encode (String.valueOf (value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this is not expected to be reached.
            throw new IllegalStateException (e);
        }
    }
    
    /**
     * @return : the User data whose information is associated with this object
     */
    public User getUser () {
        return this.user;
    }

    /**
     * @return : The password of the changed or created User
     */
    public String getPassword () {
        return this.password;
    }

    /**
     * @return : The login link i.e. password & login name joined to the host url
     */
    public String getLoginLink () {
        return this.loginLink;
    }
    
	/**
	 * @return : the delegator
	 */
	public User getDelegator () {
		return this.delegator;
	}

	/**
	 * @param delegator : the delegator to set
	 */
	public void setDelegator (User delegator) {
		this.delegator = delegator;
	}

    /**
     * @return : The delegate User data 
     */
    public User getDelegate () {
    	return delegate;
    }
    
    /** @param delegate : the delegate to set */
    public void setDelegate (User delegate) {
        this.delegate = delegate;
    }

    /** @param savedDelegations : the changed delegations to set */
    public void setSavedDelegations( SavedDelegations savedDelegations ) {
    	this.savedDelegations = savedDelegations;
    }
    
    /**
     * @return : the changed delegations
     */
    public SavedDelegations getSavedDelegations() {
    	return savedDelegations;
    }
    
    /**
     * Returns the operator.
     * @return Operator
     */
    public Operator getOperator() {
    	return operator;
    }

    /**
     * Sets the operator.
     * 
     * @param operator The operator to set
     */
    public void setOperator(Operator operator) {
    	this.operator = operator;
    }

    @Override
    public NotificationProperties copy() {
        // The constructor is chosen by mode, and the login link is rebuilt from the copied user
        // and password. In user mode, any delegation fields set through setters afterwards are not
        // carried over, and only the host URL is passed from the base state.
        if(getUser() == null) {
            return new UserNotificationProperties(getHostURL(), operator, delegator, delegate, savedDelegations);
        }
        else {
            return new UserNotificationProperties(getHostURL(), getUser(), getPassword());
        }
    }
}
