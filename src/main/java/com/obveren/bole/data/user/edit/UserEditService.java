/*
 * Declares an empty class with no fields or methods.
 */
package com.obveren.bole.data.user.edit;

public class UserEditService {
}
