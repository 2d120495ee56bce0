package com.dorviza.webcenter.exceptions;

/**
 * Exception thrown if the document selected can not be deleted as it is in use by a list
 */
public class DocumentInUseByList extends Exception {


	/**
	 * Both fields stay null when the no-argument constructor is used.
	 */
	private String _docName = null;
	private String _listName = null;

	public DocumentInUseByList() {
		
	}
	
	public DocumentInUseByList(String listName, String docName) {
		_listName = listName;
		_docName = docName;
	}
	
	
	/**
	 * With null fields the text reads null in place of each name, for example Document "null".
	 */
	public String getDetailedMessage() {
		StringBuffer result = new StringBuffer();
		result.append("Document \"");
		result.append(_docName);
		result.append("\" is in use by list \"");
		result.append(_listName);
		result.append("\". ");
		return result.toString();
	}

}
