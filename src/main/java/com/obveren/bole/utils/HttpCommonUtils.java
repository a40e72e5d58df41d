/*
 * Sends form-encoded POST or MessagePack PUT requests and returns the response body as text. Both
 * public methods build a request and pass it to execute, which creates a fresh client with connect
 * and read timeouts, rejects non-2xx or bodiless responses with null, and shuts the client down
 * afterwards; each public method also turns any exception into null.
 */
package com.obveren.bole.utils;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.msgpack.core.MessageBufferPacker;
import org.msgpack.core.MessagePack;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 网络请求：返回响应内容，请求失败（无网络、超时、非2xx）时返回null
 */
public class HttpCommonUtils {

    /**
     * Milliseconds: 10 s to connect and 20 s of socket inactivity while reading.
     */
    private static final int CONNECT_TIMEOUT = 10000;
    private static final int READ_TIMEOUT = 20000;

    /**
     * 表单POST，值为null的参数不发送
     */
    public static String httpPost(String url, Map<String, Object> params) {
        try {
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // Null values are dropped and others sent as String.valueOf text, e.g. Integer 5
                // becomes "5".
                if (entry.getValue() != null) {
                    pairs.add(new BasicNameValuePair(entry.getKey(), String.valueOf(entry.getValue())));
                }
            }
            HttpPost httpPost = new HttpPost(url);
            httpPost.setEntity(new UrlEncodedFormEntity(pairs, HTTP.UTF_8));
            return execute(httpPost);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * PUT，请求体为MessagePack编码的map
     */
    public static String httpPutMsgPack(String url, Map<String, Object> params) {
        try {
            MessageBufferPacker packer = MessagePack.newDefaultBufferPacker();
            // The header counts every entry, including null values, which packValue writes as nil,
            // so the count always matches the entries packed.
            packer.packMapHeader(params.size());
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                packer.packString(entry.getKey());
                packValue(packer, entry.getValue());
            }
            // Closing the packer flushes buffered output before toByteArray reads the bytes.
            packer.close();
            ByteArrayEntity entity = new ByteArrayEntity(packer.toByteArray());
            entity.setContentType("application/x-msgpack");
            HttpPut httpPut = new HttpPut(url);
            httpPut.setEntity(entity);
            return execute(httpPut);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Writes one value by runtime type: null as nil, String, Integer, Boolean, byte[] as binary
     * and List recursively; any other type, such as a Long 7, falls back to its string form "7".
     */
    private static void packValue(MessageBufferPacker packer, Object value) throws IOException {
        if (value == null) {
            packer.packNil();
        } else if (value instanceof String) {
            packer.packString((String) value);
        } else if (value instanceof Integer) {
            packer.packInt((Integer) value);
        } else if (value instanceof Boolean) {
            packer.packBoolean((Boolean) value);
        } else if (value instanceof byte[]) {
            byte[] bytes = (byte[]) value;
            packer.packBinaryHeader(bytes.length);
            packer.writePayload(bytes);
        } else if (value instanceof List) {
            List<?> list = (List<?>) value;
            packer.packArrayHeader(list.size());
            for (Object item : list) {
                packValue(packer, item);
            }
        } else {
            packer.packString(String.valueOf(value));
        }
    }

    private static String execute(HttpUriRequest request) throws IOException {
        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), CONNECT_TIMEOUT);
        HttpConnectionParams.setSoTimeout(httpClient.getParams(), READ_TIMEOUT);
        try {
            HttpResponse response = httpClient.execute(request);
            int code = response.getStatusLine().getStatusCode();
            // Anything outside 200-299, or a response with no entity, yields null.
            if (code < 200 || code >= 300 || response.getEntity() == null) {
                return null;
            }
            // Decodes as UTF-8 unless the entity declares its own charset.
            return EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
        } finally {
            // Runs whether the request succeeded or threw, releasing the connection pool of this
            // single-use client.
            httpClient.getConnectionManager().shutdown();
        }
    }
}
