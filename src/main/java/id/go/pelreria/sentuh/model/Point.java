package id.go.pelreria.sentuh.model;

import java.io.Serializable;

/**
 * In JSON a point is written by PolygonCoordinatesSerializer as [longitude, latitude].
 */
public class Point implements Serializable {
    private double latitude;
    private double longitude;

    public Point(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
