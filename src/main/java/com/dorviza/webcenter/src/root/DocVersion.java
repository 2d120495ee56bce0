/*
 * Holds the data of one document version: IDs, names, comments, type, source, file size, approval
 * state, revision and a list of attribute values, on top of BaseObject. Most setters ignore null
 * or unchanged input and otherwise set the shared _Modified flag, which isModified() combines with
 * the modified state of each attribute value. copy(), clone() and compareTo() walk the same
 * getters, and clear() returns the fields to near constructor defaults. Static helpers convert
 * between integer revisions and letter strings such as "A" or "ZA", and getDocumentVersionNumber()
 * joins the counter with that letter.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.filestore.RemoteFile;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.IdGenerator;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.List;
import java.util.Objects;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Copies are made through copy() instead of Object.clone(), so a clone gets a fresh attribute list
 * rather than a shared one.
 */
public class DocVersion extends BaseObject implements Serializable ,Cloneable{
	private static final long serialVersionUID = 3296984979564898531L;
	public final static int NoRevision = 0;
	/**
	 * Each full block of this size becomes one leading 'Z' in a revision letter string.
	 */
	public final static int MaxRevision = 26; //'Z'
	public static final int MAX_DESCRIPTION_LENGTH = 256;

	/**
	 * Inner, non-static class used only as a holder of static short codes, read through the class
	 * name.
	 */
	public class PushThroughStatuses{
		public final static short NA = 0;
		public final static short SUCCESS = 1;
		public final static short FAILED = 2;
	};

	/**
	 * Codes for the proofing mode; setPDFForProofing stores any short without checking it against
	 * these.
	 */
	public class PDFForProofingOption{
		public final static short VIEWSONLY = 2;
		public final static short FORPROOFINGONLY = 1;
		public final static short PRODUCTIONPDF = 0;
		public final static short PRODUCTIONPDFWITHCOMMENTS = 3;		
	}

	/**
	 * Vector created with initial capacity 5 and growth step 5; setAttributeList can replace it
	 * with a caller's list.
	 */
	protected List<DocVerAttrValue> _AttributeValueList;
	protected String _DocID;
	protected String _EncodedName;
	protected String _AuthorID;
	protected String _DelegateID;
	protected String _Comments;
	protected Timestamp _CreatedDate;
	protected String _CategoryID;
	protected String _ROMD;
	protected short _VersionCounter;
	protected String _DocTypeID;
	protected String _OrigFileName;
	protected String _SourceID;
	protected short _PDFforProofing;
	protected double _FileSize;
	protected String _ApprovalStatusId;
	protected short _ApprovalCycle;
	protected int _Revision;
	protected boolean _Has3DView;

	private String documentDataRemoteID;
	private String romdRemoteID;
	private static final Logger _logger = LogMgr.getLogger(DocVersion.class);//$NON-NLS-1$


	/**
	 * String fields start as empty strings rather than null, so the setters' compareTo calls on
	 * the current value have a non-null receiver.
	 */
	public DocVersion(){
		super();
		_DocID = "";//$NON-NLS-1$
		_EncodedName = "";//$NON-NLS-1$
		_AuthorID = "";//$NON-NLS-1$
		_DelegateID = "";
		_Comments = "";//$NON-NLS-1$
		_CreatedDate = null;
		_CategoryID = "";//$NON-NLS-1$
		_ROMD = "";//$NON-NLS-1$
		_VersionCounter = 0;
		_DocTypeID = "";//$NON-NLS-1$
		_OrigFileName = "";//$NON-NLS-1$
		_SourceID = "";//$NON-NLS-1$
		_PDFforProofing = 0;
		_FileSize = 0;
		_ApprovalStatusId = "";//$NON-NLS-1$
		_ApprovalCycle = DocVersionApprovalInfo.ApprovalCycleStates.NO_RULE;
		_Revision = NoRevision;
		_Has3DView= false;

		documentDataRemoteID = null;
		romdRemoteID = null;
		_AttributeValueList = new Vector<DocVerAttrValue>(5, 5);
	}

