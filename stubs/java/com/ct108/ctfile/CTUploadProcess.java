// Stand-in for the maker's cloud file library (com.ct108.ctfile): told how an upload goes.
package com.ct108.ctfile;

public interface CTUploadProcess {
    void onUploading(String fileKey, int byteCount, int totalCount);

    void onSuccessed(String fileKey);

    void onFailed(String fileKey, String error);
}
