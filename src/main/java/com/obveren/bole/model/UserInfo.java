/*
 * Declares an empty model type: no fields, methods or explicit constructor.
 */
package com.obveren.bole.model;

public class UserInfo {
}
