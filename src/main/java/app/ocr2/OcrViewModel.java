/*
 * Loads picture demands and runs OCR on an image URL through PictureRepository, posting each
 * outcome into one of two MutableLiveData fields. Every request gets an anonymous BaseHttpObserver
 * that posts the entity on data and null on error; the anonymous classes reach the fields through
 * the static accessors. OCR calls with an empty url post null at once and send nothing, so
 * observers see null both for a rejected call and for a failed one.
 */
package app.ocr2;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import car.picture.CarPictureRecord;
import car.picture.ImageCheckResult;

import com.velrovex.base.util.StringUtils3;

import app.base.viewmodel.BaseViewModel;
import app.log.Logger;
import app.net.callback.BaseHttpObserver;
import app.network.response.BaseResponse;

import java.util.HashMap;
import java.util.Map;

public class OcrViewModel extends BaseViewModel {

    public MutableLiveData<CarPictureRecord> pictureDemands = new MutableLiveData<>();
    public MutableLiveData<ImageCheckResult> ocrResult = new MutableLiveData<>();

    public PictureRepository repository = new PictureRepository();
    public OcrViewModel(Application app) {
        super(app);
    }


    /**
     * Rebuilds the repository if the public field was set to null; params go to the service
     * untouched.
     */
    public void fetchPictureDemands(Map<String, Object> params) {
        if (repository == null) {
            repository = new PictureRepository();
        }
        repository.fetchPictureDemands(params, new BaseHttpObserver<CarPictureRecord>() {
            @Override
            public void handleError(BaseResponse<CarPictureRecord> response, int errorCode, String errorDesc) {
                super.handleError(response, errorCode, errorDesc);
                pictureDemandsLiveData(OcrViewModel.this).postValue(null);
            }

            @Override
            public void onData(BaseResponse<CarPictureRecord> response, CarPictureRecord entity) {
                super.onData(response, entity);
                pictureDemandsLiveData(OcrViewModel.this).postValue(entity);
            }
        });
    }

    /**
     * The request body carries only the url; the outcome lands in ocrResult.
     */
    public void recognizeOcrByUrl(final String url, final boolean fromAlbum) {
        if (StringUtils3.isEmpty(url)) {
            Logger.error( "ocr param url is empty");
            ocrResult.postValue(null);
            return;
        }
        Map<String, Object> params = new HashMap<>(1);
        params.put("url", url);
        repository.recognizeOcr(params, new BaseHttpObserver<ImageCheckResult>() {
            @Override
            public void handleError(BaseResponse<ImageCheckResult> response, int errorCode, String errorDesc) {
                super.handleError(response, errorCode, errorDesc);
                ocrResultLiveData(OcrViewModel.this).postValue(null);
            }

            @Override
            public void onData(BaseResponse<ImageCheckResult> response, ImageCheckResult entity) {
                super.onData(response, entity);
                // Only a successful result is stamped with the request url and fromAlbum, the
                // latter stored through setUsed; an unsuccessful entity is posted without them.
                if (entity != null && entity.isSuccess()) {
                    entity.setUrl(url);
                    entity.setUsed(fromAlbum);
                }
                ocrResultLiveData(OcrViewModel.this).postValue(entity);
            }
        });
    }

    /**
     * Same flow as recognizeOcrByUrl, but the body also carries vin and brand under the keys vin
     * and brandCode.
     */
    public void recognizeOcrWithVin(final String url, final boolean fromAlbum, String vin, String brand) {
        if (StringUtils3.isEmpty(url)) {
            Logger.error( "ocr param url is empty");
            ocrResult.postValue(null);
            return;
        }
        Map<String, Object> params = new HashMap<>(1);
        params.put("url", url);
        params.put("vin", vin);
        params.put("brandCode", brand);
        repository.recognizeOcr(params, new BaseHttpObserver<ImageCheckResult>() {
            @Override
            public void handleError(BaseResponse<ImageCheckResult> response, int errorCode, String errorDesc) {
                super.handleError(response, errorCode, errorDesc);
                ocrResultLiveData(OcrViewModel.this).postValue(null);
            }

            @Override
            public void onData(BaseResponse<ImageCheckResult> response, ImageCheckResult entity) {
                super.onData(response, entity);
                if (entity != null && entity.isSuccess()) {
                    entity.setUrl(url);
                    entity.setUsed(fromAlbum);
                }
                ocrResultLiveData(OcrViewModel.this).postValue(entity);
            }
        });
    }

    /**
     * Returns the raw MutableLiveData type, so values posted through it are not type-checked
     * against CarPictureRecord.
     */
    public static MutableLiveData pictureDemandsLiveData(OcrViewModel viewModel) {
        return viewModel.pictureDemands;
    }

    /**
     * Raw type like the accessor above; both recognize methods post into this same field, so a
     * later answer replaces an earlier one.
     */
    public static MutableLiveData ocrResultLiveData(OcrViewModel viewModel) {
        return viewModel.ocrResult;
    }

    /**
     * Returns the same object the observers post into.
     */
    public MutableLiveData<CarPictureRecord> getPictureDemands() {
        return pictureDemands;
    }

    public MutableLiveData<ImageCheckResult> getOcrResult() {
        return ocrResult;
    }
}
