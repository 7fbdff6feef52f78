/*
 * Runs two order view models against a local fake backend that is started before each test and
 * closed after it. Every posted value is collected with observeForever, and each test waits on the
 * collected list through InfraWait.until. One test loads a cancel-reason tree and then repoints
 * the app at an unreachable address. The other loads the logistics of one ship group of a known
 * order, then of an unknown order.
 */
package order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonParser;
import com.velrovex.order.cancel.bean.CECOrderCancelReason;
import com.velrovex.order.logistics.bean.CECLogisticsDetailsBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.base.viewmodel.LoadState;
import app.apptype.AppApplication;
import app.config.EnvConfig;
import app.logistics.LogisticsViewModel;
import backend.Backend;
import order.cancel.model.CancelReasonViewModel;
import app.network.InfraWait;

@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class OrderNetworkRulesTest {

    private Backend backend;
    private Application app;

    @Before
    public void startBackend() throws Exception {
        backend = new Backend();
        EnvConfig.setServer(backend.start());
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopBackend() {
        backend.close();
    }

    /** Cancel reasons come as a tree from the server; a failed request posts null ("no reasons"). */
    @Test
    public void cancelReasonsLoadAsATreeAndFailureGivesNull() {
        // Gson's parseString reads this lenient JSON with single quotes and bare keys; the top
        // reason holds one nested child.
        backend.collection("orderCancelReasons").add(JsonParser.parseString("{cancelReasonId:'SHIP_CANCEL_WRONG',description:'拍错了',"
                + "nextLevelReasons:[{cancelReasonId:'WRONG_CAR',description:'车型拍错',nextLevelReasons:[]}]}").getAsJsonObject());
        CancelReasonViewModel viewModel = new CancelReasonViewModel(app);
        List<List<CECOrderCancelReason>> posted = new ArrayList<>();
        // Every post, null included, is appended, so the list size counts completed loads.
        viewModel.getCancelReasons().observeForever(posted::add);

        viewModel.loadCancelReasons();
        InfraWait.until(() -> posted.size() == 1);
        CECOrderCancelReason reason = posted.get(0).get(0);
        assertEquals("SHIP_CANCEL_WRONG", reason.getCancelReasonId());
        // The child from nextLevelReasons is reached through getChildren and carries its id as the
        // item id.
        assertEquals("WRONG_CAR", reason.getChildren().get(0).getItemSameId());

        // The server cannot be reached.
        EnvConfig.setServer("http://127.0.0.1:1/");
        viewModel.loadCancelReasons();
        InfraWait.until(() -> posted.size() == 2);
        assertNull(posted.get(1));
    }

    /** Logistics: a known order gives SUCCESS with its ship group; an unknown one FAIL and no details. */
    @Test
    public void logisticsStatesFollowTheServer() {
        backend.collection("orders").add(JsonParser.parseString("{orderHeader:{orderId:'O300',statusId:'ORDER_SENT'},"
                + "shipGroups:[{shipGroupId:'A',logistics:[{message:'a',operateDate:'d',operateTime:'t'}]},"
                + "{shipGroupId:'B',isWholion:true,logistics:[{message:'b1',operateDate:'d',operateTime:'t'},"
                + "{message:'b2',operateDate:'d',operateTime:'t'}]}]}").getAsJsonObject());
        LogisticsViewModel viewModel = new LogisticsViewModel(app);
        List<LoadState> states = new ArrayList<>();
        viewModel.getStateLiveData().observeForever(states::add);

        // Asks for ship group B of order O300, so a size of 2 shows group B was picked and not
        // group A with its single entry.
        viewModel.loadLogisticsDetails("O300", "B");
        InfraWait.until(() -> states.contains(LoadState.SUCCESS));
        CECLogisticsDetailsBean bean = viewModel.getLogisticsDetails().getValue();
        assertEquals(2, bean.getLogistics().size());
        assertEquals(Boolean.TRUE, bean.isWholion());

        // Earlier states are cleared so the FAIL check sees only the second load.
        states.clear();
        viewModel.loadLogisticsDetails("NOPE", null);
        InfraWait.until(() -> states.contains(LoadState.FAIL));
        // A failed load clears the details posted by the earlier success.
        assertNull(viewModel.getLogisticsDetails().getValue());
    }
}
