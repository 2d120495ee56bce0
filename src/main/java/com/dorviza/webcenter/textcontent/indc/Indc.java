/*
 * Maps an XML document with root element icxml onto Java objects through JAXB annotations, so a
 * JAXB context can unmarshal such a document into an Indc tree and marshal the tree back. The root
 * holds one meta block, one locale mapping and one container of artwork elements, each held in a
 * nested static class. Every class uses field access, so JAXB reads and writes the fields directly
 * and the getters and setters are only for callers. Each propOrder fixes the order in which child
 * elements are written. List properties have no setters: callers add items through the live list
 * their getter returns.
 */
package com.dorviza.webcenter.textcontent.indc;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlAdapter;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "meta", "localemapping", "artworkContentCopyElements" })
@XmlRootElement(name = "icxml")
public class Indc {

    // required=true marks the element as mandatory in a generated schema, but nothing here stops
    // the field from being null, and JAXB leaves out a null non-nillable element when marshalling.
    @XmlElement(required = true)
    protected Meta meta;
    @XmlElement(required = true)
    protected Localemapping localemapping;
    // The XML name is capitalised and differs from the field name, so XML that refers to it must
    // use ArtworkContentCopyElements.
    @XmlElement(name = "ArtworkContentCopyElements", required = true)
    protected ArtworkContentCopyElements artworkContentCopyElements;

    public Meta getMeta() {
        return meta;
    }

    public void setMeta(Meta value) {
        this.meta = value;
    }

    public Localemapping getLocalemapping() {
        return localemapping;
    }

    public void setLocalemapping(Localemapping value) {
        this.localemapping = value;
    }

    public ArtworkContentCopyElements getArtworkContentCopyElements() {
        return artworkContentCopyElements;
    }

    public void setArtworkContentCopyElements(ArtworkContentCopyElements value) {
        this.artworkContentCopyElements = value;
    }

    // Groups three repeated kinds of child element under one container. Because of propOrder, all
    // copy elements are written first, then all graphic elements, then all barcode elements,
    // whatever order the caller added them in.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "artworkContentCopyElement","artworkContentGraphicElement","artworkContentBarcodeElement" })
    public static class ArtworkContentCopyElements {

        // Each list item becomes one ArtworkContentCopyElement element. A null or empty list
        // writes none, even though the element is marked required.
        @XmlElement(name = "ArtworkContentCopyElement", required = true)
        protected List<ArtworkContentCopyElement> artworkContentCopyElement;

        @XmlElement(name = "ArtworkContentGraphicElement", required = true)
        protected List<ArtworkContentGraphicElement> artworkContentGraphicElement;

        @XmlElement(name = "ArtworkContentBarcodeElement", required = true)
        protected List<ArtworkContentBarcodeElement> artworkContentBarcodeElement;


        // Creates the list on first use and then returns the same live list every time, so items
        // added through it are marshalled. There is no setter, so this is the only way to fill the
        // list. The graphic and barcode getters below work the same way.
        public List<ArtworkContentCopyElement> getArtworkContentCopyElement() {
            if (artworkContentCopyElement == null) {
                artworkContentCopyElement = new ArrayList<>();
            }
            return this.artworkContentCopyElement;
        }


        public List<ArtworkContentGraphicElement> getArtworkContentGraphicElement() {
            if (artworkContentGraphicElement == null) {
                artworkContentGraphicElement = new ArrayList<>();
            }
            return this.artworkContentGraphicElement;
        }


        public List<ArtworkContentBarcodeElement> getArtworkContentBarcodeElement() {
            if (artworkContentBarcodeElement == null) {
                artworkContentBarcodeElement = new ArrayList<>();
            }
            return this.artworkContentBarcodeElement;
        }

        // Describes one text element: its type string, its instance sequence, a numeric locale, a
        // tag and the text body, always written in that order.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = { "elementType", "instanceSequence", "locale", "tag", "textContent" })
        public static class ArtworkContentCopyElement {

