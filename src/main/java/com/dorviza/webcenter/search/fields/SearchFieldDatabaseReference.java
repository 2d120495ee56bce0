/*
 * Enumerates the kinds of database objects a search field value can point at. Each constant
 * carries an optional entity type, an optional external reference type, a strict-dependency flag,
 * an id-format flag, an import/export flag and a readable name. Constants that override
 * resolveIdToName and resolveNameToId convert between a stored object id and a readable name
 * through a SearchConfigAPI lookup. The rest inherit base versions that return null. getXmlName
 * and fromXmlName map each constant to and from its lower-case name.
 */
package com.dorviza.webcenter.search.fields;

import com.dorviza.webcenter.dashboard.Dashboard;
import com.dorviza.webcenter.dashboardscript.DashboardScript;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.migration.ExternalReferenceTypeEnum;
import com.dorviza.webcenter.src.dam.DAMConnection;
import com.dorviza.webcenter.src.root.Attribute;
import com.dorviza.webcenter.src.root.BaseObject;
import com.dorviza.webcenter.src.root.Category;
import com.dorviza.webcenter.src.root.Characteristic;
import com.dorviza.webcenter.src.root.CustomProjectStatus;
import com.dorviza.webcenter.src.root.Group;
import com.dorviza.webcenter.src.root.Template;
import com.dorviza.webcenter.src.root.WcList;
import com.dorviza.webcenter.src.root.WcStatus;
import com.dorviza.webcenter.src.root.WcTaskType;

import java.util.Optional;

/**
 * Most overrides return null when the lookup finds no object and an empty string when the object
 * exists but its name or id is null, so callers can tell a missing object from a blank one.
 * PCM_ELEM_TYPE and CHARACTERISTIC do not follow this pattern.
 */
