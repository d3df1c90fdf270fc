/*
 * Names the menu modes passed to the activity's ChangeMenu.
 */
package com.velnenix.mobile;

public enum MenuType {
	LOGIN, TOOLBAR
}
