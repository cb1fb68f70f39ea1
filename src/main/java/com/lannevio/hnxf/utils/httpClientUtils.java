/*
 * Sends HTTP requests through one shared asynchronous client and passes each outcome to an
 * onDownListener as a success flag plus a string. The instance and its client are created together
 * on the first call to instance(), so callers must go through it. The post and get methods build
 * RequestParams with getRequestParams and turn failures into either a timeout message or a generic
 * retry message. The download-style methods instead write the response bytes into a file that
 * ImageUtil locates for the given file name, or let OkGo write them there, and report success with
 * an empty result.
 */
package com.lannevio.hnxf.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;
import com.socks.library.KLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.SocketTimeoutException;
import java.util.Map;

import org.apache.http.Header;

public class httpClientUtils {
    /**
     * Shared by every request method that uses the async client. It is created, and given its
     * timeout, only inside instance().
     */
    private static AsyncHttpClient client = null;
    private static httpClientUtils httpClientUtils;
    private ImageLruCache myLruCache;
    /**
     * Each request method that uses the client overwrites this field, so it refers only to the
     * latest such request.
     */
    private RequestHandle handle = null;

    /**
     * Builds the single instance and the client on the first call only; later calls return the
     * same object. The 20 * 1000 ms timeout gives a 20-second limit.
     */
    public static httpClientUtils instance() {
        if (httpClientUtils == null) {
            httpClientUtils = new httpClientUtils();
            client = new AsyncHttpClient();
            client.setTimeout(20 * 1000);
        }
        return httpClientUtils;
    }

    private httpClientUtils() {
        myLruCache = SingtonMode.newSingtonMode().getMyLruCache();
    }

