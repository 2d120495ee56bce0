/*
 * Holds one document read for import: folder, file and thumbnail paths, the source document ID,
 * approval XML, BOM settings, characteristics, a category name and attribute values. Most members
 * are plain accessors. getAttributesContainer turns the category name and simple attribute values
 * into an AttrValuesContainer, resolving names through lookup tables supplied by the caller.
 */
package com.dorviza.webcenter.migration;

import com.dorviza.webcenter.bom.ProjectDocBOM;
import com.dorviza.webcenter.src.root.Attribute;
import com.dorviza.webcenter.src.root.BaseAttrValue;
import com.dorviza.webcenter.src.root.Category;
import com.dorviza.webcenter.src.root.Characteristic;
import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.root.Document;
import com.dorviza.webcenter.src.util.AttrValuesContainer;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * This class stores some data read from a WebCentre database or export package. It closely parallels
 * com.dorviza.webcenter.src.root.Document.
 * 
 */
public class ImportDocument extends ImportObject {
	private static final long serialVersionUID = 7876472295622776158L;
	private String _folder;
	private String _filespec;
	private String _thumbnailFilespec;
	/**
	 * Both start as fresh objects and are never set to null in this class, so getDocVersion and
	 * getDocument never return null.
	 */
	private DocVersion _docVersion = new DocVersion();
	private Document _document = new Document();
	/**
	 * Category name, resolved to a Category only in getAttributesContainer.
	 */
	private String _category;
	/**
	 * Null until setAttributes is called; getAttributes reports that as an empty Optional.
	 */
	private ImportAttributeValueWrapper _documentAttributeValues;
	private ProjectDocBOM _docBOMSettings;
	private String _approvalSetupXML;
	private String _sourceDocumentID;
	private String _thumbnailExtension;
	private List<Characteristic> characteristics;


	public String getThumbnailExtension() {
		return _thumbnailExtension;
	}

	public void setThumbnailExtension(String thumbnailExtension) {
		this._thumbnailExtension = thumbnailExtension;
	}

	public List<Characteristic> getCharacteristics() {
		return this.characteristics;
	}

	public void setCharacteristics(List<Characteristic> characteristics) {
		this.characteristics = characteristics;
	}

	public void setBOMSettings(ProjectDocBOM _docBOMSettings) {
		this._docBOMSettings = _docBOMSettings;
	}

	public void setCategory(String category) {
		this._category = category;
	}

	public void setDocVersion(DocVersion docVersion) {
		// A null argument is ignored, keeping the previous version object.
		if (docVersion != null) {
			_docVersion = docVersion;
		}
	}

	public String getFolder() {
		return _folder;
	}

	public void setFolder(String folder) {
		this._folder = folder;
	}

	public DocVersion getDocVersion() {
		return _docVersion;
	}

	public Document getDocument() {
		return _document;
	}

	/**
	 * Gets a reference to the ImportAttributeValueWrapper for this document.
	 * @return A optional containing ImportAttributeValueWrapper if there are document attributes. Otherwise empty.
	 */
	public Optional<ImportAttributeValueWrapper> getAttributes() {
		return Optional.ofNullable(this._documentAttributeValues);
	}
	
	public void setAttributes(ImportAttributeValueWrapper documentAttributeValues) {
		this._documentAttributeValues = documentAttributeValues;
	}
	public ProjectDocBOM getBOMSettings() {
		return _docBOMSettings;
	}

	public String getApprovalSetupXML() {
		return _approvalSetupXML;
	}

	public void setApprovalSetupXML(String approvalSetupXML) {
		this._approvalSetupXML = approvalSetupXML;
	}

	public String getDocumentIDOnSourceSystem() {
		return _sourceDocumentID;
	}

	public void setSourceDocumentID(String id) {
		this._sourceDocumentID = id;
	}

	public String getFileSpec() {
		return _filespec;
	}

	public void setFileSpec(String filespec) {
		_filespec = filespec;
	}

	public Optional<String> getThumbnailFileSpec() {
		return Optional.ofNullable(this._thumbnailFilespec);
	}

	public void setThumbnailFilespec(String thumbnailFilespec) {
		this._thumbnailFilespec = thumbnailFilespec;
	}

	/**
	 * Builds a container from the stored category name and simple attribute values. catHash maps
	 * category names to categories, attrHashByName maps attribute names to attributes, and
	 * attrHashByID is passed on to each value. Document reference attributes are never added here.
	 */
	public AttrValuesContainer getAttributesContainer(Hashtable<String, Category> catHash,
			Hashtable<String, Attribute> attrHashByName, Hashtable<String, Attribute> attrHashByID) {
		AttrValuesContainer attContainer = new AttrValuesContainer();

		// A category name that is unset or missing from catHash leaves the categoryId property
		// unset.
		if (_category != null) {

			Category category = catHash.get(_category);
			if (category != null) {
				attContainer.putProperty("categoryId", category.getObjectID());
			}
		}

		// For example, a stored pair Color=red, where Color is found in attrHashByName and is not
		// a document reference type, becomes a string value stored under that attribute's object
		// ID. Names not found in attrHashByName are skipped.
		if (_documentAttributeValues != null) {
			Map<String, String> documentAttributes = _documentAttributeValues.getSimpleAttributes();
			for (String attName : documentAttributes.keySet()) {
				String attVal = documentAttributes.get(attName);
				Attribute attribute = attrHashByName.get(attName);
				// Document reference attributes are skipped even when they appear among the simple
				// values.
				if (attribute != null && !attribute.isDocReferenceType()) {
					BaseAttrValue baseAttrValue = new BaseAttrValue();
					baseAttrValue.setAttributeID(attribute.getObjectID(), attrHashByID);
					baseAttrValue.setStringValue(attVal);
					attContainer.setAttrValue(attribute.getObjectID(), baseAttrValue);
				}
			}
		}

		return attContainer;
	}
}
