/*
 * Extends a document version view with the user who has the version checked out and an optional
 * delegate. clone builds a new view from a given instance, taking fresh clones of the document,
 * version, approval info and users while reusing other values. updateTo instead copies a plain
 * version view's fields across by reference, keeping the checkout users. clear resets the
 * document, version and users in place.
 */
package com.dorviza.webcenter.src.root.view;

import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.root.DocVersionApprovalInfo;
import com.dorviza.webcenter.src.root.Document;
import com.dorviza.webcenter.src.root.Permission;
import com.dorviza.webcenter.src.root.User;

import java.io.Serializable;

public class DocVersionCheckoutView extends DocVersionView implements Serializable{
    
	protected User _checkedOwner = new User();
	protected User _delegateUser = null;
	
	/**
	 * Document, version and checked-out owner are cleared in place. The delegate is cleared only
	 * when present, because it may be null.
	 */
	public void clear()
	{
		_doc.clear();
        _docVersion.clear(); 
        _checkedOwner.clear(); 
        if(_delegateUser != null)
        	_delegateUser.clear();
  	}
	
    /**
     * Builds the copy only from the argument; the receiving instance's own state is not read.
     */
    public DocVersionCheckoutView clone( DocVersionCheckoutView copyDocVersion )
    {
			//create a new, fully loaded DocVersionCheckoutView
    	
    		Document newdoc = copyDocVersion.getDoc().clone();		
    		// The version's clone method takes the version itself as its argument.
    		DocVersion newdocver =  copyDocVersion.getDocVersion().clone(copyDocVersion.getDocVersion());
    		// A new approval info is created and its clone method is called with the source's
    		// approval info. The value that call returns is not used.
    		DocVersionApprovalInfo newdvai = new DocVersionApprovalInfo();
    		newdvai.clone( copyDocVersion.getDocVersionApproval());
    		String newThumb = copyDocVersion.getThumbnailUrl();
    		// Permission is reused as the same object rather than cloned, unlike the document,
    		// version and users.
    		Permission newPerm = copyDocVersion.getPerm();
    		User cUser = copyDocVersion.getCheckedOwner().clone();
    		User dUser = null;
    		// Delegate is cloned only when set, so a source without a delegate yields a copy whose
    		// delegate is null.
    		if(copyDocVersion.getDelegateUser() != null)
    		{
    			dUser = copyDocVersion.getDelegateUser().clone();
    		}
    		
    		
    		DocVersionCheckoutView cloneView = new DocVersionCheckoutView();
    		
    		//initialize the docVersionView clone from the super class
    		cloneView.setDoc(newdoc);
    	    cloneView.setDocVersion(newdocver);
    	    cloneView.setDocVersionApproval(newdvai);
	
    	    cloneView.setThumbnailUrl(newThumb);
    	    // Besides doc, version and approval info, only thumbnail, most-recent flag,
    	    // permission, task and project list are carried over. Other inherited fields keep the
    	    // defaults of a newly constructed view.
    	    cloneView.setDocVersionMostRecentVersion(copyDocVersion.getMostRecentVersionFlag());
    	    cloneView.setPerm(newPerm);
    	    cloneView.setDocVersionTask(copyDocVersion.getDocVersionTask());
    	    cloneView.setProjectList(copyDocVersion.getProjectList());
    	    //initialize the "new" members of the DocVersionCheckoutView clone
    	    cloneView.setCheckedOwner(cUser);
    	    cloneView.setDelegateUser(dUser);
    	    
    	    return cloneView;
	}
    
    public User getCheckedOwner(){ return _checkedOwner;}
    public void setCheckedOwner( User checkedUser) { _checkedOwner  = checkedUser;}
    public User getDelegateUser(){ return _delegateUser;}
    public void setDelegateUser( User delUser) { _delegateUser  = delUser;}
    /**
     * Each getter's result goes straight to the matching setter with no cloning, covering many
     * more inherited fields than clone does. The checked-out owner and delegate, which a plain
     * version view lacks, are left untouched.
     */
    public void updateTo( DocVersionView copyDocVersion )
    {
    	//update elements of DocVersionCheckoutView based on the values of the given DocVersionView

    	this.setCharacteristicObjectList(copyDocVersion.getCharacteristicObjectList());
		this.setDoc(copyDocVersion.getDoc());
		this.setDocHasApprovers(copyDocVersion.doesDocHaveApprovers());
		this.setDocSubVersionStorage(copyDocVersion.getDocSubVersionStorage());
		this.setDocVersion(copyDocVersion.getDocVersion());
		this.setDocVersionApproval(copyDocVersion.getDocVersionApproval());
		this.setDocVersionBlobTimestamp(copyDocVersion.getDocVersionBlobTimestamp());
		this.setDocVersionInCart(copyDocVersion.isDocVersionInCart());
		this.setDocVersionMostRecentVersion(copyDocVersion.getMostRecentVersionFlag());
		this.setDocVersionOwner(copyDocVersion.getDocVersionOwner());
		this.setDocVersionTask(copyDocVersion.getDocVersionTask());
		this.sethasAnnotation(copyDocVersion.hasAnnotations());
		this.setMostRecentVersionNumber(copyDocVersion.getMostRecentVersionNumber());
		this.setPerm(copyDocVersion.getPerm());
		this.setProjectList(copyDocVersion.getProjectList());
		this.setProjectWcTaskList(copyDocVersion.getProjectWcTaskList());
		this.setPushThroughStatus(copyDocVersion.getPushThroughStatus());
		this.setRomdString(copyDocVersion.getRomdString());
		this.setThumbnailUrl(copyDocVersion.getThumbnailUrl());
		this.setUserIsApprovalOwner(copyDocVersion.isUserApprovalOwner());
		this.setUserIsDocApprover(copyDocVersion.isUserDocApprover());
		this.setViewGenerationStatus(copyDocVersion.viewGenerationTaskStatus());
    }
    
}
