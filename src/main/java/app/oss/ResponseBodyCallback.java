package app.oss;

import okhttp3.ResponseBody;

import retrofit2.Callback;

/**
 * Declares no members of its own beyond what Callback supplies.
 */
public abstract class ResponseBodyCallback implements Callback<ResponseBody> {
}
