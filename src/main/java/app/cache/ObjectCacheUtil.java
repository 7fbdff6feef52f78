package app.cache;

import p20.c_2;

public class ObjectCacheUtil {

    /**
     * Null is ignored, and p is called only when j returns false for the object, so a second add
     * of the same object does nothing.
     */
    public static void addObject(Object object){
            if (object == null)
                return;

        boolean objectIsCache = c_2.c().j(object);
        if (objectIsCache)
            return;

        c_2.c().p(object);
    }

    /**
     * Null is ignored, and r is called only when j returns true for the object.
     */
    public static void removeObject(Object object){
            if (object == null)
                return;

        boolean objectIsCache = c_2.c().j(object);

        if (!objectIsCache)
            return;

        c_2.c().r(object);
    }

    /**
     * 提交 TaggedMap
     */
    public static void enqueueTaggedMap(TaggedMap taggedMap){
        // A null map is dropped and never reaches l.
        if(taggedMap == null)
            return;
        c_2.c().l(taggedMap);
    }

}
