/* Stand-in for Aliyun YunCeng (device token service): GetSession hands out a session token, random and kept for
   the process. */
package com.aliyun.security.yunceng.android.sdk;

import java.util.UUID;

public class YunCeng {
    private static final String SESSION = UUID.randomUUID().toString().replace("-", "");

    public static int GetSession(StringBuffer token) {
        token.append(SESSION);
        return 0;
    }
}
