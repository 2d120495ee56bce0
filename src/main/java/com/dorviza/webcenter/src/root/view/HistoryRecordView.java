/*
 * Fixes the generic history view's record type to HistoryRecord and adds nothing else.
 */
package com.dorviza.webcenter.src.root.view;

import com.dorviza.webcenter.src.root.HistoryRecord;

public class HistoryRecordView extends AHistoryRecordView<HistoryRecord>
{
    private static final long serialVersionUID = 1L;
}
