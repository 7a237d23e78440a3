/*
 * Routes Handler messages to the owning UPSaftyKeyboard's show, hide and editor-change listeners,
 * calling each listener only when it is set.
 */
package com.unionpay.tsmservice.widget;

import android.os.Handler;
import android.os.Message;

final class UPSaftyKeyboard$1 implements Handler.Callback {
    /**
     * The keyboard whose listener fields and editor index this callback reads and writes.
     */
    final UPSaftyKeyboard outerKeyboard;

    UPSaftyKeyboard$1(UPSaftyKeyboard keyboard) {
        this.outerKeyboard = keyboard;
    }

    // Message codes: 0 = keyboard shown, 1 = keyboard hidden, 2 = editor changed
    @Override
    public final boolean handleMessage(Message message) {
        switch(message.what) {
            case 0: {
                if(this.outerKeyboard.showListener != null) {
                    this.outerKeyboard.showListener.onShow();
                }

                return true;
            }
            case 1: {
                if(this.outerKeyboard.hideListener != null) {
                    this.outerKeyboard.hideListener.onHide();
                }

                // Runs after the hide listener, whether or not a hide listener is set.
                UPSaftyKeyboard.access$8400(this.outerKeyboard);
                return true;
            }
            case 2: {
                if(this.outerKeyboard.editorChangeListener != null) {
                    // The editor index comes from arg1 and is stored only when a listener exists,
                    // so without one currentEditor keeps its old value.
                    this.outerKeyboard.currentEditor = message.arg1;
                    this.outerKeyboard.editorChangeListener.onEditorChanged(this.outerKeyboard.currentEditor);
                }

                return true;
            }
        }

        // Unknown codes return false, so the Handler falls back to its own handleMessage.
        return false;
    }
}
