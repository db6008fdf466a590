package com.mivaro.sweeper.net;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Response;

/**
 * What HttpUtil tells about a request, on the main thread: onSuccess with the answer, onFailure
 * when no answer came, onProgress (percent, 100 once the whole answer is in) while it arrives.
 */
public abstract class HttpCallback<T> {

    public abstract void onSuccess(T response);

    public void onFailure(Call call, Exception e) {
    }

    public void onProgress(Call call, float progress, long total) {
    }

    /** Reads the answer, on HttpUtil's thread; progress goes through the reporter. */
    abstract T read(Call call, Response response, HttpUtil.Progress progress) throws IOException;

    /** The answer as text. */
    public abstract static class StringCallback extends HttpCallback<String> {

        @Override
        String read(Call call, Response response, HttpUtil.Progress progress) throws IOException {
            return response.body().string();
        }
    }

    /** The answer saved as dir/name; onSuccess gets null when the saving broke off. */
    public abstract static class FileCallback extends HttpCallback<File> {

        private final String dir;
        private final String name;

        public FileCallback(String dir, String name) {
            this.dir = dir;
            this.name = name;
        }

        @Override
        File read(Call call, Response response, HttpUtil.Progress progress) {
            File folder = new File(dir);
            File file = new File(folder, name);
            long total = response.body().contentLength();
            try {
                if (!folder.isDirectory() && !folder.mkdirs()) {
                    throw new IOException("cannot make " + folder);
                }
                InputStream in = response.body().byteStream();
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                        done += n;
                        if (total > 0 && done < total) {
                            progress.report(done * 100f / total, total);
                        }
                    }
                } finally {
                    out.close();
                    in.close();
                }
                progress.report(100, total);
                return file;
            } catch (IOException e) {
                file.delete();
                return null;
            }
        }
    }
}