	/**
	 * Unlike the constructor, the approval status becomes null here; the attribute list is emptied
	 * in place rather than replaced.
	 */
	@Override
	public void clear(){
		super.clear();

		_DocID = "";//$NON-NLS-1$
		_EncodedName = "";//$NON-NLS-1$
		_AuthorID = "";//$NON-NLS-1$
		_DelegateID = "";
		_Comments = "";//$NON-NLS-1$
		_CategoryID = "";//$NON-NLS-1$
		_CreatedDate = null;
		_ROMD = "";//$NON-NLS-1$
		_VersionCounter = 0;
		_DocTypeID = "";//$NON-NLS-1$
		_OrigFileName = "";//$NON-NLS-1$
		_SourceID = "";//$NON-NLS-1$
		_PDFforProofing = 0;
		_FileSize = 0;
		_ApprovalStatusId = null;
		_ApprovalCycle = DocVersionApprovalInfo.ApprovalCycleStates.NO_RULE;
		_Revision = NoRevision;
		_Has3DView = false;

		_AttributeValueList.clear();

		documentDataRemoteID = null;
		romdRemoteID = null;

	}

	/**
	 *
	 * @param docVer
	 * @return Returns true if all member attributes are equal for both objects.
	 */
	public boolean compareTo(DocVersion docVer)
	{
		// Fields are compared through their getters with null-safe Objects.equals; file size and
		// created date are not part of the comparison.
		return super.compareTo(docVer) &&
				Objects.equals(getDocumentID(), docVer.getDocumentID()) &&
				Objects.equals(getEncodedName(), docVer.getEncodedName()) &&
				Objects.equals(getAuthorID(), docVer.getAuthorID()) &&
				Objects.equals(getDelegateID(), docVer.getDelegateID()) &&
				Objects.equals(getComments(), docVer.getComments()) &&
				Objects.equals(getROMD(), docVer.getROMD()) &&
				Objects.equals(getDocTypeID(), docVer.getDocTypeID()) &&
				getVersionCounter() == docVer.getVersionCounter() &&
				Objects.equals(getOrigFileName(), docVer.getOrigFileName()) &&
				Objects.equals(getSourceID(), docVer.getSourceID()) &&
				getPDFForProofing() ==  docVer.getPDFForProofing() &&
				getApprovalCycle() == docVer.getApprovalCycle() &&
				Objects.equals(getApprovalStatus(), docVer.getApprovalStatus()) &&
				Objects.equals(getAttributeCategoryID(), docVer.getAttributeCategoryID()) &&
				getRevision() == docVer.getRevision() &&
						getHas3DView() == docVer.getHas3DView() &&
						Objects.equals(documentDataRemoteID, docVer.documentDataRemoteID) &&
						Objects.equals(romdRemoteID, docVer.romdRemoteID);
	}

	@Override
	public DocVersion clone(){
		// Delegates to clone(DocVersion) with this instance as the source.
		return clone(this);
	}

	/**
	 * Starts from a new default instance, so after copy() the clone has an empty attribute list of
	 * its own.
	 */
	public DocVersion clone(DocVersion docVersion) {
		DocVersion clonedDocVersion = new DocVersion();
		clonedDocVersion.copy(docVersion);
		return clonedDocVersion;
	}

	/**
	 * Copy the docVersion values. Except for the attribute values.
	 * @param docVersion
	 */
	public void copy(DocVersion docVersion) {
		// Goes through the setters, so the target is marked modified whenever a value differs;
		// values rejected by a setter (null strings, revision 0) leave the target's old value in
		// place.
		super.copy(docVersion);

		setAttributeCategoryID(docVersion.getAttributeCategoryID());
		setAuthorID(docVersion.getAuthorID());
		setDelegateId(docVersion.getDelegateID());
		setComments(docVersion.getComments());
		setVersionCounter(docVersion.getVersionCounter());
		setCreatedDate(docVersion.getCreatedDate());
		setDocumentID(docVersion.getDocumentID());
		setEncodedName(docVersion.getEncodedName());
		setROMD(docVersion.getROMD());
		setROMDRemoteID(docVersion.getROMDRemoteID());
		setDocTypeID(docVersion.getDocTypeID());
		setOrigFileName(docVersion.getOrigFileName());
		setSourceID(docVersion.getSourceID());
		setPDFForProofing(docVersion.getPDFForProofing());
		setFileSize(docVersion.getFileSize());
		setApprovalStatus(docVersion.getApprovalStatus());
		setApprovalCycle(docVersion.getApprovalCycle());
		setRevision(docVersion.getRevision());
		setHas3DView(docVersion.getHas3DView());
		setDocumentDataRemoteID(docVersion.getDocumentDataRemoteID());
	}

