/*
 * Looks up a file by office, serial number and year in the content service and returns the search
 * result. The office supplies both its ID and its type ID to the request, and its name goes into
 * the not-found message. Besides the usual HTTP, connection and parse failures, an
 * EmptyResponseException becomes a RepositoryException with a title.
 */
package id.go.pelreria.sentuh.repository;

import android.content.Context;

import com.google.gson.JsonParseException;

import id.go.pelreria.sentuh.R;
import id.go.pelreria.sentuh.connection.ApiClientCreator;
import id.go.pelreria.sentuh.connection.ContentApiClient;
import id.go.pelreria.sentuh.connection.EmptyResponseException;
import id.go.pelreria.sentuh.model.FileSearchResult;
import id.go.pelreria.sentuh.model.Office;

import java.io.IOException;

import retrofit2.Response;

public class SearchFileRepository extends Repository {

    public SearchFileRepository(Context context) {
        super(context);
    }

    /**
     * Get file info from file ID
     * @param serialNumber file serial number
     * @param year file year
     */
    public FileSearchResult searchFile(Office office, String serialNumber, String year) throws RepositoryException {
        ContentApiClient apiClient = createApiClient();

        try {
            Response<FileSearchResult> response = apiClient.searchFile(
                    office.getOfficeId(),
                    office.getOfficeTypeId(),
                    serialNumber,
                    year
            ).execute();

            if (!response.isSuccessful()) {
                throw new RepositoryException(getErrorMessageFromCode(response.code()));
            }

            return response.body();
        } catch (EmptyResponseException e) {
            // The file ID shown to the user joins serial number and year with a slash; for
            // example, serial 12 and year 7 give "12/7". The office name completes the detail
            // message.
            String fileId = serialNumber + "/" + year;
            String officeName = office.getName();
            String message = getContext().getString(R.string.msg_file_id_not_found_detail, fileId, officeName);
            // Passing a title selects the RepositoryException constructor that fills
            // getMessageTitle.
            String messageTitle = getContext().getString(R.string.lbl_attention);
            throw new RepositoryException(messageTitle, message, e);
        } catch (IOException e) {
            throw new RepositoryException(getContext().getString(R.string.msg_connection_error), e);
        } catch (JsonParseException e) {
            throw new RepositoryException(getContext().getString(R.string.msg_unexpected_response), e);
        }
    }

    /**
     * A new client is built on every call from loadToken.
     */
    private ContentApiClient createApiClient() {
        return ApiClientCreator.createApiClient(
                ContentApiClient.class,
                "https://content.example/MobileService/ContentManagement.svc/",
                loadToken());
    }
}
