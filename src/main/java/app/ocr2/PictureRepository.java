/*
 * Thin layer over OcrService: each method starts the request, applies SchedulerTransformer and
 * subscribes the caller's observer, which alone receives data and errors. The service is created
 * per repository instance from the shared ApiClient.
 */
package app.ocr2;

import car.picture.CarPictureRecord;
import car.picture.ImageCheckResult;

import app.net.callback.BaseHttpObserver;
import app.network.ApiClient;
import app.network.SchedulerTransformer;

import java.util.Map;

public class PictureRepository {

    public OcrService api = ApiClient.Companion.getInstance().create(OcrService.class);

    public void fetchPictureDemands(Map<String, Object> params, BaseHttpObserver<CarPictureRecord> observer) {
        api.getPictureDemands(params).compose(new SchedulerTransformer<>()).subscribe(observer);
    }

    public void recognizeOcr(Map<String, Object> params, BaseHttpObserver<ImageCheckResult> observer) {
        api.recognizeOcr(params).compose(new SchedulerTransformer<>()).subscribe(observer);
    }

}
