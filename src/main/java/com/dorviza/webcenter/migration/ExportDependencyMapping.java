package com.dorviza.webcenter.migration;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.src.util.InvalidParameterException;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Set;

/**
 * Mapping of an object name from its source ID to its target ID.
 * 
 */
public class ExportDependencyMapping implements Serializable
{
	private static final long	serialVersionUID	= 7302546241549069157L;
	private String				sourceID			= null;
	private String				targetID			= null;
	private String				objectName			= null;

	/**
	 * Constructor that will build a mapping from sourceID to objName.
	 * 
	 * @param sourceID
	 * @param name
	 */
	public ExportDependencyMapping(String sourceID, String name) {
		super();
		if (StringUtils.checkForValue(sourceID) == false) { throw new InvalidParameterException("Source ID is invalid"); }

		this.sourceID = sourceID;
		this.objectName = name;
	}

	public void setSourceID(String val) {
		this.sourceID = val;
	}

	public void setTargetID(String val) {
		this.targetID = val;
	}

	public void setObjectName(String val) {
		this.objectName = val;
	}

	public String getSourceID() {
		return this.sourceID;
	}

	public String getTargetID() {
		return this.targetID;
	}

	public String getObjName() {
		return this.objectName;
	}

	/**
	 * Hash uses only the name, matching equals, which compares only the name. A null name
	 * counts as an empty string.
	 */
	@Override
	public int hashCode() {
		int result = 12;
		return result + ((objectName == null ? "" : objectName).hashCode());
	}

	@Override
	public boolean equals(Object o) {
		if (o == null) { return false; }

		if (o == this) { return true; }

		if (!(o instanceof ExportDependencyMapping)) { return false; }

		ExportDependencyMapping obj = (ExportDependencyMapping) o;

		// Throws NullPointerException when this mapping has no object name.
		return objectName.equals(obj.getObjName());
	}

	/**
	 * Returns the first mapping whose name equals the given name, or null when none matches or the
	 * set is null; a null name throws as soon as an element is checked.
	 */
	public static ExportDependencyMapping getEDMFromSetByName(Set<ExportDependencyMapping> sourceSet, String name) {
		ExportDependencyMapping result = null;
		if (sourceSet != null) {
			Iterator it = sourceSet.iterator();
			ExportDependencyMapping curEDM;
			while (it.hasNext()) {
				curEDM = (ExportDependencyMapping) it.next();
				if (name.equals(curEDM.getObjName())) {
					result = curEDM;
					break;
				}
			}
		}
		return result;
	}
}
