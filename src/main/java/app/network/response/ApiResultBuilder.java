package app.network.response;

import com.velrovex.base.net.bean.CECErrorResponseBody;

import app.net.callback.ErrorResponses;
import retrofit2.HttpException;

/**
 * Turns a failed call into a BaseResponse, so transport failures and error envelopes reach the
 * same error handling: the error body's statusCode (else the HTTP status, else -1) becomes the
 * errorCode, and its message the message.
 */
public class ApiResultBuilder<T> {

    private final Throwable throwable;

    public ApiResultBuilder(Throwable throwable) {
        this.throwable = throwable;
    }

    public BaseResponse<T> build() {
        CECErrorResponseBody body = ErrorResponses.toErrorBody(throwable);
        int httpCode = throwable instanceof HttpException ? ((HttpException) throwable).code() : -1;
        BaseResponse<T> response = new BaseResponse<>();
        if (body == null) {
            response.setErrorCode(httpCode);
            response.setMessage(throwable instanceof HttpException ? null : throwable.getMessage());
            return response;
        }
        response.setErrorCode(body.getStatusCode() != 0 ? body.getStatusCode() : httpCode);
        String message = body.getMessage();
        if (message == null) message = body.getErrorMsg();
        if (message == null) message = body.getError();
        response.setMessage(message);
        return response;
    }
}
