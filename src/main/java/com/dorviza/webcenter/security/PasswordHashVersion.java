/*
 * Strategy for one password hash scheme: producing a stored hash and checking a password against
 * one.
 */
package com.dorviza.webcenter.security;

import com.dorviza.webcenter.src.root.User;

public interface PasswordHashVersion {

    public String digestPassword(User user, String password);

    public boolean comparePassword(User user, String password, String hash);

}
