/*
 * Fills a DocArchive from the SAX parse events of a document-meta XML description. Boolean flags
 * track where the parser is, and each inner element is recognised only inside its expected parent,
 * so an element out of place is ignored at both its start and its end. Name attributes gather into
 * _name, and text inside data_doc, perspective and isurl gathers into _key. The matching end tag
 * hands these values to the archive and resets them. setArchive must be called before parsing,
 * because end tags write to the archive without a null check.
 */
package com.dorviza.webcenter.src.util;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;

public class DocArchiveXmlHandler implements ContentHandler {

    private DocArchive _archive = null;

    private boolean _inDocMeta = false;
    private boolean _inMeta = false;
    private boolean _inCreation = false;
    private boolean _inGenerator = false;
    private boolean _inDataDoc = false;
    private boolean _inIsUrl = false;
    private boolean _inPerspective = false;
    private boolean _inPerspectiveList = false;
    /**
     * _key is shared by the text of data_doc, perspective and isurl, and is cleared at each of
     * their end tags.
     */
    private String _key = null;
    private String _name = null;
    private String _origDiskName = null;

    public DocArchiveXmlHandler() {
    }

    @Override
    public void startDocument() {
    }

    @Override
    public void ignorableWhitespace(char[] ch, int start, int length) {
    }

    @Override
    public void processingInstruction(String target, String data) {
    }

    @Override
    public void endDocument() {
    }

    @Override
    public void setDocumentLocator(Locator locator) {
    }

    @Override
    public void startPrefixMapping(String prefix, String uri) {
    }

    @Override
    public void endPrefixMapping(String prefix) {
    }

    @Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts) {
        // Tag names are compared by qualified name ignoring case. The prefixes must match as
        // written, but 'META:ISURL' still matches.
        if (qName.equalsIgnoreCase("projectcenter:document-meta")) {
            _inDocMeta = true;
        } else if (qName.equalsIgnoreCase("projectcenter:meta") && _inDocMeta) {
            _inMeta = true;
        } else if (qName.equalsIgnoreCase("meta:generator") && _inMeta) {
            _inGenerator = true;
        } else if (qName.equalsIgnoreCase("meta:creation-date") && _inMeta) {
            _inCreation = true;
        } else if (qName.equalsIgnoreCase("meta:data_doc") && _inMeta) {
            // Names may be split up; the trimmed parts are concatenated.
            if (null != _name) {
                // A data_doc or perspective element without a name attribute makes getValue return
                // null, and trim then throws NullPointerException.
                _name += atts.getValue("name").trim();
            } else {
                _name = atts.getValue("name").trim();
            }

            // The orig-name attribute is not always exported, so check it
            // for null before using its value.
            String origName = atts.getValue("orig-name");
            if (null != origName) {
                if (null != _origDiskName) {
                    _origDiskName += origName.trim();
                } else {
                    _origDiskName = origName.trim();
                }
            }

            _inDataDoc = true;
        } else if (qName.equalsIgnoreCase("meta:perspective_list") && _inMeta) {
            _inPerspectiveList = true;
        } else if (qName.equalsIgnoreCase("meta:perspective") && _inPerspectiveList) {
            // Names may be split up; the trimmed parts are concatenated.
            if (null != _name) {
                _name += atts.getValue("name").trim();
            } else {
                _name = atts.getValue("name").trim();
            }

            _inPerspective = true;
        } else if (qName.equalsIgnoreCase("meta:isurl") && _inMeta) {
            _inIsUrl = true;
        }
    }

    @Override
    public void endElement(String namespaceURI, String localName, String qName) {
        if (qName.equalsIgnoreCase("projectcenter:document-meta")) {
            _inDocMeta = false;
        } else if (qName.equalsIgnoreCase("projectcenter:meta") && _inDocMeta) {
            _inMeta = false;
        } else if (qName.equalsIgnoreCase("meta:generator") && _inMeta) {
            _inGenerator = false;
        } else if (qName.equalsIgnoreCase("meta:creation-date") && _inMeta) {
            _inCreation = false;
        } else if (qName.equalsIgnoreCase("meta:data_doc") && _inMeta) {
            // Example: a data_doc element with name attribute report.pdf and text k1 calls
            // setDataDoc("k1", "report.pdf"), so the text becomes the document and the attribute
            // its name. Without text the data document is not set, though an orig-name still is.
            if (null != _key && null != _name) {
                _archive.setDataDoc(_key, _name);
            }

            // Set originalfile name.
            if (null != _origDiskName) {
                _archive.setOriginalDiskName(_origDiskName);
            }

            _key = null;
            _name = null;
            _origDiskName = null;
            _inDataDoc = false;
        } else if (qName.equalsIgnoreCase("meta:perspective_list") && _inMeta) {
            _inPerspectiveList = false;
        } else if (qName.equalsIgnoreCase("meta:perspective") && _inPerspectiveList) {
            if (null != _key && null != _name) {
                // The argument order differs from setDataDoc: the name attribute becomes the
                // perspective key and the element text its document. addPerspective drops empty
                // text.
                _archive.addPerspective(_name, _key);
            }
            _key = null;
            _name = null;
            _inPerspective = false;
        } else if (qName.equalsIgnoreCase("meta:isurl") && _inMeta) {
            // Only text exactly equal to "1" sets the flag; "0", "true", or "1" with surrounding
            // spaces leave it unchanged. Nothing in this handler resets the flag to false.
            if (null != _key && _key.equals("1")) {
                _archive.setIsFromUrl(true);
            }
            _key = null;
            _inIsUrl = false;
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        // SAX may deliver one text node across several calls, which is why pieces are appended to
        // _key rather than replacing it.
        StringBuffer buf = new StringBuffer();
        buf.append(ch, start, length);

        // Text inside creation-date and generator is dropped even when one of the gathering flags
        // is also set.
        if (!_inCreation && !_inGenerator) {
            if (_inDataDoc || _inPerspective || _inIsUrl) {
                if (null != _key) {
                    _key += buf.toString();
                } else {
                    _key = buf.toString();
                }
            }
        }
    }

    @Override
    public void skippedEntity(String name) {
    }

    /**
     * Must be called before parsing; the handler writes into this same archive instance.
     */
    public void setArchive(DocArchive archive) {
        _archive = archive;
    }
}
