package app.oss;

import okhttp3.ResponseBody;

import app.network.call.d_2;

/**
 * Declares no members of its own beyond what d_2 supplies.
 */
public class ResponseBodyCallback implements d_2<ResponseBody> {
}
