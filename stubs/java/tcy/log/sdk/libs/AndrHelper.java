// Stand-in for the maker's log SDK (tcy.log.sdk): network helpers. A ping resolves the host with the
// JVM's resolver and then checks that it answers; the delay is -1 when it cannot be reached.
package tcy.log.sdk.libs;

import java.net.InetAddress;

import tcy.log.sdk.model.beans.PingInfo;

public final class AndrHelper {
    private static final int TIMEOUT_MS = 3000;

    private AndrHelper() {
    }

    public static PingInfo pingUrl(String host, PingInfo info) {
        PingInfo result = info != null ? info : new PingInfo();
        result.setHost(host);
        result.setDelay(-1);
        try {
            InetAddress address = InetAddress.getByName(host);
            result.setIp(address.getHostAddress());
            long start = System.nanoTime();
            if (address.isReachable(TIMEOUT_MS)) {
                result.setDelay((System.nanoTime() - start) / 1000000L);
            }
        } catch (Exception ignored) {
        }
        return result;
    }
}
