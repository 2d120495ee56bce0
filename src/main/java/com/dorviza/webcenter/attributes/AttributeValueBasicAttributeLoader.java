package com.dorviza.webcenter.attributes;

import com.dorviza.webcenter.src.root.BaseAttrValue;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Optional;

/**
 * Interface to implement loading data into {@link BaseAttrValue instances}. For
 * every attribute value load, the {@link #setupBasicAttributeValueQuery(AppContext)} method is
 * used to configure an SqlSelectFormatter instance. This instance is then
 * executed with the configuration provided by the available fields of this
 * interface. After this, {@link #getInstance} is used to retrieve an instance
 * of the attribute value type found in the resultset. Then
 * {@link #loadSpecificFields} is called for every type specific field and the
 * postProcess is called for some extra fine manipulation.
 * 
 */
public interface AttributeValueBasicAttributeLoader<T extends BaseAttrValue> {
	/**
	 * @param ctx
	 * @return An SQL formatter instance for actually loading the attribute
	 *         values. The correct deleted flags must be applied here as well.
	 */
	SqlSelectFormatter setupBasicAttributeValueQuery(AppContext ctx);

	/**
	 * Method to load the values specific to this attribute value.
	 * 
	 * @param result
	 *            The result to load data into.
	 * @param rs
	 *            The result set currently on the record that needs to be loaded.
	 * @throws SQLException
	 */
	void loadSpecificFields(T result, ResultSet rs) throws SQLException;

	/**
	 * Method to create an instance of the attribute value loader.
	 * 
	 * @param rs
	 * @return An optional object. If there is no object, then the resultset
	 *         should be skipped.
	 * @throws SQLException
	 */
	Optional<T> getInstance(ResultSet rs) throws SQLException;

	/**
	 * Post processing of the loading.
	 * 
	 * @param ctx
	 *            The including context
	 * @param attributeValues
	 *            The attribute values loaded before.
	 * @return An updated version of the given list of attribute values.
	 */
	default List<T> postProcess(AppContext ctx, List<T> attributeValues) {
		// Returning the list unchanged keeps every loaded value; implementations that build their
		// own results may ignore the argument and return a different list.
		return attributeValues;
	}

	/**
	 * 
	 * @return A class to set the criteria in the formatter.
	 */
	AttributeValueLoaderCriteria getCriteria();

}
