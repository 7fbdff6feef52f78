/*
 * Stand-in endpoints of the inquiry publishing screens (part 3): the supported brands. Brands are
 * whatever a caller has put in the store ("support_brands").
 */
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class InquiryPublishEndpoints implements Backend.Endpoints {

    @Override
    public void register(Backend backend) {
        List<JsonObject> brands = backend.collection("support_brands");

        backend.on("GET", "/inquiries/support_brands", r -> {
            synchronized (brands) {
                return Backend.ok(new ArrayList<>(brands));
            }
        });
    }
}
