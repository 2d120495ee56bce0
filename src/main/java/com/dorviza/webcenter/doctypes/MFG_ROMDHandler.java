/*
 * Fills a caller-supplied MFG_ROMD from metadata XML as a SAX ContentHandler, so setROMD must be
 * called before the parse starts. startElement turns on one boolean flag per recognised element,
 * but only when the parent flags show it sits under metadata and layout. characters then routes
 * each text chunk to the ROMD, to the current EmbeddedDesPrintItem or to the current
 * UserfieldValue, according to whichever flag is on. endElement turns the flag off, parses the
 * numeric fields gathered in _text, and attaches each finished print item or userfield to the
 * ROMD.
 */
package com.dorviza.webcenter.doctypes;

import com.dorviza.util.StringUtils;

import java.io.Serializable;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;

/**
 * The class to handle parsing the ROMD data in the metadata.
 */
public class MFG_ROMDHandler implements ContentHandler, Serializable {
	/**
	 * Target of every write. Only the layoutnname branch checks it for null, so any layout text or
	 * numeric end tag seen before setROMD throws NullPointerException.
	 */
	private MFG_ROMD _romd = null;
	/**
	 * Userfield being built. It is created when a userfield element starts, filled by the id,
	 * name, unit_id and value children, and appended to the ROMD and cleared when the element
	 * ends.
	 */
	private UserfieldValue _duv = null;
	/**
	 * Print item being built. It is created at each print_item start and added to the ROMD and set
	 * back to null at its end.
	 */
	private EmbeddedDesPrintItem _dpi = null;

	/**
	 * Each flag is true only between its element's start and end tags. Child flags are set only
	 * while their parent flags are on, so an element such as "id" counts only inside metadata,
	 * layout, userfield_list and userfield.
	 */
	private boolean _inMetaData = false;
	private boolean _inLayout = false;
	private boolean _inLayoutName = false;
	private boolean _inMigrationGUID = false;
	private boolean _inDescription = false;
	private boolean _inRevDesc = false;
	private boolean _inAuthorization = false;
	private boolean _inCustomer = false;
	private boolean _inOwner = false;
	private boolean _inSalesperson = false;
	private boolean _inDesigner = false;
	private boolean _inSheetWidth = false;
	private boolean _inSheetLength = false;
	private boolean _inRunLength = false;
	private boolean _inGrainDirection = false;
	private boolean _inBoardCode = false;
	private boolean _inBoardDesc = false;
	private boolean _inBoardFlute = false;
	private boolean _inCaliper = false;
	private boolean _inPrintingPress = false;
	private boolean _inDiePress = false;
	private boolean _inSavedDate = false;
	private boolean _inRevisionDate = false;
	private boolean _inUserfieldList = false;
	private boolean _inUserfield = false;
	private boolean _inUserfieldId = false;
	private boolean _inUserfieldName = false;
	private boolean _inUserfieldUnitId = false;
	private boolean _inUserfieldValue = false;
	private boolean _inPrintItemList = false;
	private boolean _inPrintItem = false;
	private boolean _inPrintItemDesignName = false;
	private boolean _inPrintItemDocId = false;
	private boolean _inPrintItemProjectName = false;
	private boolean _inPrintItemDesignVersion = false;
	private boolean _inPrintItemDesignRevision = false;
	private boolean _inPrintItemPrintItemName = false;
	private boolean _inPrintItemNumberUp = false;

	/**
	 * Holds just the chunk passed to the current characters() call; it is cleared at the start of
	 * every call.
	 */
	private StringBuffer _buf = new StringBuffer();

	/**
	 * Text of the current element gathered across characters() calls. It is reset whenever an
	 * element starts.
	 */
	private StringBuffer _text = new StringBuffer();

	@Override
	public void startDocument() {
	};

