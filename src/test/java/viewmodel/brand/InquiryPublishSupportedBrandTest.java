/*
 * Checks the supported-brands page. Before each test the backend starts and the shared HTTP client
 * is configured if none exists yet. SupportedBrandViewModel must load the seeded brands in order
 * and end in SUCCESS. With nothing seeded it must end in FAIL and leave brands null.
 * CECSupportedBrandSeriesView must show a group's place name and brand count and hide its more
 * view. Given an empty list and false, it must hide the whole series layout.
 */
package viewmodel.brand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.velrovex.inquiry.supported.bean.CECSupportedBrandBean;
import com.velrovex.inquiry.supported.widget.CECSupportedBrandSeriesView;

import java.util.Arrays;
import java.util.List;

import app.base.viewmodel.LoadState;
import app.config.EnvConfig;
import app.config.ServerRedirectInterceptor;
import app.network.ClientConfigFactory;
import app.network.HttpClientManager;
import app.network.InfraWait;
import app.resids.IdRes;
import backend.Backend;
import okhttp3.Interceptor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The supported-brands page: the brands the backend supports are loaded and shown by place. */
@RunWith(RobolectricTestRunner.class)
public class InquiryPublishSupportedBrandTest {

    private final Backend backend = new Backend();

    @Before
    public void pointTheAppAtTheBackend() throws Exception {
        EnvConfig.setServer(backend.start());
        // The config lives on a companion object and so outlasts a single test, which is why it is
        // built only when none exists.
        if (HttpClientManager.Companion.getConfig() == null) {
            Application app = RuntimeEnvironment.getApplication();
            ClientConfigFactory.ClientConfig config = ClientConfigFactory.INSTANCE.createConfig(app, EnvConfig.baseUrl, true);
            config.setInterceptors(new Interceptor[]{new ServerRedirectInterceptor()});
            HttpClientManager.Companion.init(config);
        }
    }

    @After
    public void stop() {
        backend.close();
    }

    /**
     * Adds one record to the backend's support_brands collection, which the load test reads back.
     */
    private void brand(String name, String placeId, String placeName) {
        JsonObject brand = new JsonObject();
        brand.addProperty("carBrandName", name);
        brand.addProperty("placeId", placeId);
        brand.addProperty("placeName", placeName);
        backend.collection("support_brands").add(brand);
    }

    @Test
    public void supportedBrandsAreLoadedFromTheBackend() throws Exception {
        brand("Audi", "de", "Germany");
        brand("Honda", "jp", "Japan");
        SupportedBrandViewModel viewModel = new SupportedBrandViewModel(RuntimeEnvironment.getApplication());

        viewModel.loadBrands();
        // The test waits until the brands LiveData holds a value.
        InfraWait.until(() -> viewModel.getBrands().getValue() != null);

        // The two-step cast through List<?> reads the value as a list of CECSupportedBrandBean
        // whatever its declared element type; the cast is unchecked.
        List<CECSupportedBrandBean> brands = (List<CECSupportedBrandBean>) (List<?>) viewModel.getBrands().getValue();
        assertEquals(2, brands.size());
        // Index 1 is Honda, the second brand seeded, so the loaded list keeps the order the brands
        // were added in.
        assertEquals("Honda", brands.get(1).getCarBrandName());
        assertEquals(LoadState.SUCCESS, viewModel.getStateLiveData().getValue());
    }

    @Test
    public void anEmptyListIsAFailure() throws Exception {
        SupportedBrandViewModel viewModel = new SupportedBrandViewModel(RuntimeEnvironment.getApplication());

        viewModel.loadBrands();
        // Nothing is seeded, so the backend's collection is empty, and this run is expected to end
        // in FAIL.
        InfraWait.until(() -> viewModel.getStateLiveData().getValue() == LoadState.FAIL);

        assertEquals(LoadState.FAIL, viewModel.getStateLiveData().getValue());
        assertNull(viewModel.getBrands().getValue());
    }

    @Test
    public void aPlaceGroupShowsItsNameAndBrands() {
        CECSupportedBrandBean first = new CECSupportedBrandBean();
        first.setPlaceName("Germany");
        first.setCarBrandName("Audi");
        CECSupportedBrandBean second = new CECSupportedBrandBean();
        second.setPlaceName("Germany");
        second.setCarBrandName("BMW");
        CECSupportedBrandSeriesView view = new CECSupportedBrandSeriesView(RuntimeEnvironment.getApplication());

        // Both beans share the place "Germany", so they form a single group of two brands.
        view.showBrands(Arrays.asList(first, second), true);

        assertEquals("Germany", ((TextView) view.findCachedView(IdRes.placeNameText)).getText().toString());
        assertEquals(2, ((RecyclerView) view.findCachedView(IdRes.brandRecyclerView)).getAdapter().getItemCount());
        assertEquals(View.GONE, view.findCachedView(IdRes.moreView).getVisibility());

        // An empty list with false must hide the whole series layout, not just the more view.
        view.showBrands(Arrays.asList(), false);
        assertEquals(View.GONE, view.findCachedView(IdRes.brandSeriesLayout).getVisibility());
    }
}
