/*
 * Contract for a region suggestion with id and title only; RegionData implements it.
 */
package id.go.pelreria.sentuh.model;

public interface SuggestionRegionItem {
    String getId();

    String getTitle();
}
