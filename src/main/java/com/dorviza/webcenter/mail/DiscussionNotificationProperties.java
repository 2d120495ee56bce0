/*
 * Carries the data for a discussion notification: the thread, message, operator and project view,
 * plus an optional document or task context, mentioned group and participant list. The constructor
 * takes the core values, and setDocumentContexData and setTaskContexData each add a context and
 * derive its links. getThreadLink builds a URL from the host URL and the thread's context type on
 * its first use. It caches that URL until updateThreadLink replaces it. copy() rebuilds an
 * instance from the getters and re-runs the context setters.
 */
package com.dorviza.webcenter.mail;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.discussions.DiscussionParticipant;
import com.dorviza.webcenter.discussions.DiscussionThread;
import com.dorviza.webcenter.discussions.DiscussionThreadMessage;
import com.dorviza.webcenter.notification.Operator;
import com.dorviza.webcenter.src.root.DocTask;
import com.dorviza.webcenter.src.root.Group;
import com.dorviza.webcenter.src.root.view.DocVersionView;
import com.dorviza.webcenter.src.root.view.ProjectView;
import com.dorviza.webcenter.src.root.view.ProjectWcTaskView;

import java.io.Serializable;
import java.util.List;

public class DiscussionNotificationProperties extends NotificationProperties implements
	Serializable
{
	private static final long serialVersionUID = -3139792777801185659L;
	
	private DiscussionThread thread = null;
	/**
	 * Stays null until getThreadLink builds it or updateThreadLink sets it.
	 */
	private String threadLink = null;

	private DiscussionThreadMessage message = null;

	private ProjectView projectView = null;
	private String customerDisplayValue = null;

	private DocVersionView documentVersionView = null;

	private ProjectWcTaskView taskView = null;
	/**
	 * Set by setTaskContexData or updateTaskLink and read only through getTaskLink.
	 */
	private String taskLink = null;

	private Group mentionedGroup = null;

	private Operator operator = null;

	private List<DiscussionParticipant> participants;

	private static final String PROJ_DISCUSSION_JSP = "projdetailsthreads.jsp";
	private static final String DOC_DISCUSSION_JSP = "docdetailsthreads.jsp";
	private static final String PROJ_DISCUSSION_WIDGET_PARAM = "dwP";
	private static final String DOC_DISCUSSION_WIDGET_PARAM = "dwD";
	private static final String TASK_DISCUSSION_WIDGET_PARAM = "dwT";
	private static final String GLOBAL_DISCUSSION_WIDGET_PARAM = "dwN";
	/**
	 * Joins the widget route parameter to the thread's object ID in every thread URL.
	 */
	private static final String THREAD_ROUTER_SUBPARAM = "~thread~";

	/**
	 * Constructor - populates all needed fields for discussion notifications
	 * 
	 * @param hostURL
	 * @param projectView
	 * @param customerDisplayVal
	 * @param operator
	 * @param thread
	 * @param message
	 */
	public DiscussionNotificationProperties(String hostURL, ProjectView projectView,
		String customerDisplayVal, Operator operator, DiscussionThread thread,
		DiscussionThreadMessage message)
	{
		// The parent receives the project taken from the view, or null when no view is given.
		// setProjectData later changes only projectView, not this value.
		super(hostURL, projectView == null ? null : projectView.getProject());

		this.thread = thread;
		this.message = message;
		this.projectView = projectView;
		this.customerDisplayValue = customerDisplayVal;
		this.operator = operator;
	}

	/**
	 * Set the project information
	 * 
	 * @param projView
	 */
	public void setProjectData(ProjectView projView)
	{
		projectView = projView;
	}

	/**
	 * Specifies that this Local Notification Properties instance that is currently being wrapped
	 * should be "decorated" with used Document information
	 */
	public void setDocumentContexData(DocVersionView docVersionView)
	{
		this.documentVersionView = docVersionView;
		// docVersionView must not be null, because it is dereferenced at once.
		DocTask docTask = docVersionView.getDocVersionTask();
		// viewable is false when the version has no task, or when its task status ID equals the
		// fixed ID, ignoring case. Otherwise it is true. The flag and the version's object ID go
		// to the parent's initializeDocumentLinks.
		boolean viewable = (docTask == null || docTask.getStatusID().equalsIgnoreCase(
			"00001_0000000005")) ? false : true;
		super.initializeDocumentLinks(docVersionView.getDocVersion().getObjectID(), viewable);
	}

	/**
	 * Specifies that this Local Notification Properties instance that is currently being wrapped
	 * should be "decorated" with used Task information
	 */
	public void setTaskContexData(ProjectWcTaskView taskView)
	{
		this.taskView = taskView;
		// The link comes from the parent's generateTaskLink, built from the task's ID and its
		// project ID.
		this.taskLink =
			this.generateTaskLink(taskView.getObjectID(), taskView.getProjectID());
	}

	public ProjectView getProjectView()
	{
		return this.projectView;
	}

	public DocVersionView getDocumentView()
	{
		return this.documentVersionView;
	}

	public ProjectWcTaskView getTaskView()
	{
		return this.taskView;
	}

	public String getTaskLink()
	{
		// Returns null when no task view is set, even if updateTaskLink stored a value, and also
		// when StringUtils.checkForValue rejects the stored link.
		if (this.taskView != null && StringUtils.checkForValue(taskLink))
		{
			return taskLink;
		}
		return null;
	}

	public void updateTaskLink(String taskLink)
	{
		this.taskLink = taskLink;
	}

	public Operator getOperator()
	{
		return this.operator;
	}

	public String getProjectCustomerDisplayName()
	{
		return this.customerDisplayValue;
	}

	public DiscussionThread getThread()
	{
		return this.thread;
	}

	public void setMentionedGroup(Group grp)
	{
		this.mentionedGroup = grp;
	}

	public Group getMentionedGroup()
	{
		return this.mentionedGroup;
	}

	public String getThreadLink()
	{
		// A null thread or a NO_CONTEXT thread yields null, whatever is cached.
		if (this.thread != null
			&& this.thread.getThreadContextType() != DiscussionThread.ThreadContextType.NO_CONTEXT)
		{
			// A cached value is reused. The URL is only built while StringUtils.checkForValue
			// rejects the current one.
			if (!StringUtils.checkForValue(threadLink))
			{
				StringBuilder sb = new StringBuilder();
				sb.append(this.getHostURL()).append("/");
				// A PROJECT thread without a project view matches none of the branches, so the URL
				// is just the host URL plus "/". For example, with host H, project P and thread T
				// the result is
				// H/projdetailsthreads.jsp?projectID=P&menu_file=myfavoriteproj&_r=dwPP~thread~T.
				if (this.thread.getThreadContextType() == DiscussionThread.ThreadContextType.PROJECT
					&& this.projectView != null)
				{
					sb.append(PROJ_DISCUSSION_JSP).append("?");
					sb.append("projectID=").append(this.projectView.getProject().getObjectID())
						.append("&");
					sb.append("menu_file=myfavoriteproj").append("&");
					sb.append("_r=").append(PROJ_DISCUSSION_WIDGET_PARAM)
						.append(this.projectView.getProject().getObjectID());
					sb.append(THREAD_ROUTER_SUBPARAM).append(this.thread.getObjectID());
				}
				else if (this.thread.getThreadContextType() == DiscussionThread.ThreadContextType.DOCUMENT
					&& this.documentVersionView != null)
				{
					sb.append(DOC_DISCUSSION_JSP).append("?");
					sb.append("docVerID=")
						.append(this.documentVersionView.getDocVersion().getObjectID())
						.append("&");
					sb.append("menu_file=myfavoriteproj").append("&");
					// The document ID appears twice: once as docID and once appended to dwD in the
					// route.
					sb.append("docID=").append(this.documentVersionView.getDoc().getObjectID())
						.append("&").append("_r=").append(DOC_DISCUSSION_WIDGET_PARAM)
						.append(this.documentVersionView.getDoc().getObjectID());
					sb.append(THREAD_ROUTER_SUBPARAM).append(this.thread.getObjectID());
				}
				else if (this.thread.getThreadContextType() == DiscussionThread.ThreadContextType.TASK)
				{
					sb.append("wctaskexecutionpage.jsp").append("?");
					// Reads the task view stored by setTaskContexData.
					sb.append("projectID=").append(this.taskView.getProjectID()).append("&");
					sb.append("curProjTaskID=").append(this.taskView.getObjectID()).append("&");
					sb.append("menu_file=mytodolist").append("&");
					sb.append("sourcePage=mytodolist.jsp").append("&");
					sb.append("_r=").append(TASK_DISCUSSION_WIDGET_PARAM)
						.append(this.taskView.getObjectID());
					sb.append(THREAD_ROUTER_SUBPARAM).append(this.thread.getObjectID());
				}
				else if (this.thread.getThreadContextType() == DiscussionThread.ThreadContextType.GLOBAL)
				{
					sb.append("mydiscussions.jsp").append("?");
					sb.append("menu_file=mytodolist").append("&");
					sb.append("sourcePage=mytodolist.jsp").append("&");
					// The global route carries no context ID, only dwN followed by the thread
					// part.
					sb.append("_r=").append(GLOBAL_DISCUSSION_WIDGET_PARAM);
					sb.append(THREAD_ROUTER_SUBPARAM).append(this.thread.getObjectID());
				}

				// Whatever was built is cached, including the bare host-plus-slash form.
				this.threadLink = sb.toString();
			}
			return this.threadLink;
		}
		else
		{
			return null;
		}
	}

	/**
	 * Overrides the cached thread link
	 * 
	 * @param URLValue
	 */
	public void updateThreadLink(String URLValue)
	{
		// A value stored here is returned by getThreadLink as long as the thread has a context and
		// StringUtils.checkForValue accepts the value.
		this.threadLink = URLValue;
	}

	public DiscussionThreadMessage getMessage()
	{
		return this.message;
	}

	public void setParticipants(List<DiscussionParticipant> participants)
	{
		this.participants = participants;
	}

	public List<DiscussionParticipant> getParticipants()
	{
		return participants;
	}

	/* Make a copy */
	@Override
	public NotificationProperties copy()
	{
		// The new instance gets the same object references, not copies of them.
		DiscussionNotificationProperties clonedObj =
			new DiscussionNotificationProperties(this.getHostURL(), this.getProjectView(),
				this.getProjectCustomerDisplayName(), this.getOperator(), this.getThread(),
				this.getMessage());
		if (this.getDocumentView() != null)
		{
			clonedObj.setDocumentContexData(this.getDocumentView());
		}
		if (this.getTaskView() != null)
		{
			// Re-running the setter regenerates taskLink, so a value from updateTaskLink is not
			// carried over. threadLink is not copied either and is rebuilt on first request.
			clonedObj.setTaskContexData(this.getTaskView());
		}
		if (this.getMentionedGroup() != null)
		{
			clonedObj.setMentionedGroup(this.getMentionedGroup());
		}
		if (this.getParticipants() != null)
		{
			// The participant list is shared by reference with the copy.
			clonedObj.setParticipants(this.getParticipants());
		}
		return clonedObj;
	}
}
