/*
 * Read-only Gson target for one certificate record. Scalar fields hold the JSON strings unparsed,
 * and each related group (offices, parcels, regions, first owners, measurement documents,
 * registration notes) comes from its own JSON array and is held in a nested Serializable class.
 * None of the classes here has a setter, so values arrive only through deserialization. A list
 * field whose key is absent from the JSON stays null rather than empty, so callers must check
 * before iterating.
 */
package id.go.pelreria.sentuh.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CertificateDetail implements Serializable {
    @SerializedName("Nomor")
    private String certificateNo;

    /**
     * Declared as a list, so the value under Kantah must be a JSON array; Gson rejects a single
     * object here. Office is a type from outside this file, unlike the nested classes below.
     */
    @SerializedName("Kantah")
    private List<Office> officeList;

    @SerializedName("BerakhirHak")
    private String ownershipExpiration;

    @SerializedName("JenisHak")
    private String ownershipRight;

    @SerializedName("ValidSampai")
    private String validTo;

    @SerializedName("ValidSejak")
    private String validFrom;

    @SerializedName("SertifikatId")
    private String certificateId;

    /**
     * Singular name but a list type; the same array rule as the other list fields applies.
     */
    @SerializedName("Persil")
    private List<Parcel> parcel;

    @SerializedName("Wilayah")
    private List<Region> regionList;

    @SerializedName("PemilikPertama")
    private List<FirstOwner> firstOwnerList;

    @SerializedName("SuratUkur")
    private List<Measurement> measurementList;

    @SerializedName("CatatanPendaftaran")
    private List<RegistrationNote> registrationNoteList;

    public String getCertificateNo() {
        return certificateNo;
    }

    public List<Office> getOfficeList() {
        return officeList;
    }

    public String getOwnershipRight() {
        return ownershipRight;
    }

    public String getValidTo() {
        return validTo;
    }

    public String getValidFrom() {
        return validFrom;
    }

    public String getOwnershipExpiration() {
        return ownershipExpiration;
    }

    public String getCertificateId() {
        return certificateId;
    }

    public List<Parcel> getParcel() {
        return parcel;
    }

    public List<Region> getRegionList() {
        return regionList;
    }

    public List<FirstOwner> getFirstOwnerList() {
        return firstOwnerList;
    }

    public List<Measurement> getMeasurementList() {
        return measurementList;
    }

    public List<RegistrationNote> getRegistrationNoteList() {
        return registrationNoteList;
    }


    // ----------------- inner class -----------------

    public static class Parcel implements Serializable {
        /**
         * A primitive double, so an absent or null Luas leaves 0.0 and a zero area cannot be told
         * apart from a missing one.
         */
        @SerializedName("Luas")
        private double area;

        @SerializedName("NomorIndukBidang")
        private String areaMainNumber;

        @SerializedName("Alamat")
        private String address;

        @SerializedName("NamaWilayah")
        private String regionName;

        @SerializedName("TipeWilayah")
        private String regionType;

        @SerializedName("PersilId")
        private String parcelId;

        public String getAddress() {
            return address;
        }

        public double getArea() {
            return area;
        }

        public String getRegionName() {
            return regionName;
        }

        public String getParcelId() {
            return parcelId;
        }

        public String getRegionType() {
            return regionType;
        }

        public String getAreaMainNumber() {
            return areaMainNumber;
        }
    }

    /**
     * Inside CertificateDetail the simple name Region means this nested class, not any
     * package-level type of the same name.
     */
    public static class Region implements Serializable {
        @SerializedName("WilayahId")
        private String regionId;

        @SerializedName("Kode")
        private String code;

        @SerializedName("Nama")
        private String name;

        /**
         * Public, so code can write it directly, unlike the private fields beside it; the getter
         * returns the same field.
         */
        @SerializedName("TipeWilayah")
        public String type;

        public String getType() {
            return type;
        }

        public String getRegionId() {
            return regionId;
        }

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }
    }

    public static class FirstOwner implements Serializable {
        @SerializedName("Nama")
        private String name;

        @SerializedName("PemilikId")
        private String ownerId;

        @SerializedName("TipePemilik")
        private String ownerType;

        /**
         * Same JSON key as birthDateAndPlace in FileDetail.Party; the text is passed through
         * unparsed as one string.
         */
        @SerializedName("TempatTanggalLahir")
        private String dateOfBirth;

        public String getDateOfBirth() {
            return dateOfBirth;
        }

        public String getName() {
            return name;
        }

        public String getOwnerId() {
            return ownerId;
        }

        public String getOwnerType() {
            return ownerType;
        }
    }

    public static class Measurement implements Serializable {
        @SerializedName("DokumenPengukuranId")
        private String measurementDocumentId;

        @SerializedName("Nomor")
        private String number;

        @SerializedName("BerlakuSejak")
        private String validFrom;

        /**
         * Same default as Parcel.area: an absent Luas reads as 0.0.
         */
        @SerializedName("Luas")
        private double area;

        @SerializedName("NamaWilayah")
        private String regionName;

        @SerializedName("TipeWilayah")
        private String regionType;

        public String getValidFrom() {
            return validFrom;
        }

        public String getRegionType() {
            return regionType;
        }

        public String getMeasurementDocumentId() {
            return measurementDocumentId;
        }

        public String getRegionName() {
            return regionName;
        }

        public double getArea() {
            return area;
        }

        public String getNumber() {
            return number;
        }
    }

    /**
     * Only Kolom1, Kolom3 and CatatanId are mapped; Gson drops any other keys in each note object.
     */
    public static class RegistrationNote implements Serializable {
        @SerializedName("Kolom1")
        private String column1;

        @SerializedName("Kolom3")
        private String column3;

        @SerializedName("CatatanId")
        private String noteId;

        public String getNoteId() {
            return noteId;
        }

        public String getColumn1() {
            return column1;
        }

        public String getColumn3() {
            return column3;
        }
    }
}
