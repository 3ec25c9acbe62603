// Stand-in for the maker's location library (ct.tcy.location): told of each fix (or failure).
package ct.tcy.location;

public interface TcyLocationListener {
    void onLocationChanged(TcyLocation tcyLocation);
}
