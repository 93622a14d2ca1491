/*
 * Declares three constants for which search tab is selected.
 */
package com.app.onefivenine.constants;

public enum TabSelection {
    FIND_STAGES,
    FIND_ROUTES,
    FIND_ROUTES_BETWEEN_STAGES
}
