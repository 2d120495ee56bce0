/*
 * Two tests on annotations. The first builds a project with one folder through ProjectDB and
 * uploads a document. It stores a page-0 comment by one user and a page-1 comment by a second
 * user, with the first set as delegate. It then reads the history per page and per document, and
 * soft deletes the first user's comments. The second test stores a structured-content annotation
 * built from JSON, changes its metadata, and expects the latest-annotation load to return one
 * entry that carries the change.
 */
package com.dorviza.webcenter.src.root;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import com.dorviza.webcenter.document.BackendDocArchive;
import com.dorviza.webcenter.filestore.RemoteFile;
import com.dorviza.webcenter.notification.Operator;
import com.dorviza.webcenter.src.root.view.DocVersionAnnotationView;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.TestContext;
import com.dorviza.webcenter.structuredcontent.FontoAnnotation;
import com.dorviza.webcenter.structuredcontent.FontoAnnotationDB;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/**
 * Annotation comments through the context built by the start: comments on pages of a document
 * version are stored through AnnotationDB.insert and read back through AnnotationMgrDB's history
 * (DocVersion_AnnotationCommentsQ view) per page and per document, with annotator and delegate;
 * one user's comments are then soft deleted (AnnotationDB.markAsDeletedByUser). A structured-content
 * annotation is stored, saved again and read back (FontoAnnotationDB, SC_AnnotationQ view).
 */
class AnnotationJobsTest
{
	@Test
	void annotateDocumentVersionAndReadHistory() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			// Two managers are needed: one writes the page-0 comment, and the other writes the
			// page-1 comment with the first named as delegate.
			String userID = ProjectJobsTest.createProjectManager(ctx);
			String delegateID = ProjectJobsTest.createProjectManager(ctx);
			Project project = new Project();
			project.setName("ANNPRJ_" + System.nanoTime());
			project.setManagerID(userID);
			project.setCreatorID(userID);
			Folder folder = new Folder();
			folder.setName("Specs");
			project.getFolderList().add(folder);
			String projectID = ctx.getIdGenerator().getNextProjectID(ctx.getSiteID());
			new ProjectDB().insert(ctx, projectID, project);
			String docName = "ann_" + System.nanoTime() + ".txt";
			RemoteFile file = ctx.fileAPI().saveDocumentVersionFile(DocTypeDB.DocTypeIDValues.Other,
					new ByteArrayInputStream("annotate".getBytes(StandardCharsets.UTF_8)), docName);
			// The upload passes no attribute category and no attribute values. The version carries
			// only its file.
			DocVersionPair pair = new ProjectMgrDB().addDocToProject(ctx, new Operator(userID), projectID,
					folder.getObjectID(), new BackendDocArchive(file, docName, docName),
					DocTypeDB.DocTypeIDValues.Other, null, null, null);

			AnnotationDB annotationDB = new AnnotationDB();
			// The first annotation's id is kept so it can be matched against the page-0 history
			// entry.
			String firstID = ctx.getIdGenerator().getDocVersionAnnotationID(ctx.getSiteID());
			// Page 0 is written by the user with no delegate. Page 1 below is written by the
			// second user with the first as delegate, and this pairing is checked later from the
			// view side.
			annotationDB.insert(ctx, firstID, annotation(pair.getVersionID(), projectID, userID, null, 0, "fix the logo"));
			annotationDB.insert(ctx, ctx.getIdGenerator().getDocVersionAnnotationID(ctx.getSiteID()),
					annotation(pair.getVersionID(), projectID, delegateID, userID, 1, "colour too dark"));

			AnnotationMgrDB mgr = new AnnotationMgrDB();
			// History for page 0 of the version only, so just the first comment comes back. Its
			// delegate user is null because none was set.
			Vector<DocVersionAnnotationView> page0 = mgr.loadDocVersionsAnnotationHistory(ctx, projectID, pair.getVersionID(), 0);
			assertEquals(1, page0.size());
			assertEquals(firstID, page0.get(0).getAnnotation().getObjectID());
			assertEquals("fix the logo", page0.get(0).getAnnotation().getAnnotationText());
			assertEquals(userID, page0.get(0).getAnnotatorUser().getObjectID());
			assertNull(page0.get(0).getDelegateUser());
			assertEquals(pair.getDocID(), page0.get(0).getDocID());

