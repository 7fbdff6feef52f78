/*
 * Exposes a fixed integer style ID and the prompt_dialog style ID.
 */
package app.res;

public final class StyleRes {
    public static final int styleRes = 2132082701;
    public static final int prompt_dialog = com.zalrivik.price.R.style.prompt_dialog;
}
