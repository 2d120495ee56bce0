/*
 * Builds one DocVersionView from a SAX event stream that describes a document version: its owning
 * document, attribute values, document references, category, revision and document
 * characteristics. startElement only raises boolean flags for the element now open, and only when
 * the parent flag is already set, so nesting is checked through these flags rather than through a
 * stack. characters appends text to whichever string field the first matching raised flag selects.
 * endElement turns that collected text into domain objects, attaches them to their parent and
 * clears the flag. The result is read through getDocVersionView after parsing ends.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.Attribute;
import com.dorviza.webcenter.src.root.Characteristic;
import com.dorviza.webcenter.src.root.DocVerAttrValue;
import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.root.Document;
import com.dorviza.webcenter.src.root.DocumentCharacteristic;
import com.dorviza.webcenter.src.root.DocumentRefAttrProperty;
import com.dorviza.webcenter.src.root.view.DocVersionView;
import com.dorviza.webcenter.src.root.view.DocumentReferenceAttributeView;
import com.dorviza.webcenter.src.util.IdGenerator;

import java.util.Hashtable;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Element names are compared with equalsIgnoreCase on qName, so namespaces and localName play no
 * part. No field is reset in startDocument, so one instance keeps building on the same objects
 * across parses unless a fresh handler is used.
 */
public class DocVersionViewXmlHandler implements ContentHandler {
    
	/**
	 * Created lazily when doc_version or document_characteristic_list closes; stays null if
	 * neither element ever ends.
	 */
	private DocVersionView _docVersionView = null;
    private DocVersion _docVersion = null;
    private Document _document = null;
	/**
	 * Each flag marks that the matching element is open and was opened under its expected parent;
	 * an element in the wrong place leaves its flag false, so its text is ignored.
	 */
	private boolean _inDocVersionView = false;
    private boolean _inDocVersionAttrList = false;
    private boolean _inDocVersionAttrElem = false;
    private boolean _inDocVersionAttrValueElem = false;
    private boolean _inDocVersionAttrDocRefListElem = false;
    private boolean _inDocVersionAttrDocRefElem = false;
    private boolean _inDocVersionAttrDocRefVersion = false;
    private boolean _inDocVersionAttrDocRef_refatts = false;
    private boolean _inDocVersionAttrDocRef_att = false;
    private boolean _inDocVersionAttrDocRef_an = false;
    private boolean _inDocVersionAttrDocRef_av = false;
    private boolean _inDocVersionAttrDocRef_aid = false;
    private boolean _inDocVersionCategory = false;
    private boolean _inDocVersionRevision = false;
    private boolean _inDocVersionAttrValueObjectID = false;	
	private boolean _inDocument = false;
	private boolean _inDocumentName = false;
	private boolean _inDocumentDescription = false;
	private boolean _inProjectList = false;

	/**
	 * Holds the attribute value being built; it is always nulled when attribute closes, so each
	 * attribute element gets a new object.
	 */
	private DocVerAttrValue _attrDocVersionValue = null;
	private Vector<DocVerAttrValue> _attrValueList = null;
	private DocumentReferenceAttributeView _docRefValue = null;
	private Vector<DocumentRefAttrProperty> _docRefProperties = null; 
	/**
	 * Name, value and ID of one att element inside refatts; they are combined and cleared when att
	 * closes.
	 */
	private String _docRefProperty_Name = null;
	private String _docRefProperty_Value = null;
	private String _docRefProperty_ID = null;
	/**
	 * Set from the document element's id attribute and cleared when document closes, so later
	 * attribute values only see it if they close before the document does.
	 */
	private String _docID = null;
	private String _docName =null;
	private String _docDescription = null;
	private String _docVersionID = null;
	private String _attrID = null;
	private String _attrValue = null;
	private Vector<DocumentReferenceAttributeView> _docRefValues = null;
	private String _attrValueDocRefVersionID = null;
	private String _categoryID = null;
	/**
	 * Raw revision text, parsed to an int only when revision closes.
	 */
	private String _docVersionRevision = null;	
	private String _docVersionAttrValueObjectID = null;
	
	
	// Characteristic info
	private String _charID = null;
	/**
	 * These two fields are only ever nulled, never filled from the XML, so characteristics are
	 * given only their ID and parent document here.
	 */
	private String _charName = null;
	private String _charPath = null;
	private Characteristic _charObject = null;
	private boolean _inDocCharList = false;
	private boolean _inDocCharElem = false;
	private boolean _inDocCharID = false;
	
