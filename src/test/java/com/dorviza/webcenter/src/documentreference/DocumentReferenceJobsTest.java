package com.dorviza.webcenter.src.documentreference;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import com.dorviza.webcenter.document.BackendDocArchive;
import com.dorviza.webcenter.exceptions.DocumentUsedAsReference;
import com.dorviza.webcenter.filestore.RemoteFile;
import com.dorviza.webcenter.notification.Operator;
import com.dorviza.webcenter.src.root.Attribute;
import com.dorviza.webcenter.src.root.AttributeCategoryDB;
import com.dorviza.webcenter.src.root.AttributeDB;
import com.dorviza.webcenter.src.root.AttributeUnit;
import com.dorviza.webcenter.src.root.Category;
import com.dorviza.webcenter.src.root.CategoryDB;
import com.dorviza.webcenter.src.root.DocVerAttrMgrDB;
import com.dorviza.webcenter.src.root.DocTypeDB;
import com.dorviza.webcenter.src.root.DocVerAttrValue;
import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.root.DocVersionDB;
import com.dorviza.webcenter.src.root.DocVersionPair;
import com.dorviza.webcenter.src.root.Document;
import com.dorviza.webcenter.src.root.DocumentDB;
import com.dorviza.webcenter.src.root.DocumentReferenceAttributeMgrDB;
import com.dorviza.webcenter.src.root.Folder;
import com.dorviza.webcenter.src.root.ProjectDocumentJobsTest;
import com.dorviza.webcenter.src.root.ProjectJobsTest;
import com.dorviza.webcenter.src.root.ProjectMgrDB;
import com.dorviza.webcenter.src.root.view.DocumentReferenceAttributeView;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.AttrValuesContainer;
import com.dorviza.webcenter.src.util.TestContext;

import org.junit.jupiter.api.Test;

/**
 * Document references through the context built by the start: a document version refers to
 * another document's version through a document reference attribute
 * (DocumentReferenceAttributeMgrDB.addDocumentReferenceValues, saved with the version); the
 * reference is read back from the referring version (DocVerAttrMgrDB) and from the referenced
 * document (DocRefDependency), and deleting the referenced document is refused
 * (DocumentDB.markAsDeleted, DocumentUsedAsReference); the references of a version two levels
 * deep come back through DocumentDB.getReferencedDocVersionMap. A reference given with the
 * attribute values of an upload (ProjectMgrDB.addDocToProject) is stored with the new version.
 */
class DocumentReferenceJobsTest
{
	@Test
	void documentVersionReferencesAnotherDocument() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			String tag = Long.toString(System.nanoTime());
			// Index 0 is the attribute id, index 1 the category id.
			String[] ids = createReferenceCategory(ctx, tag);
			String attrID = ids[0];
			String categoryID = ids[1];

			// The referenced document gets no category and no attribute values.
			String[] referenced = createDocument(ctx, "spec_" + tag + ".pdf", null, null);
			DocVerAttrValue reference = new DocVerAttrValue();
			reference.setAttributeID(attrID);
			// The reference holds the referenced version id (index 1), not the document id.
			DocumentReferenceAttributeMgrDB.addDocumentReferenceValues(ctx, reference, List.of(referenced[1]));
			// The reference value is stored by the version insert in createDocument.
			String[] referring = createDocument(ctx, "order_" + tag + ".pdf", categoryID, reference);

			// from the referring version to the referenced one
			Vector<DocVerAttrValue> values = new Vector<>();
			new DocVerAttrMgrDB().loadAllDocAttrValues(ctx, referring[0], referring[1], values);
			assertEquals(1, values.size());
			Vector<DocumentReferenceAttributeView> refs = values.get(0).getDocReferences();
			assertEquals(1, refs.size());
			assertEquals(referenced[1], refs.get(0).getDocVersionID());

			// from the referenced document to the versions using it
			Document referencedDoc = new Document();
			assertTrue(new DocumentDB().load(ctx, referenced[0], referencedDoc));
			// Dependencies name the referring document (index 0) and the attribute through which
			// it refers.
			Vector<DocRefDependencyItems.DocRefDependencyItem> users = DocRefDependency.getDocumentDependencies(ctx, referencedDoc);
			assertEquals(1, users.size());
			assertEquals(referring[0], users.get(0).getObjectID());
			assertEquals(attrID, users.get(0).getAttrID());

			// a referenced document cannot be deleted
			assertThrows(DocumentUsedAsReference.class, () -> new DocumentDB().markAsDeleted(ctx, referenced[0], null, null));
			// Reload to show the refused delete left the deleted flag unset.
			Document still = new Document();
			assertTrue(new DocumentDB().load(ctx, referenced[0], still));
			assertFalse(still.isDeleted());

