/*
 * Builds a multipart/form-data POST by hand over HttpURLConnection: text fields first, then each
 * bitmap compressed as JPEG into its own part, then the closing boundary. A stored session value,
 * and with it a CSRF token, is attached as headers when present. The response body is returned
 * only for status 200; any other status raises IOException.
 */
package com.valravan.guanjiapo.util;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * 文件上传（multipart/form-data），图片以JPEG上传
 */
public class FileUploader {
    private static final String LINE_END = "\r\n";

    /**
     * @param url    目的地址
     * @param params 文本参数
     * @param files  图片参数，键为表单字段名
     * @return 远程响应结果
     */
    public String upload(String url, Map<String, String> params, Map<String, Bitmap> files) throws IOException {
        // A random UUID boundary is unlikely to appear inside any field value or JPEG data.
        String boundary = UUID.randomUUID().toString();
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Only the connect phase is capped, at 3000 ms.
        conn.setConnectTimeout(3000);
        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        conn.setRequestMethod("POST");
        String session = MySession.get("httpSessionIdKey");
        if (!TextUtils.isEmpty(session)) {
            conn.setRequestProperty("cookie", session); // 设置session
            // The CSRF token is sent only together with a session; without a session, neither
            // header is set.
            String csrfToken = MySession.get("CSRFToken");
            if (!TextUtils.isEmpty(csrfToken)) {
                conn.setRequestProperty("CSRFToken", csrfToken); // 设置防跨域伪造攻击token
            }
        }
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

        // params and files must be non-null maps, possibly empty, because both are iterated
        // directly.
        DataOutputStream out = new DataOutputStream(conn.getOutputStream());
        // 文本参数
        for (Map.Entry<String, String> entry : params.entrySet()) {
            out.write(("--" + boundary + LINE_END
                    + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END + LINE_END
                    + entry.getValue() + LINE_END).getBytes("UTF-8"));
        }
        // 图片参数
        for (Map.Entry<String, Bitmap> entry : files.entrySet()) {
            // The form field name doubles as the file name: key avatar is sent as avatar.jpg.
            out.write(("--" + boundary + LINE_END
                    + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\""
                    + entry.getKey() + ".jpg\"" + LINE_END
                    + "Content-Type: image/jpeg" + LINE_END + LINE_END).getBytes("UTF-8"));
            // Quality 100 keeps the most detail and gives the largest upload; the bytes are
            // streamed straight into the request.
            entry.getValue().compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.write(LINE_END.getBytes("UTF-8"));
        }
        // The closing boundary ends with two extra dashes, which tells the server no more parts
        // follow.
        out.write(("--" + boundary + "--" + LINE_END).getBytes("UTF-8"));
        out.flush();
        out.close();

        // getResponseCode sends the request and waits for the status.
        int responseCode = conn.getResponseCode();
        if (responseCode != 200) {
            throw new IOException("upload failed: " + responseCode);
        }
        return HttpUtil.readStream(conn.getInputStream());
    }
}
