// Stand-in for the maker's location library (ct.tcy.location): a fix with its place names, or a failure.
package ct.tcy.location;

public class TcyLocation {
    private final boolean error;
    private final String errorInfo;
    private final double latitude;
    private final double longitude;
    private final String province;
    private final String city;
    private final String district;

    TcyLocation(double latitude, double longitude, String province, String city, String district) {
        this.error = false;
        this.errorInfo = "";
        this.latitude = latitude;
        this.longitude = longitude;
        this.province = province;
        this.city = city;
        this.district = district;
    }

    TcyLocation(String errorInfo) {
        this.error = true;
        this.errorInfo = errorInfo;
        this.latitude = 0;
        this.longitude = 0;
        this.province = null;
        this.city = null;
        this.district = null;
    }

    public boolean isError() {
        return error;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }
}
