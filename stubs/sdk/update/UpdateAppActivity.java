// Stand-in for the UpdateAppUtils library (not served): the screen holding the update dialog.
// "取消" (not offered for a forced update) and "更新" first ask their listener; unless it returns
// true, "更新" starts the download. Either closes the screen.
package update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

public class UpdateAppActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final UpdateAppUtils utils = UpdateAppUtils.getInstance();
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(utils.updateTitle)
                .setMessage(utils.updateContent)
                .setCancelable(false)
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (utils.updateBtnClickListener == null || !utils.updateBtnClickListener.onClick()) {
                            utils.download();
                        }
                        // The screen always closes here, forced or not; the library keeps a forced
                        // update's dialog open while it downloads.
                        finish();
                    }
                });
        if (!utils.updateConfig.isForce()) {
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (utils.cancelBtnClickListener != null) {
                        utils.cancelBtnClickListener.onClick();
                    }
                    finish();
                }
            });
        }
        builder.show();
    }
}
