/*
 * Sends one form-encoded POST per call and returns the response body as a single string. The
 * headers given to the constructor are set on every request after the Content-Type, so a header
 * with that name replaces it. The status of the latest call is kept for getResponseCode.
 */
package com.gardavo.deu;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Posts form-encoded parameters to the vocabulary web service.
 */
public class HTTPUtils {

    private HashMap<String, String> mHeaders;
    /**
     * Stays -1 until a call gets a status; an exception thrown before the status is read leaves
     * the previous call's value.
     */
    private int mResponseCode = -1;

    public HTTPUtils(Context context) {
        // Without extra headers each request carries only the form Content-Type.
        this(context, new HashMap<String, String>());
    }

    public HTTPUtils(Context context, HashMap<String, String> headers) {
        mHeaders = headers;
    }

    /**
     * Returns the response body, or "" when the call fails or the status is not 200.
     */
    public String performHTTPPostCall(String requestURL, HashMap<String, String> params) {
        StringBuilder response = new StringBuilder();
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(requestURL).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            for (Map.Entry<String, String> header : mHeaders.entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }

            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                // Puts & only between pairs, e.g. {a=1, b=x y} becomes a=1&b=x+y; the pair order
                // is the HashMap's iteration order, not insertion order.
                if (form.length() > 0) {
                    form.append("&");
                }
                form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append("=")
                        .append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
            OutputStream os = conn.getOutputStream();
            os.write(form.toString().getBytes("UTF-8"));
            os.close();

            // Any status other than 200 returns an empty body, and the error stream is never read.
            mResponseCode = conn.getResponseCode();
            if (mResponseCode == HttpURLConnection.HTTP_OK) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                String line;
                while ((line = reader.readLine()) != null) {
                    // readLine drops line breaks, so a multi-line body comes back joined into one
                    // line.
                    response.append(line);
                }
                reader.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception ends as "", so a caller can tell it from a non-200 reply only through
            // getResponseCode.
            return "";
        }
        return response.toString();
    }

    public int getResponseCode() {
        return mResponseCode;
    }
}
