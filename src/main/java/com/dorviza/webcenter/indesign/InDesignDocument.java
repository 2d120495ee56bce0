/*
 * Holds an InDesign document's metadata as a JAXB model: layers, pages, colors, inks,
 * placeholders, locales and a raw structure XML string, each with a nested type for its elements.
 * fromXml unmarshals XML through SecureXmlProcessingFactoryProvider and then calls
 * calculateSeparations, which builds the separations list from the inks by resolving alias chains
 * and looking up a color for each ink. setMappedContent, setBarcodeProps and setLocales merge
 * outside data into the placeholders and locales, and getXmlString marshals the result back to
 * formatted XML. Separations are transient, so they exist only after calculateSeparations runs and
 * never appear in the marshalled XML.
 */
package com.dorviza.webcenter.indesign;

import com.amazonaws.util.StringInputStream;
import com.dorviza.util.ColorUtils;
import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.security.SecureXmlProcessingFactoryProvider;
import com.google.gson.JsonObject;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Marshaller;
import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementWrapper;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.json.JSONObject;

/**
 * Field access means the annotations on the fields, not the getters, define the XML shape of the
 * "document" root element.
 */
@XmlRootElement(name = "document")
@XmlAccessorType(XmlAccessType.FIELD)
public class InDesignDocument implements Serializable {
  private static final long serialVersionUID = 6965704530247708570L;
  /**
   * Shared by the nested types too; every failure path here logs and returns null or black instead
   * of throwing.
   */
  private static final Logger log = LogMgr.getLogger(InDesignDocument.class);

  // xml fields
  @XmlElement(name = "name")
  private String name;
  @XmlElement(name = "author")
  private String author;
  @XmlElement(name = "creator")
  private String creator;
  /**
   * A primitive long, so it reads as 0 when the creationDate element is absent.
   */
  @XmlElement(name = "creationDate")
  private long created;
  @XmlElementWrapper(name = "layers")
  @XmlElement(name = "layer")
  private List<InDesignDocumentLayer> layers = new ArrayList<>();
  @XmlElementWrapper(name = "pages")
  @XmlElement(name = "page")
  private List<InDesignDocumentPage> pages = new ArrayList<>();
  @XmlElementWrapper(name = "colors")
  @XmlElement(name = "color")
  private List<InDesignDocumentColor> colors = new ArrayList<>();
  @XmlElementWrapper(name = "inks")
  @XmlElement(name = "ink")
  private List<InDesignDocumentInk> inks = new ArrayList<>();
  /**
   * Derived data only, filled by calculateSeparations; it is left out of marshalling and stays
   * empty until that method runs.
   */
  @XmlTransient
  private List<InDesignDocumentSeparation> separations = new ArrayList<>();
  /**
   * Kept as one string, so JAXB writes it as escaped text inside the structure element rather than
   * as nested elements.
   */
  @XmlElement(name = "structure")
  private String structureXml;
  @XmlElementWrapper(name = "placeholders")
  @XmlElement(name = "placeholder")
  private List<InDesignPlaceholder> placeholders = new ArrayList<>();
  @XmlElementWrapper(name = "locales")
  @XmlElement(name = "locale")
  private List<Locale> locales = new ArrayList<>();

  public InDesignDocument() {
    super();
  }

