/*
 * Loads attribute values per category without an SQL join between the parent, mapping and value
 * tables. When criteria are applied, it runs its own query on the parent table and then on the
 * category mapping table, and builds one pre-filled instance per parent row and mapped attribute.
 * The inherited value-table query then only fills those instances, because getInstance hands back
 * the matching prebuilt object instead of a new one. postProcess returns the prebuilt instances,
 * so getCriteria().applyToFormatter must run before getInstance or postProcess; until then
 * categoryData is null.
 */
package com.dorviza.webcenter.attributes;

import com.dorviza.webcenter.src.root.Attribute;
import com.dorviza.webcenter.src.root.BaseAttrValue;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.Vector;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Implementation of the basic attribute loader that just loads all values by
 * category.
 * 
 */
public class AttributeValueBasicAttributeLoaderByCategoryNoJoin<T extends BaseAttrValue> extends AttributeValueBasicAttributeLoaderByValue<T> {
	private final AttributeValueLoader<T> loader;
	private final boolean applyDeletedFlag;
	private final boolean includeEmptyAttributes;
	private final Table<T> valueTable;
	private final Table<T> parentTable;
	private final ParentValueJoinCriteria joinCriteria;
	/**
	 * Set by applyToFormatter and read by getInstance and postProcess; holds the instances built
	 * from the parent and mapping queries, keyed by parent key.
	 */
	private CategoryLoadedData<T> categoryData;

	public AttributeValueBasicAttributeLoaderByCategoryNoJoin(AttributeValueLoader<T> loader, Table<T> valueTable, Table<T> parentTable,
			boolean applyDeletedFlag, boolean includeEmptyAttributes) {
		super(loader, valueTable, applyDeletedFlag);
		this.loader = loader;
		this.valueTable = valueTable;
		this.parentTable = parentTable;
		this.applyDeletedFlag = applyDeletedFlag;
		this.includeEmptyAttributes = includeEmptyAttributes;
		// Computed once, so value rows and parent rows are turned into comparable ParentKey values
		// by the same criteria.
		this.joinCriteria = loader.getJoinCriteria(parentTable, valueTable);
	}

