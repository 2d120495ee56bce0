/*
 * Serializes a hierarchical board view to XML. A single view becomes one element holding its
 * hierarchy fields, plus the loaded board and folder and any liner and medium lists, which are
 * handed to the board, folder and medium serializers built in the constructor. A list of views
 * becomes a nested tree of node elements. initialize scans the level-ordered list once, recording
 * in boundaries where each level starts and in levelNumber how many level changes it saw.
 * getChildren then searches only the next level's slice for nodes whose path ends in the parent's
 * ID, so initialize must run before getChildren on each list.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.Board;
import com.dorviza.webcenter.src.root.BoardFolder;
import com.dorviza.webcenter.src.root.HierarchicalBoard;
import com.dorviza.webcenter.src.root.Medium;
import com.dorviza.webcenter.src.root.view.HierarchicalBoardView;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.io.IOException;
import java.util.Vector;

/*
 * this class will only have the output part since it is a view
 */
public class HierarchicalBoardViewXml extends BaseObjectXml
{
	Xml	xmlBuffer				= new Xml();

	public static final String	XMLTAG				= "hierarchical_board_view";
	public static final String	XMLBOARDIDTAG		= "board_id";				// reference
	public static final String	XMLBOARDCODETAG		= "code";
	public static final String	XMLBOARDDESCRTAG	= "description";
	public static final String	XMLFOLDERIDTAG		= "folder_id";				// reference
	public static final String	XMLFOLDERNAMETAG	= "folder_name";
	public static final String	XMLLINERLISTTAG		= "liner_list";
	public static final String	XMLMEDIUMLISTTAG	= "medium_list";
	public static final String	XMLPATHTAG			= "path";
	public static final String	XMLLEVELTAG			= "level";
	public static final String	LISTTAG			= "hierarchical_board_tree";
	public static final String NODETAG  = "node";
	private static final int NullLevel = 0;

	int maxLevel = 100;
	/**
	 * Count of level changes found by initialize; getChildren stops descending once a node's
	 * relative level exceeds it.
	 */
	int levelNumber = NullLevel;
	/**
	 * Index in the list where each level after the first starts, with the list size written after
	 * the last one; it can hold maxLevel entries.
	 */
	int[] boundaries = new int[maxLevel];
	
	protected BoardXml			_boardXml;

	protected BoardFolderXml	_boardFolderXml;

	protected MediumXml			_mediumXml;

	/**
	 * Creates the nested serializers once, so every dumpFieldsInXml call reuses them for board,
	 * folder, liner and medium output.
	 */
	public HierarchicalBoardViewXml()
	{
		_boardXml = new BoardXml();
		_boardFolderXml = new BoardFolderXml();
		_mediumXml = new MediumXml();
	}

