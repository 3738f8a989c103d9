/*
 * Serializable shape of a GeoJSON Feature, with a type string, a ParcelGeometry and
 * ParcelProperties. The constructor presets the type to Feature, so only geometry and properties
 * need setting.
 */
package id.go.pelreria.sentuh.model;

import java.io.Serializable;

public class ParcelPlot implements Serializable {
    public static final String TYPE_FEATURE = "Feature";
    private String type;
    private ParcelGeometry geometry;
    private ParcelProperties properties;

    /**
     * Gson also uses this no-argument constructor, so JSON without a type key still yields Feature
     * rather than null.
     */
    public ParcelPlot() {
        setType(TYPE_FEATURE);
    }

    //getters and setters...

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ParcelGeometry getGeometry() {
        return geometry;
    }

    public void setGeometry(ParcelGeometry geometry) {
        this.geometry = geometry;
    }

    public ParcelProperties getProperties() {
        return properties;
    }

    public void setProperties(ParcelProperties properties) {
        this.properties = properties;
    }
}
