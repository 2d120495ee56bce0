package com.dorviza.webcenter.bom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import com.dorviza.webcenter.src.root.DocVersionPair;
import com.dorviza.webcenter.src.root.Folder;
import com.dorviza.webcenter.src.root.Project;
import com.dorviza.webcenter.src.root.ProjectDB;
import com.dorviza.webcenter.src.root.ProjectDocumentJobsTest;
import com.dorviza.webcenter.src.root.ProjectJobsTest;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.TestContext;

import org.junit.jupiter.api.Test;

/**
 * The bill of materials of a project: two documents of the project are put into its BOM with
 * count, order, revision and details, saved with the project (ProjectDB.update saves the BOM
 * entries through ProjectDocBOMDB) and read back through ProjectDocBOMMgrDB; an entry dropped
 * from the BOM no longer lists, and adding the same document with the same details again revives
 * its row instead of adding a second one. The project's deliverables summary counts the BOM
 * documents by the approval status of their version (ProjectDocBOMMgrDB.loadDeliverablesSummaryList).
 */
class BomJobsTest
{
	@Test
	void putDocumentsInProjectBomAndReadItBack() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			String managerID = ProjectJobsTest.createProjectManager(ctx);
			Folder folder = new Folder();
			String projectID = ProjectDocumentJobsTest.createProject(ctx, managerID, folder);
			DocVersionPair box = ProjectDocumentJobsTest.addDocument(ctx, managerID, projectID, folder.getObjectID(),
					"box_" + System.nanoTime() + ".txt", "box".getBytes(StandardCharsets.UTF_8));
			DocVersionPair label = ProjectDocumentJobsTest.addDocument(ctx, managerID, projectID, folder.getObjectID(),
					"label_" + System.nanoTime() + ".txt", "label".getBytes(StandardCharsets.UTF_8));

			ProjectDB projectDB = new ProjectDB();
			Project project = new Project();
			assertTrue(projectDB.load(ctx, projectID, project));
			// The entries are added in reverse of their docOrder (label 2, box 1); the read-back
			// below expects box first, so it follows docOrder, not the order added.
			project.getDocBomDefinitionList().add(bomEntry(label.getDocID(), 2.5, 2, "<part>label</part>"));
			project.getDocBomDefinitionList().add(bomEntry(box.getDocID(), 1, 1, ""));
			projectDB.update(ctx, project);

			ProjectDocBOMMgrDB mgr = new ProjectDocBOMMgrDB();
			Vector<ProjectDocBOM> bom = new Vector<>();
			assertTrue(mgr.loadByProjectId(ctx, projectID, bom));
			assertEquals(List.of(box.getDocID(), label.getDocID()), bom.stream().map(ProjectDocBOM::getDocumentID).toList());
			assertEquals(2.5, bom.get(1).getCount());
			// bomEntry sets revision 3 on every entry, so this checks that the stored value comes
			// back.
			assertEquals(3, bom.get(1).getRevision());
			assertEquals("<part>label</part>", bom.get(1).getDetailsXml());
			// An empty details string reads back as an empty string, not null.
			assertEquals("", bom.get(0).getDetailsXml());
			ProjectDocBOMDB bomDB = new ProjectDocBOMDB();
			assertTrue(bomDB.projectHasDeliverables(ctx, projectID));
			assertEquals(2, bomDB.getTotalNrOfDocumentsInBOM(ctx, projectID));

			// the label is dropped from the BOM, as ProjectDB.saveSubitems does for a deleted entry
			ProjectDocBOM labelEntry = bom.get(1);
			// Both flags are set so that update takes the entry as a change and removes it from
			// the BOM.
			labelEntry.setDeleted(true);
			labelEntry.setModified(true);
			// Only the label entry goes into this update, so the box row stays and the total drops
			// from 2 to 1.
			project.getDocBomDefinitionList().clear();
			project.getDocBomDefinitionList().add(labelEntry);
			projectDB.update(ctx, project);
			List<ProjectDocBOM> labelRows = new ArrayList<>();
			// A row marked deleted is not returned by this lookup.
			mgr.loadByDocumentAndProject(ctx, projectID, label.getDocID(), labelRows);
			assertTrue(labelRows.isEmpty());
			assertEquals(1, bomDB.getTotalNrOfDocumentsInBOM(ctx, projectID));

			// put back with the same details: the deleted row is taken up again, no second row
			project.getDocBomDefinitionList().clear();
			// The document, order and details match the deleted row, so that row is revived and
			// takes the new count of 4.
			project.getDocBomDefinitionList().add(bomEntry(label.getDocID(), 4, 2, "<part>label</part>"));
			projectDB.update(ctx, project);
			// labelRows is still empty from the check above, so its size counts only this load.
			mgr.loadByDocumentAndProject(ctx, projectID, label.getDocID(), labelRows);
			assertEquals(1, labelRows.size());
			assertEquals(labelEntry.getObjectID(), labelRows.get(0).getObjectID());
			assertEquals(4.0, labelRows.get(0).getCount());
			Vector<ProjectDocBOM> byDocument = new Vector<>();
			// Across all projects the label has a single row, and it is no longer marked deleted.
			mgr.loadByDocumentId(ctx, label.getDocID(), byDocument);
			assertEquals(1, byDocument.size());
			assertFalse(byDocument.get(0).isDeleted());

			Vector<DeliverablesSummaryView> summary = new Vector<>();
			mgr.loadDeliverablesSummaryList(ctx, projectID, summary);
			// Both BOM versions share one approval status, so they fall into a single summary row
			// with a count of 2.
			assertEquals(1, summary.size());
			assertEquals(-1, summary.get(0).getApprovalCycle()); // neither version has an approval rule
			assertEquals(2, summary.get(0).getApprovalStatusCount());
		}
		finally
		{
			ctx.releaseConnections();
		}
	}

	private static ProjectDocBOM bomEntry(String docID, double count, int order, String details)
	{
		ProjectDocBOM entry = new ProjectDocBOM();
		entry.setDocumentID(docID);
		entry.setCount(count);
		entry.setDocOrder(order);
		entry.setRevision(3);
		entry.setDetailsXml(details);
		return entry;
	}
}
