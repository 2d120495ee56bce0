/*
 * Reads attribute elements from a SAX stream into an Attribute object. While inside an attribute
 * element, startElement raises a flag for the child element being entered, and characters appends
 * text to the string field that matches the raised flag. endElement lowers that flag. On the
 * closing attribute tag, endElement copies every non-null string into the Attribute and clears all
 * strings and flags. All state lives in instance fields shared by the callbacks, and getAttribute
 * is read once parsing ends.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.Attribute;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

//<attribute id="18"><deleted>N</deleted><description>fold line vertical</description><name>fold.line.vertical</name><attribute_unit_id>-1</attribute_unit_id></attribute>
	public class AttributeXmlHandler implements ContentHandler {

	      /**
	       * _inView is true between the opening and closing attribute tags and gates the other
	       * flags, so same-named tags outside an attribute element are ignored.
	       */
	      private boolean _inView = false;
	      private boolean _inAttrDeleted = false;
	      private boolean _inAttrDescription = false;
	      private boolean _inAttrName = false;
	      private boolean _inAttrUnitID = false;
	      private boolean _inAttrRSetID = false;
	      private boolean _inAttrDefaultExpression = false;

	      /**
	       * Filled on each closing attribute tag, either created there or supplied beforehand
	       * through setAttribute. With several attribute elements, each writes into this same
	       * object, and fields absent from a later element keep earlier values.
	       */
	      private Attribute _Attr=null;

	      /**
	       * Null means the child element was absent or empty, and a null field leaves the matching
	       * Attribute property untouched.
	       */
	      private String _AttrID=null;
	      private String _AttrDeleted=null;
	      private String _AttrDescription=null;
	      private String _AttrName=null;
	      private String _AttrUnitID=null;
	      private String _AttrRSetID=null;
	      private String _AttrDefaultExpression=null;
	      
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
	       * Tag names are compared on qName ignoring case, so NAME and name both match; uri and
	       * localName are not used.
	       */
	      public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
	    	  
	          if ( qName.equalsIgnoreCase( "attribute" ) ) {
	              String objectID = atts.getValue( "id" );
	              // Only the id is trimmed, while child texts are stored exactly as read.
	              if ( objectID != null ) _AttrID = objectID.trim();
	        	  _inView=true;
	          }
	          else if ( qName.equalsIgnoreCase( "deleted" ) && _inView ){
	        	  _inAttrDeleted =true;
	          }
	          else if ( qName.equalsIgnoreCase( "default_expression" ) && _inView ){
	        	  _inAttrDefaultExpression =true;
	          }	          
	          else if ( qName.equalsIgnoreCase( "description" ) && _inView ){
	        	  _inAttrDescription =true;
	          }
	          else if ( qName.equalsIgnoreCase( "name" ) && _inView ){
	              _inAttrName =true;	        	  
	          }
	          else if ( qName.equalsIgnoreCase( "restricted_set_id" ) && _inView ){
	              _inAttrRSetID =true;	        	  
	          }
	          else if ( qName.equalsIgnoreCase( "attribute_unit_id" ) && _inView ){
	              _inAttrUnitID =true;	        	  
	          }	          
	      }

	      public void endElement(String uri, String localName, String qName) throws SAXException {

	          if ( qName.equalsIgnoreCase( "attribute" ) ) {
	        	  if (_Attr==null)
	        		  _Attr = new Attribute();
	        	  if (_AttrDefaultExpression!=null )
	        		  _Attr.setDefaultExpression(_AttrDefaultExpression);
	        	  // The text counts as deleted only if it is Y or true in any case, or exactly 1.
	        	  // Anything else sets false, including N or a padded value such as ' Y'.
	        	  if (_AttrDeleted!=null )
	        		  _Attr.setDeleted(_AttrDeleted.equalsIgnoreCase("Y") || _AttrDeleted.equals("1") || _AttrDeleted.equalsIgnoreCase("true"));
	        	  if (_AttrDescription!=null )
	        		  _Attr.setDescription(_AttrDescription);
	        	  if (_AttrName!=null )
	        		  _Attr.setName(_AttrName);

	        	  if (_AttrID!=null )
	        		  _Attr.setObjectID(_AttrID);
	        	  if (_AttrRSetID!=null )
	        		  _Attr.setRestrictedSetID(_AttrRSetID);
	        	  if (_AttrUnitID!=null )
	        		  _Attr.setUnitTypeID(_AttrUnitID);

	        	  // Clearing strings and flags keeps one attribute element's text from leaking
	        	  // into the next.
	        	  _AttrID=null;
	        	  _AttrDeleted=null;
	        	  _AttrDescription=null;
	        	  _AttrName=null;
	        	  _AttrUnitID=null;
	        	  _AttrRSetID=null;
	        	  _AttrDefaultExpression=null;
	        	  
	        	  _inView=false;
	        	  _inAttrDeleted =false;
	        	  _inAttrDescription =false;
	        	  _inAttrName =false;	
	        	  _inAttrUnitID =false;
	        	  _inAttrRSetID =false;
	        	  _inAttrDefaultExpression =false;
	          	}
	          else if ( qName.equalsIgnoreCase( "deleted" ) && _inView){
	        	  _inAttrDeleted =false;
	          }
	          else if ( qName.equalsIgnoreCase( "default_expression" ) && _inView ){
	        	  _inAttrDefaultExpression =false;
	          }	          
	          else if ( qName.equalsIgnoreCase( "description" )&& _inView ){
	        	  _inAttrDescription =false;
	          }
	          else if ( qName.equalsIgnoreCase( "name" )&& _inView ){
	              _inAttrName =false;	        	  
	          }
	          else if ( qName.equalsIgnoreCase( "restricted_set_id" ) && _inView ){
	              _inAttrRSetID =false;	        	  
	          }
	          else if ( qName.equalsIgnoreCase( "attribute_unit_id" ) && _inView ){
	              _inAttrUnitID =false;	        	  
	          }	          
	      }

	      /**
	       * SAX may deliver one element's text in several chunks, so each branch appends rather
	       * than replaces; for example, 'fold.' then 'line' gives 'fold.line'. Text that arrives
	       * while no flag is raised, such as whitespace between child tags, is dropped.
	       */
	      public void characters(char[] ch, int start, int length) throws SAXException {
	    	StringBuffer s = new StringBuffer();
	        s.append( ch, start, length );
		  	  if (_inAttrDeleted){
		  		  if (null != _AttrDeleted)_AttrDeleted += s.toString();
		  		  else _AttrDeleted = s.toString();
	        	  }
		  	  else if(_inAttrDescription){
		  		  if (null != _AttrDescription)_AttrDescription += s.toString();
		  		  else _AttrDescription = s.toString();
	        	  }	
		  	  else if(_inAttrName ){
		  		  if (null != _AttrName)_AttrName += s.toString();
		  		  else _AttrName = s.toString();
	        	  }
		  	  else if(_inAttrUnitID ){
		  		  if (null != _AttrUnitID)_AttrUnitID += s.toString();
		  		  else _AttrUnitID = s.toString();
	        	  }
		  	  else if(_inAttrRSetID ){
		  		  if (null != _AttrRSetID)_AttrRSetID += s.toString();
		  		  else _AttrRSetID = s.toString();
	        	  }
		  	  else if(_inAttrDefaultExpression ){
		  		  if (null != _AttrDefaultExpression)_AttrDefaultExpression += s.toString();
		  		  else _AttrDefaultExpression = s.toString();
	        	  }	        	  
	      }

	      public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
	      }

	      public void processingInstruction(String target, String data) throws SAXException {
	      }

	      public void skippedEntity(String name) throws SAXException {
	      }


	      /**
	       * Returns null if no attribute element has closed and setAttribute was never called.
	       */
	      public Attribute getAttribute() {
	        return _Attr;
	      }

	      /**
	       * Calling this before parsing makes the handler fill an existing object instead of
	       * creating one.
	       */
	      public void setAttribute(Attribute attr) {
	    	  this._Attr = attr;
	      }
	      
	}
