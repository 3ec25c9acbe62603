// Stand-in for the maker's location library (ct.tcy.location), over Android's LocationManager: while
// listeners are registered it asks the enabled providers (GPS, then network) for fixes, names each
// fix's place with Android's Geocoder (province = admin area, city = locality, district =
// sub-locality) when asked to, and hands it to every listener. With no provider enabled the
// listeners get a failure.
package ct.tcy.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class TcyLocationManager {
    private static final Map<TcyLocationListener, Boolean> listeners = new LinkedHashMap<>();
    private static LocationManager locationManager;
    private static Context appContext;
    private static Geocoder geocoder;

    private static final LocationListener systemListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private TcyLocationManager() {
    }

    /** Sets the geocoder that names the places of fixes (by default Android's, made at first use). */
    public static synchronized void setGeocoder(Geocoder g) {
        geocoder = g;
    }

    private static synchronized Geocoder geocoder() {
        if (geocoder == null) {
            geocoder = new Geocoder(appContext, Locale.getDefault());
        }
        return geocoder;
    }

    /** Registers the listener; needAddress asks for the fix's place names. */
    @SuppressLint("MissingPermission")
    public static void addTcyLocationListener(Context context, TcyLocationListener listener, boolean needAddress) {
        synchronized (listeners) {
            boolean wasIdle = listeners.isEmpty();
            listeners.put(listener, needAddress);
            if (!wasIdle) {
                return;
            }
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            locationManager = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
        }
        List<String> providers = new ArrayList<>();
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (locationManager != null && locationManager.isProviderEnabled(provider)) {
                providers.add(provider);
            }
        }
        if (providers.isEmpty()) {
            fail("no location provider enabled");
            return;
        }
        try {
            for (String provider : providers) {
                locationManager.requestLocationUpdates(provider, 0, 0, systemListener, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            fail("location permission denied");
        }
    }

    public static void removeTcyLocationListener(TcyLocationListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
            if (listeners.isEmpty() && locationManager != null) {
                locationManager.removeUpdates(systemListener);
            }
        }
    }

    private static Map<TcyLocationListener, Boolean> snapshot() {
        synchronized (listeners) {
            return new LinkedHashMap<>(listeners);
        }
    }

    private static void fail(String reason) {
        TcyLocation failure = new TcyLocation(reason);
        for (TcyLocationListener l : snapshot().keySet()) {
            l.onLocationChanged(failure);
        }
    }

    private static void deliver(Location location) {
        TcyLocation bare = null;
        TcyLocation named = null;
        for (Map.Entry<TcyLocationListener, Boolean> entry : snapshot().entrySet()) {
            TcyLocation fix;
            if (entry.getValue()) {
                if (named == null) {
                    named = name(location);
                }
                fix = named;
            } else {
                if (bare == null) {
                    bare = new TcyLocation(location.getLatitude(), location.getLongitude(), null, null, null);
                }
                fix = bare;
            }
            entry.getKey().onLocationChanged(fix);
        }
    }

    private static TcyLocation name(Location location) {
        String province = null;
        String city = null;
        String district = null;
        try {
            List<Address> addresses = geocoder().getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address a = addresses.get(0);
                province = a.getAdminArea();
                city = a.getLocality();
                district = a.getSubLocality();
            }
        } catch (Exception e) {
            return new TcyLocation("geocoder failed: " + e.getMessage());
        }
        return new TcyLocation(location.getLatitude(), location.getLongitude(), province, city, district);
    }
}
