package com.dorviza.webcenter.textcontent.save;

import com.dorviza.webcenter.approval.UserCredentials;
import com.dorviza.webcenter.security.PasswordRecheckFeedback;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.smartnames.SmartNameProvider;
import com.dorviza.webcenter.smartnames.SmartNameResolver;
import com.dorviza.webcenter.src.documentreference.ReferenceDocExpiryInfo;
import com.dorviza.webcenter.textcontent.TextContentElement;
import com.dorviza.webcenter.textcontent.TextContentElementApprovalMap;
import com.dorviza.webcenter.textcontent.TextData;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Context for saving texts from the client (including user info, text
 * references etc.)
 */
public interface SaveContext extends PreCheckContext {

	/**
	 * @return the unique internal user id of the user performing the save
	 */
	public abstract String getUserIdentity();
	
	/**
	 * @return the account id of the user performing the save
	 */
	public abstract String getUserId();

	/**
	 * @return the display string of the user performing the save
	 */
	public abstract String getUserDisplayString();
	
	/**
	 * @return the username of the user performing the save
	 */
	public abstract String getUserName();
	
	/**
	 * @return the display string of the delegate user performing the save
	 */
	public String getDelegateUserDisplayString();
	
	/**
	 * @return the username of the delegate user performing this save
	 */
	public String getDelegateUserName();

	/**
	 * @return a String uniquely identifying the version of the document
	 *         containing the text content being saved
	 */
	public abstract String getDocumentVersionID();

	/**
	 * Locates the approval map for this element.
	 *
	 * @param textContentElement
	 *            the element whose approval map we want to get
	 *
	 * @return the approval map if present, else null
	 */
	public TextContentElementApprovalMap getApprovalMap(
			TextContentElement textContentElement);

	/**
	 * @return true if changes are to be based on latest version of the text
	 *         content contained in the document version being saved. If false,
	 *         any changes are considered as being based on the version of the
	 *         text content contained in the document version being saved.
	 */
	public abstract boolean isSaveBasedOnLatestVersion();

	/**
	 * Checks if user has seen (received in previous request) the latest
	 * textdata for the provided element for consistency check
	 *
	 * @param textContentElementID
	 *            the textcontent element id
	 * @return true if the user has seen the latest textdata, false otherwise.
	 */
	public abstract boolean hasUserSeenLatestTextDataOf(
			String textContentElementID);
	
	/**
	 * Checks if an approval in the master language has been signed off in the
	 * latest version of the document with the provided id.
	 *
	 * @param documentVersionID
	 *            the versionID of a document
	 *
	 * @return true if an approval has been signed off in the master language
	 */
	public abstract boolean isMasterSignedOffInLatestDocVer(
			String documentVersionID);

	/**
	 * Records that the user has seen the specified text data, for the
	 * consistency check.
	 *
	 * @param textContentElementID
	 *            the id of the text element the user has seen the text of
	 * @param textData
	 *            the latest textdata seen by the client
	 */
	public abstract void userHasSeenTextData(String textContentElementID,
			TextData textData);

	/**
	 * Validates the provided credentials for preapprovers
	 *
	 * @param credentials
	 *            the credentials for each preapprover
	 *
	 * @return A tag indicating the result of the preapprover re-validation
	 */
	@Override
	public abstract PasswordRecheckFeedback validateApprovalCredentials(
			UserCredentials credentials);

	/**
	 * Sets up a new text content reference to the specified document.
	 * 
	 * @param textDocumentVersionId
	 *            the versionID of the text content document within which the
	 *            reference is set up
	 * @param referenceDocumentVersionId
	 *            the versionID of the referenced text content document
	 * @param reference
	 *            descriptive string
	 *
	 * @return a pair whose right value is the id of the new reference
	 */
	public abstract Pair<String, Integer> makeNewTextContentReference(
			String textDocumentVersionId, String referenceDocumentVersionId,
			String reference) throws Exception;

    /**
     * Resolves the smart name.
     *
     * @return the resolved text
     * @throws WebCenterRemoteException
     */
    public String resolveSmartText(final String smartName, String productNumber, String smartTranslationLanguage, String parentDoc, int nestingDepth,
                                          List<SmartNameProvider> smartNameProvider, boolean useCurrent, boolean pathOnly,
                                          SmartNameResolver.MultiValueHandling multiValueHandling, String requiredSnkName) throws WebCenterRemoteException;
 
    /**
     * If any smart names have been updated, this flag will be set true.
     * 
     * @return true if a smart name text has been updated
     */
    public boolean isSmartNameTextUpdated();
    
    /**Sets the flag whether the smartname text if any smart name has been updated.
     * 
     * @param smartTextUpdated
     */
    public void setSmartNameTextUpdated(boolean smartTextUpdated);
    
    /** 
     * Get instance number the document to be referenced. If the document is already referenced it returns the existing instance number.
     * Else new instance no will be returned.
     * 
     * @param textDocumentVersionId	   
     * @param referenceDocumentVersionId
     * @param reference
     * @return the instance number
     * @throws Exception
     */
    public String getInstanceSeqForDocRef(String textDocumentVersionId,	String referenceDocumentVersionId, String reference) throws Exception;

    /** 
     * @param documentVersionId
     * @param reference
     * @return list of referenced docIds of specified textcontent section
     * @throws WebCenterRemoteException
     */
    public Map<String,String> getReferencedDocIds(String documentVersionId, String reference) throws WebCenterRemoteException;
    
	/**
	 * Get the ReferenceDocExpiryInfo for the reference that the specified content id/include node relates to.
	 * @param contentID
	 * @return the expiry info
	 */
	public ReferenceDocExpiryInfo getContentExpiryInfo(String contentID);

	/**
	 * Returns the smart inherit whitelist
	 */
	public Pattern getSmartInheritWhiteList();
}