public enum SearchFieldDatabaseReference {
	/**
	 * With no entity type and no external reference type, getEntityType gives an empty Optional
	 * and hasMatchingExternalReferenceType is false. Like every constant built by the
	 * four-argument constructor, it has an empty readable name and is marked for import/export.
	 */
	ROMD(null, null, false, false),
	PCM_ELEM_TYPE(null, null, false, false, "Element Type") {
		@Override
		public String resolveIdToName(SearchConfigAPI lookupApi,String id) {
			// The lookup result is returned unchanged, with no null-to-empty handling.
			return lookupApi.getElementType(id);
		};

		@Override
		public String resolveNameToId(SearchConfigAPI lookupApi, String name) {
			return lookupApi.getElementTypeByName(name);
		};

	},
	/**
	 * PCM_LANGUAGE has no overrides, so both resolve methods return null for it. LIST overrides
	 * only resolveNameToId, so resolving a list id to a name falls back to the base null.
	 */
	PCM_LANGUAGE(EntityType.LANGUAGE, null, false, false), LIST(EntityType.LIST, ExternalReferenceTypeEnum.LIST, false, false) {

		@Override
		public String resolveNameToId(SearchConfigAPI lookupApi, String name) {
			WcList list = lookupApi.getList(name);
			if (list == null) {
				return null;
			}
			String newId = list.getObjectID();
			return newId == null ? "" : newId;

		}

	},
	PROJECT_TEMPLATE(EntityType.TEMPLATE, null, false, true, "Project Template") {

		@Override
		public String resolveIdToName(SearchConfigAPI lookupApi,String id) {
			Template template = lookupApi.getProjectTemplate(id);
			if (template == null) {
				return null;
			}
			String name = template.getName();
			return name == null ? "" : name;

		}

		@Override
		public String resolveNameToId(SearchConfigAPI lookupApi,String name) {
			Template template =  lookupApi.getProjectTemplateByName(name);
			if (template == null) {
				return null;
			}
			String newId = template.getObjectID();
			return newId == null ? "" : newId;
		}

	},
	/**
	 * PROJECT resolves through the same project-template lookups as PROJECT_TEMPLATE, so a given
	 * id yields the same name for both. Only the entity type and the readable name differ.
	 */
	PROJECT(EntityType.PROJECT, null, false, true, "Project") {

		@Override
		public String resolveIdToName(SearchConfigAPI lookupApi,String id) {
			Template template = lookupApi.getProjectTemplate(id);
			if (template == null) {
				return null;
			}
			String name = template.getName();
			return name == null ? "" : name;

		}

		@Override
		public String resolveNameToId(SearchConfigAPI lookupApi,String name) {
			Template template =  lookupApi.getProjectTemplateByName(name);
			if (template == null) {
				return null;
			}
			String newId = template.getObjectID();
			return newId == null ? "" : newId;
		}

	},
	ATTRIBUTE(EntityType.ATTRIBUTE, ExternalReferenceTypeEnum.ATTRIBUTE, false, true, "Attribute") {

		@Override
		public String resolveIdToName(SearchConfigAPI lookupApi,String id) {
			Attribute attr = lookupApi.getAttribute(id);
			if (attr == null) {
				return null;
			}
			String name = attr.getName();
			return name == null ? "" : name;
		}

		@Override
		public String resolveNameToId(SearchConfigAPI lookupApi,String name) {
			Attribute attr = lookupApi.getAttributeByName(name);
			if (attr == null) {
				return null;
			}
			String newId = attr.getObjectID();
			return newId == null ? "" : newId;
		}

	},
	/**
	 * SPECIFICATION shares ATTRIBUTE's entity type, external reference type and attribute lookups;
	 * only its constant name, and so its XML name, and its readable name differ.
	 */
	SPECIFICATION(EntityType.ATTRIBUTE, ExternalReferenceTypeEnum.ATTRIBUTE, false, true, "Specification") {

		@Override
		public String resolveIdToName(SearchConfigAPI lookupApi,String id) {
			Attribute attr = lookupApi.getAttribute(id);
			if (attr == null) {
				return null;
			}
			String name = attr.getName();
			return name == null ? "" : name;
		}

		@Override
		public String resolveNameToId(SearchConfigAPI lookupApi,String name) {
			Attribute attr = lookupApi.getAttributeByName(name);
			if (attr == null) {
				return null;
			}
			String newId = attr.getObjectID();
			return newId == null ? "" : newId;
		}

	},
	ATTRIBUTE_CATEGORY(EntityType.CATEGORY, ExternalReferenceTypeEnum.ATTRIBUTE_CATEGORY, false, true, "Attribute Category") {

		@Override
		public String resolveIdToName(SearchConfigAPI lookupApi,String id) {
			Category cat = lookupApi.getCategory(id);
			if (cat == null) {
				return null;
			}
			String name = cat.getName();
			return name == null ? "" : name;

		}

		@Override
		public String resolveNameToId(SearchConfigAPI lookupApi,String name) {
			Category cat = lookupApi.getCategoryByName(name);
			if (cat == null) {
				return null;
			}
			String newId = cat.getObjectID();
			return newId == null ? "" : newId;
		}

	},
	/**
	 * ROLE and GROUP share the ROLE_GROUP external reference type but resolve through separate
	 * role and group lookups.
	 */
	ROLE(EntityType.ROLE, ExternalReferenceTypeEnum.ROLE_GROUP, false, true, "Role") {

		@Override
		public String resolveIdToName(SearchConfigAPI lookupApi,String id) {
			Group role = lookupApi.getRole(id);
			if (role == null) {
				return null;
			}
			String name = role.getName();
			return name == null ? "" : name;
		}

		@Override
		public String resolveNameToId(SearchConfigAPI lookupApi, String name) {
			Group role = lookupApi.getRoleByName(name);
			if (role == null) {
				return null;
			}
			String newId = role.getObjectID();
			return newId == null ? "" : newId;
		}

	},
	GROUP(EntityType.GROUP, ExternalReferenceTypeEnum.ROLE_GROUP, false, true, "Group") {

		@Override
		public String resolveIdToName(SearchConfigAPI lookupApi,String id) {
			Group group = lookupApi.getGroup(id);
			if (group == null) {
				return null;
			}
			String name = group.getName();
			return name == null ? "" : name;
		}

		@Override
		public String resolveNameToId(SearchConfigAPI lookupApi, String name) {
			Group group =  lookupApi.getGroupByName(name);
			if (group == null) {
				return null;
			}
			String newId = group.getObjectID();
			return newId == null ? "" : newId;
		}

	},
	DASHBOARD_SCRIPT(EntityType.DASHBOARD_SCRIPT, ExternalReferenceTypeEnum.DASHBOARD_SCRIPT, false, true, "Dashboard Script") {

		@Override
		public String resolveIdToName(SearchConfigAPI lookupApi,String id) {
			DashboardScript dashboardScript = lookupApi.getDashboardScript(id);
			if (dashboardScript == null) {
				return null;
			}
			String name = dashboardScript.getName();
			return name == null ? "" : name;
		}

		@Override
		public String resolveNameToId(SearchConfigAPI lookupApi,String name) {
			DashboardScript dashboardScript = lookupApi.getDashboardScriptByName(name);
			if (dashboardScript == null) {
				return null;
			}
			String newId = dashboardScript.getObjectID();
			return newId == null ? "" : newId;
		}
	},
	PROJECT_STATUS(EntityType.PROJECT_STATUS, ExternalReferenceTypeEnum.PROJECT_STATUS, false, true, "Project Status") {

		@Override
		public String resolveIdToName(SearchConfigAPI lookupApi,String id) {
			CustomProjectStatus projStatus = lookupApi.getProjectStatus(id);
			if (projStatus == null) {
				return null;
			}
			// Status objects expose their label through getStatusName rather than getName.
			String name = projStatus.getStatusName();
			return name == null ? "" : name;
		}

		@Override
		public String resolveNameToId(SearchConfigAPI lookupApi,String name) {
			CustomProjectStatus projStatus = lookupApi.getProjectStatusByName(name);
			if (projStatus == null) {
				return null;
			}
			String newId = projStatus.getObjectID();
			return newId == null ? "" : newId;
		}

	},
	TASK_STATUS(EntityType.TASK_STATUS, ExternalReferenceTypeEnum.TASK_STATUS, false, true, "Task Status") {
		@Override
		public String resolveIdToName(SearchConfigAPI lookupApi,String id) {
			WcStatus taskStatus = lookupApi.getTaskStatus(id);
			if (taskStatus == null) {
				return null;
			}
			String name = taskStatus.getStatusName();
			return name == null ? "" : name;
		}

		@Override
		public String resolveNameToId(SearchConfigAPI lookupApi,String name) {
			WcStatus taskStatus = lookupApi.getTaskStatusByName(name);
			if (taskStatus == null) {
				return null;
			}
			String newId = taskStatus.getObjectID();
			return newId == null ? "" : newId;
		}

	},
	CHARACTERISTIC(EntityType.CHARACTERISTIC, ExternalReferenceTypeEnum.CHARACTERISTIC, false, true, "Characteristic") {
		@Override
		public String resolveIdToName(SearchConfigAPI lookupApi,String id) {
			// A found characteristic maps to its readable full path. A missing characteristic and
			// a null path both end as null, because Optional.map turns a null result into an empty
			// Optional.
			return lookupApi.getCharacteristic(id).map(Characteristic::getReadableFullPath).orElse(null);
		}

		@Override
		public String resolveNameToId(SearchConfigAPI lookupApi,String name) {
			// The name is looked up as a path, the same form resolveIdToName produces, so an id
			// can round-trip through its path. A missing characteristic gives null.
			return lookupApi.getCharacteristicByPath(name).map(BaseObject::getObjectID).orElse(null);
		}
	},
	TASK_TYPE(EntityType.TASK_TYPE, ExternalReferenceTypeEnum.TASK_TYPE, false, true, "Task Type") {
		@Override
		public String resolveIdToName(SearchConfigAPI lookupApi,String id) {
			WcTaskType taskType = lookupApi.getTaskType(id);
			if (taskType == null) {
				return null;
			}
			String name = taskType.getTaskTypeName();
			return name == null ? "" : name;
		}

		@Override
		public String resolveNameToId(SearchConfigAPI lookupApi,String name) {
			WcTaskType taskTypeName = lookupApi.getTaskTypeByName(name);
			if (taskTypeName == null) {
				return null;
			}
			String newId = taskTypeName.getObjectID();
			return newId == null ? "" : newId;
		}

	},
	/**
	 * The XML name is "detailsdashboard" while the readable name is "Dashboard".
	 */
	DETAILSDASHBOARD(EntityType.DASHBOARD, ExternalReferenceTypeEnum.DETAILSDASHBOARD, false, true, "Dashboard") {

		@Override
		public String resolveIdToName(SearchConfigAPI lookupApi,String id) {
			Dashboard detailsDashboard = lookupApi.getDetailsDashboard(id);
			if (detailsDashboard == null) {
				return null;
			}
			String name = detailsDashboard.getName();
			return name == null ? "" : name;
		}

		@Override
		public String resolveNameToId(SearchConfigAPI lookupApi,String name) {
			Dashboard detailsDashboard = lookupApi.getDetailsDashboardByName(name);
			if (detailsDashboard == null) {
				return null;
			}
			String newId = detailsDashboard.getObjectID();
			return newId == null ? "" : newId;
		}

	},
	/**
	 * SAVED_SEARCH and ICON carry external reference types, but they have isInIdFormat false and
	 * no overrides, so both resolve methods return null.
	 */
	SAVED_SEARCH(EntityType.SAVED_SEARCH, ExternalReferenceTypeEnum.SAVED_SEARCH, false, false), 
	ICON(EntityType.ICON, ExternalReferenceTypeEnum.ICON, false, false),
	/**
	 * DAMCONNECTION has no external reference type, so hasMatchingExternalReferenceType is false
	 * even though it resolves names and ids.
	 */
	DAMCONNECTION(EntityType.DAM_CONNECTION, null, false, true, "Asset Management Connection") {
		@Override
		public String resolveIdToName(SearchConfigAPI lookupApi,String id) {
			DAMConnection damConn = lookupApi.getDamConnection(id);
			if (damConn == null) {
				return null;
			}
			String name = damConn.getName();
			return name == null ? "" : name;
		}

		@Override
		public String resolveNameToId(SearchConfigAPI lookupApi,String name) {
			DAMConnection damConn = lookupApi.getDamConnectionByName(name);

			if (damConn == null) {
				return null;
			}
			String newId = damConn.getObjectID();
			return newId == null ? "" : newId;
		}

	},
	/**
	 * DOCUMENT_VERSION is in id format and has a readable name, but it has no overrides, so both
	 * resolve methods return null.
	 */
	DOCUMENT_VERSION(EntityType.DOCUMENT_VERSION, null, false, true, "Document Version"),

