/*
 * Loads one level of the region hierarchy, from provinces down to villages, with a blocking call
 * on a content client built per request with the stored token. The level picks which endpoint is
 * called and the parent id narrows it. A bad status, a connection failure or malformed JSON raises
 * RepositoryException. A reply flagged as an error is handed to mayReportErrorFromResponse before
 * its data is returned.
 */
package id.go.pelreria.sentuh.repository;

import android.content.Context;

import com.google.gson.JsonParseException;

import id.go.pelreria.sentuh.R;
import id.go.pelreria.sentuh.connection.ApiClientCreator;
import id.go.pelreria.sentuh.connection.ContentApiClient;
import id.go.pelreria.sentuh.model.CommonRegion;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class CommonRegionRepository extends Repository {

    public CommonRegionRepository(Context context) {
        super(context);
    }

    /**
     * Level 0 lists the provinces; levels 1, 2 and 3 list the districts, sub-districts and villages
     * of the parent id.
     */
    public List<CommonRegion.RegionData> getRegionList(String parentId, int level) throws RepositoryException {
        ContentApiClient apiClient = ApiClientCreator.createApiClient(ContentApiClient.class,
                "https://portal.example/webapi/",
                loadToken());
        // Any level other than 0, 1 or 2 falls through to villages: level 3 and level 7 both call
        // getVillageRegion(parentId). Level 0 ignores parentId entirely.
        Call<CommonRegion> call = level == 0 ? apiClient.getProvinceRegion()
                : level == 1 ? apiClient.getDistrictRegion(parentId)
                : level == 2 ? apiClient.getSubDistrictRegion(parentId)
                : apiClient.getVillageRegion(parentId);
        try {
            Response<CommonRegion> response = call.execute();

            if (!response.isSuccessful()) {
                throw new RepositoryException(getErrorMessageFromCode(response.code()));
            }

            CommonRegion region = response.body();

            // An error-flagged reply goes to mayReportErrorFromResponse with a region-list
            // fallback message. If that call returns normally, execution continues to the return
            // below.
            if (region.isError()) {
                mayReportErrorFromResponse(region, getContext().getString(R.string.msg_get_region_list_error));
            }

            // Only the data list is returned; the error flag and message go no further than this
            // method.
            return region.getData();
        } catch (IOException e) {
            throw new RepositoryException(getContext().getString(R.string.msg_connection_error), e);
        } catch (JsonParseException e) {
            throw new RepositoryException(getContext().getString(R.string.msg_unexpected_response), e);
        }
    }
}
