package com.dorviza.webcenter.bom;

import com.dorviza.webcenter.src.root.Folder;
import com.dorviza.webcenter.src.root.PushThroughconfig;
import com.dorviza.webcenter.src.root.view.DocVersionCheckoutView;

import java.io.Serializable;

/**
 * ProjectDocBOMView.java<br>
 * 
 * This view combines the following views in the list of BOM docs:<br>
 * - ProjectDocBOM (bom attributes)<br>
 * - DocVersionCheckout (checkin and checkout user)<br>
 * - Folder (if the docs is private or public)<br>
 * - PushThroughconfig (server side access) <br>
 */
public class ProjectDocBOMView implements Serializable {

	/**
	 * Changing this value makes instances serialized before the change fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * All four parts start null and stay null until they are set, so callers must check each one
	 * before use.
	 */
	private ProjectDocBOM projectDocBOM = null; // info about the doc in the BOM

	private DocVersionCheckoutView docVersionCheckoutView = null; // checkin and checkout user

	private Folder folder = null; // folder info (like isPrivate)

	/**
	 * Any non-null part must itself be Serializable when this view is serialized, or writeObject
	 * throws NotSerializableException.
	 */
	private PushThroughconfig pushThroughConfig = null; // only filled when
														// server side
														// checked-out

	/**
	 * @return Returns the projectDocBOM.
	 */
	public ProjectDocBOM getProjectDocBOM() {
		return projectDocBOM;
	}

	/**
	 * @param projectDocBOM
	 *            The projectDocBOM to set.
	 */
	public void setProjectDocBOM(ProjectDocBOM projectDocBOM) {
		this.projectDocBOM = projectDocBOM;
	}

	/**
	 * @return Returns the docVersionCheckoutView.
	 */
	public DocVersionCheckoutView getDocVersionCheckoutView() {
		return docVersionCheckoutView;
	}

	/**
	 * @param docVersionCheckoutView
	 *            The docVersionCheckoutView to set.
	 */
	public void setDocVersionCheckoutView(
			DocVersionCheckoutView docVersionCheckoutView) {
		this.docVersionCheckoutView = docVersionCheckoutView;
	}

	/**
	 * @return Returns the folder.
	 */
	public Folder getFolder() {
		return folder;
	}

	/**
	 * @param folder
	 *            The folder to set.
	 */
	public void setFolder(Folder folder) {
		this.folder = folder;
	}

	/**
	 * @return Returns the pushThroughConfig.
	 */
	public PushThroughconfig getPushThroughConfig() {
		return pushThroughConfig;
	}

	/**
	 * @param pushThroughConfig
	 *            The pushThroughConfig to set.
	 */
	public void setPushThroughConfig(PushThroughconfig pushThroughConfig) {
		this.pushThroughConfig = pushThroughConfig;
	}

}
