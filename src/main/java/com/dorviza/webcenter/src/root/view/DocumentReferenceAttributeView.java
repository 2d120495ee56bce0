package com.dorviza.webcenter.src.root.view;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.src.root.DocumentRefAttrProperty;
import com.dorviza.webcenter.src.root.DocumentReferenceAttribute;

import java.util.Set;
import java.util.Vector;
import java.util.stream.Collectors;

/**
 * <h1>DocumentReferenceAttributeView<br>
 * (Document Reference Attribute)</h1>
 * Contains attribute-specific details for document reference. This is history
 * attribute with document references.<br>
 * Extends {@link DocumentReferenceAttribute} with view properties.
 *
 */
public class DocumentReferenceAttributeView extends DocumentReferenceAttribute implements Cloneable {
	private static final long serialVersionUID = 1L;

	public static final String DOCUMENT_STR = "Document ";
	public static final String VERSION_STR = "version ";
	public static final String ORDER_STR = "order ";
	public static final String DOC_NEW_STR_SHORT = " (+)";
	public static final String DOC_MOD_STR_SHORT = " (*)";
	public static final String DOC_DEL_STR_SHORT = " (-)";
	public static final String DOC_NEW_STR = " added";
	public static final String DOC_MOD_STR = " modified";
	public static final String DOC_DEL_STR = " deleted";

	/**
	 * Sentinels: -1 for cycle and counter and empty status mean values not yet set; clear()
	 * restores exactly these.
	 */
	protected String _documentName = null;
	protected String _documentId = null;
	protected String _approvalStatusId = "";
	protected short _approvalCycle = -1;
	protected int _versionCounter = -1;
	protected String _docTypeId = null;
	protected String _thumbnailURL = null;

	/**
	 * Instantiates a new document reference attribute view.
	 */
	public DocumentReferenceAttributeView() {
	}

	/**
	 * Clears the references of objects (both class and superclass).
	 */
	@Override
	public void clear() {
		super.clear();
		_documentName = null;
		_documentId = null;
		_approvalStatusId = "";
		_approvalCycle = -1;
		_versionCounter = -1;
		_docTypeId = null;
		_thumbnailURL = null;
	}

	/**
	 * Copies the object.
	 *
	 * @param docRefView the {@link DocumentReferenceAttributeView} object
	 */
	public void copy( DocumentReferenceAttributeView docRefView ) {
		setBasicProperties( docRefView.getDocumentName(),
				docRefView.getDocumentId(),
				docRefView.getApprovalStatusID(),
				docRefView.getApprovalCycle(),
				docRefView.getVersionCounter(),
				docRefView.getDocTypeId(),
				docRefView.getThumbnailURL() );

		// Own fields are set before the superclass copy; the superclass copy handles the inherited
		// reference data.
		super.copy( docRefView );
	}

	/**
	 * Updates {@link DocumentReferenceAttributeView} object.
	 *
	 * @param sourceDocRefView the {@link DocumentReferenceAttributeView} object
	 */
	public void copyDocRefAttribute( DocumentReferenceAttributeView sourceDocRefView ) {
		// Computed before the superclass copy, which would otherwise overwrite the version id and
		// hide the change. A null current id always counts as changed.
		boolean docVerIdChanged = getDocVersionID() == null || !getDocVersionID().equals( sourceDocRefView.getDocVersionID() );

		super.copyDocRefAttribute( sourceDocRefView );

		// View fields are refreshed only when the referenced version differs, so locally set names
		// and thumbnails survive an update to the same version.
		if ( docVerIdChanged ) {
			setBasicProperties( sourceDocRefView.getDocumentName(),
					sourceDocRefView.getDocumentId(),
					sourceDocRefView.getApprovalStatusID(),
					sourceDocRefView.getApprovalCycle(),
					sourceDocRefView.getVersionCounter(),
					sourceDocRefView.getDocTypeId(),
					sourceDocRefView.getThumbnailURL() );
		}
	}