	@Override
	public boolean isModified() {
		// Returns early on the object's own flag; otherwise scans attribute values, skipping nulls
		// and stopping at the first one that reports a change.
		boolean retval = _Modified;
		if (!retval) {
			for (int i = 0; i < _AttributeValueList.size() && !retval; i++) {
				if (null != _AttributeValueList.get(i))
					if (_AttributeValueList.get(i).isModified())
						retval = true;
			}
		}
		return retval;
	}

	public String getComments() {
		return _Comments;
	}

	public String getDocumentID() {
		return _DocID;
	}

	public String getEncodedName() {
		return _EncodedName;
	}

	public void setComments(String comments) {
		// Null and unchanged comments are ignored. Longer text is cut to the first 256 characters
		// after the full text is logged, e.g. a 300 character comment keeps characters 0 to 255.
		if ((null != comments) && (0 != comments.compareTo(_Comments))) {
			if(comments.length() > MAX_DESCRIPTION_LENGTH){
				_logger.log(Level.WARNING, "Document version description truncated: " + comments);//$NON-NLS-1$
				_Comments = comments.substring(0, MAX_DESCRIPTION_LENGTH);
			}else{
				_Comments = comments;
			}
			_Modified = true;
		}
	}

	/**
	 * Null is ignored, so the ID cannot be cleared through this setter.
	 */
	public void setDocumentID(String docID) {
		if (docID == null)
			return;
		if (0 != docID.compareTo(_DocID)) {
			_DocID = docID;
			_Modified = true;
		}
	}

	public void setEncodedName(String encodedName) {
		if (null == encodedName)
			return;
		if (0 != encodedName.compareTo(_EncodedName)) {
			_EncodedName = encodedName;
			_Modified = true;
		}
	}

	public Timestamp getCreatedTimestamp() {
		return _CreatedDate;
	}

	public String getAttributeCategoryID() {
		return _CategoryID;
	}

	public void setAttributeCategoryID(String id) {
		// Objects.equals makes the check null-safe on the stored value; a null argument is still
		// ignored.
		if ((id != null) && (!Objects.equals(id, _CategoryID))) {
			_CategoryID = id;
			_Modified = true;
		}
	}

	public String getROMD() {
		return _ROMD;
	}

	public void setROMD(String ROMD) {
		if (null != ROMD && 0 != ROMD.compareTo(_ROMD)) {
			_ROMD = ROMD;
			_Modified = true;
		}
	}

	public Timestamp getCreatedDate() {
			return _CreatedDate;
	}

	/**
	 * Assigns without touching the modified flag, so a date change alone does not make
	 * isModified() true.
	 */
	public void setCreatedDate(Timestamp createdDate) {
		_CreatedDate = createdDate;
	}

	public String getAuthorID() {
		return _AuthorID;
	}

	public void setAuthorID(String authorID) {
		if (null != authorID && 0 != authorID.compareTo(_AuthorID)) {
			_AuthorID = authorID;
			_Modified = true;
		}
	}

	public short getVersionCounter() {
		return _VersionCounter;
	}

	public double getFileSize() {
		return _FileSize;
	}

	public void setVersionCounter(short versionCounter) {
		// Primitive setters mark the object modified only when the value actually changes.
		if (versionCounter != _VersionCounter) {
			_VersionCounter = versionCounter;
			_Modified = true;
		}
	}

	public void setFileSize(double filesize) {
		if (filesize != _FileSize) {
			_FileSize = filesize;
			_Modified = true;
		}
	}

	public List<DocVerAttrValue> getAttributeList() {
		return _AttributeValueList;
	}

	/**
	 * Stores the given list reference itself, so later changes the caller makes to that list show
	 * up here; null is ignored.
	 */
	public void setAttributeList(List<DocVerAttrValue> attributeValueList) {
		if (attributeValueList != null) {
			_AttributeValueList = attributeValueList;
			_Modified = true;
		}
	}

	public String getDocTypeID() {
		return _DocTypeID;
	}

	public void setDocTypeID(String docTypeID) {
		if (null != docTypeID && 0 != docTypeID.compareTo(_DocTypeID)) {
			_DocTypeID = docTypeID;
			_Modified = true;
		}
	}

