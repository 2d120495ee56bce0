/*
 * Wraps a DocumentHistory in the shared history-record view type. It is either created empty or
 * copied from an existing ProjectHistory.
 */
package com.dorviza.webcenter.audittrail.document;

import com.dorviza.webcenter.src.root.ProjectHistory;
import com.dorviza.webcenter.src.root.view.AHistoryRecordView;

public class DocumentHistoryView extends AHistoryRecordView<DocumentHistory> {
  private static final long serialVersionUID = 1L;

  public DocumentHistoryView() {
    this.history = new DocumentHistory();
  }

  public DocumentHistoryView(ProjectHistory projectHistory) {
    this();
    // Copies into the DocumentHistory that the no-arg constructor just created. The
    // document-specific fields keep their initial values.
    getHistory().copy(projectHistory);
  }
}