  public List<InDesignDocumentSeparation> getSeparations() {
    return separations;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public List<InDesignDocumentLayer> getLayers() {
    return layers;
  }

  public void setLayers(List<InDesignDocumentLayer> layers) {
    this.layers = layers;
  }

  /**
   * Looks up by position in the list, not by the page's own index field; an out-of-range position
   * throws IndexOutOfBoundsException.
   */
  public InDesignDocumentPage getPage(int i) {
    return pages.get(i);
  }

  public List<InDesignDocumentPage> getPages() {
    return pages;
  }

  public void setPages(List<InDesignDocumentPage> pages) {
    this.pages = pages;
  }

  public List<InDesignDocumentColor> getColors() {
    return colors;
  }

  public void setColors(List<InDesignDocumentColor> colors) {
    this.colors = colors;
  }

  public List<InDesignDocumentInk> getInks() {
    return inks;
  }

  public void setInks(List<InDesignDocumentInk> inks) {
    this.inks = inks;
  }

  public List<InDesignPlaceholder> getPlaceholders() {
    return placeholders;
  }

  public void setPlaceholders(List<InDesignPlaceholder> placeholders) {
    this.placeholders = placeholders;
  }

  public String getAuthor() {
    return author;
  }

  public void setAuthor(String author) {
    this.author = author;
  }

  public String getCreator() {
    return creator;
  }

  public void setCreator(String creator) {
    this.creator = creator;
  }

  public long getCreated() {
    return created;
  }

  public void setCreated(long created) {
    this.created = created;
  }

  public String getStructureXmlString() {
    return structureXml;
  }

  public void setStructureXmlString(String structureXml) {
    this.structureXml = structureXml;
  }

  /**
   * Encodes the structure string as UTF-8, and returns an empty array instead of null whenever
   * StringUtils.checkForValue rejects the string.
   */
  public byte[] getStructureByteArray() {
    String structureXmlString = getStructureXmlString();
    if (StringUtils.checkForValue(structureXmlString)) {
      return structureXmlString.getBytes(StandardCharsets.UTF_8);
    }
    return new byte[0];
  }

  /**
   * Returns the first document color whose name matches exactly, with case counting; only when
   * none matches does it fall back to the four shared process colors, and otherwise it returns
   * null.
   */
  public InDesignDocumentColor getColorForName(String name) {
    for (InDesignDocumentColor color : colors) {
      if (color.getName().equals(name)) {
        return color;
      }
    }
    // if not found return a default process color
    if (name.equals(InDesignDocumentColor.PROCESS_CYAN.getName())) {
      return InDesignDocumentColor.PROCESS_CYAN;
    }
    if (name.equals(InDesignDocumentColor.PROCESS_MAGENTA.getName())) {
      return InDesignDocumentColor.PROCESS_MAGENTA;
    }
    if (name.equals(InDesignDocumentColor.PROCESS_YELLOW.getName())) {
      return InDesignDocumentColor.PROCESS_YELLOW;
    }
    if (name.equals(InDesignDocumentColor.PROCESS_BLACK.getName())) {
      return InDesignDocumentColor.PROCESS_BLACK;
    }
    return null;
  }

  /**
   * Linear scan with exact, case-sensitive matching; the first ink with the name wins, and null
   * means no ink has it.
   */
  public InDesignDocumentInk getInkForName(String name) {
    for (InDesignDocumentInk ink : inks) {
      if (ink.getName().equals(name)) {
        return ink;
      }
    }
    return null;
  }

  /**
   * Collects one ink per separation: inks without an alias are used directly, and aliased inks are
   * replaced by the end of their alias chain, so several inks that alias one target give a single
   * entry because the map is keyed by name.
   */
  public void calculateSeparations() {
    Map<String, InDesignDocumentInk> separationInkMap = new HashMap<>();
    for (InDesignDocumentInk ink : inks) {
      if (StringUtils.checkForValue(ink.getAliasInkName())) {
        // resolve the alias ...
        InDesignDocumentInk currentInk = ink;
        InDesignDocumentInk targetInk = null;
        // remember visited aliases so that cyclic alias chains end
        List<String> checkedAliases = new ArrayList<>();
        // Example: A aliases B, B aliases C, C has no alias; the first pass finds B with an alias
        // and moves on, the second finds C without one and picks C.
        while (targetInk == null) {
          // In a cycle where A aliases B and B aliases A, the names B then A are recorded, the
          // third pass sees B again and breaks with targetInk still null, so the ink is left out;
          // an ink aliasing itself is left out the same way.
          if (checkedAliases.contains(currentInk.getAliasInkName())) {
            break;
          }
          InDesignDocumentInk nextInk = getInkForName(currentInk.getAliasInkName());
          checkedAliases.add(currentInk.getAliasInkName());
          // When the alias names no ink, the last ink reached stands in as the target; for
          // example, A aliasing a missing X makes A its own separation.
          if (nextInk == null) {
            targetInk = currentInk;
            continue;
          }
          if (!StringUtils.checkForValue(nextInk.getAliasInkName())) {
            targetInk = nextInk;
            continue;
          }

          currentInk = nextInk;
        }

        if (targetInk != null) {
          separationInkMap.put(targetInk.getName(), targetInk);
        }
      } else {
        // A later ink with the same name overwrites an earlier one in the map.
        separationInkMap.put(ink.getName(), ink);
      }
    }

    // Assigning a new list makes repeated calls recompute rather than append; HashMap order means
    // separations need not follow the order of the inks.
    separations = new ArrayList<>();
    for (InDesignDocumentInk ink : separationInkMap.values()) {
      // Black is the default when no color, including the process fallbacks, carries the ink's
      // name.
      int[] rgb = new int[]{0, 0, 0};
      // The lookup uses the ink name, so an ink named "Process Cyan" with no matching document
      // color takes the CMYK 100,0,0,0 fallback through ColorUtils.
      InDesignDocumentColor color = getColorForName(ink.getName());
      if (color != null) {
        rgb = color.toRgbValue();
      }
      // Only OPAQUE marks a separation as opaque; OPAQUE_IGNORE, NORMAL, TRANSPARENT and a null
      // type all count as not opaque.
      boolean isOpaque = false;
      if (InDesignDocumentInk.InDesignInkType.OPAQUE == ink.getInkType()) {
        isOpaque = true;
      }
      // The arguments follow the constructor's order: frequency, angle, isProcess, then isOpaque.
      separations.add(new InDesignDocumentSeparation(ink.getName(), rgb, ink.getFrequency(), ink.getAngle(), ink.isProcessInk(), isOpaque));
    }
  }

  /**
   * Copies the document id, version id, document name and attribute name from the map entry keyed
   * by each placeholder's exact name; placeholders without an entry keep their values, and a null
   * map does nothing.
   */
  public void setMappedContent(Map<String, InDesignPlaceholder> mappedContentMap) {
    List<InDesignPlaceholder> placeHoldersList = getPlaceholders();
    if (mappedContentMap != null) {
      for (InDesignPlaceholder placeholder : placeHoldersList) {
        String placeholderName = placeholder.getName();
        if (mappedContentMap.containsKey(placeholderName)) {
          InDesignPlaceholder documentDetails = mappedContentMap.get(placeholderName);
          placeholder.setDocId(documentDetails.getDocId());
          placeholder.setDocVersionId(documentDetails.getDocVersionId());
          placeholder.setDocumentName(documentDetails.getDocumentName());
          placeholder.setAttributeName(documentDetails.getAttributeName());
        }
      }
    }
  }

  /**
   * Each element must hold an "info" JSONObject with a "nodeName" string and a "barcodeProps"
   * entry; names match without case, the first matching element wins, and its barcodeProps is
   * stored as JSON text.
   */
  public void setBarcodeProps(List<Map<String,  JSONObject>> barcodeElements) {
    if (barcodeElements != null) {
      List<InDesignPlaceholder> placeHoldersList = getPlaceholders();
      for (InDesignPlaceholder placeholder : placeHoldersList) {
        String placeholderName = placeholder.getName();
        Map<String, JSONObject> barcodeElement = barcodeElements
          .stream()
          .filter(element -> placeholderName.equalsIgnoreCase(element.get("info").getString("nodeName")))
          .findFirst()
          .orElse(null);
        if (barcodeElement != null) {
          placeholder.setBarcodeProps(barcodeElement.get("barcodeProps").toString());
        }
      }
    }
  }

  /**
   * Builds one Locale per map entry in the map's iteration order and replaces the whole list; a
   * null map keeps the current locales.
   */
  public void setLocales(Map<String, String> localeMap) {
    if (localeMap != null) {
      this.locales = localeMap.entrySet().stream().map(entry -> {
        Locale locale = new Locale();
        locale.setName(entry.getKey());
        locale.setValue(entry.getValue());
        return locale;
      }).collect(Collectors.toList());
    }
  }

  // Serialization ...
  public String getXmlString() {
    try {
      JAXBContext jaxbContext = JAXBContext.newInstance(InDesignDocument.class);
      Marshaller jaxbMarshaller = jaxbContext.createMarshaller();

      jaxbMarshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);

      StringWriter output = new StringWriter();
      jaxbMarshaller.marshal(this, output);
      return output.toString();
    } catch (JAXBException e) {
      log.log(Level.SEVERE, e.getMessage());
    }
    return null;
  }