	public String getOrigFileName() {
		return _OrigFileName;
	}

	public void setOrigFileName(String origFileName) {
		if (null != origFileName && 0 != origFileName.compareTo(_OrigFileName)) {
			_OrigFileName = origFileName;
			_Modified = true;
		}
	}

	public String getSourceID() {
		return _SourceID;
	}

	public short getPDFForProofing() {
		return _PDFforProofing;
	}
	
	public void setSourceID(String newSourceID) {
		if (null != newSourceID && 0 != newSourceID.compareTo(_SourceID)) {
			_SourceID = newSourceID;
			_Modified = true;
		}
	}
	
	public void setPDFForProofing(short newPDFProofing) {
		if (newPDFProofing != _PDFforProofing) {
			_PDFforProofing = newPDFProofing;
			_Modified = true;
		}
	}

	public boolean getHas3DView() {
		return _Has3DView;
	}

	public void setHas3DView(boolean Has3DView) {
		if (Has3DView != _Has3DView) {
			_Has3DView = Has3DView;
			_Modified = true;
		}
	}

	public void setApprovalCycle(short appCycle) {
		// The value is assigned even when unchanged; only a change sets the flag.
		if(appCycle != _ApprovalCycle)
			_Modified = true;
		_ApprovalCycle=appCycle;
	}

	public short getApprovalCycle() {
		return _ApprovalCycle;
	}

	public void setApprovalStatus(String appStatus) {
		// Null is accepted and stored, unlike most string setters here.
		if(!Objects.equals(_ApprovalStatusId, appStatus))
		{
			_Modified = true;
			_ApprovalStatusId = appStatus;
		}
	}

	public String getApprovalStatus() {
		return _ApprovalStatusId;
	}

	/**
	 * Both the cycle state and the status ID must match for the version to count as approved.
	 */
	public boolean isApproved() {
		// Only a FINISHED cycle can count as approved. The status must also be one of
		// the listed IDs, compared without regard to case.
		if(_ApprovalCycle==DocVersionApprovalInfo.ApprovalCycleStates.FINISHED && (_ApprovalStatusId.equalsIgnoreCase("00001_0000000003")||	//$NON-NLS-1$
				_ApprovalStatusId.equalsIgnoreCase("00001_0000000006")||	//$NON-NLS-1$
				_ApprovalStatusId.equalsIgnoreCase("00001_0000000005")||	//$NON-NLS-1$
				_ApprovalStatusId.equalsIgnoreCase("00001_0000000007")))	//$NON-NLS-1$
			return true;
		return false;
	}

	/**
	 * Only the cycle state is checked here; the status ID is not considered.
	 */
	public boolean isApprovalFinalized() {
		return _ApprovalCycle==DocVersionApprovalInfo.ApprovalCycleStates.FINISHED;
	}

	public boolean isApprovalOngoing() {
		return _ApprovalCycle==DocVersionApprovalInfo.ApprovalCycleStates.STARTED;
	}

	/**
	 * Any cycle state other than NO_RULE, including STARTED and FINISHED, means approval applies.
	 */
	public boolean isApprovalNeeded() {
		return _ApprovalCycle!=DocVersionApprovalInfo.ApprovalCycleStates.NO_RULE;
	}

	/**
	 * This check and the next three ignore case, while the group checks below compare exactly with
	 * equals.
	 */
	public boolean isPageListDocument() {//ID=00001_0000000014
		if (_DocTypeID != null && _DocTypeID.equalsIgnoreCase("00001_0000000014"))	//$NON-NLS-1$
			return true;
		return false;
	}

	public boolean isChiliDocument() {//ID=00001_0000000018
		if (_DocTypeID != null && _DocTypeID.equalsIgnoreCase("00001_0000000018") )	//$NON-NLS-1$
			return true;
		return false;
	}

	public boolean isTextContentDocument() {//ID=00001_0000000019
		if (_DocTypeID != null && _DocTypeID.equalsIgnoreCase("00001_0000000019"))	//$NON-NLS-1$
			return true;
		return false;
	}

	public boolean isComponentDocument() {//ID=00001_0000000021
		if (_DocTypeID != null && _DocTypeID.equalsIgnoreCase("00001_0000000021"))	//$NON-NLS-1$
			return true;
		return false;
	}