	/**
	 * Dump the object fields in XML format
	 * 
	 * @param task
	 *            The object to output
	 * @return A string with the object in XML format
	 * 
	 * @throws XmlException
	 * @throws InvalidParameterException
	 * @throws IOException
	 */
	public String dumpFieldsInXml(HierarchicalBoardView task) throws XmlException, InvalidParameterException, IOException
	{
		StringBuffer xmlBuffer = new StringBuffer();
		HierarchicalBoard hboardObject = task.getHierarchicalBoard();
		Board board = task.getBoard();
		BoardFolder folder = task.getFolder();

		// The root element takes the hierarchy entry's object ID; the deleted flag below is always
		// written, even when false.
		xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLTAG, hboardObject.getObjectID()));
		// description part
		xmlBuffer.append(Xml.getFieldXml(XMLBOARDIDTAG, hboardObject.getBoardID()));
		xmlBuffer.append(Xml.getFieldXml(XMLFOLDERIDTAG, hboardObject.getFolderID()));
		xmlBuffer.append(Xml.getFieldXml(XMLPATHTAG, hboardObject.getFullPath()));
		xmlBuffer.append(Xml.getFieldXml(XMLLEVELTAG, hboardObject.getLevel()));
		xmlBuffer.append(Xml.getFieldXml("deleted", hboardObject.isDeleted()));

		// board object part
		if (board != null && board.isLoaded())
		{
			// Code and description are emitted only when a board is present and loaded, followed
			// by the board's own full XML; the folder part below follows the same rule.
			xmlBuffer.append(Xml.getFieldXml(XMLBOARDCODETAG, board.getCode()));
			xmlBuffer.append(Xml.getFieldXml(XMLBOARDDESCRTAG, board.getDescription()));
			xmlBuffer.append(_boardXml.dumpFieldsInXml(board));
		}

		// folder object part
		if (folder != null && folder.isLoaded())
		{
			xmlBuffer.append(Xml.getFieldXml(XMLFOLDERNAMETAG, folder.getFolderName()));
			xmlBuffer.append(_boardFolderXml.dumpFieldsInXml(folder));
		}
		
		//liner list
		if (task.getLinerList() != null && task.getLinerList().size() > 0)
		{
			// The liner list wrapper is written only for a non-empty list, so an empty or null
			// list leaves no tag at all; the medium list below works the same way.
			xmlBuffer.append(Xml.getBeginTag(XMLLINERLISTTAG));
			for (int i = 0; i < task.getLinerList().size(); i++)
			{
				Board curLiner = task.getLinerList().get(i);
				xmlBuffer.append(this._boardXml.dumpFieldsInXml(curLiner));
			}
			xmlBuffer.append(Xml.getEndTag(XMLLINERLISTTAG));
		}
		//medium list
		if (task.getMediumList() != null && task.getMediumList().size() > 0)
		{
			xmlBuffer.append(Xml.getBeginTag(XMLMEDIUMLISTTAG));
			for (int i = 0; i < task.getMediumList().size(); i++)
			{
				Medium curMedium = task.getMediumList().get(i);
				xmlBuffer.append(this._mediumXml.dumpFieldsInXml(curMedium));
			}
			xmlBuffer.append(Xml.getEndTag(XMLMEDIUMLISTTAG));
		}

		xmlBuffer.append(Xml.getEndTag(XMLTAG));
		return xmlBuffer.toString();
	}

	/**
	 * Get the object fields in XML format, followed by a line break
	 * 
	 * @param task
	 *            The object to output
	 * @return A string with the object in XML format
	 * 
	 */
	public String getInXml(HierarchicalBoardView task) throws XmlException, InvalidParameterException, IOException
	{
		StringBuffer xmlBuffer = new StringBuffer();

		xmlBuffer.append(dumpFieldsInXml(task));
		xmlBuffer.append("\r\n");

		return xmlBuffer.toString();
	}

	/**
	 * Wraps the tree in a hierarchical_board_tree element. An empty list gives just the opening
	 * and closing tags, each on its own line, and the list itself must not be null.
	 */
	public String getTreeInXml(Vector<HierarchicalBoardView>  list) throws XmlException, InvalidParameterException, IOException
	{
		StringBuffer xmlBuffer = new StringBuffer();
		
		xmlBuffer.append(Xml.getBeginTag(LISTTAG)).append("\r\n");
		if (!list.isEmpty())
		{
			xmlBuffer.append(traverse(list));
		}
		xmlBuffer.append(Xml.getEndTag(LISTTAG)).append("\r\n");
		
		return xmlBuffer.toString();
	}
	
	private String traverse(Vector<HierarchicalBoardView> list) throws XmlException, InvalidParameterException, IOException
	{
		// Only the first firstLevelElementCounter entries are treated as roots, so the list must
		// start with all nodes at the first node's level.
		int firstLevelElementCounter = initialize(list);
		StringBuffer xmlBuffer = new StringBuffer();
		for(int i=0; i<firstLevelElementCounter; i++)
		{
			HierarchicalBoardView firstLevelNode = list.elementAt(i);
			xmlBuffer.append(Xml.getBeginTag(NODETAG)).append("\r\n");
			xmlBuffer.append(getInXml(firstLevelNode));
			String childrenXml = getChildren(list, i);
			// When getChildren returns text, that text already closes this node's element; only an
			// empty result, from its early returns, leaves the closing tag to this loop.
			if(childrenXml.length() == 0)
			{
				xmlBuffer.append(Xml.getEndTag(NODETAG)).append("\r\n");
			}
			xmlBuffer.append(childrenXml);
		}
		
		return xmlBuffer.toString();
	}

	private int initialize(Vector list)
	{
		// Clears the slice table before it is refilled for this list.
		for(int i=0; i<maxLevel; i++)
			boundaries[i] = 0;
		
		// Reads element 0, so the list must not be empty; getTreeInXml checks this before calling
		// traverse.
		HierarchicalBoardView firstNode = (HierarchicalBoardView) list.elementAt(0);
		int saveLevel = firstNode.getHierarchicalBoard().getLevel();
		int startLevel = firstNode.getHierarchicalBoard().getLevel();
		int rootElementCounter = 0;
		int j = 0;
		// Example with levels 1,1,2,2,3: indexes 0 and 1 count as roots. The change to 2 at index
		// 2 sets boundaries[0]=2, the change to 3 at index 4 sets boundaries[1]=4, and
		// boundaries[2]=5 closes the last slice. The method returns 2.
		for(int i=0; i<list.size(); i++)
		{
			HierarchicalBoardView node = (HierarchicalBoardView) list.elementAt(i);
			if(saveLevel!= node.getHierarchicalBoard().getLevel())
			{
				levelNumber++;
				
				boundaries[j] = i;
				j++;
			
				saveLevel = node.getHierarchicalBoard().getLevel();
			}
			else if(node.getHierarchicalBoard().getLevel() == startLevel)
			{
				rootElementCounter++;
			}
		}
		// A list holding only root-level nodes records no level change, so levelNumber is raised
		// to 1; getChildren then still runs for the roots and closes their elements.
		if(rootElementCounter > 0 && levelNumber==NullLevel)
			levelNumber++;
		boundaries[j] = list.size();
		
		return rootElementCounter;
	}
	
	
	private String getChildren(Vector list, int position) throws XmlException, InvalidParameterException, IOException
	{
		StringBuffer xmlBuffer = new StringBuffer();
		if(position > list.size())
			return xmlBuffer.toString();
		HierarchicalBoardView parent = (HierarchicalBoardView)list.elementAt(position);
		// The level is taken relative to the first node's level, so it can index boundaries
		// directly.
		int level = parent.getHierarchicalBoard().getLevel()
				- ((HierarchicalBoardView) list.elementAt(0)).getHierarchicalBoard().getLevel();
		// Past the deepest recorded level the parent gets no children and an empty string, which
		// leaves closing the parent to the caller.
		if(level > levelNumber)
			return xmlBuffer.toString();

		// Children of a level-L node are looked for only in the slice from boundaries[L] to
		// boundaries[L+1]. In the example above, level 0 children are at indexes 2 and 3. L is
		// counted from the first node's level.
		int start = boundaries[level];
		int end = boundaries[level+1];
		for(int j=start; j<end; j++)
		{
			HierarchicalBoardView node = (HierarchicalBoardView)list.elementAt(j);
			if(isChildOf(node, parent))
			{
				xmlBuffer.append(Xml.getBeginTag(NODETAG)).append("\r\n");
				xmlBuffer.append(getInXml(node));
				// Recursing on j nests the child's own descendants and its closing tag inside this
				// parent's element.
				xmlBuffer.append(getChildren(list, j));
			}
		}
		// Closes the element of the node at position.
		xmlBuffer.append(Xml.getEndTag(NODETAG)).append("\r\n");
		return xmlBuffer.toString();
	}
	
	private boolean isChildOf(HierarchicalBoardView node, HierarchicalBoardView parent)
	{
		String parentId = parent.getHierarchicalBoard().getObjectID();
		String path = node.getHierarchicalBoard().getFullPath();
		// A path shorter than 16 characters makes substring throw StringIndexOutOfBoundsException.
		int pathLength = path.length();
		// the last 16 characters of the path hold the parent ID
		String stripParentId = path.substring(pathLength-16 
				,pathLength);
		// The comparison ignores case, so IDs that differ only in letter case still match.
		return stripParentId.compareToIgnoreCase(parentId)==0;
	}
}
