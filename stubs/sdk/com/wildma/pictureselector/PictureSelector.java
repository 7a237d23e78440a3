// Stand-in for the wildma PictureSelector library (not served): picks one picture. It opens
// PictureSelectActivity, which asks the system picker (ACTION_GET_CONTENT, image/*) for an image,
// crops it to the given aspect, scales it to the given size and hands the saved file's path back
// to the caller's onActivityResult in the "image_Path" extra (no data when nothing was picked).
package com.wildma.pictureselector;

import android.app.Activity;
import android.content.Intent;

public class PictureSelector {

    static final String PICTURE_PATH = "image_Path";

    private final Activity activity;
    private final int requestCode;

    private PictureSelector(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    public static PictureSelector create(Activity activity, int requestCode) {
        return new PictureSelector(activity, requestCode);
    }

    public void selectPicture(boolean compress, int outWidth, int outHeight, int aspectX, int aspectY) {
        Intent intent = new Intent(activity, PictureSelectActivity.class);
        intent.putExtra("compress", compress);
        intent.putExtra("outWidth", outWidth);
        intent.putExtra("outHeight", outHeight);
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        activity.startActivityForResult(intent, requestCode);
    }
}
