/*
 * Collects the dependencies of one kind (document, project, task or subversion), split into a
 * blocking and a non-blocking vector, and renders them as XML. The constructor chooses the element
 * name from the type code, each addDependencyItem overload builds an inner item and routes it to
 * one vector, and setTotalNrItems stores a total count that is kept apart from how many items are
 * loaded. writeToXML emits two sections, the blocking one with a "blocking_" prefix on its tag,
 * while writeToSDKXML puts every item under one tag and marks blocking items with their own
 * element.
 */
package com.dorviza.webcenter.src.documentreference;

import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.Xml;

import java.io.Serializable;
import java.util.Vector;

public class DocRefDependencyItems implements Serializable {

	private static final long serialVersionUID = -7066164728049571487L;

	/**
	 * Type codes passed to the constructor; they are shorts but are compared with the int stored
	 * in dependencyType.
	 */
	public static class DependencyType {
		public static final short DOCUMENT = 0;
		public static final short PROJECT = 1;
		public static final short TASK = 2;
		public static final short SUBVERSION = 3;
	}

	/**
	 * Element names per type, read only by the constructor; writeToXML derives the blocking
	 * section name from these by prefixing.
	 */
	private static class DependencyTag {
		private final static String DOCUMENT = "docs_dep";
		private final static String PROJECT = "projects_dep";
		private final static String TASK = "tasks_dep";
		private final static String SUBVERSION = "subversion_dep";
	}

	/**
	 * Declared non-static, so every item is tied to an enclosing DocRefDependencyItems instance
	 * and writes its fields with the outer class's tag constants.
	 */
	public class DocRefDependencyItem implements Serializable {

		private static final long serialVersionUID = -6066164728049571487L;

		protected String objectID = null; // id of the docversion, if this dependency item is a document (undefined if it is a project dependency)
		protected String objectName = null; // name of the docversion, if this dependency item is a document (undefined if it is a project dependency)
		protected String attrID = null; // attrID of the dependencyitem, referencing the parent docversion
		protected String projectID = null; // project ID of this dependencyitem
		protected String projectName = null; // project name of this dependencyitem
		/**
		 * Set only by the four-argument constructor, and never written to XML by this class.
		 */
		protected String docID = null;

		// Constructors for Dependency Items referencing DOCUMENTS
		public DocRefDependencyItem(String objectIDValue, String objectNameValue, String attributeIDValue) {
			objectID = objectIDValue;
			objectName = objectNameValue;
			attrID = attributeIDValue;
		}

		// Constructors for Dependency Items referencing DOCUMENTS and PROJECTS
		public DocRefDependencyItem(String objectIDValue, String objectNameValue, String attributeIDValue,
				String projectIDValue, String projectIDName) {
			objectID = objectIDValue;
			objectName = objectNameValue;
			attrID = attributeIDValue;
			projectID = projectIDValue;
			projectName = projectIDName;
		}

		/**
		 * Argument order differs from the five-argument constructor: version ID, document ID,
		 * project ID, then attribute ID; objectName and projectName stay null. Java picks among
		 * the constructors by argument count, three, four or five strings.
		 */
		public DocRefDependencyItem(String docVersionIDValue, String docIDValue, String projectIDValue,
				String attrIDValue) {
			objectID = docVersionIDValue;
			docID = docIDValue;
			attrID = attrIDValue;
			projectID = projectIDValue;
		}

		// -------------------------------------------------------------------
		// accessors
		// -------------------------------------------------------------------
		public String getObjectID() {
			return objectID;
		}

		public String getObjectName() {
			return objectName;
		}

		public String getAttrID() {
			return attrID;
		}

		public String getProjectID() {
			return projectID;
		}

		public String getDocID() {
			return docID;
		}

		// -------------------------------------------------------------------
		// serialization
		// -------------------------------------------------------------------
		
		private String writeToXML() {
			// No blocking marker here; the outer writeToXML shows blocking through the enclosing
			// section tag instead.
			return this.writeToXML(false);
		}

