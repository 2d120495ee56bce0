/*
 * Wraps the node set from an XPath evaluation and turns it into strings. getResults visits the
 * nodes in order and handles them by type. Elements are written back to XML text through
 * XmlWriter, attributes give their value, and text, CDATA and comment nodes give their content.
 * Other node types are skipped, as is any value StringUtils.checkForValue rejects.
 */
package com.dorviza.webcenter.xml.xpath;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.src.util.XmlWriter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XPathResult {
	
	private final NodeList nodes;
	
	public XPathResult(NodeList nodes) {
		this.nodes = nodes;
	}
	
	public Optional< NodeList > getResultNodes() {
		return Optional.ofNullable( this.nodes );
	}
	
	public List< String > getResults() {
		// A null node list, which XPathAPI produces for XML without a value, yields an immutable
		// empty list.
		if (nodes == null) {
			return Collections.emptyList();
		}
		
		List< String > results = new ArrayList<>();
		for (int i = 0; i < nodes.getLength(); i++) {
			collectNodeResults( nodes.item( i ), results );
		}
		return results;
	}


	private void collectNodeResults( Node n, List< String > results ) {
		// The switch has no default case, so document, processing-instruction and other node types
		// add nothing.
		switch ( n.getNodeType() ) {
			case Node.ELEMENT_NODE:
				// converts the xml node in to an actual xml string
				StringBuilder builder = new StringBuilder();
				XmlWriter xmlWriter = new XmlWriter( builder, false );
				xmlWriter.append( (Element) n );
				Optional.ofNullable( builder.toString() ).filter( StringUtils::checkForValue ).ifPresent( results::add );
				break;
			case Node.ATTRIBUTE_NODE:
				// add the value only for attributes
				Attr attribute = ( ( Attr ) n );
				Optional.ofNullable( attribute.getValue() ).filter( StringUtils::checkForValue ).ifPresent( results::add );
				break;
			case Node.CDATA_SECTION_NODE:
			case Node.TEXT_NODE:
			case Node.COMMENT_NODE:
				// for text, CDATA and comment nodes just add the content
				Optional.ofNullable( n.getTextContent() ).filter( StringUtils::checkForValue ).ifPresent( results::add );
				break;
		} 
	}
	
}
