package event

import org.greenrobot.eventbus.EventBus

/** Posts the media screens' events on the default EventBus. */
object CecEventBus {
    fun post(event: Any) {
        EventBus.getDefault().post(event)
    }
}