	/**
	 * Characteristic objects for the view and DocumentCharacteristic links for the document; entry
	 * i in one matches entry i in the other.
	 */
	private Vector<Characteristic> _charList = null;
	private Vector<DocumentCharacteristic> _docCharList = null;
	
	
	/**
	 * Lookup tables supplied by the caller; att elements resolve their attribute through them, and
	 * DocVerAttrValue and DocumentRefAttrProperty also receive the by-ID table.
	 */
	private Hashtable<String, Attribute> _attrListByName = null;
	private Hashtable<String, Attribute> _attrListById = null;

	
	/**
	 * The by-ID table comes first and the by-name table second, the reverse of the field order.
	 */
	public DocVersionViewXmlHandler(Hashtable<String, Attribute> attrList, Hashtable<String, Attribute> attrListByName) {
		_attrListById = attrList;
		_attrListByName = attrListByName;
	}

	/********************************
	 * SAX methods
	 ********************************/
	public void setDocumentLocator(Locator locator) {
	}

	public void startDocument() throws SAXException {
	}

	public void endDocument() throws SAXException {
	}

	public void startPrefixMapping(String prefix, String uri) throws SAXException {
	}

	public void endPrefixMapping(String prefix) throws SAXException {
	}

	/**
	 * Opens a state only if its parent state is open, for example attribute counts only inside
	 * attribute_list and dr only inside drs. Only the id XML attribute is read, and only on
	 * doc_version, document and attribute, where it is trimmed and ignored when blank.
	 */
	public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {

		if (qName.equalsIgnoreCase("doc_version")) {
			_inDocVersionView = true;
			String docVersionID = atts.getValue("id");
			if (docVersionID != null && docVersionID.trim().length() > 0) {
				_docVersionID = docVersionID.trim();
			}
		}
		// We are at the root of a document for which we have a doc version
	    else if (qName.equalsIgnoreCase("document") && _inDocVersionView) {
	    	_inDocument = true;
	    	String docID = atts.getValue("id");
			if (docID != null && docID.trim().length() > 0) {
				_docID = docID.trim();
			}
		} else if (qName.equalsIgnoreCase("name") && _inDocument) {
		    _inDocumentName = true;
		} else if (qName.equalsIgnoreCase("description") && _inDocument) {
		    _inDocumentDescription = true;
	    } else if (qName.equalsIgnoreCase("attribute_list") && _inDocVersionView) {
	    	_inDocVersionAttrList = true;
	    } else if (qName.equalsIgnoreCase("attribute") && _inDocVersionAttrList) {
	    	_inDocVersionAttrElem = true;
	    	String attrID = atts.getValue("id");
	    	if (attrID != null && attrID.trim().length() > 0) {
				_attrID = attrID.trim();
			}
	    } else if (qName.equalsIgnoreCase("attribute_value") && _inDocVersionAttrElem) {
	    	_inDocVersionAttrValueElem = true;
	    } else if (qName.equalsIgnoreCase("category_id") && _inDocVersionView && ! _inProjectList) { // ignore categories from project
	    	_inDocVersionCategory = true;
	    } else if (qName.equalsIgnoreCase("revision") && _inDocVersionView) {
	    	_inDocVersionRevision = true;
	    } else if (qName.equalsIgnoreCase("doc_attr_object_id") && _inDocVersionAttrElem) {
	    	_inDocVersionAttrValueObjectID = true;
	    }
	    else if (qName.equalsIgnoreCase("document_characteristic_list") && _inDocument) {
	    	_inDocCharList = true;
	    }
	    else if (qName.equalsIgnoreCase("document_characteristic") && _inDocCharList) {
	    	_inDocCharElem = true;
	    }
	    else if (qName.equalsIgnoreCase("characteristic_id") && _inDocCharElem) {
	    	_inDocCharID = true;
	    }
	    else if(qName.equalsIgnoreCase("drs") && _inDocVersionAttrElem) {
	    	_inDocVersionAttrDocRefListElem = true;
	    }
	    else if (qName.equalsIgnoreCase("dr") && _inDocVersionAttrDocRefListElem) {
	    	_inDocVersionAttrDocRefElem = true;
	    }
	    else if (qName.equalsIgnoreCase("dv") && _inDocVersionAttrDocRefElem) {
	    	_inDocVersionAttrDocRefVersion = true;
	    }
	    else if (qName.equalsIgnoreCase("refatts") && _inDocVersionAttrDocRefElem) {
	    	_inDocVersionAttrDocRef_refatts = true;
	    }
	    else if (qName.equalsIgnoreCase("att") 
	    		&& _inDocVersionAttrDocRef_refatts) {
	    	_inDocVersionAttrDocRef_att = true;
	    }
	    else if (qName.equalsIgnoreCase("an") && _inDocVersionAttrDocRef_att) {
	    	_inDocVersionAttrDocRef_an = true;
	    }
	    else if (qName.equalsIgnoreCase("id") && _inDocVersionAttrDocRef_att) {
	    	_inDocVersionAttrDocRef_aid = true;
	    }	    
	    else if (qName.equalsIgnoreCase("av") && _inDocVersionAttrDocRef_att) {
	    	_inDocVersionAttrDocRef_av = true;
	    }	    
	    else if (qName.equalsIgnoreCase("project_list") && _inDocVersionView) {
	    	_inProjectList = true;
	    }
	}

