/*
 * Sends and fetches app data over HTTP, using form-encoded posts and plain GETs, and reads each
 * reply as UTF-8 text. sendDrink, sendData and addComment build a body, pass it to httpPost, read
 * the reply through getInputStream and getTextFromStream, and count only the exact text "true" as
 * success. registerDevice returns the reply text itself. getComments uses openHttpConnection
 * instead and parses a JSON object holding a data array. All requests share the instance field
 * ERROR_CODE, which each connect method resets and getInputStream checks before reading.
 */
package com.dalsanex.drinks.utils;

import android.os.Build;

import com.dalsanex.drinks.social.Comments;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtils {

    /**
     * ERROR_CONNECTING is set by openHttpConnection on a malformed URL or a failed connect, and
     * ERROR_NODATA is set by getInputStream when the reply cannot be opened.
     */
    public static final int ERROR_CONNECTING = 10;
    public static final int ERROR_NODATA = 11;
    public static final int ERROR_NOINTERNET = 12;
    public static final String GET_DATA = "";
    /** The review server; the system property drinks.review.url sets it, this machine by default. */
    public static final String SEND_DATA = System.getProperty("drinks.review.url", "http://localhost:8080/drinks");
    public static final String REGISTER = "";
    public static final String ADD_COMMENT = "";
    public static final String DELETE_COMMENT = "";
    public static final String GET_ALL_COMICS = "http://";
    public static final String GET_COMMENTS = "";



    /**
     * Instance state shared by every request. openHttpConnection and httpPost reset it to 0, and
     * getInputStream returns null whenever it is not 0.
     */
    public int ERROR_CODE = 110;

    /**
     * Posts seven fields as a form body, for example id=12&catId=3&glassId=2&method=...&uid=...,
     * with each name and value UTF-8 URL-encoded. method, ingredients, title and uid must not be
     * null, because URLEncoder.encode rejects null and only UnsupportedEncodingException is
     * caught.
     */
    public boolean sendDrink(String uid , int id , int catId , int glassId , String method , String ingredients , String title) {

        String data = "";
        String respText;
        boolean s = false;


        try {
            // "" + id turns the int into its decimal string before it is encoded.
            data += URLEncoder.encode("id", "UTF-8") + "=" + URLEncoder.encode("" +id, "UTF-8");
            data += "&" + URLEncoder.encode("catId", "UTF-8") + "=" + URLEncoder.encode("" + catId , "UTF-8");
            data += "&" + URLEncoder.encode("glassId", "UTF-8") + "=" + URLEncoder.encode("" + glassId, "UTF-8");
            data += "&" + URLEncoder.encode("method", "UTF-8") + "=" + URLEncoder.encode(method, "UTF-8");
            data += "&" + URLEncoder.encode("ingredients", "UTF-8") + "=" + URLEncoder.encode(ingredients, "UTF-8");
            data += "&" + URLEncoder.encode("title", "UTF-8") + "=" + URLEncoder.encode(title, "UTF-8");
            data += "&" + URLEncoder.encode("uid", "UTF-8") + "=" + URLEncoder.encode(uid, "UTF-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return false;
        }



        // httpPost sets ERROR_CODE to 0 and leaves the server's answer unread, so
        // getInputStream reads it here.
        HttpURLConnection con = httpPost(SEND_DATA, data);

        if (con == null) {
            return false;
        } else {
            respText = "";
            try {
                // A null stream from getInputStream becomes a null text, which the check below
                // treats as failure.
                respText = getTextFromStream(getInputStream(con));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {
            // Only the exact body "true" counts as success, so "true\n", "TRUE" and null all give
            // false.
            s = respText == null ? false : respText.equals("true");
        } catch (Exception e) {
            s = false;
        }

        return s;

    }

    /**
     * uid, comment and dataId go into the body.
     */
    public boolean sendData(String comment, String uid, String dataId) {

        // Uses the same SEND_DATA address and the same reply rule as sendDrink.
        String data = "";
        String respText;
        boolean s = false;

        try {
            data = URLEncoder.encode("uid", "UTF-8") + "="
                    + URLEncoder.encode(uid, "UTF-8");

            data += "&" + URLEncoder.encode("comment", "UTF-8") + "="
                    + URLEncoder.encode(comment, "UTF-8");

            data += "&" + URLEncoder.encode("dataId", "UTF-8") + "="
                    + URLEncoder.encode(dataId, "UTF-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return false;
        }



        HttpURLConnection con = httpPost(SEND_DATA, data);

        if (con == null) {
            return false;
        } else {
            respText = "";
            try {
                respText = getTextFromStream(getInputStream(con));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {
            s = respText == null ? false : respText.equals("true");
        } catch (Exception e) {
            s = false;
        }

        return s;

    }

    public void getData() {


    }

    /**
     * dataId is not used, and the same URL is fetched for every call. Returns null on a
     * connection, read or JSON failure, but an empty list when "data" is empty.
     */
    public ArrayList<Comments> getComments(String dataId) {

        ArrayList<Comments> commentsArr = new ArrayList<Comments>();

        String respText = null;

        try {
            // A failed connect leaves ERROR_CODE nonzero, so getInputStream returns null without
            // touching the connection, which may itself be null, and the text ends up null.
            respText = getTextFromStream(getInputStream(openHttpConnection(GET_COMMENTS)));

        } catch (IOException e) {
            e.printStackTrace();
        }

        if (respText == null) {
            return null;
        }

        try {

            // Expects {"data":[{"comment":...,"author":...,"uid":...}, ...]}. A missing key in any
            // element throws JSONException and discards the whole list.
            JSONArray comm = new JSONObject(respText).getJSONArray("data");

            int len = comm.length();
            for (int i = 0; i < len; i++) {
                JSONObject temp = comm.getJSONObject(i);
                Comments comment = new Comments();
                comment.text = temp.getString("comment");
                comment.author = temp.getString("author");
                comment.uid = temp.getString("uid");
                commentsArr.add(comment);
            }

            return commentsArr;

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds the same body as sendData but posts it to ADD_COMMENT.
     */
    public boolean addComment(String comment, String uid, String dataId) {

        String data = "";
        String respText;
        boolean s = false;

        try {
            data = URLEncoder.encode("uid", "UTF-8") + "="
                    + URLEncoder.encode(uid, "UTF-8");

            data += "&" + URLEncoder.encode("comment", "UTF-8") + "="
                    + URLEncoder.encode(comment, "UTF-8");

            data += "&" + URLEncoder.encode("dataId", "UTF-8") + "="
                    + URLEncoder.encode(dataId, "UTF-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return false;
        }



        HttpURLConnection con = httpPost(ADD_COMMENT, data);

        if (con == null) {
            return false;
        } else {
            respText = "";
            try {
                respText = getTextFromStream(getInputStream(con));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {
            s = respText == null ? false : respText.equals("true");
        } catch (Exception e) {
            s = false;
        }

        return s;

    }


    /**
     * Posts username, password, email, deviceId as pid, and Build.MODEL as model. It returns the
     * reply text unless that text is exactly "false". A null text makes equals throw, and the
     * catch turns that into null. An IOException while reading leaves "" and returns it.
     */
    public String registerDevice(String username, String email, String password, String deviceId) {

        String data;

        try {
            data = URLEncoder.encode("username", "UTF-8") + "=" + URLEncoder.encode(username, "UTF-8");
            data += "&" + URLEncoder.encode("password", "UTF-8") + "=" + URLEncoder.encode(password, "UTF-8");
            data += "&" + URLEncoder.encode("email", "UTF-8") + "=" + URLEncoder.encode(email, "UTF-8");
            data += "&" + URLEncoder.encode("pid", "UTF-8") + "=" + URLEncoder.encode(deviceId, "UTF-8");
            data += "&" + URLEncoder.encode("model", "UTF-8") + "=" + URLEncoder.encode(Build.MODEL, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }

        HttpURLConnection con = httpPost(REGISTER, data);
        if (con == null) {
            return null;
        }

        String respText = "";
        try {
            respText = getTextFromStream(getInputStream(con));
        } catch (IOException e) {
            e.printStackTrace();

        }

        try {
            return respText.equals("false") ? null : respText;
        } catch (Exception e) {
            e.printStackTrace();
            return null;

        }

    }


    /**
     * Reads the whole stream as UTF-8 in chunks of 10240 chars and always closes it. A null stream
     * gives null, not an empty string.
     */
    public String getTextFromStream(InputStream is) throws IOException {
        String text = null;
        if (is != null) {
            Writer writer = new StringWriter();
            char[] buffer = new char[10240];
            try {
                Reader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                int n;
                while ((n = reader.read(buffer)) != -1) {
                    writer.write(buffer, 0, n);
                }
            } finally {
                is.close();
            }
            text = writer.toString();
        }
        return text;
    }

    public InputStream getInputStream(HttpURLConnection conn) {

        InputStream is = null;

        // A nonzero code means the connect step already failed, so conn may be null and is left
        // untouched.
        if (this.ERROR_CODE != 0) {
            return null;
        }

        try {
            is = conn.getInputStream();

        } catch (IOException e) {
            // HttpURLConnection.getInputStream throws on an error status, so an error reply also
            // ends up as ERROR_NODATA with no body read.
            this.ERROR_CODE = ERROR_NODATA;

        }

        return is;

    }

    /**
     * Writes data as the request body, since setDoOutput turns an HTTP request into a POST, and
     * returns the connection. It returns null on any failure, including a malformed URL, a
     * non-HTTP URL that fails the cast, or an error status.
     */
    public HttpURLConnection httpPost(String mUrl, String data) {

        URL url;
        URLConnection connection = null;
        // ERROR_CODE stays 0 even when null is returned, so callers check for null, not for the
        // code.
        this.ERROR_CODE = 0;

        try {

            url = new URL(mUrl);
            connection = url.openConnection();
            connection.setDoOutput(true);

            // Uses the platform default charset, but the URL-encoded body is plain ASCII, so the
            // bytes sent do not depend on it.
            OutputStreamWriter wr = new OutputStreamWriter(
                    connection.getOutputStream());
            wr.write(data);
            wr.flush();
            wr.close();

            // An error status throws here; the answer itself is left for the caller to read.
            connection.getInputStream();

            return (HttpURLConnection) connection;

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Opens a GET with 3-second connect and read timeouts, following redirects and allowing
     * caches. On failure it sets ERROR_CODE to 10 and returns either null or an unconnected
     * object, never throwing.
     */
    public HttpURLConnection openHttpConnection(String mUrl) {

        URL url;

        HttpURLConnection httpConn = null;
        this.ERROR_CODE = 0;

        try {
            url = new URL(mUrl);

            try {
                httpConn = (HttpURLConnection) url.openConnection();
                httpConn.setAllowUserInteraction(false);
                httpConn.setInstanceFollowRedirects(true);
                httpConn.setUseCaches(true);
                httpConn.setRequestMethod("GET");
                httpConn.setConnectTimeout(3000);
                // setDefaultUseCaches changes the default for every later URLConnection in the
                // process, not only this one.
                httpConn.setDefaultUseCaches(true);
                httpConn.setReadTimeout(3000);
                httpConn.connect();

            } catch (IOException e) {
                e.printStackTrace();
                this.ERROR_CODE = ERROR_CONNECTING;
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
            this.ERROR_CODE = ERROR_CONNECTING;
        }

        return httpConn;

    }


}
