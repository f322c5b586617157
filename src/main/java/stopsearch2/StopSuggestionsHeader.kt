/*
 * Marks a section header in stop search results by its title string resource.
 */
package stopsearch2

class StopSuggestionsHeader(val titleRes: Int)