	/**
	 * Does the assembly work: inner elements close first and hand their results up through fields,
	 * so the order of the end events decides which values reach which object.
	 */
	public void endElement(String uri, String localName, String qName) throws SAXException {
	
		// Ties the finished document, ID and attribute list to the view. If no attribute_list
		// appeared, _attrValueList may still be null, and that null is set on the version.
		if (qName.equalsIgnoreCase("doc_version")) {
			if (_docVersionView == null) {
				_docVersionView = new DocVersionView();
			}
			if (_docVersion == null) {
				_docVersion = new DocVersion();
			}
	    	_docVersion.setObjectID(_docVersionID);
	    	_docVersion.setAttributeList(_attrValueList);
	    	_docVersionView.setDoc(_document);
	        _docVersionView.setDocVersion(_docVersion);
			_inDocVersionView = false;
	    }
	    else if (qName.equalsIgnoreCase("document") && _inDocVersionView) {  	
	    	if (_document == null) {
	    		_document = new Document();
	    	}
	        _document.setObjectID(_docID);
	        _document.setName(_docName);
	        _document.setDescription(_docDescription);
	 	 	// Clearing _docID here means attribute values and characteristics that close after the
	 	 	// document do not get its ID.
	 	 	_docID = null;
	 	 	_docName = null;
	 	 	_docDescription = null;
	 	 	_inDocument= false;
	    }
	    else if (qName.equalsIgnoreCase("name") && _inDocument) {
			_inDocumentName = false;
	    } 
	    else if (qName.equalsIgnoreCase("description") && _inDocument) {
			_inDocumentDescription = false;
	    } 
	    else if (qName.equalsIgnoreCase("an") && _inDocVersionAttrDocRef_an) {
	    	_inDocVersionAttrDocRef_an = false;
	    }  
	    else if (qName.equalsIgnoreCase("id") && _inDocVersionAttrDocRef_aid) {
	    	_inDocVersionAttrDocRef_aid = false;
	    }  	    
	    else if (qName.equalsIgnoreCase("av") && _inDocVersionAttrDocRef_av) {
	    	_inDocVersionAttrDocRef_av = false;
	    }  	    
	    else if (qName.equalsIgnoreCase("attribute_list") && _inDocVersionView) {
	    	if (_attrValueList == null) {
				_attrValueList = new Vector<DocVerAttrValue>();
			}
			if (_docVersion == null) {
				_docVersion = new DocVersion();
			}
			_docVersion.setAttributeList(_attrValueList);
	    	_inDocVersionAttrList = false;
	    }
	    else if (qName.equalsIgnoreCase("attribute_value") && _inDocVersionAttrElem) {
	    	_inDocVersionAttrValueElem = false;
	    }
	    else if(qName.equalsIgnoreCase("drs") && _inDocVersionAttrValueElem) {
	    	_inDocVersionAttrDocRefListElem = false;
	    }
	    else if (qName.equalsIgnoreCase("dr") && _inDocVersionAttrDocRefListElem) {
	    	if (_docRefValues == null) {
	    		_docRefValues = new Vector<DocumentReferenceAttributeView>();
	    	}
	    	if (_docRefValue != null) {
	    		_docRefValues.add(_docRefValue);
	    	}
	    	_docRefValue = null;
	    	_docRefProperties = null;
	    	_attrValueDocRefVersionID = null;
	    	_inDocVersionAttrDocRefElem = false;
	    }	
	    else if (qName.equalsIgnoreCase("dv") && _inDocVersionAttrDocRefElem) {
	    	if (_docRefValue == null) {
	    		_docRefValue = new DocumentReferenceAttributeView();
	    	}
	    	_docRefValue.setDocVersionID(_attrValueDocRefVersionID);
	    	if (_docRefProperties != null) {
	    		_docRefValue.setDocRefProperties(_docRefProperties);
	    		_docRefProperties = null;
	    	}
	    	_attrValueDocRefVersionID = null;
	    	_inDocVersionAttrDocRefVersion = false;
	    }
	    else if (qName.equalsIgnoreCase("refatts") && _inDocVersionAttrDocRef_refatts) {
	    	if (_docRefValue != null) {
	    		_docRefValue.setDocRefProperties(_docRefProperties);
	    		_docRefProperties = null;
	    	}
	    	_inDocVersionAttrDocRef_refatts = false;
	    }
	    else if (qName.equalsIgnoreCase("att") 
	    		&& _inDocVersionAttrDocRef_att) {
	    	if (_docRefProperties == null) {
	    		_docRefProperties = new Vector<DocumentRefAttrProperty>(); 
	    	}
	    	Attribute attribute = null;
	    	// The ID is preferred when it passes IdGenerator.isIDFormat; the name is the fallback.
	    	// If neither finds an entry, the property is dropped without error, although the three
	    	// text fields are still cleared.
	    	if (IdGenerator.isIDFormat(_docRefProperty_ID) && _attrListById != null) {
				attribute = _attrListById.get(_docRefProperty_ID);
			} else if (_docRefProperty_Name != null && _attrListByName != null) {
				attribute = _attrListByName.get(_docRefProperty_Name);
			}
	    	// The stored ID is the one from the resolved Attribute, so an att found by name still
	    	// records the canonical object ID.
	    	if (attribute != null) {
		    	DocumentRefAttrProperty documentRefAttrProperty = new DocumentRefAttrProperty();
		    	documentRefAttrProperty.setAttributeID(attribute.getObjectID(), _attrListById);
		    	documentRefAttrProperty.setStringValue(_docRefProperty_Value);
		    	_docRefProperties.add(documentRefAttrProperty); 
	    	}
	    	_docRefProperty_Name = null;
	    	_docRefProperty_Value = null;
	    	_docRefProperty_ID = null;
	    	_inDocVersionAttrDocRef_att = false;
	    }
	    else if (qName.equalsIgnoreCase("attribute") && _inDocVersionAttrList) {
	    	// Decides the value in this order: collected references win, then an empty reference
	    	// list for reference-type attributes, then plain text. For a reference attribute with
	    	// no dr children the value is an empty list, not the text.
	    	if (_attrDocVersionValue == null) {
	    		_attrDocVersionValue = new DocVerAttrValue();
			}
			else {
				_attrDocVersionValue.clear();
			}
			_attrDocVersionValue.setAttributeID(_attrID, _attrListById);
			
			// References are numbered by position starting at 1; three dr elements get orders 1, 2
			// and 3. Their parent is the doc_attr_object_id text collected for this attribute,
			// which may be null.
			if (_docRefValues != null) {
				for (int idx=0; idx < _docRefValues.size(); idx++) {
					DocumentReferenceAttributeView docRef = _docRefValues.get(idx); 
					docRef.setOrder(idx +1);
					// type 1: reference held by an attribute value
					docRef.setTypeAndParent(1, _docVersionAttrValueObjectID);
				}
				_attrDocVersionValue.setDocReferences(_docRefValues);
			}
			else if (_attrDocVersionValue.getAttribute() != null && _attrDocVersionValue.getAttribute().isDocReferenceType()) {
				_attrDocVersionValue.setDocReferences(new Vector<DocumentReferenceAttributeView>());
			}
			else if (_attrValue != null) {
				_attrDocVersionValue.setStringValue(_attrValue);
			}
			// Set only while the document element is still open (see _docID), and only if the
			// doc_version carried a non-blank id.
			if (_docID != null) {
				_attrDocVersionValue.setDocumentID(_docID);
			}
			if (_docVersionID != null) {
				_attrDocVersionValue.setDocumentVersionID(_docVersionID);
			}
			// All per-attribute fields are cleared after the value is stored, so text from one
			// attribute cannot leak into the next.
			if(_attrValueList == null) {
				_attrValueList = new Vector<DocVerAttrValue>();
			}
			_attrValueList.addElement(_attrDocVersionValue);
			_attrID = null;
			_attrValue = null;
			_attrDocVersionValue = null;
			_docRefValues = null;
			_docVersionAttrValueObjectID = null;
	    	_inDocVersionAttrElem = false;
	    }
	    else if (qName.equalsIgnoreCase("category_id") && _inDocVersionCategory) {
	    	if (_docVersion == null) {
				_docVersion = new DocVersion();
			}
			_docVersion.setAttributeCategoryID(_categoryID);
	    	_categoryID = null;
	    	_inDocVersionCategory = false;
	    }
	    else if (qName.equalsIgnoreCase("revision") && _inDocVersionView) {
	    	if (_docVersion == null) {
				_docVersion = new DocVersion();
			}
	    	// The text is not trimmed, so "7" gives 7, but " 7", an empty element or a missing
	    	// text (null) all throw NumberFormatException and give revision 0.
	    	try {
	    		_docVersion.setRevision(Integer.parseInt(_docVersionRevision));
	    	}
	    	catch (NumberFormatException x) {
	    		_docVersion.setRevision(0);
	    	}
	    	_docVersionRevision = null;
	    	_inDocVersionRevision = false;
	    }	 
	    else if (qName.equalsIgnoreCase("doc_attr_object_id") && _inDocVersionAttrValueObjectID) {
	    	_inDocVersionAttrValueObjectID = false;
	    }	    
	    else if(qName.equalsIgnoreCase("document_characteristic_list") && _inDocument) {
	    	if (_charList == null) {
	    		_charList = new Vector<Characteristic>();
	    	}
	    	if (_docCharList == null) {
	    		_docCharList = new Vector<DocumentCharacteristic>();
	    	}
	    	if (_document == null) {
	    		_document = new Document();
	    	}
	    	if (_docVersion == null) {
	    		_docVersion = new DocVersion();
	    	}
	    	if (_docVersionView == null) {
	    		_docVersionView = new DocVersionView();
	    	}
	    	_docVersionView.setCharacteristicObjectList(_charList);
	    	_document.setDocCharList(_docCharList);
	    	_inDocCharList = false;
	    }
	    else if (qName.equalsIgnoreCase("document_characteristic") && _inDocCharList) {
	    	if (_charObject == null) {
	    		_charObject = new Characteristic();
	    	}
	    	else {
	    	    _charObject.clear();
	    	}
	    	_charObject.setObjectID(_charID);
	    	_charObject.setFullPath(_charPath);
	    	_charObject.setName(_charName);
	    	if (_charList == null) {
	    		_charList = new Vector<Characteristic>();
	    	}
	    	_charList.addElement(_charObject);
	    	if (_docCharList == null) {
	    		_docCharList = new Vector<DocumentCharacteristic>();
	    	}
	    	DocumentCharacteristic docChar = new DocumentCharacteristic();
	    	docChar.setCharacteristicID(_charID);
	    	// Only linked while the enclosing document is open, which is always the case here
	    	// because this element is only recognised under document.
	    	if (_docID != null) {
	    	    docChar.setDocumentID(_docID);
	    	}
	    	_docCharList.addElement(docChar);
	    	
	    	_charID = null;
	    	_charPath = null;
	    	_charName = null;
	    	_charObject = null;
	    	_inDocCharElem = false;
	    }
	    else if (qName.equalsIgnoreCase("characteristic_id") && _inDocCharElem) {
	    	_inDocCharID = false;
	    }
	    else if (qName.equalsIgnoreCase("project_list") && _inProjectList) {
	    	_inProjectList = false;
	    }
	}

