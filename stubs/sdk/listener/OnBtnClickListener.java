// Stand-in for the UpdateAppUtils library (not served): a dialog button listener. The update
// button's listener returning true means it has handled the click itself, so no download starts.
package listener;

public interface OnBtnClickListener {

    boolean onClick();
}
