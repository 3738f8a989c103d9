/*
 * Read-only Gson target for one application file: identifiers, names, dates and a fee, plus an
 * office contact object and two nested lists. The lists are forwarding entries and parties, each
 * held in a nested Serializable class. Dates stay as unparsed strings. Only the office contact has
 * a setter on the outer class, so every other field is filled by deserialization alone.
 */
package id.go.pelreria.sentuh.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class FileDetail implements Serializable {
    /**
     * Gson matches the key exactly, case included, so this spelling must stay as the server sends
     * it or the id reads as null.
     */
    @SerializedName("BerkasidId")
    private String fileId;

    @SerializedName("Nomor")
    private String number;

    /**
     * Kept as a string, so no numeric check or arithmetic is done on the year.
     */
    @SerializedName("Tahun")
    private String year;

    @SerializedName("NamaPemilik")
    private String ownerName;

    @SerializedName("TanggalDibuat")
    private String createDate;

    @SerializedName("TanggalSelesai")
    private String finishDate;

    @SerializedName("NamaPegawai")
    private String staffName;

    @SerializedName("NamaProfile")
    private String profileName;

    /**
     * A primitive long: an absent Biaya reads as 0, and a fractional JSON number here makes Gson
     * fail the whole parse.
     */
    @SerializedName("Biaya")
    private long tariff;

    @SerializedName("NamaProsedur")
    private String procedureName;

    /**
     * A single JSON object, unlike the Kantah list in CertificateDetail; it stays null when the
     * key is absent.
     */
    @SerializedName("Kantor")
    private OfficeContact officeContact;

    /**
     * Both lists stay null, not empty, when their keys are absent.
     */
    @SerializedName("EkspedisiBerkas")
    private List<FileForwarding> fileForwardingList;

    @SerializedName("Parapihak")
    private List<Party> partyList;

    public String getProcedureName() {
        return procedureName;
    }

    public String getProfileName() {
        return profileName;
    }

    public String getNumber() {
        return number;
    }

    public String getYear() {
        return year;
    }

    public String getFinishDate() {
        return finishDate;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public String getStaffName() {
        return staffName;
    }

    public String getFileId() {
        return fileId;
    }

    public String getCreateDate() {
        return createDate;
    }

    public long getTariff() {
        return tariff;
    }

    public List<Party> getPartyList() {
        return partyList;
    }

    public List<FileForwarding> getFileForwardingList() {
        return fileForwardingList;
    }

    public OfficeContact getOfficeContact() {
        return officeContact;
    }

    /**
     * Lets code swap in a contact after parsing, for example one built by hand through
     * OfficeContact's setters.
     */
    public void setOfficeContact(OfficeContact officeContact) {
        this.officeContact = officeContact;
    }

    /**
     * One forwarding step of the file; the date is the raw Tanggal string, so any ordering by date
     * needs parsing first.
     */
    public static class FileForwarding implements Serializable {
        @SerializedName("EkspedisiId")
        private String forwardingId;

        @SerializedName("Tanggal")
        private String date;

        @SerializedName("Keterangan")
        private String description;

        @SerializedName("NamaProfile")
        private String profileName;

        @SerializedName("NamaPegawai")
        private String staffName;

        public String getProfileName() {
            return profileName;
        }

        public String getDescription() {
            return description;
        }

        public String getDate() {
            return date;
        }

        public String getForwardingId() {
            return forwardingId;
        }

        public String getStaffName() {
            return staffName;
        }
    }

    /**
     * One party to the file, shaped like CertificateDetail.FirstOwner and read from the same four
     * keys.
     */
    public static class Party implements Serializable {
        @SerializedName("PemilikId")
        private String ownerId;

        @SerializedName("TipePemilik")
        private String ownerType;

        @SerializedName("Nama")
        private String name;

        @SerializedName("TempatTanggalLahir")
        private String birthDateAndPlace;

        public String getBirthDateAndPlace() {
            return birthDateAndPlace;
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

    /**
     * Every field has a setter, so a contact can be built in code as well as parsed from Kantor.
     */
    public static class OfficeContact implements Serializable {
        @SerializedName("KantorId")
        private String officeId;

        @SerializedName("Nama")
        private String name;

        @SerializedName("Alamat")
        private String address;

        @SerializedName("Telp")
        private String phone;

        @SerializedName("Fax")
        private String fax;

        @SerializedName("Email")
        private String email;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getFax() {
            return fax;
        }

        public void setFax(String fax) {
            this.fax = fax;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getOfficeId() {
            return officeId;
        }

        public void setOfficeId(String officeId) {
            this.officeId = officeId;
        }
    }
}
