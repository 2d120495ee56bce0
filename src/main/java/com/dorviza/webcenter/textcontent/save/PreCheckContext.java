/*
 * Lets pre-check code validate approval credentials and get back feedback on the password recheck.
 */
package com.dorviza.webcenter.textcontent.save;

import com.dorviza.webcenter.approval.UserCredentials;
import com.dorviza.webcenter.security.PasswordRecheckFeedback;

public interface PreCheckContext
{

	PasswordRecheckFeedback validateApprovalCredentials(UserCredentials credentials);
}
