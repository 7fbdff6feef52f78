package app.state2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hears the screen turning on; counts how often in its index holder (starting from -1).
 */
public class ScreenReceiver extends BroadcastReceiver {

    private final IndexHolder indexHolder;

    public ScreenReceiver(IndexHolder indexHolder) {
        this.indexHolder = indexHolder;
    }

    public IndexHolder getIndexHolder() {
        return indexHolder;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            indexHolder.setIndex(indexHolder.getIndex() + 1);
        }
    }
}
