/*
 * Converts between TextData and a DOM Element named content, acting as a JAXB XmlAdapter whose
 * bound type is Object. marshal builds the element with user, delegate, updated and created
 * attributes. It then adds plain text for TextDataNormal, or content, smartName, status and
 * resolvedsmartobjects children for TextDataSmartName. unmarshal walks the same shape back and
 * picks the subtype by whether a smartName or status child exists. Dates go through DateAdapter in
 * both directions, and the DocumentBuilder made in the constructor is reused by every marshal
 * call.
 */
package com.dorviza.webcenter.textcontent;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.security.SecureXmlProcessingFactoryProvider;

import jakarta.xml.bind.annotation.adapters.XmlAdapter;

import java.util.ArrayList;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TextDataAdapter extends XmlAdapter<Object, TextData> {

	/**
	 * Created once per adapter instance and used only by marshal to create a new Document;
	 * unmarshal never touches it.
	 */
	private DocumentBuilder builder;

	public TextDataAdapter()
	{
		try
		{
			// The factory comes from SecureXmlProcessingFactoryProvider; a
			// ParserConfigurationException is printed rather than thrown, so the constructor
			// itself never fails.
			DocumentBuilderFactory factory = SecureXmlProcessingFactoryProvider.getDocumentBuilderFactoryInstance();
			builder = factory.newDocumentBuilder();
		}
		catch(ParserConfigurationException e)
		{
			e.printStackTrace();
		}
	}

	@Override
    public TextData unmarshal(Object v) throws Exception
    {
		// The input must be an Element, such as the one marshal returns; any other object makes
		// this cast throw ClassCastException.
		Element contentElement = (Element)v;

		// Each of the four attributes is optional; a missing one leaves its string null, and that
		// null is passed unchanged to the setters and DateAdapter below.
		Node createdAttribute = contentElement.getAttributes().getNamedItem("created");

		String createdString = null;

		if(createdAttribute != null){
		    createdString = createdAttribute.getNodeValue();
		}

        Node updatedAttribute = contentElement.getAttributes().getNamedItem("updated");

        String updatedString = null;

        if(updatedAttribute != null){
            updatedString = updatedAttribute.getNodeValue();
        }

		Node userAttribute = contentElement.getAttributes().getNamedItem("user");

		String userString = null;

		if(userAttribute != null){
		    userString = userAttribute.getNodeValue();
		}

		Node delegateAttribute = contentElement.getAttributes().getNamedItem("delegate");

        String delegateString = null;

        if(delegateAttribute != null){
            delegateString = delegateAttribute.getNodeValue();
        }

		boolean isTextDataSmartName = false;
		boolean isInvalid = false;

		boolean isFoundContent = false;

		// contentString starts empty so text children can be concatenated; smartName and status
		// also default to empty, which toEnum maps to NOT_RESOLVED.
		String contentString = "";
		String smartNameString = "";
		String smartNameResolvedStatusString = "";

		ArrayList<TextDataResolvedSmartObject> resolvedSmartObjects = null;

		NodeList nodeList = contentElement.getChildNodes();
		for(int i=0; i<nodeList.getLength(); i++)
		{
			Node node = nodeList.item(i);
			if(node.getNodeType() == Node.TEXT_NODE)
			{
				// Text is collected only until a content child appears. A TextDataNormal written
				// as Hi yields "Hi", while whitespace before a nested <content>Hello</content> is
				// replaced by "Hello" and any text after it is ignored.
				if (!isFoundContent) {
					contentString += node.getNodeValue();
				}
			}
			else if(node.getNodeType() == Node.ELEMENT_NODE)
			{
				// Element children are matched by exact name; unknown element names are skipped
				// without making the input invalid.
				if(node.getNodeName().equals("content"))
				{
					contentString = getNodeValue(node);
					isFoundContent = true;
				}
				else if(node.getNodeName().equals("smartName"))
				{
					smartNameString = getNodeValue(node);
					// Either a smartName or a status child alone is enough to build a
					// TextDataSmartName.
					isTextDataSmartName = true;
				}
				else if(node.getNodeName().equals("status"))
				{
					smartNameResolvedStatusString = getNodeValue(node);
					isTextDataSmartName = true;
				}
				else if(node.getNodeName().equals("resolvedsmartobjects"))
				{
					resolvedSmartObjects = getNodeValueList(node);
				}
			}
			else
			{
				// Any node that is neither text nor element, such as a comment, CDATA section or
				// processing instruction, stops the scan, and the result becomes an empty
				// TextDataNormal.
				isInvalid = true;
				break;
			}
		}

		TextData textData = null;

		if(!isInvalid)
		{
			if(isTextDataSmartName)
			{
				TextDataResolvedStatus status = TextDataResolvedStatus.toEnum(smartNameResolvedStatusString);

				// An empty list is treated like an absent one, matching marshal, which omits
				// resolvedsmartobjects for an empty list.
				if(resolvedSmartObjects != null && !resolvedSmartObjects.isEmpty())
				{
					textData = new TextDataSmartName(contentString, smartNameString, status, resolvedSmartObjects);
				}
				else
				{
					textData = new TextDataSmartName(contentString, smartNameString, status);
				}
			}
			else
			{
				textData = new TextDataNormal(contentString);
			}
		}
		else
		{
			textData = new TextDataNormal("");
		}

		// These are applied after the subtype is chosen, so every branch, including the invalid
		// one, carries user, delegate and both dates.
		textData.setUser(userString);
		textData.setDelegate(delegateString);

		DateAdapter dateAdapter = new DateAdapter();

		textData.setUpdated(dateAdapter.unmarshal(updatedString));

		textData.setCreated(dateAdapter.unmarshal(createdString));

		return textData;
    }

	/**
	 * For an Element, DOM getNodeValue returns null, so the value comes from the first child only:
	 * <content>Hi</content> gives "Hi", an empty element gives "", and for children a<b/>c only
	 * "a" is kept.
	 */
	private String getNodeValue(Node node)
	{
		String nodeValue = "";

		if(node.getNodeValue() != null)
		{
			nodeValue = node.getNodeValue();
		}
		else
		{
			if(node.getFirstChild() != null && node.getFirstChild().getNodeValue() != null)
			{
				nodeValue = node.getFirstChild().getNodeValue();
			}
		}
		return nodeValue;
	}

	/**
	 * Keeps only resolvedsmartobject children (name compared ignoring case) that carry both id and
	 * value, and silently drops any others; a missing resolvedDocVersion or expiryDate stays null.
	 */
	private ArrayList<TextDataResolvedSmartObject> getNodeValueList(Node node)
	{
		ArrayList<TextDataResolvedSmartObject> resolvedSmartObjects = new ArrayList<TextDataResolvedSmartObject>();

		NodeList nodeList = node.getChildNodes();
	    for(int i=0; i<nodeList.getLength(); i++)
	    {
	        if(nodeList.item(i).getNodeType() == Element.ELEMENT_NODE)
	        {
	        	Element subElement = (Element)nodeList.item(i);
	            if(subElement.getNodeName().equalsIgnoreCase("resolvedsmartobject") && subElement.hasAttribute("id") && subElement.hasAttribute("value"))
	            {
	                String id = subElement.getAttribute("id");
	                String value = subElement.getAttribute("value");
	                String docVersionId = null;
	                Date expiryDate = null;

	                if(subElement.hasAttribute("resolvedDocVersion")){
	                	docVersionId = subElement.getAttribute("resolvedDocVersion");
	                }

	                if(subElement.hasAttribute("expiryDate")){
	                	DateAdapter dateAdapter = new DateAdapter();
	                	expiryDate = dateAdapter.unmarshal(subElement.getAttribute("expiryDate"));
	                }

	                resolvedSmartObjects.add(new TextDataResolvedSmartObject(id, value, docVersionId, expiryDate));
	            }
	        }
	    }

	    return resolvedSmartObjects;
	}

	@Override
    public Object marshal(TextData textData) throws Exception
    {
		Document doc = builder.newDocument();

		Element contentElement = doc.createElement("content");

		// user is always written; delegate is written only when StringUtils.checkForValue accepts
		// it, and unmarshal then reads delegate as null.
		contentElement.setAttribute("user", textData.getUser());

		if(StringUtils.checkForValue(textData.getDelegate()))
		{
			contentElement.setAttribute("delegate", textData.getDelegate());
		}

		DateAdapter dateAdapter = new DateAdapter();

		contentElement.setAttribute("updated", dateAdapter.marshal(textData.getUpdated()));

		// The created attribute is written from getCreated, so the creation time survives a round
		// trip.
		contentElement.setAttribute("created", dateAdapter.marshal(textData.getCreated()));

		// The subtype is chosen by instanceof; a TextData that is neither subtype gets only the
		// attributes and reads back as a TextDataNormal with empty content.
		if(textData instanceof TextDataNormal)
		{
			TextDataNormal textDataNormal = (TextDataNormal)textData;

			// Plain text goes straight into the outer element, and unmarshal reads it back through
			// its text-node branch.
			contentElement.setTextContent(textDataNormal.getTextDataString());
		}
		else if (textData instanceof TextDataSmartName)
		{
			TextDataSmartName textDataSmartName = (TextDataSmartName)textData;

			// On reading, this nested content element sets isFoundContent, so only its text
			// becomes the content string.
			Element resolvedContentElement = doc.createElement("content");

			resolvedContentElement.setTextContent(textDataSmartName.getTextDataString());
			contentElement.appendChild(resolvedContentElement);

			Element smartNameElement = doc.createElement("smartName");

			smartNameElement.setTextContent(textDataSmartName.getSmartName());
			contentElement.appendChild(smartNameElement);

			Element smartNameStatusElement = doc.createElement("status");

			// toString yields the hyphenated form, e.g. failed-resolve, which
			// TextDataResolvedStatus.toEnum maps back.
			smartNameStatusElement.setTextContent(textDataSmartName.getStatus().toString());
			contentElement.appendChild(smartNameStatusElement);

			if(!textDataSmartName.getResolvedSmartObjects().isEmpty())
			{
				Element resolvedSmartObjectsElement = doc.createElement("resolvedsmartobjects");

				for(TextDataResolvedSmartObject resolvedSmartObject : textDataSmartName.getResolvedSmartObjects()){

					Element resolvedSmartObjectElement = doc.createElement("resolvedsmartobject");

					// Unlike unmarshal, which treats resolvedDocVersion and expiryDate as
					// optional, every child here gets all four attributes.
					resolvedSmartObjectElement.setAttribute("id", resolvedSmartObject.getId());
					resolvedSmartObjectElement.setAttribute("value", resolvedSmartObject.getValue());

					resolvedSmartObjectElement.setAttribute("resolvedDocVersion", resolvedSmartObject.getResolvedDocVersion());
					resolvedSmartObjectElement.setAttribute("expiryDate", dateAdapter.marshal(resolvedSmartObject.getExpiryDate()));

					resolvedSmartObjectsElement.appendChild(resolvedSmartObjectElement);
				}

				contentElement.appendChild(resolvedSmartObjectsElement);
			}
		}

		// The Element is returned as the Object side of the adapter, which is what unmarshal casts
		// back.
		return contentElement;
    }
}