  /**
   * Separations are computed right after unmarshalling so callers can read them at once; any
   * exception is logged and gives null, and the stream is not closed here, so the caller stays
   * responsible for it.
   */
  public static InDesignDocument fromXml(InputStream is) {
    try {
      InDesignDocument document = SecureXmlProcessingFactoryProvider.unmarshallSource(InDesignDocument.class, new InputStreamReader(is, StandardCharsets.UTF_8));
      document.calculateSeparations();

      return document;
    } catch (Exception e) {
      log.log(Level.SEVERE, e.getMessage());
    }
    return null;
  }

  /**
   * Wraps the string as a stream that the other overload reads as UTF-8; the outer catch covers
   * exceptions from the stream's constructor.
   */
  public static InDesignDocument fromXml(String xmlString) {
    try {
      return fromXml(new StringInputStream(xmlString));
    } catch (Exception e) {
      log.log(Level.SEVERE, e.getMessage());
    }
    return null;
  }

  /**
   * One entry of the layers list; the printable element is read and written through the
   * isPrinteable and setPrinteable accessors.
   */
  @XmlRootElement(name = "layer")
  @XmlAccessorType(XmlAccessType.FIELD)
  public static class InDesignDocumentLayer implements Serializable {
          private static final long serialVersionUID = -2272732242897667552L;
    @XmlElement(name = "name")
    private String name;
    @XmlElement(name = "locked")
    private boolean locked;
    @XmlElement(name = "printable")
    private boolean printable;
    @XmlElement(name = "visible")
    private boolean visible;

