package com.dorviza.webcenter.indesign;

import com.dorviza.webcenter.log.LogMgr;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Marshaller;
import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.io.Serializable;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * JAXB root of the marshalled document: the top-level element is "status", holding the "value" and
 * "parameters" elements; with FIELD access every non-static, non-transient field is bound, whether
 * or not it carries an annotation.
 */
@XmlRootElement(name = "status")
@XmlAccessorType(XmlAccessType.FIELD)
public class InDesignImageParams implements Serializable{

	private static final long serialVersionUID = -990101926635302782L;

	private static Logger logger = LogMgr.getLogger(InDesignImageParams.class);

	@XmlRootElement(name = "parameters")
	@XmlAccessorType(XmlAccessType.FIELD)
	public static class InDesignDocImageParams implements Serializable{

		private static final long serialVersionUID = -6423446851153502236L;


		@XmlRootElement(name = "channel")
		@XmlAccessorType(XmlAccessType.FIELD)
		public static class InDesignDocImageChannels implements Serializable{
			private static final long serialVersionUID = -3483452335232457611L;

			@XmlElement(name = "name")
			private String name;
			@XmlElement(name = "rgb")
			private int rgb;

			@XmlElement(name = "valid")
			private int valid;
			@XmlElement(name = "file")
			private String file;

			/**
			 * @return the name
			 */
			public String getName() {
				return name;
			}
			/**
			 * @param name the name to set
			 */
			public void setName(final String name) {
				this.name = name;
			}
			/**
			 * @return the rgb
			 */
			public int getRgb() {
				return rgb;
			}
			/**
			 * @param rgb the rgb to set
			 */
			public void setRgb(final int rgb) {
				this.rgb = rgb;
			}
			/**
			 * @return the valid
			 */
			public int getValid() {
				return valid;
			}
			/**
			 * @param valid the valid to set
			 */
			public void setValid(final int valid) {
				this.valid = valid;
			}
			/**
			 * @return the file
			 */
			public String getFile() {
				return file;
			}
			/**
			 * @param file the file to set
			 */
			public void setFile(final String file) {
				this.file = file;
			}

			/**
			 * @return the serialversionuid
			 */
			public static long getSerialversionuid() {
				return serialVersionUID;
			}

		}

		@XmlRootElement(name = "annotations")
		@XmlAccessorType(XmlAccessType.FIELD)
		public static class InDesignDocImageAnnotations implements Serializable{

			private static final long serialVersionUID = 7276245142719830966L;

			@XmlElement(name = "path")
			private String path;
			@XmlElement(name = "exists")
			private int exists;


			/**
			 * @return the path
			 */
			public String getPath() {
				return path;
			}
			/**
			 * @param path the path to set
			 */
			public void setPath(final String path) {
				this.path = path;
			}
			/**
			 * @return the exists
			 */
			public int getExists() {
				return exists;
			}
			/**
			 * @param exists the exists to set
			 */
			public void setExists(final int exists) {
				this.exists = exists;
			}


		}

		@XmlRootElement(name = "text")
		@XmlAccessorType(XmlAccessType.FIELD)
		public static class InDesignDocImageTextSvg implements Serializable{

			private static final long serialVersionUID = -6502446303556968609L;

			@XmlElement(name = "path")
			private String path;
			@XmlElement(name = "exists")
			private int exists;


			/**
			 * @return the path
			 */
			public String getPath() {
				return path;
			}
			/**
			 * @param path the path to set
			 */
			public void setPath(final String path) {
				this.path = path;
			}
			/**
			 * @return the exists
			 */
			public int getExists() {
				return exists;
			}
			/**
			 * @param exists the exists to set
			 */
			public void setExists(final int exists) {
				this.exists = exists;
			}


		}

		/**
		 * Defaults are what gets written when no setter has been called: imagetype 1, and 0 for
		 * every resolution, size and bounds value.
		 */
		@XmlElement(name = "imagetype")
		private int imagetype=1;
		@XmlElement(name = "resolutionx")
		private double resolutionx=0;
		@XmlElement(name = "resolutiony")
		private double resolutiony=0;
		@XmlElement(name = "sizex")
		private double sizex=0;
		@XmlElement(name = "sizey")
		private double sizey=0;

		@XmlElement(name = "fileminx")
		private double fileminx=0;
		@XmlElement(name = "fileminy")
		private double fileminy=0;
		@XmlElement(name = "filemaxx")
		private double filemaxx=0;
		@XmlElement(name = "filemaxy")
		private double filemaxy=0;

		@XmlElement(name = "filemedminx")
		private double filemedminx=0;
		@XmlElement(name = "filemedminy")
		private double filemedminy=0;
		@XmlElement(name = "filemedmaxx")
		private double filemedmaxx=0;
		@XmlElement(name = "filemedmaxy")
		private double filemedmaxy=0;

		private InDesignDocImageAnnotations annotations=null;
		/**
		 * Each channel in the list is written as a repeated "channels" element with no wrapper, in
		 * list order; an empty list writes nothing.
		 */
		private List<InDesignDocImageChannels> channels = new ArrayList<InDesignDocImageChannels>();
		private InDesignDocImageTextSvg textSvg = null;

