package com.velrovex.platform.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.velrovex.uikit.recyclerView.CECRecyclerView;

import app.resources.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlatformUikitDebugPageTest {

    @Test
    public void listsTheDebugEntriesWithTheirRouteLinks() {
        Class<?> target = PlatformUikitEnvSetTest.routeTarget("/platform/debug");
        DebugActivity activity = (DebugActivity) Robolectric
                .buildActivity(target, new Intent(RuntimeEnvironment.getApplication(), target)).setup().get();
        CECRecyclerView list = activity.findViewById(ViewIds.debugRecyclerView);
        DebugActivity.DebugAdapter adapter = (DebugActivity.DebugAdapter) list.getAdapter();
        assertEquals(20, adapter.getItemCount());
        DebugActivity.DebugItem first = adapter.getItems().get(0);
        assertEquals("工单详情选择配件页面", first.getTitle());
        assertTrue(first.getUrl(), first.getUrl().startsWith("hqdprice://route/native//inquiry/selectCarOwnerQuotes?query="));
        assertTrue(first.getUrl().contains("B22061506909"));
        assertEquals("工单详情选择配件页面",
                ((TextView) list.getChildAt(0).findViewById(ViewIds.debugItemTitle)).getText().toString());
    }
}
