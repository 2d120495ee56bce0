/*
 * Sorts the direct child elements of one menu XML element into name, url, scope, roles and nested
 * menuitem lists, and records which license tags it carries. Callers then query the item: hasName
 * compares name text, isURLAllowed applies a caller-supplied test to the url elements,
 * requiresLicense checks the recorded tags, and getChildren yields nested menuitem elements for
 * further processing.
 */
package com.dorviza.webcenter.menu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Stream;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MenuItem {
	/**
	 * Menu XML elements that only come into play when the server is licensed for the corresponding
	 * function, looked up by their node name.
	 */
	public enum MenuScopeLicense {
		LICENSE("license"),
		ADVANCEDTASKLIC("advanced_task_license"),
		ADVANCEDTASKLICENSEORSIGNEDWF("advanced_task_license_or_signed_workflow"),
		CHILILICENSE("chili"),
		PCMLICENSE("pcm"),
		ADVANCEDCONNECTLICENSE("advancedconnect"),
		FORWARD_ACTION_LICENSE("forward_action_license"),
		NOTIFICATION_OPT_OUT("notification_opt_out"),
		ASSISTEDQA("assistedqa"),
		STRUCTUREDCONTENT("structuredcontent"),
		CLOUDOBGE("cloudobge"),
		CONTENTMAPPING_ENABLED("content_mapping"),
		MANAGE_RULEBOOKS("manage_rulebooks");

		/**
		 * Filled in the static block because enum constructors cannot touch static fields; keys
		 * are the exact, case-sensitive node names.
		 */
		private final static Map<String, MenuScopeLicense> reverseMap;
		static {
			reverseMap = new HashMap<>();
			for(MenuScopeLicense val : MenuScopeLicense.values())
				reverseMap.put(val.nodeName, val);
		}
		
		/**
		 * Empty for any name that is not a license tag, including one that differs only in case.
		 */
		public static Optional<MenuScopeLicense> getByNodeName(String nodeName) {
			return Optional.ofNullable(reverseMap.get(nodeName));
		}
		private final String nodeName;
		MenuScopeLicense(String nodeName) {
			this.nodeName = nodeName;
		}
	}
	/**
	 * The other elements and values of the menu XML files that are looked at, matched by node name
	 * ignoring case.
	 */
	public enum MenuScope {
		MENUITEM("menuitem"),          //used to get child menu items
		NAME("name"),                  //used to check label/name of menu
		LABELTAG("labeltag"),
		SCOPE("scope"),
		THEADMIN("theadmin"),          //admin menu
		ADMINUSERS("admin_users"),     
		PROJECTMANAGERS("project_managers"),
		CREATETASKTYPERIGHTS("create_task_type_rights"),
		CREATEUSERRIGHTS("create_user_rights"),
		PROJECTCREATORS("project_creators"),
		NORMALUSERS("normal_users"),
		ALLUSERS("all_users"),
		ALLPRIMARYUSERS("all_primary_users"),
		ROLES("roles"),
		GROUPNAME("group_name"),
		NON_ADMIN_MENU("NON_ADMIN"),
		ADMIN_MENU("ADMIN"),
		URL("url");                        //used to test if the URL is allowed
		MenuScope(String nodeName) {
			this.nodeName = nodeName;
		}
		private final String nodeName;
		public String nodeName() {
			return nodeName;
		}
		/**
		 * Ignores case, so NON_ADMIN_MENU matches non_admin as well as NON_ADMIN.
		 */
		public boolean nodeNamesMatch(Element element) { return nodeName.equalsIgnoreCase(element.getNodeName()); }
	};
	/**
	 * Each list keeps its matching child elements in document order, so repeated elements of one
	 * kind are all kept.
	 */
	private final List<Element> nameElements = new ArrayList<>(), urlElements = new ArrayList<>(), scopeElements = new ArrayList<>(), rolesElements = new ArrayList<>(), childMenuItems = new ArrayList<>();
	private final Set<MenuScopeLicense> licenses = new HashSet<>();
	public MenuItem(Element menuItem) {
		NodeList children = menuItem.getChildNodes();
		for(int i = 0; i < children.getLength(); i++) {
			Node node = children.item(i);
			// Text, comment and other non-element nodes are skipped.
			if(!(node instanceof Element))
				continue;
			Element child = (Element)node;
			// The checks run in this order and stop at the first match, so a child lands in at
			// most one list. A child matching none is looked up as a license tag and otherwise
			// dropped: <url> goes to urlElements, <chili> adds CHILILICENSE, <foo> is ignored.
			if(MenuScope.NAME.nodeNamesMatch(child))
				nameElements.add(child);
			else if(MenuScope.URL.nodeNamesMatch(child))
				urlElements.add(child);
			else if(MenuScope.SCOPE.nodeNamesMatch(child))
				scopeElements.add(child);
			else if(MenuScope.ROLES.nodeNamesMatch(child))
				rolesElements.add(child);
			else if(MenuScope.MENUITEM.nodeNamesMatch(child))
				childMenuItems.add(child);
			else
				MenuScopeLicense.getByNodeName(child.getNodeName()).ifPresent(licenses::add);
		}
	}
	/**
	 * True when any name element's text content equals the argument ignoring case. The argument is
	 * compared with text, not node names, and the result is false when there are no name elements.
	 */
	public boolean hasName(String nodeName) {
		boolean hasName = false;
		for(Element name : nameElements) {
			if(nodeName.equalsIgnoreCase(name.getTextContent())) {
				hasName = true;
				break;
			}
		}
		return hasName;
	}
	/**
	 * An item with no url elements always yields false.
	 */
	public boolean isURLAllowed(Predicate<Element> checkURL) {
		return urlElements.stream().anyMatch( checkURL );
	}
	/**
	 * Returns the internal list itself, so a caller's changes alter this item.
	 */
	public List<Element> getScopes() {
		return scopeElements;
	}
	public List<Element> getRoles() {
		return rolesElements;
	}
	/**
	 * Each call returns a fresh stream of raw menuitem elements, not MenuItem objects.
	 */
	public Stream<Element> getChildren() {
		return  childMenuItems.stream();
	}
	public boolean requiresLicense(MenuScopeLicense menuLicense) {
		return licenses.contains(menuLicense);
	}
}