	/**
	 * The incoming list is ignored; the result comes from categoryData, grouped by parent key,
	 * with each group in mapping display order.
	 */
	@Override
	public List<T> postProcess(AppContext ctx, List<T> unused) {
		Stream<T> values = categoryData.data.values().stream().flatMap(v -> v.stream());
		// With empty attributes included, instances whose object ID fails IdGenerator.isIDFormat
		// are kept but reset: doc-reference attributes get an empty reference list, and the
		// modified flag is cleared.
		if (includeEmptyAttributes) {
			return values.map(value -> {
				if (IdGenerator.isIDFormat(value.getObjectID())) {
					return value;
				}
				try {
					Attribute attribute = loader.getAttribute(ctx, value.getAttributeID());
					if (attribute.isDocReferenceType()) {
						value.setDocReferences(new Vector<>());
					}
					value.setModified(false);
					return value;
				} catch (SQLException e) {
					throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, e);
				}
			}).collect(Collectors.toList());
		}
		// Otherwise only instances whose object ID passes IdGenerator.isIDFormat are returned.
		return values.filter(value -> IdGenerator.isIDFormat(value.getObjectID())).collect(Collectors.toList());
	}

	@Override
	public Optional<T> getInstance(ResultSet rs) throws SQLException {
		ParentValueJoinCriteria.ParentKey parentKey = joinCriteria.loadKeyFromValueTable(rs);
		Map<String, T> parentMap = categoryData.fastLookupMap.get(parentKey);
		// A value row whose parent key or attribute ID has no prebuilt instance gives an empty
		// optional, so the caller skips that row.
		if (parentMap == null) {
			return Optional.empty();
		}
		String attributeID = JdbcUtility.getID(rs, loader.attributeIDColumn());
		// Returns the shared prebuilt instance, so the fields of the value row land in the object
		// that postProcess later returns.
		return Optional.ofNullable(parentMap.get(attributeID));
	}

	@Override
	public AttributeValueLoaderCriteria getCriteria() {
		return new AttributeValueLoaderCriteria() {

			@Override
			void applyToFormatter(AppContext ctx, SqlSelectFormatter formatter) {
				List<CriteriaWrapper> parentCriteria = new ArrayList<>();
				List<CriteriaWrapper> mapCriteria = new ArrayList<>();

				// Every criterion is also applied to the value-table query; parent and map
				// criteria are additionally collected for the two separate queries below.
				for (CriteriaWrapper current : criteria) {
					if (current.column().isParentColumn()) {
						parentCriteria.add(current);
					} else if (current.column().isMapColumn()) {
						mapCriteria.add(current);
					}
					formatter.addIdSetWhereField(current.ids(), current.column().valueColumn(valueTable.tableName()));
				}

				// The parent query must run first, because its map IDs restrict the mapping query.
				ParentData<T> parentData = handleParentCriteria(ctx, parentCriteria);
				categoryData = handleMapCriteria(ctx, parentData, mapCriteria);
			}

			// Builds one prototype per parent row, carrying the parent table's extra fields, and
			// groups the rows by the parent's fkColumn value, which is the ID that mapping rows
			// are matched on.
			private ParentData<T> handleParentCriteria(AppContext ctx, List<CriteriaWrapper> criteria) {
				SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
				formatter.clear();
				formatter.setView(parentTable.tableName());
				parentTable.addResultFields(formatter);
				formatter.addResultField(parentTable.tableName() + ".*");
				criteria.forEach(crit -> {
					formatter.addIdSetWhereField(crit.ids(), crit.column().parentColumn(parentTable.tableName()));
				});

				if (applyDeletedFlag) {
					formatter.addNotDeletedWhereField();
				}

				// SQL errors are rethrown as WebCenterRemoteException with the unknown-SQL tag,
				// since applyToFormatter declares no checked exception.
				try (Statement s = ctx.getConnection().createStatement()) {
					try (ResultSet rs = s.executeQuery(formatter.getStatement())) {
						ParentData<T> result = new ParentData<>();
						while (rs.next()) {
							ParentValueJoinCriteria.ParentKey parentKey = joinCriteria.loadKeyFromParentTable(rs);
							String mapID = JdbcUtility.getID(rs, parentTable.fkColumn());
							T prototype = loader.createInstance();
							parentTable.applyExtraField(prototype, rs);
							result.add(parentKey, mapID, prototype);
						}
						return result;
					}
				} catch (SQLException e) {
					throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, e);
				}
			}

			// Each mapping row is multiplied across all parents that share its category: parents
			// P1 and P2 in category C with mapping rows A1 and A2 give four instances, P1/A1,
			// P1/A2, P2/A1 and P2/A2.
			private CategoryLoadedData<T> handleMapCriteria(AppContext ctx, ParentData<T> parentData, List<CriteriaWrapper> criteria) {

				SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
				formatter.clear();
				formatter.addResultField(loader.categoryMapTable() + ".*");
				loader.addMapResultFields(formatter);

				formatter.setView(loader.categoryMapTable());
				formatter.addIdSetWhereField(parentData.getMapIDs(), loader.categoryMapCategoryColumn());

				criteria.forEach(crit -> {
					formatter.addIdSetWhereField(crit.ids(), crit.column().mapColumn(loader.categoryMapTable()));
				});

				if (applyDeletedFlag) {
					formatter.addNotDeletedWhereField();
				}
				// This ordering fixes the order of each parent's list in data, and so the order of
				// postProcess output.
				formatter.addOrderByField(loader.categoryMapDisplayOrderColumn());

				try (Statement s = ctx.getConnection().createStatement()) {
					try (ResultSet rs = s.executeQuery(formatter.getStatement())) {
						CategoryLoadedData<T> result = new CategoryLoadedData<>();
						while (rs.next()) {
							String mapID = JdbcUtility.getID(rs, loader.categoryMapCategoryColumn());
							for (ParentDataValue<T> value : parentData.getValuesForMapID(mapID)) {
								T instance = loader.createInstance();
								// Copying from the prototype keeps the parent's extra fields; the
								// attribute ID and map fields then come from this row.
								instance.copy(value.prototype);
								instance.setAttributeID(JdbcUtility.getID(rs, loader.categoryMapAttributeColumn()));
								loader.loadMapFields(instance, rs);
								// Instances whose object ID already passes the ID-format check are
								// marked through successfulUpdate; the others only get the
								// modified flag cleared.
								if (IdGenerator.isIDFormat(instance.getObjectID())) {
									instance.successfulUpdate();
								} else {
									instance.setModified(false);
								}
								result.add(value.parentKey, instance);
							}
						}
						return result;
					}
				} catch (SQLException e) {
					throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, e);
				}
			}

		};
	}

	/**
	 * Groups parent rows by map ID; getMapIDs returns the live key set of this map.
	 */
	private static class ParentData<T extends BaseAttrValue> {
		private final Map<String, List<ParentDataValue<T>>> map = new HashMap<>();

		public void add(ParentValueJoinCriteria.ParentKey parentKey, String mapID, T prototype) {
			map.computeIfAbsent(mapID, k -> new ArrayList<>()).add(new ParentDataValue<>(parentKey, prototype));
		}

		public Set<String> getMapIDs() {
			return map.keySet();
		}

		public List<ParentDataValue<T>> getValuesForMapID(String mapID) {
			List<ParentDataValue<T>> values = map.get(mapID);
			// A mapping row whose map ID was not seen in the parent query is treated as an illegal
			// state.
			if (values == null) {
				throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALSTATEEXCEPTION_TAG);
			}
			return values;
		}

	}

	private static class ParentDataValue<T extends BaseAttrValue> {
		private final ParentValueJoinCriteria.ParentKey parentKey;
		private final T prototype;

		public ParentDataValue(ParentValueJoinCriteria.ParentKey parentKey, T prototype) {
			this.parentKey = parentKey;
			this.prototype = prototype;
		}
	}

	/**
	 * data keeps insertion order per parent for postProcess; fastLookupMap indexes the same
	 * instances by attribute ID for getInstance.
	 */
	private static class CategoryLoadedData<T extends BaseAttrValue> {
		private final Map<ParentValueJoinCriteria.ParentKey, List<T>> data = new HashMap<>();
		private final Map<ParentValueJoinCriteria.ParentKey, Map<String, T>> fastLookupMap = new HashMap<>();

		public CategoryLoadedData() {
		}

		public void add(ParentValueJoinCriteria.ParentKey parentID, T value) {
			data.computeIfAbsent(parentID, k -> new ArrayList<>()).add(value);
			// A repeated attribute ID under one parent key appears twice in data, but only the
			// last instance can be reached through fastLookupMap.
			fastLookupMap.computeIfAbsent(parentID, k -> new HashMap<>()).put(value.getAttributeID(), value);
		}
	}
}