	/**
	 * The two-argument constructor leaves the entity type, external reference type and readable
	 * name unset or empty. It also makes the constant non-strict and excludes it from
	 * import/export. OTHERDBITEM gets the same settings, and both choose only the id-format flag,
	 * true here.
	 */
	RESTRICTED_SET(null, true),
	
	OTHERDBITEM(null, true);

	/**
	 * Null for ROMD, PCM_ELEM_TYPE, RESTRICTED_SET and OTHERDBITEM, which is why getEntityType
	 * wraps it in an Optional.
	 */
	private final EntityType entityType;
	private final ExternalReferenceTypeEnum externalReferenceType;
	/**
	 * False for every constant declared here: each one passes false or uses the two-argument
	 * constructor, which sets false.
	 */
	private final boolean strictDepdendency;
	private final boolean isInIdFormat;

	/**
	 * True for constants built through the five-argument constructor, directly or via the
	 * four-argument one, and false for the two-argument one.
	 */
	private final boolean useForImportExport;
	private final String readableName;

	<T extends EntityType, U extends ExternalReferenceTypeEnum> SearchFieldDatabaseReference(T entityType,
			U externalReferenceType, boolean strictDepdendency, boolean isInIdFormat) {
		// Delegates with an empty readable name, so import/export stays enabled.
		this(entityType, externalReferenceType, strictDepdendency, isInIdFormat,"");
	}

