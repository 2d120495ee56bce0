package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.view.DocVersionAnnotationView;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.JoinField;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class implements the logic for accessing information about annotations.
 * 
 */

public class AnnotationMgrDB extends BaseMgr {

	/**
	 * Shared by all instances; the method names passed with each log call identify which query
	 * failed.
	 */
	private static final Logger _logger = LogMgr.getLogger(AnnotationMgrDB.class);
	JdbcUtility jdbcUtil = new JdbcUtility();

	public AnnotationMgrDB() {
	}

	/**
	 * Returns the non-deleted annotation comments on one page of a document version, newest first.
	 * An empty or null projectId drops the project filter and matches comments from any project;
	 * an empty result gives an empty vector, never null.
	 */
	public Vector<DocVersionAnnotationView> loadDocVersionsAnnotationHistory(AppContext ctx, String projectId, String docVersionId, int pageIndex )
	throws SQLException, Exception 
	{
		Vector<DocVersionAnnotationView> annotationList = new Vector<DocVersionAnnotationView>();
		String delegatePrefix = "del_";

		UserDB userDB = new UserDB() ;

		// We don't restrict on the user's ability to view the document or version, because we should allow
		// users to see the annotations on documents even if they can't access them now.
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter(); 
		formatter.clear();
		formatter.addResultField("DocVersion_AnnotationCommentsQ.*");
		// The delegate user's columns are selected under the "del_" prefix so they do not clash
		// with the annotator's columns in the same row; loadSimpleUserInfo must read them back
		// with the same prefix.
		userDB.setupSimpleUserInfoQuery(formatter, delegatePrefix);
		formatter.setView("DocVersion_AnnotationCommentsQ");
		// The delegate user is joined on DVANNC_Delegate_ID, so the row carries the delegate's
		// details next to the annotator's.
		formatter.addJoin("Users", "Users", "DVANNC_Delegate_ID", "Users.ID", JoinField.JOIN_LEFT);
		formatter.addBooleanWhereField(false, "DVANNC_Deleted");
		if (projectId != null && projectId.length() > 0)
			formatter.addIdWhereField(projectId, "DVANNC_Project_ID", (short) 1);
		formatter.addIdWhereField(docVersionId, "DVANNC_DocVer_ID", (short) 1);
		// Only comments on the requested page index match; every other page is excluded.
		formatter.addIntWhereField(pageIndex, "DVANNC_Page_Index", (short) 1, (short) -1);
		formatter.addOrderByField("DVANNC_Last_Modified", (short) -1, SqlSelectFormatter.Order.DESCENDING);

		String statementString = formatter.getStatement();

		try (Statement s = ctx.getConnection().createStatement();) 
		{
			try (ResultSet rs = s.executeQuery(statementString);) 
			{
				AnnotationDB annotationDB = new AnnotationDB();
				Annotation annotation = null;
				User annotatorUser = null;
				DocVersionAnnotationView commentView = null;
				String docID = null;
				while (rs.next())
				{
					annotation = new Annotation();
					// Rows that loadViewData rejects are skipped and produce no entry in the
					// result.
					if (annotationDB.loadViewData(rs, jdbcUtil, annotation)) // Loads Annotation values from the current DB row (result set entry).
					{
						// The object was just filled from the database, so its modified state is
						// reset; otherwise it would look unsaved.
						annotation.successfulUpdate();
						annotatorUser = new User() ;
						userDB.loadDataFromView(rs, annotatorUser);
						annotatorUser.successfulUpdate();	// new object so reset modified state after load

						docID = JdbcUtility.getID(rs, "V_Doc_Id");
						commentView = new DocVersionAnnotationView();
						commentView.setAnnotation(annotation);
						commentView.setAnnotatorUser(annotatorUser);
						// Delegate info is read only when the stored delegate ID has a valid ID
						// format; with an empty delegate ID the view keeps no delegate user.
						if (! IdGenerator.isIDFormat(annotation.getDelegateID())) {
							// Report that no user with given annotation delegate ID exists.
							// OK we may ignore that and not set the delegate user.  The annotation
							// will maintain an invalid delegate ID, but the user won't risk to loose any 
							// data by taking some action. We just can't print the delegate user name  in the history.
							// However at the moment this shouldn't occur at all, because the delegate ID should
							// only be set to a value in our database, or Empty String in case no delegation
							// happened.
						} else {
							User delegate = userDB.loadSimpleUserInfo(rs, delegatePrefix);
							commentView.setDelegateUser(delegate);
						}
						commentView.setDocID(docID);
						annotationList.addElement(commentView);
					}
				}						
			} // try with resource for result set
		} // try with resource for statement 
		catch (SQLException ex) 
		{
			_logger.log(Level.SEVERE, "AnnotationMgrDB:loadDocVersionsAnnotationHistory", ex);
			// The exception is logged and then rethrown unchanged, so callers still see the
			// original SQLException.
			throw ex;
		} catch (Exception ex) 
		{
			_logger.log(Level.SEVERE, "AnnotationMgrDB:loadDocVersionsAnnotationHistory", ex);
			throw ex;
		}

		return annotationList;
	}


