/*
 * Fetches a PDF from a given URL and returns its raw bytes, turning each failure into a
 * RepositoryException that carries a localized message. A fresh DocumentApiClient, built with the
 * stored token, runs the request synchronously, so the calling thread blocks until the response
 * arrives. The method checks the HTTP status first, then the Content-Type header, and reads the
 * body only when both checks pass.
 */
package id.go.pelreria.sentuh.repository;

import android.content.Context;

import id.go.pelreria.sentuh.R;
import id.go.pelreria.sentuh.connection.ApiClientCreator;
import id.go.pelreria.sentuh.connection.DocumentApiClient;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Call;
import retrofit2.Response;

public class DownloadPdfRepository extends Repository {

   private static final Logger logger = LoggerFactory.getLogger(DownloadPdfRepository.class);

   public DownloadPdfRepository(Context context) {
      super(context);
   }

   public byte[] downloadPdfDocument(String url) throws RepositoryException {
      DocumentApiClient apiClient = createApiClient();
      Call<ResponseBody> call = apiClient.downloadPdfDocument(url);
      try {
         Response<ResponseBody> response = call.execute();
         // Any non-2xx status is turned into a message by the inherited getErrorMessageFromCode.
         if (!response.isSuccessful()) {
            throw new RepositoryException(getErrorMessageFromCode(response.code()));
         }
         String contentType = response.headers().get("Content-Type");
         logger.debug("Got content type: {}", contentType);
         // The comparison is exact, so a missing header fails, and so does a value with parameters
         // or different letter case, such as "application/pdf; charset=binary".
         if (contentType == null || !contentType.equals("application/pdf")) {
            throw new RepositoryException(
                    getContext().getString(R.string.msg_can_not_load_pdf_document));
         }
         return response.body().bytes();
      } catch (IOException e) {
         throw new RepositoryException(getContext().getString(R.string.msg_connection_error), e);
      }
   }

   private DocumentApiClient createApiClient() {
      return ApiClientCreator.createApiClient(DocumentApiClient.class,
              "https://documents.example/", loadToken());
   }
}
