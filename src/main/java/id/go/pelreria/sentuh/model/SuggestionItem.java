/*
 * Contract for a suggestion entry giving an id, title and summary string.
 */
package id.go.pelreria.sentuh.model;

public interface SuggestionItem {
    String getId();

    String getTitle();

    String getSummary();
}
