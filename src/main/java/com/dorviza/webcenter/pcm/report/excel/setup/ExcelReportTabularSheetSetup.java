package com.dorviza.webcenter.pcm.report.excel.setup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class ExcelReportTabularSheetSetup extends ExcelReportSheetSetup implements Iterable<ExcelReportTabularSheetColumnSetup> {
	
	/* ------------------------- MEMBERS ------------------------- */
	
	/**
	 * 	UID
	 */
	private static final long serialVersionUID = 8847315790668741959L;
	
	protected boolean showAllDocRefs = true;
	
	protected List<String> showDocRefNames = new ArrayList<String>();
	
	/**
	 * 	The actual list of columns assigned to this sheet
	 */
	protected List<ExcelReportTabularSheetColumnSetup> columns = new ArrayList<ExcelReportTabularSheetColumnSetup>();
	
	
	/* ------------------------- FUNCTIONS ------------------------- */
	
	public List<ExcelReportTabularSheetColumnSetup> getColumns() {
		return columns;
	}
	
	/**
	 * 	Sets the column list to the given list.
	 * 	Use when initializing from an outside source, i.e. from stored parameters to set up the original state of this object.
	 * 	@param columns  list of columns
	 */
	public void setColumns(List<ExcelReportTabularSheetColumnSetup> columns) {
		// Stores the caller's list as is; a null list makes addColumn, iteration and the attribute
		// scans throw.
		this.columns = columns;
	}
	
	/**
	 * 	Adds a column to the end of the list of columns.
	 */
	public void addColumn(ExcelReportTabularSheetColumnSetup column) {
		columns.add(column);
	}
	
	public boolean showAllDocRefs() {
		return showAllDocRefs;
	}
	
	public void setShowAllDocRefs(boolean showAllDocRefs) {
		this.showAllDocRefs = showAllDocRefs;
	}
	
	public List<String> getShowDocRefNames() {
		return showDocRefNames;
	}
	
	public void setShowDocRefNames(List<String> showDocRefNames) {
		this.showDocRefNames = showDocRefNames;
	}

	@Override
	public List<String> getAllRequiredDocAttributeNames() {
		List<String> attNames = new ArrayList<String>();
		for (ExcelReportTabularSheetColumnSetup column : columns) {
			// A column with a null type throws NullPointerException; doc and project attribute
			// names share one list with duplicates kept.
			if ((column.getType().equals(ExcelReportTabularSheetColumnSetup.ColumnType.DOC_ATTRIBUTE) ||
					(column.getType().equals(ExcelReportTabularSheetColumnSetup.ColumnType.PROJ_ATTRIBUTE))) && 
					(column.getAttributeName() != null)) {
				attNames.add(column.getAttributeName());
			}
		}
		return attNames;
	}

	@Override
	public List<String> getAllRequiredRefDocAttributeNames() {
		List<String> docRefAttNames = new ArrayList<String>();
		for (ExcelReportTabularSheetColumnSetup column : columns) {
			// Reference columns are matched on attributeName; refPropName is not consulted here.
			if (column.getType().equals(ExcelReportTabularSheetColumnSetup.ColumnType.REFERENCE_PROPERTY) &&
					column.getAttributeName() != null) {
				docRefAttNames.add(column.getAttributeName());
			}
		}
		return docRefAttNames;
	}

	@Override
	public Iterator<ExcelReportTabularSheetColumnSetup> iterator() {
		// Iterates the live list, so changing columns during iteration throws
		// ConcurrentModificationException.
		return columns.iterator();
	}
	
}
