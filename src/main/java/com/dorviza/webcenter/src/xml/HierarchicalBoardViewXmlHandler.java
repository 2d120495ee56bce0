/*
 * Builds a vector of HierarchicalBoardView objects from a SAX event stream whose elements sit
 * under hierarchical_board_view_list. startElement raises a boolean flag for the element being
 * entered. characters appends the element's text to the string field of the first raised flag in a
 * fixed order. endElement lowers that flag and, when a board, board_folder, medium, location entry
 * or whole view closes, turns the collected strings into Board, BoardFolder, Medium,
 * BoardLocationVisibility and HierarchicalBoard objects. When a view closes, its parts are
 * attached to a new view, a clone is appended to the result list, and the per-view fields and
 * flags are reset for the next view. Callers run a parser with this handler and then read
 * getHierarchicalBoardViewList.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.Board;
import com.dorviza.webcenter.src.root.BoardFolder;
import com.dorviza.webcenter.src.root.BoardLocationVisibility;
import com.dorviza.webcenter.src.root.HierarchicalBoard;
import com.dorviza.webcenter.src.root.Medium;
import com.dorviza.webcenter.src.root.view.HierarchicalBoardView;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Element names are compared with qName ignoring case, while uri and localName are never used, so
 * a prefixed name such as x:board would not match any branch. All parse state lives in instance
 * fields, so one instance serves one parse at a time. The result list is kept across parses until
 * setHierarchicalBoardViewList replaces it.
 */
public class HierarchicalBoardViewXmlHandler implements ContentHandler {
	/**
	 * True between the list's start and end tags; views are recognised only while it is set, and
	 * setFlags leaves it alone so later views in the same list still match.
	 */
	private boolean _inList = false;
	/**
	 * Marks an open hierarchical_board_view; every branch below the list level requires it, so
	 * elements outside a view are ignored.
	 */
	private boolean _inView = false;
	/**
	 * Marks a deleted element that belongs to the view itself rather than to its board, folder or
	 * location entry; the location branches test it so they do not claim the same element.
	 */
	private boolean _inHierBoardDeleted = false;
	private boolean _inHierBoardID = false;
	private boolean _inHierBoardFolderID = false;
	private boolean _inHierBoardPath = false;
	private boolean _inBoardFolder = false;
	private boolean _inBoardFolderName = false;
	private boolean _inBoardFolderDeleted = false;
	/**
	 * Set for the whole board element; while it is set, startElement hands any child not matched
	 * by an earlier branch to getBoardProperties.
	 */
	private boolean _inBoard = false;
	/**
	 * Each _inBoard...TAG flag from here on marks one open child of board and selects, in
	 * characters, which _board... string receives that child's text.
	 */
	private boolean _inBoardDeletedTAG = false;
	private boolean _inBoardCODETAG = false;
	private boolean _inBoardDESCRIPTIONTAG = false;
	private boolean _inBoardFLUTEIDTAG = false;
	private boolean _inBoardCALIPERDTAG = false;
	private boolean _inBoardVALIDATEDTAG = false;
	private boolean _inBoardTESTCODETAG = false;
	private boolean _inBoardTESTVALUETAG = false;
	private boolean _inBoardINSIDELOSSTAG = false;
	private boolean _inBoardOUTSIDEGAINTAG = false;
	private boolean _inBoardROUNDVALUETAG = false;
	private boolean _inBoardASISWEIGHTTAG = false;
	private boolean _inBoardBASESCOSTTAG = false;
	private boolean _inBoardL1TAG = false;
	private boolean _inBoardL2TAG = false;
	private boolean _inBoardL3ATAG = false;
	private boolean _inBoardL3BTAG = false;
	private boolean _inBoardL4TAG = false;
	private boolean _inBoardL5TAG = false;
	private boolean _inBoardM1TAG = false;
	private boolean _inBoardM2TAG = false;
	private boolean _inBoardM3TAG = false;
	private boolean _inBoardM4TAG = false;
	private boolean _inBoardTRANSPARENCYTAG = false;
	private boolean _inBoardOUTISDE_DIF_COLOR_TAG = false;
	private boolean _inBoardOUTISDE_AMBIENT_COLOR_TAG = false;
	private boolean _inBoardOUTISDE_SPECULAR_COLOR_TAG = false;
	private boolean _inBoardINSIDE_DIF_COLOR_TAG = false;
	private boolean _inBoardINSIDE_AMBIENT_COLOR_TAG = false;
	private boolean _inBoardINSIDE_SPECULAR_COLOR_TAG = false;
	private boolean _inBoardOUTISDE_TEXTURE_IMAGE_TAG = false;
	private boolean _inBoardOUTISDE_TEXTURE_HEIGHT_TAG = false;
	private boolean _inBoardOUTISDE_TEXTURE_WIDTH_TAG = false;
	private boolean _inBoardINSIDE_TEXTURE_IMAGE_TAG = false;
	private boolean _inBoardINSIDE_TEXTURE_HEIGHT_TAG = false;
	private boolean _inBoardINSIDE_TEXTURE_WIDTH_TAG = false;
	private boolean _inBoardFLUTE_TEXTURE_IMAGE_TAG = false;
	private boolean _inBoardFLUTE_TEXTURE_OPTION_TAG = false;
	private boolean _inBoardFLUTE_TEXTURE_WIDTH_TAG = false;
	private boolean _inBoardADHESIVE_WEIGT_TAG = false;
	private boolean _inBoardADHESIVE_COST_TAG = false;
	/**
	 * _inMediumList and _inMedium mark the enclosing elements, and the other two route the
	 * board_id and flute_id text of one medium.
	 */
	private boolean _inMediumList = false;
	private boolean _inMedium = false;
	private boolean _inMediumBoardID = false;
	private boolean _inMediumFluteID = false;
	/**
	 * These mirror the medium flags for board_location_def_vis entries, with one more for each
	 * entry's deleted element.
	 */
	private boolean _inLocationList = false;
	private boolean _inLocation = false;
	private boolean _inLocationBoardID = false;
	private boolean _inLocationID = false;
	private boolean _inLocationDeleted = false;

	/**
	 * The parse result: it stays null until the first view closes, and cleanProperties does not
	 * touch it, so views accumulate over the whole document.
	 */
	private Vector<HierarchicalBoardView> _hierBoardViewList = null;
	/**
	 * Built only in endElement when a view closes, and set back to null right after its clone is
	 * stored.
	 */
	private HierarchicalBoardView _hierBoardView = null;
	private HierarchicalBoard _hierBoard = null;
	/**
	 * _hierObjectID comes from the view's id attribute, _hierParentID from the path element's
	 * text, and the other three from the view's deleted, board_id and folder_id text.
	 */
	private String _hierObjectID = null;
	private String _hierDeleted = null;
	private String _hierParentID = null;
	private String _hierBoardID = null;
	private String _hierFolderID = null;

	/**
	 * Created when board closes, and only if isBoardProperties finds at least one value. The
	 * strings below hold raw text until setBoardProperties converts them.
	 */
	private Board _board = null;
	/**
	 * Board strings are cleared only when the view ends, so a second board element in the same
	 * view appends its text to the first: codes A and B give AB.
	 */
	private String _boardCODETAG = null;
	private String _boardDESCRIPTIONTAG = null;
	private String _boardFLUTEIDTAG = null;
	private String _boardCALIPERDTAG = null;
	private String _boardVALIDATEDTAG = null;
	private String _boardTESTCODETAG = null;
	private String _boardTESTVALUETAG = null;
	private String _boardINSIDELOSSTAG = null;
	private String _boardOUTSIDEGAINTAG = null;
	private String _boardROUNDVALUETAG = null;
	private String _boardASISWEIGHTTAG = null;
	private String _boardBASESCOSTTAG = null;
	private String _boardL1TAG = null;
	private String _boardL2TAG = null;
	private String _boardL3ATAG = null;
	private String _boardL3BTAG = null;
	private String _boardL4TAG = null;
	private String _boardL5TAG = null;
	private String _boardM1TAG = null;
	private String _boardM2TAG = null;
	private String _boardM3TAG = null;
	private String _boardM4TAG = null;
	private String _boardTRANSPARENCYTAG = null;
	private String _boardOUTISDE_DIF_COLOR_TAG = null;
	private String _boardOUTISDE_AMBIENT_COLOR_TAG = null;
	private String _boardOUTISDE_SPECULAR_COLOR_TAG = null;
	private String _boardINSIDE_DIF_COLOR_TAG = null;
	private String _boardINSIDE_AMBIENT_COLOR_TAG = null;
	private String _boardINSIDE_SPECULAR_COLOR_TAG = null;
	private String _boardOUTISDE_TEXTURE_IMAGE_TAG = null;
	private String _boardOUTISDE_TEXTURE_HEIGHT_TAG = null;
	private String _boardOUTISDE_TEXTURE_WIDTH_TAG = null;
	private String _boardINSIDE_TEXTURE_IMAGE_TAG = null;
	private String _boardINSIDE_TEXTURE_HEIGHT_TAG = null;
	private String _boardINSIDE_TEXTURE_WIDTH_TAG = null;
	private String _boardFLUTE_TEXTURE_IMAGE_TAG = null;
	private String _boardFLUTE_TEXTURE_OPTION_TAG = null;
	private String _boardFLUTE_TEXTURE_WIDTH_TAG = null;
	private String _boardADHESIVE_WEIGT_TAG = null;
	private String _boardADHESIVE_COST_TAG = null;
	/**
	 * Filled from the board's id attribute, not from element text.
	 */
	private String _boardIDTAG = null;
	private String _boardDeletedTag = null;

