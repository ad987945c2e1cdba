/* Stand-in for the GeTui push SDK's GTNotificationMessage: a shown notification. */
package com.igexin.sdk.message;

public class GTNotificationMessage {
}