	/**
	 * SAX may deliver one text node in several calls, so each target field is appended to rather
	 * than replaced. The fields start null and are nulled again when their element closes. Text is
	 * kept as delivered, including surrounding whitespace.
	 */
	public void characters(char[] ch, int start, int length) throws SAXException {
	
		// A new buffer per call, used only to turn the char range into a String.
		StringBuffer buf = new StringBuffer();
		
        buf.append(ch,start,length);

        // The else-if chain picks one field; when flags overlap, for example attribute_value still
        // open while dv is open, the earlier branch (dv) takes the text.
        if (_inDocumentName) {
			if (null != _docName) {
				_docName += buf.toString();
			}
			else {
				_docName = buf.toString();
			}
		}
        else if (_inDocumentDescription) {
			if (null != _docDescription) {
				_docDescription += buf.toString();
			}
			else {
				_docDescription = buf.toString();
			}
        }
		else if (_inDocVersionAttrDocRefVersion) {
			if (null != _attrValueDocRefVersionID) {
				_attrValueDocRefVersionID += buf.toString();
			}
			else {
				_attrValueDocRefVersionID = buf.toString();
			}
        }
		else if (_inDocVersionAttrDocRef_aid) {
			if (null != _docRefProperty_ID) {
				_docRefProperty_ID += buf.toString();
			}
			else {
				_docRefProperty_ID = buf.toString();
			}
		}  	        
		else if (_inDocVersionAttrDocRef_an) {
			if (null != _docRefProperty_Name) {
				_docRefProperty_Name += buf.toString();
			}
			else {
				_docRefProperty_Name = buf.toString();
			}
		}
		else if (_inDocVersionAttrDocRef_av) {
			if (null != _docRefProperty_Value) {
				_docRefProperty_Value += buf.toString();
			}
			else {
				_docRefProperty_Value = buf.toString();
			}
		}
		else if (_inDocVersionAttrValueElem) {
			if (null != _attrValue) {
				_attrValue += buf.toString();
			}
			else {
				_attrValue = buf.toString();
			}
		}
		else if (_inDocVersionCategory) {
			if (null != _categoryID) {
				_categoryID += buf.toString();
			}
			else {
				_categoryID = buf.toString();
			}
		}
		else if (_inDocVersionRevision) {
			if (null != _docVersionRevision) {
				_docVersionRevision += buf.toString();
			}
			else {
				_docVersionRevision = buf.toString();
			}
		}
		else if (_inDocVersionAttrValueObjectID) {
			if (null != _docVersionAttrValueObjectID) {
				_docVersionAttrValueObjectID += buf.toString();
			}
			else {
				_docVersionAttrValueObjectID = buf.toString();
			}
		}
		else if (_inDocCharID) {
			if (null != _charID) {
				_charID += buf.toString();
			}
			else {
				_charID = buf.toString();
			}
		}		

	}

	public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
	}

	public void processingInstruction(String target, String data) throws SAXException {
	}

	public void skippedEntity(String name) throws SAXException {
	}	

	/**
	 * Null until doc_version or document_characteristic_list has closed, unless a view was set
	 * beforehand.
	 */
	public DocVersionView getDocVersionView() {
		return _docVersionView;
	}

	/**
	 * A view set before parsing is filled in rather than replaced, because endElement only creates
	 * one when the field is null.
	 */
	public void setDocVersionView(DocVersionView versionView) {
		this._docVersionView = versionView;
	}

}
