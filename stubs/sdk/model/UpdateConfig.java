// Stand-in for the UpdateAppUtils library (not served): update options. A forced update offers no
// cancel; the Wi-Fi check and the notification icon are only kept.
package model;

public class UpdateConfig {

    private boolean checkWifi;
    private int notifyImgRes;
    private boolean force;

    /**
     * Only stored, like the icon; the library checks Wi-Fi and shows the icon on its notification.
     */
    public void setCheckWifi(boolean checkWifi) {
        this.checkWifi = checkWifi;
    }

    public void setNotifyImgRes(int notifyImgRes) {
        this.notifyImgRes = notifyImgRes;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public boolean isForce() {
        return force;
    }
}
