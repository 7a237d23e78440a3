// Stand-in for the Baidu face liveness UI module (not served): the liveness camera screen. There is
// no camera here: once the screen is shown it ends the check with the result a test's own call has
// set with setLivenessResult(status, message, base64ImageMap), else with Error_DetectTimeout (no
// face seen). A check that did not end OK closes the screen.
package com.baidu.idl.face.platform.ui;

import android.app.Activity;

import com.baidu.idl.face.platform.FaceStatusEnum;

import java.util.HashMap;

public class FaceLivenessActivity extends Activity {

    private static FaceStatusEnum resultStatus;
    private static String resultMessage;
    private static HashMap<String, String> resultImages;

    private boolean checked;

    /** Test hook: how the next liveness checks end; a null status makes them time out again. */
    public static void setLivenessResult(FaceStatusEnum status, String message, HashMap<String, String> base64ImageMap) {
        resultStatus = status;
        resultMessage = message;
        resultImages = base64ImageMap;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (checked) {
            return;
        }
        checked = true;
        if (resultStatus == null) {
            onLivenessCompletion(FaceStatusEnum.Error_DetectTimeout, "no face detected", new HashMap<String, String>());
        } else {
            onLivenessCompletion(resultStatus, resultMessage, new HashMap<>(resultImages));
        }
    }

    public void onLivenessCompletion(FaceStatusEnum status, String message, HashMap<String, String> base64ImageMap) {
        if (status != FaceStatusEnum.OK) {
            finish();
        }
    }
}
