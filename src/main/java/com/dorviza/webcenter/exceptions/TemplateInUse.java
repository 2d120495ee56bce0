package com.dorviza.webcenter.exceptions;

/**
 * An error thrown when a template is in use.
 */
public class TemplateInUse extends Exception{

    /**
     * Both fields stay null unless the three-argument constructor is used, so callers of the
     * getters must handle null.
     */
    private String _templateID = null;
    private String _templateName = null;

	/**
	 * Default constructor.
	 */
	public TemplateInUse() {
    }
   
	/**
	 * Constructor with an exception message.
	 */
	public TemplateInUse(String msg) {
		super(msg);
	}

	/**
	 * Additional constructor including the template ID that caused the error and it's name.
	 * @param msg The exception message of the raised TemplateInUse instance.
	 * @param templateID The ID of the template that caused the exception to be raised
	 * @param templateName The name of the template that cause the exception to be raised
	 */
	public TemplateInUse(String msg , String templateID , String templateName) {
		// The ID and name are stored as given, without checks, so either may be null or empty.
		super(msg);
		this._templateID = templateID;
		this._templateName = templateName;
	}

    /**
	 * Returns the template ID that caused the error.
	 * @return The template ID that caused the error.
	 */
	public String getTemplateID()
	{
		return _templateID;
	}

    /**
	 * Returns the template name that caused the error.
	 * @return The template name that caused the error.
	 */
	public String getTemplateName() {
		return _templateName;
	}
}
