/*
 * Sets the badge count by reflection: it reads the extraNotification field on the Notification and
 * calls its setMessageCount(int).
 */
package badge

import android.app.Notification
import android.content.Context
import notification.AbstractBadgeUpdater
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

class ExtraNotificationBadgeUpdater(private val context: Context) :
    AbstractBadgeUpdater(context) {

    /**
     * The reflection errors are not caught here and reach the caller. A Notification class with no
     * extraNotification field throws NoSuchFieldException.
     */
    @Throws(
        IllegalAccessException::class,
        NoSuchFieldException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class
    )
    override fun applyBadge(count: Int, notification: Notification?) {
        // With no notification there is nothing to attach the count to, so nothing happens.
        if (notification == null) {
            return;
        }

        // Sets the count through the ROM-specific extraNotification object, if present
        val cls = Notification::class.java
        var setMessageCount: Method? = null
        val field = cls.getDeclaredField("extraNotification")
        val extraNotification = field.get(notification)
        if (extraNotification != null) {
            setMessageCount = extraNotification.javaClass.getDeclaredMethod("setMessageCount", Int::class.java)
        }
        // Skipped when the field holds null, because the method is then never looked up.
        setMessageCount?.invoke(extraNotification, count)
    }
}
