/*
 * Saves VIN records through InquiryRepository to a Backend started by the test and reads back the
 * history list filtered by type. Each repository call reports through a BaseHttpObserver that
 * fills an AtomicReference. InfraWait.until blocks until that reference is set, so in these tests
 * each call completes before the next one starts.
 */
package app.inquiry10;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.google.gson.JsonObject;
import com.velrovex.inquiry.publish.bean.CECInquiryHistoryBean;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.config.EnvConfig;
import app.network.NetworkSetup;
import app.net.callback.BaseHttpObserver;
import app.network.InfraWait;
import app.network.response.BaseResponse;
import backend.Backend;
import okhttp3.Interceptor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The inquiry home's VIN history: a VIN the user inquired with is saved and listed again. */
@RunWith(RobolectricTestRunner.class)
public class InquiryPublishVinHistoryTest {

    private final Backend backend = new Backend();

    @Before
    public void pointTheAppAtTheBackend() throws Exception {
        EnvConfig.setServer(backend.start());
        // The app's own network setup, as its start runs it.
        NetworkSetup.INSTANCE.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void stop() {
        backend.close();
    }

    /**
     * Wraps an AtomicReference as an observer that stores the data of a successful response; error
     * handling is not overridden, so on failure the reference stays null.
     */
    private static <E> BaseHttpObserver<E> into(AtomicReference<E> out) {
        return new BaseHttpObserver<E>() {
            @Override
            public void onData(BaseResponse<E> response, E e) {
                out.set(e);
            }
        };
    }

    /**
     * Builds a record to save; its type is the value loadHistory filters on.
     */
    private JsonObject record(String vin, String brand, String type) {
        JsonObject record = new JsonObject();
        record.addProperty("vin", vin);
        record.addProperty("carBrandName", brand);
        record.addProperty("type", type);
        return record;
    }

    @Test
    public void savedVinsComeBackNewestFirstForTheirType() throws Exception {
        InquiryRepository repository = new InquiryRepository();
        AtomicReference<Object> saved = new AtomicReference<>();
        // The save callbacks keep the whole response rather than its data, so the wait can end
        // even if the save returns no data.
        repository.saveVinCodeRecord(record("LSVAM4187C2184847", "Volkswagen", "HUAQI"), new BaseHttpObserver<Object>() {
            @Override
            public void onData(BaseResponse<Object> response, Object o) {
                saved.set(response);
            }
        });
        InfraWait.until(() -> saved.get() != null);
        // The second save starts only after the first has answered, so its record is the newer one
        // and comes first in the history.
        AtomicReference<Object> second = new AtomicReference<>();
        repository.saveVinCodeRecord(record("LFV2A21K8D4012345", "Audi", "HUAQI"), new BaseHttpObserver<Object>() {
            @Override
            public void onData(BaseResponse<Object> response, Object o) {
                second.set(response);
            }
        });
        InfraWait.until(() -> second.get() != null);
        AtomicReference<CECInquiryHistoryBean> history = new AtomicReference<>();

        repository.loadHistory(into(history), "HUAQI");
        InfraWait.until(() -> history.get() != null);

        // Newest first: the VIN saved second is at index 0, and the Volkswagen record is at index
        // 1.
        List<CECInquiryHistoryBean.RecordsBean> records = history.get().getRecords();
        assertEquals(2, records.size());
        assertEquals("LFV2A21K8D4012345", records.get(0).getVin());
        assertEquals("Volkswagen", records.get(1).getCarBrandName());
        assertEquals("/vincode_records/save", backend.requests.get(0).path);
    }

    @Test
    public void anotherTypesHistoryIsEmpty() throws Exception {
        // The record is seeded straight into the backend under HUAQI, so the SIMPLE history must
        // come back with zero records rather than null.
        backend.collection("vincode_records").add(record("LSVAM4187C2184847", "Volkswagen", "HUAQI"));
        AtomicReference<CECInquiryHistoryBean> history = new AtomicReference<>();

        new InquiryRepository().loadHistory(into(history), "SIMPLE");
        InfraWait.until(() -> history.get() != null);

        assertEquals(0, history.get().getRecords().size());
    }
}