    public InDesignDocumentLayer() {

    }

    public InDesignDocumentLayer(String name, boolean locked, boolean isPrinteable, boolean visible) {
      this.name = name;
      this.locked = locked;
      this.printable = isPrinteable;
      this.visible = visible;
    }

    public String getName() {
      return name;
    }

    public void setName(String name) {
      this.name = name;
    }

    public boolean isLocked() {
      return locked;
    }

    public void setLocked(boolean locked) {
      this.locked = locked;
    }

    public boolean isPrinteable() {
      return printable;
    }

    public void setPrinteable(boolean isPrinteable) {
      this.printable = isPrinteable;
    }

    public boolean isVisible() {
      return visible;
    }

    public void setVisible(boolean visible) {
      this.visible = visible;
    }
  }

  /**
   * One entry of the pages list; the width and height elements map to mmWidth and mmHeight, and
   * the offsets stay 0 unless set or unmarshalled.
   */
  @XmlRootElement(name = "page")
  @XmlAccessorType(XmlAccessType.FIELD)
  public static class InDesignDocumentPage implements Serializable {
          private static final long serialVersionUID = -8831888385618498750L;
    /**
     * Stored as given and separate from the list position that getPage uses.
     */
    @XmlElement(name = "index")
    private int index;
    @XmlElement(name = "width")
    private double mmWidth;
    @XmlElement(name = "height")
    private double mmHeight;
    @XmlElement(name = "layout")
    private String layout;
    @XmlElement(name = "offsetX")
    private double offsetX;
    @XmlElement(name = "offsetY")
    private double offsetY;

    public InDesignDocumentPage() {

    }

    public InDesignDocumentPage(int index, double mmWidth, double mmHeight, String layout) {
      this.index = index;
      this.mmWidth = mmWidth;
      this.mmHeight = mmHeight;
      this.layout = layout;
    }

    public int getIndex() {
      return index;
    }

    public void setIndex(int index) {
      this.index = index;
    }

    public double getMmWidth() {
      return mmWidth;
    }

    public void setMmWidth(double mmWidth) {
      this.mmWidth = mmWidth;
    }

    public double getMmHeight() {
      return mmHeight;
    }

    public void setMmHeight(double mmHeight) {
      this.mmHeight = mmHeight;
    }

    public String getLayout() {
      return layout;
    }

    public void setLayout(String layout) {
      this.layout = layout;
    }

    public double getOffsetX() {
      return offsetX;
    }

    public void setOffsetX(double offsetX) {
      this.offsetX = offsetX;
    }

    public double getOffsetY() {
      return offsetY;
    }

    public void setOffsetY(double offsetY) {
      this.offsetY = offsetY;
    }
  }

  /**
   * One entry of the inks list; aliasInkName holds another ink's name, and calculateSeparations
   * follows it.
   */
  @XmlRootElement(name = "ink")
  @XmlAccessorType(XmlAccessType.FIELD)
  public static class InDesignDocumentInk implements Serializable {
          private static final long serialVersionUID = 8571299278287596217L;

    /**
     * Only OPAQUE affects the opaque flag of a separation.
     */
    public enum InDesignInkType {
      NORMAL,
      OPAQUE,
      OPAQUE_IGNORE,
      TRANSPARENT
    }