            @XmlElement(name = "ElementType", required = true)
            protected String elementType;
            // A primitive int with no required flag. If the element is absent when unmarshalling,
            // the value stays 0, and it is always written when marshalling, even when it is 0.
            @XmlElement(name = "InstanceSequence")
            protected int instanceSequence;
            // Also a primitive int, so it cannot hold null. A missing Locale element reads as 0,
            // unlike the nullable LocaleSequence on graphic and barcode elements.
            @XmlElement(name = "Locale")
            protected int locale;
            @XmlElement(name = "Tag", required = true)
            protected String tag;
            @XmlElement(name = "TextContent", required = true)
            protected TextContent textContent;

            public String getElementType() {
                return elementType;
            }

            public void setElementType(String value) {
                this.elementType = value;
            }

            public int getInstanceSequence() {
                return instanceSequence;
            }

            public void setInstanceSequence(int value) {
                this.instanceSequence = value;
            }

            public int getLocale() {
                return locale;
            }

            public void setLocale(int value) {
                this.locale = value;
            }

            public String getTag() {
                return tag;
            }

            public void setTag(String value) {
                this.tag = value;
            }

            public TextContent getTextContent() {
                return textContent;
            }

            public void setTextContent(TextContent value) {
                this.textContent = value;
            }


            // Wraps the single text body element. It is stored in the Java field indTextContent
            // but written as IddContent.
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {
                    "indTextContent"
            })
            public static class TextContent {

                // The adapter runs on the value in both directions: marshal when writing and
                // unmarshal when reading.
                @XmlElement(name = "IddContent", required = true)
                @XmlJavaTypeAdapter(AdapterCDATA.class)
                protected String indTextContent;

                public String getIndTextContent() {
                    return indTextContent;
                }

                public void setIndTextContent(String content) {
                    this.indTextContent = content;
                }


            }

            // Converts the text to and from the string JAXB writes. marshal wraps the value in
            // CDATA start and end markers, so "a<b" becomes "<![CDATA[a<b]]>". unmarshal returns
            // the text unchanged and does not strip any markers. A round trip of marshal then
            // unmarshal therefore gives back the wrapped form, not the original.
            public static class AdapterCDATA extends XmlAdapter<String, String> {
                @Override
                public String marshal(String v) throws Exception {
                    return "<![CDATA["+v+"]]>";
                }

                @Override
                public String unmarshal(String v) throws Exception {
                    return v;
                }
            }

        }

        // Describes one graphic element. It has the same type, sequence and tag fields as a copy
        // element, but it holds a reference to a graphic document instead of text, and its locale
        // is a nullable LocaleSequence.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = { "elementType", "instanceSequence", "localeSequence", "tag", "graphicContent" })
        public static class ArtworkContentGraphicElement {

            @XmlElement(name = "ElementType", required = true)
            protected String elementType;
            @XmlElement(name = "InstanceSequence")
            protected int instanceSequence;
            // Because this is a nillable Integer, a null value is written as an empty element with
            // xsi:nil="true" instead of being left out. An element marked nil reads back as null.
            @XmlElement(name = "LocaleSequence",nillable = true)
            protected Integer localeSequence;
            @XmlElement(name = "Tag", required = true)
            protected String tag;
            // The field is graphicContent but the XML element is named Graphic.
            @XmlElement(name = "Graphic", required = true)
            protected GraphicContent graphicContent;

            public String getElementType() {
                return elementType;
            }

            public void setElementType(String elementType) {
                this.elementType = elementType;
            }

            public int getInstanceSequence() {
                return instanceSequence;
            }

            public void setInstanceSequence(int instanceSequence) {
                this.instanceSequence = instanceSequence;
            }

            public Integer getLocaleSequence() {
                return localeSequence;
            }

            public void setLocaleSequence(Integer localeSequence) {
                this.localeSequence = localeSequence;
            }

            public String getTag() {
                return tag;
            }

            public void setTag(String tag) {
                this.tag = tag;
            }

            public GraphicContent getGraphicContent() {
                return graphicContent;
            }

            public void setGraphicContent(GraphicContent graphicContent) {
                this.graphicContent = graphicContent;
            }


            // Holds the graphic reference as three strings: name, docVersionId and docId, written
            // in that order.
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = { "name", "docVersionId", "docId"})
            public static class GraphicContent {

