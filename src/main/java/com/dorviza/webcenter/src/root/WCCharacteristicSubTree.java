package com.dorviza.webcenter.src.root;

import java.io.Serializable;
import java.util.Vector;

/**
 * Tree of characteristic names built from paths; a root node has no name and only holds the
 * top-level nodes.
 */
public class WCCharacteristicSubTree implements Serializable{
	private static final long serialVersionUID = -232297082870703047L;
	
	//This variable is set to true as a parent to the top level elements
	//ie it has no name but only children
	protected boolean isRoot = false;
	
	protected String characteristicName = "";
	
	protected Vector<WCCharacteristicSubTree> children = new Vector<WCCharacteristicSubTree>();
	
	protected boolean _isSelected = false;
	
	public WCCharacteristicSubTree( ) {
		
	}

	/** Getter for the characteristic name.
	 * 
	 * @return characteristic name of a subtree element.
	 */
	public String getCharacteristicName() {
		return characteristicName;
	} 
	
	/** Setting method for the characteristic name */
	public void setCharacteristicName(String name) {
		this.characteristicName = name;
	}
	
	public void setSelected(boolean selected) {
		this._isSelected = selected;
	}
	
	public boolean isSelected() {
		return this._isSelected;
	}

	/**
	 * This method sets that this is a root element
	 * ie it does not have an actual node name but
	 * is just an empty parent for all top level elements
	 */
	public void setRoot() {
		this.isRoot = true;
	}
	
	/** this sub tree is a root in a collection of subtrees
	 * 
	 * @return <code>boolean</code> 'true' if the subtree is a root.
	 */
	public boolean isRoot() {
		return this.isRoot;
	}
	
	public Vector<WCCharacteristicSubTree> getChildren() {
		return children;
	}
	
	/** 
	 * if the first name of the path is already available as a child, that
	 * child is reused, otherwise a new one is created.
	 * <p>
	 * if it is the last element of the path, that child is marked selected,
	 * otherwise the rest of the path is added below it.
	 * 
	 * @param charPath  the names along the characteristic path
	 */
	public void setChildren(Vector<String> charPath) {
		// An empty path ends the recursion and changes nothing.
		if (charPath.size() > 0) {
			String topNode = charPath.elementAt(0);
			boolean found = false;
			WCCharacteristicSubTree childPath = null;
			for ( int i=0; i<this.children.size(); i++) {
				childPath = this.children.elementAt(i);
				// Names match case sensitively, so differently cased names become separate
				// children.
				if (topNode.compareTo(childPath.getCharacteristicName()) == 0) {
					found = true;
					break;
				}
			}
			
			if (!found) {
				childPath = new WCCharacteristicSubTree();
				childPath.setCharacteristicName(topNode);
				this.children.addElement(childPath);
			}
			
			// Only the node at the end of a path is selected; nodes along the way keep their flag,
			// so adding "a","b" leaves "a" unselected but "b" selected.
			if (charPath.size() == 1) {
				// that means we're at the last element then
				childPath.setSelected(true);
			}
			
			// Passes a copy without the first name down, so the caller's vector is never changed.
			Vector<String> childVect = new Vector<String>();
			for (int i=1; i<charPath.size(); i++) {
				childVect.addElement(charPath.elementAt(i));
			}
			
			childPath.setChildren(childVect);
		}
	}
	

}