	<T extends EntityType, U extends ExternalReferenceTypeEnum> SearchFieldDatabaseReference(T entityType,
			U externalReferenceType, boolean strictDepdendency, boolean isInIdFormat, String readableName) {
		this.entityType = entityType;
		this.externalReferenceType = externalReferenceType;
		this.strictDepdendency = strictDepdendency;
		this.isInIdFormat = isInIdFormat;
		this.useForImportExport = true;
		this.readableName=readableName;
	}

	<T extends EntityType> SearchFieldDatabaseReference(T entityType, boolean isInIdFormat) {
		this.entityType = entityType;
		this.externalReferenceType = null;
		this.strictDepdendency = false;
		this.isInIdFormat = isInIdFormat;
		this.useForImportExport = false;
		this.readableName="";
	}

	public Optional<EntityType> getEntityType() {
		return Optional.ofNullable(entityType);
	}

	public ExternalReferenceTypeEnum getExternalReferenceType() {
		// May return null; hasMatchingExternalReferenceType tells whether it does.
		return externalReferenceType;
	}

	public boolean isUsedForImportExport() {
		return useForImportExport;
	}

	public boolean isInIdFormat() {
		return isInIdFormat;
	}

	public boolean isStrictDepdendency() {
		return strictDepdendency;
	}

	public boolean hasMatchingExternalReferenceType() {
		return this.externalReferenceType != null;
	}

	public String getXmlName() {
		// No constant overrides toString, so this is the constant name in lower case; for example,
		// PROJECT_STATUS gives "project_status".
		return this.toString().toLowerCase();
	}

	public static SearchFieldDatabaseReference fromXmlName(String xmlName) throws IllegalArgumentException {
		// Reverses getXmlName: "project_status" is upper-cased to PROJECT_STATUS. An unknown name
		// makes valueOf throw IllegalArgumentException, and a null name fails with
		// NullPointerException at toUpperCase.
		return valueOf(xmlName.toUpperCase());
	}

	public String resolveIdToName(SearchConfigAPI lookupApi,String id) {
		// Default for constants without a lookup. It returns null, the same value most overrides
		// use for a missing object.
		return null;
	}

	public String resolveNameToId(SearchConfigAPI lookupApi,String name) {
		// Default counterpart of resolveIdToName; null means no id could be resolved.
		return null;
	}

	public String getReadableName() {
		return readableName;
	}
}
