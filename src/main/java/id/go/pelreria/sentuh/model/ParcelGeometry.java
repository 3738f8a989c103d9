/*
 * Write-only geometry holder: its fields are set through setters and have no getters, so only
 * serialization reads them. Coordinates are written as Point's note describes.
 */
package id.go.pelreria.sentuh.model;

import java.io.Serializable;

/**
 * GeoJSON geometry of ParcelPlot: type and coordinates.
 */
public class ParcelGeometry implements Serializable {
    private String type;
    private PolygonCoordinates coordinates;

    public void setType(String type) {
        this.type = type;
    }

    public void setCoordinates(PolygonCoordinates coordinates) {
        this.coordinates = coordinates;
    }
}