    @XmlElement(name = "name")
    private String name;
    @XmlElement(name = "aliasInkName")
    private String aliasInkName;
    @XmlElement(name = "type")
    private InDesignInkType inkType;
    @XmlElement(name = "isPrintInk")
    private boolean isPrintInk;
    @XmlElement(name = "isProcessInk")
    private boolean isProcessInk;
    @XmlElement(name = "trapOrder")
    private int trapOrder;
    @XmlElement(name = "solidity")
    private double solidity;
    @XmlElement(name = "neutralDensity")
    private double neutralDensity;
    /**
     * Neither frequency nor angle is set by the seven-argument constructor, so both stay 0 until
     * set or unmarshalled; they pass unchanged into the separation.
     */
    @XmlElement(name = "frequency")
    private int frequency;
    @XmlElement(name = "angle")
    private int angle;

    public InDesignDocumentInk() {
      super();
    }

    public InDesignDocumentInk(String name, InDesignInkType inkType, boolean isPrintInk, boolean isProcessInk, int trapOrder, double solidity,
                               double neutralDensity) {
      this.name = name;
      this.inkType = inkType;
      this.isPrintInk = isPrintInk;
      this.isProcessInk = isProcessInk;
      this.trapOrder = trapOrder;
      this.solidity = solidity;
      this.neutralDensity = neutralDensity;
    }

    public String getName() {
      return name;
    }

    public void setName(String name) {
      this.name = name;
    }

    public String getAliasInkName() {
      return aliasInkName;
    }

    public void setAliasInkName(String aliasInkName) {
      this.aliasInkName = aliasInkName;
    }

    public InDesignInkType getInkType() {
      return inkType;
    }

    public void setInkType(InDesignInkType inkType) {
      this.inkType = inkType;
    }

    public boolean isPrintInk() {
      return isPrintInk;
    }

    public void setPrintInk(boolean isPrintInk) {
      this.isPrintInk = isPrintInk;
    }

    public boolean isProcessInk() {
      return isProcessInk;
    }

    public void setProcessInk(boolean isProcessInk) {
      this.isProcessInk = isProcessInk;
    }

    public int getTrapOrder() {
      return trapOrder;
    }

    public void setTrapOrder(int trapOrder) {
      this.trapOrder = trapOrder;
    }

    public double getSolidity() {
      return solidity;
    }

    public void setSolidity(double solidity) {
      this.solidity = solidity;
    }

    public double getNeutralDensity() {
      return neutralDensity;
    }

    public void setNeutralDensity(double neutralDensity) {
      this.neutralDensity = neutralDensity;
    }

    public int getFrequency() {
      return frequency;
    }

    public void setFrequency(int frequency) {
      this.frequency = frequency;
    }

    public int getAngle() {
      return angle;
    }

    public void setAngle(int angle) {
      this.angle = angle;
    }
  }

  /**
   * One entry of the colors list; value is a comma-separated list of numbers whose meaning depends
   * on space.
   */
  @XmlRootElement(name = "color")
  @XmlAccessorType(XmlAccessType.FIELD)
  public static class InDesignDocumentColor implements Serializable {
          private static final long serialVersionUID = -3890108013371620422L;

    public enum InDesignColorModel {
      MIXEDINKMODEL,
      PROCESS,
      REGISTRATION,
      SPOT
    }

    public enum InDesignColorSpace {
      CMYK,
      HSB,
      LAB,
      MIXEDINK,
      RGB
    }

    /**
     * Shared static instances returned by getColorForName for every document, so calling a setter
     * on one changes what every later lookup returns.
     */
    public static final InDesignDocumentColor PROCESS_CYAN = new InDesignDocumentColor("Process Cyan", InDesignColorModel.PROCESS, InDesignColorSpace.CMYK, "100,0,0,0");
    public static final InDesignDocumentColor PROCESS_MAGENTA = new InDesignDocumentColor("Process Magenta", InDesignColorModel.PROCESS, InDesignColorSpace.CMYK, "0,100,0,0");
    public static final InDesignDocumentColor PROCESS_YELLOW = new InDesignDocumentColor("Process Yellow", InDesignColorModel.PROCESS, InDesignColorSpace.CMYK, "0,0,100,0");
    public static final InDesignDocumentColor PROCESS_BLACK = new InDesignDocumentColor("Process Black", InDesignColorModel.PROCESS, InDesignColorSpace.CMYK, "0,0,0,100");

