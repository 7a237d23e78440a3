// Stand-in for the UpdateAppUtils library (not served): update() shows the update dialog
// (UpdateAppActivity, title and content as given); "update" downloads the apk URL with
// HttpURLConnection into the app's files dir as update.apk, reporting through the download
// listener on the main thread.
package update;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import listener.OnBtnClickListener;
import listener.UpdateDownloadListener;
import model.UiConfig;
import model.UpdateConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateAppUtils {

    private static final UpdateAppUtils instance = new UpdateAppUtils();

    String apkUrl;
    String updateTitle;
    String updateContent;
    UiConfig uiConfig;
    UpdateConfig updateConfig = new UpdateConfig();
    UpdateDownloadListener downloadListener;
    OnBtnClickListener cancelBtnClickListener;
    OnBtnClickListener updateBtnClickListener;

    public static UpdateAppUtils getInstance() {
        return instance;
    }

    public UpdateAppUtils apkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
        return this;
    }

    public UpdateAppUtils updateTitle(String updateTitle) {
        this.updateTitle = updateTitle;
        return this;
    }

    public UpdateAppUtils updateContent(String updateContent) {
        this.updateContent = updateContent;
        return this;
    }

    public UpdateAppUtils uiConfig(UiConfig uiConfig) {
        this.uiConfig = uiConfig;
        return this;
    }

    public UpdateAppUtils updateConfig(UpdateConfig updateConfig) {
        this.updateConfig = updateConfig;
        return this;
    }

    public UpdateAppUtils setUpdateDownloadListener(UpdateDownloadListener downloadListener) {
        this.downloadListener = downloadListener;
        return this;
    }

    public UpdateAppUtils setCancelBtnClickListener(OnBtnClickListener cancelBtnClickListener) {
        this.cancelBtnClickListener = cancelBtnClickListener;
        return this;
    }

    public UpdateAppUtils setUpdateBtnClickListener(OnBtnClickListener updateBtnClickListener) {
        this.updateBtnClickListener = updateBtnClickListener;
        return this;
    }

    public void update() {
        Context context = application();
        context.startActivity(new Intent(context, UpdateAppActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Deletes an apk left by an earlier update. */
    public void deleteInstalledApk() {
        apkFile(application()).delete();
    }

    void download() {
        final File file = apkFile(application());
        final String url = apkUrl;
        final UpdateDownloadListener listener = downloadListener;
        final Handler main = new Handler(Looper.getMainLooper());
        if (listener != null) {
            listener.onStart();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    long total = connection.getContentLength();
                    InputStream in = connection.getInputStream();
                    OutputStream out = new FileOutputStream(file);
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        done += read;
                        if (total > 0) {
                            final int progress = (int) (done * 100 / total);
                            // Progress goes only to the listener here; the library also shows it
                            // in a notification.
                            main.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (listener != null) {
                                        listener.onDownload(progress);
                                    }
                                }
                            });
                        }
                    }
                    out.close();
                    in.close();
                    connection.disconnect();
                    // The stub stops after reporting the finish, while the library goes on to open
                    // the system installer for the downloaded apk.
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onFinish();
                            }
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onError(e);
                            }
                        }
                    });
                }
            }
        }).start();
    }

    private static File apkFile(Context context) {
        return new File(context.getFilesDir(), "update.apk");
    }

    // The library is called without a Context, so the running application is asked of the host.
    private static Application application() {
        // The library is given its context through init(); this stub has no init, and this lookup
        // fails with IllegalStateException outside a running Android app.
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