		private String writeToXML(boolean writeBlocking) {
			StringBuffer retValueXML = new StringBuffer();

			// Fields come out in a fixed order: name, id and attr_id always, then the optional
			// blocking, project_id and project_name elements.
			retValueXML.append(Xml.getBeginTag(ITEM));

			retValueXML.append(Xml.getFieldXml(OBJECTNAME, objectName));
			retValueXML.append(Xml.getFieldXml(OBJECTID, objectID));
			retValueXML.append(Xml.getFieldXml(ATTRID, attrID));

			if (writeBlocking) {
				retValueXML.append(Xml.getEnclosedTagElemXml(BLOCKING));
			}
			// project_id is emitted only when IdGenerator.isIDFormat accepts the value; any other
			// projectID is left out of the item.
			if (IdGenerator.isIDFormat(projectID)) {
				retValueXML.append(Xml.getFieldXml(PROJECTID, projectID));
			}
			// projectName is set only by the five-argument constructor, so items from the other
			// constructors never write project_name.
			if (projectName != null) {
				retValueXML.append(Xml.getFieldXml(PROJECTNAME, projectName));
			}
			// Special case for this view; end at the same level
			retValueXML.append(Xml.getEndTag(ITEM));

			return retValueXML.toString();
		}
	}

	/**
	 * Both vectors are public and are returned as-is by the getters, so changes made through them
	 * show up in later XML output.
	 */
	public Vector<DocRefDependencyItem> nonBlockingItems = new Vector<DocRefDependencyItem>();
	public Vector<DocRefDependencyItem> blockingItems = new Vector<DocRefDependencyItem>();
	/**
	 * Expected to hold one of the DependencyType codes; any other value leaves dependencyTag null.
	 */
	public int dependencyType = 0;
	String dependencyTag = null;
	/**
	 * Totals reported as "total" in the XML; they are set only through setTotalNrItems, stay 0
	 * otherwise, and need not match the vector sizes.
	 */
	int totalBlockingItems = 0;
	int totalNonBlockingItems = 0;

	// -------------------------------------------------------------------
	// constructor
	// -------------------------------------------------------------------

	public DocRefDependencyItems(int type) {
		this.dependencyType = type;

		if (type == DependencyType.DOCUMENT)
			dependencyTag = DependencyTag.DOCUMENT;
		else
			// project, task or subversion
			if (type == DependencyType.PROJECT)
				dependencyTag = DependencyTag.PROJECT;
			else if (type == DependencyType.TASK)
				dependencyTag = DependencyTag.TASK;
			else if (type == DependencyType.SUBVERSION)
				dependencyTag = DependencyTag.SUBVERSION;
	}

	// -------------------------------------------------------------------
	// accessors
	// -------------------------------------------------------------------

	public void resetDependencies(boolean blocking) {
		// Clears only the chosen vector; the stored total for that side is left unchanged.
		if (blocking) {
			blockingItems.clear();
		} else {
			nonBlockingItems.clear();
		}
	}

	/**
	 * All three overloads share the same routing: the blocking flag decides which vector receives
	 * the new item.
	 */
	public void addDependencyItem(String objectIDValue, String objectNameValue, String attributeIDValue, boolean blocking) {
		DocRefDependencyItem value = new DocRefDependencyItem(objectIDValue, objectNameValue, attributeIDValue);
		if (blocking) {
			blockingItems.add(value);
		} else {
			nonBlockingItems.add(value);
		}
	}

	public void addDependencyItem(String objectIDValue, String objectNameValue, String attributeIDValue,
			String projectID, String projectName, boolean blocking) {
		DocRefDependencyItem value = new DocRefDependencyItem(objectIDValue, objectNameValue, attributeIDValue,
				projectID, projectName);
		if (blocking) {
			blockingItems.add(value);
		} else {
			nonBlockingItems.add(value);
		}
	}

	/**
	 * The document ID comes second and the project ID third, matching the four-argument item
	 * constructor.
	 */
	public void addDependencyItem(String objectIDValue, String docIDValue, String projectIDValue,
			String attributeIDValue, boolean blocking) {
		DocRefDependencyItem value = new DocRefDependencyItem(objectIDValue, docIDValue, projectIDValue,
				attributeIDValue);
		if (blocking) {
			blockingItems.add(value);
		} else {
			nonBlockingItems.add(value);
		}
	}

