/*
 * Sends an identity verification form as one blocking multipart request and returns the parsed
 * reply. Each text field of UserVerification becomes a text/plain part, and filePart turns each
 * photo path into a JPEG file part. A non-2xx code becomes a RepositoryException through
 * getErrorMessageFromCode, and connection failures and malformed JSON each get their own message.
 * Because execute blocks, this must not run on the Android main thread.
 */
package id.go.pelreria.sentuh.repository;

import android.content.Context;

import com.google.gson.JsonParseException;

import id.go.pelreria.sentuh.R;
import id.go.pelreria.sentuh.connection.ApiClientCreator;
import id.go.pelreria.sentuh.connection.ContentApiClient;
import id.go.pelreria.sentuh.model.UserVerification;
import id.go.pelreria.sentuh.model.UserVerificationResponse;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Response;

public class AccountVerificationRepository extends Repository {

    /**
     * Media types for the multipart request: text fields go out as plain text, and photos are
     * labelled JPEG whatever their actual format.
     */
    private static final MediaType TEXT = MediaType.parse("text/plain");
    private static final MediaType IMAGE = MediaType.parse("image/jpeg");

    public AccountVerificationRepository(Context context) {
        super(context);
    }

    /**
     * The region sent is the village id. The reply is returned as it is; the caller reads its
     * error flag and message.
     */
    public UserVerificationResponse sendVerificationRequestForWNI(UserVerification data) throws RepositoryException {
        // A fresh client is built on each call with the token from loadToken.
        ContentApiClient apiClient = ApiClientCreator.createApiClient(ContentApiClient.class,
                "https://portal.example/webapi/",
                loadToken());
        try {
            // The part order must match the parameter order of requestVerificationForWNI. A null
            // photo path makes filePart throw NullPointerException before any request goes out.
            Response<UserVerificationResponse> response = apiClient.requestVerificationForWNI(
                    RequestBody.create(TEXT, data.getNationality()),
                    RequestBody.create(TEXT, data.getName()),
                    RequestBody.create(TEXT, data.getIdentityNumber()),
                    RequestBody.create(TEXT, data.getIdentityType()),
                    RequestBody.create(TEXT, data.getPhoneNumber()),
                    RequestBody.create(TEXT, data.getRegionId()),
                    filePart("identityFile", data.getIdentityCardPhoto()),
                    filePart("selfieFile", data.getSelfiePhoto())).execute();

            if (!response.isSuccessful()) {
                throw new RepositoryException(getErrorMessageFromCode(response.code()));
            }

            return response.body();
        } catch (IOException e) {
            throw new RepositoryException(getContext().getString(R.string.msg_connection_error), e);
        } catch (JsonParseException e) {
            throw new RepositoryException(getContext().getString(R.string.msg_unexpected_response), e);
        }
    }

    /**
     * Sends the file under the given field name with its own file name. The file's bytes are read
     * when the body is written, not when this part is built.
     */
    private static MultipartBody.Part filePart(String name, String path) {
        File file = new File(path);
        return MultipartBody.Part.createFormData(name, file.getName(), RequestBody.create(IMAGE, file));
    }
}
