/*
 * Compares two users on name, first name, last name and email using StringUtils.valueEquals. Each
 * check is independent, so one pair of users can trigger up to four hook calls, always in that
 * field order.
 */
package com.dorviza.webcenter.comparator;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.src.root.User;

public interface UserComparator extends ConfigurationComparator<User> {

	@Override
	default void compare(User obj1, User obj2) {

		if (!StringUtils.valueEquals(obj1.getName(), obj2.getName())) {
			handleNameDifference(obj1, obj2);
		}

		if (!StringUtils.valueEquals(obj1.getFirstName(), obj2.getFirstName())) {
			handleFirstNameDifference(obj1, obj2);
		}
		if (!StringUtils.valueEquals(obj1.getLastName(), obj2.getLastName())) {
			handleLastNameDifference(obj1, obj2);
		}
		if (!StringUtils.valueEquals(obj1.getEmail(), obj2.getEmail())) {
			handleEmailDifference(obj1, obj2);
		}
	}

	void handleNameDifference(User obj1, User obj2);

	void handleFirstNameDifference(User obj1, User obj2);

	void handleLastNameDifference(User obj1, User obj2);

	void handleEmailDifference(User obj1, User obj2);
}
