/*
 * Builds an ARD_ROMD from a SAX stream of design metadata XML. The caller passes an ARD_ROMD to
 * setROMD before parsing. As elements open, startElement raises one boolean flag per element and
 * creates a fresh characteristic, userfield value, print item or part object where needed.
 * characters routes each text chunk to the field chosen by the first raised flag in its chain, and
 * endElement lowers the flag, parses numeric text and appends each finished child object to the
 * ARD_ROMD. Element names are compared case-insensitively on the qualified name, and getROMD
 * returns the filled object.
 */
package com.dorviza.webcenter.doctypes;

import com.dorviza.util.StringUtils;

import java.io.Serializable;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * One instance carries the whole state of a parse in plain instance fields, so two parsers driving
 * the same handler at once would mix their flags and partial objects.
 */
public class ARD_ROMDHandler implements ContentHandler, Serializable {
    private static final long serialVersionUID = -4192715331497900928L;
    /**
     * Target of the parse, supplied through setROMD and filled in place. Most branches in
     * characters and endElement dereference it without a null check.
     */
    private ARD_ROMD _romd = null;
    /**
     * Top-level characteristic being built between its start and end tags. It is null outside one,
     * and it receives any nested characteristics in its path list.
     */
    private ARDDesignCharacteristic _dc = null;
    /**
     * Characteristic nested inside the current _dc's path_list. It is attached to _dc's path list,
     * not to _romd, when its end tag arrives.
     */
    private ARDDesignCharacteristic _subdc = null;
    /**
     * Userfield value being built. It is created at a userfield start tag and handed to _romd and
     * nulled at the matching end tag.
     */
    private UserfieldValue _duv = null;
    /**
     * Print item being built between print_item start and end tags. It is added to _romd through
     * addPrintItem when the element closes.
     */
    private DesPrintItem _dpi = null;
    /**
     * Each flag is meant to be true only between the start and end tag of its element.
     * startElement raises it, endElement lowers it, and characters uses the first raised flag in
     * its chain to decide where a text chunk goes.
     */
    private boolean _inMetaData = false;
    private boolean _inDesign = false;
    private boolean _inDesignName = false;
    private boolean _inMigrationGUID = false;
    private boolean _inLength = false;
    private boolean _inWidth = false;
    private boolean _inDepth = false;
    private boolean _inBlankLength = false;
    private boolean _inBlankHeight = false;
    private boolean _inArea = false;
    private boolean _inRuleLength = false;
    private boolean _inGrainDirection = false;
    private boolean _inBoardCode = false;
    private boolean _inBoardDesc = false;
    private boolean _inBoardFlute = false;
    private boolean _inCaliper = false;
    private boolean _inShortDesc1 = false;
    private boolean _inShortDesc2 = false;
    private boolean _inShortDesc3 = false;
    private boolean _inDescription = false;
    private boolean _inRevDesc = false;
    private boolean _inAuthorization = false;
    private boolean _inCustomer = false;
    private boolean _inOwner = false;
    private boolean _inDesigner = false;
    private boolean _inSalesperson = false;
    private boolean _inSavedDate = false;
    private boolean _inRevisionDate = false;
    private boolean _inPrintItemList = false;
    private boolean _inPrintItem = false;
    private boolean _inPrintItemDesignName = false;
    private boolean _inPrintItemPrintItemName = false;
    private boolean _inPrintItemID = false;
    private boolean _inUserfieldList = false;
    private boolean _inCharacteristicList = false;
    private boolean _inCharacteristic = false;
    private boolean _inSubCharacteristic = false;
    private boolean _inName = false;
    private boolean _inCharDescription = false;
    private boolean _inPathList = false;
    private boolean _inSubPathList = false;
    private boolean _inUserfield = false;
    private boolean _inUserfieldId = false;
    private boolean _inUserfieldName = false;
    private boolean _inUserfieldUnitId = false;
    private boolean _inUserfieldValue = false;
    private boolean _inPartList = false;
    private boolean _inPart = false;
    private boolean _inPartIndex = false;
    private boolean _inPartName = false;
    private boolean _inPartIsManagedFlag = false;
    private boolean _inPartProjectName = false;
    private boolean _inPartDocumentName = false;
    private boolean _inPartDocVersionIndex = false;
    private boolean _inPartGrainDirection = false;
    private boolean _inPartBoardCode = false;
    private boolean _inPartBoardDesc = false;
    private boolean _inPartBoardFlute = false;
    private boolean _inPartCaliper = false;
    /**
     * Part being built between part start and end tags. It is handed to _romd through addPart when
     * the element closes.
     */
    private CanvasPart _part = null;
    /**
     * Scratch buffer holding only the chunk of the current characters call. It is cleared at the
     * start of each call, so no text carries over between calls through it.
     */
    private StringBuffer _buf = new StringBuffer();
    /**
     * Text of the current element gathered across characters() calls. It is reset whenever an
     * element starts.
     */
    private StringBuffer _text = new StringBuffer();

