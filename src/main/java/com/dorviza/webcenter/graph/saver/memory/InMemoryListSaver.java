/*
 * Stores lists in memory and creates the log document that belongs to a list. Creating the log
 * inserts the document through the in-memory document loader and fills a version from the
 * inherited operator and from the document's last version and revision. It then stores that
 * version under a newly generated key and links it to the list manager's document list. Any
 * failure is rethrown as a remote exception naming the version's original file name.
 */
package com.dorviza.webcenter.graph.saver.memory;

import com.dorviza.webcenter.exceptions.DocumentErrorTags;
import com.dorviza.webcenter.filestore.RemoteFile;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.loader.memory.InMemoryDocumentLoader;
import com.dorviza.webcenter.graph.loader.memory.InMemorySaver;
import com.dorviza.webcenter.graph.saver.IListSaver;
import com.dorviza.webcenter.graph.saver.impl.ProjectDocumentSaver;
import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.root.DocVersionApprovalInfo;
import com.dorviza.webcenter.src.root.Document;
import com.dorviza.webcenter.src.root.Project;
import com.dorviza.webcenter.src.root.ProjectDoc;
import com.dorviza.webcenter.src.root.WcList;
import com.valvonex.wc.ejb.WebCenterRemoteException;
import com.google.inject.Inject;

public class InMemoryListSaver extends InMemorySaver<WcList> implements  IListSaver {
  @Inject
  private InMemoryDocumentLoader documentSaver;

  @Inject ProjectDocumentSaver projectDocSaver;

  @Override
  protected void copy(WcList source, WcList target) {
    target.copy(source);
  }

  @Override
  protected EntityType getType() {
    return EntityType.LIST;
  }

  @Override
  public void createLogFile(
      Document document,
      DocVersion logDocVersion,
      String folderID,
      Project listManager,
      RemoteFile file) {
    try {
      document.setDescription("Log file for list support");
      documentSaver.insert(document);

      logDocVersion.setAuthorID(operator.getUserID());
      logDocVersion.setDelegateId(operator.getDelegateID());
      logDocVersion.setApprovalCycle(DocVersionApprovalInfo.ApprovalCycleStates.NO_RULE);
      logDocVersion.setApprovalStatus(null);
      logDocVersion.setObjectID(null);
      // The counter is one past the last index, so a last index of 3 gives 4. The value is
      // narrowed to short.
      logDocVersion.setVersionCounter((short) (document.getLastVersionIndex() + 1));
      logDocVersion.setRevision(document.getLastRevision());
      logDocVersion.setDocumentID(document.getObjectID());

      // The version key comes from the inherited key generator, not from the document insert, and
      // replaces the null set above.
      final String docVersionID = generateInsertionKey();
      logDocVersion.setObjectID(docVersionID);
      datamodel.addObject(logDocVersion);

      // Failures here, including a null list manager, are caught below with the rest of the steps.
      createProjectDoc(document.getObjectID(), docVersionID, folderID, listManager);

      return;
    } catch (Exception e) {
      throw new WebCenterRemoteException(
          DocumentErrorTags.DOC_CREATION_DOC_CREATION_FAILED.parameterize(
              logDocVersion.getOrigFileName()),
          String.format("Unable to create the document for reason: %s", e.getMessage()));
    }
  }

  /**
   * Only the list manager's in-memory document list gains the link; nothing is added to the data
   * model here.
   */
  private void createProjectDoc(
      final String documentId,
      final String docVersionID,
      final String folderID,
      final Project listManager) {
    final ProjectDoc projectDoc = new ProjectDoc();
    projectDoc.setDocumentID(documentId);
    projectDoc.setVersionID(docVersionID);
    projectDoc.setFolderID(folderID);
    projectDoc.setProjectID(listManager.getObjectID());

    listManager.getDocumentList().add(projectDoc);
  }
}