    /**
     * Posts map as form fields. On success the body bytes are decoded with the platform default
     * charset and passed with true, so listener must be non-null when a response arrives.
     */
    public RequestHandle httpClientUtilsPost(String url, Map<String, String> map, final onDownListener listener) {
        RequestParams params = getRequestParams(map, null);

        handle = client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String result = new String(bytes);
                listener.getValue(true, result);
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // A timeout is recognised by the throwable's class. Every other failure gets the
                // generic retry message.
                if (throwable instanceof SocketTimeoutException) {
                    if (listener != null)
                        listener.getValue(false, "请求超时");
                } else {
                    if (listener != null)
                        listener.getValue(false, "数据获取失败，请稍后重试");
                }
            }
        });
        return handle;
    }

    /**
     * Works like httpClientUtilsPost, but also attaches the files from filemap, which makes
     * RequestParams send a multipart body.
     */
    public RequestHandle httpClientUtilsPostToFile(String url, Map<String, String> map, Map<String, File> filemap, final onDownListener listener) {
        RequestParams params = getRequestParams(map, filemap);
        handle = client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String result = new String(bytes);
                listener.getValue(true, result);
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                if (throwable instanceof SocketTimeoutException) {
                    if (listener != null)
                        listener.getValue(false, "请求超时");
                } else {
                    if (listener != null)
                        listener.getValue(false, "数据获取失败，请稍后重试");
                }
            }
        });
        return handle;
    }

    /**
     * map is iterated without a null check, so callers must pass at least an empty map, while
     * filemap may be null. String fields go in first. A file goes in only if its key is non-null
     * and non-empty and its File is an existing regular file; any other entry is skipped without
     * notice.
     */
    private RequestParams getRequestParams(Map<String, String> map, Map<String, File> filemap) {
        RequestParams params = new RequestParams();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            params.put(entry.getKey(), entry.getValue());
        }

        if (filemap != null) {
            for (Map.Entry<String, File> entry : filemap.entrySet()) {
                if (entry.getKey() != null && !entry.getKey().equals("")) {
                    if (entry.getValue().isFile()) {
                        try {
                            params.put(entry.getKey(), entry.getValue());
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return params;
    }

    /**
     * Sends a plain GET with no parameters. Results reach the listener the same way as for the
     * POST methods.
     */
    public RequestHandle httpClientUtilsGet(String url, final onDownListener listener) {
        handle = client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String result = new String(bytes);
                listener.getValue(true, result);
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                if (throwable instanceof SocketTimeoutException) {
                    if (listener != null)
                        listener.getValue(false, "请求超时");
                } else {
                    if (listener != null)
                        listener.getValue(false, "数据获取失败，请稍后重试");
                }
            }
        });

        return handle;
    }

    /**
     * The params go into the query URL-encoded by RequestParams. Example: "a/b" with {x=1} becomes
     * "a/b?x=1". "a?k=v" becomes "a?k=v&x=1". An empty map leaves "a/b".
     */
    public RequestHandle httpClientUtilsGet(String url, Map<String, String> params, final onDownListener listener) {
        handle = client.get(url, getRequestParams(params, null), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String result = new String(bytes);
                listener.getValue(true, result);
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                if (throwable instanceof SocketTimeoutException) {
                    if (listener != null)
                        listener.getValue(false, "请求超时");
                } else {
                    if (listener != null)
                        listener.getValue(false, "数据获取失败，请稍后重试");
                }
            }
        });

        return handle;
    }

    /**
     * Posts map to a URL derived from its "filepath" entry and saves the response body as the
     * local file for fileName. The url argument is only logged, because it is always replaced.
     */
    public RequestHandle httpClientUtilsFilePost(final Context context, final String fileName, String url, Map<String, String> map, final onDownListener listener) {
        RequestParams params = getRequestParams(map, null);
        KLog.e("sss  " + url);
        KLog.e("sss  http://files.example:8080/" + map.get("filepath"));
        // "filepath" must be present, since its lookup is used without a null check. An address
        // that starts with http is used as it stands.
        if (map.get("filepath").startsWith("http")) {
            url = map.get("filepath");
            KLog.e("sss 00000000000");
        } else {
            KLog.e("sss 111111");
            // A leading slash or backslash already acts as a separator, so the path is appended
            // straight to the fixed file server base; otherwise a slash is inserted first.
            // Example: "img/a.png" and "/img/a.png" both give base + "/img/a.png".
            if (map.get("filepath").startsWith("/")) {
                KLog.e("sss 2222222222222");
                url = "http://files.example:8080" + map.get("filepath");
            } else if (map.get("filepath").startsWith("\\")) {
                KLog.e("sss 333333333333");
                url = "http://files.example:8080" + map.get("filepath");
            } else {
                KLog.e("sss 4444444444444");
                url = "http://files.example:8080/" + map.get("filepath");
            }
        }
        KLog.e("sss   " + url);
        // Exceptions thrown while the request is being set up are reported as the generic failure,
        // and handle keeps its previous value.
        try {
            handle = client.post(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    KLog.e("sss  " + bytes.toString());
                    KLog.e("sss  " + ImageUtil.isFilesFile(context, fileName));
                    System.out.println(ImageUtil.isFilesFile(context, fileName));
                    // The body is written to the path that ImageUtil.getImageFile gives for
                    // fileName. The listener then gets true with an empty result, because the data
                    // ends up on disk rather than in the string.
                    File file = ImageUtil.getImageFile(context, fileName);
                    ImageUtil.writeFile(context, file.getPath(), bytes);
                    listener.getValue(true, "");
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    KLog.e("sss  " + "请求错误");
                    if (throwable instanceof SocketTimeoutException) {
                        if (listener != null)
                            listener.getValue(false, "请求超时");
                    } else {
                        if (listener != null)
                            listener.getValue(false, "数据获取失败，请稍后重试");
                    }
                }
            });
        } catch (Exception e) {
            if (listener != null)
                listener.getValue(false, "数据获取失败，请稍后重试");
            e.printStackTrace();
        }

        return handle;
    }


    /**
     * Downloads with OkGo rather than the shared client. map becomes query parameters, the request
     * is tagged with fileName, and FileCallback saves the body as fileName inside the directory
     * from ImageUtil.getImagePath. The method returns null, so the outcome is known only through
     * the listener.
     */
    public RequestHandle downFile(final Context context, final String fileName, String url, Map<String, String> map, final onDownListener listener) {
        File f = ImageUtil.getImagePath(context);
        OkGo.<File>get(url)
                .params(map)
                .tag(fileName)
                .execute(new FileCallback(f.getAbsolutePath(), fileName) {
                    @Override
                    public void onSuccess(Response<File> response) {
                        KLog.e("ssss   " + response);
                        KLog.e("ssss   " + ImageUtil.isFilesFile(context, fileName));
                        // Success is reported only if ImageUtil.isFilesFile confirms the file
                        // afterwards; otherwise the listener is not called at all.
                        if (ImageUtil.isFilesFile(context, fileName))
                            listener.getValue(true, "");
                    }

                    @Override
                    public void onError(Response<File> response) {
                        // Failure is reported first, and then the default error handling of
                        // FileCallback runs.
                        listener.getValue(false, "数据获取失败，请稍后重试");
                        super.onError(response);
                    }
                });
        return null;
    }

    /**
     * Despite Post in its name, this method sends a GET with map as query parameters and stores
     * the body as the file for fileName.
     */
    public RequestHandle httpClientUtilsFilePost2(final Context context, final String fileName, String url, Map<String, String> map, final onDownListener listener) {

        RequestParams params = getRequestParams(map, null);
        KLog.e("sss  111     " + url);
        handle = client.get(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                KLog.e("sss  " + bytes.length);
                KLog.e("sss  " + ImageUtil.isFilesFile(context, fileName));

                // If a file for fileName already exists, it is kept and the new bytes are dropped,
                // yet success is still reported. The listener therefore cannot tell a fresh
                // download from an existing copy.
                if (!ImageUtil.isFilesFile(context, fileName)) {
                    File file = ImageUtil.getImageFile(context, fileName);
                    ImageUtil.writeFile(context, file.getPath(), bytes);
                }
                listener.getValue(true, "");
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                if (throwable instanceof SocketTimeoutException) {
                    if (listener != null)
                        listener.getValue(false, "请求超时");
                } else {
                    if (listener != null)
                        listener.getValue(false, "数据获取失败，请稍后重试");
                }
            }
        });
        return handle;
    }


    /**
     * One callback serves every request: success gives the outcome, and result holds the body
     * text, an empty string for file downloads, or a user-facing error message.
     */
    public interface onDownListener {
        /**
         * @param success true 成功  false 失败
         * @param result   结果
         */
        void getValue(boolean success, String result);
    }

    public interface OnBitmapListener {
        void getBitmap(Bitmap bitmap);
    }
}
