/*
 * Holds fixed integer drawable resource ids, exposed as public constants.
 */
package app.reactnative;

/**
 * Fixed drawable resource ids.
 */
public final class DrawableResources {

    public final static int imageId = 2131231313;

    public final static int imageIdSmall = 2131232696;

    public final static int imageIdLarge = 2131232697;

    public final static int imageIdAlt = 2131232705;
}