                @XmlElement(name = "name", required = true)
                protected String name;
                @XmlElement(name = "docVersionId", required = true)
                protected String docVersionId;
                @XmlElement(name = "docId", required = true)
                protected String docId;

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getDocVersionId() {
                    return docVersionId;
                }

                public void setDocVersionId(String docVersionId) {
                    this.docVersionId = docVersionId;
                }

                public String getDocId() {
                    return docId;
                }

                public void setDocId(String docId) {
                    this.docId = docId;
                }


            }
        }

        // Describes one barcode element, laid out like the graphic element. Here InstanceSequence
        // is flagged as required, but it is a primitive int, so it still reads as 0 when absent.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = { "elementType", "instanceSequence", "localeSequence","tag", "barcodeContent" })
        public static class ArtworkContentBarcodeElement {
            @XmlElement(name = "ElementType", required = true)
            protected String elementType;
            @XmlElement(name = "InstanceSequence", required = true)
            protected int instanceSequence;
            @XmlElement(name = "LocaleSequence",nillable = true)
            protected Integer localeSequence;
            @XmlElement(name = "Tag", required = true)
            protected String tag;
            // The field is barcodeContent but the XML element is named Barcode.
            @XmlElement(name = "Barcode", required = true)
            protected BarcodeContent barcodeContent;

            public String getElementType() {
                return elementType;
            }

            public void setElementType(String elementType) {
                this.elementType = elementType;
            }

            public int getInstanceSequence() {
                return instanceSequence;
            }

            public void setInstanceSequence(int instanceSequence) {
                this.instanceSequence = instanceSequence;
            }

            public Integer getLocaleSequence() {
                return localeSequence;
            }

            public void setLocaleSequence(Integer localeSequence) {
                this.localeSequence = localeSequence;
            }

            public String getTag() {
                return tag;
            }

            public void setTag(String tag) {
                this.tag = tag;
            }

            public BarcodeContent getBarcodeContent() {
                return barcodeContent;
            }

            // This is the only setter for barcodeContent. It stores the given Barcode value under
            // the name shown.
            public void setGraphicContent(BarcodeContent barcodeContent) {
                this.barcodeContent = barcodeContent;
            }


            // Holds a barcode's name and a numeric orderId. orderId is a primitive, so it is
            // always written and reads as 0 when missing.
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = { "name", "orderId" })
            public static class BarcodeContent {

                @XmlElement(name = "name", required = true)
                protected String name;
                @XmlElement(name = "orderId")
                protected int orderId;

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public int getOrderId() {
                    return orderId;
                }

                public void setOrderId(int orderId) {
                    this.orderId = orderId;
                }


            }
        }
    }


    // Holds the list of locale entries, each of which pairs a language code with a number.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "locale" })
    public static class Localemapping {

        @XmlElement(required = true)
        protected List<Locale> locale;

        /**
         * Gets the value of the locale property.
         *
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore, any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is no <CODE>set</CODE> method for the locale property.
         *
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getLocale().add(newItem);
         * </pre>
         *
         *
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link Localemapping.Locale }
         *
         *
         */
        public List<Locale> getLocale() {
            if (locale == null) {
                locale = new ArrayList<>();
            }
            return this.locale;
        }


        // A single locale entry. number has no annotation, but FIELD access still binds it as a
        // child element named number, written after langcode. As a primitive int it defaults to 0
        // when absent.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = { "langcode", "number" })
        public static class Locale {

            @XmlElement(required = true)
            protected String langcode;
            protected int number;

            public String getLangcode() {
                return langcode;
            }

            public void setLangcode(String value) {
                this.langcode = value;
            }

            public int getNumber() {
                return number;
            }

            public void setNumber(int value) {
                this.number = value;
            }

        }

    }


    // Holds the document's name and docverid strings. Both are written in that order and are
    // marked required for schema purposes only.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "name", "docverid" })
    public static class Meta {

        @XmlElement(required = true)
        protected String name;
        @XmlElement(required = true)
        protected String docverid;

        public String getName() {
            return name;
        }

        public void setName(String value) {
            this.name = value;
        }

        public String getDocverid() {
            return docverid;
        }

        public void setDocverid(String value) {
            this.docverid = value;
        }

    }

}
