// Stand-in for the maker's cloud file library (com.ct108.ctfile): hands out an uploader.
package com.ct108.ctfile;

public final class CTCloudFdsFactory {
    private CTCloudFdsFactory() {
    }

    public static CTCloudFds getCTCloudFdsInstance() {
        return new CTCloudFds();
    }
}
