package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.view.DocumentReferenceAttributeView;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Base of the DB classes of attribute values (project, document version, sub version and task
 * specification values, and document reference properties). They share the columns of
 * {@link BaseAttrValue}: the attribute (Attr_Id), the value (Attr_Value, or Attr_Value_XML when
 * Uses_XML_Value is set) and, for document reference attributes, the document references kept in
 * table DocRef_Attributes that point back to the value row.
 */
public abstract class BaseAttributeDB extends BaseObjectDB<BaseObject>
{
	private static final Logger _logger = LogMgr.getLogger(BaseAttributeDB.class);

	public static class Columns
	{
		public static final String ATTRIBUTE_ID = "Attr_Id";
		public static final String VALUE = "Attr_Value";
		public static final String VALUE_XML = "Attr_Value_XML";
		public static final String USES_XML_VALUE = "Uses_XML_Value";
	}

	/** The rich text unit type: its values are always kept in the XML column */
	private static final String RICHTEXT_UNIT_TYPE_ID = AttributeUnit.RICHTEXT_UNIT_ID;

	/**
	 * @return the table of the attribute values
	 */
	public abstract String getTableName();

	/**
	 * @return a new, empty attribute value of this table's kind
	 */
	public abstract BaseAttrValue getNewValueObject();

	/**
	 * @return the column by which rows of other tables refer to a row of this table
	 */
	public abstract String getFKColumnName();

	/**
	 * @return a new id for a row of this table
	 */
	public abstract String getNewID(AppContext ctx) throws SQLException;

	/**
	 * Saves a value: it takes over the row of the same owner and attribute if there is one, or gets a new row.
	 */
	public abstract void insert(AppContext ctx, BaseObject base) throws SQLException, Exception;

	/**
	 * Saves base into the row of existObject (the row of the same owner and attribute, found by the
	 * caller, possibly marked as deleted), or into a new row when existObject is null.
	 */
	protected void insert(AppContext ctx, BaseObject existObject, BaseObject base) throws SQLException, Exception
	{
		BaseAttrValue value = (BaseAttrValue) base;
		// This runs before the row is written, because setupData and saveSubitems read the XML
		// flag that setClob sets.
		setClob(ctx, value);
		if (existObject == null)
		{
			insert(ctx, getTableName(), getNewID(ctx), base);
		}
		else
		{
			// Taking over the existing row's id keeps one row per owner and attribute. Clearing
			// the deleted flag brings back a row that was marked as deleted.
			value.setObjectID(existObject.getObjectID());
			value.setDeleted(false);
			// the row's values are rewritten even if this object holds the same ones
			value.setModified(true);
			update(ctx, getTableName(), base);
		}
	}

	@Override
	public void update(AppContext ctx, BaseObject base) throws SQLException, Exception
	{
		// The XML flag is decided again here, so a value that grew past the column size moves to
		// the XML column on update too.
		setClob(ctx, (BaseAttrValue) base);
		update(ctx, getTableName(), base);
	}

	/**
	 * Decides where the value is kept: values of rich text attributes and values too long for the
	 * Attr_Value column go to the XML column.
	 */
	protected void setClob(AppContext ctx, BaseAttrValue value)
	{
		// A document reference value keeps nothing in the value columns. Its references are saved
		// by saveSubitems.
		if (value.isDocRefValueType())
			return;
		Attribute attribute = value.getAttribute();
		if (attribute == null)
			attribute = AttributeDB.getAttribute(value.getAttributeID());
		String text = value.getValueAsString();
		// For example, text one character longer than MAX_VARCHAR_COLUMN_SIZE goes to the XML
		// column, and text of exactly that length stays in Attr_Value. Rich text always goes to
		// the XML column, whatever its length.
		boolean usesXml = (attribute != null && RICHTEXT_UNIT_TYPE_ID.equals(attribute.getUnitTypeID()))
				|| (text != null && text.length() > SqlUpdateFormatter.MAX_VARCHAR_COLUMN_SIZE);
		if (usesXml != value.getUsesXmlValue())
		{
			value.setUsesXmlValue(usesXml);
			// A change of the flag marks the value modified, so the move to the other column is
			// written even when the text itself is unchanged.
			value.setModified(true);
		}
	}

	/**
	 * Reads the attribute value columns (the attribute and the plain or XML value) of the current row.
	 */
	protected void loadBaseAttrValue(ResultSet rs, BaseAttrValue value) throws SQLException
	{
		value.setAttributeID(JdbcUtility.getID(rs, Columns.ATTRIBUTE_ID));
		boolean usesXml = JdbcUtility.getBoolean(rs, Columns.USES_XML_VALUE);
		value.setUsesXmlValue(usesXml);
		if (usesXml)
		{
			byte[] bytes = JdbcUtility.getBytes(rs, Columns.VALUE_XML);
			// A null XML column is read as an empty string, not as null.
			value.setStringValue(bytes == null ? "" : new String(bytes, StandardCharsets.UTF_8));
		}
		else
		{
			value.setStringValue(JdbcUtility.getString(rs, Columns.VALUE));
		}
	}

