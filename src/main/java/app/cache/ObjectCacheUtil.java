package app.cache;

import org.greenrobot.eventbus.EventBus;

public class ObjectCacheUtil {

    /**
     * Null is ignored, and register is called only when isRegistered returns false for the object, so a second add
     * of the same object does nothing.
     */
    public static void addObject(Object object){
            if (object == null)
                return;

        boolean objectIsCache = EventBus.getDefault().isRegistered(object);
        if (objectIsCache)
            return;

        EventBus.getDefault().register(object);
    }

    /**
     * Null is ignored, and unregister is called only when isRegistered returns true for the object.
     */
    public static void removeObject(Object object){
            if (object == null)
                return;

        boolean objectIsCache = EventBus.getDefault().isRegistered(object);

        if (!objectIsCache)
            return;

        EventBus.getDefault().unregister(object);
    }

    /**
     * 提交 TaggedMap
     */
    public static void enqueueTaggedMap(TaggedMap taggedMap){
        // A null map is dropped and never reaches post.
        if(taggedMap == null)
            return;
        EventBus.getDefault().post(taggedMap);
    }

}
