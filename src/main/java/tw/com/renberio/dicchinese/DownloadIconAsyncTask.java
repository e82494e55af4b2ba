/*
 * Downloads one file over HTTP GET on a background thread and writes it to a local path. It then
 * tells a listener on the UI thread when the download finished and the file is there.
 * doInBackground() takes the URL and the path as its two arguments and returns one of the
 * DOWNLOAD_ codes. onPostExecute() acts only on DOWNLOAD_OK and reads the path that
 * doInBackground() stored.
 */
package tw.com.renberio.dicchinese;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import tw.com.ralvotra.utility.FileUtility;

public class DownloadIconAsyncTask extends AsyncTask<String, Integer, Integer> {

    /**
     * Result codes passed from doInBackground() to onPostExecute(); only DOWNLOAD_OK leads to a
     * callback.
     */
    private static final int DOWNLOAD_OK = 0;
    private static final int DOWNLOAD_CANCELLED = 1;
    private static final int DOWNLOAD_ERROR_URL = 2;
    private static final int DOWNLOAD_HTTP_CONNECTION_FAILURE = 3;
    private static final int DOWNLOAD_ERROR_EXCEPTION = 4;

    public interface DownloadIconListener {
        public void onDownloadIconComplete();
    }
    private Context mContext;
    private DownloadIconListener mDownloadListener;

    /**
     * Set only after a complete download, so a non-null value marks a finished file.
     */
    private String mIconLocalPath;

    public DownloadIconAsyncTask(Context context, DownloadIconListener downloadListener) {
        mContext = context;
        mDownloadListener = downloadListener;
    }

    @Override
    protected void onPreExecute() {

    }

    // returns the result of doInBackground() to onPostExecute()
    @Override
    protected Integer doInBackground(String... strings) {
        // Expects at least two arguments, with the URL first and the target file path second.
        String url = strings[0];
        String localPath = strings[1];

        URL xUrl;
        HttpURLConnection conn = null;
        InputStream inStream = null;
        OutputStream out = null;

        boolean completed;
        // Stays DOWNLOAD_CANCELLED unless a path below returns another code, so a cancelled
        // transfer reaches the final return with this value.
        int result = DOWNLOAD_CANCELLED;

        try {
            xUrl = new URL(url);
            conn = (HttpURLConnection) xUrl.openConnection();
            conn.setReadTimeout(10000 /* milliseconds */);
            conn.setConnectTimeout(15000 /* milliseconds */);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            conn.connect();

            int response = conn.getResponseCode();
            if (HttpURLConnection.HTTP_OK == response) {
                inStream = conn.getInputStream();
                InputStream in = new BufferedInputStream(inStream);
                // Replaces any existing content, such as an earlier or partial download.
                out = new FileOutputStream(localPath);

                int bytesRead;
                byte[] buffer = new byte[1024];
                long total = 0;

                // The content length drives the progress value: 512 of 2048 bytes gives 25. total
                // is a long, so total * 100 does not overflow. A length of 0 makes the division
                // throw, which ends as DOWNLOAD_ERROR_EXCEPTION.
                long size = conn.getContentLength();
                completed = true;
                while ((bytesRead = in.read(buffer)) != -1) {
                    total += bytesRead;
                    publishProgress((int) ((total * 100) / size));
                    // Cancellation is checked after each read and before the write, so the chunk
                    // read at that moment is dropped and the file stays partial.
                    if (isCancelled()) {
                        completed = false;
                        break;
                    }
                    out.write(buffer, 0, bytesRead);
                }
                out.flush();
                out.close();
                in.close();

                if (completed) {
                    mIconLocalPath = localPath;

                    result = DOWNLOAD_OK;
                    return result;
                }

            } else {
                return DOWNLOAD_HTTP_CONNECTION_FAILURE;
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();

            result = DOWNLOAD_ERROR_URL;
            return result;

        } catch (Exception e) {
            e.printStackTrace();

            result = DOWNLOAD_ERROR_EXCEPTION;
            return result;

        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // This runs on every exit. If closing inStream fails, the return here overrides any
            // code returned earlier with DOWNLOAD_ERROR_EXCEPTION.
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    e.printStackTrace();

                    result = DOWNLOAD_ERROR_EXCEPTION;
                    return result;
                }
            }
        }

        return result;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {

    }

    @Override
    protected void onPostExecute(Integer result) {
        // Codes other than DOWNLOAD_OK end silently. The listener is called only if the file still
        // exists at the stored path.
        if (result != DOWNLOAD_OK) {
            return;
        }

        if (mIconLocalPath != null && FileUtility.isFileExist(mIconLocalPath)) {
            if (mDownloadListener != null)
                mDownloadListener.onDownloadIconComplete();
        }
    }

    @Override
    protected void onCancelled(Integer result) {

    }
}
