/*
 * Mutable data holder describing one requested change to a content element: its language, element
 * type, instance, state, action, text and condition. Each field is exposed through a plain getter
 * and setter, with no validation or defaults, so any field may stay null.
 */
package com.dorviza.webcenter.textcontent;

public class ContentElementUpdateObj {

    private String  language;
    private String  elementType;
    /**
     * Boxed, so an unset sequence reads as null rather than 0.
     */
    private Integer instanceSequence;
    /**
     * Held as a raw string; nothing here converts it to ContentState or checks it.
     */
    private String  state;
    private String  elementAction;
    private String  contentText;
    private String  actionCondition;

    public String getLanguage() {
        return language;
    }

    public void setLanguage(final String language) {
        this.language = language;
    }

    public String getElementType() {
        return elementType;
    }

    public void setElementType(final String elementType) {
        this.elementType = elementType;
    }

    public Integer getInstanceSequence() {
        return instanceSequence;
    }

    public void setInstanceSequence(final Integer instanceSequence) {
        this.instanceSequence = instanceSequence;
    }

    public String getState() {
        return state;
    }

    public void setState(final String state) {
        this.state = state;
    }

    public String getElementAction() {
        return elementAction;
    }

    public void setElementAction(final String elementAction) {
        this.elementAction = elementAction;
    }

    public String getContentText() {
        return contentText;
    }

    public void setContentText(final String contentText) {
        this.contentText = contentText;
    }

    public String getActionCondition() {
        return actionCondition;
    }

    public void setActionCondition(final String actionCondition) {
        this.actionCondition = actionCondition;
    }
}