    @XmlElement(name = "name")
    private String name;
    @XmlElement(name = "model")
    private InDesignColorModel model;
    @XmlElement(name = "space")
    private InDesignColorSpace space;
    @XmlElement(name = "value")
    private String value;

    public InDesignDocumentColor() {
      super();
    }

    public InDesignDocumentColor(String name, InDesignColorModel model, InDesignColorSpace space, String value) {
      this.name = name;
      this.model = model;
      this.space = space;
      this.value = value;
    }

    public String getName() {
      return name;
    }

    public void setName(String name) {
      this.name = name;
    }

    public InDesignColorModel getModel() {
      return model;
    }

    public void setModel(InDesignColorModel model) {
      this.model = model;
    }

    public InDesignColorSpace getSpace() {
      return space;
    }

    public void setSpace(InDesignColorSpace space) {
      this.space = space;
    }

    public String getValue() {
      return value;
    }

    public void setValue(String value) {
      this.value = value;
    }

    /**
     * Parses every comma-separated part as a float, then converts by color space: RGB parts are
     * rounded, for example "12.6,0,255" gives 13, 0, 255, and CMYK, HSB and LAB are handed to
     * ColorUtils; MIXEDINK or a null space logs a warning and gives black.
     */
    public int[] toRgbValue() {
      try {
        String[] parts = this.value.split(",");
        float[] parsed = new float[parts.length];
        for (int i = 0; i < parts.length; i++) {
          parsed[i] = Float.parseFloat(parts[i]);
        }
        if (space == InDesignColorSpace.RGB) {
          int r = Math.round(parsed[0]);
          int g = Math.round(parsed[1]);
          int b = Math.round(parsed[2]);
          return new int[]{r, g, b};
        } else if (space == InDesignColorSpace.CMYK) {
          float c = parsed[0];
          float m = parsed[1];
          float y = parsed[2];
          float k = parsed[3];
          return ColorUtils.CMYKtoRGB(c, m, y, k);
        } else if (space == InDesignColorSpace.HSB) {
          float h = parsed[0];
          float s = parsed[1];
          float b = parsed[2];
          return ColorUtils.HSVtoRGB(h, s, b);
        } else if (space == InDesignColorSpace.LAB) {
          float l = parsed[0];
          float a = parsed[1];
          float b = parsed[2];
          return ColorUtils.LABtoRGB(l, a, b);
        }
        // Only spaces without a conversion reach this warning; parse errors go to the catch
        // instead.
        log.log(Level.WARNING, "Could not convert this color '" + this.name + "' with color space '" + this.space + "' to rgb.");
        return new int[]{0, 0, 0};
      } catch (Exception e) {
        // A null value, a non-numeric part or too few parts for the space, such as two numbers for
        // CMYK, all end here and give black.
        log.log(Level.SEVERE, e.getMessage());
      }
      return new int[]{0, 0, 0};
    }

    /**
     * Packs the components as red times 65536 plus green times 256 plus blue; for 255, 128, 0 that
     * is 16711680 + 32768 + 0 = 16744448. Components are not clamped, so values outside 0 to 255
     * spill into neighboring bytes.
     */
    public int toRgbValueInt() {
      int[] rgb = toRgbValue();
      return (65536 * rgb[0]) + (256 * rgb[1] + rgb[2]);
    }
  }

  /**
   * Value object built only by calculateSeparations and held in the transient separations list, so
   * this mapping is not reached through the document.
   */
  @XmlRootElement(name = "color")
  @XmlAccessorType(XmlAccessType.FIELD)
  public static class InDesignDocumentSeparation implements Serializable {
          private static final long serialVersionUID = -6004587779735152526L;

    private String name;
    private int[] rgb;
    private boolean isOpaque;
    private boolean isProcess;
    private int frequency;
    private int angle;

    public InDesignDocumentSeparation() {
      super();
    }

    public InDesignDocumentSeparation(String name, int[] rgb, int frequency, int angle, boolean isProcess, boolean isOpaque) {
      this.name = name;
      this.frequency = frequency;
      this.angle = angle;
      this.rgb = rgb;
      this.isProcess = isProcess;
      this.isOpaque = isOpaque;
    }

    public String getName() {
      return name;
    }

    public void setName(String name) {
      this.name = name;
    }

    public int[] getRgb() {
      return rgb;
    }

