/*
 * Mutable form state for identity verification, filled step by step through setters and read back
 * when the request is built. AccountVerificationRepository turns each text field into a plain-text
 * part and each photo path into an image file part. Every field it reads must therefore be set
 * before sending. isEmptyWni tells whether the form is still untouched.
 */
package id.go.pelreria.sentuh.model;

import id.go.pelreria.sentuh.util.TextUtil;

import java.io.Serializable;

/**
 * Identity verification form. The photos are file paths, null while not taken.
 */
public class UserVerification implements Serializable {
    private String selfiePhoto;
    private String identityCardPhoto;
    private String name;
    private String identityNumber;
    private String phoneNumber;
    /**
     * Sent as the region part of the request; AccountVerificationRepository notes that this is the
     * village id.
     */
    private String regionId;
    private String nationality;
    private String identityType;

    public String getSelfiePhoto() {
        return selfiePhoto;
    }

    public void setSelfiePhoto(String selfiePhoto) {
        this.selfiePhoto = selfiePhoto;
    }

    public String getIdentityCardPhoto() {
        return identityCardPhoto;
    }

    public void setIdentityCardPhoto(String identityCardPhoto) {
        this.identityCardPhoto = identityCardPhoto;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdentityNumber() {
        return identityNumber;
    }

    public void setIdentityNumber(String identityNumber) {
        this.identityNumber = identityNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getRegionId() {
        return regionId;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public String getNationality() {
        return nationality;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public String getIdentityType() {
        return identityType;
    }

    public void setIdentityType(String identityType) {
        this.identityType = identityType;
    }

    /**
     * True when nothing was typed or taken. Nationality and identity type are fixed values, so
     * they are not checked; the region is checked by the form itself.
     */
    public boolean isEmptyWni() {
        // The photos are compared only with null, so a path of "" counts as taken, while the text
        // fields go through TextUtil.isEmpty. Every term must hold: if name, number and phone
        // count as empty but a selfie path is set, the result is false.
        return TextUtil.isEmpty(name) && TextUtil.isEmpty(identityNumber)
                && TextUtil.isEmpty(phoneNumber) && selfiePhoto == null && identityCardPhoto == null;
    }
}
