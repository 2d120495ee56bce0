package com.dorviza.jm.nodes;

import org.cip4.jdflib.node.JDFNode;

/**
 * Every JM_*Node object should implement this interface. 
 * Keeps support for 'get' methods on the JM_ object to get the underlying JDFNode. 
 * Rest of the class is specific per node type and implemented similar to the Node classes
 * we already have. 
 *
 */
public interface JM_INode {
	/**
	 * Returns the wrapped JDF node so callers can reach the underlying tree directly; the wrapper
	 * adds no copy.
	 */
	public JDFNode getNode();

}
