/*
 * Receives download progress as total and current byte counts, a failure, or the finished file.
 */
package com.welterix.tv.shop.http.download;

import java.io.File;

public interface DownloadCallback {
	void onLoading(final long totalBytes, final long currentBytes);
	void onError(Exception e);
	void onComplete(File file);
}
