/*
 * Builds a document's page list from its versions and merges pages into PDF files. buildPageList
 * reads the page count and each version's page range from the property stores. Each slot takes the
 * version read last that covers it, and the method then attaches the stored page properties,
 * filling in unknown annotation flags. The two merge methods turn page views or ready-made ranges
 * into PagelistPDF.PagelistPages entries and pass them to PagelistPDF.create, which writes the
 * result file. The remaining helpers test whether a page number falls inside a version and whether
 * any page carries an annotation.
 */
package com.dorviza.webcenter.src.pagelist;

import com.dorviza.util.FileUtils;
import com.dorviza.webcenter.exceptions.PageListMissingSourcePDFsException;
import com.dorviza.webcenter.filestore.FileDoesNotExistException;
import com.dorviza.webcenter.filestore.FilePointerDB;
import com.dorviza.webcenter.filestore.RemoteFile;
import com.dorviza.webcenter.filestore.TempFile;
import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.root.DocumentDB;
import com.dorviza.webcenter.src.root.PageListDocProperties;
import com.dorviza.webcenter.src.root.PageListDocPropertiesDB;
import com.dorviza.webcenter.src.root.PageListDocVersionProperties;
import com.dorviza.webcenter.src.root.PageListDocVersionPropertiesDB;
import com.dorviza.webcenter.src.root.PageListPageProperties;
import com.dorviza.webcenter.src.root.PageListPagePropertiesDB;
import com.dorviza.webcenter.src.root.view.PageListPageDocVersionView;
import com.dorviza.webcenter.src.util.AnnotationUtils;
import com.dorviza.webcenter.src.util.AppContext;
import com.lowagie.text.DocumentException;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.naming.NamingException;

