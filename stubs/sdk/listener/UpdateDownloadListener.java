// Stand-in for the UpdateAppUtils library (not served): reports the apk download.
package listener;

public interface UpdateDownloadListener {

    void onStart();

    void onDownload(int progress);

    void onFinish();

    void onError(Throwable e);
}