    /**
     * No state is reset when a document starts. A handler reused for another parse keeps the same
     * _romd and any flag left raised by an unbalanced earlier document.
     */
    public void startDocument() throws SAXException {
    }

    public void endDocument() throws SAXException {
    }

    /**
     * Matching is one if-else chain, so at most one flag is raised per start tag and the first
     * matching branch wins. Branch order therefore decides which context a shared name such as
     * name, description, characteristic or path_list belongs to.
     */
    public void startElement(String ns, String localName, String qName, Attributes atts) throws SAXException {
        // Cleared on every start tag, including tags that match no branch. Numeric text gathered
        // in _text therefore covers only what follows the last start tag before the closing tag;
        // for example <length>12.5</length> leaves "12.5" for endElement to parse.
        _text.setLength(0);
        // metadata is matched anywhere, but design requires _inMetaData, and almost every later
        // branch requires _inDesign. A design element outside metadata therefore captures nothing.
        if (qName.equalsIgnoreCase("metadata")) {
            _inMetaData = true;
        } else if (qName.equalsIgnoreCase("design") && _inMetaData) {
            _inDesign = true;
        } else if (qName.equalsIgnoreCase("designname") && _inDesign) {
            _inDesignName = true;
            // This is the only place in startElement that guards _romd against null. The presence
            // of a designname element marks the target as the older format, and characters copies
            // none of its text.
            if (_romd != null) {
                _romd.setOldFormatROMD();
            }
        } else if (qName.equalsIgnoreCase("migration_guid") && _inDesign) {
            _inMigrationGUID = true;
        } else if (qName.equalsIgnoreCase("short_desc1") && _inDesign) {
            _inShortDesc1 = true;
        } else if (qName.equalsIgnoreCase("short_desc2") && _inDesign) {
            _inShortDesc2 = true;
        } else if (qName.equalsIgnoreCase("short_desc3") && _inDesign) {
            _inShortDesc3 = true;
        } else if (qName.equalsIgnoreCase("description") && _inDesign && !_inCharacteristic) {
            _inDescription = true;
        } else if (qName.equalsIgnoreCase("revision_desc") && _inDesign) {
            _inRevDesc = true;
        } else if (qName.equalsIgnoreCase("authorization") && _inDesign) {
            _inAuthorization = true;
        } else if (qName.equalsIgnoreCase("customer") && _inDesign) {
            _inCustomer = true;
        } else if (qName.equalsIgnoreCase("owner") && _inDesign) {
            _inOwner = true;
        } else if (qName.equalsIgnoreCase("salesperson") && _inDesign) {
            _inSalesperson = true;
        } else if (qName.equalsIgnoreCase("designer") && _inDesign) {
            _inDesigner = true;
        } else if (qName.equalsIgnoreCase("saved_date") && _inDesign) {
            _inSavedDate = true;
        } else if (qName.equalsIgnoreCase("revision_date") && _inDesign) {
            _inRevisionDate = true;
        } else if (qName.equalsIgnoreCase("length") && _inDesign) {
            _inLength = true;
        } else if (qName.equalsIgnoreCase("width") && _inDesign) {
            _inWidth = true;
        } else if (qName.equalsIgnoreCase("depth") && _inDesign) {
            _inDepth = true;
        } else if (qName.equalsIgnoreCase("blank_length") && _inDesign) {
            _inBlankLength = true;
        } else if (qName.equalsIgnoreCase("blank_height") && _inDesign) {
            _inBlankHeight = true;
        } else if (qName.equalsIgnoreCase("area") && _inDesign) {
            _inArea = true;
        } else if (qName.equalsIgnoreCase("rule_length") && _inDesign) {
            _inRuleLength = true;
        } else if (qName.equalsIgnoreCase("grain_direction") && _inDesign) {
            _inGrainDirection = true;
        } else if (qName.equalsIgnoreCase("board_code") && _inDesign) {
            _inBoardCode = true;
        } else if (qName.equalsIgnoreCase("board_description") && _inDesign) {
            _inBoardDesc = true;
        } else if (qName.equalsIgnoreCase("board_flute") && _inDesign) {
            _inBoardFlute = true;
        } else if (qName.equalsIgnoreCase("caliper") && _inDesign) {
            _inCaliper = true;
        } else if (qName.equalsIgnoreCase("characteristic_list") && _inDesign) {
            _inCharacteristicList = true;
        } else if (qName.equalsIgnoreCase("characteristic") && _inPathList) {
            _subdc = new ARDDesignCharacteristic();
            _inSubCharacteristic = true;
        } else if (qName.equalsIgnoreCase("characteristic") && _inCharacteristicList) {
            _dc = new ARDDesignCharacteristic();
            _inCharacteristic = true;
        } else if (qName.equalsIgnoreCase("path_list") && _inSubCharacteristic) {
            _inSubPathList = true;
        } else if (qName.equalsIgnoreCase("path_list") && _inCharacteristic) {
            _inPathList = true;
        } else if (qName.equalsIgnoreCase("name") && (_inCharacteristic || _inSubCharacteristic)) {
            _inName = true;
        } else if (qName.equalsIgnoreCase("description") && (_inCharacteristic || _inSubCharacteristic)) {
            _inCharDescription = true;
        } else if (qName.equalsIgnoreCase("userfield_list") && _inDesign) {
            _inUserfieldList = true;
        } else if (qName.equalsIgnoreCase("userfield") && _inDesign && _inUserfieldList) {
            _inUserfield = true;
            _duv = new UserfieldValue();
        } else if (qName.equalsIgnoreCase("id") && _inDesign && _inUserfieldList && _inUserfield) {
            _inUserfieldId = true;
        } else if (qName.equalsIgnoreCase("name") && _inDesign && _inUserfieldList && _inUserfield) {
            _inUserfieldName = true;
        } else if (qName.equalsIgnoreCase("unit_id") && _inDesign && _inUserfieldList && _inUserfield) {
            _inUserfieldUnitId = true;
        } else if (qName.equalsIgnoreCase("value") && _inDesign && _inUserfieldList && _inUserfield) {
            _inUserfieldValue = true;
        } else if (qName.equalsIgnoreCase("print_item_list") && _inDesign) {
            _inPrintItemList = true;
        } else if (qName.equalsIgnoreCase("print_item") && _inDesign && _inPrintItemList) {
            // A new DesPrintItem is created for each print_item. Its child branches need
            // _inPrintItem, so those tags are ignored outside a print item.
            _inPrintItem = true;
            _dpi = new DesPrintItem();
        } else if (qName.equalsIgnoreCase("design_name") && _inDesign && _inPrintItemList && _inPrintItem) {
            _inPrintItemDesignName = true;
        } else if (qName.equalsIgnoreCase("print_item_name") && _inDesign && _inPrintItemList && _inPrintItem) {
            _inPrintItemPrintItemName = true;
        } else if (qName.equalsIgnoreCase("print_item_id") && _inDesign && _inPrintItemList && _inPrintItem) {
            _inPrintItemID = true;
        } else if (qName.equalsIgnoreCase("part_list") && _inDesign) {
            _inPartList = true;
        } else if (qName.equalsIgnoreCase("part") && _inDesign && _inPartList) {
            _inPart = true;
            _part = new CanvasPart();
        } else if (qName.equalsIgnoreCase("index") && _inDesign && _inPartList && _inPart) {
            _inPartIndex = true;
        } else if (qName.equalsIgnoreCase("name") && _inDesign && _inPartList && _inPart) {
            _inPartName = true;
        } else if (qName.equalsIgnoreCase("path_is_managed") && _inDesign && _inPartList && _inPart) {
            _inPartIsManagedFlag = true;
        } else if (qName.equalsIgnoreCase("path_project_name") && _inDesign && _inPartList && _inPart) {
            _inPartProjectName = true;
        } else if (qName.equalsIgnoreCase("path_document_name") && _inDesign && _inPartList && _inPart) {
            _inPartDocumentName = true;
        } else if (qName.equalsIgnoreCase("path_document_version_num") && _inDesign && _inPartList && _inPart) {
            _inPartDocVersionIndex = true;
        }
    }

