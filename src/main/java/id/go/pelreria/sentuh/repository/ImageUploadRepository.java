/*
 * Uploads one or more JPEG files in a single multipart form POST and returns the server's
 * ResponseMessage. It builds the OkHttp request itself rather than going through a Retrofit
 * interface. ApiClientCreator supplies an HTTP client carrying the stored token, each file becomes
 * one form part, and the call runs synchronously. The body text is then parsed with Gson. Non-2xx
 * statuses, I/O failures and JSON failures become RepositoryException, and a false status flag is
 * passed to mayReportErrorFromResponse.
 */
package id.go.pelreria.sentuh.repository;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import id.go.pelreria.sentuh.R;
import id.go.pelreria.sentuh.connection.ApiClientCreator;
import id.go.pelreria.sentuh.model.ResponseMessage;
import id.go.pelreria.sentuh.model.Token;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ImageUploadRepository extends Repository {

   /**
    * Every part is declared image/jpeg, whatever each file's extension is.
    */
   private MediaType mediaType = MediaType.parse("image/jpeg");
   /**
    * Appended to the service base URL to form the upload endpoint.
    */
   private String urlPath = "UploadGambar2";
   private Gson gson = new Gson();

   public ImageUploadRepository(Context context) {
      super(context);
   }

   public ResponseMessage uploadImage(File[] imageFiles) throws RepositoryException {
      Token token = loadToken();
      OkHttpClient client = ApiClientCreator.createHttpClient(token);
      String url = "https://api.example/MobileService/ContentManagement.svc/" + urlPath;

      MultipartBody.Builder builder = new MultipartBody.Builder();
      // Part keys are numbered from 1: three files give data1, data2 and data3, and each part
      // keeps its file's own name.
      int fileCounter = 0;
      for (File imageFile : imageFiles) {
         fileCounter++;
         String fileKey = "data" + fileCounter;
         String fileName = imageFile.getName();
         // With an empty array no part is added, and OkHttp's MultipartBody.Builder.build() then
         // throws IllegalStateException, because a multipart body needs at least one part.
         builder.setType(MultipartBody.FORM)
                 .addFormDataPart(
                         fileKey,
                         fileName,
                         RequestBody.create(mediaType, imageFile)
                 );
      }
      Request request = new Request.Builder()
              .url(url)
              .post(builder.build())
              .build();

      try {
         Response response = client.newCall(request).execute();
         if (!response.isSuccessful()) {
            // The body is not read on this path, so it is closed here before throwing.
            response.close();
            throw new RepositoryException(getErrorMessageFromCode(response.code()));
         }
         // string() consumes the body and closes it.
         String responseText = response.body().string();
         ResponseMessage responseMessage = gson.fromJson(responseText, ResponseMessage.class);
         // A 2xx reply can still report failure; the upload-error string is the fallback message.
         if (!responseMessage.getStatus()) {
            mayReportErrorFromResponse(responseMessage, getContext().getString(
                    R.string.msg_upload_image_error));
         }
         return responseMessage;

      } catch (IOException e) {
         throw new RepositoryException(getContext().getString(R.string.msg_connection_error), e);
      } catch (JsonParseException e) {
         throw new RepositoryException(getContext().getString(R.string.msg_unexpected_response), e);
      }
   }
}
