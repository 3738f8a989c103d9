/*
 * Fetches the regions of an office from the content service, optionally filtered by name, and
 * returns the decoded list. Each call builds a fresh client with the stored token and runs
 * synchronously. HTTP errors, I/O failures and malformed JSON all leave as RepositoryException,
 * with a message chosen for the kind of failure.
 */
package id.go.pelreria.sentuh.repository;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonParseException;

import id.go.pelreria.sentuh.R;
import id.go.pelreria.sentuh.connection.ApiClientCreator;
import id.go.pelreria.sentuh.connection.ContentApiClient;
import id.go.pelreria.sentuh.model.Region;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import retrofit2.Response;

public class RegionRepository extends Repository {

    public RegionRepository(Context context) {
        super(context);
    }

    /**
     * Lists the regions of the given office; name may be null, as its annotation allows.
     */
    public List<Region> getRegionList(@NonNull String officeId, @Nullable String name) throws RepositoryException {
        ContentApiClient apiClient = createApiClient();

        List<Region> regionList = Collections.emptyList();

        try {
            Response<List<Region>> response = apiClient.getRegionList(
                    officeId,
                    name
            ).execute();

            if (!response.isSuccessful()) {
                throw new RepositoryException(getErrorMessageFromCode(response.code()));
            }

            // On success the empty default is replaced by the response body; every failure path
            // throws before the final return.
            regionList = response.body();

        } catch (IOException e) {
            // Connection failures and parse failures are reported with separate messages, and both
            // keep the cause.
            throw new RepositoryException(getContext().getString(R.string.msg_connection_error), e);
        } catch (JsonParseException e) {
            throw new RepositoryException(getContext().getString(R.string.msg_unexpected_response), e);
        }

        return regionList;
    }

    /**
     * A new client is built on every call from loadToken instead of being held in a field.
     */
    private ContentApiClient createApiClient() {
        return ApiClientCreator.createApiClient(
                ContentApiClient.class,
                "https://content.example/MobileService/ContentManagement.svc/",
                loadToken());
    }
}
