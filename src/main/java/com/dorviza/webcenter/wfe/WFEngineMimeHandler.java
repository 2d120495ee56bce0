package com.dorviza.webcenter.wfe;

import com.dorviza.util.FileUtils;
import com.dorviza.utl.mime.MultipartStream;
import com.dorviza.webcenter.log.LogMgr;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Splits a MIME multipart body into parts, each returned as {byte[] data, String contentId}.
 */
public class WFEngineMimeHandler {
	private static Logger sLogger = LogMgr.getLogger( WFEngineMimeHandler.class );

	// These are the tokens in the HTTP/MIME header that this class processes.
	// The comments include a description. The keys MUST be in lower case
	// because Mime decides to ignore case most of the time. If one of these
	// is not found in the header that particular member will be null.
	
	private static final String sContentType = "content-type"; // Content type e.g. text/xml
	private static final String sContentID = "content-id"; // Every part should have a content id		
	private static final String sContentDisposition = "content-disposition"; // disposition, filename could be here
	private static final String sContentTransferEncoding = "content-transfer-encoding"; // Base64			
	// sCT_boundary is a key in the Hashtable for the sContentType member
	private static final String sCT_boundary = "boundary"; // Content type boundary e.g. "----=_Part_18_5752738.1178540820814"
	// sCD_filename is a key in the Hashtable for the sContentDisposition member
	private static final String sCD_filename = "filename"; // disposition, filename could be here			
	private static final String sCT_name = "name"; 	

	/**
	 * The suggested extensions are used by part index, and the last entry is reused once they run
	 * out; a null return means no part was found.
	 */
	public Object[] Parse( byte[] body, String[] suggExt ) throws Exception {
		InputStream inpStr = new ByteArrayInputStream( body );
		ArrayList retval = null;
		// The outer header is read straight off the same stream, so the multipart reader starts
		// right after the blank line that ends it.
		String[] headerFields = ReadHeader( inpStr );
		Hashtable header = MultipartStream.ParseHeaderFields( headerFields );
		if( sLogger.isLoggable( Level.FINE ) ) { sLogger.fine( "HeaderFields file:" ); PrH( header ); }

		Hashtable ctype = (Hashtable)header.get( sContentType );
		if( ctype == null ){ throw new IOException( sContentType + ":not found." ); }
		String boundary = (String)ctype.get( sCT_boundary );
		if( boundary == null ){ throw new IOException( sContentType + ":no " + sCT_boundary + " found." ); }

		// Without a boundary in the outer content type the body cannot be split, so that case
		// throws before any part is read.
		MultipartStream mps = new MultipartStream( inpStr, boundary.getBytes( "UTF-8" ) );
		String fnam, id, enc;
		int chunkNr = -1;
		boolean nextChunk = mps.skipPreamble( );
		sLogger.fine( "skippedPreamble:found part:" + nextChunk );
		OutputStream outStr = null;
		try {
			while( nextChunk ) {
				chunkNr++;
				fnam = enc = null;

				headerFields = mps.ReadHeaderFields( );
				header = MultipartStream.ParseHeaderFields( headerFields );
				if( sLogger.isLoggable( Level.FINE ) ) { sLogger.fine( "HeaderFields part:"  ); PrH( header ); }							
				
				Hashtable cid = (Hashtable)header.get( sContentID );
				Hashtable cdisp = (Hashtable)header.get( sContentDisposition ); // disposition:attachment
				Hashtable cenc = (Hashtable)header.get( sContentTransferEncoding ); // Base64			
				ctype = (Hashtable)header.get( sContentType );
				if( cenc != null ){ enc = GetSingleEntry( cenc ); }
				// A part without a content id gets "id_" plus its index, for example "id_0" for
				// the first part.
				id = GetSingleEntry( cid );
				if( id == null ){ id = "id_" + chunkNr; }
				// The filename comes first from the disposition, then from the content type name,
				// and last is built as "file_" plus the index.
				if( cdisp != null ){ fnam = (String)cdisp.get( sCD_filename ); }
				if( fnam == null && ctype != null ){ fnam = (String)ctype.get( sCT_name ); } // Name could be here
				if( fnam == null ){
					fnam = "file_" + chunkNr; // file_1 etc
					if( suggExt != null ){
						// For example, with suggExt {"xml","pdf"}, part 3 uses "pdf".
						String ext = chunkNr < suggExt.length ? suggExt[ chunkNr ] : suggExt[ suggExt.length - 1 ];
						fnam = FileUtils.safeExtensionConCat( fnam, ext );
					}
				}
				
				sLogger.fine( "part:" + fnam );
				// Read Body data
				OutputStream output = new ByteArrayOutputStream( );
				outStr = output;
				try { 	
					// The data is read raw; any transfer encoding in enc is not applied here.
					mps.readBodyData( outStr );
				} catch( Exception e ){ 
					throw e; 
				} finally { 
					try { 
						outStr.flush( );
						outStr.close( );
					} catch( Exception ee){};
				}							
				
				Object[] arr = new Object[ 2 ];
				arr[ 0 ] = ( (ByteArrayOutputStream)output ).toByteArray( );
				// Angle brackets around the content id are stripped, so "<a1>" becomes "a1".
				arr[1] = MultipartStream.SkipOuterChar( id, '<', '>' );
				if( retval == null ){ retval = new ArrayList( 10 ); }
				retval.add( arr );
				nextChunk = mps.readBoundary( );
				sLogger.fine( "----" );
			}
		} catch( Exception ee ){
			throw ee; 
		}
		return retval != null ? retval.toArray( ) : null;
	}

	/**
	 * Reads lines until the first empty line or EOF; a CR is dropped, so both CRLF and bare LF
	 * endings work.
	 */
	private static String[] ReadHeader( InputStream inpStr ) throws IOException{
		ArrayList retval = new ArrayList( 10 );
		StringBuffer buf = new StringBuffer( 120 ); // For reading a line from the stream
		int ch = 0;
		while( ch >= 0 ){
			ch = inpStr.read( );
			if( ch == '\n' || ch == -1 ){ // (10) (Last character may be -1=EOF)
				String line = buf.toString( );
				buf.setLength( 0 );
				if( line.length( ) <= 0 ){ break; }
				retval.add( line );
			} else if( ch == '\r' ){ // (13)
				// ignore this one
			} else {
				// Each byte is cast to a char, so non-ASCII header bytes do not come out as
				// decoded UTF-8.
				buf.append( (char)ch );
			}
		}
		String[] rt = new String[ retval.size( ) ];
		retval.toArray( rt );
		return rt;
	}	
	
	private static void PrH( Hashtable h ){
		Enumeration en = h.keys( );
		while( en.hasMoreElements( ) ){
			Object key = en.nextElement( );
			Object val = h.get( key );
			sLogger.fine( key + " : " + val );
		}		
	}
	
	/**
	 * Returns a key, not a value, and if there are several keys the last one in enumeration order
	 * wins. It returns null for a null table.
	 */
	private static String GetSingleEntry( Hashtable h ){
		String retval = null;
		if( h != null ){
			Enumeration en = h.keys( );
			while( en.hasMoreElements( ) ){
				retval = (String)en.nextElement( );
			}
		}
		return retval;	
	}
}
