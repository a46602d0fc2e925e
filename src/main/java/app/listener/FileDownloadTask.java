/*
 * Background task that reads the whole body at a url into a byte array. Subclasses handle the
 * result in onPostExecute on the main thread.
 */
package app.listener;

import android.os.AsyncTask;

import com.fendabex.adiscope.util.DesignUtil;

import app.util.DebugLog;

import java.io.InputStream;
import java.net.URL;

public class FileDownloadTask extends AsyncTask<Void, Void, byte[]> {

    public String url;

    public FileDownloadTask(String url) {
        this.url = url;
    }

    @Override
    protected byte[] doInBackground(Void... params) {

        byte[] bytes = null;

        try {

            URL url = new URL(this.url);

            InputStream is = url.openConnection().getInputStream();

            try {
                bytes = DesignUtil.inputStreamToByteArray(is);
            } finally {
                is.close();
            }
        } catch (Throwable e) {
            // Any failure, such as a malformed url or a read error, is logged and gives null,
            // which subclasses treat as no result.
            DebugLog.logErrorCaller("FileDownloadTask error. url : " + url + ", error : " + e);
            return null;
        }

        return bytes;
    }
}
