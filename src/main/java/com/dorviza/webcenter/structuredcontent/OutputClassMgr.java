package com.dorviza.webcenter.structuredcontent;

import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.jsoup.select.Elements;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class OutputClassMgr {
	//the magic tokens used for wrapping.  note that these tokens form a valid xml name (namely _outputClass-classNameHere-outputClass_)
	private static final String PREFIX = "_outputClass-";
	private static final String SUFFIX = "-outputClass_";
	private static final String OUTPUT_CLASS_ATTR = "outputclass";
	private static final String CLASS_ATTR = "class";
	public static final String DATA_OUTPUT_CLASS_ATTR = "data-outputclass";
	public static final String DATA_RULE_TAG_ATTR = "data-ruletag";

	/**
	 * Matches a single wrapped token exactly: the captured name may hold letters, digits, '-', '_'
	 * and ':', so a rule tag such as "R::x" survives wrapping and can be split off later.
	 */
	private static final Pattern PATTERN = Pattern.compile("^" + PREFIX + "([-_a-zA-Z0-9\\:]+)" + SUFFIX + "$");

	private OutputClassMgr() {
	}

	/**
	 * takes the input document and modifies the "outputclass" attribute of all elements containing it.  since the value of outputclass can contain multiple classes, this approach wraps each class with a set prefix and suffix that cannot be easily
	 * mistaken for normal text.  this approach wraps multiple classes as


	 * 	<pre>
	 * 	&nbsp;&nbsp;&nbsp;&lt;p outputclass="class1 class2"/&gt;
	 * 	</pre>
	 * goes to <pre>&nbsp;&nbsp;&nbsp;&lt;p outputclass="_outputClass-class1-outputClass_ _outputClass-class2-outputClass_"/&gt;</pre>
	 *
	 * This wrapping means that out transformers don't have to be aware that outputclass can contain multiple values.
	 * @param xmlDoc
	 */
	public static void wrapOutputClasses(Document xmlDoc) {
		try {
			XPath xpath = XPathFactory.newInstance().newXPath();
			String expression = "//*[@" + OUTPUT_CLASS_ATTR + "]";
			//this is the XPath for selecting all elements where the outputclass attribute is set
			NodeList nodes = (NodeList) xpath.compile(expression).evaluate(xmlDoc, XPathConstants.NODESET);

			// Each matched element is rewritten in place; the node list is a snapshot, so changing
			// attributes during the loop doesn't alter which nodes get visited.
			for (int i = 0; i < nodes.getLength(); i++) {
				Element element = (Element) nodes.item(i);
				String outputclasses = element.getAttribute(OUTPUT_CLASS_ATTR);
				element.setAttribute(OUTPUT_CLASS_ATTR, wrapOutputClasses(outputclasses));
			}
		} catch (XPathExpressionException xpe) {
			// The checked XPath error is rethrown as the application's remote exception, so
			// callers only see that type.
			throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, "Unable to wrap output classes for processing", xpe);
		}
	}

	//this method takes in a single outputclass attr that can contain multiple class names, splits each name, and wraps with pre/suffix.  see wrapOutputClasses for full explanation of logic

	private static String wrapOutputClasses(String outputClassAttributeValue) {
		// Splits on runs of whitespace, commas and non-breaking spaces, so "a, b" gives two
		// classes; the empty leading piece from input like " a" is filtered out, and an empty or
		// separator-only value becomes an empty attribute.
		String[] outputClasses = outputClassAttributeValue.split("[\\s,\\xA0]+");
			return Arrays.stream(outputClasses).filter(p -> !p.isEmpty())
					.map(p -> PREFIX + p + SUFFIX)
					.collect(Collectors.joining(" "));
	}

	/**
	 * Undoes the wrapping after transformation: wrapped names found in "class" move to
	 * data-outputclass or data-ruletag, and unwrapped names stay in "class".
	 */
	public static void convertWrappedClasses(org.jsoup.nodes.Document document) {
		//find anything with a class attribute
		Elements elements = document.select("*[class]");
		elements.forEach(element -> {
			String classAttr=element.attr(CLASS_ATTR);
			//see if it's one of our wrapped classes
			String[] allClasses = classAttr.split("\\s+");//split by whitespace
			List<String> classes = new ArrayList<>();
			List<String> outputClasses = new ArrayList<>();
			List<String> ruleTags = new ArrayList<>();
			for(int i=0;i<allClasses.length;i++) {
				Matcher m = PATTERN.matcher(allClasses[i]);
				if (m.matches()) {
				   	//it is our wrapped element.  take out the PREFIX and SUFFIX
					String captured = m.group(1);
					// Wrapped names starting with "R::" are rule tags; the three-character marker
					// is dropped, so "R::abc" becomes "abc" in data-ruletag, and everything else
					// goes to data-outputclass.
					if(captured.startsWith("R::")){ //starts with pattern for rule tags
						ruleTags.add(captured.substring(3));
					}else {
						outputClasses.add(captured);
					}
				} else {
					classes.add(allClasses[i]);
				}
			}
			//drop the class attribute if only wrapped classes were in it
			if (classes.isEmpty()) {
				element.removeAttr(CLASS_ATTR);
			} else {
				addMultipleAttrValues(element, CLASS_ATTR,classes);
			}
			//set output classes and rule tags, if any were specified
			addMultipleAttrValues(element, DATA_OUTPUT_CLASS_ATTR,outputClasses);
			addMultipleAttrValues(element, DATA_RULE_TAG_ATTR,ruleTags);

		});
	}

	/**
	 * Writes the values space-joined and replaces any existing value of that attribute; an empty
	 * list leaves the element untouched.
	 */
	private static void addMultipleAttrValues(org.jsoup.nodes.Element element, String attrName, List<String> attrValues){
		if(!attrValues.isEmpty()){
			String newClasses = attrValues.stream().collect(Collectors.joining(" "));
			element.attr(attrName, newClasses);
		}
	}

	//we need to treat this as a body but it is now the first nested div.
	public static void shiftBodyOutputClassToFirstTopic(org.jsoup.nodes.Document document) {
		Elements bodyElements = document.getElementsByTag("body");
		if (bodyElements.isEmpty())
			return;
		//  retrieve body and first topic in the body
		org.jsoup.nodes.Element bodyElement = bodyElements.get(0);
		// Only the first div whose class is exactly "nested0" is used; if there is no body or no
		// such div, nothing changes.
		Elements topicElements = bodyElement.select("div[class=\"nested0\"]");
		if (topicElements.isEmpty())
			return;
		org.jsoup.nodes.Element firstTopicElement = topicElements.get(0);
		// change class to topic and move outputclass and rule tags to there.
		firstTopicElement.attr(CLASS_ATTR, "topic nested0");
		if (bodyElement.hasAttr(DATA_OUTPUT_CLASS_ATTR)) {
			firstTopicElement.attr(DATA_OUTPUT_CLASS_ATTR, bodyElement.attr(DATA_OUTPUT_CLASS_ATTR));
			bodyElement.removeAttr(DATA_OUTPUT_CLASS_ATTR);
		}
		if (bodyElement.hasAttr(DATA_RULE_TAG_ATTR)) {
			firstTopicElement.attr(DATA_RULE_TAG_ATTR, bodyElement.attr(DATA_RULE_TAG_ATTR));
			bodyElement.removeAttr(DATA_RULE_TAG_ATTR);
		}
	}
}
