/*
 * Declares the content service's calls: certificates and files looked up by the nik query, paged
 * lists of shared certificates, reviews, discussions and notifications, office and region lookups,
 * map boundaries, update checks and uploads. The interface names two base URLs and leaves the
 * choice to whoever builds it through ApiClientCreator. Most replies are parsed by the Gson
 * converter into model types; the GeoJSON and other ResponseBody calls hand back the raw body for
 * the caller to read and close.
 */
package id.go.pelreria.sentuh.connection;

import id.go.pelreria.sentuh.model.AskFileDiscussionStatus;
import id.go.pelreria.sentuh.model.CertReviewItemResponse;
import id.go.pelreria.sentuh.model.Certificate;
import id.go.pelreria.sentuh.model.CertificateDetail;
import id.go.pelreria.sentuh.model.CollateralizedCertificate;
import id.go.pelreria.sentuh.model.CommonRegion;
import id.go.pelreria.sentuh.model.File;
import id.go.pelreria.sentuh.model.FileDetail;
import id.go.pelreria.sentuh.model.FileDiscussionResponse;
import id.go.pelreria.sentuh.model.FileReviewItemResponse;
import id.go.pelreria.sentuh.model.FileSearchResult;
import id.go.pelreria.sentuh.model.Notification;
import id.go.pelreria.sentuh.model.NotificationContent;
import id.go.pelreria.sentuh.model.Office;
import id.go.pelreria.sentuh.model.ParcelPlot;
import id.go.pelreria.sentuh.model.Region;
import id.go.pelreria.sentuh.model.ResponseMessage;
import id.go.pelreria.sentuh.model.ServiceInfo;
import id.go.pelreria.sentuh.model.ShareCertInboxResponse;
import id.go.pelreria.sentuh.model.ShareCertOutboxResponse;
import id.go.pelreria.sentuh.model.UnregisteredCertificate;
import id.go.pelreria.sentuh.model.Updater;
import id.go.pelreria.sentuh.model.UserSharePreviewResponse;
import id.go.pelreria.sentuh.model.UserVerificationResponse;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface ContentApiClient {
    String BASE_URL = "https://apis.atrbpn.go.id/MobileService/ContentManagement.svc/";
    String NEW_BASE_URL = "https://sentuh.atrbpn.go.id/webapi/";

    @GET("SertifikatTanah")
    Call<List<Certificate>> getCertificates(@Query("nik") String nik);


    @GET("SertifikatHutang")
    Call<List<CollateralizedCertificate>> getCollateralizedCertificates(@Query("nik") String nik);


    /**
     * Filtered only by the nik value, like the two certificate lists above.
     */
    @GET("Berkas")
    Call<List<File>> getFiles(@Query("nik") String nik);


    /**
     * Pages are chosen by start and limit, sent as numbers in the query; the same pair pages the
     * inbox, review, discussion and notification lists below.
     */
    @GET("KotakKeluarSertifikat")
    Call<ShareCertOutboxResponse> getSharedCertOutboxList(
            @Query("sertifikatid") String certId, @Query("nik") String nik,
            @Query("start") int start, @Query("limit") int limit);


    @GET("KotakMasukSertifikat")
    Call<ShareCertInboxResponse> getSharedCertInboxList(
            @Query("username") String userName, @Query("start") int start,
            @Query("limit") int limit);


    @POST("BagiSertifikat")
    @FormUrlEncoded
    Call<ResponseMessage> shareCert(
            @Field("sertifikatId") String certId, @Field("nik") String nik,
            @Field("duration") int duration, @Field("recipientUsername") String userName,
            @Field("recipientEmail") String recipientEmail);


    @POST("HapusKotakKeluar")
    @FormUrlEncoded
    Call<ResponseMessage> deleteSharedCert(@Field("id") String id);


    @GET("GetDaftarLayanan")
    Call<List<ServiceInfo>> getServiceInfo();


    @GET("InfoUlasanSertifikat")
    Call<CertReviewItemResponse> getCertReviewList(@Query("id") String id,
                                                   @Query("nik") String nik,
                                                   @Query("start") int start,
                                                   @Query("limit") int limit);


    /**
     * The rating goes out as a plain int form field; nothing in this interface limits its range.
     */
    @POST("PostingUlasanSertifikat")
    @FormUrlEncoded
    Call<ResponseMessage> postCertReview(
            @Field("id") String id, @Field("nik") String nik,
            @Field("rating") int rating, @Field("feedback") String feedback);


    @GET("InfoUlasanBerkas")
    Call<FileReviewItemResponse> getFileReviewList(
            @Query("id") String id, @Query("nik") String nik, @Query("start") int start,
            @Query("limit") int limit);


    @POST("PostingUlasanBerkas")
    @FormUrlEncoded
    Call<ResponseMessage> postFileReview(
            @Field("id") String id, @Field("nik") String nik,
            @Field("rating") int rating, @Field("feedback") String feedback);


    @GET("TanyaJawabBerkas")
    Call<FileDiscussionResponse> getFileDiscussionList(
            @Query("id") String id, @Query("nik") String nik, @Query("start") int start, @Query("limit") int limit);


    @FormUrlEncoded
    @POST("TanyaBerkas")
    Call<ResponseMessage> sendFileDiscussionComment(
            @Field("id") String id,
            @Field("nik") String nik,
            @Field("comment") String comment);


    @GET("GetBerkasId")
    @Deprecated
    Call<File> getFileId(@Query("kantorid") String officeCode,
                         @Query("nomor") String fileNumber,
                         @Query("tahun") String fileYear);


    @GET("GetIdBerkas")
    Call<FileSearchResult> searchFile(
            @Query("kantorid") String officeId,
            @Query("tipekantorid") String officeTypeId,
            @Query("nomor") String fileNumber,
            @Query("tahun") String fileYear);


    /**
     * The two getFileDetail overloads differ by path and by the extra tipekantorid query; both
     * parse into FileDetail.
     */
    @GET("GetInfoBerkas")
    Call<FileDetail> getFileDetail(@Query("id") String fileId);

    @GET("GetBerkasInfo")
    Call<FileDetail> getFileDetail(@Query("id") String fileId, @Query("tipekantorid") String officeTypeId);


    @GET("StatusTanyaBerkas")
    Call<AskFileDiscussionStatus> checkFileDiscussionStatus(@Query("id") String fileId,
                                                            @Query("nik") String nik);


    @GET("GetInfoSertifikat")
    Call<CertificateDetail> getCertificateDetail(@Query("sertifikatid") String certId);


    /**
     * Both office lookups take the same nama filter and parse into List<Office>; they differ only
     * in path.
     */
    @GET("Kantor")
    Call<List<Office>> getOfficeListWithType(@Query("nama") String name);


    @GET("Kantah")
    Call<List<Office>> getOfficeList(@Query("nama") String name);


    @GET("Wilayah")
    Call<List<Region>> getRegionList(@Query("kantorid") String officeId, @Query("nama") String name);


    @GET("VerifyUser")
    Call<ResponseMessage> verifyUserAccount(
            @Query("username") String userName, @Query("kodeverifikasi") String verificationCode);


    @GET("GetNotification")
    Call<Notification> getNotification(
            @Query("username") String username, @Query("start") int start, @Query("limit") int limit);


    /**
     * Changes a notification's state through a GET with the int id in the query, so the call has a
     * side effect despite the verb.
     */
    @GET("NotificationWasRead")
    Call<ResponseMessage> updateNotificationStatus(
            @Query("notifid") int notificationId);


    @GET("GetDetailNotification")
    Call<NotificationContent> getNotificationDetail(
            @Query("notifid") int notificationId);


    /**
     * Returns the nested CertificateDetail.Parcel type directly, looked up from the right type,
     * number and region id.
     */
    @GET("GetPersilId")
    Call<CertificateDetail.Parcel> getParcelId(
            @Query("jenishak") String type, @Query("nomorhak") String certNumber,
            @Query("wilayahid") String regionId);


    @GET("PratinjauPengguna")
    Call<UserSharePreviewResponse> getShareUserPreview(@Query("username") String userName);


    @POST("updater")
    @FormUrlEncoded
    Call<Updater> getAppUpdate(
            @Field("currentAppVersion") String currentAppVersion);


    /**
     * ResponseBody skips the converter, so the caller gets the raw bytes and must close the body
     * after reading it.
     */
    @GET("GetParcelBoundaryById")
    Call<ResponseBody> getGeoJsonByRegistrationStatus(@Query("persilid") String parcelId);


    /**
     * Mirrors GeoParcelApiClient's getGeoJsonByOwnershipRight, but with query names boundingbox
     * and maxfeature instead of BBOX and maxFeatures.
     */
    @GET("GetParcelsBoundaryByEnvelope")
    Call<ResponseBody> getGeoJsonByOwnershipRight(
            @Query("boundingbox") String boundingBox, @Query("maxfeature") int maxFeature);

    @POST("UploadBukuTanah")
    Call<ResponseMessage> reportUnregisteredCertificate(@Body UnregisteredCertificate certificate);

    @POST("UploadPersil")
    Call<ResponseMessage> sendParcelPlot(@Body ParcelPlot parcel);

    @Multipart
    @POST("account/verification_request")
    Call<UserVerificationResponse> requestVerificationForWNI(@Part("nationality") RequestBody nationality,
                                                             @Part("name") RequestBody name,
                                                             @Part("identityNumber") RequestBody identityNumber,
                                                             @Part("identityType") RequestBody identityType,
                                                             @Part("phoneNumber") RequestBody phoneNumber,
                                                             @Part("wilayahId") RequestBody wilayahId,
                                                             @Part MultipartBody.Part identityFile,
                                                             @Part MultipartBody.Part selfieFile);

    /**
     * The region lookups form a chain: provinces come with no argument, then each level takes the
     * id of the one above, province to kabupatenkota to kecamatan to kelurahan, as the field names
     * show.
     */
    @POST("common/kabupatenkota")
    @FormUrlEncoded
    Call<CommonRegion> getDistrictRegion(@Field("provinsiId") String provinceId);

    @GET("common/provinsi")
    Call<CommonRegion> getProvinceRegion();

    @POST("common/kecamatan")
    @FormUrlEncoded
    Call<CommonRegion> getSubDistrictRegion(@Field("kabupatenkotaId") String districtId);

    @POST("common/kelurahan")
    @FormUrlEncoded
    Call<CommonRegion> getVillageRegion(@Field("kecamatanId") String subDistrictId);
}
