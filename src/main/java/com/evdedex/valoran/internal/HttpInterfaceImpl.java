/*
 * Sends GET, POST, PUT and DELETE requests through OkHttp without blocking and passes every result
 * to native code through onResponse. initClient must run before any request, since each request
 * method goes through doCall, which uses the shared client. Each request takes the next
 * requestSequence number and returns it at once. The same number comes back with its result, so
 * results that arrive in any order can be matched to their calls.
 */
package com.evdedex.valoran.internal;

import android.util.Log;

import com.evdedex.valoran.bean.HttpResponse;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.CertificatePinner;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

public class HttpInterfaceImpl {
    private static String TAG = "[VALORAN][HTTP-IMPL]";

    private static final String HOST_DEBUG = "qa-server.example";
    private static final String HOST_RELEASE = "videocall.example";

    /**
     * Connections to each of these two hosts succeed only if the server's chain holds a key
     * matching one of that host's three pins; other hosts are not pinned.
     */
    private static final String HOST_DEBUG_SHA256_1 = "sha256/ZYbgaT0CHfn48OnR9wktzgfKxbpIEBcEf/XwgguWDJc=";
    private static final String HOST_DEBUG_SHA256_2 = "sha256/jQJTbIh0grw0/1TkHSumWb+Fs0Ggogr621gT3PvPKG0=";
    private static final String HOST_DEBUG_SHA256_3 = "sha256/C5+lpZ7tcVwmwQIMcRtPbsQtWLABXhQzejna0wHFr8M=";
    private static final String HOST_RELEASE_SHA256_1 = "sha256/p7XuSn7Iujda63NxTa9oO9XmCWKcx0LTsYuG/oitx9g=";
    private static final String HOST_RELEASE_SHA256_2 = "sha256/8Rw90Ej3Ttt8RRkrg+WYDS9n7IS03bk5bjP/UXPtaY8=";
    private static final String HOST_RELEASE_SHA256_3 = "sha256/Ko8tivDrEjiY90yGasP6ZpBU4jwXvHqVvQI0GS3GNdA=";

    private OkHttpClient client = null;
    /**
     * Pre-incremented from 0, so the first request returns 1; past Integer.MAX_VALUE it wraps to
     * negative numbers.
     */
    private int requestSequence = 0;

    void initClient(int timeout) {
        // callTimeout covers the whole call, in milliseconds; OkHttp treats 0 as no limit.
        client = new OkHttpClient.Builder()
                .callTimeout(timeout, TimeUnit.MILLISECONDS)
                .certificatePinner(getCertificatePinner())
                .build();
    }

    private CertificatePinner getCertificatePinner() {
        return new CertificatePinner.Builder()
                .add(HOST_DEBUG, HOST_DEBUG_SHA256_1)
                .add(HOST_DEBUG, HOST_DEBUG_SHA256_2)
                .add(HOST_DEBUG, HOST_DEBUG_SHA256_3)
                .add(HOST_RELEASE, HOST_RELEASE_SHA256_1)
                .add(HOST_RELEASE, HOST_RELEASE_SHA256_2)
                .add(HOST_RELEASE, HOST_RELEASE_SHA256_3)
                .build();
    }

    void unInitClient() {
        // A request made after this needs initClient to run again first.
        client = null;
    }

    int get(String url, String[] headers) {
        Log.i(TAG, "get " + url);

        Request request = new Request.Builder()
                .url(url)
                .headers(Headers.of(headers))
                .build();

        int currentSeq = ++requestSequence;
        doCall(currentSeq, url, request);
        return currentSeq;
    }

    int post(String url, String[] headers, String mediaType, String body) {
        // the body is deliberately left out of the log
        Log.i(TAG, "post " + url + " body: ");

        // MediaType.get throws on a malformed type; if the type has no charset, OkHttp encodes
        // body as UTF-8 and adds that charset.
        RequestBody requestBody = RequestBody.create(MediaType.get(mediaType), body);

        Request request = new Request.Builder()
                .url(url)
                .headers(Headers.of(headers))
                .post(requestBody)
                .build();

        int currentSeq = ++requestSequence;
        doCall(currentSeq, url, request);
        return currentSeq;
    }

    int put(String url, String[] headers, String mediaType, String body) {
        // the body is deliberately left out of the log
        Log.i(TAG, "put " + url + " body: ");

        RequestBody requestBody = RequestBody.create(MediaType.get(mediaType), body);

        Request request = new Request.Builder()
                .url(url)
                .headers(Headers.of(headers))
                .put(requestBody)
                .build();

        int currentSeq = ++requestSequence;
        doCall(currentSeq, url, request);
        return currentSeq;
    }

    int delete(String url, String[] headers) {
        Log.i(TAG, "delete " + url);

        Request request = new Request.Builder()
                .url(url)
                .headers(Headers.of(headers))
                .delete()
                .build();

        int currentSeq = ++requestSequence;
        doCall(currentSeq, url, request);
        return currentSeq;
    }

    private void doCall(int seq, String url, Request request) {
        // enqueue returns at once, and one of the callbacks below runs later on an OkHttp worker
        // thread, so the native HttpInterfaceImpl.onResponse may be reached from a thread other
        // than the caller's.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NotNull Call call, @NotNull IOException e) {
                Log.i(TAG, "get onFailure " + e.getMessage());
                e.printStackTrace();

                HttpResponse response = new HttpResponse();
                response.url = url;
                // Code 0 marks a call with no HTTP status; body, protocol and headers stay null.
                response.code = 0;
                response.message = e.getMessage();

                HttpInterfaceImpl.this.onResponse(seq, response);
            }

            @Override
            public void onResponse(@NotNull Call call, @NotNull Response response)
                    throws IOException {
                Log.i(TAG, "get onResponse code: " + response.code());
                HttpResponse httpResponse = new HttpResponse();
                httpResponse.url = url;
                httpResponse.code = response.code();
                httpResponse.message = response.message();
                httpResponse.protocol = response.protocol().name();

                // flattened as name, value, name, value, ...
                String[] headers = new String[response.headers().size() * 2];
                for (int i = 0; i < response.headers().size(); ++i) {
                    headers[i * 2] = response.headers().name(i);
                    headers[i * 2 + 1] = response.headers().value(i);
                }
                httpResponse.headers = headers;

                // string() reads the whole body into memory and closes the response. A body cut
                // short is reported as a failure.
                try {
                    httpResponse.body = response.body().string();
                } catch (IOException e) {
                    // This sends a new HttpResponse with code 0, dropping the status and headers
                    // already read; the return stops a second result being sent for the same seq.
                    onFailure(call, e);
                    return;
                }

                HttpInterfaceImpl.this.onResponse(seq, httpResponse);
            }
        });
    }

    /**
     * Implemented in native code; receives each result, success or failure, with the number its
     * request method returned.
     */
    native void onResponse(int seq, HttpResponse response);
}
