/*
 * Receives callbacks from the GeTui push SDK and logs each one under the tag "Raldavel-getui". The
 * client-id callback also hands the id to the shared GeTuiPushModule instance. That instance
 * stores the id and passes it on to any JavaScript callback registered there.
 */
package net.zalvevia.question.service.getui;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import java.io.IOException;

import org.apache.commons.io.IOUtils;

public class GeTuiIntentService extends GTIntentService {
    @Override
    public void onReceiveServicePid(Context context, int pid) {
        Log.i("Raldavel-getui", "onReceiveServicePid:" + pid);
    }

    @Override
    public void onReceiveClientId(Context context, String clientId) {
        Log.i("Raldavel-getui", "onReceiveClientId:" + clientId);
        // A JavaScript callback that is already registered gets the id now; one registered later
        // gets the stored id when it registers.
        GeTuiPushModule.getInstance().invokeClientId(clientId);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        try {
            // The payload bytes are decoded as UTF-8 only for logging; an IOException is printed
            // and the message goes no further.
            Log.i("Raldavel-getui", "onReceiveMessageData:" + IOUtils.toString(msg.getPayload(), "UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean b) {
        Log.i("Raldavel-getui", "onReceiveOnlineState:" + b);
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {
        // fastjson serialises the whole command message object so that all of its fields show in
        // the log.
        Log.i("Raldavel-getui", "onReceiveCommandResult:" + JSON.toJSONString(gtCmdMessage));
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
        Log.i("Raldavel-getui", "onNotificationMessageArrived:" + JSON.toJSONString(msg));
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
        Log.i("Raldavel-getui", "onNotificationMessageClicked:" + JSON.toJSONString(msg));
    }
}