	/**
	 * Adds the attribute value columns. An XML value is written by {@link #saveSubitems}.
	 */
	@Override
	protected void setupData(SqlUpdateFormatter formatter, BaseObject object)
	{
		BaseAttrValue value = (BaseAttrValue) object;
		formatter.addIdField(Columns.ATTRIBUTE_ID, value.getAttributeID());
		formatter.addBooleanField(Columns.USES_XML_VALUE, value.getUsesXmlValue());
		// Attr_Value is written as null when the value lives elsewhere, so no plain text is left
		// from before a switch to XML.
		if (value.getUsesXmlValue() || value.isDocRefValueType())
			formatter.addStringField(Columns.VALUE, null, true);
		else
			formatter.addStringField(Columns.VALUE, value.getValueAsString(), false);
		// The deleted flag is written on every save, so a row taken over by insert is stored as
		// not deleted.
		formatter.addBooleanField(columnDeleted, value.isDeleted());
	}

	/**
	 * Writes the XML value, and for a document reference value the changed document references
	 * (with their properties).
	 */
	@Override
	protected void saveSubitems(AppContext ctx, BaseObject object) throws SQLException, Exception
	{
		BaseAttrValue value = (BaseAttrValue) object;
		if (value.getUsesXmlValue())
		{
			// The XML is written by row id after the row itself, so the row and its id must
			// already exist.
			ByteArrayInputStream valueXML = new ByteArrayInputStream(value.getValueAsString().getBytes(StandardCharsets.UTF_8));
			updateImage(ctx, getTableName(), Columns.VALUE_XML, value.getObjectID(), valueXML);
		}
		if (value.isDocRefValueType())
		{
			Vector<DocumentReferenceAttributeView> references = value.getDocReferences();
			if (references != null)
			{
				DocumentReferenceAttributeDB docRefDB = new DocumentReferenceAttributeDB();
				for (DocumentReferenceAttributeView reference : references)
				{
					// Only references that are modified, or not saved yet (their id is not in id
					// format), are written.
					if (reference.isModified() || !IdGenerator.isIDFormat(reference.getObjectID()))
					{
						// This binds the reference to this value's row and kind. The value's id
						// must be set before this point.
						reference.setTypeAndParent(value.getAttrValueType(), value.getObjectID());
						// A reference that failed to save stays modified, so the next save of the
						// value tries it again.
						if (docRefDB.saveDocumentReference(ctx, reference, value.getAttributeID()))
							reference.successfulUpdate();
						else
							_logger.log(Level.WARNING, "Document reference " + reference.getObjectID() + " of attribute value "
									+ value.getObjectID() + " was not saved");
					}
				}
			}
		}
	}

	/**
	 * Removes the value row and its document references (with their properties).
	 *
	 * @param attrValueType the kind of value ({@link BaseAttrValue.AttrValueType}), which tells the
	 *                      column by which its document references refer to it
	 */
	protected void destroy(AppContext ctx, String id, int attrValueType, String table) throws SQLException
	{
		// Kinds without a reference column (for example document reference properties) only lose
		// their own row.
		String refColumn = docRefParentColumn(attrValueType);
		// An id not in id format belongs to an unsaved row, which can have no references.
		if (refColumn != null && IdGenerator.isIDFormat(id))
		{
			List<String> refIds = new ArrayList<String>();
			String statementString = "";
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView(DocumentReferenceAttributeDB.TABLENAME);
			formatter.addResultField(columnID);
			formatter.addIdWhereField(id, refColumn, (short) 1);
			statementString = formatter.getStatement();
			try (Statement s = ctx.getConnection().createStatement(); ResultSet rs = s.executeQuery(statementString))
			{
				while (rs.next())
				{
					String refId = JdbcUtility.getID(rs, columnID);
					if (refId != null)
						refIds.add(refId);
				}
			}
			catch (SQLException ex)
			{
				_logger.logp(Level.SEVERE, "BaseAttributeDB", "destroy", statementString, ex);
				throw ex;
			}
			if (!refIds.isEmpty())
			{
				// Properties are removed before their references because they refer to them
				// through DocRefAttrID.
				destroyBulkByForeignKey(ctx, "DocRefAttrID", refIds, DocumentRefAttrPropertyDB.TABLENAME);
				destroyBulk(ctx, refIds, DocumentReferenceAttributeDB.TABLENAME);
			}
		}
		// The value row goes last, after every row that refers to it.
		destroy(ctx, id, table);
	}

	/**
	 * @return the DocRef_Attributes column that refers to a value of the given kind
	 */
	private static String docRefParentColumn(int attrValueType)
	{
		switch (attrValueType)
		{
		case BaseAttrValue.AttrValueType.Project:
			return DocumentReferenceAttributeDB.Columns.ProjAttrValueID;
		case BaseAttrValue.AttrValueType.Document:
			return DocumentReferenceAttributeDB.Columns.DocAttrValueID;
		case BaseAttrValue.AttrValueType.Task:
			return DocumentReferenceAttributeDB.Columns.TaskAttrValueID;
		case BaseAttrValue.AttrValueType.SubVersion:
			return DocumentReferenceAttributeDB.Columns.SubVersionAttrValueID;
		default:
			return null;
		}
	}
}
