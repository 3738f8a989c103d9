/*
 * Writes a PolygonCoordinates as a single-ring GeoJSON-style coordinate array, each point as
 * [longitude, latitude] in the order getNonNullBounds returns them.
 */
package id.go.pelreria.sentuh.connection;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import id.go.pelreria.sentuh.model.Point;
import id.go.pelreria.sentuh.model.PolygonCoordinates;

import java.lang.reflect.Type;
import java.util.List;

public class PolygonCoordinatesSerializer implements JsonSerializer<PolygonCoordinates> {
    @Override
    public JsonElement serialize(
            PolygonCoordinates src,
            Type typeOfSrc,
            JsonSerializationContext context) {
        List<Point> polygonCoordinates = src.getNonNullBounds();

        JsonArray resultOuterArray = new JsonArray();
        JsonArray resultInnerArray = new JsonArray();

        // Longitude goes first: for points (lat 1, lon 2) and (lat 3, lon 4) the result is
        // [[[2,1],[4,3]]], and an empty list gives [[]].
        for (Point polygonCoordinate : polygonCoordinates) {
            JsonArray pointArray = new JsonArray();
            pointArray.add(polygonCoordinate.getLongitude());
            pointArray.add(polygonCoordinate.getLatitude());
            resultInnerArray.add(pointArray);
        }
        resultOuterArray.add(resultInnerArray);

        return resultOuterArray;
    }
}