			// The document-wide history holds both comments. The delegated one is picked by page
			// index because the order of the two is not asserted.
			Vector<DocVersionAnnotationView> all = mgr.loadDocAnnotationHistory(ctx, projectID, pair.getDocID());
			assertEquals(2, all.size());
			DocVersionAnnotationView delegated = all.stream()
					.filter(v -> v.getAnnotation().getPageIndex() == 1).findFirst().orElseThrow();
			assertEquals(delegateID, delegated.getAnnotatorUser().getObjectID());
			assertEquals(userID, delegated.getDelegateUser().getObjectID());

			// Deleting by the first user must empty the page-0 history. Afterwards,
			// loadByDocumentVersionID is still expected to return one annotation for the version.
			annotationDB.markAsDeletedByUser(ctx, pair.getVersionID(), projectID, userID);
			assertTrue(mgr.loadDocVersionsAnnotationHistory(ctx, projectID, pair.getVersionID(), 0).isEmpty());
			assertEquals(1, annotationDB.loadByDocumentVersionID(ctx, pair.getVersionID()).size());
		}
		finally
		{
			ctx.releaseConnections();
		}
	}

	@Test
	void storeStructuredContentAnnotationAndReadItBack() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			String userID = ProjectJobsTest.createProjectManager(ctx);
			Folder folder = new Folder();
			String projectID = ProjectDocumentJobsTest.createProject(ctx, userID, folder);
			DocVersionPair pair = ProjectDocumentJobsTest.addDocument(ctx, userID, projectID, folder.getObjectID(),
					"sc_" + System.nanoTime() + ".xml", "<doc/>".getBytes(StandardCharsets.UTF_8));
			// The JSON gives author, type, original text, metadata and the creating revision id.
			// The author id is checked again on the loaded entry.
			FontoAnnotation annotation = new FontoAnnotation(new JSONObject()
					.put("author", new JSONObject().put("id", userID).put("displayName", "Reviewer"))
					.put("type", FontoAnnotation.ANNOTATION_TYPE_COMMENT).put("originalText", "logo")
					.put("metadata", new JSONObject().put("comment", "too small"))
					.put("createdDocumentRevisionId", pair.getVersionID()));
			annotation.setDocVersionId(pair.getVersionID());
			FontoAnnotationDB annotationDB = new FontoAnnotationDB();
			String annotationID = ctx.getIdGenerator().getNextSCAnnotationID(ctx.getSiteID());
			annotationDB.insert(ctx, annotationID, annotation);

			// a second save keeps the annotation and stores a new version of it
			annotation.setMetadata(new JSONObject().put("comment", "larger"));
			// The assertions below compare the in-memory annotation's revision id after this
			// update with the loaded one, and expect the changed comment.
			annotationDB.update(ctx, annotation);

			DocVersion version = new DocVersion();
			assertTrue(new DocVersionDB().load(ctx, pair.getVersionID(), version));
			List<FontoAnnotation> list = new ArrayList<>();
			// loadLatestAnnotationsOfDoc takes a version object, so the version is loaded first.
			// Exactly one entry is expected, so the earlier save does not appear beside the
			// update.
			assertTrue(annotationDB.loadLatestAnnotationsOfDoc(ctx, version, list));
			assertEquals(1, list.size());
			assertEquals(annotationID, list.get(0).getObjectID());
			assertEquals(annotation.getRevisionId(), list.get(0).getRevisionId());
			assertEquals("larger", list.get(0).getMetadata().getComment());
			assertEquals(userID, list.get(0).getAuthor().getId());
		}
		finally
		{
			ctx.releaseConnections();
		}
	}

	/**
	 * Builds an unsaved Annotation for a version, project, page and author. A null delegateID sets
	 * no delegate, which the history reads back as a null delegate user.
	 */
	private static Annotation annotation(String versionID, String projectID, String userID, String delegateID,
			int page, String text)
	{
		Annotation annotation = new Annotation();
		annotation.setDocVerID(versionID);
		annotation.setProjectID(projectID);
		annotation.setUserID(userID);
		annotation.setDelegateID(delegateID);
		annotation.setPageIndex(page);
		annotation.setAnnotationText(text);
		return annotation;
	}
}