		/**
		 * @return the imagetype
		 */
		public int getImagetype() {
			return imagetype;
		}
		/**
		 * @param imagetype the imagetype to set
		 */
		public void setImagetype(final int imagetype) {
			this.imagetype = imagetype;
		}
		/**
		 * @return the resolutionx
		 */
		public double getResolutionx() {
			return resolutionx;
		}
		/**
		 * @param resolutionx the resolutionx to set
		 */
		public void setResolutionx(final double resolutionx) {
			this.resolutionx = resolutionx;
		}
		/**
		 * @return the resolutiony
		 */
		public double getResolutiony() {
			return resolutiony;
		}
		/**
		 * @param resolutiony the resolutiony to set
		 */
		public void setResolutiony(final double resolutiony) {
			this.resolutiony = resolutiony;
		}
		/**
		 * @return the sizex
		 */
		public double getSizex() {
			return sizex;
		}
		/**
		 * @param sizex the sizex to set
		 */
		public void setSizex(final double sizex) {
			this.sizex = sizex;
		}
		/**
		 * @return the sizey
		 */
		public double getSizey() {
			return sizey;
		}
		/**
		 * @param sizey the sizey to set
		 */
		public void setSizey(final double sizey) {
			this.sizey = sizey;
		}
		/**
		 * @return the fileminx
		 */
		public double getFileminx() {
			return fileminx;
		}
		/**
		 * @param fileminx the fileminx to set
		 */
		public void setFileminx(final double fileminx) {
			this.fileminx = fileminx;
		}
		/**
		 * @return the fileminy
		 */
		public double getFileminy() {
			return fileminy;
		}
		/**
		 * @param fileminy the fileminy to set
		 */
		public void setFileminy(final double fileminy) {
			this.fileminy = fileminy;
		}
		/**
		 * @return the filemaxx
		 */
		public double getFilemaxx() {
			return filemaxx;
		}
		/**
		 * @param filemaxx the filemaxx to set
		 */
		public void setFilemaxx(final double filemaxx) {
			this.filemaxx = filemaxx;
		}
		/**
		 * @return the filemaxy
		 */
		public double getFilemaxy() {
			return filemaxy;
		}
		/**
		 * @param filemaxy the filemaxy to set
		 */
		public void setFilemaxy(final double filemaxy) {
			this.filemaxy = filemaxy;
		}
		/**
		 * @return the filemedminx
		 */
		public double getFilemedminx() {
			return filemedminx;
		}
		/**
		 * @param filemedminx the filemedminx to set
		 */
		public void setFilemedminx(final double filemedminx) {
			this.filemedminx = filemedminx;
		}
		/**
		 * @return the filemedminy
		 */
		public double getFilemedminy() {
			return filemedminy;
		}
		/**
		 * @param filemedminy the filemedminy to set
		 */
		public void setFilemedminy(final double filemedminy) {
			this.filemedminy = filemedminy;
		}
		/**
		 * @return the filemedmaxx
		 */
		public double getFilemedmaxx() {
			return filemedmaxx;
		}
		/**
		 * @param filemedmaxx the filemedmaxx to set
		 */
		public void setFilemedmaxx(final double filemedmaxx) {
			this.filemedmaxx = filemedmaxx;
		}
		/**
		 * @return the filemedmaxy
		 */
		public double getFilemedmaxy() {
			return filemedmaxy;
		}
		/**
		 * @param filemedmaxy the filemedmaxy to set
		 */
		public void setFilemedmaxy(final double filemedmaxy) {
			this.filemedmaxy = filemedmaxy;
		}
		/**
		 * @return the annotations
		 */
		public InDesignDocImageAnnotations getAnnotations() {
			return annotations;
		}
		/**
		 * @param annotations the annotations to set
		 */
		public void setAnnotations(final InDesignDocImageAnnotations annotations) {
			this.annotations = annotations;
		}
		/**
		 * @return the channels
		 */
		public List<InDesignDocImageChannels> getChannels() {
			return channels;
		}
		/**
		 * @param channels the channels to set
		 */
		public void setChannels(final List<InDesignDocImageChannels> channels) {
			// Stores the caller's list itself, so later changes to that list show up here. A null
			// list makes addChannel throw NullPointerException.
			this.channels = channels;
		}

		/**
		 * Appends to whatever list is currently held, including one passed to setChannels.
		 */
		public void addChannel(final InDesignDocImageChannels channels) {
			this.channels.add(channels);
		}

		/**
		 * @return the textSvg
		 */
		public InDesignDocImageTextSvg getTextSvg() {
			return textSvg;
		}

		/**
		 * @param textSvg the textSvg to set
		 */
		public void setTextSvg(final InDesignDocImageTextSvg textSvg) {
			this.textSvg = textSvg;
		}
		/**
		 * @return the serialversionuid
		 */
		public static long getSerialversionuid() {
			return serialVersionUID;
		}

	}

	/**
	 * Written as the "value" element, and 0 when never set.
	 */
	private int value=0;
	private InDesignDocImageParams parameters;
	/**
	 * @return the value
	 */
	public int getValue() {
		return value;
	}
	/**
	 * @param value the value to set
	 */
	public void setValue(final int value) {
		this.value = value;
	}
	/**
	 * @return the parameters
	 */
	public InDesignDocImageParams getParameters() {
		return parameters;
	}
	/**
	 * @param parameters the parameters to set
	 */
	public void setParameters(final InDesignDocImageParams parameters) {
		this.parameters = parameters;
	}

	/**
	 * Marshals this whole object tree to indented XML. A new JAXBContext is built on every call.
	 * On JAXBException only the message is logged at SEVERE and null is returned, so callers must
	 * handle null.
	 */
	public String getXmlString() {
		try {
			final JAXBContext jaxbContext= JAXBContext.newInstance(InDesignImageParams.class);
			final Marshaller jaxbMarshaller = jaxbContext.createMarshaller();
			// Formatted output adds line breaks and indentation to the returned string.
			jaxbMarshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.valueOf(true));
			final StringWriter output = new StringWriter();
			jaxbMarshaller.marshal(this, output);
			return output.toString();
		} catch (JAXBException e) {
			logger.log(Level.SEVERE,e.getMessage());
		}
		return null;
	}

}
