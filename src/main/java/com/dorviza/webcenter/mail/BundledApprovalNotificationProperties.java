/*
 * Holds a set of approval notification properties under one host URL, with no project passed to
 * the parent. Items are added one at a time, and copy() rebuilds the bundle from copies of each
 * item.
 */
package com.dorviza.webcenter.mail;

import java.util.HashSet;
import java.util.Set;

/**
 * Bundles a set of approval notification properties for a single host.
 */
public class BundledApprovalNotificationProperties extends NotificationProperties
{

	/**
	 * Duplicate items collapse according to the item type's equals and hashCode.
	 */
	private Set<ApprovalNotificationProperties> approvalPropsSet = new HashSet<ApprovalNotificationProperties>();

	private static final long serialVersionUID = -3662359574149895641L;

	public BundledApprovalNotificationProperties(String hostURL)
	{
		super(hostURL, null);
	}

	public Set<ApprovalNotificationProperties> getApprovalPropsSet()
	{
		return approvalPropsSet;
	}

	public void setApprovalPropsSet(Set<ApprovalNotificationProperties> approvalPropsSet)
	{
		// Replaces the set by reference, so later additions go into the caller's set.
		this.approvalPropsSet = approvalPropsSet;
	}

	public void addApprovalPropertiesItem(ApprovalNotificationProperties itemToAdd)
	{
		this.approvalPropsSet.add(itemToAdd);
	}

	/**
	 * @see com.dorviza.webcenter.mail.NotificationProperties#copy()
	 */
	@Override
	public NotificationProperties copy()
	{
		BundledApprovalNotificationProperties copy =
			new BundledApprovalNotificationProperties(this.getHostURL());
		for (ApprovalNotificationProperties curApprovalPropsItem : this.getApprovalPropsSet())
		{
			// Each item goes through its own copy() and is cast back to the item type before it is
			// added to the new bundle.
			copy.addApprovalPropertiesItem((ApprovalNotificationProperties)curApprovalPropsItem
				.copy());
		}
		return copy;
	}
}
