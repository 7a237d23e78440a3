// Stand-in for the Baidu OCR SDK (not served): a recognition service. No OCR server is reached:
// the token request answers an error, and an ID-card recognition answers an error unless a test's
// own call has set its result with setIDCardResult(result).
package com.baidu.ocr.sdk;

import android.content.Context;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;

public class OCR {

    private static final OCR instance = new OCR();
    private static IDCardResult idCardResult;

    /** Test hook: the result the next recognitions answer; null makes them fail again. */
    public static void setIDCardResult(IDCardResult result) {
        idCardResult = result;
    }

    public static OCR getInstance(Context context) {
        return instance;
    }

    public void initAccessToken(OnResultListener<AccessToken> listener, Context context) {
        listener.onError(new OCRError("OCR service is not reachable"));
    }

    public void recognizeIDCard(IDCardParams params, OnResultListener<IDCardResult> listener) {
        if (idCardResult == null) {
            listener.onError(new OCRError("ID card not recognised"));
        } else {
            listener.onResult(idCardResult);
        }
    }
}