	/**
	 * Creates properties for current Document Reference Attribute, using properties
	 * from source document version.
	 *
	 * @param sourceDocVerProperties the properties of source document version
	 */
	public void addEmptyProperties( Vector< DocumentRefAttrProperty > sourceDocVerProperties ) {
		Vector< DocumentRefAttrProperty > docVerProperties = getDocRefProperties();

		if ( sourceDocVerProperties != null ) {
			if ( docVerProperties == null ) {
				docVerProperties = new Vector< DocumentRefAttrProperty >();
				setDocRefProperties( docVerProperties );
			}

			// Existing attribute IDs are collected once so each source property is added only if
			// missing; existing values are never overwritten.
			Set< String > propAttrIDs = docVerProperties.stream()
					.map( prop -> prop.getAttributeID() )
					.collect( Collectors.toSet() );

			for ( DocumentRefAttrProperty sourceProperty : sourceDocVerProperties ) {
				if ( !propAttrIDs.contains( sourceProperty.getAttributeID() ) ) {
					// Clone then blank the value, so the source property stays unchanged and only
					// the attribute definition is carried over.
					DocumentRefAttrProperty emptyValue = sourceProperty.clone();
					emptyValue.setStringValue( "" );
					docVerProperties.add( emptyValue );
				}
			}
		}
	}

	/**
	 * Clones the object
	 *
	 * @return clone of the object
	 */
	@Override
	public DocumentReferenceAttributeView clone() {
		DocumentReferenceAttributeView docRefAtt = new DocumentReferenceAttributeView();
		docRefAtt.copy( this );

		return docRefAtt;
	}

	/**
	 * Sets {@link DocumentReferenceAttributeView} basic properties.
	 *
	 * @param docName the document name
	 * @param docId the document id
	 * @param verCounter the document version counter
	 * @param docTypeId the document type id
	 */
	public void setBasicDocProperties( String docName, String docId, int verCounter, String docTypeId ) {
		_documentName = docName;
		_documentId = docId;
		_versionCounter = verCounter;
		_docTypeId = docTypeId;
	}

	/**
	 * Sets {@link DocumentReferenceAttributeView} basic properties.
	 *
	 * @param docName the document name
	 * @param docId the document id
	 * @param approvalStatusID the approval status id
	 * @param appCycle the document approval cycle
	 * @param verCounter the document version counter
	 * @param docTypeId the document type id
	 * @param thumbnailURL the thumbnail url
	 */
	public void setBasicProperties( String docName, String docId, String approvalStatusID,
			short appCycle, int verCounter, String docTypeId, String thumbnailURL ) {
		setBasicDocProperties( docName, docId, verCounter, docTypeId );
		_approvalStatusId = approvalStatusID;
		_approvalCycle = appCycle;
		_thumbnailURL = thumbnailURL;
	}

	/**
	 * Sets the document id attribute.
	 *
	 * @param newID the new document id
	 */
	public void setDocumentId( String newID ) {
		_documentId = newID;
	}

	/**
	 * Sets the thumbnail url.
	 *
	 * @param url the thumbnail url
	 */
	public void setThumbnailURL( String url ) {
		_thumbnailURL = url;
	}

	/**
	 * Gets the document name.
	 *
	 * @return the document name
	 */
	public String getDocumentName() {
		return _documentName;
	}

	/**
	 * Gets the document id.
	 *
	 * @return the document id
	 */
	public String getDocumentId() {
		return _documentId;
	}

	/**
	 * Gets the approval status id.
	 *
	 * @return the approval status id
	 */
	public String getApprovalStatusID() {
		return _approvalStatusId;
	}

	/**
	 * Gets the approval cycle.
	 *
	 * @return the approval cycle
	 */
	public short getApprovalCycle() {
		return _approvalCycle;
	}

	/**
	 * Gets the version counter.
	 *
	 * @return the version counter
	 */
	public int getVersionCounter() {
		return _versionCounter;
	}

	/**
	 * Gets the doc type id.
	 *
	 * @return the doc type id
	 */
	public String getDocTypeId() {
		return _docTypeId;
	}

	/**
	 * Gets the thumbnail url.
	 *
	 * @return the thumbnail url
	 */
	public String getThumbnailURL() {
		return _thumbnailURL;
	}

	/**
	 * Gets the reference document history log entry for add/update/delete
	 * operations. Version information is included only when the document name
	 * is known; otherwise the document version id is used.
	 *
	 * @param suffix the target string to be added to the reference document
	 * @return the reference document string
	 */
	public String getHistoryDocString( String suffix ) {
		// Without a name, the version id is shown and the version counter is omitted.
		if ( StringUtils.checkForValue( getDocumentName() ) ) {
			return DOCUMENT_STR + "\"" + getDocumentName() + "\" " + VERSION_STR + getVersionCounter() + " " + suffix;
		}
		return DOCUMENT_STR + "\"" + getDocVersionID() + "\" " + suffix;
	}

