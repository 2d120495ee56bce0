/*
 * Exercises attribute storage through AppContext and the DB classes, plus three tests that need no
 * database. The database tests build objects in order. Restricted sets or predefined values come
 * first. Then come attributes, then categories that list attributes in a given order, then
 * projects, documents or versions that carry values. Each test then reads the data back through
 * list, manager and view loaders. Each such test uses one context released in finally, with
 * nanoTime tags. createAttribute and createCategory are not private. Project managers come from
 * ProjectJobsTest.createProjectManager. The remaining tests cover comparing attribute-value sets
 * and XML round trips for a characteristic and a category.
 */
package com.dorviza.webcenter.src.root;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.Vector;
import java.util.stream.Collectors;

import com.dorviza.webcenter.src.root.view.AttributeValueView;
import com.dorviza.webcenter.src.root.view.CharacteristicView;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.TestContext;
import com.dorviza.webcenter.src.util.bulkloading.FetchHandler;
import com.dorviza.webcenter.src.xml.CategoryXml;
import com.dorviza.webcenter.src.xml.CategoryXmlHandler;
import com.dorviza.webcenter.src.xml.CharacteristicXml;
import com.dorviza.webcenter.src.xml.CharacteristicXmlHandler;
import com.valvonex.wc.ejb.InUseException;

import javax.xml.parsers.SAXParserFactory;

import org.junit.jupiter.api.Test;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Attributes through the context built by the start: an attribute with a restricted set grouped
 * in a category, attribute values on a project and on a document version, the difference of two
 * sets of attribute values, characteristics of projects, a characteristic and a category written
 * to XML and read back, and a user field of a document type with its predefined values.
 */
class AttributeJobsTest
{
	@Test
	void defineAttributeWithRestrictedSetInCategory() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			String tag = Long.toString(System.nanoTime());
			RestrictedSet rset = new RestrictedSet();
			rset.setName("COLOURS_" + tag);
			rset.setAttributeTypeID(AttributeUnit.TEXT_UNIT_ID);
			// The set starts as Red and Green; the string update below replaces these values.
			rset.setValuesFromStrings(new String[] { "Red", "Green" });
			String rsetID = ctx.getIdGenerator().getNextRestrictedSetID(ctx.getSiteID());
			RestrictedSetDB rsetDB = new RestrictedSetDB();
			rsetDB.insert(ctx, rsetID, rset);
			// the values given as a string replace the set's values: Green goes, Blue comes
			rsetDB.setValuesFromString(ctx, rsetID, "Red;Blue", ";");

			String attrID = createAttribute(ctx, "COLOUR_" + tag, rsetID);
			String otherID = createAttribute(ctx, "SIZE_" + tag, null);
			// The category lists SIZE before COLOUR, the reverse of creation order, so the member
			// order checked below comes from the category and not from the ids.
			String categoryID = createCategory(ctx, "CAT_" + tag, otherID, attrID);

			Vector<Attribute> members = new Vector<>();
			assertTrue(new CategoryListDB().loadMemberAttributes(ctx, categoryID, members, true));
			assertEquals(Arrays.asList("SIZE_" + tag, "COLOUR_" + tag), members.stream().map(Attribute::getName).collect(Collectors.toList()));
			// Index 1 is the COLOUR attribute because of that category order; it must carry both
			// the set's id and the set's name.
			assertEquals(rsetID, members.get(1).getRestrictedSetID());
			assertEquals("COLOURS_" + tag, members.get(1).getRestrictedSetName());

			RestrictedSet loaded = new RestrictedSet();
			// The single loader and the list loader must both give Red then Blue. That shows the
			// string update dropped Green and kept the order of the given string.
			assertTrue(rsetDB.loadWithValues(ctx, rsetID, loaded));
			assertEquals(Arrays.asList("Red", "Blue"), values(loaded));
			Vector<RestrictedSet> viaView = new RestrictedSetListDB().loadListWithValues(ctx, new Vector<>(List.of(rsetID)));
			assertEquals(1, viaView.size());
			assertEquals(Arrays.asList("Red", "Blue"), values(viaView.get(0)));

