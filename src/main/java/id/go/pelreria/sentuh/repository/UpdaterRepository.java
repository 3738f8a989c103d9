/*
 * Asks the portal web API whether an app update exists for the installed version and returns the
 * Updater reply.
 */
package id.go.pelreria.sentuh.repository;

import android.content.Context;

import com.google.gson.JsonParseException;

import id.go.pelreria.sentuh.R;
import id.go.pelreria.sentuh.connection.ApiClientCreator;
import id.go.pelreria.sentuh.connection.ContentApiClient;
import id.go.pelreria.sentuh.model.Updater;
import id.go.pelreria.sentuh.util.VersionUtil;

import java.io.IOException;

import retrofit2.Response;

public class UpdaterRepository extends Repository {

    public UpdaterRepository(Context context) {
        super(context);
    }

    /**
     * Unlike the other ContentApiClient builders, this one points at the portal web API base
     * rather than the content service base, while still sending the stored token.
     */
    private ContentApiClient createApiClient() {
        return ApiClientCreator.createApiClient(
                ContentApiClient.class,
                "https://portal.example/webapi/",
                loadToken());
    }

    public Updater getNewUpdateInfo() throws RepositoryException {
        ContentApiClient contentApiClient = createApiClient();

        try {
            // The current version name from VersionUtil is the only argument sent.
            Response<Updater> response = contentApiClient.getAppUpdate(VersionUtil.getVersionName(getContext())).execute();

            if (!response.isSuccessful()) {
                throw new RepositoryException(getErrorMessageFromCode(response.code()));
            }

            return response.body();
        } catch (IOException | JsonParseException e) {
            // Parse errors are reported with the same connection-error text as transport failures.
            throw new RepositoryException(getContext().getString(R.string.msg_connection_error), e);
        }
    }
}
