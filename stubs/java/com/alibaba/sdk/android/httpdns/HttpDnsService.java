// Stand-in for Alibaba HTTPDNS (com.alibaba.sdk.android.httpdns): host-to-address resolution with a cache.
package com.alibaba.sdk.android.httpdns;

import java.util.ArrayList;

public interface HttpDnsService {
    void setPreResolveAfterNetworkChanged(boolean enable);

    void setPreResolveHosts(ArrayList<String> hosts);

    /** The cached address of the host, or null while it is not resolved yet (it is then resolved in the background). */
    String getIpByHostAsync(String host);

    /** The cached addresses of the host, or an empty array while it is not resolved yet. */
    String[] getIpsByHostAsync(String host);
}