	/**
	 * Null-safe, since equals is called on the literal; a null type ID returns false.
	 */
	public boolean isGraphicDocument() {
		if ("00001_0000000004".equals(_DocTypeID) ||	//$NON-NLS-1$
				"00001_0000000009".equals(_DocTypeID) ||	//$NON-NLS-1$
				"00001_0000000007".equals(_DocTypeID) ||	//$NON-NLS-1$
				"00001_0000000006".equals(_DocTypeID) ||	//$NON-NLS-1$
				"00001_0000000012".equals(_DocTypeID) ||	//$NON-NLS-1$
				"00001_0000000011".equals(_DocTypeID) ||	//$NON-NLS-1$
				"00001_0000000013".equals(_DocTypeID))		//$NON-NLS-1$
		{
			return true;
		}
		return false;
	}

	public boolean isArtiosCADDocument() {
		if ("00001_0000000001".equals(_DocTypeID) ||	//$NON-NLS-1$
				"00001_0000000002".equals(_DocTypeID) ||	//$NON-NLS-1$
				"00001_0000000020".equals(_DocTypeID) ||	//$NON-NLS-1$
				"00001_0000000003".equals(_DocTypeID))	//$NON-NLS-1$
		{
			return true;
		}
		return false;
	}

	public boolean isStructuredContentDocument() {
		return Objects.equals("00001_0000000022", _DocTypeID);	//$NON-NLS-1$
	}

	public boolean isInDesignDocument() {
		return Objects.equals("00001_0000000023", _DocTypeID);	//$NON-NLS-1$
	}

	/**
	 * Any non-empty source ID makes this true; its value is not inspected.
	 */
	public boolean isSystemSource() {
		if (_SourceID != null && _SourceID.length() > 0)
			return true;
		return false;
	}


	/**
	 * Document types which only have a 3D perspective.
	 */
	public boolean hasOnly3DPerspective() {
		// Unlike the other type checks, this calls equals on _DocTypeID itself, so the type ID
		// must be non-null.
		return _DocTypeID.equals("00001_0000000016") ||	//$NON-NLS-1$
		_DocTypeID.equals("00001_0000000017") ||	//$NON-NLS-1$
		_DocTypeID.equals("00001_0000000003");	//$NON-NLS-1$
	}

	/**
	 * @return Returns the _Revision.
	 */
	public int getRevision() {
		return _Revision;
	}

	/**
	 * @param revision New revision for the version.
	 */
	public void setRevision(int revision) {
		// Values of NoRevision or below are ignored, so this setter cannot reset a revision back
		// to none; clear() does that.
		if(revision > NoRevision && _Revision != revision)
		{
			_Revision = revision;
			_Modified = true;
		}
	}

	/**
	 * Increase the revision.
	 */
	public void incrementRevision() {
		// No upper limit; revisions past MaxRevision still map to letters through the repeated 'Z'
		// prefix.
		_Revision ++;
		_Modified = true;
	}

	/**
	 * Returns the RevisionLetter for the given integer revision.
	 *
	 * @param revision The revision to return the revision letter for.
	 * @return The revision letter, empty if there is no revision.
	 */
	public static String getRevisionLetter(int revision){
		// Each step of the loop emits 'Z' and subtracts 26, and the remainder 1 to 26 picks the
		// final letter. E.g. 27 gives "Z" then 1, so "ZA"; 52 gives "Z" then 26, so "ZZ"; 0 or
		// negatives give "".
		StringBuilder revLetter = new StringBuilder();
		if(revision <= NoRevision)
		{
			return revLetter.toString();
		}
		while(revision > MaxRevision)
		{
			revLetter.append('Z');
			revision-=MaxRevision;
		}
		revLetter.append((char) ((int) 'A' + revision - 1));
		return revLetter.toString();
	}

