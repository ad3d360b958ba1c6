/*
 * Singleton helper for the update protocol. encrypt and decrypt are a Base64 round trip over
 * UTF-8; postRequest sends a body and reads the whole reply into memory; download streams a
 * response into a file. Both network paths open connections through open, which sets a 15 second
 * connect and read timeout, and both pass through copy, which reports running byte totals to an
 * optional listener and closes the input stream. Each connection is disconnected in a finally
 * block, so a failure still releases it.
 */
package com.soldalin.single.update.net;

import android.util.Base64;

import com.soldalin.single.update.service.DownloadProgressListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The update protocol: requests to the update server, its encoding (Base64 of the UTF-8 text) and
 * file downloads with progress.
 */
public class UpdateHelper {
    private static final int TIMEOUT = 15000;
    private static final UpdateHelper instance = new UpdateHelper();

    public static UpdateHelper getInstance() {
        return instance;
    }

    public String encrypt(String text) throws IOException {
        // NO_WRAP keeps the output on one line with no trailing newline, e.g. "hi" becomes aGk=.
        return Base64.encodeToString(text.getBytes("UTF-8"), Base64.NO_WRAP);
    }

    public String decrypt(String text) throws IOException {
        // trim drops whitespace around the text, such as a trailing newline in the reply, before
        // decoding; DEFAULT also accepts wrapped input.
        return new String(Base64.decode(text.trim(), Base64.DEFAULT), "UTF-8");
    }

    public static byte[] postRequest(String url, byte[] body) throws IOException {
        HttpURLConnection conn = open(url);
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            ByteArrayOutputStream response = new ByteArrayOutputStream();
            // No listener and max 0, so this copy reports no progress.
            copy(conn.getInputStream(), response, null, 0);
            return response.toByteArray();
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Downloads url into dir and returns the downloaded file's path; a failed download throws.
     */
    public static String download(String url, File dir, DownloadProgressListener listener) throws IOException {
        HttpURLConnection conn = open(url);
        try {
            // getContentLength gives -1 when the server sends no length, and that value reaches
            // the listener as max unchanged.
            long max = conn.getContentLength();
            dir.mkdirs();
            // Every download lands in the same download.tmp under dir, overwriting the previous
            // file.
            File file = new File(dir, "download.tmp");
            OutputStream out = new FileOutputStream(file);
            try {
                copy(conn.getInputStream(), out, listener, max);
            } finally {
                out.close();
            }
            return file.getPath();
        } finally {
            conn.disconnect();
        }
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        return conn;
    }

    /**
     * done is the running total of bytes written: a 20000-byte body read in full 8192-byte chunks
     * reports 8192, 16384 and then 20000. A read can return fewer bytes, so the steps need not be
     * even. The output stream is left open for the caller.
     */
    public static void copy(InputStream in, OutputStream out, DownloadProgressListener listener, long max) throws IOException {
        byte[] buf = new byte[8192];
        long done = 0;
        for (int n; (n = in.read(buf)) != -1;) {
            out.write(buf, 0, n);
            done += n;
            if (listener != null) {
                listener.onProgress(done, max);
            }
        }
        in.close();
    }
}
