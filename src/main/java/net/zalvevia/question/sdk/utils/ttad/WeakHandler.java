package net.zalvevia.question.sdk.utils.ttad;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Main-looper Handler that passes each message to its IHandler while that is still alive, so a
 * pending message never keeps its owner from being collected.
 */
public class WeakHandler extends Handler {

    public interface IHandler {
        void handleMsg(Message msg);
    }

    private final WeakReference<IHandler> mRef;

    public WeakHandler(IHandler handler) {
        // Always the main looper, whatever thread builds the handler.
        super(Looper.getMainLooper());
        mRef = new WeakReference<>(handler);
    }

    @Override
    public void handleMessage(Message msg) {
        IHandler handler = mRef.get();
        // Messages arriving after the IHandler was collected are dropped, so its owner must keep a
        // strong reference elsewhere.
        if (handler != null) {
            handler.handleMsg(msg);
        }
    }
}