public class PageListUtils {
		/**
		 * Returns null when the document has no page list properties and throws when it has no
		 * versions. Otherwise the result has exactly nrPages slots, and a slot that no version
		 * covers stays null.
		 */
		public static Vector<PageListPageDocVersionView> buildPageList(AppContext ctx, String docID, boolean getAnnotationInfo) throws NamingException, Exception
	{
		PageListDocProperties pageListDocProperties = new PageListDocProperties();
		PageListDocVersionProperties pageListDocVersionProperties = null;
		PageListDocPropertiesDB _pageListDocPropertiesDB = new PageListDocPropertiesDB();
		PageListPagePropertiesDB _pageListPagePropertiesDB=new PageListPagePropertiesDB();
		Vector<PageListPageDocVersionView> pageList 		= new Vector<PageListPageDocVersionView>();

		pageListDocProperties 	= _pageListDocPropertiesDB.loadByDocumentID(ctx, docID);
		if (pageListDocProperties == null)
			return null;

		int nrPages 				= pageListDocProperties.getNrPages();
		
		// setSize fills the vector with nulls, so pages can be placed by index in any order.
		pageList.setSize(nrPages);	

		
		DocumentDB documentDB 					= new DocumentDB();
			

		Vector<DocVersion> 		docVersionIDs 		= new Vector<DocVersion>();
		documentDB.loadVersionsList(ctx, docID, docVersionIDs);		
				

		// Parallel per-slot arrays, indexed like pageList: the version that last covered the slot,
		// how many versions covered it, the page's 0-based position inside that version (-1 means
		// none) and that version's ID.
		Vector<DocVersion> 	docPageVersionIDs 		= new Vector<DocVersion>();
		Vector<Integer> 	versionCounters 		= new Vector<Integer>();
		Vector<Integer> 	indexInVersion 			= new Vector<Integer>();
		Vector<String> 		docVerIDs 				= new Vector<String>();
	
		versionCounters.setSize(nrPages);
		docPageVersionIDs.setSize(nrPages);
		indexInVersion.setSize(nrPages);
		docVerIDs.setSize(nrPages);

		for (int i = 0; i < nrPages; i++)
		{
			versionCounters.setElementAt(0, i);
			indexInVersion.setElementAt(-1, i);
			docPageVersionIDs.setElementAt(null, i);
			docVerIDs.setElementAt(null, i);
		}
		
		if (docVersionIDs == null || (docVersionIDs != null && docVersionIDs.size() == 0)) {
			throw new Exception("No document versions found for this document ID  " + docID );
		} else {

			String documentVersionID 				= "";
			Hashtable<String, Hashtable<Integer, PageListPageProperties>> pagesInDocVersions= new Hashtable<String, Hashtable<Integer, PageListPageProperties>>(); // cache avoiding repeated db access for the pages of a version
		
			PageListDocVersionPropertiesDB 			_pageListDocVersionPropertiesDB 		= new PageListDocVersionPropertiesDB();
			
			// Versions are walked in the order loadVersionsList returns them. When several
			// versions cover the same slot, the later one wins, while versionCounters still counts
			// all of them.
			for (int i = 0; i < docVersionIDs.size(); i++) {
				DocVersion docversion = docVersionIDs.get(i);
				documentVersionID = docversion.getObjectID();

			
				pageListDocVersionProperties = _pageListDocVersionPropertiesDB.loadByDocVersionID(ctx, documentVersionID);

				if (pageListDocVersionProperties != null && pageListDocVersionProperties.isLoaded()) {

					// The stored index is 1-based; for example, index 3 with 2 pages in the
					// version fills slots 2 and 3.
					int indexFirstPage = pageListDocVersionProperties.getIndex() - 1;
					int nrPagesInVersion = pageListDocVersionProperties.getVersionNrPages();

					PageListPagePropertiesDB 	pageListPagePropertiesDB = null;
						pageListPagePropertiesDB = new PageListPagePropertiesDB();
					
					Hashtable<Integer, PageListPageProperties> pagesInVersion = pageListPagePropertiesDB.loadByDocVersionID(ctx, documentVersionID);
					
					if (pagesInVersion != null) {
						pagesInDocVersions.put( documentVersionID, pagesInVersion );
					}
					
					
					
					for (int j = 0; j < nrPagesInVersion; j++)
					{
						PageListPageProperties pageListPageProperties = new PageListPageProperties();
						pageListPageProperties = pagesInVersion.get(new Integer(j));
			
						// Positions without a stored page row, and versions with no valid start
						// index, leave the slot untouched.
						if (pageListPageProperties == null || indexFirstPage < 0)
							continue;
						
						PageListPageDocVersionView page = pageList.get(indexFirstPage + j);

						// Counts each version that covers this slot; the final count becomes the
						// page's version number.
						int versionnumber = versionCounters.get(indexFirstPage + j).intValue();
						versionnumber += 1;
						versionCounters.setElementAt(versionnumber, indexFirstPage + j);
						docPageVersionIDs.setElementAt(docversion, indexFirstPage + j);
						
						indexInVersion.setElementAt(j, indexFirstPage + j);
						docVerIDs.setElementAt(docversion.getObjectID(), indexFirstPage + j);
						

						// Reuses a view that an earlier version created, so only its version
						// reference is replaced.
						if (page == null) {
							page = new PageListPageDocVersionView();							
						} 
						page.setDocVersion(docversion);
						pageList.setElementAt(page, indexFirstPage + j);
					}
					
	
					
				
				}
			}
			
			// Now attach the page properties to each page in pageList
			for (int i = 0; i < nrPages; i++)
			{
				PageListPageDocVersionView page = pageList.get(i);
				
				if (page != null) {
					
					// docVerIDs and indexInVersion hold the last version that covered the slot, so
					// the properties come from that version's cached rows.
					String docVersionID = docVerIDs.get(i);
					int pageNr = indexInVersion.get(i).intValue();
					if (pageNr != -1) {
						
						PageListPageProperties pageListPageProperties_temp = pagesInDocVersions.get(docVersionID).get(new Integer(pageNr));
						if (pageListPageProperties_temp != null) {
							
							// check if an annotation exists for this page to be filled in too
							int hasAnnotation = pageListPageProperties_temp.getHasAnnotation();
							// A stored flag of -1 means not yet checked. The backend is asked with
							// a 1-based page number (position 0 becomes page 1), and the answer, 1
							// or 0, is saved so later calls skip the check. When getAnnotationInfo
							// is false, -1 is passed through unchanged.
							if (getAnnotationInfo && hasAnnotation == -1) { 
								boolean page_has_annotation = AnnotationUtils.hasAnnotationsBackendOnly(ctx, docVersionID, pageNr + 1);
								hasAnnotation = page_has_annotation ? 1:0;								
								pageListPageProperties_temp.setHasAnnotation(hasAnnotation);
								_pageListPagePropertiesDB.update(ctx, pageListPageProperties_temp);
							}
							
							page.setPageListPageProperties(pageListPageProperties_temp);
							
							// The page version is the number of versions that covered this slot,
							// for example 2 if the page appeared in two versions.
							page.setPageVersion(versionCounters.get(i).intValue());							
							pageList.setElementAt(page, i);
						}
					}
				}
			}
			
			
			
			
		}
		return pageList;
	}
		
/**
 * Writes the merged PDF into the file that belongs to docVersion itself and returns that file. A
 * null or empty spec list returns null without touching anything.
 */
public static RemoteFile buildMergedPDFDocumentFromFileSpec(AppContext ctx, List<PagelistPDF.PagelistPages> pdfFileSpecs, DocVersion docVersion) throws FileDoesNotExistException, DocumentException, SQLException {

if (pdfFileSpecs == null || pdfFileSpecs.size() == 0)
	return null;

// the docstore needs to have a file pointer to mark the new file
RemoteFile resultPDF = ctx.fileAPI().getDocVersionFile(docVersion);

// if the original file name is not a pdf, use the name but with pdf extension
String origDocName = docVersion.getOrigFileName();
String ext = FileUtils.getFileExtension(origDocName);
// A non-PDF original name is renamed in the file pointer store by keeping the part before the
// extension and appending .pdf. A name with no extension, or one already ending in pdf, is left
// alone.
if (ext != null && !ext.equalsIgnoreCase("pdf")){

	int strlength = origDocName.length();
	origDocName = origDocName.substring(0, strlength-ext.length()) + ".pdf";
	FilePointerDB pointerDB = new FilePointerDB();
	pointerDB.updateFileName(ctx,resultPDF, origDocName);
}


PagelistPDF.create(pdfFileSpecs, resultPDF);

return resultPDF;

}

/**
 * Creates the temp file before checking the input, so a null or empty list yields an unwritten
 * temp file rather than null.
 */
public static TempFile buildMergedPDFDocument(AppContext ctx, List<PageListPageDocVersionView> pages) throws DocumentException, Exception {

	TempFile result=ctx.fileAPI().createTempDocVersionFile("PL_",".pdf");

	if (pages == null || (pages != null && pages.size() <= 0))
		return result;

	Vector<PagelistPDF.PagelistPages> pdfFileSpecs = new Vector<PagelistPDF.PagelistPages>();
	pdfFileSpecs.ensureCapacity(pages.size());
	for (int i = 0; i < pages.size(); i++){
		PageListPageDocVersionView page = pages.get(i);
		// Missing or blank pages become a one-page range with no file, which PagelistPDF.create
		// renders as an empty page sized like its neighbours.
		if (page == null || (page != null && page.getPageListPageProperties().getBlank())){
			pdfFileSpecs.add(i, new PagelistPDF.PagelistPages(null,1));
			continue;
		}
		RemoteFile pdfFile = ctx.fileAPI().getDocVersionFile(page.getDocVersion());
	    // Every source must have a .pdf name, compared case-insensitively; one non-PDF source
	    // aborts the whole merge.
	    if (!pdfFile.getFileName().toLowerCase().endsWith(".pdf")) 
	    {		    
	    	throw new PageListMissingSourcePDFsException("The source file " + pdfFile + " is not a PDF file.");		    
	    }

		int index = page.getPageListPageProperties().getVersionPageIndex();
		// getVersionPageIndex is 0-based while PdfReader pages are 1-based, so index 0 selects
		// page 1. Adding at i appends, since each loop pass adds exactly one entry.
		pdfFileSpecs.add(i, new PagelistPDF.PagelistPages(pdfFile, index + 1));
	}	

	PagelistPDF.create(pdfFileSpecs, result);

	return result;
}

/**
 * Returns true only when the properties are present, pageNr lies between the version's index and
 * index plus its page count (both ends included), and a page row exists at that position.
 */
public static boolean pageIsInDocumentVersion(AppContext ctx, DocVersion docVersion, PageListDocVersionProperties pageListDocVersionProperties, int pageNr) {
	
	
	boolean pageIsInVersion=false;
	if (pageListDocVersionProperties==null)
		return pageIsInVersion;
	
		int index 						= pageListDocVersionProperties.getIndex();
		int nrpagesInVersion 			= pageListDocVersionProperties.getVersionNrPages();
		// For index 5 and 3 pages, pageNr 6 passes this check and is looked up at position 1
		// within the version.
		if (index<=pageNr && pageNr<=index+nrpagesInVersion) {
			PageListPagePropertiesDB pageListPagePropertiesDB = new PageListPagePropertiesDB();
			PageListPageProperties pageListPageProperties=pageListPagePropertiesDB.loadByDocVersionIDandPageNr(ctx,docVersion.getObjectID(), pageNr-index); // pagenr-index gives position of page in docVersion
			if (pageListPageProperties!=null)
				pageIsInVersion=true;	
		}
	
	
	
	
	
		
		return pageIsInVersion;
}

/**
 * Stops at the first non-null page whose flag is 1. Flags 0 and -1 (not yet checked) both count as
 * no annotation, and a null list gives false.
 */
public static boolean hasAnnotation(List<PageListPageDocVersionView> pageList) {
	
	boolean hasAnnotation = false;

	if (pageList != null ){

		for (PageListPageDocVersionView pageListPageDocVersionView : pageList) {
			if (pageListPageDocVersionView != null && pageListPageDocVersionView.getPageListPageProperties().getHasAnnotation() == 1){
				hasAnnotation = true;
				break;
			}		
		}
	}

    return hasAnnotation;
}


}
