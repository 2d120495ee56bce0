package com.dorviza.webcenter.src.root;

import java.io.Serializable;

/**
 * Carries a document update between two versions: the version IDs and indexes it moved from and
 * to. Unset strings are empty and indexes are 0.
 */
public class UpdateResult implements Serializable{

    private String _docId = "";
    private String _projectId = "";
    // version checks
    private String _fromVersionId = "";
    private String _toVersionId = "";

    private int _fromIndex = 0;
    private int _toIndex = 0;

    public int getFromIndex() {
        return _fromIndex;
    }

    public int getToIndex() {
        return _toIndex;
    }

    public void setFromIndex(int i) {
        _fromIndex = i;
    }

    public void setToIndex(int i) {
        _toIndex = i;
    }

	/**
	 * Returns the docId.
	 * @return String
	 */
	public String getDocId() {
		return _docId;
	}

	/**
	 * Sets the docId.
	 * @param docId The docId to set
	 */
	public void setDocId(String docId) {
		_docId = docId;
	}

	/**
	 * Returns the projectId.
	 * @return String
	 */
	public String getProjectId() {
		return _projectId;
	}

	/**
	 * Sets the projectId.
	 * @param projectId The projectId to set
	 */
	public void setProjectId(String projectId) {
		_projectId = projectId;
	}

	/**
	 * Returns the fromVersionId.
	 * @return String
	 */
	public String getFromVersionId() {
		return _fromVersionId;
	}

	/**
	 * Sets the fromVersionId.
	 * @param fromVersionId The fromVersionId to set
	 */
	public void setFromVersionId(String fromVersionId) {
		_fromVersionId = fromVersionId;
	}

	/**
	 * Returns the toVersionId.
	 * @return String
	 */
	public String getToVersionId() {
		return _toVersionId;
	}

	/**
	 * Sets the toVersionId.
	 * @param toVersionId The toVersionId to set
	 */
	public void setToVersionId(String toVersionId) {
		_toVersionId = toVersionId;
	}

}