	/**
	 * totalNr is stored without being checked against the number of items loaded.
	 */
	public void setTotalNrItems(boolean blocking, int totalNr) {
		if (blocking) {
			this.totalBlockingItems = totalNr;
		} else {
			this.totalNonBlockingItems = totalNr;
		}
	}

	/**
	 * True when either vector holds at least one item, whatever the stored totals say.
	 */
	public boolean hasDependencies() {
		return ((!nonBlockingItems.isEmpty()) || (!blockingItems.isEmpty()));
	}
	
	public Vector<DocRefDependencyItem> getBlockingDependencies(){
		return blockingItems;
	}
	
	public Vector<DocRefDependencyItem> getNonBlockingDependencies() {
		return nonBlockingItems;
	}

	public boolean hasDependencies(boolean blocking) {
		if (blocking) {
			return (!blockingItems.isEmpty());
		} else {
			return (!nonBlockingItems.isEmpty());
		}
	}

	/**
	 * Element names shared by this class's writers and the inner item's writeToXML.
	 */
	public static final String ITEM = "item";
	public static final String TOTAL = "total";
	public static final String NRITEMS = "nr_items";
	public static final String OBJECTID = "id";
	public static final String OBJECTNAME = "name";
	public static final String ATTRID = "attr_id";
	public static final String PROJECTID = "project_id";
	public static final String PROJECTNAME = "project_name";
	public static final String BLOCKING = "blocking";

	// -------------------------------------------------------------------
	// serialization
	// -------------------------------------------------------------------

	public String writeToXML() {

		StringBuffer retValueXML = new StringBuffer();
		if (blockingItems != null) {
			// For a PROJECT list this gives "blocking_projects_dep", and the non-blocking section
			// below uses "projects_dep". Both sections are written even when their vector is
			// empty.
			String tag = "blocking_" + dependencyTag;
			retValueXML.append(Xml.getBeginTag(tag));
			// total is the stored count while nr_items is the loaded count, so a reader can tell
			// when only part of the items was loaded.
			retValueXML.append(Xml.getFieldXml(TOTAL, totalBlockingItems));
			retValueXML.append(Xml.getFieldXml(NRITEMS, blockingItems.size()));
			for (DocRefDependencyItem value : blockingItems) {
				retValueXML.append(value.writeToXML());
			}
			retValueXML.append(Xml.getEndTag(tag));
		}
		if (nonBlockingItems != null) {
			String tag = dependencyTag;
			retValueXML.append(Xml.getBeginTag(tag));
			retValueXML.append(Xml.getFieldXml(TOTAL, totalNonBlockingItems));
			retValueXML.append(Xml.getFieldXml(NRITEMS, nonBlockingItems.size()));
			for (DocRefDependencyItem value : nonBlockingItems) {
				retValueXML.append(value.writeToXML());
			}
			retValueXML.append(Xml.getEndTag(tag));
		}
		return retValueXML.toString();
	}

	/*
	 * Writes all blocking and non-blocking items under a single dependency tag; blocking items are marked with a blocking element.
	 */
	public String writeToSDKXML() {
		StringBuffer retValueXML = new StringBuffer();
		String tag = dependencyTag;
		retValueXML.append(Xml.getBeginTag(tag));
		// Example: totals of 3 blocking and 4 non-blocking give 7; with 2 and 3 loaded,
		// loadedItems is 5, so total 7 and nr_items 5 are both written. When the totals were never
		// set the sum is 0 and total is omitted.
		int totalItems = totalBlockingItems + totalNonBlockingItems;
		int loadedItems = blockingItems.size() + nonBlockingItems.size();
		if (loadedItems < totalItems) {
			retValueXML.append(Xml.getFieldXml(TOTAL, totalItems));
		}
		retValueXML.append(Xml.getFieldXml(NRITEMS, loadedItems));
		if (blockingItems != null) {
			for (DocRefDependencyItem value : blockingItems) {
				// Blocking items are written first, each with the blocking element, followed by
				// the non-blocking items without it.
				retValueXML.append(value.writeToXML(true));
			}
		}
		if (nonBlockingItems != null) {
			for (DocRefDependencyItem value : nonBlockingItems) {
				retValueXML.append(value.writeToXML(false));
			}
		}
		retValueXML.append(Xml.getEndTag(tag));
		return retValueXML.toString();
	}

}