	/**
	 * Receives one clone per completed medium; the view gets the vector only when it is non-empty.
	 */
	private Vector<Medium> _mediumList = null;
	private Medium _medium = null;
	private String _mediumID = null;
	private String _mediumBoardID = null;
	private String _mediumFluteID = null;

	/**
	 * Built when board_folder closes. Its three input strings are cleared at that point, while the
	 * object itself lives until the view ends.
	 */
	private BoardFolder _boardFolder = null;
	private String _boardFolderID = null;
	private String _boardFolderCode = null;
	private String _boardFolderDeleted = null;

	/**
	 * Receives one clone per completed board_location_def_vis entry and, like the medium list, is
	 * attached only when non-empty.
	 */
	private Vector<BoardLocationVisibility> _locationList = null;

	/**
	 * Hold one location entry at a time and are reset when that entry closes.
	 */
	private BoardLocationVisibility _location = null;
	private String _locationObjectID = null;
	private String _locationBoardID = null;
	private String _locationID = null;
	private String _locationDeleted = null;

	/**
	 * Creates new HierarchicalBoardViewXmlHandler
	 */
	public HierarchicalBoardViewXmlHandler() {
		;
	}

	/**
	 * Clean all properties 
	 */
	private void cleanProperties() {
		// Resets every per-view value so the next view starts with nothing left over. endElement
		// calls it after the clone has been appended; called earlier, the view and its parts would
		// already be null when stored.
		_hierBoardView = null;
		_hierBoard = null;
		_hierObjectID = null;
		_hierParentID = null;
		_hierBoardID = null;
		_hierFolderID = null;
		_hierDeleted = null;
		_board = null;
		_boardCODETAG = null;
		_boardDESCRIPTIONTAG = null;
		_boardFLUTEIDTAG = null;
		_boardCALIPERDTAG = null;
		_boardVALIDATEDTAG = null;
		_boardTESTCODETAG = null;
		_boardTESTVALUETAG = null;
		_boardINSIDELOSSTAG = null;
		_boardOUTSIDEGAINTAG = null;
		_boardROUNDVALUETAG = null;
		_boardASISWEIGHTTAG = null;
		_boardBASESCOSTTAG = null;
		_boardL1TAG = null;
		_boardL2TAG = null;
		_boardL3ATAG = null;
		_boardL3BTAG = null;
		_boardL4TAG = null;
		_boardL5TAG = null;
		_boardM1TAG = null;
		_boardM2TAG = null;
		_boardM3TAG = null;
		_boardM4TAG = null;
		_boardTRANSPARENCYTAG = null;
		_boardOUTISDE_DIF_COLOR_TAG = null;
		_boardOUTISDE_AMBIENT_COLOR_TAG = null;
		_boardOUTISDE_SPECULAR_COLOR_TAG = null;
		_boardINSIDE_DIF_COLOR_TAG = null;
		_boardINSIDE_AMBIENT_COLOR_TAG = null;
		_boardINSIDE_SPECULAR_COLOR_TAG = null;
		_boardOUTISDE_TEXTURE_IMAGE_TAG = null;
		_boardOUTISDE_TEXTURE_HEIGHT_TAG = null;
		_boardOUTISDE_TEXTURE_WIDTH_TAG = null;
		_boardINSIDE_TEXTURE_IMAGE_TAG = null;
		_boardINSIDE_TEXTURE_HEIGHT_TAG = null;
		_boardINSIDE_TEXTURE_WIDTH_TAG = null;
		_boardFLUTE_TEXTURE_IMAGE_TAG = null;
		_boardFLUTE_TEXTURE_OPTION_TAG = null;
		_boardFLUTE_TEXTURE_WIDTH_TAG = null;
		_boardADHESIVE_WEIGT_TAG = null;
		_boardADHESIVE_COST_TAG = null;
		_boardIDTAG = null;
		_boardDeletedTag = null;

		// Nulling the vectors instead of clearing them makes endElement create fresh ones, so
		// entries of the next view are never added to a vector already handed to the previous
		// view.
		_mediumList = null;
		_medium = null;
		_mediumID = null;
		_mediumBoardID = null;
		_mediumFluteID = null;

		_boardFolder = null;
		_boardFolderID = null;
		_boardFolderCode = null;

		_locationList = null;
		_location = null;
		_locationObjectID = null;
		_locationBoardID = null;
		_locationID = null;
		_locationDeleted = null;
	}

	/**
	 * Set the element state flags
	 * 
	 * @param flag - if true set flags to true else set flags to false.
	 */
	private void setFlags(boolean flag) {
		// Only endElement calls this, with false, when a view closes. It is the only place _inView
		// goes back to false, so without it elements between views would still count as inside
		// one; _inList is not touched, so the list stays open.
		_inView = flag;
		_inHierBoardID = flag;
		_inHierBoardFolderID = flag;
		_inHierBoardPath = flag;
		_inBoardFolder = flag;
		_inBoardFolderName = flag;
		_inBoard = flag;
		_inBoardDeletedTAG = flag;
		_inBoardCODETAG = flag;
		_inBoardDESCRIPTIONTAG = flag;
		_inBoardFLUTEIDTAG = flag;
		_inBoardCALIPERDTAG = flag;
		_inBoardVALIDATEDTAG = flag;
		_inBoardTESTCODETAG = flag;
		_inBoardTESTVALUETAG = flag;
		_inBoardINSIDELOSSTAG = flag;
		_inBoardOUTSIDEGAINTAG = flag;
		_inBoardROUNDVALUETAG = flag;
		_inBoardASISWEIGHTTAG = flag;
		_inBoardBASESCOSTTAG = flag;
		_inBoardL1TAG = flag;
		_inBoardL2TAG = flag;
		_inBoardL3ATAG = flag;
		_inBoardL3BTAG = flag;
		_inBoardL4TAG = flag;
		_inBoardL5TAG = flag;
		_inBoardM1TAG = flag;
		_inBoardM2TAG = flag;
		_inBoardM3TAG = flag;
		_inBoardM4TAG = flag;
		_inBoardTRANSPARENCYTAG = flag;
		_inBoardOUTISDE_DIF_COLOR_TAG = flag;
		_inBoardOUTISDE_AMBIENT_COLOR_TAG = flag;
		_inBoardOUTISDE_SPECULAR_COLOR_TAG = flag;
		_inBoardINSIDE_DIF_COLOR_TAG = flag;
		_inBoardINSIDE_AMBIENT_COLOR_TAG = flag;
		_inBoardINSIDE_SPECULAR_COLOR_TAG = flag;
		_inBoardOUTISDE_TEXTURE_IMAGE_TAG = flag;
		_inBoardOUTISDE_TEXTURE_HEIGHT_TAG = flag;
		_inBoardOUTISDE_TEXTURE_WIDTH_TAG = flag;
		_inBoardINSIDE_TEXTURE_IMAGE_TAG = flag;
		_inBoardINSIDE_TEXTURE_HEIGHT_TAG = flag;
		_inBoardINSIDE_TEXTURE_WIDTH_TAG = flag;
		_inBoardFLUTE_TEXTURE_IMAGE_TAG = flag;
		_inBoardFLUTE_TEXTURE_OPTION_TAG = flag;
		_inBoardFLUTE_TEXTURE_WIDTH_TAG = flag;
		_inBoardADHESIVE_WEIGT_TAG = flag;
		_inBoardADHESIVE_COST_TAG = flag;
		_inMediumList = flag;
		_inMedium = flag;
		_inMediumBoardID = flag;
		_inMediumFluteID = flag;
		_inLocationList = flag;
		_inLocation = flag;
		_inLocationBoardID = flag;
		_inLocationID = flag;
		_inLocationDeleted = flag;
	}

