/*
 * Subclasses the GeTui SDK push service unchanged, under this app's package.
 */
package net.zalvevia.question.service.getui;

import com.igexin.sdk.PushService;

public class GeTuiPushService extends PushService {

}
