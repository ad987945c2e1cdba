/*
 * Calls two page modules through PageTest's call helper. It checks the fixed URL parts and channel
 * name of the channel module, and the sign method of the x-wan module, which turns fixed arguments
 * into a 32-character lowercase hex MD5.
 */
package net.zalvevia.question.sdk.module;

import net.zalvevia.question.PageTest;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ChannelAndSignModulesTest extends PageTest {

    @Test
    public void channelModuleAnswersProductionUrlsAndChannel() {
        assertEquals("https://app.api.example", call("raldavel-channel-sdk", "getUrlBase"));
        assertEquals("https://offerwall.example/root_", call("raldavel-channel-sdk", "getOfferwallPrefixUrl"));
        assertEquals(".shtml?source=step_app", call("raldavel-channel-sdk", "getOfferwallSuffixUrl"));
        assertEquals("az", call("raldavel-channel-sdk", "getChannel"));
    }

    @Test
    public void signIsTheLowercaseHexMd5WithLeadingZeros() {
        // This digest begins with "0", so the test fails if a leading zero digit of any byte is
        // dropped.
        assertEquals("0164c8b6ea5a509f5fcbf35f7498453e", call("xwan-sdk-module", "sign", "10", "tag", "1700000000"));
    }
}