	/*
	 * Determine whether any board property has been read
	 */
	private boolean isBoardProperties() {
		// Returns true as soon as any board string is non-null, the id attribute included.
		// Example: <board id="7"/> sets only _boardIDTAG to 7, so this returns true and a Board
		// with just its object id is built. An element with no id and no recognised children
		// yields false, and no Board is made.
		if (_boardIDTAG == null && _boardDeletedTag == null
				&& _boardADHESIVE_WEIGT_TAG == null
				&& _boardADHESIVE_COST_TAG == null
				&& _boardFLUTE_TEXTURE_WIDTH_TAG == null
				&& _boardFLUTE_TEXTURE_OPTION_TAG == null
				&& _boardFLUTE_TEXTURE_IMAGE_TAG == null
				&& _boardINSIDE_TEXTURE_IMAGE_TAG == null
				&& _boardINSIDE_TEXTURE_HEIGHT_TAG == null
				&& _boardINSIDE_TEXTURE_WIDTH_TAG == null
				&& _boardOUTISDE_TEXTURE_IMAGE_TAG == null
				&& _boardOUTISDE_TEXTURE_HEIGHT_TAG == null
				&& _boardOUTISDE_TEXTURE_WIDTH_TAG == null
				&& _boardINSIDE_DIF_COLOR_TAG == null
				&& _boardINSIDE_AMBIENT_COLOR_TAG == null
				&& _boardINSIDE_SPECULAR_COLOR_TAG == null
				&& _boardOUTISDE_SPECULAR_COLOR_TAG == null
				&& _boardOUTISDE_AMBIENT_COLOR_TAG == null
				&& _boardOUTISDE_DIF_COLOR_TAG == null
				&& _boardTRANSPARENCYTAG == null && _boardM1TAG == null
				&& _boardM2TAG == null && _boardM3TAG == null
				&& _boardM4TAG == null && _boardL1TAG == null
				&& _boardL2TAG == null && _boardL3ATAG == null
				&& _boardL3BTAG == null && _boardL4TAG == null
				&& _boardL5TAG == null && _boardBASESCOSTTAG == null
				&& _boardASISWEIGHTTAG == null && _boardROUNDVALUETAG == null
				&& _boardOUTSIDEGAINTAG == null && _boardINSIDELOSSTAG == null
				&& _boardTESTVALUETAG == null && _boardTESTCODETAG == null
				&& _boardVALIDATEDTAG == null && _boardCALIPERDTAG == null
				&& _boardFLUTEIDTAG == null && _boardDESCRIPTIONTAG == null
				&& _boardCODETAG == null)
			return false;
		// Reached when at least one value was read.
		return true;
	}

	/**
	 * Set this board properties
	 */
	private void setBoardProperties() {
		// Requires _board to be non-null; endElement creates it before calling. Numeric fields are
		// converted only when their text is present, so absent elements leave the Board's own
		// defaults. Text that does not parse, such as caliper "abc", throws NumberFormatException,
		// which propagates out of endElement.
		if (_boardADHESIVE_COST_TAG != null)
			_board.setAdhesiveCost(new Double(_boardADHESIVE_COST_TAG));
		if (_boardADHESIVE_WEIGT_TAG != null)
			_board.setAdhesiveWeight(new Double(_boardADHESIVE_WEIGT_TAG));
		if (_boardBASESCOSTTAG != null)
			_board.setBasisCost(new Double(_boardBASESCOSTTAG));
		if (_boardASISWEIGHTTAG != null)
			_board.setBasisWeight(new Double(_boardASISWEIGHTTAG));
		if (_boardCALIPERDTAG != null)
			_board.setCaliper(new Double(_boardCALIPERDTAG));
		// String fields such as code are passed through even when null, replacing whatever the
		// Board held before.
		_board.setCode(_boardCODETAG);
		// "1" or "true" in any case means deleted, as for the hierarchical and location deleted
		// flags.
		if (_boardDeletedTag != null)
			_board.setDeleted(_boardDeletedTag.equalsIgnoreCase("1") || _boardDeletedTag.equalsIgnoreCase("true"));
		_board.setDescription(_boardDESCRIPTIONTAG);
		_board.setFluteID(_boardFLUTEIDTAG);
		_board.setFluteTextureImage(_boardFLUTE_TEXTURE_IMAGE_TAG);
		// Integer conversions need bare digits: "12.5" or " 12" throws NumberFormatException. The
		// Double conversions accept decimals and ignore surrounding whitespace.
		if (_boardFLUTE_TEXTURE_WIDTH_TAG != null)
			_board.setFluteTextureWidth(new Integer(_boardFLUTE_TEXTURE_WIDTH_TAG));
		if (_boardFLUTE_TEXTURE_OPTION_TAG != null)
			_board.setFluteTextureOption(new Integer(_boardFLUTE_TEXTURE_OPTION_TAG));
		if (_boardINSIDE_AMBIENT_COLOR_TAG != null) {
			// A colour is applied only when it is zero or more. "-1" or any other negative value
			// skips the setter and leaves the Board's current colour, while "0" sets 0.
			int color = new Integer(_boardINSIDE_AMBIENT_COLOR_TAG);
			if(color > -1)
				_board.setInsideAmbientColor(color);
		}
		if (_boardINSIDE_DIF_COLOR_TAG != null) {
			int color = new Integer(_boardINSIDE_DIF_COLOR_TAG);
			if(color > -1)
				_board.setInsideDiffuseColor(color);
		}
		if (_boardINSIDELOSSTAG != null)
			_board.setInsideLoss(new Double(_boardINSIDELOSSTAG));
		if (_boardINSIDE_SPECULAR_COLOR_TAG != null) {
			int color = new Integer(_boardINSIDE_SPECULAR_COLOR_TAG);
			if(color > -1)
				_board.setInsideSpecularColor(color);
		}
		if (_boardINSIDE_TEXTURE_HEIGHT_TAG != null)
			_board.setInsideTextureHeight(new Double(_boardINSIDE_TEXTURE_HEIGHT_TAG));
		_board.setInsideTextureImage(_boardINSIDE_TEXTURE_IMAGE_TAG);
		if (_boardINSIDE_TEXTURE_WIDTH_TAG != null)
			_board.setInsideTextureWidth(new Integer(_boardINSIDE_TEXTURE_WIDTH_TAG));
		_board.setL1(_boardL1TAG);
		_board.setL2(_boardL2TAG);
		_board.setL3A(_boardL3ATAG);
		_board.setL3B(_boardL3BTAG);
		_board.setL4(_boardL4TAG);
		_board.setL5(_boardL5TAG);
		_board.setM1(_boardM1TAG);
		_board.setM2(_boardM2TAG);
		_board.setM3(_boardM3TAG);
		_board.setM4(_boardM4TAG);
		// The id captured from the board's attribute in startElement; null when the board had no
		// id.
		_board.setObjectID(_boardIDTAG);
		if (_boardOUTISDE_AMBIENT_COLOR_TAG != null) {
			int color = new Integer(_boardOUTISDE_AMBIENT_COLOR_TAG);
			if(color > -1)
				_board.setOutsideAmbientColor(color);
		}
		if (_boardOUTISDE_DIF_COLOR_TAG != null) {
			int color = new Integer(_boardOUTISDE_DIF_COLOR_TAG);
			if(color > -1)
				_board.setOutsideDiffuseColor(color);
		}
		if (_boardOUTSIDEGAINTAG != null)
			_board.setOutsideGain(new Double(_boardOUTSIDEGAINTAG));
		if (_boardOUTISDE_SPECULAR_COLOR_TAG != null) {
			int color = new Integer(_boardOUTISDE_SPECULAR_COLOR_TAG);
			if(color > -1)
				_board.setOutsideSpecularColor(color);
		}
		if (_boardOUTISDE_TEXTURE_HEIGHT_TAG != null)
			_board.setOutsideTextureHeight(new Double(_boardOUTISDE_TEXTURE_HEIGHT_TAG));
		_board.setOutsideTextureImage(_boardOUTISDE_TEXTURE_IMAGE_TAG);
		if (_boardOUTISDE_TEXTURE_WIDTH_TAG != null)
			_board.setOutsideTextureWidth(new Integer(_boardOUTISDE_TEXTURE_WIDTH_TAG));
		if (_boardROUNDVALUETAG != null)
			_board.setRoundingValue(new Double(_boardROUNDVALUETAG));
		_board.setTestCode(_boardTESTCODETAG);
		if (_boardTESTVALUETAG != null)
			_board.setTestValue(new Double(_boardTESTVALUETAG));
		if (_boardTRANSPARENCYTAG != null)
			_board.setTransparency(new Double(_boardTRANSPARENCYTAG));
		// The text is parsed as int and narrowed to short, so values outside the short range wrap:
		// "70000" becomes 4464 (70000 minus 65536).
		if (_boardVALIDATEDTAG != null)
			_board.setValidated(new Integer(_boardVALIDATEDTAG).shortValue());
	}

