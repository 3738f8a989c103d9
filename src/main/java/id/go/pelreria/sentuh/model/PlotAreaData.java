/*
 * Mutable, Serializable state for one plot area: office, region, ownership right, certificate
 * number, a list of Point corners and a list of image strings. Null-safe getters turn missing
 * parts into an empty string, zero or an empty array. The image helpers create the list on first
 * write, and isEmpty reports whether nothing at all has been set.
 */
package id.go.pelreria.sentuh.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PlotAreaData implements Serializable {
    private Office office;
    private Region region;
    private OwnershipRight ownershipRight;
    private String certificateNo;
    /**
     * Protected, so subclasses can read and replace the point list directly, bypassing the setter.
     */
    protected ArrayList<Point> plotArea;

    private List<String> images;

    public Office getOffice() {
        return office;
    }

    public void setOffice(Office office) {
        this.office = office;
    }

    public Region getRegion() {
        return region;
    }

    public void setRegion(Region region) {
        this.region = region;
    }

    public OwnershipRight getOwnershipRight() {
        return ownershipRight;
    }

    public void setOwnershipRight(OwnershipRight ownershipRight) {
        this.ownershipRight = ownershipRight;
    }

    public String getCertificateNo() {
        return certificateNo;
    }

    public void setCertificateNo(String certificateNo) {
        this.certificateNo = certificateNo;
    }

    public ArrayList<Point> getPlotArea() {
        return plotArea;
    }

    public void setPlotArea(ArrayList<Point> plotArea) {
        this.plotArea = plotArea;
    }

    public List<String> getImages() {
        return images;
    }

    /**
     * Collections.emptyList is immutable: adding to the result while images is null throws
     * UnsupportedOperationException, so use addImage instead.
     */
    public List<String> getImagesOrEmpty() {
        return images == null ? Collections.emptyList() : images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    /**
     * These three return an empty string when the reference is null; a set object with a null name
     * still passes that null through.
     */
    public String getOfficeName() {
        return office == null ? "" : office.getName();
    }

    public String getRegionName() {
        return region == null ? "" : region.getName();
    }

    public String getOwnershipName() {
        return ownershipRight == null ? "" : ownershipRight.getName();
    }

    public int getImageCount() {
        return images == null ? 0 : images.size();
    }

    /**
     * The returned array is a copy, so changing it leaves the list as it was; replaceImages copies
     * changes back.
     */
    public String[] getImageAsArray() {
        return images == null ? new String[0] : images.toArray(new String[0]);
    }

    /**
     * Clears in place and copies the array in, e.g. images ["a","b"] and input ["c"] give ["c"].
     * newImageList must not be null, and a list passed to setImages must be mutable for clear to
     * work.
     */
    public void replaceImages(String[] newImageList) {
        if (images == null) {
            images = new ArrayList<>();
        }

        images.clear();
        images.addAll(Arrays.asList(newImageList));
    }

    /**
     * True only when all six parts are unset; an empty image list or empty certificate number
     * counts as unset, but an empty plotArea list does not, so one [] of points makes this false.
     */
    public boolean isEmpty() {
        return office == null && region == null && ownershipRight == null
                && (images == null || images.size() == 0) && plotArea == null
                && (certificateNo == null || certificateNo.length() == 0);
    }

    /**
     * Creates the list on first use, so a single call on a fresh object gives a one-element list.
     */
    public void addImage(String image) {
        if (images == null) {
            images = new ArrayList<>();
        }
        images.add(image);
    }
}
