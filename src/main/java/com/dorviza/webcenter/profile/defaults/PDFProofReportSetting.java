/*
 * JAXB mapping for a pdf_download_options XML document holding cover-page metadata, footer lines
 * and logo settings, all bound by field access through nested static classes. fromXml is the entry
 * point: it unmarshals a string through SecureXmlProcessingFactoryProvider and returns the object
 * tree, or logs the failure and returns null. Both list getters return an empty list when their
 * wrapper element was absent, so callers can iterate without a null check.
 */
package com.dorviza.webcenter.profile.defaults;

import com.dorviza.webcenter.enums.ProofReportCoverPageMetadata;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.security.SecureXmlProcessingFactoryProvider;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementWrapper;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.io.Serializable;
import java.io.StringReader;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

@XmlRootElement(name = "pdf_download_options")
@XmlAccessorType(XmlAccessType.FIELD)
public class PDFProofReportSetting implements Serializable {

	private static final long serialVersionUID = 3885057399560431396L;
	private static final Logger log = LogMgr.getLogger(PDFProofReportSetting.class);

	@XmlElement(name = "cover_page_metadata")
	private CoverPageMetadata coverPageMetadata;

	/**
	 * The footer_config element wraps repeated entry children, and each child is read into one
	 * FooterLine.
	 */
	@XmlElementWrapper(name = "footer_config")
	@XmlElement(name = "entry")
	private List<FooterLine> footerLines;

	@XmlElement(name = "logo_settings")
	private LogoSettings logoSettings;

	public CoverPageMetadata getCoverPageMetadata() {
		return coverPageMetadata;
	}

	public List<FooterLine> getFooterLines() {
		// Collections.emptyList is immutable, so adding to the list returned for a missing footer
		// throws UnsupportedOperationException.
		return footerLines != null ? footerLines : Collections.emptyList();
	}

	public LogoSettings getLogoSettings() {
		return logoSettings;
	}

	@XmlAccessorType(XmlAccessType.FIELD)
	public static class CoverPageMetadata implements Serializable {

		private static final long serialVersionUID = 4267086672609857563L;

		@XmlElement(name = "type")
		private ProofReportCoverPageMetadata type;

		@XmlElementWrapper(name = "custom_entries")
		@XmlElement(name = "entry")
		private List<CustomValues> customValues;

		public ProofReportCoverPageMetadata getType() {
			return type;
		}

		public List<CustomValues> getCustomValues() {
			return customValues != null ? customValues : Collections.emptyList();
		}

	}

	@XmlAccessorType(XmlAccessType.FIELD)
	public static class CustomValues implements Serializable {

		private static final long serialVersionUID = -7913802908590101935L;

		@XmlElement(name = "label")
		private String label;

		@XmlElement(name = "value")
		private String value;

		/**
		 * Read from the entry's id attribute, so id="2" gives 2. A missing attribute leaves 0, and
		 * the value plays no part in equals or hashCode.
		 */
		@XmlAttribute(name = "id")
		private int order;

		public String getLabel() {
			return label;
		}

		public String getValue() {
			return value;
		}

		public int getOrder() {
			return order;
		}

		@Override
		public String toString() {
			return "Label: " + label + " ; Value: " + value;
		}

		@Override
		public int hashCode() {
			return Objects.hash(label, value);
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			// Requires exactly the same class, so an instance of a subclass never equals a
			// CustomValues.
			if (getClass() != obj.getClass())
				return false;
			CustomValues other = (CustomValues) obj;
			return Objects.equals(label, other.label) && Objects.equals(value, other.value);
		}

	}

	@XmlAccessorType(XmlAccessType.FIELD)
	public static class FooterLine implements Serializable {

		private static final long serialVersionUID = 1L;

		@XmlElement(name = "value")
		private String value;

		@Override
		public String toString() {
			return value;
		}

		@Override
		public boolean equals(Object o) {
			if (this == o)
				return true;
			// Pattern-matching instanceof accepts subclasses and binds the cast variable; equality
			// then rests on value alone.
			if (!(o instanceof FooterLine that))
				return false;
			return Objects.equals(value, that.value);
		}

		@Override
		public int hashCode() {
			return Objects.hash(value);
		}

	}

	@XmlAccessorType(XmlAccessType.FIELD)
	public static class LogoSettings implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * A missing enabled element leaves the primitive at false.
		 */
		@XmlElement(name = "enabled")
		private boolean enabled;

		@XmlElement(name = "uuid")
		private String uuid;

		public boolean isEnabled() {
			return enabled;
		}

		public void setEnabled(boolean enabled) {
			this.enabled = enabled;
		}

		public String getUuid() {
			return uuid;
		}

		public void setUuid(String uuid) {
			this.uuid = uuid;
		}

	}

	/**
	 * Every exception is logged at SEVERE with its message only and turned into a null return, so
	 * callers have to check for null. This includes the NullPointerException from new
	 * StringReader(null).
	 */
	public static PDFProofReportSetting fromXml(String data) {
		try {
			return SecureXmlProcessingFactoryProvider.unmarshallSource(PDFProofReportSetting.class, new StringReader(data));
		} catch (Exception e) {
			log.log(Level.SEVERE, e.getMessage());
		}
		return null;
	}

}