	/*
	 * This class does not use this method
	 */
	@Override
	public void setDocumentLocator(Locator locator) {
		;
	}

	/*
	 * This class does not use this method
	 */
	@Override
	public void startDocument() throws SAXException {
		// Nothing is reset here, so a second parse with the same instance appends its views to the
		// list from the first.
		;
	}

	/*
	 * This class does not use this method
	 */
	@Override
	public void endDocument() throws SAXException {
		;
	}

	/*
	 * This class does not use this method
	 */
	@Override
	public void startPrefixMapping(String prefix, String uri)
			throws SAXException {
		;
	}

	/*
	 * This class does not use this method
	 */
	@Override
	public void endPrefixMapping(String prefix) throws SAXException {
		;
	}

	/*
	 * This method is called when the SAX parser encounters an XML
	 * start element; it sets the flag of the element being read.
	 * Elements inside <board> are handled by getBoardProperties.
	 * 
	 * @see org.xml.sax.ContentHandler#startElement(java.lang.String,
	 * java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes atts) throws SAXException {
		// Branches are tried in order and only the first match applies, so their order decides
		// which field an element feeds. For example, a deleted element inside board fails the
		// first deleted branch because that branch needs !_inBoard; it then reaches
		// getBoardProperties through the _inBoard branch.
		if (qName.equalsIgnoreCase("hierarchical_board_view_list")) {
			// This branch has no view requirement; the list must open before any view, or the view
			// branch never matches.
			_inList = true;
		} else if (qName.equalsIgnoreCase("hierarchical_board_view") && _inList) {
			// The optional id attribute is trimmed and later becomes the HierarchicalBoard's
			// object id; without it the field stays null.
			String hierBoardObjectID = atts.getValue("id");
			if (hierBoardObjectID != null)
				_hierObjectID = hierBoardObjectID.trim();
			_inView = true;
		} else if (qName.equalsIgnoreCase("deleted") && _inView && !_inBoard
				&& !_inBoardFolder && !_inLocation) {
			// del/undel board
			_inHierBoardDeleted = true;
		} else if (qName.equalsIgnoreCase("board_id") && _inView
				&& !_inMedium && !_inMediumList && !_inLocationList) {
			// board_id counts as the view's own only outside medium and location lists. Because
			// this branch comes before the board branch, a board_id inside board also lands here.
			_inHierBoardID = true;
		} else if (qName.equalsIgnoreCase("folder_id") && _inView) {
			// folder_id and path are not guarded further, so they are taken as the view's values
			// wherever they appear inside it, board included.
			_inHierBoardFolderID = true;
		} else if (qName.equalsIgnoreCase("path") && _inView) {
			_inHierBoardPath = true;
		} else if (qName.equalsIgnoreCase("board") && _inView) {
			// The board's id attribute alone is enough for isBoardProperties to report a board.
			String boardObjectID = atts.getValue("id");
			if (boardObjectID != null)
				_boardIDTAG = boardObjectID.trim();
			_inBoard = true;
		} else if (_inBoard && _inView) {
			// Every other start tag inside board goes here, so a board_folder, medium_list or
			// location list nested in board is not recognised as such.
			getBoardProperties(uri, localName, qName, atts);
		} else if (qName.equalsIgnoreCase("board_folder") && _inView) {
			// The folder's trimmed id attribute is kept until board_folder closes and is applied
			// only if non-empty.
			String boardFolderObjectID = atts.getValue("id");
			if (boardFolderObjectID != null)
				_boardFolderID = boardFolderObjectID.trim();
			_inBoardFolder = true;
		} else if (qName.equalsIgnoreCase("deleted") && _inView
				&& _inBoardFolder && !_inBoard && !_inLocationDeleted) {
			// del/undel board_folder
			_inBoardFolderDeleted = true;
		} else if (qName.equalsIgnoreCase("folder_name") && _inView
				&& _inBoardFolder && !_inBoard) {
			// folder_name and the folder's own deleted element count only while board_folder is
			// open and board is not. The first deleted branch refuses open folders, which lets a
			// folder's deleted element reach the folder branch above.
			_inBoardFolderName = true;
		} else if (qName.equalsIgnoreCase("medium_list") && _inView) {
			// Only an open view is needed. The flag also stops board_id inside the list from being
			// read as the view's own.
			_inMediumList = true;
		} else if (qName.equalsIgnoreCase("medium") && _inView && _inMediumList) {
			String mediumID = atts.getValue("id");
			if (mediumID != null)
				_mediumID = mediumID.trim();
			// _mediumID is cleared when medium closes, so a medium without an id attribute has
			// no object id.
			_inMedium = true;
		} else if (qName.equalsIgnoreCase("board_id") && _inView && _inMedium
				&& _inMediumList && !_inLocationList) {
			// A medium's board_id needs both medium flags and no open location list.
			_inMediumBoardID = true;
		} else if (qName.equalsIgnoreCase("flute_id") && _inView && _inMedium
				&& _inMediumList) {
			// flute_id inside board never reaches here, because the _inBoard branch above catches
			// it first.
			_inMediumFluteID = true;
		} else if (qName.equalsIgnoreCase("board_location_def_vis_list")
				&& _inView) {
			// The flag stops board_id inside this list from being read as the view's own or as a
			// medium's.
			_inLocationList = true;
		} else if (qName.equalsIgnoreCase("board_location_def_vis") && _inView
				&& _inLocationList) {
			// The trimmed id attribute becomes the entry's object id; it is reset when the entry
			// closes.
			String locationObjectID = atts.getValue("id");
			if (locationObjectID != null)
				_locationObjectID = locationObjectID.trim();
			_inLocation = true;
		} else if (qName.equalsIgnoreCase("board_id") && _inView && _inLocation
				&& _inLocationList && !_inMediumList) {
			// A location's board_id is refused while a medium list is open, so the medium branch
			// above keeps such tags.
			_inLocationBoardID = true;
		} else if (qName.equalsIgnoreCase("location_id") && _inView
				&& _inLocation && _inLocationList) {
			_inLocationID = true;
		} else if (qName.equalsIgnoreCase("deleted") && _inView
				&& _inLocation && _inLocationList && !_inHierBoardDeleted
				&& !_inBoardDeletedTAG && !_inBoardFolderDeleted) {// del/undel location_id
			// A deleted element inside a location entry comes here only if no view, board or
			// folder deleted element is open. The first deleted branch refuses it already, because
			// _inLocation is set.
			_inLocationDeleted = true;
		}
	}

	/*
	 * This method is called when the SAX parser encounters the
	 * end of an XML element; it clears the element's flag and
	 * builds the objects from the collected values.
	 * 
	 * @see org.xml.sax.ContentHandler#endElement(java.lang.String,
	 * java.lang.String, java.lang.String)
	 */
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// End tags are matched in a fixed order, as start tags are. Many branches also require the
		// flag they clear, so an end tag with no matching open element changes nothing.
		if (qName.equalsIgnoreCase("hierarchical_board_view_list")) {
			// Closing the list stops further views from being recognised until another list opens.
			_inList = false;
		} else if (qName.equalsIgnoreCase("hierarchical_board_view") && _inList) {
			// cleanProperties always leaves this null after the previous view, so each view gets a
			// new object.
			if (_hierBoardView == null)
				_hierBoardView = new HierarchicalBoardView();
			// A view with no board, folder, mediums or locations is still added, just with those
			// parts unset.
			if (_board != null)
				_hierBoardView.setBoard(_board);
			if (_mediumList != null && _mediumList.size() > 0)
				_hierBoardView.setMediumList(_mediumList);
			if (_locationList != null && _locationList.size() > 0)
				_hierBoardView.setLocationList(_locationList);
			if (_boardFolder != null)
				_hierBoardView.setFolder(_boardFolder);
			// A HierarchicalBoard is attached only if at least one of id, path, board_id or
			// folder_id was read. A view with only a deleted element gets none, and that text is
			// dropped.
			if (_hierObjectID != null || _hierParentID != null
					|| _hierBoardID != null
					|| _hierFolderID != null) {
				if (_hierBoard == null)
					_hierBoard = new HierarchicalBoard();
				_hierBoard.setObjectID(_hierObjectID);
				// The path element's text is stored as the full path.
				_hierBoard.setFullPath(_hierParentID);
				_hierBoard.setBoardID(_hierBoardID);
				_hierBoard.setFolderID(_hierFolderID);
				// Missing text leaves the flag unset. Otherwise the text is trimmed before
				// comparison, so " TRUE " and "1" mean deleted, while "0", "yes" or whitespace
				// only mean not deleted.
				if (_hierDeleted != null && _hierDeleted.length() > 0) {
					_hierDeleted = _hierDeleted.trim().toLowerCase();
					boolean isBoardDeleted = _hierDeleted.equalsIgnoreCase("1")
							|| _hierDeleted.equalsIgnoreCase("true");
					_hierBoard.setDeleted(isBoardDeleted);
				}
				_hierBoardView.setHierarchicalBoard(_hierBoard);
			}
			// Created lazily, so getHierarchicalBoardViewList returns null until one view has
			// closed.
			if (_hierBoardViewList == null)
				_hierBoardViewList = new Vector<HierarchicalBoardView>();
			// A clone is stored rather than the working view, and cleanProperties then drops every
			// reference to the working parts.
			_hierBoardViewList.addElement(HierarchicalBoardView
					.clone(_hierBoardView));
			cleanProperties();
			// This also lowers any flag still set within the view, so it cannot route text of the
			// next view into this view's fields.
			setFlags(false);
		} else if (qName.equalsIgnoreCase("deleted") && _inView && !_inBoard
				&& !_inBoardFolder && !_inLocation) { // del/undel board
			// Closes only the view's own deleted element; a board, folder or location deleted is
			// left to the branches below.
			_inHierBoardDeleted = false;
		} else if (qName.equalsIgnoreCase("board_id") && _inView
				&& _inHierBoardID && !_inLocationBoardID) {
			// The !_inLocationBoardID test keeps this branch from closing a location's board_id.
			_inHierBoardID = false;
		} else if (qName.equalsIgnoreCase("folder_id") && _inView
				&& _inHierBoardFolderID) {
			_inHierBoardFolderID = false;
		} else if (qName.equalsIgnoreCase("path") && _inView
				&& _inHierBoardPath) {
			_inHierBoardPath = false;
		} else if (qName.equalsIgnoreCase("board") && _inView && _inBoard) {
			// A Board is created only when something was read, and is reused if this view already
			// has one.
			if (isBoardProperties()) {
				if (_board == null)
					_board = new Board();
				setBoardProperties();
			}
			// The board strings are not cleared here; they stay until the view ends.
			_inBoard = false;
		} else if (qName.equalsIgnoreCase("deleted") && _inBoard) {
			// del/undel board
			_inBoardDeletedTAG = false;
		} else if (qName.equalsIgnoreCase("adhesive_cost") && _inBoard) {
			// Each branch from here to validated only lowers the flag of a closed board child. The
			// text stays in its string until the board closes and setBoardProperties reads it.
			_inBoardADHESIVE_COST_TAG = false;
		} else if (qName.equalsIgnoreCase("adhesive_weight") && _inBoard) {
			_inBoardADHESIVE_WEIGT_TAG = false;
		} else if (qName.equalsIgnoreCase("basis_cost") && _inBoard) {
			_inBoardBASESCOSTTAG = false;
		} else if (qName.equalsIgnoreCase("basis_weight") && _inBoard) {
			_inBoardASISWEIGHTTAG = false;
		} else if (qName.equalsIgnoreCase("caliper") && _inBoard) {
			_inBoardCALIPERDTAG = false;
		} else if (qName.equalsIgnoreCase("code") && _inBoard) {
			_inBoardCODETAG = false;
		} else if (qName.equalsIgnoreCase("description") && _inBoard) {
			_inBoardDESCRIPTIONTAG = false;
		} else if (qName.equalsIgnoreCase("flute_texture_image")
				&& _inBoard) {
			_inBoardFLUTE_TEXTURE_IMAGE_TAG = false;
		} else if (qName.equalsIgnoreCase("flute_texture_option")
				&& _inBoard) {
			_inBoardFLUTE_TEXTURE_OPTION_TAG = false;
		} else if (qName.equalsIgnoreCase("flute_texture_width")
				&& _inBoard) {
			_inBoardFLUTE_TEXTURE_WIDTH_TAG = false;
		} else if (qName.equalsIgnoreCase("flute_id") && _inBoard) {
			// A flute_id inside board closes here, before the medium branch below is tried.
			_inBoardFLUTEIDTAG = false;
		} else if (qName.equalsIgnoreCase("inside_ambient_color")
				&& _inBoard) {
			_inBoardINSIDE_AMBIENT_COLOR_TAG = false;
		} else if (qName.equalsIgnoreCase("inside_diffuse_color")
				&& _inBoard) {
			_inBoardINSIDE_DIF_COLOR_TAG = false;
		} else if (qName.equalsIgnoreCase("inside_specular_color")
				&& _inBoard) {
			_inBoardINSIDE_SPECULAR_COLOR_TAG = false;
		} else if (qName.equalsIgnoreCase("inside_texture_height")
				&& _inBoard) {
			_inBoardINSIDE_TEXTURE_HEIGHT_TAG = false;
		} else if (qName.equalsIgnoreCase("inside_texture_image")
				&& _inBoard) {
			_inBoardINSIDE_TEXTURE_IMAGE_TAG = false;
		} else if (qName.equalsIgnoreCase("inside_texture_width")
				&& _inBoard) {
			_inBoardINSIDE_TEXTURE_WIDTH_TAG = false;
		} else if (qName.equalsIgnoreCase("inside_loss") && _inBoard) {
			_inBoardINSIDELOSSTAG = false;
		} else if (qName.equalsIgnoreCase("liner1_id") && _inBoard) {
			_inBoardL1TAG = false;
		} else if (qName.equalsIgnoreCase("liner2_id") && _inBoard) {
			_inBoardL2TAG = false;
		} else if (qName.equalsIgnoreCase("liner3a_id") && _inBoard) {
			_inBoardL3ATAG = false;
		} else if (qName.equalsIgnoreCase("liner3b_id") && _inBoard) {
			_inBoardL3BTAG = false;
		} else if (qName.equalsIgnoreCase("liner4_id") && _inBoard) {
			_inBoardL4TAG = false;
		} else if (qName.equalsIgnoreCase("liner5_id") && _inBoard) {
			_inBoardL5TAG = false;
		} else if (qName.equalsIgnoreCase("medium1_id") && _inBoard) {
			_inBoardM1TAG = false;
		} else if (qName.equalsIgnoreCase("medium2_id") && _inBoard) {
			_inBoardM2TAG = false;
		} else if (qName.equalsIgnoreCase("medium3_id") && _inBoard) {
			_inBoardM3TAG = false;
		} else if (qName.equalsIgnoreCase("medium4_id") && _inBoard) {
			_inBoardM4TAG = false;
		} else if (qName.equalsIgnoreCase("outside_ambient_color")
				&& _inBoard) {
			_inBoardOUTISDE_AMBIENT_COLOR_TAG = false;
		} else if (qName.equalsIgnoreCase("outside_diffuse_color")
				&& _inBoard) {
			_inBoardOUTISDE_DIF_COLOR_TAG = false;
		} else if (qName.equalsIgnoreCase("outside_specular_color")
				&& _inBoard) {
			_inBoardOUTISDE_SPECULAR_COLOR_TAG = false;
		} else if (qName.equalsIgnoreCase("outside_texture_height")
				&& _inBoard) {
			_inBoardOUTISDE_TEXTURE_HEIGHT_TAG = false;
		} else if (qName.equalsIgnoreCase("outside_texture_image")
				&& _inBoard) {
			_inBoardOUTISDE_TEXTURE_IMAGE_TAG = false;
		} else if (qName.equalsIgnoreCase("outside_texture_width")
				&& _inBoard) {
			_inBoardOUTISDE_TEXTURE_WIDTH_TAG = false;
		} else if (qName.equalsIgnoreCase("outside_gain") && _inBoard) {
			_inBoardOUTSIDEGAINTAG = false;
		} else if (qName.equalsIgnoreCase("rounding_value") && _inBoard) {
			_inBoardROUNDVALUETAG = false;
		} else if (qName.equalsIgnoreCase("test_code") && _inBoard) {
			_inBoardTESTCODETAG = false;
		} else if (qName.equalsIgnoreCase("test_value") && _inBoard) {
			_inBoardTESTVALUETAG = false;
		} else if (qName.equalsIgnoreCase("transparency") && _inBoard) {
			_inBoardTRANSPARENCYTAG = false;
		} else if (qName.equalsIgnoreCase("validated") && _inBoard) {
			_inBoardVALIDATEDTAG = false;
		} else if (qName.equalsIgnoreCase("board_folder") && _inBoardFolder) {
			// A folder object is created even when the folder had no id, name or deleted text.
			if (_boardFolder == null)
				_boardFolder = new BoardFolder();
			// Empty values are skipped, and the deleted text is compared untrimmed, as the board's
			// is.
			if (_boardFolderDeleted != null && _boardFolderDeleted.length() > 0)
				_boardFolder.setDeleted(_boardFolderDeleted.equalsIgnoreCase("1") || _boardFolderDeleted.equalsIgnoreCase("true"));
			if (_boardFolderID != null && _boardFolderID.length() > 0)
				_boardFolder.setObjectID(_boardFolderID);
			if (_boardFolderCode != null && _boardFolderCode.length() > 0)
				_boardFolder.setFolderName(_boardFolderCode);
			// Only the folder's input strings are reset. _boardFolder itself stays for the view,
			// so a second board_folder in the same view updates the same object.
			_inBoardFolder = false;
			_boardFolderDeleted = null;
			_boardFolderID = null;
			_boardFolderCode = null;
		} else if (qName.equalsIgnoreCase("deleted") && _inView
				&& _inBoardFolder && _inBoardFolderDeleted) {
			// parent set_boardFolderDeleted (call BoardFolder setDeleted)
			_inBoardFolderDeleted = false;
		} else if (qName.equalsIgnoreCase("folder_name") && _inView
				&& _inBoardFolder && !_inBoard && _inBoardFolderName) {
			// parent set_boardFolderCode (call BoardFolder setFolderName)
			_inBoardFolderName = false;
		} else if (qName.equalsIgnoreCase("board_id") && _inView && _inMedium
				&& _inMediumList && !_inLocationBoardID) {
			// The !_inLocationBoardID test keeps this branch from closing a location's board_id.
			_inMediumBoardID = false;
		} else if (qName.equalsIgnoreCase("flute_id") && _inView && _inMedium
				&& _inMediumList) {
			_inMediumFluteID = false;
		} else if (qName.equalsIgnoreCase("medium") && _inView && _inMedium
				&& _inMediumList) {
			// A medium with no id, board_id or flute_id is dropped. _medium is always null here,
			// since it is reset at the end of every medium, so a new Medium is built and a clone
			// is added.
			if (_mediumID != null || _mediumBoardID != null
					|| _mediumFluteID != null) {
				if (_medium == null)
					_medium = new Medium();
				else
					_medium.clear();
				_medium.setObjectID(_mediumID);
				_medium.setBoardID(_mediumBoardID);
				_medium.setFluteID(_mediumFluteID);
				if (_mediumList == null)
					_mediumList = new Vector<Medium>();
				_mediumList.addElement(_medium.clone(_medium));
			}
			// Resetting these keeps one medium's values out of the next: a second medium without
			// flute_id gets null, not the first medium's value.
			_inMedium = false;
			_mediumID = null;
			_mediumBoardID = null;
			_mediumFluteID = null;
			_medium = null;
		} else if (qName.equalsIgnoreCase("medium_list") && _inView
				&& _inMediumList) {
			// Later board_id tags in the view can again be read as the view's own.
			_inMediumList = false;
		} else if (qName.equalsIgnoreCase("board_location_def_vis") && _inView
				&& _inLocation && _inLocationList) {
			// An entry with no id, board_id or location_id is dropped. Otherwise a new
			// BoardLocationVisibility is filled and its clone is stored.
			if (_locationObjectID != null || _locationBoardID != null
					|| _locationID != null) {
				if (_location == null)
					_location = new BoardLocationVisibility();
				else
					_location.clear();
				_location.setObjectID(_locationObjectID);
				_location.setBoardID(_locationBoardID);
				_location.setLocationID(_locationID);
				// The deleted text is trimmed and compared, so "1" or " true " mark the entry
				// deleted; missing text leaves the flag unset.
				if (_locationDeleted != null && _locationDeleted.length() > 0) {
					_locationDeleted = _locationDeleted.trim().toLowerCase();
					boolean isDeleted = _locationDeleted.equalsIgnoreCase("1")
							|| _locationDeleted.equalsIgnoreCase("true");
					_location.setDeleted(isDeleted);
				}
				if (_locationList == null)
					_locationList = new Vector<BoardLocationVisibility>();
				_locationList.addElement(_location.clone(_location));
			}
			// Clearing the entry's strings keeps one location's values out of the next entry.
			_inLocation = false;
			_locationBoardID = null;
			_locationID = null;
			_locationObjectID = null;
			_locationDeleted = null;
			_location = null;
		} else if (qName.equalsIgnoreCase("board_location_def_vis_list")
				&& _inView && _inLocationList) {
			_inLocationList = false;
		} else if (qName.equalsIgnoreCase("board_id") && _inView && _inLocation
				&& _inLocationList) {
			// This sits after the medium branches; the medium board_id branch requires
			// !_inLocationBoardID, so it cannot take this end tag.
			_inLocationBoardID = false;
		} else if (qName.equalsIgnoreCase("location_id") && _inView
				&& _inLocation && _inLocationList) {
			_inLocationID = false;
		} else if (qName.equalsIgnoreCase("deleted") && _inView
				&& _inLocation && _inLocationList && _inLocationDeleted
				&& !_inHierBoardDeleted && !_inBoardDeletedTAG
				&& !_inBoardFolderDeleted) {// del/undel location_id
			// Closes a location's deleted element only while no view, board or folder deleted is
			// open, matching the test used when it opened.
			_inLocationDeleted = false;
		}
	}

	/*
	 * Appends the text content to the value of the element
	 * currently being read
	 * 
	 * @see
	 * org.xml.sax.ContentHandler#characters(char[], int, int)
	 */
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// SAX may split one element's text across several calls, so each branch appends to what is
		// already there: calls with "12" and then "34" leave "1234". Only the first raised flag in
		// this order receives the text. Text outside any flagged element, such as indentation
		// between tags, is dropped, while whitespace inside a flagged element stays in the value.
		StringBuffer buf = new StringBuffer();
		buf.append(ch, start, length);
		// In each branch, null means no text seen yet, so the first chunk is assigned and later
		// chunks are appended.
		if (_inHierBoardID) {
			if (null != _hierBoardID)
				_hierBoardID += buf.toString();
			else
				_hierBoardID = buf.toString();
		} else if (_inHierBoardFolderID) {
			if (null != _hierFolderID)
				_hierFolderID += buf.toString();
			else
				_hierFolderID = buf.toString();
		} else if (_inHierBoardPath) {
			if (null != _hierParentID)
				_hierParentID += buf.toString();
			else
				_hierParentID = buf.toString();
		} else if (_inHierBoardDeleted) {
			if (null != _hierDeleted)
				_hierDeleted += buf.toString();
			else
				_hierDeleted = buf.toString();
		} else if (_inBoardDeletedTAG) {
			// Not trimmed here or in setBoardProperties.
			if (null != _boardDeletedTag)
				_boardDeletedTag += buf.toString();
			else
				_boardDeletedTag = buf.toString();
		} else if (_inBoardADHESIVE_COST_TAG) {
			if (null != _boardADHESIVE_COST_TAG)
				_boardADHESIVE_COST_TAG += buf.toString();
			else
				_boardADHESIVE_COST_TAG = buf.toString();
		} else if (_inBoardADHESIVE_WEIGT_TAG) {
			if (null != _boardADHESIVE_WEIGT_TAG)
				_boardADHESIVE_WEIGT_TAG += buf.toString();
			else
				_boardADHESIVE_WEIGT_TAG = buf.toString();
		} else if (_inBoardBASESCOSTTAG) {
			if (null != _boardBASESCOSTTAG)
				_boardBASESCOSTTAG += buf.toString();
			else
				_boardBASESCOSTTAG = buf.toString();
		} else if (_inBoardASISWEIGHTTAG) {
			if (null != _boardASISWEIGHTTAG)
				_boardASISWEIGHTTAG += buf.toString();
			else
				_boardASISWEIGHTTAG = buf.toString();
		} else if (_inBoardCALIPERDTAG) {
			if (null != _boardCALIPERDTAG)
				_boardCALIPERDTAG += buf.toString();
			else
				_boardCALIPERDTAG = buf.toString();
		} else if (_inBoardCODETAG) {
			if (null != _boardCODETAG)
				_boardCODETAG += buf.toString();
			else
				_boardCODETAG = buf.toString();
		} else if (_inBoardDESCRIPTIONTAG) {
			if (null != _boardDESCRIPTIONTAG)
				_boardDESCRIPTIONTAG += buf.toString();
			else
				_boardDESCRIPTIONTAG = buf.toString();
		} else if (_inBoardFLUTE_TEXTURE_IMAGE_TAG) {
			if (null != _boardFLUTE_TEXTURE_IMAGE_TAG)
				_boardFLUTE_TEXTURE_IMAGE_TAG += buf.toString();
			else
				_boardFLUTE_TEXTURE_IMAGE_TAG = buf.toString();
		} else if (_inBoardFLUTE_TEXTURE_OPTION_TAG) {
			if (null != _boardFLUTE_TEXTURE_OPTION_TAG)
				_boardFLUTE_TEXTURE_OPTION_TAG += buf.toString();
			else
				_boardFLUTE_TEXTURE_OPTION_TAG = buf.toString();
		} else if (_inBoardFLUTE_TEXTURE_WIDTH_TAG) {
			if (null != _boardFLUTE_TEXTURE_WIDTH_TAG)
				_boardFLUTE_TEXTURE_WIDTH_TAG += buf.toString();
			else
				_boardFLUTE_TEXTURE_WIDTH_TAG = buf.toString();
		} else if (_inBoardFLUTEIDTAG) {
			if (null != _boardFLUTEIDTAG)
				_boardFLUTEIDTAG += buf.toString();
			else
				_boardFLUTEIDTAG = buf.toString();
		} else if (_inBoardINSIDE_AMBIENT_COLOR_TAG) {
			if (null != _boardINSIDE_AMBIENT_COLOR_TAG)
				_boardINSIDE_AMBIENT_COLOR_TAG += buf.toString();
			else
				_boardINSIDE_AMBIENT_COLOR_TAG = buf.toString();
		} else if (_inBoardINSIDE_DIF_COLOR_TAG) {
			if (null != _boardINSIDE_DIF_COLOR_TAG)
				_boardINSIDE_DIF_COLOR_TAG += buf.toString();
			else
				_boardINSIDE_DIF_COLOR_TAG = buf.toString();
		} else if (_inBoardINSIDE_SPECULAR_COLOR_TAG) {
			if (null != _boardINSIDE_SPECULAR_COLOR_TAG)
				_boardINSIDE_SPECULAR_COLOR_TAG += buf.toString();
			else
				_boardINSIDE_SPECULAR_COLOR_TAG = buf.toString();
		} else if (_inBoardINSIDE_TEXTURE_HEIGHT_TAG) {
			if (null != _boardINSIDE_TEXTURE_HEIGHT_TAG)
				_boardINSIDE_TEXTURE_HEIGHT_TAG += buf.toString();
			else
				_boardINSIDE_TEXTURE_HEIGHT_TAG = buf.toString();
		} else if (_inBoardINSIDE_TEXTURE_IMAGE_TAG) {
			if (null != _boardINSIDE_TEXTURE_IMAGE_TAG)
				_boardINSIDE_TEXTURE_IMAGE_TAG += buf.toString();
			else
				_boardINSIDE_TEXTURE_IMAGE_TAG = buf.toString();
		} else if (_inBoardINSIDE_TEXTURE_WIDTH_TAG) {
			if (null != _boardINSIDE_TEXTURE_WIDTH_TAG)
				_boardINSIDE_TEXTURE_WIDTH_TAG += buf.toString();
			else
				_boardINSIDE_TEXTURE_WIDTH_TAG = buf.toString();
		} else if (_inBoardINSIDELOSSTAG) {
			if (null != _boardINSIDELOSSTAG)
				_boardINSIDELOSSTAG += buf.toString();
			else
				_boardINSIDELOSSTAG = buf.toString();
		} else if (_inBoardL1TAG) {
			if (null != _boardL1TAG)
				_boardL1TAG += buf.toString();
			else
				_boardL1TAG = buf.toString();
		} else if (_inBoardL2TAG) {
			if (null != _boardL2TAG)
				_boardL2TAG += buf.toString();
			else
				_boardL2TAG = buf.toString();
		} else if (_inBoardL3ATAG) {
			if (null != _boardL3ATAG)
				_boardL3ATAG += buf.toString();
			else
				_boardL3ATAG = buf.toString();
		} else if (_inBoardL3BTAG) {
			if (null != _boardL3BTAG)
				_boardL3BTAG += buf.toString();
			else
				_boardL3BTAG = buf.toString();
		} else if (_inBoardL4TAG) {
			if (null != _boardL4TAG)
				_boardL4TAG += buf.toString();
			else
				_boardL4TAG = buf.toString();
		} else if (_inBoardL5TAG) {
			if (null != _boardL5TAG)
				_boardL5TAG += buf.toString();
			else
				_boardL5TAG = buf.toString();
		} else if (_inBoardM1TAG) {
			if (null != _boardM1TAG)
				_boardM1TAG += buf.toString();
			else
				_boardM1TAG = buf.toString();
		} else if (_inBoardM2TAG) {
			if (null != _boardM2TAG)
				_boardM2TAG += buf.toString();
			else
				_boardM2TAG = buf.toString();
		} else if (_inBoardM3TAG) {
			if (null != _boardM3TAG)
				_boardM3TAG += buf.toString();
			else
				_boardM3TAG = buf.toString();
		} else if (_inBoardM4TAG) {
			if (null != _boardM4TAG)
				_boardM4TAG += buf.toString();
			else
				_boardM4TAG = buf.toString();
		} else if (_inBoardOUTISDE_AMBIENT_COLOR_TAG) {
			if (null != _boardOUTISDE_AMBIENT_COLOR_TAG)
				_boardOUTISDE_AMBIENT_COLOR_TAG += buf.toString();
			else
				_boardOUTISDE_AMBIENT_COLOR_TAG = buf.toString();
		} else if (_inBoardOUTISDE_DIF_COLOR_TAG) {
			if (null != _boardOUTISDE_DIF_COLOR_TAG)
				_boardOUTISDE_DIF_COLOR_TAG += buf.toString();
			else
				_boardOUTISDE_DIF_COLOR_TAG = buf.toString();
		} else if (_inBoardOUTISDE_SPECULAR_COLOR_TAG) {
			if (null != _boardOUTISDE_SPECULAR_COLOR_TAG)
				_boardOUTISDE_SPECULAR_COLOR_TAG += buf.toString();
			else
				_boardOUTISDE_SPECULAR_COLOR_TAG = buf.toString();
		} else if (_inBoardOUTISDE_TEXTURE_HEIGHT_TAG) {
			if (null != _boardOUTISDE_TEXTURE_HEIGHT_TAG)
				_boardOUTISDE_TEXTURE_HEIGHT_TAG += buf.toString();
			else
				_boardOUTISDE_TEXTURE_HEIGHT_TAG = buf.toString();
		} else if (_inBoardOUTISDE_TEXTURE_IMAGE_TAG) {
			if (null != _boardOUTISDE_TEXTURE_IMAGE_TAG)
				_boardOUTISDE_TEXTURE_IMAGE_TAG += buf.toString();
			else
				_boardOUTISDE_TEXTURE_IMAGE_TAG = buf.toString();
		} else if (_inBoardOUTISDE_TEXTURE_WIDTH_TAG) {
			if (null != _boardOUTISDE_TEXTURE_WIDTH_TAG)
				_boardOUTISDE_TEXTURE_WIDTH_TAG += buf.toString();
			else
				_boardOUTISDE_TEXTURE_WIDTH_TAG = buf.toString();
		} else if (_inBoardOUTSIDEGAINTAG) {
			if (null != _boardOUTSIDEGAINTAG)
				_boardOUTSIDEGAINTAG += buf.toString();
			else
				_boardOUTSIDEGAINTAG = buf.toString();
		} else if (_inBoardROUNDVALUETAG) {
			if (null != _boardROUNDVALUETAG)
				_boardROUNDVALUETAG += buf.toString();
			else
				_boardROUNDVALUETAG = buf.toString();
		} else if (_inBoardTESTCODETAG) {
			if (null != _boardTESTCODETAG)
				_boardTESTCODETAG += buf.toString();
			else
				_boardTESTCODETAG = buf.toString();
		} else if (_inBoardTESTVALUETAG) {
			if (null != _boardTESTVALUETAG)
				_boardTESTVALUETAG += buf.toString();
			else
				_boardTESTVALUETAG = buf.toString();
		} else if (_inBoardTRANSPARENCYTAG) {
			if (null != _boardTRANSPARENCYTAG)
				_boardTRANSPARENCYTAG += buf.toString();
			else
				_boardTRANSPARENCYTAG = buf.toString();
		} else if (_inBoardVALIDATEDTAG) {
			if (null != _boardVALIDATEDTAG)
				_boardVALIDATEDTAG += buf.toString();
			else
				_boardVALIDATEDTAG = buf.toString();
		} else if (_inBoardFolderDeleted) {
			// Cleared when board_folder closes, so one folder's deleted text never reaches another
			// folder.
			if (null != _boardFolderDeleted)
				_boardFolderDeleted += buf.toString();
			else
				_boardFolderDeleted = buf.toString();
			// parent set_boardFolderDeleted (call BoardFolder setDeleted)
		} else if (_inMediumBoardID) {
			// Tested after every board flag, so it only receives text when no board child flag is
			// raised.
			if (null != _mediumBoardID)
				_mediumBoardID += buf.toString();
			else
				_mediumBoardID = buf.toString();
		} else if (_inMediumFluteID) {
			if (null != _mediumFluteID)
				_mediumFluteID += buf.toString();
			else
				_mediumFluteID = buf.toString();
		} else if (_inBoardFolderName) {
			// The folder name is applied only if non-empty when board_folder closes.
			if (null != _boardFolderCode)
				_boardFolderCode += buf.toString();
			else
				_boardFolderCode = buf.toString();
			// parent set_boardFolderCode (call BoardFolder setFolderName)
		} else if (_inLocationBoardID) {
			if (null != _locationBoardID)
				_locationBoardID += buf.toString();
			else
				_locationBoardID = buf.toString();
		} else if (_inLocationID) {
			if (null != _locationID)
				_locationID += buf.toString();
			else
				_locationID = buf.toString();
		} else if (_inLocationDeleted) {
			// Trimmed and compared when the location entry closes.
			if (null != _locationDeleted)
				_locationDeleted += buf.toString();
			else
				_locationDeleted = buf.toString();
			// location setDeleted
		}
	}

	/*
	 * This class does not use this method

	 * @see
	 * org.xml.sax.ContentHandler#ignorableWhitespace(char[], int, int)
	 */
	@Override
	public void ignorableWhitespace(char[] ch, int start, int length)
			throws SAXException {
		// Whitespace a parser reports here, for example within element-only content, is not added
		// to any value.
		;
	}

	/*
	 * This class does not use this method

	 * @see
	 * org.xml.sax.ContentHandler#processingInstruction(java.lang.String,
	 * java.lang.String)
	 */
	@Override
	public void processingInstruction(String target, String data)
			throws SAXException {
		;
	}

	/*
	 * This class does not use this method

	 * @see org.xml.sax.ContentHandler#skippedEntity(java.lang.String)
	 */
	@Override
	public void skippedEntity(String name) throws SAXException {
		;
	}

	/*
	 * Sets the flag of the board property element being read
	 */
	private void getBoardProperties(String uri, String localName,
			String qName, Attributes atts) throws SAXException {
		// Called only from startElement for start tags inside board, so _inBoard is already true
		// and every _inBoard test here passes. A deleted tag counts as the board's unless a folder
		// or location deleted is open. Names not listed raise no flag, so their text is ignored.
		if (qName.equalsIgnoreCase("deleted") && _inBoard && !_inBoardFolder
				&& !_inLocationDeleted) {// del/undel board 
			_inBoardDeletedTAG = true;
		} else if (qName.equalsIgnoreCase("adhesive_cost") && _inBoard) {
			_inBoardADHESIVE_COST_TAG = true;
		} else if (qName.equalsIgnoreCase("adhesive_weight") && _inBoard) {
			_inBoardADHESIVE_WEIGT_TAG = true;
		} else if (qName.equalsIgnoreCase("basis_cost") && _inBoard) {
			_inBoardBASESCOSTTAG = true;
		} else if (qName.equalsIgnoreCase("basis_weight") && _inBoard) {
			_inBoardASISWEIGHTTAG = true;
		} else if (qName.equalsIgnoreCase("caliper") && _inBoard) {
			_inBoardCALIPERDTAG = true;
		} else if (qName.equalsIgnoreCase("code") && _inBoard) {
			_inBoardCODETAG = true;
		} else if (qName.equalsIgnoreCase("description") && _inBoard) {
			_inBoardDESCRIPTIONTAG = true;
		} else if (qName.equalsIgnoreCase("flute_texture_image") && _inBoard) {
			_inBoardFLUTE_TEXTURE_IMAGE_TAG = true;
		} else if (qName.equalsIgnoreCase("flute_texture_option") && _inBoard) {
			_inBoardFLUTE_TEXTURE_OPTION_TAG = true;
		} else if (qName.equalsIgnoreCase("flute_texture_width") && _inBoard) {
			_inBoardFLUTE_TEXTURE_WIDTH_TAG = true;
		} else if (qName.equalsIgnoreCase("flute_id") && _inBoard && !_inMedium && !_inMediumList) {
			// flute_id counts as the board's only outside medium elements; the medium flags keep a
			// medium's flute_id from feeding the board.
			_inBoardFLUTEIDTAG = true;
		} else if (qName.equalsIgnoreCase("inside_ambient_color") && _inBoard) {
			_inBoardINSIDE_AMBIENT_COLOR_TAG = true;
		} else if (qName.equalsIgnoreCase("inside_diffuse_color") && _inBoard) {
			_inBoardINSIDE_DIF_COLOR_TAG = true;
		} else if (qName.equalsIgnoreCase("inside_specular_color") && _inBoard) {
			_inBoardINSIDE_SPECULAR_COLOR_TAG = true;
		} else if (qName.equalsIgnoreCase("inside_texture_height") && _inBoard) {
			_inBoardINSIDE_TEXTURE_HEIGHT_TAG = true;
		} else if (qName.equalsIgnoreCase("inside_texture_image") && _inBoard) {
			_inBoardINSIDE_TEXTURE_IMAGE_TAG = true;
		} else if (qName.equalsIgnoreCase("inside_texture_width") && _inBoard) {
			_inBoardINSIDE_TEXTURE_WIDTH_TAG = true;
		} else if (qName.equalsIgnoreCase("inside_loss") && _inBoard) {
			_inBoardINSIDELOSSTAG = true;
		} else if (qName.equalsIgnoreCase("liner1_id") && _inBoard) {
			_inBoardL1TAG = true;
		} else if (qName.equalsIgnoreCase("liner2_id") && _inBoard) {
			_inBoardL2TAG = true;
		} else if (qName.equalsIgnoreCase("liner3a_id") && _inBoard) {
			_inBoardL3ATAG = true;
		} else if (qName.equalsIgnoreCase("liner3b_id") && _inBoard) {
			_inBoardL3BTAG = true;
		} else if (qName.equalsIgnoreCase("liner4_id") && _inBoard) {
			_inBoardL4TAG = true;
		} else if (qName.equalsIgnoreCase("liner5_id") && _inBoard) {
			_inBoardL5TAG = true;
		} else if (qName.equalsIgnoreCase("medium1_id") && _inBoard) {
			_inBoardM1TAG = true;
		} else if (qName.equalsIgnoreCase("medium2_id") && _inBoard) {
			_inBoardM2TAG = true;
		} else if (qName.equalsIgnoreCase("medium3_id") && _inBoard) {
			_inBoardM3TAG = true;
		} else if (qName.equalsIgnoreCase("medium4_id") && _inBoard) {
			_inBoardM4TAG = true;
		} else if (qName.equalsIgnoreCase("outside_ambient_color") && _inBoard) {
			_inBoardOUTISDE_AMBIENT_COLOR_TAG = true;
		} else if (qName.equalsIgnoreCase("outside_diffuse_color") && _inBoard) {
			_inBoardOUTISDE_DIF_COLOR_TAG = true;
		} else if (qName.equalsIgnoreCase("outside_specular_color") && _inBoard) {
			_inBoardOUTISDE_SPECULAR_COLOR_TAG = true;
		} else if (qName.equalsIgnoreCase("outside_texture_height") && _inBoard) {
			_inBoardOUTISDE_TEXTURE_HEIGHT_TAG = true;
		} else if (qName.equalsIgnoreCase("outside_texture_image") && _inBoard) {
			_inBoardOUTISDE_TEXTURE_IMAGE_TAG = true;
		} else if (qName.equalsIgnoreCase("outside_texture_width") && _inBoard) {
			_inBoardOUTISDE_TEXTURE_WIDTH_TAG = true;
		} else if (qName.equalsIgnoreCase("outside_gain") && _inBoard) {
			_inBoardOUTSIDEGAINTAG = true;
		} else if (qName.equalsIgnoreCase("rounding_value") && _inBoard) {
			_inBoardROUNDVALUETAG = true;
		} else if (qName.equalsIgnoreCase("test_code") && _inBoard) {
			_inBoardTESTCODETAG = true;
		} else if (qName.equalsIgnoreCase("test_value") && _inBoard) {
			_inBoardTESTVALUETAG = true;
		} else if (qName.equalsIgnoreCase("transparency") && _inBoard) {
			_inBoardTRANSPARENCYTAG = true;
		} else if (qName.equalsIgnoreCase("validated") && _inBoard) {
			_inBoardVALIDATEDTAG = true;
		}
	}

	/**
	 * Returns the vector the parse filled, or null if no view has closed. Further parses with this
	 * instance keep appending to the same vector.
	 */
	public Vector<HierarchicalBoardView> getHierarchicalBoardViewList() {
		return _hierBoardViewList;
	}

	/**
	 * The given vector, null included, replaces the result list. A non-null vector then receives
	 * each later parsed view after its existing elements.
	 */
	public void setHierarchicalBoardViewList(
			Vector<HierarchicalBoardView> versionViewList) {
		_hierBoardViewList = versionViewList;
	}

}
