/*
 * Builds a request URL from a base string plus URL-encoded query parameters, sends one HTTP
 * request, and keeps the body text for later reading. Callers add parameters with addParam, then
 * call execute, then read getResponse. The response field stays "" until an execute succeeds and
 * then holds that body. Parameters are appended only for GET; for POST the URL is sent unchanged
 * and no body is written. Parameters live in a HashMap, so a repeated key keeps only its last
 * value and the query order is not fixed.
 */
package com.app.onefivenine.service;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class AdvancedRestClient {
    private String urlString = "";
    private String baseURL = "";
    private String urlMethod = "";
    private String response = "";

    public enum RequestMethod {
        GET,
        POST
    }

    private Map<String, String> params = new HashMap<String, String>();

    public AdvancedRestClient(String url) {
        this.urlString = url;
    }

    public void addParam(String key, String value) {
        params.put(key, value);
    }


    /**
     * Builds the query string: for example {method=x, lat=1.5} gives "?method=x&lat=1.5", in
     * HashMap order. Only values are URL-encoded as UTF-8, and keys go in as given. Any method
     * other than GET gets "".
     */
    private String getServiceURL(RequestMethod methodType) throws UnsupportedEncodingException {
        String combinedParams = "";
        if (methodType == RequestMethod.GET) {
            if (!params.isEmpty()) {
                combinedParams += "?";
                for (Map.Entry<String, String> paramEntry : params.entrySet()) {
                    String paramString = paramEntry.getKey() + "="
                            + URLEncoder.encode(paramEntry.getValue(), "UTF-8");
                    // After the "?" the length is 1, so the first pair goes in without "&" and
                    // every later pair is preceded by one.
                    if (combinedParams.length() > 1) {
                        combinedParams += "&" + paramString;
                    } else {
                        combinedParams += paramString;
                    }
                }
            }
        }
        return combinedParams;
    }

    public void execute(RequestMethod methodType) throws IOException {
        if (methodType == null) {
            methodType = RequestMethod.GET;
        }
        URL obj = new URL(urlString + getServiceURL(methodType));
        HttpURLConnection urlConnection = (HttpURLConnection) obj.openConnection();

        try {
            urlConnection.setRequestMethod(methodType.toString());

            // getResponseCode sends the request. For error statuses getInputStream throws
            // IOException, so response keeps its earlier value.
            int responseCode = urlConnection.getResponseCode();
            // Only the base URL is logged so the query parameters (auth code) stay out of the log
            System.out.println("\nSending 'GET' request to URL : " + urlString);
            System.out.println("Response Code : " + responseCode);

            response = convertStreamToString(urlConnection.getInputStream());
            System.out.println(response);
        } finally {
            urlConnection.disconnect();
        }

    }

    /**
     * Each line gets "\n" appended, so the text always ends with a newline. A read error is
     * printed and the lines read so far are returned. Bytes are decoded with the platform default
     * charset.
     */
    private static String convertStreamToString(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        }

        catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    public String getResponse() {
        return response;
    }


}
