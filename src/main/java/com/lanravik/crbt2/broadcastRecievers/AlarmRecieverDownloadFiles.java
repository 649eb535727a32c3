/*
 * Downloads pending files one per broadcast, chained through AlarmManager. onReceive asks
 * AppOptions for one URL that has not been fetched yet. downloadFile fetches it through
 * RestManager, and writeResponseBodyToDisk saves the body under Constants.ROOT_FILE_DIRECTORY. On
 * success the URL is recorded with its path and the receiver is scheduled again one second later.
 * Any failure instead reschedules it ten minutes later with a retry count in the intent, and after
 * ten retries it sets the need-download flag. The chain ends when findUndownloadedFile returns
 * null.
 */
package com.lanravik.crbt2.broadcastRecievers;

import okhttp3.ResponseBody;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.BroadcastReceiver;
import android.util.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.lanravik.crbt2.AppOptions;
import com.lanravik.crbt2.constants.Constants;
import com.lanravik.crbt2.retrofitManager.RestManager;
import com.lanravik.crbt2.utils.TextLog;
import com.lanravik.crbt2.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AlarmRecieverDownloadFiles extends BroadcastReceiver {

    /**
     * The URL handled by this broadcast; null means nothing is left to download.
     */
    String unDownloadedFileUrl;

    RestManager restManager;
    Context context;

    /**
     * Number of retries so far, reset from the intent extra in onReceive; 0 on a fresh run.
     */
    private int retryTime = 0;

    private void downloadFile() {
        restManager.downloadFile(unDownloadedFileUrl)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            TextLog.log("Downloaded " + unDownloadedFileUrl + " Successfully");
                            // The body is fully written before anything is recorded, so a URL is
                            // marked downloaded only with a finished file path.
                            String downloadedFilePath = writeResponseBodyToDisk(response.body());
                            // A null or empty path means writing failed, and it is handled like an
                            // HTTP failure.
                            if (downloadedFilePath != null && downloadedFilePath.length() > 0) {
                                AppOptions.setFileDonwloaded(unDownloadedFileUrl, downloadedFilePath);
                                // The chain moves on only after a success; failures take the retry
                                // path instead.
                                downloadNextFile();
                            } else {
                                TextLog.log("Downloaded " + unDownloadedFileUrl + " UnSuccessfully");
                                retryDownloadFileLater();
                            }
                        } else {
                            retryDownloadFileLater();
                            TextLog.log("Downloaded " + unDownloadedFileUrl + " UnSuccessfully");
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Network errors and unreadable responses land here and share the same
                        // retry path.
                        t.printStackTrace();

                        retryDownloadFileLater();
                        TextLog.log("Downloaded " + unDownloadedFileUrl + " UnSuccessfully");
                    }
                });
    }

    private void downloadNextFile() {
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // This intent has no "retryTime" extra, and FLAG_UPDATE_CURRENT drops the one a retry left on
        // the PendingIntent, so the next file starts counting retries from 0.
        Intent alarmIntent = new Intent(context, AlarmRecieverDownloadFiles.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // 1000 ms delay, so the next file starts about a second after this one is recorded.
        AppOptions.setAlarm(alarmManager, System.currentTimeMillis() + 1000, pendingIntent);
        TextLog.log("Set " + AlarmRecieverDownloadFiles.class.getSimpleName() + " at " + Utils.getDateString(1000));
    }

    // Reschedules in ten minutes, up to 10 times; after that the download is flagged as pending.
    private void retryDownloadFileLater() {
        // Example: a run that arrived with retryTime 9 fails, increments it to 10 and schedules
        // once more; if that run fails too, 10 is not below 10, so the flag is set and no alarm is
        // scheduled.
        if (retryTime < 10) {
            retryTime++;
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent alarmIntent = new Intent(context, AlarmRecieverDownloadFiles.class);
            // The count travels in the intent because onReceive resets retryTime from this extra.
            alarmIntent.putExtra("retryTime", retryTime);
            // The same target and request code yield the same PendingIntent as in
            // downloadNextFile, with its extras replaced in place by FLAG_UPDATE_CURRENT.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            // 1000 * 60 * 10 = 600000 ms, which is ten minutes.
            AppOptions.setAlarm(alarmManager, System.currentTimeMillis() + (1000 * 60 * 10), pendingIntent);
            TextLog.log("Retry " + getClass().getSimpleName() + " at " + Utils.getDateString(1000 * 60 * 10));
        } else {
            AppOptions.setNeedDownloadFiles(true);
            TextLog.log("Retry " + getClass().getSimpleName() + " Later");
        }
    }

    // Returns the absolute path of the written file, or null if writing failed.
    private String writeResponseBodyToDisk(ResponseBody body) {
        try {
            // The name is the URL tail from its last '/', slash included; for example,
            // ".../tone.mp3" gives "/tone.mp3".
            String fileName = unDownloadedFileUrl.substring(unDownloadedFileUrl.lastIndexOf("/"));
            File downloadFile = new File(Constants.ROOT_FILE_DIRECTORY + '/' + fileName);

            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                // Copies the body in 4096-byte chunks, so memory use does not grow with file size.
                byte[] fileReader = new byte[4096];

                // contentLength can be -1 when the size is unknown; it is used only in the debug
                // log.
                long fileSize = body.contentLength();
                long fileSizeDownloaded = 0;

                inputStream = body.byteStream();
                outputStream = new FileOutputStream(downloadFile);

                while (true) {
                    int read = inputStream.read(fileReader);
                    // read returns -1 only at end of stream, so the copy always finishes the whole
                    // body.
                    if (read == -1) {
                        break;
                    }

                    outputStream.write(fileReader, 0, read);
                    fileSizeDownloaded += read;

                    Log.d("ContentValues", "file download: " + fileSizeDownloaded + " of " + fileSize);
                }
                // Flushes before returning the path, so the data reaches the file before the
                // caller records it.
                outputStream.flush();
                return downloadFile.getAbsolutePath();
            } catch (IOException e) {
                return null;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;

        // Alarms set by downloadNextFile carry no extra, so a new chain step starts at 0.
        retryTime = intent.getIntExtra("retryTime", 0);

        restManager = new RestManager(context);

        AppOptions.init(context);
        // The flag is cleared at the start; only retryDownloadFileLater sets it again, once the
        // retries run out.
        AppOptions.setNeedDownloadFiles(false);

        unDownloadedFileUrl = AppOptions.findUndownloadedFile();
        TextLog.log("Try " + retryTime + "=> Start " + getClass().getSimpleName() + "   Url = " + unDownloadedFileUrl);
        // On null nothing is fetched and no alarm is set, so the chain stops here.
        if (unDownloadedFileUrl != null) {
            downloadFile();
        }
    }
}