    public void setRgb(int[] rgb) {
      this.rgb = rgb;
    }

    public boolean isOpaque() {
      return isOpaque;
    }

    public void setOpaque(boolean isOpaque) {
      this.isOpaque = isOpaque;
    }

    /**
     * The process flag takes priority; otherwise a name starting with "PANTONE " in any case,
     * space included, gives "pantone", so "Pantone 185 C" is pantone while "PANTONE" alone is
     * "designer".
     */
    public String getType() {
      if (isProcess) {
        return "process";
      }
      if (name.toUpperCase().startsWith("PANTONE ")) {
        return "pantone";
      }
      return "designer";
    }

    /**
     * Uses the same three-way test as getType but returns book labels, with "unknown" for Pantone
     * names.
     */
    public String getBook() {
      if (this.isProcess) {
        return "process";
      }
      if (name.toUpperCase().startsWith("PANTONE ")) {
        return "unknown";
      }
      return "none";
    }

    public int getFrequency() {
      return frequency;
    }

    public void setFrequency(int frequency) {
      this.frequency = frequency;
    }

    public int getAngle() {
      return angle;
    }

    public void setAngle(int angle) {
      this.angle = angle;
    }

    public boolean isProcess() {
      return isProcess;
    }

    public void setProcess(boolean isProcess) {
      this.isProcess = isProcess;
    }
  }

  /**
   * Stored as the name and value attributes of a locale element rather than as child elements.
   */
  @XmlRootElement(name = "locale")
  @XmlAccessorType(XmlAccessType.FIELD)
  public static class Locale implements Serializable {
          private static final long serialVersionUID = -8831888384318498778L;

    @XmlAttribute(name = "name")
    private String name;
    @XmlAttribute(name = "value")
    private String value;

    public Locale() {

    }

    public Locale(String name, String value) {
      this.name = name;
      this.value = value;
    }

    public String getName() {
      return name;
    }

    public void setName(String name) {
      this.name = name;
    }

    public String getValue() {
      return value;
    }

    public void setValue(String value) {
      this.value = value;
    }

    /**
     * Gives a Gson object whose two properties mirror the XML attributes; null fields are added as
     * JSON nulls.
     */
    public JsonObject toJson() {
      JsonObject json = new JsonObject();
      json.addProperty("name", this.name);
      json.addProperty("value", this.value);
      return json;
    }
  }

  /**
   * Field access maps all eight fields to child elements named after the fields, and toJson uses
   * the same names.
   */
  @XmlRootElement(name = "box")
  @XmlAccessorType(XmlAccessType.FIELD)
  public static class Box implements Serializable {
          private static final long serialVersionUID = -8831888384318768757L;

    private double x1;
    private double y1;
    private double height;
    private double width;
    private int angle;
    private int pageIndex;
    private int textFrameId;
    private boolean overflows;

    public double getX1() {
      return x1;
    }
    public void setX1(double x1) {
      this.x1 = x1;
    }
    public double getY1() {
      return y1;
    }
    public void setY1(double y1) {
      this.y1 = y1;
    }
    public double getHeight() {
      return height;
    }
    public void setHeight(double height) {
      this.height = height;
    }
    public double getWidth() {
      return width;
    }
    public void setWidth(double width) {
      this.width = width;
    }
    public int getAngle() {
      return angle;
    }
    public void setAngle(int angle) {
      this.angle = angle;
    }
    public int getPageIndex() {
      return pageIndex;
    }
    public void setPageIndex(int pageIndex) {
      this.pageIndex = pageIndex;
    }
    public int getTextFrameId() {
      return textFrameId;
    }
    public void setTextFrameId(int textFrameId) {
      this.textFrameId = textFrameId;
    }
    public boolean isOverflows() {
      return overflows;
    }
    public void setOverflows(boolean overflows) {
      this.overflows = overflows;
    }

    /**
     * Builds a Gson object with one property for each field, using the field names as keys.
     */
    public JsonObject toJson() {
      JsonObject json = new JsonObject();
      json.addProperty("x1", this.x1);
      json.addProperty("y1", this.y1);
      json.addProperty("height", this.height);
      json.addProperty("width", this.width);
      json.addProperty("angle", this.angle);
      json.addProperty("pageIndex", this.pageIndex);
      json.addProperty("textFrameId", this.textFrameId);
      json.addProperty("overflows", this.overflows);
      return json;
    }
  }
}
