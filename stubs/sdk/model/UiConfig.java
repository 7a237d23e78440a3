// Stand-in for the UpdateAppUtils library (not served): the update dialog's look. The stand-in has
// one plain dialog, so the type is only kept.
package model;

public class UiConfig {

    private String uiType;

    public void setUiType(String uiType) {
        // Only stored here; the library picks its dialog layout from this type.
        this.uiType = uiType;
    }
}
