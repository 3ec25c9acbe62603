// Stand-in for the maker's log SDK (tcy.log.sdk): the outcome of a ping (delay -1 when unreachable).
package tcy.log.sdk.model.beans;

public class PingInfo {
    private String host;
    private String ip;
    private long delay = -1;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public long getDelay() {
        return delay;
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }
}
