/*
 * Holds one Attribute together with an ordered list of ReferencedContentDocument entries;
 * iterating the object walks that list in the order the documents were added.
 */
package com.dorviza.webcenter.textcontent;

import com.dorviza.webcenter.src.root.Attribute;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DocumentReferenceContents implements Iterable<ReferencedContentDocument>, Serializable
{
	private static final long serialVersionUID = -5383888828551140482L;
	/**
	 * Stays null until setAttribute is called.
	 */
	private Attribute attribute = null;
	private List<ReferencedContentDocument> referencedDocs = new ArrayList<ReferencedContentDocument>();
	
	public DocumentReferenceContents()
	{
		  
	}
	
	public void setAttribute(Attribute attrObj)
	{
		attribute = attrObj;
	}
	
	public Attribute getAttribute()
	{
		return attribute;
	}
	
	public void addReferencedDocument(ReferencedContentDocument referencedDoc)
	{
		referencedDocs.add(referencedDoc);
	}
	
	/**
	 * Returns the backing list itself, so changes made through it are seen by iterator().
	 */
	public List<ReferencedContentDocument> getReferencedDocuments()
	{
		return referencedDocs;
	}
	
	@Override
	public Iterator<ReferencedContentDocument> iterator() 
	{
		return referencedDocs.iterator();
	}  
	
}
