package com.dorviza.webcenter.src.search;

import com.dorviza.webcenter.renderfw.utils.TypedIdEncoding;
import com.dorviza.webcenter.search.RFDataObjectTypeEnum;
import com.dorviza.webcenter.shared.util.Pair;

import java.io.Serializable;
import java.util.Collections;
import java.util.Vector;

/**
 * Holds one page of hits as typed ids, starting at _startDoc, out of _numHits in total.
 */
public class SearchResults implements Serializable{
	
	private static final long serialVersionUID = -278398567263585487L;
	private int _numHits = 0;      //total number of results
	private int _startDoc = 0;     //the start no of the returned range
	private int _numDocs = 0;      //number of documents within _startDoc and _numHits
    
    //you get results, but what results you get depends on the results type (project, folder document,...) requested
    //getResult(...) below will take care of this.
    private Vector<String> _results = new Vector<>();               //the ids of the found results
    private RFDataObjectTypeEnum _lastRequestedType = null;        //what the result ids refer to (projects, folder or documents??) 
    private Vector<String> _lastRequestedTypeResults = null;        //cache to improve performance
    
    public int getNumDocs(){
    	return _numDocs;	
    }
    
    public int getNumHits(){
    	return _numHits;
    }
    
    
    /**
     * returns the found results as ids.
     * 
     * @param
     * type informs how to interpret the found ids.
     * e.g: ids of projects or folders or documents...
     */
    public Vector<String> getResults(RFDataObjectTypeEnum type){
    	// The cache holds only the last requested type, so switching between two types rebuilds
    	// the list on every call.
    	if(_lastRequestedType == type) {
    		return _lastRequestedTypeResults;
    	}
    	else {
	    	Vector<String> resultsResolved = new Vector<>();
	    	for(String tid : _results) {
	    		// Ids of another type become null entries rather than being dropped, which keeps
	    		// the list aligned with getTypedResultIds().
	    		String id = TypedIdEncoding.extractIfResultOfType(type, tid).orElse(null);
	    		resultsResolved.add(id);
	    	}
	    	Collections.unmodifiableList(resultsResolved);
	    	_lastRequestedType = type;
	    	// The cached Vector is the same one returned to the caller, so a caller who changes it
	    	// also changes the next cached answer.
	    	_lastRequestedTypeResults = resultsResolved;
	    	return resultsResolved;
    	}
    }              

    
    /**
     * Finds all found results per type in to one ordered collection 
     * (e.g: if 2 project ids, 3 document ids and 4 folder ids are found, in that order)
     * 
     * Try to use the getResult(RFDatObjectTypeEnum type) function instead
     */
    public Vector<Pair<RFDataObjectTypeEnum, String>> getResults(){
    	Vector<Pair<RFDataObjectTypeEnum, String>> resultsResolved = new Vector<>();
    	for(String tid : _results) {
    		resultsResolved.add(TypedIdEncoding.resolve(tid));
    	}
    	return resultsResolved;
    }

    
    /**
     * Returns the typed ids of the results - use with care!.
     * each id reflects the search result.
     * The type reflects in which object the search matched
     */
    public Vector<String> getTypedResultIds(){
    	// This returns the live internal Vector. Changing it does not clear the per-type cache.
    	return _results;
    }
    
    public int getStartDoc(){
    	return _startDoc;
    }
    
    public void setNumDocs( int numDocs ){
    	_numDocs = numDocs;
    }
    
    public void setNumHits( int numHits ){
    	_numHits = numHits;
    }
    
    

    /*
     * Sets the typed result ids and clears the per-type cache.
     */
    public void setResults( Vector<String> results ){
    	_results = results;
    	_lastRequestedType = null;
    	_lastRequestedTypeResults = null;
    }
    
    public void setStartDoc( int startDoc ){
    	_startDoc = startDoc;
    }

}
