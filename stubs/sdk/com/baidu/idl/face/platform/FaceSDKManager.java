// Stand-in for the Baidu face liveness SDK (not served): holds the detector settings. There is no
// detector or licence to load here.
package com.baidu.idl.face.platform;

import android.content.Context;

public class FaceSDKManager {

    private static final FaceSDKManager instance = new FaceSDKManager();

    private FaceConfig faceConfig = new FaceConfig();

    public static FaceSDKManager getInstance() {
        return instance;
    }

    public void initialize(Context context, String licenseId, String licenseFileName) {
    }

    public FaceConfig getFaceConfig() {
        return faceConfig;
    }

    public void setFaceConfig(FaceConfig faceConfig) {
        this.faceConfig = faceConfig;
    }
}
