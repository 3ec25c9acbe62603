// Stand-in for the maker's log SDK (tcy.log.sdk): the settings the SDK is started with.
package tcy.log.sdk.model.beans;

public class InitInfo {
    private String appcode;
    private String appvers;
    private int promchann;
    private String hardid;
    private String tcyimei;
    private String tcyimsi;
    private String tcyandid;
    private String tcymac;
    private String tcysim;
    private boolean geoEnable;
    private boolean release;
    private boolean needCrashListener = true;

    public String getAppcode() { return appcode; }
    public void setAppcode(String appcode) { this.appcode = appcode; }
    public String getAppvers() { return appvers; }
    public void setAppvers(String appvers) { this.appvers = appvers; }
    public int getPromchann() { return promchann; }
    public void setPromchann(int promchann) { this.promchann = promchann; }
    public String getHardid() { return hardid; }
    public void setHardid(String hardid) { this.hardid = hardid; }
    public String getTcyimei() { return tcyimei; }
    public void setTcyimei(String tcyimei) { this.tcyimei = tcyimei; }
    public String getTcyimsi() { return tcyimsi; }
    public void setTcyimsi(String tcyimsi) { this.tcyimsi = tcyimsi; }
    public String getTcyandid() { return tcyandid; }
    public void setTcyandid(String tcyandid) { this.tcyandid = tcyandid; }
    public String getTcymac() { return tcymac; }
    public void setTcymac(String tcymac) { this.tcymac = tcymac; }
    public String getTcysim() { return tcysim; }
    public void setTcysim(String tcysim) { this.tcysim = tcysim; }
    public boolean isGeoEnable() { return geoEnable; }
    public void setGeoEnable(boolean geoEnable) { this.geoEnable = geoEnable; }
    public boolean isRelease() { return release; }
    public void setRelease(boolean release) { this.release = release; }
    public boolean isNeedCrashListener() { return needCrashListener; }
    public void setNeedCrashListener(boolean needCrashListener) { this.needCrashListener = needCrashListener; }
}
