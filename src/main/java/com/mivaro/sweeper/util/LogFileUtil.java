/*
 * Reads whole files into memory, appends time- and version-stamped lines to per-day log files
 * under one directory on external storage, and deletes directory trees. Both save methods build
 * their path from PathUtils.getExternalStoragePath plus logDirName, create that directory if
 * needed, and pass a UTF-8 byte stream to writeStream, which appends instead of overwriting.
 * clearLogDir empties the same directory but keeps the directory itself.
 */
package com.mivaro.sweeper.util;

import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.mivaro.sweeper.App;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

/**
 *
 * 日志文件工具类.
 */
public class LogFileUtil {

    private static long oneDayMillis = 24 * 60 * 60 * 1000;
    /**
     * Has slashes on both sides because it is concatenated directly between the storage path and
     * the file name.
     */
    private static String logDirName = "/suninglog/";

    /**
     * 读取文件字节.
     *
     * @param path 文件路径
     * @return 文件字节
     */
    public static byte[] readFileBytes(String path) {
        File file = new File(path);
        // A missing path or a directory returns null after logging.
        if (!file.isFile()) {
            Logger.d("文件不存在！");
            return null;
        }

        try {
            byte[] buffer = null;
            FileInputStream fis = new FileInputStream(file);
            byte[] b = new byte[1024];
            int n;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Copies in 1 KB chunks into memory, so the whole file is held at once.
            while ((n = fis.read(b)) != -1) {
                bos.write(b, 0, n);
            }
            fis.close();
            bos.close();
            buffer = bos.toByteArray();
            return buffer;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * 保存WIFI配置日志.
     *
     * @param msg 日志内容
     * @return 是否保存成功
     */
    public static boolean saveWifiConfigLog(String msg) {
        String parentPath = PathUtils.getExternalStoragePath() + logDirName;
        // mkdir creates only the last level; if it fails, the later open fails and the method
        // returns false.
        ensureDir(parentPath);
        // The file name comes from formatLongDate, so every entry with the same formatted date
        // goes into the same file.
        String pathname = parentPath + TimeFormatter.formatLongDate(System.currentTimeMillis()) + "_wificonfig.txt";

        String time = TimeFormatter.formatDigitTime(System.currentTimeMillis());
        int versionCode = ApkUtils.getVersionCode(App.getAppContext());
        String versionName = ApkUtils.getVersionName(App.getAppContext());
        String version = versionName + "_" + versionCode;
        // Each line is time, versionName_versionCode and the message, separated by spaces and
        // ending in a newline.
        String cont = time + " " + version + " "+msg+"\n";

        try {
            File file = new File(pathname);
            // UTF-8 is always supported in Java, so the catch below does not run in practice.
            InputStream input = new ByteArrayInputStream(cont.getBytes("UTF-8"));

            return writeStream(file, input);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 保存push请求日志.
     *
     * @param msg 日志内容
     * @return 是否保存成功
     */
    public static boolean savePushRequestLog(String msg) {
        String parentPath = PathUtils.getExternalStoragePath() + logDirName;
        ensureDir(parentPath);
        // Push request entries go to a separate per-day file ending in "_pushRequest.txt".
        String pathname = parentPath + TimeFormatter.formatLongDate(System.currentTimeMillis()) + "_pushRequest.txt";

        String time = TimeFormatter.formatDigitTime(System.currentTimeMillis());
        int versionCode = ApkUtils.getVersionCode(App.getAppContext());
        String versionName = ApkUtils.getVersionName(App.getAppContext());
        String version = versionName + "_" + versionCode;
        String cont = time + " " + version + " "+msg+"\n";

        try {
            File file = new File(pathname);
            InputStream input = new ByteArrayInputStream(cont.getBytes("UTF-8"));

            return writeStream(file, input);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return false;
    }


    private static void ensureDir(String parentPath) {
        File parentFile = new File(parentPath);
        if (!parentFile.exists()) {
            parentFile.mkdir();
        }
    }

    /**
     * 将输入流追加写入文件.
     *
     * @param file 目标文件
     * @return 是否写入成功
     */
    private static boolean writeStream(File file, InputStream input) {

        OutputStream output = null;
        try {
            // The true flag opens in append mode, so earlier entries in the file are kept.
            output = new BufferedOutputStream(new FileOutputStream(file, true));
            byte[] buffer = new byte[8 * 1024];
            int bytesRead;
            // Reads at most 8192 bytes at a time, the full buffer size.
            while ((bytesRead = input.read(buffer, 0, 8192)) != -1) {
                output.write(buffer, 0, bytesRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Any I/O error gives false; the finally block still closes both streams, and errors
            // while closing are only printed and do not change the result.
            return false;
        } finally {
            try {
                input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    public static void clearLogDir() {
        String path = PathUtils.getExternalStoragePath() + logDirName;
        // Passing false deletes everything inside the log directory but keeps the directory.
        deleteRecursively(path, false);
    }

    /**
     * 递归删除文件夹数据
     *
     * @param path    目标路径
     * @param delSelf 是否删除自身路径
     */
    public static void deleteRecursively(String path, boolean delSelf) {
        // A null or empty path does nothing.
        if (!TextUtils.isEmpty(path)) {
            try {
                File file = new File(path);
                if (file.isDirectory()) {
                    // If listing fails, listFiles returns null and the resulting exception is
                    // caught and printed below.
                    File[] files = file.listFiles();
                    for (int i = 0; i < files.length; i++) {
                        // Children are always deleted including themselves, depth first.
                        deleteRecursively(files[i].getAbsolutePath(), true);
                    }
                }

                if (delSelf) {
                    if (!file.isDirectory()) {
                        file.delete();
                    } else {
                        // A directory is deleted only if it is empty after the recursion, so one
                        // child that could not be deleted keeps its parents too.
                        if (file.listFiles().length == 0) {
                            file.delete();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