	/**
	 * <p>Converts a revision string into an integer number.</p>
	 *
	 * <p>Examples:
	 * <ul>
	 * <li><code>getRevisionNumber("A")</code> returns 1</li>
	 * <li><code>getRevisionNumber("Z")</code> returns 26</li>
	 * <li><code>getRevisionNumber("ZA")</code> returns 27</li>
	 * </ul>
	 * </p>
	 *
	 * @param revisionString The revision string to convert into an integer revision number.
	 * @return An integer representing the revision string.
	 * @see #getRevisionLetter(int)
	 */
	public static int getRevisionNumber(String revisionString) {
		if(revisionString == null)
		{
			throw new IllegalArgumentException("The revisionString can not be null.");//$NON-NLS-1$
		}
		// Whitespace is trimmed before the format check, so " a " is read as "A".
		revisionString = revisionString.trim();
		// The pattern allows an empty string, which skips the loop and returns 0, matching
		// NoRevision.
		if(!revisionString.matches("^[a-zA-Z]*$"))//$NON-NLS-1$
		{
			throw new IllegalArgumentException("The passed revision string \"" + revisionString + "\" is not correctly formatted.");//$NON-NLS-1$ //$NON-NLS-2$
		}
		revisionString = revisionString.toUpperCase();
		char[] revisionChars = revisionString.toCharArray();
		int revision = 0;
		for(int i=0; i<revisionChars.length; i++)
		{
			char character = revisionChars[i];
			// Every character but the last must be 'Z', the inverse of getRevisionLetter's prefix;
			// "AZ" is rejected while "ZZB" is accepted.
			if(character != 'Z' && i+1 != revisionChars.length)
			{
				throw new IllegalArgumentException("Only the last character of the revision string may be different from 'Z'.");//$NON-NLS-1$
			}
			// Adds the letter's position from 1 to 26; e.g. "ZB" gives 26 + 2 = 28.
			revision += ((int)character) - ((int)'A') + 1;
		}
		return revision;
	}

	public String getDocumentVersionNumber() {
		// The counter comes first, then a space and the revision letter when
		// StringUtils.checkForValue accepts it, e.g. counter 3 with revision 2 gives "3 B".
		StringBuilder docVersionNumber = new StringBuilder();
		docVersionNumber.append(getVersionCounter());
		String revision = DocVersion.getRevisionLetter(getRevision());
		if(StringUtils.checkForValue(revision))
		{
			docVersionNumber.append(" ").append(revision);//$NON-NLS-1$
		}
		return docVersionNumber.toString();
	}

	/**
	 * Gets the ID of the user who has been delegated to do actions on this Version.
	 *
	 * @return The ID of the delegated user.
	 */
	public String getDelegateID() {
		return _DelegateID;
	}

	public void setDelegateId(String delegateId) {
		// Null is accepted and stored; the flag is set through setModified rather than the field
		// directly.
		if (!Objects.equals(_DelegateID, delegateId)) {
				_DelegateID = delegateId;
				setModified(true);
			}

	}

	public String getDocumentDataRemoteID(){
		return documentDataRemoteID;
	}

	public void setDocumentDataRemoteID(String documentDataRemoteID){
		// Null-safe comparison, so clearing to null from a set value also counts as a
		// modification.
		if(!Objects.equals(documentDataRemoteID, this.documentDataRemoteID)){
			this.documentDataRemoteID = documentDataRemoteID;
			this.setModified(true);
		}
	}

	/**
	 * The file must be non-null; its name becomes the encoded name and its remote ID the data
	 * remote ID, each through its own change-tracking setter.
	 */
	public void setDocumentDataFile(RemoteFile file){
		this.setEncodedName(file.getFileName());
		this.setDocumentDataRemoteID(file.getRemoteID());
	}

	public String getROMDRemoteID() {
		return romdRemoteID;
	}

	/**
	 * Assigns without marking the object modified, unlike setDocumentDataRemoteID.
	 */
	public void setROMDRemoteID(String romdRemoteID) {
		this.romdRemoteID = romdRemoteID;
	}

	/**
	 * The file name goes through setROMD, which tracks changes, while the remote ID is assigned
	 * directly without setting the flag.
	 */
	public void setROMDFile(RemoteFile file){
		this.setROMD(file.getFileName());
		setROMDRemoteID(file.getRemoteID());
	}

	public boolean hasROMD(){
		// Either source is enough: a remote ID that passes IdGenerator.isIDFormat, or a ROMD name
		// accepted by StringUtils.checkForValue.
		return IdGenerator.isIDFormat(romdRemoteID) || StringUtils.checkForValue(_ROMD);
	}

	/**
	 * Resets both ROMD fields to their cleared values without setting the modified flag.
	 */
	public void clearROMD(){
		romdRemoteID = null;
		_ROMD = "";
	}
}