    /**
     * Mirrors startElement branch for branch, so the same ordering rules apply. The nested
     * characteristic and path_list tests precede the outer ones so that closing an inner element
     * leaves the outer one open. Numbers are converted here rather than in characters because SAX
     * may split one text node across several characters calls.
     */
    public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
        if (qName.equalsIgnoreCase("metadata")) {
            _inMetaData = false;
        } else if (qName.equalsIgnoreCase("design") && _inMetaData) {
            _inDesign = false;
        } else if (qName.equalsIgnoreCase("designname") && _inDesign) {
            _inDesignName = false;
        } else if (qName.equalsIgnoreCase("migration_guid") && _inDesign) {
            _inMigrationGUID = false;
        } else if (qName.equalsIgnoreCase("short_desc1") && _inDesign) {
            _inShortDesc1 = false;
        } else if (qName.equalsIgnoreCase("short_desc2") && _inDesign) {
            _inShortDesc2 = false;
        } else if (qName.equalsIgnoreCase("short_desc3") && _inDesign) {
            _inShortDesc3 = false;
        } else if (qName.equalsIgnoreCase("description") && _inDesign && !_inCharacteristic) {
            _inDescription = false;
        } else if (qName.equalsIgnoreCase("revision_desc") && _inDesign) {
            _inRevDesc = false;
        } else if (qName.equalsIgnoreCase("authorization") && _inDesign) {
            _inAuthorization = false;
        } else if (qName.equalsIgnoreCase("customer") && _inDesign) {
            _inCustomer = false;
        } else if (qName.equalsIgnoreCase("owner") && _inDesign) {
            _inOwner = false;
        } else if (qName.equalsIgnoreCase("salesperson") && _inDesign) {
            _inSalesperson = false;
        } else if (qName.equalsIgnoreCase("designer") && _inDesign) {
            _inDesigner = false;
        } else if (qName.equalsIgnoreCase("saved_date") && _inDesign) {
            _inSavedDate = false;
        } else if (qName.equalsIgnoreCase("revision_date") && _inDesign) {
            _inRevisionDate = false;
        } else if (qName.equalsIgnoreCase("length") && _inDesign) {
            _inLength = false;
            // An empty element such as <length/> leaves _text empty, so the setter is skipped and
            // _romd keeps its earlier value. Text of only whitespace is non-empty and reaches
            // parseDouble, which throws on it.
            if (_text.length() > 0) {
                _romd.setLength(Double.parseDouble(_text.toString()));
            }
        } else if (qName.equalsIgnoreCase("width") && _inDesign) {
            _inWidth = false;
            if (_text.length() > 0) {
                _romd.setWidth(Double.parseDouble(_text.toString()));
            }
        } else if (qName.equalsIgnoreCase("depth") && _inDesign) {
            _inDepth = false;
            if (_text.length() > 0) {
                _romd.setDepth(Double.parseDouble(_text.toString()));
            }
        } else if (qName.equalsIgnoreCase("blank_length") && _inDesign) {
            _inBlankLength = false;
            if (_text.length() > 0) {
                _romd.setBlankLength(Double.parseDouble(_text.toString()));
            }
        } else if (qName.equalsIgnoreCase("blank_height") && _inDesign) {
            _inBlankHeight = false;
            if (_text.length() > 0) {
                _romd.setBlankHeight(Double.parseDouble(_text.toString()));
            }
        } else if (qName.equalsIgnoreCase("area") && _inDesign) {
            _inArea = false;
            if (_text.length() > 0) {
                _romd.setArea(Double.parseDouble(_text.toString()));
            }
        } else if (qName.equalsIgnoreCase("rule_length") && _inDesign) {
            _inRuleLength = false;
            if (_text.length() > 0) {
                _romd.setRuleLength(Double.parseDouble(_text.toString()));
            }
        } else if (qName.equalsIgnoreCase("grain_direction") && _inDesign) {
            _inGrainDirection = false;
        } else if (qName.equalsIgnoreCase("board_code") && _inDesign) {
            _inBoardCode = false;
        } else if (qName.equalsIgnoreCase("board_description") && _inDesign) {
            _inBoardDesc = false;
        } else if (qName.equalsIgnoreCase("board_flute") && _inDesign) {
            _inBoardFlute = false;
        } else if (qName.equalsIgnoreCase("caliper") && _inDesign) {
            _inCaliper = false;
            if (_text.length() > 0) {
                _romd.setCaliper(Double.parseDouble(_text.toString()));
            }
        } else if (qName.equalsIgnoreCase("userfield_list") && _inDesign) {
            _inUserfieldList = false;
        } else if (qName.equalsIgnoreCase("characteristic_list") && _inDesign) {
            _inCharacteristicList = false;
        } else if (qName.equalsIgnoreCase("characteristic") && _inSubCharacteristic) {
            // The inner object is attached only when both it and the enclosing _dc exist. The flag
            // is lowered either way, so a later closing characteristic is matched as the outer
            // one.
            if (((null != _subdc) && (null != _dc))) {
                _dc.getPathList().addElement(_subdc);
                _subdc = null;
            }
            _inSubCharacteristic = false;
        } else if (qName.equalsIgnoreCase("characteristic") && _inCharacteristic) {
            // After _dc is nulled, text arriving outside a new characteristic is dropped by the
            // null checks in characters instead of landing on a finished object.
            if (null != _dc) {
                _romd.getCharacteristicList().addElement(_dc);
                _dc = null;
            }
            _inCharacteristic = false;
        } else if (qName.equalsIgnoreCase("path_list") && _inSubCharacteristic) {
            _inSubPathList = false;
        } else if (qName.equalsIgnoreCase("path_list") && _inCharacteristic) {
            _inPathList = false;
        } else if (qName.equalsIgnoreCase("name") && (_inCharacteristic || _inSubCharacteristic)) {
            _inName = false;
        } else if (qName.equalsIgnoreCase("description") && (_inCharacteristic || _inSubCharacteristic)) {
            _inCharDescription = false;
        } else if (qName.equalsIgnoreCase("userfield") && _inDesign && _inUserfieldList) {
            _inUserfield = false;
            // The userfield is added even if none of its child elements appeared, keeping whatever
            // defaults the new UserfieldValue had.
            if (null != _duv) {
                _romd.getUserfieldValueList().addElement(_duv);
                _duv = null;
            }
        } else if (qName.equalsIgnoreCase("id") && _inDesign && _inUserfieldList && _inUserfield) {
            _inUserfieldId = false;
            // The text is trimmed before both the emptiness test and the parse. For example " 42 "
            // sets ID 42, an all-whitespace id leaves the ID unchanged, and non-integer text makes
            // Integer.parseInt throw.
            if (null != _duv && _text.toString().trim().length() > 0) {
                _duv.setID(Integer.parseInt(_text.toString().trim()));
            }
        } else if (qName.equalsIgnoreCase("name") && _inDesign && _inUserfieldList && _inUserfield) {
            _inUserfieldName = false;
        } else if (qName.equalsIgnoreCase("unit_id") && _inDesign && _inUserfieldList && _inUserfield) {
            _inUserfieldUnitId = false;
        } else if (qName.equalsIgnoreCase("value") && _inDesign && _inUserfieldList && _inUserfield) {
            _inUserfieldValue = false;
        } else if (qName.equalsIgnoreCase("print_item_list") && _inDesign) {
            _inPrintItemList = false;
        } else if (qName.equalsIgnoreCase("print_item") && _inDesign && _inPrintItemList) {
            _inPrintItem = false;
            // Print items go through addPrintItem, while characteristics and userfields are
            // appended straight to lists from _romd's getters.
            if (null != _dpi) {
                _romd.addPrintItem(_dpi);
                _dpi = null;
            }
        } else if (qName.equalsIgnoreCase("design_name") && _inDesign && _inPrintItemList && _inPrintItem) {
            _inPrintItemDesignName = false;
        } else if (qName.equalsIgnoreCase("print_item_name") && _inDesign && _inPrintItemList && _inPrintItem) {
            _inPrintItemPrintItemName = false;
        } else if (qName.equalsIgnoreCase("print_item_id") && _inDesign && _inPrintItemList && _inPrintItem) {
            _inPrintItemID = false;
        } else if (qName.equalsIgnoreCase("part_list") && _inDesign && _inPartList) {
            _inPartList = false;
        } else if (qName.equalsIgnoreCase("part") && _inDesign && _inPartList && _inPart) {
            _inPart = false;
            // The part is added even if none of its child elements appeared.
            if (null != _part) {
                _romd.addPart(_part);
                _part = null;
            }
        } else if (qName.equalsIgnoreCase("index") && _inDesign && _inPartList && _inPart && _inPartIndex) {
            _inPartIndex = false;
        } else if (qName.equalsIgnoreCase("name") && _inDesign && _inPartList && _inPart && _inPartName) {
            _inPartName = false;
        } else if (qName.equalsIgnoreCase("path_is_managed") && _inDesign && _inPartList && _inPart
                && _inPartIsManagedFlag) {
            _inPartIsManagedFlag = false;
        } else if (qName.equalsIgnoreCase("path_project_name") && _inDesign && _inPartList && _inPart
                && _inPartProjectName) {
            _inPartProjectName = false;
        } else if (qName.equalsIgnoreCase("path_document_name") && _inDesign && _inPartList && _inPart
                && _inPartDocumentName) {
            _inPartDocumentName = false;
        } else if (qName.equalsIgnoreCase("path_document_version_num") && _inDesign && _inPartList && _inPart
                && _inPartDocVersionIndex) {
            _inPartDocVersionIndex = false;
        }
    }

    /**
     * Each call receives one chunk of text, and one element's text may arrive in several calls.
     * String fields are therefore extended with "append if already non-empty, else set"; for
     * example a customer value delivered as "ab" then "cd" ends as "abcd". A getter here returning
     * null would make length() throw NullPointerException.
     */
    public void characters(char[] ch, int start, int length) throws SAXException {
        // The chunk is copied so every branch below can read it as a string or append it to _text.
        _buf.setLength(0);
        _buf.append(ch, start, length);
        // Characteristic text is tested first. Within a characteristic, _subdc is preferred
        // because _inCharacteristic stays true while a nested characteristic is open.
        if (_inCharDescription) {
            if (_inSubCharacteristic) {
                if (null != _subdc) {
                    if (_subdc.getDescription().length() > 0) {
                        _subdc.setDescription(_subdc.getDescription() + _buf.toString());
                    } else {
                        _subdc.setDescription(_buf.toString());
                    }
                }
            } else if (_inCharacteristic) {
                if (null != _dc) {
                    if (_dc.getDescription().length() > 0) {
                        _dc.setDescription(_dc.getDescription() + _buf.toString());
                    } else {
                        _dc.setDescription(_buf.toString());
                    }
                }
            }
        } else if (_inMigrationGUID) {
            // _romd is dereferenced without a null check here and in the other design-level
            // branches. setROMD must already have received a non-null object when any of these
            // elements carry text.
            if (_romd.getMigrationGUID().length() > 0) {
                _romd.setMigrationGUID(_romd.getMigrationGUID() + _buf.toString());
            } else {
                _romd.setMigrationGUID(_buf.toString());
            }
        } else if (_inShortDesc1) {
            if (_romd.getShortDesc1().length() > 0) {
                _romd.setShortDesc1(_romd.getShortDesc1() + _buf.toString());
            } else {
                _romd.setShortDesc1(_buf.toString());
            }
        } else if (_inShortDesc2) {
            if (_romd.getShortDesc2().length() > 0) {
                _romd.setShortDesc2(_romd.getShortDesc2() + _buf.toString());
            } else {
                _romd.setShortDesc2(_buf.toString());
            }
        } else if (_inShortDesc3) {
            if (_romd.getShortDesc3().length() > 0) {
                _romd.setShortDesc3(_romd.getShortDesc3() + _buf.toString());
            } else {
                _romd.setShortDesc3(_buf.toString());
            }
        } else if (_inDescription) {
            if (_romd.getDescription().length() > 0) {
                _romd.setDescription(_romd.getDescription() + _buf.toString());
            } else {
                _romd.setDescription(_buf.toString());
            }
        } else if (_inRevDesc) {
            if (_romd.getRevDescription().length() > 0) {
                _romd.setRevDescription(_romd.getRevDescription() + _buf.toString());
            } else {
                _romd.setRevDescription(_buf.toString());
            }
        } else if (_inAuthorization) {
            if (_romd.getAuthorization().length() > 0) {
                _romd.setAuthorization(_romd.getAuthorization() + _buf.toString());
            } else {
                _romd.setAuthorization(_buf.toString());
            }
        } else if (_inCustomer) {
            if (_romd.getCustomer().length() > 0) {
                _romd.setCustomer(_romd.getCustomer() + _buf.toString());
            } else {
                _romd.setCustomer(_buf.toString());
            }
        } else if (_inOwner) {
            if (_romd.getOwner().length() > 0) {
                _romd.setOwner(_romd.getOwner() + _buf.toString());
            } else {
                _romd.setOwner(_buf.toString());
            }
        } else if (_inSalesperson) {
            if (_romd.getSalesperson().length() > 0) {
                _romd.setSalesperson(_romd.getSalesperson() + _buf.toString());
            } else {
                _romd.setSalesperson(_buf.toString());
            }
        } else if (_inDesigner) {
            if (_romd.getDesigner().length() > 0) {
                _romd.setDesigner(_romd.getDesigner() + _buf.toString());
            } else {
                _romd.setDesigner(_buf.toString());
            }
        } else if (_inSavedDate) {
            if (_romd.getSavedDate().length() > 0) {
                _romd.setSavedDate(_romd.getSavedDate() + _buf.toString());
            } else {
                _romd.setSavedDate(_buf.toString());
            }
        } else if (_inRevisionDate) {
            if (_romd.getRevisionDate().length() > 0) {
                _romd.setRevisionDate(_romd.getRevisionDate() + _buf.toString());
            } else {
                _romd.setRevisionDate(_buf.toString());
            }
        } else if (_inLength) {
            // Numeric fields are gathered here and parsed when the element ends. Double.parseDouble
            // throws NumberFormatException on non-numeric text, which ends the parse. Surrounding
            // whitespace is tolerated by parseDouble.
            _text.append(_buf);
        } else if (_inWidth) {
            _text.append(_buf);
        } else if (_inDepth) {
            _text.append(_buf);
        } else if (_inBlankLength) {
            _text.append(_buf);
        } else if (_inBlankHeight) {
            _text.append(_buf);
        } else if (_inArea) {
            _text.append(_buf);
        } else if (_inRuleLength) {
            _text.append(_buf);
        } else if (_inGrainDirection && !_inPart) {
            _romd.setGrainDirection(StringUtils.getShortValue(_buf.toString()));
        } else if (_inBoardCode && !_inPart) {
            if (_romd.getBoardCode().length() > 0) {
                _romd.setBoardCode(_romd.getBoardCode() + _buf.toString());
            } else {
                _romd.setBoardCode(_buf.toString());
            }
        } else if (_inBoardDesc && !_inPart) {
            if (_romd.getBoardDesc().length() > 0) {
                _romd.setBoardDesc(_romd.getBoardDesc() + _buf.toString());
            } else {
                _romd.setBoardDesc(_buf.toString());
            }
        } else if (_inBoardFlute && !_inPart) {
            if (_romd.getBoardFlute().length() > 0) {
                _romd.setBoardFlute(_romd.getBoardFlute() + _buf.toString());
            } else {
                _romd.setBoardFlute(_buf.toString());
            }
        } else if (_inCaliper && !_inPart) {
            _text.append(_buf);
        } else if (_inName) {
            if (_inSubCharacteristic) {
                if (null != _subdc) {
                    if (_subdc.getName().length() > 0) {
                        _subdc.setName(_subdc.getName() + _buf.toString());
                    } else {
                        _subdc.setName(_buf.toString());
                    }
                }
            } else if (_inCharacteristic) {
                if (null != _dc) {
                    if (_dc.getName().length() > 0) {
                        _dc.setName(_dc.getName() + _buf.toString());
                    } else {
                        _dc.setName(_buf.toString());
                    }
                }
            }
        } else if (_inUserfieldId) {
            // The id text is gathered here and parsed, trimmed, when the element ends.
            _text.append(_buf);
        } else if (_inUserfieldName) {
            if (null != _duv) {
                if (_duv.getName().length() > 0) {
                    _duv.setName(_duv.getName() + _buf.toString());
                } else {
                    _duv.setName(_buf.toString());
                }
            }
        } else if (_inUserfieldUnitId) {
            if (null != _duv) {
                if (_duv.getUnitID().length() > 0) {
                    _duv.setUnitID(_duv.getUnitID() + _buf.toString());
                } else {
                    _duv.setUnitID(_buf.toString());
                }
            }
        } else if (_inUserfieldValue) {
            if (null != _duv) {
                if (_duv.getValue().length() > 0) {
                    _duv.setValue(_duv.getValue() + _buf.toString());
                } else {
                    _duv.setValue(_buf.toString());
                }
            }
        } else if (_inPrintItemPrintItemName) {
            if (null != _dpi) {
                if (_dpi.getPrintItemName().length() > 0) {
                    _dpi.setPrintItemName(_dpi.getPrintItemName() + _buf.toString());
                } else {
                    _dpi.setPrintItemName(_buf.toString());
                }
            }
        } else if (_inPrintItemID) {
            // The id is converted per chunk with StringUtils.getIntValue and set, not appended.
            if (null != _dpi) {
                _dpi.setPrintItemID(StringUtils.getIntValue(_buf.toString()));
            }
        } else if (_inPartIndex) {
            if (null != _part) {
                _part.setIndex(StringUtils.getShortValue(_buf.toString()));
            }
        } else if (_inPartName) {
            if (null != _part) {
                if (_part.getName().length() > 0) {
                    _part.setName(_part.getName() + _buf.toString());
                } else {
                    _part.setName(_buf.toString());
                }
            }
        } else if (_inPartIsManagedFlag) {
            if (null != _part) {
                // Only the exact chunk "1" marks the part as managed. "0", "true" or "1" with
                // surrounding whitespace all set false.
                _part.setIsManagedPath("1".equals(_buf.toString()));
            }
        } else if (_inPartProjectName) {
            if (null != _part) {
                if (_part.getProjectName().length() > 0) {
                    _part.setProjectName(_part.getProjectName() + _buf.toString());
                } else {
                    _part.setProjectName(_buf.toString());
                }
            }
        } else if (_inPartDocumentName) {
            if (null != _part) {
                if (_part.getDocumentName().length() > 0) {
                    _part.setDocumentName(_part.getDocumentName() + _buf.toString());
                } else {
                    _part.setDocumentName(_buf.toString());
                }
            }
        } else if (_inPartDocVersionIndex) {
            if (null != _part) {
                // The version index is converted per chunk with StringUtils.getIntValue, like the
                // print item id.
                _part.setDocumentVersionIndex(StringUtils.getIntValue(_buf.toString()));
            }
        }
    }

    public void processingInstruction(String target, String data) throws SAXException {
    }

    /**
     * Ignorable whitespace is not routed through characters, so it never reaches any field.
     */
    public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
    }

    public void skippedEntity(String name) throws SAXException {
    }

    public void setDocumentLocator(Locator locator) {
    }

    public void startPrefixMapping(String prefix, String uri) throws SAXException {
    }

    public void endPrefixMapping(String prefix) throws SAXException {
    }

    /**
     * Returns the same object given to setROMD, filled in place by the parse, or null if setROMD
     * was never called.
     */
    public ARD_ROMD getROMD() {
        return _romd;
    }

    /**
     * Call this before parsing starts. The handler writes into this object directly and never
     * creates one of its own.
     */
    public void setROMD(ARD_ROMD romd) {
        _romd = romd;
    }
}
