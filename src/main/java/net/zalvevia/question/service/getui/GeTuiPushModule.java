/*
 * Keeps the push client id and a single Weex JavaScript callback in one shared instance. Whichever
 * of the two arrives second triggers the invoke, so the order of arrival does not matter.
 */
package net.zalvevia.question.service.getui;

import com.taobao.weex.bridge.JSCallback;

public class GeTuiPushModule {
    private static final GeTuiPushModule instance = new GeTuiPushModule();
    private JSCallback jsCallback;
    private String clientId;

    public static GeTuiPushModule getInstance() {
        return instance;
    }

    /**
     * Replaces any earlier callback. It fires at once only if a non-blank id is already stored.
     */
    public void onClientId(JSCallback jsCallback) {
        this.jsCallback = jsCallback;
        if (clientId != null && !"".equals(clientId.trim())) {
            this.jsCallback.invoke(clientId);
        }
    }

    public void invokeClientId(String clientId) {
        // The id is stored even when it is null or blank, so getClientId can return either.
        this.clientId = clientId;
        if (jsCallback != null && clientId != null && !clientId.trim().equals("")) {
            jsCallback.invoke(clientId);
        }
    }
    public String getClientId(){
        return clientId;
    }
}