	/**
	 * Same as loadDocVersionsAnnotationHistory, but covers every version and page of a document,
	 * filtered by V_Doc_Id.
	 */
	public Vector<DocVersionAnnotationView> loadDocAnnotationHistory(AppContext ctx, String projectId, String docId)
	throws SQLException, Exception
	{
		Vector<DocVersionAnnotationView> annotationList = new Vector<DocVersionAnnotationView>();
		String delegatePrefix = "del_";

		UserDB userDB = new UserDB();

		// We don't restrict on the user's ability to view the document or version, because we should allow
		// users to see the annotations on documents even if they can't access them now.
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter(); 
		formatter.clear();
		formatter.addResultField("DocVersion_AnnotationCommentsQ.*");
		userDB.setupSimpleUserInfoQuery(formatter, delegatePrefix);
		formatter.setView("DocVersion_AnnotationCommentsQ");
		formatter.addJoin("Users", "Users", "DVANNC_Delegate_ID", "Users.ID", JoinField.JOIN_LEFT);
		// Unlike the version query, rows whose U_Deleted flag is set are also excluded here.
		formatter.addBooleanWhereField(false, "U_Deleted");
		formatter.addBooleanWhereField(false, "DVANNC_Deleted");
		if (projectId != null && projectId.length() > 0)
			formatter.addIdWhereField(projectId, "DVANNC_Project_ID", (short) 1);
		formatter.addIdWhereField(docId, "V_Doc_Id", (short) 1);
		formatter.addOrderByField("DVANNC_Last_Modified", (short) -1, SqlSelectFormatter.Order.DESCENDING);

		String statementString = formatter.getStatement();

		try (Statement s = ctx.getConnection().createStatement();) 
		{
			try (ResultSet rs = s.executeQuery(statementString);)
			{
				AnnotationDB annotationDB = new AnnotationDB();
				Annotation annotation = null;
				User annotatorUser = null;
				DocVersionAnnotationView commentView = null;
				String docID = null;
				while (rs.next())
				{
					annotation = new Annotation();
					if (annotationDB.loadViewData(rs, jdbcUtil, annotation)) // Loads Annotation values from the current DB row (result set entry).
					{
						annotation.successfulUpdate();
						annotatorUser = new User() ;
						userDB.loadDataFromView(rs, annotatorUser);
						annotatorUser.successfulUpdate();

						docID = JdbcUtility.getID(rs, "V_Doc_Id");
						commentView = new DocVersionAnnotationView();
						commentView.setAnnotation(annotation);
						commentView.setAnnotatorUser(annotatorUser);
						if (! IdGenerator.isIDFormat(annotation.getDelegateID())) {
							// Report that no user with given annotation delegate ID exists.
							// OK we may ignore that and not set the delegate user.  The annotation
							// will maintain an invalid delegate ID, but the user won't risk to loose any 
							// data by taking some action. We just can't print the delegate user ID in the history.
							// However at the moment this shouldn't occur at all, because the delegate ID should
							// only be set to a value in our database, or Empty String in case no delegation
							// happened.
						} else {
							User delegate = userDB.loadSimpleUserInfo(rs, delegatePrefix);
							commentView.setDelegateUser(delegate);
						}
						commentView.setDocID(docID);
						annotationList.addElement(commentView);
					}
				}						
			} // try with resource for result set
		} // try with resource for statement
		catch (SQLException ex) 
		{
			_logger.log(Level.SEVERE, "AnnotationMgrDB:loadDocAnnotationHistory", ex);
			throw ex;
		} catch (Exception ex) 
		{
			_logger.log(Level.SEVERE, "AnnotationMgrDB:loadDocAnnotationHistory", ex);
			throw ex;
		}

		return annotationList;
	}

	/**
	 * Passes the "annotation_comment" table and an AnnotationDB to the shared cleanup in BaseMgr;
	 * age and running are handed on unchanged.
	 */
	public static void cleanup(AppContext ctx, int age, AtomicBoolean running)
			throws SQLException, Exception {
		cleanup(ctx, age, running, "annotation_comment", new AnnotationDB() );
	}

}
