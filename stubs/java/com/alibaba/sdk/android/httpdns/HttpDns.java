// Stand-in for Alibaba HTTPDNS (com.alibaba.sdk.android.httpdns), a service not part of this project.
// Names are resolved with the JVM's own resolver (so the hosts file in force decides, e.g. the
// build's jdk.net.hosts.file), in the background, and the answers are cached like HTTPDNS does.
package com.alibaba.sdk.android.httpdns;

import android.content.Context;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class HttpDns {
    private static final Map<String, Service> services = new ConcurrentHashMap<>();

    private HttpDns() {
    }

    public static HttpDnsService getService(Context context, String accountId) {
        Service service = services.get(accountId);
        if (service == null) {
            service = new Service();
            services.put(accountId, service);
        }
        return service;
    }

    static final class Service implements HttpDnsService {
        private final Map<String, String[]> cache = new ConcurrentHashMap<>();
        private final Map<String, Boolean> resolving = new ConcurrentHashMap<>();
        private final ExecutorService executor = Executors.newSingleThreadExecutor();
        private boolean preResolveAfterNetworkChanged;

        @Override
        public void setPreResolveAfterNetworkChanged(boolean enable) {
            // The flag is only stored and nothing here re-resolves on a network change, whereas
            // the Alibaba SDK re-resolves pre-resolved hosts after a network change when this is
            // on.
            preResolveAfterNetworkChanged = enable;
        }

        @Override
        public void setPreResolveHosts(ArrayList<String> hosts) {
            if (hosts != null) {
                for (String host : hosts) {
                    resolveLater(host);
                }
            }
        }

        private void resolveLater(final String host) {
            if (host == null || host.isEmpty() || resolving.put(host, Boolean.TRUE) != null) {
                return;
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        InetAddress[] addresses = InetAddress.getAllByName(host);
                        String[] ips = new String[addresses.length];
                        for (int i = 0; i < addresses.length; i++) {
                            ips[i] = addresses[i].getHostAddress();
                        }
                        // Entries here never expire, unlike HTTPDNS, whose cached answers follow
                        // the record's TTL.
                        cache.put(host, ips);
                    } catch (Exception ignored) {
                    } finally {
                        resolving.remove(host);
                    }
                }
            });
        }

        @Override
        public String getIpByHostAsync(String host) {
            String[] ips = getIpsByHostAsync(host);
            return ips.length == 0 ? null : ips[0];
        }

        @Override
        public String[] getIpsByHostAsync(String host) {
            String[] ips = cache.get(host);
            if (ips == null) {
                resolveLater(host);
                return new String[0];
            }
            return ips.clone();
        }
    }
}
