/*
 * Walks menu XML and reports each dependency it finds to a listener as a MenuUrlNameIdPair.
 * Handlers are keyed by tag name. Plain tags pass their text on, url tags have the query string
 * after .jsp? split into name=value pairs, and javascript tags are scanned for identifiers. A tag
 * or parameter becomes a reference only if dependencyHandler maps it to an entity type. Group
 * names are upper-cased and characteristic names rooted before the listener sees them. Script
 * scans also record the label of the enclosing menu item.
 */
package com.dorviza.webcenter.configuration.xml.menu;

import com.dorviza.webcenter.configuration.visitor.VisitorListener;
import com.dorviza.webcenter.configuration.visitor.XMLDomVisitor;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.XMLUtils;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Matcher;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class MenuXmlVisitor extends XMLDomVisitor {
	
	public static final String ASSISTED_QATOOLS = "assistedqa";

	public static final String CHARVISIBILITY ="charvisibility";
	
	public static final String CHARACTERISTIC_PATH ="characteristicpath";
	
	public static final String CREATEPROJCHARACTERISTIC ="templatecharacteristicpath";
	
	public static final String DASHBOARD_ID = "dashboardId";
	public static final String DASHBOARD_NAME = "dashboardName";
	
	
	public static final String SAVEDSEARCH_PARAM = "searchName";
	public static final String PROJECT_SEARCH_TYPE = "project_saved_search";
	
	public static final String TASKTYPE= "tasktype_name";
	
	public static final String TEMPLATE_PARAM = "template";
	public static final String PROJECT_TEMPLATE = "project_template";
	
	
	
	public static final String URL = "url";
	
	public static final String BEGINNING_OF_PARAMS = ".jsp?";
    public static final String EQUAL_SIGN = "=";
    public static final String AMPERSAND = "&";
    public static final String PERCENTAGE = "%";
    public static final String ENCODED_PERCENTAGE = "%25";
    public static final String GROUP_SEPARATOR = ";";
	
	public static final String GROUP = "group_name";

	public static final String JAVASCRIPT = "javascript";


	public static final String MENUITEM = "menuitem";
	public static final String LABELTAG = "labeltag";

	private List<String> scriptButtonNames;



	/**
	 * Keys are both url parameter names and tag names. A name absent here, such as an unrelated
	 * parameter, is silently skipped in processReference.
	 */
	private Map<String, EntityType> dependencyHandler = new HashMap<>();

	public MenuXmlVisitor(VisitorListener listener) {
		super(listener);

		// visitXMLNode uses the tag name as the lookup key, so every tag routed to it also needs
		// an entry in dependencyHandler.
		handlers.put(URL, this::parseUrl);
		handlers.put(CHARVISIBILITY, this::visitXMLNode);
		handlers.put(TASKTYPE, this::visitXMLNode);
		handlers.put(ASSISTED_QATOOLS, this::visitXMLNode);
		handlers.put(GROUP, this::visitXMLNode);
		handlers.put(JAVASCRIPT, this::parseJavascriptForIds);

		handlers.put(PROJECT_SEARCH_TYPE, this::visitXMLNode);
		handlers.put(PROJECT_TEMPLATE, this::visitXMLNode);

		// Filled only by parseJavascriptForIds.
		scriptButtonNames = new ArrayList<>();

		dependencyHandler.put(TEMPLATE_PARAM, EntityType.TEMPLATE);
		dependencyHandler.put(PROJECT_TEMPLATE, EntityType.TEMPLATE);

		dependencyHandler.put(SAVEDSEARCH_PARAM, EntityType.SAVED_SEARCH);
		dependencyHandler.put(PROJECT_SEARCH_TYPE, EntityType.SAVED_SEARCH);

		dependencyHandler.put(DASHBOARD_ID, EntityType.DASHBOARD);
		dependencyHandler.put(DASHBOARD_NAME, EntityType.DASHBOARD);

		dependencyHandler.put(CHARACTERISTIC_PATH, EntityType.CHARACTERISTIC);
		dependencyHandler.put(CHARVISIBILITY, EntityType.CHARACTERISTIC);
		dependencyHandler.put(CREATEPROJCHARACTERISTIC, EntityType.CHARACTERISTIC);

		dependencyHandler.put(ASSISTED_QATOOLS, EntityType.QA_TOOL);
		dependencyHandler.put(TASKTYPE, EntityType.TASK_TYPE);
		dependencyHandler.put(GROUP, EntityType.GROUP);



		
	}

	/**
	 * Turns %xx escapes and + into plain characters. UTF-8 is always available in Java, so the
	 * checked exception is only rewrapped.
	 */
	private String decodeText(String txt) {
		try {
			return URLDecoder.decode(txt, StandardCharsets.UTF_8.name());
		} catch (UnsupportedEncodingException e) {
			throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, e);
		}
	}
	private void processReference(String type, Optional<String> value, Element element) {
		EntityType entityType = dependencyHandler.get(type);
		if (entityType == null || !value.isPresent()) {
			// Not decoding
			return;
		}
		String text = value.get();
		// Every literal % is escaped first, so group names are taken literally. For example,
		// sales%20x becomes SALES%2520X and decodes back to SALES%20X.
		if (entityType == EntityType.GROUP) {
			text = text.toUpperCase();
			if (text.contains(PERCENTAGE)) {
				text = text.replace(PERCENTAGE, ENCODED_PERCENTAGE);
			}
		}
		// The value is decoded before the ID-or-name check, so an encoded ID is still recognised.
		MenuUrlNameIdPair reference = new MenuUrlNameIdPair(entityType, decodeText(text), element);
		if (entityType == EntityType.CHARACTERISTIC) {
			adjustCharacteristicPath(reference);
		}
		// The listener may call setId or setName, which edits the element text in place.
		listener.onReference(reference);
	}

	private void visitXMLNode(Element element) {
		Optional<String> text = XMLUtils.text(element);
		processReference(element.getTagName(), text, element);
	}
	
	private void processParameters(String parameters, Element element) {
		// Example: template=T1&mode=x gives (template, T1) and (mode, x), and only the first is
		// mapped. A part with no = gets an empty value and is skipped. Only the text between the
		// first and second = is used as the value.
		String[] urlParameters = parameters.split(AMPERSAND);
		for (String param : urlParameters) {
			String[] paramParts = param.split(EQUAL_SIGN);
			String type = paramParts[0];
			Optional<String> value = paramParts.length > 1? Optional.of(paramParts[1]) : Optional.empty();
			processReference(type, value, element);
		}
	}

	private void parseUrl(Element element) {
		// Only text containing .jsp? is parsed, so page.jsp?searchName=Open yields
		// searchName=Open. The whole element is passed for each parameter so that each reference
		// can rewrite its own part of the url.
		XMLUtils.text(element)
			.filter(txt -> txt.contains(BEGINNING_OF_PARAMS))
			.map(txt -> txt.substring(txt.indexOf(BEGINNING_OF_PARAMS) + BEGINNING_OF_PARAMS.length()))
			.ifPresent(parameters -> processParameters(parameters, element));
	}
	
	// place to store custom logic / hacks
	private void adjustCharacteristicPath(MenuUrlNameIdPair reference) {
		reference.getName().ifPresent(name -> {
			// The literal is two backslashes. Example: a\\b becomes a/b and then ROOT/a/b, while
			// /a becomes ROOT/a without a doubled slash.
			name = name.replace("\\\\", "/");
			StringBuilder sb = new StringBuilder("ROOT");
			if (!name.startsWith("/")) {
				sb.append("/");
			}
			sb.append(name);
			// Writes the rooted name into the element text as well as the reference.
			reference.setName(sb.toString());
		});
		
	}

	/**
	 * For each identifier match, climbs to the nearest menuitem ancestor and records its labeltag
	 * text. The local set keeps one entry per label within this element even when there are
	 * several matches.
	 */
	private void parseJavascriptForIds(Element element) {
		Optional<String> text = XMLUtils.text(element);
		Set<String> buttonWithIds = new HashSet<>();

		text.ifPresent(txt -> {
    		Matcher matcher = IdGenerator.pattern.matcher(txt);
    		while (matcher.find()) {
				Node parentNode = element.getParentNode();
    			// find the enclosing "menuitem" node
				while(!parentNode.getNodeName().equalsIgnoreCase(MENUITEM)) {
					parentNode = parentNode.getParentNode();
				}
				Optional<Element> labelTagNode = XMLUtils.child(parentNode, LABELTAG);

				if(labelTagNode.isPresent()) {
					buttonWithIds.add(labelTagNode.get().getTextContent());
				}
    		}
		});
		// Appended per javascript element, so the same label can appear more than once across
		// elements.
		this.scriptButtonNames.addAll(buttonWithIds);
	}

	
	/**
	 * Returns the live list rather than a copy.
	 */
	public List<String> getScriptButtonNames() {
		return scriptButtonNames;
	}

	
}