			// an attribute grouped in a category is in use and cannot be deleted
			assertThrows(InUseException.class, () -> new AttributeDB().markAsDeleted(ctx, attrID));
			// The attribute is loaded again to prove that the refused markAsDeleted did not flag
			// it anyway.
			Attribute still = new Attribute();
			assertTrue(new AttributeDB().load(ctx, attrID, still));
			assertFalse(still.isDeleted());
		}
		finally
		{
			ctx.releaseConnections();
		}
	}

	@Test
	void categoryLoadedWithoutLayoutKeepsItsLayoutWhenSaved() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			String tag = Long.toString(System.nanoTime());
			String categoryID = createCategory(ctx, "LAYOUT_CAT_" + tag);
			CategoryDB categoryDB = new CategoryDB();
			byte[] layout = "<layout><field/></layout>".getBytes(StandardCharsets.UTF_8);
			// The layout bytes are written by their own call, apart from insert and update, so
			// they exist before the partial load.
			categoryDB.updateLayout(ctx, categoryID, layout);

			// renamed after a load that skips the layout XML
			FetchHandler fh = new FetchHandler();
			Category category = fh.loadAllAndGet(categoryDB.loadNoXml(fh, ctx, categoryID));
			category.setName("LAYOUT_CAT_" + tag + "_RENAMED");
			// If update wrote the never-loaded layout over the stored one, the byte comparison
			// below would fail; the test expects the earlier bytes to survive.
			categoryDB.update(ctx, category);

			Category reloaded = new Category();
			assertTrue(categoryDB.load(ctx, categoryID, reloaded));
			assertEquals("LAYOUT_CAT_" + tag + "_RENAMED", reloaded.getName());
			assertArrayEquals(layout, reloaded.getCategoryXML());
		}
		finally
		{
			ctx.releaseConnections();
		}
	}

	@Test
	void setAndReadProjectAttributeValues() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			String tag = Long.toString(System.nanoTime());
			String colourID = createAttribute(ctx, "P_COLOUR_" + tag, null);
			String sizeID = createAttribute(ctx, "P_SIZE_" + tag, null);
			String categoryID = createCategory(ctx, "P_CAT_" + tag, colourID, sizeID);
			String managerID = ProjectJobsTest.createProjectManager(ctx);

			Project project = new Project();
			project.setName("PRJ_ATTR_" + tag);
			project.setManagerID(managerID);
			project.setCreatorID(managerID);
			project.setCategoryID(categoryID);
			ProjectAttribute colour = new ProjectAttribute();
			colour.setAttributeID(colourID);
			colour.setStringValue("Red");
			project.getAttributeList().add(colour);
			String projectID = ctx.getIdGenerator().getNextProjectID(ctx.getSiteID());
			// insert stores the Red value together with the project, in the same call.
			new ProjectDB().insert(ctx, projectID, project);

			// a second value for the same attribute takes over the stored row
			ProjectAttribute newColour = new ProjectAttribute();
			newColour.setAttributeID(colourID);
			newColour.setStringValue("Blue");
			new ProjectDB().saveProjectAttributes(ctx, projectID, new ArrayList<>(List.of(newColour)));

			// Only one row may remain for the attribute; it must hold Blue and carry the project
			// id.
			List<ProjectAttribute> stored = new ProjectAttributeMgrDB().loadAttributes(ctx, projectID);
			assertEquals(1, stored.size());
			assertEquals(colourID, stored.get(0).getAttributeID());
			assertEquals("Blue", stored.get(0).getValueAsString());
			assertEquals(projectID, stored.get(0).getProjectID());

			// by category: every attribute of the project's category, in the category's order
			Vector<AttributeValueView> views = new Vector<>();
			// The view loader lists every attribute of the category, including SIZE, which has no
			// value and so must report an empty value.
			new ProjectAttributeMgrDB().loadAttributesViewByCategory(ctx, projectID, views);
			assertEquals(Arrays.asList(colourID, sizeID), views.stream().map(v -> v.getAttribute().getObjectID()).collect(Collectors.toList()));
			assertEquals("Blue", views.get(0).getValue().getValueAsString());
			assertTrue(views.get(1).getValue().isEmptyValue(false));

			// The list-returning variant, given null as its last argument, also returns both
			// category attributes, the first holding Blue.
			Vector<ProjectAttribute> byCategory = new ProjectAttributeMgrDB().loadAttributesByCategory(ctx, projectID, null);
			assertEquals(2, byCategory.size());
			assertEquals("Blue", byCategory.get(0).getValueAsString());
		}
		finally
		{
			ctx.releaseConnections();
		}
	}

	@Test
	void attributeValueSetsDifferWhenTheTargetLacksAnOriginalValue()
	{
		ProjectAttribute colour = new ProjectAttribute();
		// No context is built here: the two value sets are compared only in memory.
		colour.setAttributeIDUnchecked("00001_0000000201");
		colour.setStringValue("Red");
		ProjectAttribute size = new ProjectAttribute();
		size.setAttributeIDUnchecked("00001_0000000202");
		size.setStringValue("10");

		// The same two values on both sides must give no difference.
		assertFalse(BaseAttrValue.areAttrValueSetsDifferent(List.of(colour, size), List.of(colour, size)));
		// the size value was removed, the colour value is unchanged
		assertTrue(BaseAttrValue.areAttrValueSetsDifferent(List.of(colour, size), List.of(colour)));
	}

	@Test
	void setAndReadDocumentVersionAttributeValues() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			String tag = Long.toString(System.nanoTime());
			String colourID = createAttribute(ctx, "D_COLOUR_" + tag, null);
			String sizeID = createAttribute(ctx, "D_SIZE_" + tag, null);
			// SIZE comes first in this category, the reverse of creation order, and the view order
			// below has to follow it.
			String categoryID = createCategory(ctx, "D_CAT_" + tag, sizeID, colourID);

			Document document = new Document();
			document.setName("doc_" + tag + ".pdf");
			String documentID = ctx.getIdGenerator().getNextDocumentID(ctx.getSiteID());
			// The document row is stored first, so the version can then be inserted against its
			// id.
			new DocumentDB().insert(ctx, documentID, document);

			DocVersion version = new DocVersion();
			version.setDocumentID(documentID);
			version.setAttributeCategoryID(categoryID);
			DocVerAttrValue size = new DocVerAttrValue();
			size.setAttributeID(sizeID);
			size.setStringValue("A4 matt");
			// Only SIZE gets a value; COLOUR stays unset throughout.
			version.getAttributeList().add(size);
			String versionID = ctx.getIdGenerator().getNextDocVersionID(ctx.getSiteID());
			new DocVersionDB().insert(ctx, versionID, version);

			Vector<DocVerAttrValue> stored = new Vector<>();
			// This loader returns stored values only, so one row is expected, tied to both the
			// document and the version.
			new DocVerAttrMgrDB().loadAllDocAttrValues(ctx, documentID, versionID, stored);
			assertEquals(1, stored.size());
			assertEquals("A4 matt", stored.get(0).getValueAsString());
			assertEquals(documentID, stored.get(0).getDocumentID());
			assertEquals(versionID, stored.get(0).getDocumentVersionID());

			Vector<AttributeValueView> views = new Vector<>();
			new DocVerAttrMgrDB().loadAttributesViewByCategory(ctx, documentID, versionID, views);
			// Unlike the stored-value loader, the view loader also includes the unset COLOUR,
			// second, as the category order dictates.
			assertEquals(Arrays.asList(sizeID, colourID), views.stream().map(v -> v.getAttribute().getObjectID()).collect(Collectors.toList()));
			assertEquals("A4 matt", views.get(0).getValue().getValueAsString());

			Vector<DocVerAttrValue> byCategory = new DocVerAttrMgrDB().loadAttributesByCategory(ctx, documentID, versionID, null);
			assertEquals(2, byCategory.size());
			assertEquals("A4 matt", byCategory.get(0).getValueAsString());
		}
		finally
		{
			ctx.releaseConnections();
		}
	}

	@Test
	void characteristicTreeOnProjects() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			String tag = Long.toString(System.nanoTime());
			CharacteristicDB charDB = new CharacteristicDB();
			Characteristic market = new Characteristic();
			market.setName("Market " + tag);
			// An empty full path puts Market at the top. Europe's full path is Market's id, which
			// puts it one level below, as the level check of 1 confirms.
			market.setFullPath("");
			String marketID = ctx.getIdGenerator().getNextCharacteristicID(ctx.getSiteID());
			charDB.insert(ctx, marketID, market);
			Characteristic europe = new Characteristic();
			europe.setName("Europe");
			europe.setFullPath(marketID);
			String europeID = ctx.getIdGenerator().getNextCharacteristicID(ctx.getSiteID());
			charDB.insert(ctx, europeID, europe);

			// The readable path starts at ROOT and uses names rather than ids, with the space in
			// the market name written as %20.
			Optional<Characteristic> found = charDB.loadByReadablePath(ctx, "ROOT/Market%20" + tag + "/Europe");
			assertTrue(found.isPresent());
			assertEquals(europeID, found.get().getObjectID());
			assertEquals(1, found.get().getLevel());
			List<Characteristic> branch = new ArrayList<>();
			// A branch loaded from Market lists the top first and then its child.
			assertTrue(charDB.loadBranch(ctx, marketID, branch, null));
			assertEquals(Arrays.asList(marketID, europeID), branch.stream().map(Characteristic::getObjectID).collect(Collectors.toList()));

			String managerID = ProjectJobsTest.createProjectManager(ctx);
			Project project = new Project();
			project.setName("PRJ_CHAR_" + tag);
			project.setManagerID(managerID);
			project.setCreatorID(managerID);
			// The project is linked to the child characteristic Europe, not to the top.
			project.addCharacteristic(europeID);
			String projectID = ctx.getIdGenerator().getNextProjectID(ctx.getSiteID());
			new ProjectDB().insert(ctx, projectID, project);

			List<ProjectCharacteristic> chars = new ArrayList<>();
			assertTrue(new ProjectDB().loadProjectCharacteristics(ctx, projectID, chars));
			assertEquals(1, chars.size());
			assertEquals(europeID, chars.get(0).getCharacteristicID());
			assertEquals("Europe", chars.get(0).getName());

			// a document's removed link to the characteristic is no longer listed
			String docID = ctx.getIdGenerator().getNextDocumentID(ctx.getSiteID());
			DocumentCharacteristic docChar = new DocumentCharacteristic();
			docChar.setDocumentID(docID);
			docChar.setCharacteristicID(europeID);
			new DocumentCharacteristicDB().insert(ctx, ctx.getIdGenerator().getNextDocCharIndex(ctx.getSiteID()), docChar);
			new DocumentCharacteristicDB().markAsDeleted(ctx, docID, europeID);
			// A false return means no live link is left for the document.
			assertFalse(new DocumentCharacteristicMgrDB().loadCharacteristicsByDocumentId(ctx, docID, new Vector<>()));

			// a forced destroy of the top also removes the project's link to the child below it
			charDB.destroy(ctx, marketID);
			// False here means no row in Project_Characteristics still points at Europe after the
			// top was destroyed.
			assertFalse(charDB.existByForeignKey(ctx, "Project_Characteristics", "Char_Id", europeID));
		}
		finally
		{
			ctx.releaseConnections();
		}
	}

	@Test
	void characteristicXmlReadBackKeepsItsParent() throws Exception
	{
		CharacteristicView europe = new CharacteristicView();
		europe.setObjectID("00001_0000000402");
		europe.setName("Europe");
		europe.setFullPath("00001_0000000401");
		// The parent id is set apart from the full path, so the round trip checks that the parent
		// field itself is written and read back.
		europe.setParentID("00001_0000000401");
		// getInXml produces a string, which a SAX reader parses back through the matching handler.
		String xml = new CharacteristicXml().getInXml(europe);

		CharacteristicXmlHandler handler = new CharacteristicXmlHandler();
		XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
		reader.setContentHandler(handler);
		reader.parse(new InputSource(new StringReader(xml)));
		assertEquals("Europe", handler.getCharacteristic().getName());
		assertEquals("00001_0000000401", handler.getCharacteristic().getParentID());
	}

	@Test
	void categoryXmlReadBackKeepsItsAttributeCategories() throws Exception
	{
		Category category = new Category();
		category.setObjectID("00001_0000000501");
		category.setModTimeStamp(new Timestamp(System.currentTimeMillis()));
		category.setName("Packaging");
		for (String attrID : List.of("00001_0000000601", "00001_0000000602"))
		{
			AttributeCategory member = new AttributeCategory();
			member.setAttributeID(attrID);
			member.setCategoryID("00001_0000000501");
			category.getAttributeCategoryList().add(member);
		}
		// The handler must rebuild both attribute memberships in the order they were added.
		String xml = new CategoryXml().getInXml(category);

		CategoryXmlHandler handler = new CategoryXmlHandler();
		XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
		reader.setContentHandler(handler);
		reader.parse(new InputSource(new StringReader(xml)));
		assertEquals(List.of("00001_0000000601", "00001_0000000602"),
				handler.getCategory().getAttributeCategoryList().stream().map(AttributeCategory::getAttributeID).collect(Collectors.toList()));
	}

	/** A text attribute for projects and documents, through AttributeDB. */
	static String createAttribute(AppContext ctx, String name, String rsetID) throws Exception
	{
		Attribute attribute = new Attribute();
		attribute.setName(name);
		attribute.setUnitTypeID(AttributeUnit.TEXT_UNIT_ID);
		// A null rsetID leaves the attribute without a restricted set.
		if (rsetID != null)
		{
			attribute.setRestrictedSetID(rsetID);
		}
		String id = ctx.getIdGenerator().getNextAttributeID(ctx.getSiteID());
		new AttributeDB().insert(ctx, id, attribute);
		return id;
	}

	@Test
	void userFieldOfDocumentTypeWithPredefinedValues() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			String name = "FINISH_" + System.nanoTime();
			PredefinedUserfield predefined = new PredefinedUserfield();
			predefined.setName(name);
			predefined.setAllowManual(true);
			predefined.setUnitID(AttributeUnit.TEXT_UNIT_ID);
			// The predefined field takes its id from the restricted-set sequence, and its values
			// take theirs from the restricted-set value sequence.
			String predefinedID = ctx.getIdGenerator().getNextRestrictedSetID(ctx.getSiteID());
			new PredefinedUserfieldDB().insert(ctx, predefinedID, predefined);
			for (String text : new String[] { "Matt", "Gloss" })
			{
				PredefinedUserfieldValue value = new PredefinedUserfieldValue();
				value.setPredefinedId(predefinedID);
				value.setStringValue(text);
				new PredefinedUserfieldValueDB().insert(ctx, ctx.getIdGenerator().getNextRestrictedSetValueID(ctx.getSiteID()), value);
			}

			// Userfield ids are int indexes from the site's UserfieldIndex counter, unlike the
			// string ids used for the other objects.
			int fieldID = ctx.getIdGenerator().getNextAvailableIndex(ctx.getSiteID(), SiteDB.Columns.UserfieldIndex);
			Userfield field = new Userfield();
			field.setName("Finish");
			field.setDescription("Surface finish");
			field.setUnitID(AttributeUnit.TEXT_UNIT_ID);
			field.setPredefinedID(predefinedID);
			// The field is attached to the Other document type, which is also the type the list
			// loader below is asked for.
			field.setDocTypeID(DocTypeDB.DocTypeIDValues.Other);
			new UserfieldDB().insert(ctx, fieldID, field);

			Vector<Userfield> fields = new Vector<>();
			assertTrue(new UserfieldListDB().loadList(ctx, DocTypeDB.DocTypeIDValues.Other, fields, null));
			// The list may hold other fields of the same type, so the new one is picked by id; get
			// throws if it is absent.
			Userfield loaded = fields.stream().filter(f -> f.getId() == fieldID).findFirst().get();
			assertEquals("SURFACE FINISH", loaded.getDescription()); // stored upper case

			PredefinedUserfield withValues = new PredefinedUserfield();
			// The predefined id is taken from the loaded field, so this also checks that the link
			// to the predefined values was stored.
			assertTrue(new PredefinedUserfieldDB().loadWithValues(ctx, loaded.getPredefinedID(), withValues));
			assertTrue(withValues.isAllowManual());
			// The values are compared as sets, so their stored order does not matter.
			assertEquals(Set.of("Matt", "Gloss"), predefinedValues(withValues));
			Vector<PredefinedUserfield> byID = new Vector<>();
			// The by-id list loader must also return the name and both values.
			assertTrue(new PredefinedUserfieldListDB().loadSpecificList(ctx, new Vector<>(List.of(predefinedID)), byID, true));
			assertEquals(name, byID.get(0).getName());
			assertEquals(Set.of("Matt", "Gloss"), predefinedValues(byID.get(0)));
		}
		finally
		{
			ctx.releaseConnections();
		}
	}

	/** A category holding the attributes in the given order, through CategoryDB and AttributeCategoryDB. */
	static String createCategory(AppContext ctx, String name, String... attributeIDs) throws Exception
	{
		Category category = new Category();
		category.setName(name);
		String id = ctx.getIdGenerator().getNextCategoryID(ctx.getSiteID());
		new CategoryDB().insert(ctx, id, category);
		// The ids are passed in the order given, and the order checks in the tests rely on that;
		// with no ids, the update runs with an empty list.
		new AttributeCategoryDB().updateAttributeCategoryAttributeList(ctx, id, null, Arrays.asList(attributeIDs), new HashMap<>());
		return id;
	}

	private static List<String> values(RestrictedSet rset)
	{
		// Maps the set's values to strings in list order, for the order-sensitive checks.
		return rset.getValuesList().stream().map(RestrictedSetValue::getValueAsString).collect(Collectors.toList());
	}

	private static Set<String> predefinedValues(PredefinedUserfield field)
	{
		// getValuesList is cast to a raw Vector and each element to PredefinedUserfieldValue;
		// collecting to a set drops both order and duplicates.
		return ((Vector<?>) field.getValuesList()).stream().map(v -> ((PredefinedUserfieldValue) v).getValueAsString()).collect(Collectors.toSet());
	}
}
