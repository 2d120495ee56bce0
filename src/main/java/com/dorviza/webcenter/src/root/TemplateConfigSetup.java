/*
 * Holds a template's configuration: its template ID, a document creation setup kept as UTF-8 XML
 * bytes, a project status lock flag and an optional landing page model. Beside the inherited
 * _Modified flag it keeps two change flags, one for the creation setup and one for the landing
 * page, which the setters raise and successfulUpdate or clear reset. The landing page moves
 * between three forms: the model, its JSON text, and that JSON gzipped, which is the form
 * TemplateConfigSetupDB stores; getLandingPageXMLString renders it as XML.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.util.CollectionUtils;
import com.dorviza.util.io.GZipUtil;
import com.dorviza.webcenter.landingpage.LandingPage;
import com.dorviza.webcenter.landingpage.LandingPageModel;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.json.XmlByteArrayAdapter;
import com.dorviza.webcenter.src.util.Xml;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;
import com.google.gson.annotations.JsonAdapter;

import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;

public class TemplateConfigSetup extends BaseObject implements Serializable {
	private static final long serialVersionUID = -7066164728049671546L;

	private static final Logger _logger = LogMgr.getLogger(TemplateConfigSetup.class);

	public TemplateConfigSetup() {
		super();
	}

	@Override
	public void successfulUpdate() {
		super.successfulUpdate();
		// After the inherited bookkeeping, both change flags are cleared so later edits are
		// tracked from this point.
		_landingPageSetupChanged = false;
		_docCreationSetupChanged = false;
	}

	@Override
	public void clear() {
		super.clear();

		_TemplateID = "";
		// An empty array rather than null; no code here stores null into this field, so readers
		// need no null check.
		_DocCreationSetupXML = new byte[0];
		landingPageModel = null;
		_lockProjectStatus = false;
		_landingPageSetupChanged = false;
		_docCreationSetupChanged = false;
	}

	/**
	 * First copies the BaseObject properties id, is loaded, is deleted and last
	 * modification stamp, then the TemplateConfigSetup properties: template id,
	 * creation setup xml, lock project status and landing page setup.
	 *
	 */
	public static TemplateConfigSetup clone(TemplateConfigSetup setup) {
		// The copy goes through the setters, so the clone's creation setup flag is always raised
		// (the source array is never null) and the landing page flag too, since getLandingPageJSON
		// never returns null; the XML array is shared, while the landing page is rebuilt by
		// parsing its JSON text.
		TemplateConfigSetup clonedSetup = new TemplateConfigSetup();

		clonedSetup.setObjectID(setup.getObjectID());
		clonedSetup.setLoaded(setup.isLoaded());
		clonedSetup.setDeleted(setup.isDeleted());
		clonedSetup.setModTimeStamp(setup.getModTimeStamp());

		clonedSetup.setTemplateID(setup.getTemplateID());
		clonedSetup.setCreationSetupXML(setup.getCreationSetupXML());
		clonedSetup.setLockProjectStatus(setup.isLockProjectStatus());
		clonedSetup.setLandingPageJSON(setup.getLandingPageJSON());

		return clonedSetup;

	}

	public String getTemplateID() {
		return _TemplateID;
	}

	public void setTemplateID(String value) {
		if (null == value) {
			if (_TemplateID != null) {
				_TemplateID = null;
				_Modified = true;
			}
		} else if (_TemplateID == null || 0 != _TemplateID.compareTo(value)) {
			_TemplateID = value;
			_Modified = true;
		}
	}

	public void setLockProjectStatus(boolean value) {
		if (_lockProjectStatus != value) {
			_lockProjectStatus = value;
			_Modified = true;
		}
	}

	public boolean isLockProjectStatus() {
		return _lockProjectStatus;
	}

	public byte[] getCreationSetupXML() {
		return _DocCreationSetupXML;
	}

	public String getCreationSetupXMLString() {
		String s = null;
		try {
			// UTF-8 is a charset every Java platform must support, so the catch is not expected to
			// run and s stays null only in that case.
			s = new String(_DocCreationSetupXML, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}

		return s;
	}

	public String getLandingPageXMLString() {
		if (hasLandingPageSetup()) {
			StringBuilder landingPageXML = new StringBuilder();
			landingPageXML.append(Xml.getBeginTag(LandingPageXML.landingPageConfigure));

			try {
				for (LandingPage page : landingPageModel) {
					// Pages without a type are left out, because the URL is built from the type.
					if (page.getType() == null)
						continue;

					landingPageXML.append(Xml.getBeginTag(LandingPageXML.landingPage));
					landingPageXML.append(Xml.getFieldXml(LandingPageXML.url,
							page.getType().constructUrl(page.getDetails())));

					// The roles element is written only for pages with at least one role.
					if (!page.getRoles().isEmpty()) {
						landingPageXML.append(Xml.getBeginTag(LandingPageXML.roles));
						for (String role : page.getRoles()) {
							landingPageXML.append(Xml.getFieldXml(LandingPageXML.role, role));
						}
						landingPageXML.append(Xml.getEndTag(LandingPageXML.roles));
					}

					landingPageXML.append(Xml.getEndTag(LandingPageXML.landingPage));
				}
			} catch (JSONException e) {
				// A JSONException while building a URL is rethrown as a WebCenterRemoteException,
				// so the caller never receives partial XML.
				throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, "getLandingPageXMLString", e);
			}

			landingPageXML.append(Xml.getEndTag(LandingPageXML.landingPageConfigure));

			return landingPageXML.toString();
		}

		return null;
	}

	public void setCreationSetupXML(byte[] setupXML) {
		// A null array is ignored and keeps the current setup; any non-null array, even one with
		// equal content, raises the creation setup change flag.
		if (setupXML != null) {
			_DocCreationSetupXML = setupXML;
			_docCreationSetupChanged = true;
		}
	}

	public void setCreationSetupXML(String setupXML) {
		try {
			// Unlike the array overload, a null string throws NullPointerException from getBytes
			// before anything changes.
			_DocCreationSetupXML = setupXML.getBytes("UTF-8");
			_docCreationSetupChanged = true;
		} catch (UnsupportedEncodingException e) {
		}
	}

	public void setLandingPageJSON(String landingPageJSON) {
		// Null keeps the current model; any other text replaces it with the parsed model and
		// raises the landing page change flag.
		if (landingPageJSON != null) {
			landingPageModel = LandingPageModel.fromJson(landingPageJSON);
			_landingPageSetupChanged = true;
		}

	}

	public void setLandingPageModel(LandingPageModel landingPageModel) {
		// Compares by reference, and once the flag is true it stays true until successfulUpdate or
		// clear.
		_landingPageSetupChanged = _landingPageSetupChanged || this.landingPageModel != landingPageModel;
		this.landingPageModel = landingPageModel;
	}

	public void setLandingPageBinaryJSON(byte[] bytes) {
		// Null or empty input is ignored. Otherwise the bytes are gunzipped, decoded as UTF-8 and
		// parsed; on an I/O error the failure is logged and the model and flag are left as they
		// were.
		if (bytes != null && bytes.length > 0)
			try {
				String json = new String(GZipUtil.unGzip(bytes), StandardCharsets.UTF_8);
				landingPageModel = LandingPageModel.fromJson(json);
				_landingPageSetupChanged = true;
			} catch (UnsupportedEncodingException e) {
				_logger.log(Level.SEVERE, "setLandingPageBinaryJSON", e);
			} catch (IOException e) {
				_logger.log(Level.SEVERE, "setLandingPageBinaryJSON", e);
			}
	}

	public Optional<LandingPageModel> getLandingPageModel() {
		return Optional.ofNullable(landingPageModel);
	}

	public byte[] getLandingPageBinaryJson() {
		// Inverse of setLandingPageBinaryJSON; with no setup it returns an empty array, which
		// TemplateConfigSetupDB writes as SQL NULL.
		return hasLandingPageSetup() ? GZipUtil.gzip(getLandingPageJSON().getBytes(StandardCharsets.UTF_8))
				: new byte[0];
	}

	public String getLandingPageJSON() {
		return landingPageModel == null ? "" : landingPageModel.toJson();
	}

	public boolean hasLandingPageSetup() {
		return CollectionUtils.checkForValue(landingPageModel);
	}

	public boolean isLandingPageChanged() {
		return _landingPageSetupChanged;
	}

	public boolean isDocumentCreationSetupChanged() {
		return _docCreationSetupChanged;
	}

	protected String _TemplateID = "";
	@JsonAdapter(XmlByteArrayAdapter.class)
	protected byte[] _DocCreationSetupXML = new byte[0];
	protected boolean _lockProjectStatus = false;
	private boolean _landingPageSetupChanged = false;
	private boolean _docCreationSetupChanged = false;

	/**
	 * Null means no landing page; getLandingPageModel wraps it in an Optional and
	 * getLandingPageJSON turns it into an empty string.
	 */
	private LandingPageModel landingPageModel;

	public static class configOptions
	{
		public final static String DEFAULT = "default";
		public final static String CUSTOM = "custom";	
		public final static String OTHERTEMPLATE  = "otherTemplate";	
	}
	
	public static class docCreationObjectTypes
	{
		public final static String BROWSE = "Browse";
		public final static String SAVED_SEARCH = "SavedSearch";
		public final static String PROJECT_FOLDER = "ProjectFolder";
		public final static String DOC_TEMPLATES = "DocumentTemplates";
		public final static String CUR_PROJECT = "CurrentProject";
	}
	
	public static class LandingPageXML{
		public static final String landingPageConfigure = "landing_page_config";
		public static final String landingPage = "landing_page";
		public static final String roles = "roles";
		public static final String role = "role";	
		public static final String url = "url";
	}
	
	public static String DOCCREATIONOBJ_ROOT_TAG = "dls";
	public static String DOCCREATIONOBJ_SOURCETYPE_TAG = "sourceType";
	public static String DOCCREATIONOBJ_SAVEDSEARCH_TAG = "savedSearch";

}
