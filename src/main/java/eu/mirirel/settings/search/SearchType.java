/*
 * Kinds of settings search, which decide what SearchEntryItem.onClick does.
 */
package eu.mirirel.settings.search;

public enum SearchType {
	APPLICATION_SEARCH,
	PERMISSION_SEARCH,
	RATING_SEARCH;
}
