/* Replacement for UpdateAppUtils' UiConfig: the update dialog's button texts and style name. */
package model;

public class UiConfig {
    String downloadingBtnText;
    String cancelBtnText;
    String uiType;

    public void setDownloadingBtnText(String text) {
        downloadingBtnText = text;
    }

    public void setCancelBtnText(String text) {
        cancelBtnText = text;
    }

    public void setUiType(String type) {
        uiType = type;
    }

    public String getDownloadingBtnText() {
        return downloadingBtnText;
    }

    public String getCancelBtnText() {
        return cancelBtnText;
    }
}
