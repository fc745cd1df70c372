/*
 * Runs one HttpRequest on an AsyncTask worker thread and reports the outcome through a
 * ResponseHandler, also called on that thread. Requests flagged multipart go through
 * HttpURLConnection with a hand-built multipart body. The rest use a DefaultHttpClient: a
 * form-encoded POST when POST parameters exist, otherwise a GET with a query string. The shared
 * SybeVikApplication.token goes out as a token header on each of these paths. The Integer result
 * is the handler's return value on a 200 reply, 1 after a multipart upload, or a fixed code for
 * failures.
 */
package com.sybevik.net;

import android.content.Context;
import android.os.AsyncTask;

import com.sybevik.SybeVikApplication;
import com.sybevik.util.HttpRequest;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * 联网AsyncTask
 */
public final class NetworkTask extends AsyncTask {

    /**
     * Invoked from doInBackground, so it runs on the worker thread, not the UI thread.
     */
    private ResponseHandler callback;

    private Context context;

    public NetworkTask(ResponseHandler callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    /**
     * @see AsyncTask#doInBackground(Object[])
     */
    @Override
    protected final Object doInBackground(Object... params) {
        // The cast succeeds only because the array passed to execute is itself an HttpRequest[],
        // as startRequest builds it; a plain Object[] would throw ClassCastException here.
        return executeRequest((HttpRequest[]) params);
    }

    /**
     * 请求执行，本方法调用时已在线程中
     */
    private Integer executeRequest(HttpRequest... params) {
        // Stays -1 only when no parameter array was passed.
        Integer result = -1;
        if (params != null) {
            // 只处理第一个请求
            HttpRequest request = params[0];
            DefaultHttpClient client = new DefaultHttpClient();
            // 设置超时
            HttpParams httpParams = client.getParams();
            // Both timeouts are 20000 ms: one for opening the connection, one for each wait on
            // incoming data.
            HttpConnectionParams.setConnectionTimeout(httpParams, 20000);
            // Set the default socket timeout (SO_TIMEOUT) // in milliseconds
            // which is the timeout for waiting for data.

            HttpConnectionParams.setSoTimeout(httpParams, 20000);
            HttpProtocolParams.setContentCharset(httpParams, HTTP.UTF_8);
            // With Expect: 100-continue off, the POST body is sent at once rather than after a
            // go-ahead from the server.
            HttpProtocolParams.setUseExpectContinue(httpParams, false);
            HttpResponse response = null;

            try {
                // Multipart uploads report 1 whatever the handler returns, and the handler
                // receives the request's own code even when the returned body is empty.
                if (request.isMultipart()) {
                    callback.handleResponse(uploadMultipart(request), request.getRequestCode());
                    result = 1;

                } else {
                    // 处理请求
                    if (request.isPost()) {
                        // 尝试获取POST参数
                        List<BasicNameValuePair> listParams = request.getParams();
                        // A POST with null or empty parameters is sent as a plain GET instead.
                        if (listParams != null && listParams.size() != 0) {
                            String url = request.getUrl();
                            System.out.println("url: " + url);
                            HttpPost httppost = new HttpPost(url);
                            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(
                                    listParams, HTTP.UTF_8);
                            httppost.setHeader("token", SybeVikApplication.token);
                            httppost.setEntity(entity);
                            response = client.execute(httppost);
                        } else {
                            // 没有POST参数，GET处理
                            response = executeGet(request, client);
                        }
                    } else {
                        // GET操作
                        response = executeGet(request, client);
                    }

                    // Status is folded into codes: 200 yields the handler's result, 400 to 499
                    // gives 400, 500 to 599 gives 500, and anything else, e.g. 302, gives 160. On
                    // every non-200 reply the handler sees an empty body with request code 160,
                    // not the request's own code.
                    int rcode = response.getStatusLine().getStatusCode();
                    if (rcode == 200) {
                        // The whole entity is read into one string, decoded as UTF-8.
                        String strResult = EntityUtils.toString(
                                response.getEntity(), HTTP.UTF_8);
                        // 处理返回数据
                        System.out.println(strResult);
                        result = callback.handleResponse(strResult, request.getRequestCode());
                    } else if (399 < rcode &&
                            rcode < 500) {
                        callback.handleResponse("", 160);
                        result = 400;
                    } else if (500 <= rcode &&
                            rcode < 600) {
                        callback.handleResponse("", 160);
                        result = 500;
                    } else {
                        System.out.println(rcode);
                        callback.handleResponse("", 160);
                        result = 160;
                    }
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                // Protocol and I/O failures, timeouts included, end like an unexpected status:
                // empty body and code 160.
                callback.handleResponse("", 160);
                result = 160;
            } catch (IOException e) {
                e.printStackTrace();
                callback.handleResponse("", 160);
                result = 160;
            }
        }
        return result;
    }

    /**
     * Each text parameter becomes a part: --BOUNDARY and CRLF, three header lines, a blank line,
     * then the value and CRLF. Each file follows as its own part, and a closing --BOUNDARY-- line
     * ends the body.
     */
    private static String uploadMultipart(HttpRequest request) throws IOException {
        // A random UUID makes it very unlikely that the boundary occurs inside a value or file.
        String BOUNDARY = UUID.randomUUID().toString(); // 边界标识 随机生成
        String PREFIX = "--", LINE_END = "\r\n";
        String CONTENT_TYPE = "multipart/form-data"; // 内容类型
        String CHARSET = "UTF-8";
        URL url = new URL(request.getUrl());
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // Only a 10 s read timeout is set; the connect timeout keeps the HttpURLConnection
        // default.
        conn.setReadTimeout(10 * 1000); // 读取超时
        conn.setDoInput(true);// 允许输入
        conn.setDoOutput(true);// 允许输出
        conn.setUseCaches(false); // 不允许使用缓存
        conn.setRequestMethod("POST");
        conn.setRequestProperty("connection", "keep-alive");
        conn.setRequestProperty("Charsert", CHARSET);
        // 设置传送的data的类型
        conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary=" + BOUNDARY);
        conn.setRequestProperty("token", SybeVikApplication.token);
        //首先组拼文本类型的参数
        StringBuilder sb = new StringBuilder();

        for (BasicNameValuePair entry : request.getParams()) {
            sb.append(PREFIX);
            sb.append(BOUNDARY);
            sb.append(LINE_END);
            sb.append("Content-Disposition: form-data; name=\"" + entry.getName()
                    + "\"" + LINE_END);
            sb.append("Content-Type: text/plain; charset=" + CHARSET + LINE_END);
            sb.append("Content-Transfer-Encoding: 8bit" + LINE_END);
            sb.append(LINE_END);
            sb.append(entry.getValue());
            sb.append(LINE_END);
        }

        DataOutputStream outStream = new DataOutputStream(conn.getOutputStream());
        // getBytes() encodes these headers and values with the platform default charset.
        outStream.write(sb.toString().getBytes());

        if (request.getFiles().size() > 0) {
            //获取上传文件路径
            String filePath;
            for (BasicNameValuePair entry : request.getFiles()) {
                filePath = entry.getValue();
                // A file entry's name is sent as the filename and its value is the local path to
                // read; every file part uses the form field name file.
                String fileHeader = "Content-Disposition: form-data; name=\"file\"; filename=\"" + entry.getName() + "\"" + LINE_END;
                sb = new StringBuilder();
                sb.append(PREFIX);
                sb.append(BOUNDARY);
                sb.append(LINE_END);
                sb.append(fileHeader);
                sb.append("Content-Type:" + LINE_END);
                sb.append("Content-Transfer-Encoding:binary" + LINE_END);
                sb.append(LINE_END);
                outStream.write(sb.toString().getBytes());
                InputStream is = new FileInputStream(filePath);
                byte[] buffer = new byte[1024];
                int len = 0;
                while ((len = is.read(buffer)) != -1) {
                    outStream.write(buffer, 0, len);
                }
                is.close();
                // This CRLF ends the file part before the next boundary.
                outStream.write(LINE_END.getBytes());
            }
        }

        // 请求结束标志
        String endBoundary = PREFIX + BOUNDARY + PREFIX + LINE_END;
        outStream.write(endBoundary.getBytes());
        outStream.flush();

        // 得到响应码
        int res = conn.getResponseCode();
        // For 4xx and 5xx replies HttpURLConnection throws IOException here, which executeRequest
        // turns into code 160; other non-200 codes yield an empty string.
        InputStream in = conn.getInputStream();
        StringBuilder result = new StringBuilder();
        if (res == 200) {
            InputStreamReader reader = new InputStreamReader(in, CHARSET);
            int ch;
            // Characters are read and appended one at a time, decoded as UTF-8.
            while ((ch = reader.read()) != -1) {
                result.append((char) ch);
            }
        }
        in.close();
        outStream.close();
        conn.disconnect();

        return result.toString();
    }

    /**
     * 处理为GET请求的内容
     */
    private static HttpResponse executeGet(HttpRequest request,
                                           DefaultHttpClient client) throws IOException {
        HttpResponse response;
        // 处理为GET
        List<BasicNameValuePair> listParams = request.getParams();
        String url = request.getUrl();
        if (listParams != null && listParams.size() > 0) {
            // Names go in raw and values are URL-encoded in UTF-8 after String.valueOf, so
            // [(id,7),(q,a b)] gives ?id=7&q=a+b, and a null value is sent as null.
            StringBuffer sb = new StringBuffer("?");
            BasicNameValuePair pair = listParams.get(0);
            sb.append(pair.getName()).append("=").append(URLEncoder.encode(String.valueOf(pair.getValue()), HTTP.UTF_8));
            if (listParams.size() > 1) {
                for (int i = 1; i < listParams.size(); i++) {
                    pair = listParams.get(i);
                    sb.append("&").append(pair.getName()).append("=")
                            .append(URLEncoder.encode(String.valueOf(pair.getValue()), HTTP.UTF_8));
                }
            }

            url += sb.toString();
        }
        System.out.println("url: " + url);
        HttpGet get = new HttpGet(url);
        // GET requests carry the same token header as the POST and multipart paths.
        get.setHeader("token", SybeVikApplication.token);
        response = client.execute(get);
        return response;
    }
}
