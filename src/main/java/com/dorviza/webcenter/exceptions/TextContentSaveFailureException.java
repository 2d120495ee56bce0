/*
 * Carries a failed text-content save as a remote exception tagged with an ErrorTag. It can also
 * hold a second tag for extra detail, the affected document version id set afterwards, and a list
 * of nested failures of the same type, so one exception can report several saves.
 */
package com.dorviza.webcenter.exceptions;

import com.valvonex.wc.ejb.ErrorTag;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class TextContentSaveFailureException extends WebCenterRemoteException {

	private static final long serialVersionUID = -5227641542828343389L;
	private ErrorTag extraInfoTag;
    private String docVersionId;
	/**
	 * Never null, because every constructor creates it. getEmbeddedErrors returns this same list,
	 * not a copy.
	 */
	private List<TextContentSaveFailureException> errors;

	public TextContentSaveFailureException(ErrorTag tag) {
		super(tag);
		errors = new ArrayList<>();
	}
	public TextContentSaveFailureException(ErrorTag tag, String msg) {
		super(tag, msg);
		errors = new ArrayList<>();
	}
	public TextContentSaveFailureException(ErrorTag tag, ErrorTag extraInfoTag) {
		super(tag);
		this.extraInfoTag=extraInfoTag;
		errors = new ArrayList<>();
	}	
	public TextContentSaveFailureException(ErrorTag tag, TextContentSaveFailureException...errors){
		super(tag);
		this.errors = new ArrayList<>();
		this.errors.addAll(Arrays.asList(errors));
	}
	/**
	 * addAll copies the elements, so later changes to the passed collection do not reach this
	 * exception.
	 */
	public TextContentSaveFailureException(ErrorTag tag, Collection<TextContentSaveFailureException> errors){
		super(tag);
		this.errors = new ArrayList<>();
		this.errors.addAll(errors);
	}
	public List<TextContentSaveFailureException> getEmbeddedErrors(){
		return this.errors;
	}

	public void setDocVersionId(String docVersionId) {
        this.docVersionId = docVersionId;
    }

    public String getDocVersionId() {
        return docVersionId;
    }

	public ErrorTag getExtraInfoTag() {
		return extraInfoTag;
	}
}
