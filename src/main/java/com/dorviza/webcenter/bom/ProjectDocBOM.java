/*
 * Holds one BOM entry linking a document to a project, with a fractional count, order, revision
 * and details XML. Setters for count, order and the deprecated flag always raise the inherited
 * _Modified flag, the ID and revision setters only when they accept a value, and setDetailsXml and
 * setNewDocumentProjectID never do. clone and compareTo cover every field except
 * _newDocumentProjectID.
 */
package com.dorviza.webcenter.bom;

import com.dorviza.webcenter.src.root.BaseObject;
import com.dorviza.webcenter.src.util.IdGenerator;

import java.util.Objects;
import java.util.Vector;

public class ProjectDocBOM extends BaseObject {
	private static final long serialVersionUID = 1L;

	/**
	 * Starts as an empty string and the ID setters ignore null, which keeps compareTo's string
	 * comparisons from meeting a null here.
	 */
	protected String _projectID = "";

	protected String _documentID = "";
	
	// ID of the project the new document is created in when DOCUMENT DOES NOT EXIST YET
	private String _newDocumentProjectID;

	/**
	 * Null means not set; compareTo checks it with Objects.equals, so null on either side is
	 * handled.
	 */
	@Deprecated
	protected Boolean _includeInBom = null;

	protected double _count = 0;

	protected int _docOrder = 0;

	protected int _revision = 0;
	
	private String _detailsXml = "";

	@Override
	public void clear() {
		super.clear();
		_projectID = "";
		_documentID = "";
		_newDocumentProjectID = null;
		_includeInBom = null;
		_count = 0;
		_docOrder = 0;
		_revision = 0;
		_detailsXml = "";
	}

	/**
	 * Copies base-object state and the BOM fields through the setters, so the copy ends flagged
	 * modified; the new-document project ID is not copied, so getDocumentProjectID on the copy
	 * returns the project ID.
	 */
	public static ProjectDocBOM clone(ProjectDocBOM cl) {
		ProjectDocBOM newBOM = new ProjectDocBOM();
		newBOM.setObjectID(cl.getObjectID());
		newBOM.setLoaded(cl.isLoaded());
		newBOM.setDeleted(cl.isDeleted());
		newBOM.setModTimeStamp(cl.getModTimeStamp());
		newBOM.setCount(cl.getCount());
		newBOM.setDocOrder(cl.getDocOrder());
		newBOM.setDocumentID(cl.getDocumentID());
		newBOM.setIncludeInBom(cl.isIncludeInBom());
		newBOM.setProjectID(cl.getProjectID());
		newBOM.setRevision(cl.getRevision());
		newBOM.setDetailsXml(cl.getDetailsXml());

		return newBOM;
	}
	
	/**
	 * Equality check, not an ordering: true only if the base fields and every BOM field match,
	 * stopping at the first difference.
	 */
	public boolean compareTo(ProjectDocBOM doc){
		boolean retval = false;
		
		retval = super.compareTo(doc);
		if(retval)
			retval = (0 == _projectID.compareTo(doc.getProjectID()));
		if(retval)
			retval = (0 == _documentID.compareTo(doc.getDocumentID()));
		if(retval)
			retval = Objects.equals(_includeInBom, doc.isIncludeInBom());
		// Double.compare treats NaN as equal to itself and 0.0 as different from -0.0.
		if(retval)
			retval = (0 == Double.compare(_count, doc.getCount()));
		if(retval)
			retval = (_docOrder == doc.getDocOrder());
		if(retval)
			retval = (_revision == doc.getRevision());
		if(retval)
			retval = (_detailsXml.equals(doc.getDetailsXml()));
		
		return retval;
	}

	public double getCount() {
		return _count;
	}

	public void setCount(double _count) {
		this._count = _count;
		_Modified = true;
	}

	public int getDocOrder() {
		return _docOrder;
	}

	public void setDocOrder(int order) {
		_docOrder = order;
		_Modified = true;
	}

	public String getDocumentID() {
		return _documentID;
	}

	public void setDocumentID(String documentid) {
		// Null or an unchanged value leaves both the field and the modified flag alone.
		if (null != documentid && 0 != documentid.compareTo(_documentID)) {
			_documentID = documentid;
			_Modified = true;
		}
	}

	@Deprecated
	public Boolean isIncludeInBom() {
		return _includeInBom;
	}

	@Deprecated
	public void setIncludeInBom(Boolean inBom) {
		_includeInBom = inBom;
		_Modified = true;
	}

	public String getProjectID() {
		return _projectID;
	}

	public void setProjectID(String projectid) {
		if (null != projectid && 0 != projectid.compareTo(_projectID)) {
			_projectID = projectid;
			_Modified = true;
		}
	}

	public int getRevision() {
		return _revision;
	}

	/**
	 * Note that only revisions > 0 are lodged
	 * @param revision
	 */
	public void setRevision(int revision) {
		// For example, setRevision(0) on a revision of 3 keeps 3 and leaves the flag unchanged.
		if ( revision > 0 ) {
			_revision = revision;
			_Modified = true;
		}
	}
	
	/**
	 * @return the details
	 */
	public String getDetailsXml() {
		return _detailsXml;
	}

	/**
	 * @param detailsXml the details to set
	 */
	public void setDetailsXml(String detailsXml) {
		this._detailsXml = detailsXml;
	}

	/**
	 * Linear scan returning the first entry with the given document ID; a null vector or no match
	 * gives null.
	 */
	public static ProjectDocBOM getBOMDocument(Vector<ProjectDocBOM> bomDocs, String documentID) {
		if (bomDocs != null) {
			for (ProjectDocBOM bomDoc : bomDocs) {
				if (bomDoc.getDocumentID().equals(documentID))
					return bomDoc;
			}
		}
		return null;
	}

	public void setNewDocumentProjectID(String newDocumentProjectID) {
		_newDocumentProjectID = newDocumentProjectID;
	}

	public String getDocumentProjectID() {
		// Uses the new-document project ID only when IdGenerator accepts its format, otherwise the
		// project ID.
		return IdGenerator.isIDFormat(_newDocumentProjectID) ? _newDocumentProjectID : _projectID;
	}
}
