// Stand-in for the wildma PictureSelector library (not served): the screen between the caller and
// the system picker; see PictureSelector.
package com.wildma.pictureselector;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens the system image picker directly and crops in code, unlike the wildma library, which
 * offers camera or album and shows a crop screen.
 */
public class PictureSelectActivity extends Activity {

    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            try {
                String path = save(data);
                if (path != null) {
                    setResult(RESULT_OK, new Intent().putExtra(PictureSelector.PICTURE_PATH, path));
                }
            } catch (Exception e) {
                // An unreadable picture hands nothing back, as if none was picked.
            }
        }
        finish();
    }

    private String save(Intent data) throws Exception {
        Intent options = getIntent();
        InputStream in = getContentResolver().openInputStream(data.getData());
        Bitmap picked = BitmapFactory.decodeStream(in);
        in.close();
        if (picked == null) {
            return null;
        }
        // Crop the largest centred part with the asked aspect, then scale it to the asked size.
        int aspectX = options.getIntExtra("aspectX", 1);
        int aspectY = options.getIntExtra("aspectY", 1);
        // For a 4000x3000 picture with aspect 1:1, width is min(4000, 3000) = 3000 and height is
        // 3000, cut from x 500, y 0.
        int width = Math.min(picked.getWidth(), picked.getHeight() * aspectX / aspectY);
        int height = width * aspectY / aspectX;
        Bitmap cropped = Bitmap.createBitmap(picked, (picked.getWidth() - width) / 2, (picked.getHeight() - height) / 2, width, height);
        Bitmap scaled = Bitmap.createScaledBitmap(cropped, options.getIntExtra("outWidth", width), options.getIntExtra("outHeight", height), true);
        File file = new File(getCacheDir(), "picture_" + System.currentTimeMillis() + ".jpg");
        OutputStream out = new FileOutputStream(file);
        scaled.compress(Bitmap.CompressFormat.JPEG, options.getBooleanExtra("compress", false) ? 60 : 100, out);
        out.close();
        return file.getAbsolutePath();
    }
}
