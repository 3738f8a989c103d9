/*
 * Supplies the ownership-right options from a JSON file bundled as a raw resource, with no network
 * access. getOwnershipList reads and parses the whole file on every call. findOwnershipById calls
 * it and scans the result for a matching id. A read or parse failure surfaces as a
 * RepositoryException from the list call, but the lookup treats it as an empty list and returns
 * null.
 */
package id.go.pelreria.sentuh.repository;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import id.go.pelreria.sentuh.R;
import id.go.pelreria.sentuh.model.OwnershipRight;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.io.IOUtils;

public class OwnershipRightService {

   private Context context;
   private Gson gson;

   public OwnershipRightService(Context context) {
      this.context = context;
      gson = new Gson();
   }

   public List<OwnershipRight> getOwnershipList() throws RepositoryException {
      InputStreamReader reader = null;
      List<OwnershipRight> ownershipRights = Collections.emptyList();
      try {
         reader = new InputStreamReader(context.getResources().openRawResource(R.raw.ownership), "UTF-8");
         // Arrays.asList wraps the parsed array in a fixed-size list, so callers cannot add or
         // remove entries.
         ownershipRights = Arrays.asList(gson.fromJson(reader, OwnershipRight[].class));
      } catch (JsonParseException | IOException e) {
         throw new RepositoryException(context.getString(R.string.msg_get_ownership_list_error), e);
      } finally {
         // Runs on success and on failure; closeQuietly accepts the null reader left when opening
         // fails.
         IOUtils.closeQuietly(reader);
      }
      return ownershipRights;
   }

   public OwnershipRight findOwnershipById(String id) {
      List<OwnershipRight> ownershipRightList = Collections.emptyList();
      try {
         ownershipRightList = getOwnershipList();
      } catch (RepositoryException e) {
         // do nothing
      }
      OwnershipRight foundOwnership = null;
      // Linear scan in file order where the first matching id wins; null results when nothing
      // matches or loading failed.
      for (OwnershipRight ownershipRight : ownershipRightList) {
         if (ownershipRight.getId().equals(id)) {
            foundOwnership = ownershipRight;
            break;
         }
      }
      return foundOwnership;
   }
}
