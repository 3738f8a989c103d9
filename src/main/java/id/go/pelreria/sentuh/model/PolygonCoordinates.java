/*
 * Serializable holder for the Point list bounding a polygon, set by constructor or setter, with a
 * getter that never returns null.
 */
package id.go.pelreria.sentuh.model;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class PolygonCoordinates implements Serializable {
    private List< Point > bounds;

    public PolygonCoordinates() { }

    public PolygonCoordinates( List< Point > bounds ) {
        this.bounds = bounds;
    }

    public List< Point > getBounds() {
        return bounds;
    }

    public void setBounds( List< Point > bounds ) {
        this.bounds = bounds;
    }

    /**
     * Substitutes an immutable empty list for null, so callers may iterate it safely but must not
     * add to it.
     */
    public List< Point > getNonNullBounds() {
        return bounds == null ? Collections.emptyList() : bounds;
    }
}
