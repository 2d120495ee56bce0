package com.dorviza.webcenter.forwardaction;

import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.src.root.ComplexStageApprover;
import com.dorviza.webcenter.src.root.User;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Class which can be used to transport success/failure information for the forward action
 */
public class ForwardActionFeedbackWrapper implements Serializable
{
	/**
	 * Carries successful forward actions together with the IDs and errors of the ones that failed;
	 * both lists are used as given, so they must be non-null and modifiable for addActions and
	 * removeForwardedApproval.
	 */
	private static final long serialVersionUID = 3265065631258411468L;
	private final List<ForwardAction> forwardedActionsSuccess;
	private final List<Pair<String, WebCenterRemoteException>> failedActions;

	public ForwardActionFeedbackWrapper(List<ForwardAction> forwardedActions, List<Pair<String, WebCenterRemoteException>> failedActionsList)
	{
		this.forwardedActionsSuccess = forwardedActions;
		this.failedActions = failedActionsList;
	}

	public List<ForwardAction> getSuccessfulActions()
	{
		return forwardedActionsSuccess;
	}

	public List<Pair<String, WebCenterRemoteException>> getFailedActions()
	{
		return failedActions;
	}

	/**
	 * @return a set of the user IDs (forwardTo) for all successful actions
	 */
	public Set<String> getSuccessfulUserIDs()
	{
		// Duplicates collapse, so one user who received several forwards appears once.
		return forwardedActionsSuccess.stream().map(e -> e.getForwardTo()).collect(Collectors.toSet());
	}

	public boolean anySuccess()
	{
		return !forwardedActionsSuccess.isEmpty();
	}

	/**
	 * @return the subsection of the provided list which represents the successfully modified approvals
	 */
	public List<ComplexStageApprover> getSuccessfullApprovers(List<ComplexStageApprover> approvalObjects)
	{
		// Matches approval objects by their ID against each successful action's stage approver ID.
		final List<String> successApprovers = forwardedActionsSuccess.stream().map(fa -> fa.getStageApprover()).collect(Collectors.toList());
		return approvalObjects.stream().filter(app -> successApprovers.contains(app.getObjectID())).collect(Collectors.toList());
	}

	/**
	 * @return a mapping of forwardActionID to user for forward approvals
	 */
	public Map<String, User> getSuccessfulActionUsersMap(List<User> users)
	{
		// Each key is a forward action ID; a user is mapped only when the forwardTo ID equals the
		// user's object ID, and actions with no matching user are left out.
		final Map<String, User> successActionUsers = new HashMap<>();

		for(ForwardAction action:getSuccessfulActions())
			for(User user:users)
				if(action.getForwardTo().equals(user.getObjectID()))
					successActionUsers.put(action.getObjectID(), user);

		return successActionUsers;
	}

	public void addActions(List<ForwardAction> forwardedActions, List<Pair<String, WebCenterRemoteException>> failedActionsList)
	{
		// Null lists are ignored, so callers can pass only the successes or only the failures.
		if(forwardedActions != null)
			forwardedActionsSuccess.addAll(forwardedActions);
		if(failedActionsList != null)
			failedActions.addAll(failedActionsList);
	}

	/**
	 * Will remove a Forwarded Approval from the successful actions.
	 *
	 * @param forwardedAction
	 *            the forwardedAction which should no longer be part of this object
	 */
	public void removeForwardedApproval(ForwardAction forwardedAction)
	{
		final String idToBeRemoved = forwardedAction.getObjectID();
		// Matches by object ID rather than by reference, so every entry with that ID is removed;
		// Objects.equals handles a null ID.
		final List<ForwardAction> actionsWithoutForwardedAction = forwardedActionsSuccess.stream().filter(fa -> !Objects.equals(fa.getObjectID(), idToBeRemoved))
				.collect(Collectors.toList());
		// The filtered copy is put back into the same list instead of replacing the field, since
		// the field is final.
		forwardedActionsSuccess.clear();
		forwardedActionsSuccess.addAll(actionsWithoutForwardedAction);
	}
}