			// a second level: a version referring to the referring one; both levels come back
			DocVerAttrValue upper = new DocVerAttrValue();
			upper.setAttributeID(attrID);
			DocumentReferenceAttributeMgrDB.addDocumentReferenceValues(ctx, upper, List.of(referring[1]));
			String[] top = createDocument(ctx, "batch_" + tag + ".pdf", categoryID, upper);
			// Each version id maps to the version ids it refers to, two levels deep: top to
			// referring to referenced. The referenced version refers to nothing and has no key.
			assertEquals(Map.of(top[1], List.of(referring[1]), referring[1], List.of(referenced[1])),
					new DocumentDB().getReferencedDocVersionMap(ctx, top[1], null));
		}
		finally
		{
			ctx.releaseConnections();
		}
	}

	@Test
	void documentReferenceGivenAtUpload() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			String tag = Long.toString(System.nanoTime());
			String[] ids = createReferenceCategory(ctx, tag);
			String[] referenced = createDocument(ctx, "spec_" + tag + ".pdf", null, null);
			DocVerAttrValue reference = new DocVerAttrValue();
			reference.setAttributeID(ids[0]);
			DocumentReferenceAttributeMgrDB.addDocumentReferenceValues(ctx, reference, List.of(referenced[1]));
			AttrValuesContainer attributes = new AttrValuesContainer();
			attributes.setAttrValue(reference);

			// A project manager and a project from the other job tests. createProject fills in the
			// folder, whose id is used below.
			String managerID = ProjectJobsTest.createProjectManager(ctx);
			Folder folder = new Folder();
			String projectID = ProjectDocumentJobsTest.createProject(ctx, managerID, folder);
			String name = "order_" + tag + ".txt";
			// The file content is just the name's bytes; only the attribute values matter here.
			RemoteFile file = ctx.fileAPI().saveDocumentVersionFile(DocTypeDB.DocTypeIDValues.Other,
					new ByteArrayInputStream(name.getBytes(StandardCharsets.UTF_8)), name);
			// The category and attribute values passed here are stored on the new version.
			DocVersionPair pair = new ProjectMgrDB().addDocToProject(ctx, new Operator(managerID), projectID, folder.getObjectID(),
					new BackendDocArchive(file, name, name), DocTypeDB.DocTypeIDValues.Other, ids[1], attributes, null);

			Vector<DocVerAttrValue> values = new Vector<>();
			new DocVerAttrMgrDB().loadAllDocAttrValues(ctx, pair.getDocID(), pair.getVersionID(), values);
			assertEquals(1, values.size());
			assertEquals(referenced[1], values.get(0).getDocReferences().get(0).getDocVersionID());
		}
		finally
		{
			ctx.releaseConnections();
		}
	}

	@Test
	void expiredReferenceReachedThroughACycle()
	{
		// A and B refer to each other, A also to the expired C: B reaches C through A
		ReferenceDocExpiryInfo info = new ReferenceDocExpiryInfo();
		// A and B refer to each other. The search has to stop on the cycle and still reach C from
		// both.
		info.addReferenceDocExpiryMap(Map.of("A", List.of("B", "C"), "B", List.of("A")));
		// Only C has expiry info, so any finding of an expired reference must come through C.
		info.addDocVersionsExpiryInfo(Map.of("C", "1"));
		assertTrue(info.findDocRefExpired("A"));
		assertTrue(info.findDocRefExpired("B"));
	}

	/** A document reference attribute in a new category; returns the attribute's and the category's id. */
	private static String[] createReferenceCategory(AppContext ctx, String tag) throws Exception
	{
		Attribute attribute = new Attribute();
		attribute.setName("SPEC_REF_" + tag);
		attribute.setUnitTypeID(AttributeUnit.DOCREF_UNIT_ID);
		String attrID = ctx.getIdGenerator().getNextAttributeID(ctx.getSiteID());
		new AttributeDB().insert(ctx, attrID, attribute);
		Category category = new Category();
		category.setName("REF_CAT_" + tag);
		String categoryID = ctx.getIdGenerator().getNextCategoryID(ctx.getSiteID());
		new CategoryDB().insert(ctx, categoryID, category);
		new AttributeCategoryDB().updateAttributeCategoryAttributeList(ctx, categoryID, null, Arrays.asList(attrID), new HashMap<>());
		return new String[] { attrID, categoryID };
	}

	/** A document with one version (holding the given value, if any); returns its and the version's id. */
	private static String[] createDocument(AppContext ctx, String name, String categoryID, DocVerAttrValue value) throws Exception
	{
		Document document = new Document();
		document.setName(name);
		String documentID = ctx.getIdGenerator().getNextDocumentID(ctx.getSiteID());
		new DocumentDB().insert(ctx, documentID, document);
		DocVersion version = new DocVersion();
		version.setDocumentID(documentID);
		if (value != null)
		{
			version.setAttributeCategoryID(categoryID);
			version.getAttributeList().add(value);
		}
		String versionID = ctx.getIdGenerator().getNextDocVersionID(ctx.getSiteID());
		new DocVersionDB().insert(ctx, versionID, version);
		return new String[] { documentID, versionID };
	}
}
