/*
 * Holds a source reference, a document version reference, a document name and a version number as
 * a serializable value with a no-argument constructor and setters. equals and hashCode use the
 * same four fields, so equal warnings collapse into one entry in hash sets and maps.
 */
package com.dorviza.webcenter.graph;

import java.io.Serializable;
import java.util.Objects;

public class OldDocVersionWarning implements Serializable 
{
	private static final long serialVersionUID = -8500372286462405400L;

	private String documentName;
	private int version;
	private EntityReference docVersionReference;
	private EntityReference sourceReference;
	
	public OldDocVersionWarning() { }
	
	public OldDocVersionWarning(EntityReference sourceReference, EntityReference docVersionReference, String documentName, int version )
	{
		this.sourceReference = sourceReference;
		this.docVersionReference = docVersionReference;
		this.documentName = documentName;
		this.version = version;
	}
	
	public String getDocumentName() 
	{
		return documentName;
	}
	public void setDocumentName( String documentName ) 
	{
		this.documentName = documentName;		
	}
	
	public EntityReference getSourceReference() 
	{
		return sourceReference;
	}
	public void setSourceReference( EntityReference sourceRef ) 
	{
		this.sourceReference = sourceRef;		
	}
	
	public EntityReference getDocVersionReference() 
	{
		return docVersionReference;
	}
	public void setDocVersionReference( EntityReference docVersionRef ) 
	{
		this.docVersionReference = docVersionRef;		
	}
	
	public int getVersion() 
	{
		return version;
	}
	public void setVersion( int version ) 
	{
		this.version = version;		
	}
	
	@Override
	public boolean equals( Object obj ) 
	{
		if ( this == obj )
			return true;
		
		if ( obj == null )
			return false;
					
		if ( getClass() != obj.getClass() )
			return false;
		
		OldDocVersionWarning other = (OldDocVersionWarning)obj;
		// All four fields must match, and null matches only null; Objects.equals boxes the int
		// version and compares it by value.
		return Objects.equals( documentName, other.documentName ) 
			&& Objects.equals( version, other.version )
			&& Objects.equals( docVersionReference, other.docVersionReference )
			&& Objects.equals( sourceReference, other.sourceReference );
	}

	@Override
    public int hashCode() 
	{
        // Hashes the same four fields that equals compares, so equal warnings share a hash code.
        return Objects.hash( documentName, version, docVersionReference, sourceReference );
    }
}
