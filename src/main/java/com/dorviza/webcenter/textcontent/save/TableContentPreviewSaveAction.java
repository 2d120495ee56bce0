/*
 * Sets a table content's preview to newPreview when the user can manage the table or has edit
 * right on the project master language. Without either right nothing happens and no exception is
 * thrown, so isSuccessFullyApplied stays false.
 */
package com.dorviza.webcenter.textcontent.save;

import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.textcontent.TableContent;
import com.dorviza.webcenter.textcontent.TablePreview;
import com.valvonex.wc.ejb.ErrorTag;

public class TableContentPreviewSaveAction extends TableContentSaveAction {

  private static final long serialVersionUID = -9065697315259677408L;

  public static final String TYPE = "TableContentPreviewSaveAction";

  private static final transient short precedence = 80;

  private TablePreview newPreview;

  private transient boolean successfullApplied = false;

  public TableContentPreviewSaveAction() {
    super();
  }

  @Override
  public void applyTo(TableContent tableContent, SaveContext saveContext) {
    Pair<Boolean, ErrorTag> canManage = tableContent.canManage();
    if (canManage.getLeft() || tableContent.hasEditOnProjMasterLanguage()) {
      TablePreview currentPreview = tableContent.getPreview();
      // A missing current preview is always replaced. An equal one is left alone, with no applied
      // flag and no version comment.
      if (currentPreview == null || !currentPreview.equals(newPreview)) {
        tableContent.setPreview(newPreview);
        successfullApplied = true;
        generateVersionComment("tablepreview",
            newPreview.toString(), null);
      }
    }
  }

  @Override
  public boolean isSuccessFullyApplied() {
    return this.successfullApplied;
  }

  @Override
  public short getPrecedence() {
    return precedence;
  }
}
