/*
 * Holds one shared JSCallback that scripts register for resume events, and onResume fires it with
 * the string resume. Registering replaces the previous listener, and removeResumeListener clears
 * it.
 */
package net.zalvevia.question.sdk.module;

import android.util.Log;

import com.taobao.weex.bridge.JSCallback;

public class ResumeEventHandler {

    private static final ResumeEventHandler instance = new ResumeEventHandler();

    private JSCallback onResume;

    public static ResumeEventHandler getInstance() {
        return instance;
    }

    public void listenerResume(JSCallback resume) {
        this.onResume = resume;
    }

    public void onResume() {
        try {
            if (this.onResume != null) {
                // invokeAndKeepAlive keeps the callback usable, so it fires on every resume rather
                // than once; exceptions are only logged.
                this.onResume.invokeAndKeepAlive("resume");
            }
        } catch (Exception e) {
            Log.e("raldavel-weex-sdk", e.getMessage(), e);
        }
    }

    public void removeResumeListener() {
        this.onResume = null;
    }

}
