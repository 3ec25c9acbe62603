/*
 * Callbacks for the outcome of an upload: a result string on success, an error text on failure,
 * and progress counts in between.
 */
package com.beldaro.file;

public interface FileListener {
    void onSucceed(String fileKey);

    void onFailed(String errorMessage);

    void onProgress(int completeCount, int totalCount);
}
