// Stand-in for the xUtils 2 class of the same name: download over HttpURLConnection on a background thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
    /** autoResume continues a partial file with a Range request; autoRename is not applied, the file stays at target. */
    public HttpHandler<File> download(final String url, String target, final boolean autoResume, boolean autoRename,
                                      final RequestCallBack<File> callBack) {
        final HttpHandler<File> handler = new HttpHandler<File>();
        final File file = new File(target);
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        // Each download gets its own new thread, while xUtils 2 runs its requests on a shared
        // thread pool.
        new Thread() {
            @Override
            public void run() {
                HttpException error = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    long have = autoResume ? file.length() : 0;
                    if (have > 0) {
                        connection.setRequestProperty("Range", "bytes=" + have + "-");
                    }
                    int status = connection.getResponseCode();
                    if (status >= 300) {
                        throw new HttpException(status + " " + connection.getResponseMessage());
                    }
                    file.getParentFile().mkdirs();
                    InputStream in = connection.getInputStream();
                    OutputStream out = new FileOutputStream(file, status == HttpURLConnection.HTTP_PARTIAL);
                    try {
                        byte[] buffer = new byte[8192];
                        int n;
                        // Cancelling is only noticed between 8192-byte reads, and no progress is
                        // reported while copying. xUtils 2 calls RequestCallBack.onLoading with
                        // the total and current sizes during a download, a method this stub's
                        // callback lacks.
                        while (!handler.isCancelled() && (n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                } catch (HttpException e) {
                    error = e;
                } catch (IOException e) {
                    error = new HttpException(e);
                }
                final HttpException failure = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (handler.isCancelled()) {
                            callBack.onCancelled();
                        } else if (failure != null) {
                            callBack.onFailure(failure, failure.getMessage());
                        } else {
                            callBack.onSuccess(new ResponseInfo<File>(file));
                        }
                    }
                });
            }
        }.start();
        return handler;
    }
}