	@Override
	public void endDocument() {
	};

	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) {
		// Clearing here means _text holds only the text seen since the most recent start tag, so a
		// numeric field never picks up text from an earlier sibling.
		_text.setLength(0);
		// Names are matched against qName ignoring case, and the first matching branch wins. Each
		// branch after this one also requires the parent flags, so a known name in the wrong place
		// is ignored.
		if (qName.equalsIgnoreCase("metadata")) {
			_inMetaData = true;
		} else if (qName.equalsIgnoreCase("layout") && _inMetaData) {
			_inLayout = true;
		} else if (qName.equalsIgnoreCase("layoutnname") && _inLayout) {
			_inLayoutName = true;// this element is not used for newer format
			// ROMD.
			// If we see this element, we can assume the ROMD is of the older
			// format
			if (_romd != null) {
				_romd.setOldFormatROMD();
			}
		} else if (qName.equalsIgnoreCase("migration_guid") && _inLayout) {
			_inMigrationGUID = true;
		} else if (qName.equalsIgnoreCase("description") && _inLayout) {
			_inDescription = true;
		} else if (qName.equalsIgnoreCase("rev_desc") && _inLayout) {
			_inRevDesc = true;
		} else if (qName.equalsIgnoreCase("authorization") && _inLayout) {
			_inAuthorization = true;
		} else if (qName.equalsIgnoreCase("customer") && _inLayout) {
			_inCustomer = true;
		} else if (qName.equalsIgnoreCase("owner") && _inLayout) {
			_inOwner = true;
		} else if (qName.equalsIgnoreCase("salesperson") && _inLayout) {
			_inSalesperson = true;
		} else if (qName.equalsIgnoreCase("designer") && _inLayout) {
			_inDesigner = true;
		} else if (qName.equalsIgnoreCase("saved_date") && _inLayout) {
			_inSavedDate = true;
		} else if (qName.equalsIgnoreCase("revision_date") && _inLayout) {
			_inRevisionDate = true;
		} else if (qName.equalsIgnoreCase("sheet_width") && _inLayout) {
			_inSheetWidth = true;
		} else if (qName.equalsIgnoreCase("sheet_length") && _inLayout) {
			_inSheetLength = true;
		} else if (qName.equalsIgnoreCase("run_length") && _inLayout) {
			_inRunLength = true;
		} else if (qName.equalsIgnoreCase("grain_direction") && _inLayout) {
			_inGrainDirection = true;
		} else if (qName.equalsIgnoreCase("board_code") && _inLayout) {
			_inBoardCode = true;
		} else if (qName.equalsIgnoreCase("board_description") && _inLayout) {
			_inBoardDesc = true;
		} else if (qName.equalsIgnoreCase("board_flute") && _inLayout) {
			_inBoardFlute = true;
		} else if (qName.equalsIgnoreCase("caliper") && _inLayout) {
			_inCaliper = true;
		} else if (qName.equalsIgnoreCase("printing_press") && _inLayout) {
			_inPrintingPress = true;
		} else if (qName.equalsIgnoreCase("die_press") && _inLayout) {
			_inDiePress = true;
		} else if (qName.equalsIgnoreCase("print_item_list") && _inLayout) {
			_inPrintItemList = true;
		} else if (qName.equalsIgnoreCase("print_item") && _inLayout && _inPrintItemList) {
			// A fresh item for every print_item. If an earlier one was never closed, it is dropped
			// here without being added.
			_inPrintItem = true;
			_dpi = new EmbeddedDesPrintItem();
		} else if (qName.equalsIgnoreCase("print_item_doc_id") && _inLayout && _inPrintItemList && _inPrintItem) {
			_inPrintItemDocId = true;
		} else if (qName.equalsIgnoreCase("project_name") && _inLayout && _inPrintItemList && _inPrintItem) {
			_inPrintItemProjectName = true;
		} else if (qName.equalsIgnoreCase("design_ver") && _inLayout && _inPrintItemList && _inPrintItem) {
			_inPrintItemDesignVersion = true;
		} else if (qName.equalsIgnoreCase("design_rev") && _inLayout && _inPrintItemList && _inPrintItem) {
			_inPrintItemDesignRevision = true;
		} else if (qName.equalsIgnoreCase("design_name") && _inLayout && _inPrintItemList && _inPrintItem) {
			_inPrintItemDesignName = true;
		} else if (qName.equalsIgnoreCase("print_item_name") && _inLayout && _inPrintItemList && _inPrintItem) {
			_inPrintItemPrintItemName = true;
		} else if (qName.equalsIgnoreCase("number_up") && _inLayout && _inPrintItemList && _inPrintItem) {
			_inPrintItemNumberUp = true;
		} else if (qName.equalsIgnoreCase("userfield_list") && _inLayout) {
			_inUserfieldList = true;
		} else if (qName.equalsIgnoreCase("userfield") && _inLayout && _inUserfieldList) {
			_inUserfield = true;
			// A new userfield is created for each userfield element, just as print items are.
			_duv = new UserfieldValue();
		} else if (qName.equalsIgnoreCase("id") && _inLayout && _inUserfieldList && _inUserfield) {
			_inUserfieldId = true;
		} else if (qName.equalsIgnoreCase("name") && _inLayout && _inUserfieldList && _inUserfield) {
			_inUserfieldName = true;
		} else if (qName.equalsIgnoreCase("unit_id") && _inLayout && _inUserfieldList && _inUserfield) {
			_inUserfieldUnitId = true;
		} else if (qName.equalsIgnoreCase("value") && _inLayout && _inUserfieldList && _inUserfield) {
			_inUserfieldValue = true;
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) {
		// Mirrors startElement. The parent flags are checked as they stand at the end tag, and
		// children close before their parents, so those flags are still on.
		if (qName.equalsIgnoreCase("metadata")) {
			_inMetaData = false;
		} else if (qName.equalsIgnoreCase("layout") && _inMetaData) {
			_inLayout = false;
		} else if (qName.equalsIgnoreCase("layoutnname") && _inLayout) {
			_inLayoutName = false;
		} else if (qName.equalsIgnoreCase("migration_guid") && _inLayout) {
			_inMigrationGUID = false;
		} else if (qName.equalsIgnoreCase("description") && _inLayout) {
			_inDescription = false;
		} else if (qName.equalsIgnoreCase("rev_desc") && _inLayout) {
			_inRevDesc = false;
		} else if (qName.equalsIgnoreCase("authorization") && _inLayout) {
			_inAuthorization = false;
		} else if (qName.equalsIgnoreCase("customer") && _inLayout) {
			_inCustomer = false;
		} else if (qName.equalsIgnoreCase("owner") && _inLayout) {
			_inOwner = false;
		} else if (qName.equalsIgnoreCase("salesperson") && _inLayout) {
			_inSalesperson = false;
		} else if (qName.equalsIgnoreCase("designer") && _inLayout) {
			_inDesigner = false;
		} else if (qName.equalsIgnoreCase("saved_date") && _inLayout) {
			_inSavedDate = false;
		} else if (qName.equalsIgnoreCase("revision_date") && _inLayout) {
			_inRevisionDate = false;
		} else if (qName.equalsIgnoreCase("sheet_width") && _inLayout) {
			_inSheetWidth = false;
			// An element with no text leaves the sheet width unchanged. "12.5" becomes 12.5, but
			// whitespace-only text is non-empty and makes Double.parseDouble throw
			// NumberFormatException.
			if (_text.length() > 0) {
				_romd.setSheetWidth((Double.parseDouble(_text.toString())));
			}
		} else if (qName.equalsIgnoreCase("sheet_length") && _inLayout) {
			_inSheetLength = false;
			if (_text.length() > 0) {
				_romd.setSheetLength((Double.parseDouble(_text.toString())));
			}
		} else if (qName.equalsIgnoreCase("run_length") && _inLayout) {
			_inRunLength = false;
		} else if (qName.equalsIgnoreCase("grain_direction") && _inLayout) {
			_inGrainDirection = false;
		} else if (qName.equalsIgnoreCase("board_code") && _inLayout) {
			_inBoardCode = false;
		} else if (qName.equalsIgnoreCase("board_description") && _inLayout) {
			_inBoardDesc = false;
		} else if (qName.equalsIgnoreCase("board_flute") && _inLayout) {
			_inBoardFlute = false;
		} else if (qName.equalsIgnoreCase("caliper") && _inLayout) {
			_inCaliper = false;
			if (_text.length() > 0) {
				// Same rule as the sheet fields: caliper is set only when text was gathered, and
				// the text must parse as a double.
				_romd.setCaliper((Double.parseDouble(_text.toString())));
			}
		} else if (qName.equalsIgnoreCase("printing_press") && _inLayout) {
			_inPrintingPress = false;
		} else if (qName.equalsIgnoreCase("die_press") && _inLayout) {
			_inDiePress = false;
		} else if (qName.equalsIgnoreCase("print_item_list") && _inLayout) {
			_inPrintItemList = false;
		} else if (qName.equalsIgnoreCase("print_item") && _inLayout && _inPrintItemList) {
			_inPrintItem = false;
			// Nulling the reference after adding keeps later text from reaching an item that
			// already belongs to the ROMD.
			if (null != _dpi) {
				_romd.addPrintItem(_dpi);
				_dpi = null;
			}
		} else if (qName.equalsIgnoreCase("print_item_doc_id") && _inLayout && _inPrintItemList && _inPrintItem) {
			_inPrintItemDocId = false;
		} else if (qName.equalsIgnoreCase("project_name") && _inLayout && _inPrintItemList && _inPrintItem) {
			_inPrintItemProjectName = false;
		} else if (qName.equalsIgnoreCase("design_ver") && _inLayout && _inPrintItemList && _inPrintItem) {
			_inPrintItemDesignVersion = false;
		} else if (qName.equalsIgnoreCase("design_rev") && _inLayout && _inPrintItemList && _inPrintItem) {
			_inPrintItemDesignRevision = false;
		} else if (qName.equalsIgnoreCase("design_name") && _inLayout && _inPrintItemList && _inPrintItem) {
			_inPrintItemDesignName = false;
		} else if (qName.equalsIgnoreCase("print_item_name") && _inLayout && _inPrintItemList && _inPrintItem) {
			_inPrintItemPrintItemName = false;
		} else if (qName.equalsIgnoreCase("number_up") && _inLayout && _inPrintItemList && _inPrintItem) {
			_inPrintItemNumberUp = false;
		} else if (qName.equalsIgnoreCase("userfield_list") && _inLayout) {
			_inUserfieldList = false;
		} else if (qName.equalsIgnoreCase("userfield") && _inLayout && _inUserfieldList) {
			_inUserfield = false;
			if (null != _duv) {
				// The userfield is appended to the list object the ROMD returns, through
				// Vector-style addElement, so the ROMD's own list grows.
				_romd.getUserfieldValueList().addElement(_duv);
				_duv = null;
			}
		} else if (qName.equalsIgnoreCase("id") && _inLayout && _inUserfieldList && _inUserfield) {
			_inUserfieldId = false;
			// The text is trimmed first, so " 7 " sets id 7. Whitespace-only text is skipped, and
			// any other non-numeric text throws NumberFormatException.
			if (null != _duv && _text.toString().trim().length() > 0) {
				_duv.setID(Integer.parseInt(_text.toString().trim()));
			}
		} else if (qName.equalsIgnoreCase("name") && _inLayout && _inUserfieldList && _inUserfield) {
			_inUserfieldName = false;
		} else if (qName.equalsIgnoreCase("unit_id") && _inLayout && _inUserfieldList && _inUserfield) {
			_inUserfieldUnitId = false;
		} else if (qName.equalsIgnoreCase("value") && _inLayout && _inUserfieldList && _inUserfield) {
			_inUserfieldValue = false;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		// A parser may split one element's text across several calls. Most string fields therefore
		// append each chunk to the value already stored, so "Acme" arriving as "Ac" then "me" ends
		// as "Acme". This relies on the getters returning non-null strings.
		_buf.setLength(0);
		_buf.append(ch, start, length);
		// Only the first flag that is on is handled. Sibling flags are never on together, so at
		// most one field gets each chunk.
		if (_inMigrationGUID) {
			if (_romd.getMigrationGUID().length() > 0) {
				_romd.setMigrationGUID(_romd.getMigrationGUID() + _buf.toString());
			} else {
				_romd.setMigrationGUID(_buf.toString());
			}
		} else if (_inDescription) {
			if (_romd.getDescription().length() > 0) {
				_romd.setDescription(_romd.getDescription() + _buf.toString());
			} else {
				_romd.setDescription(_buf.toString());
			}
		} else if (_inRevDesc) {
			if (_romd.getRevDesc().length() > 0) {
				_romd.setRevDesc(_romd.getRevDesc() + _buf.toString());
			} else {
				_romd.setRevDesc(_buf.toString());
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
		} else if (_inSheetWidth) {
			// Numeric fields are gathered here and parsed when the element ends. Double.parseDouble
			// throws NumberFormatException on text that is not a number, which ends the parse.
			_text.append(_buf);
		} else if (_inSheetLength) {
			_text.append(_buf);
		} else if (_inRunLength) {
			// Run length and grain direction are set from each chunk alone rather than from
			// gathered text, so when text arrives in several chunks the last chunk's value is the
			// one kept.
			_romd.setRunLength(StringUtils.getIntValue(_buf.toString()));
		} else if (_inGrainDirection) {
			_romd.setGrainDirection(StringUtils.getShortValue(_buf.toString()));
		} else if (_inBoardCode) {
			if (_romd.getBoardCode().length() > 0) {
				_romd.setBoardCode(_romd.getBoardCode() + _buf.toString());
			} else {
				_romd.setBoardCode(_buf.toString());
			}
		} else if (_inBoardDesc) {
			if (_romd.getBoardDesc().length() > 0) {
				_romd.setBoardDesc(_romd.getBoardDesc() + _buf.toString());
			} else {
				_romd.setBoardDesc(_buf.toString());
			}
		} else if (_inBoardFlute) {
			if (_romd.getBoardFlute().length() > 0) {
				_romd.setBoardFlute(_romd.getBoardFlute() + _buf.toString());
			} else {
				_romd.setBoardFlute(_buf.toString());
			}
		} else if (_inCaliper) {
			_text.append(_buf);
		} else if (_inPrintingPress) {
			// Press names are set from all text gathered so far for the element.
			_text.append(_buf);
			// Each chunk re-sets the name from all of _text, so after the last chunk the name is
			// the element's whole text.
			_romd.setPrintingPressName(_text.toString());
		} else if (_inDiePress) {
			_text.append(_buf);
			// The die press name is built the same way, from all text gathered since the element
			// started.
			_romd.setDiePressName(_text.toString());
		} else if (_inPrintItemDocId) {
			// The doc id, project name and design revision use the same gathered-text pattern as
			// the press names. The item must already exist for the value to be stored.
			_text.append(_buf);
			if (null != _dpi) {
				_dpi.setPrintItemDocId(_text.toString());
			}
		} else if (_inPrintItemProjectName) {
			_text.append(_buf);
			if (null != _dpi) {
				_dpi.setProjectName(_text.toString());
			}
		} else if (_inPrintItemDesignVersion) {
			if (null != _dpi) {
				// Design version, like number up below, is parsed from the current chunk only, so
				// a split number keeps only its last part.
				_dpi.setDesignVersion(StringUtils.getIntValue(_buf.toString()));
			}
		} else if (_inPrintItemDesignRevision) {
			_text.append(_buf);
			if (null != _dpi) {
				_dpi.setDesignRevision(_text.toString());
			}
		} else if (_inPrintItemDesignName) {
			if (null != _dpi) {
				// The design name and print item name grow chunk by chunk, like the ROMD string
				// fields.
				if (_dpi.getDesignName().length() > 0) {
					_dpi.setDesignName(_dpi.getDesignName() + _buf.toString());
				} else {
					_dpi.setDesignName(_buf.toString());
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
		} else if (_inPrintItemNumberUp) {
			if (null != _dpi) {
				_dpi.setNumberUp(StringUtils.getIntValue(_buf.toString()));
			}
		} else if (_inUserfieldId) {
			// The id text is gathered here and parsed when the element ends. Integer.parseInt
			// throws NumberFormatException on non-numeric text, unlike the StringUtils calls used
			// for the other integer fields.
			_text.append(_buf);
		} else if (_inUserfieldName) {
			if (null != _duv) {
				// The userfield name, unit id and value are each appended chunk by chunk. Text is
				// dropped if no userfield is open.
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
		}
	}

	/**
	 * The remaining callbacks do nothing, so namespace mappings, ignorable whitespace, processing
	 * instructions and skipped entities have no effect on the result.
	 */
	@Override
	public void startPrefixMapping(String prefix, String uri) {
	};

	@Override
	public void endPrefixMapping(String prefix) {
	};

	@Override
	public void ignorableWhitespace(char[] ch, int start, int length) {
	};

	@Override
	public void processingInstruction(String target, String data) {
	};

	@Override
	public void setDocumentLocator(Locator locator) {
	};

	@Override
	public void skippedEntity(String name) {
	};

	/**
	 * Returns the MFG_ROMD object being parsed
	 */
	public MFG_ROMD getROMD() {
		// Returns the same object given to setROMD, now holding whatever the parse filled in.
		return this._romd;
	}

	/**
	 * Sets the MFG_ROMD object being parsed
	 */
	public void setROMD(MFG_ROMD romd) {
		// The handler never creates a ROMD itself. The caller passes in the object to fill, and
		// every parsed value is written into it.
		_romd = romd;
	}
}
