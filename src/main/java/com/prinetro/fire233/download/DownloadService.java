package com.prinetro.fire233.download;

import android.util.Log;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one URL to a file on its own thread, posting DownloadProgressInfo on the EventBus as
 * it goes. A completed download ends with a DownloadProgressInfo of 100 percent, posted after the
 * file is closed, and then, for the base file, a DownloadBaseInfo. After stop() or an error
 * nothing more is posted.
 */
public class DownloadService {
    private static final String TAG = DownloadService.class.getSimpleName();

    private final String mUrl;
    private final File mFile;
    private final boolean mIsBaseFile;
    private volatile boolean mStopped = false;

    public DownloadService(String url, File file, boolean isBaseFile) {
        mUrl = url;
        mFile = file;
        mIsBaseFile = isBaseFile;
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                download();
            }
        }).start();
    }

    public synchronized void stop() {
        mStopped = true;
    }

    // Synchronized with stop(), so no event goes out once stop() has returned.
    private synchronized void post(Object event) {
        if (!mStopped) {
            EventBus.getDefault().post(event);
        }
    }

    private void download() {
        HttpURLConnection conn = null;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            conn = (HttpURLConnection) new URL(mUrl).openConnection();
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                Log.e(TAG, "download " + mUrl + " failed: HTTP " + code);
                return;
            }
            long total = conn.getContentLengthLong();
            mFile.getParentFile().mkdirs();
            is = conn.getInputStream();
            fos = new FileOutputStream(mFile);

            byte[] buffer = new byte[8192];
            long currentSize = 0;
            int len;
            while (!mStopped && (len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
                currentSize += len;
                // The 100 percent event is left to the end, after the file is closed.
                if (total <= 0 || currentSize < total) {
                    float percent = total > 0 ? currentSize * 100f / total : 0;
                    post(new DownloadProgressInfo(percent, currentSize));
                }
            }
            fos.close();
            if (mStopped) {
                return;
            }
            post(new DownloadProgressInfo(100, currentSize));
            if (mIsBaseFile) {
                post(new DownloadBaseInfo(mFile.getParent() + File.separator, mFile.getName()));
            }
        } catch (IOException e) {
            Log.e(TAG, "download " + mUrl + " failed", e);
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "close", e);
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Download progress: progressPercent from 0 to 100 (0 while the size is unknown) and the
     * bytes received so far.
     */
    public static class DownloadProgressInfo {
        public float progressPercent;
        public long currentSize;

        public DownloadProgressInfo(float progressPercent, long currentSize) {
            this.progressPercent = progressPercent;
            this.currentSize = currentSize;
        }
    }
}