	/**
	 * Returns the document reference presentation order entry for history files.
	 *
	 * @return the document reference order string
	 */
	private String getHistoryOrderString() {
		// Zero or negative order is treated as no order and contributes nothing.
		if ( getOrder() > 0 ) {
			return ORDER_STR + getOrder();
		}
		return "";
	}

	/**
	 * Gets the full document history note string (for newly added or deleted document).
	 *
	 * @param docOperation the document operation
	 * @return the full history note
	 */
	public String getHistoryFullString( String docOperation ) {
		// Example: name "A", counter 3, order 2, operation " (+)" gives: Document "A" version 3
		// order 2 (+).
		return getHistoryDocString( " " + getHistoryOrderString() + docOperation );
	}

	/**
	 * Retrieves optimized (short) version of history log entry for changed values of
	 * documents. For new document, and where order has changed - document change
	 * is indicated and order info is given.
	 *
	 * @param oldValue the old value of the reference document
	 * @return the optimized new value history string
	 */
	public String getHistoryOptimizedNewValueString( DocumentReferenceAttributeView oldValue ) {
		String msg = "";

		if ( oldValue == null ) {
			// new one
			if ( !isDeleted() ) {
				msg = getHistoryFullString( DOC_NEW_STR_SHORT );
			}
		} else {
			if ( !isDeleted() ) {
				String changedStr = getHistoryOrderString();

				// Marked modified when either the position or the referenced version differs; a
				// deleted entry yields an empty string.
				if ( (getOrder() != oldValue.getOrder()) ||
						!StringUtils.compare( getDocVersionID(), oldValue.getDocVersionID() ) ) {
					changedStr += " " + DOC_MOD_STR_SHORT;
				}
				msg = getHistoryDocString( changedStr );
			}
		}

		return msg;
	}

	/**
	 * Retrieves optimized (short) version of history log entry for changed values of
	 * documents. For deleted document - full info is provided, for others - info
	 * from new document reference.
	 *
	 * @param oldValue the old value of the reference document
	 * @return the optimized old value history string
	 */
	public String getHistoryOptimizedOldValue( DocumentReferenceAttributeView oldValue ) {
		String msg = "";

		if ( oldValue != null ) {
			if ( isDeleted() ) {
				msg = getHistoryFullString( DOC_DEL_STR_SHORT );
			} else {
				String oldValOrderStr = oldValue.getHistoryOrderString();
				// Prefers the old order so the old-value line shows where the reference was before
				// the change.
				String changedStr = oldValOrderStr.length() > 0 ? oldValOrderStr : getHistoryOrderString();
				msg = getHistoryDocString( changedStr );
			}
		}
		return msg;
	}

	/**
	 * Get the email changed value history string (short for changed)
	 * For new doc version&order we use word "added", for deleted - "deleted", for changed - modified.
	 *
	 * @param oldValue the old value of the reference document attribute
	 * @param changedOnly the is changed only
	 * @return the changed value string for emails
	 */
	public String getEmailOptimizedChangedValueString( DocumentReferenceAttributeView oldValue, boolean changedOnly ) {
		String msg = "";

		if ( oldValue == null ) {
			// new one
			if ( !isDeleted() ) {
				// When changedOnly is false a new document is listed without the word "added".
				msg = getHistoryFullString( changedOnly ? DOC_NEW_STR : "" );
			}
		} else {
			if ( isDeleted() ) {
				msg = getHistoryDocString( DOC_DEL_STR );
			} else {
				boolean changed = false;
				String extmsg = "";

				if ( !StringUtils.compare( getDocVersionID(), oldValue.getDocVersionID() ) ) {
					changed = true;
				}

				if ( oldValue.getOrder() != getOrder() ) {
					changed = true;
					extmsg = getHistoryOrderString();
				}

				// An unchanged reference yields an empty string, so callers can skip it.
				if ( changed ) {
					msg = getHistoryDocString( DOC_MOD_STR );
					if ( StringUtils.checkForValue( extmsg ) ) {
						msg += " " + extmsg;
					}
				}
			}
		}

		return msg;
	}
}
