/* Stand-in for the Toutiao (Pangle) ad SDK: its constants. */
package com.bytedance.sdk.openadsdk;

public class TTAdConstant {
    public enum RitScenes { CUSTOMIZE_SCENES }
}
