/*
 * Plain list of Excel type constants, without fields or behavior.
 */
package com.dorviza.webcenter.search.fields;

public enum SearchFieldExcelType {
DEFAULT, COMPANYLOCATION, USER, HTMLASRICHTEXT, HTMLASPLAINTEXT, DOCREF, INK, APPROVALSTATUS, TASKTYPE,TASKSTATUS,CONTENTTYPE, VERSIONUSEDIN, NONE;
}
