/*
 * Queues an apk download with the system DownloadManager, then polls its row every
 * PROGRESS_INTERVAL ms through ThreadUtil and passes each percent and the id to the listener.
 * Polling ends after a poll returns 100 or -1. clearCurrentTask removes the row, so the next poll
 * returns a final -1 and polling stops.
 */
package com.ly.core.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * Downloads an app's apk with the system DownloadManager and reports its progress in percent,
 * every half second, until it is done (100), or -1 once it has failed or is removed.
 */
public class DownloadManagerUtil {
    public interface DownLoadListener {
        void onCallBack(int percent, long downloadId);
    }

    private static final long PROGRESS_INTERVAL = 500;

    private final Context mContext;
    private final DownLoadListener mListener;
    private final DownloadManager mDownloadManager;

    public DownloadManagerUtil(Context context, DownLoadListener listener) {
        mContext = context;
        mListener = listener;
        mDownloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    // 下载目录, 以 / 结尾
    public static String getApkDownPath(Context context) {
        // Downloads go to the app's own external Downloads folder, and callers append the file
        // name to this path.
        return context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/";
    }

    public long download(String appName, String desc, String packageName, String url) {
        File file = new File(getApkDownPath(mContext) + packageName + ".apk");
        // An apk left at this path by an earlier download of the same package is deleted first.
        file.delete();
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(appName);
        request.setDescription(desc);
        request.setMimeType("application/vnd.android.package-archive");
        // The system notification stays visible after the download completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationUri(Uri.fromFile(file));
        final long downloadId = mDownloadManager.enqueue(request);
        ThreadUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                int percent = queryProgress(downloadId);
                mListener.onCallBack(percent, downloadId);
                // 100 and -1 are final states: the listener has already seen them, and no further
                // poll is posted.
                if (percent >= 0 && percent < 100) {
                    ThreadUtil.postDelayed(this, PROGRESS_INTERVAL);
                }
            }
        }, PROGRESS_INTERVAL);
        return downloadId;
    }

    /**
     * 0 to 100, or -1 once the task is gone or has failed.
     */
    private int queryProgress(long downloadId) {
        // try-with-resources allows a null cursor, and the check below then returns -1 for it.
        try (Cursor cursor = mDownloadManager.query(new DownloadManager.Query().setFilterById(downloadId))) {
            if (cursor == null || !cursor.moveToFirst()) {
                return -1;
            }
            // Pending, paused and running rows fall through to the byte count.
            int status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                return 100;
            }
            if (status == DownloadManager.STATUS_FAILED) {
                return -1;
            }
            long done = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            long total = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
            // For a running row at 50 of 200 bytes, 50*100/200 = 25. The cap at 99 keeps 100 for
            // STATUS_SUCCESSFUL alone, and an unknown size (total -1 or 0) shows 0.
            return total > 0 ? (int) Math.min(99, done * 100 / total) : 0;
        }
    }

    public void clearCurrentTask(long downloadId) {
        mDownloadManager.remove(downloadId);
    }
}
