/*
 * Checks that clone on a table content sheet setup gives a copy that reads back every property set
 * on the original. Each setter call is paired with an assertion on the copy, so a property that
 * clone drops makes this test fail.
 */
package com.dorviza.webcenter.pcm.report.excel.setup;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * The sheet setups of the Excel report: a copied sheet is laid out and printed like its original.
 */
class ExcelReportSheetSetupTest {

    @Test
    void clonedTableSheetKeepsItsWidthsAndPageSettings() {
        ExcelReportTableContentSheetSetup setup = new ExcelReportTableContentSheetSetup();
        setup.setSheetName("Ingredients");
        setup.setTableColWidth(4000);
        setup.setPageSize("A3");
        setup.setPageOrientation("LANDSCAPE");
        setup.setRescaleMode("FIT_WIDTH");
        setup.setLabelColWidthPercent(40);
        setup.setValueColWidthPercent(60);

        // The cast is needed because clone is declared with a wider return type. It throws at run
        // time if the copy is not a table content sheet setup.
        ExcelReportTableContentSheetSetup copy = (ExcelReportTableContentSheetSetup) setup.clone();
        assertEquals("Ingredients", copy.getSheetName());
        assertEquals(4000, copy.getTableColWidth());
        assertEquals("A3", copy.getPageSize());
        assertEquals("LANDSCAPE", copy.getPageOrientation());
        assertEquals("FIT_WIDTH", copy.getRescaleMode());
        assertEquals(40, copy.getLabelColWidthPercent());
        assertEquals(60, copy.getValueColWidthPercent());
    }
}
