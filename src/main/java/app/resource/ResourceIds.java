/*
 * Exposes two view ids from the generated R class as plain constants.
 */
package app.resource;

import com.zalrivik.price.R;

public class ResourceIds {
    public static final int CONTENT_CONTAINER = R.id.cec_content_container;
    public static final int TOOLBAR_CONTAINER = R.id.cec_toolbar_container;
}
