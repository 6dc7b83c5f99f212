/*
 * Exercises HttpManager's asynchronous post, get, custom-header post and upload, and its blocking
 * get, against a local server that echoes what it received. Each asynchronous call reports through
 * callBack into success or failure, and answered polls until either is set. A test therefore sets
 * the field it reads next back to null before making another call. The echo format puts the
 * method, the Cookie and X-Test headers, the body and the query in one string, so a single
 * assertEquals checks the whole request.
 */
package com.lib.shiguotao.manager;

import static com.lib.shiguotao.TestSupport.await;
import static com.lib.shiguotao.TestSupport.url;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lib.shiguotao.TestSupport;
import com.lib.shiguotao.callBack.HttpCallBackInterface;
import com.sun.net.httpserver.HttpServer;

import org.apache.http.message.BasicHeader;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class HttpManagerTest {

    private HttpServer server;
    private String success;
    private String failure;

    /**
     * Stores whichever result arrives in the field the tests poll.
     */
    private final HttpCallBackInterface callBack = new HttpCallBackInterface() {
        @Override
        public void onSuccess(String result) {
            success = result;
        }

        @Override
        public void onFailure(String errorID) {
            failure = errorID;
        }
    };

    @Before
    public void setUp() throws Exception {
        // Answers "method|cookie|x-test|body", then "?query" if there is one; the path /fail answers 500.
        server = TestSupport.startServer(exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String query = exchange.getRequestURI().getRawQuery();
            String answer = exchange.getRequestMethod() + "|" + exchange.getRequestHeaders().getFirst("Cookie") + "|"
                    + exchange.getRequestHeaders().getFirst("X-Test") + "|" + body + (query == null ? "" : "?" + query);
            int status = exchange.getRequestURI().getPath().equals("/fail") ? 500 : 200;
            TestSupport.answer(exchange, status, answer.getBytes(StandardCharsets.UTF_8));
        });
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private boolean answered() throws InterruptedException {
        // Ends as soon as either callback has fired, so a test must then check which one did.
        return await(10, () -> success != null || failure != null);
    }

    @Test
    public void postSendsUtf8FormWithPageFirst() throws Exception {
        // "2" is the page. It comes first in the form as page=2, ahead of the name-value pairs,
        // and "值" is sent percent-encoded as its UTF-8 bytes, %E5%80%BC.
        HttpManager.getInstance().post(url(server, "/form"), "2", callBack, "name", "值");
        assertTrue(answered());
        assertEquals("POST|null|null|page=2&name=%E5%80%BC", success);
    }

    @Test
    public void getAsyncAndBlocking() throws Exception {
        HttpManager.getInstance().get(url(server, "/get"), callBack);
        assertTrue(answered());
        assertEquals("GET|null|null|", success);
        success = null;
        // The pairs are appended to the existing query with &, and the space in "值 x" is encoded
        // as +.
        HttpManager.getInstance().get(url(server, "/get?a=1"), callBack, "b", "值 x");
        assertTrue(answered());
        assertEquals("GET|null|null|?a=1&b=%E5%80%BC+x", success);
        // The blocking get appends its second argument to the URL as given and returns the body
        // directly.
        assertEquals("GET|null|null|?a=1", HttpManager.getInstance().get(url(server, "/get"), "?a=1"));
        // A 500 answer makes the blocking get return null.
        assertNull(HttpManager.getInstance().get(url(server, "/fail"), null));
    }

    @Test
    public void customHeadPostCarriesTheHeader() throws Exception {
        // The extra header goes out with the request, which the echo shows in its X-Test slot.
        HttpManager.getInstance().customHeadPost(url(server, "/h"), new BasicHeader("X-Test", "yes"), callBack, "a", "1");
        assertTrue(answered());
        assertEquals("POST|null|yes|a=1", success);
    }

    @Test
    public void uploadPostsTheFileUnderTagWithTheCookie() throws Exception {
        File file = File.createTempFile("upload", ".txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("file-bytes-123".getBytes(StandardCharsets.UTF_8));
        }
        // The last argument is sent as the Cookie header. "avatar" becomes the multipart part
        // name, and the file's own name becomes its filename.
        HttpManager.getInstance().upload(url(server, "/up"), callBack, file.getPath(), "avatar", "sid=42");
        assertTrue(answered());
        assertTrue(success, success.startsWith("POST|sid=42|null|"));
        assertTrue(success, success.contains("name=\"avatar\"; filename=\"" + file.getName() + "\""));
        assertTrue(success, success.contains("file-bytes-123"));
    }

    @Test
    public void failuresReachOnFailure() throws Exception {
        HttpManager.getInstance().post(url(server, "/fail"), callBack, "a", "1");
        assertTrue(answered());
        // A 500 answer reaches onFailure with an empty string as errorID.
        assertEquals("", failure);

        failure = null;
        // A single name with no value is reported through onFailure, also with an empty errorID,
        // and onSuccess never fires.
        HttpManager.getInstance().post(url(server, "/form"), callBack, "odd");
        assertTrue(answered());
        assertEquals("", failure);
        assertNull(success);

        // a 200 answer whose body breaks off while it is read
        try (ServerSocket broken = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            new Thread(() -> {
                try (Socket socket = broken.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    // Reads up to the blank line that ends the request head.
                    while (!request.readLine().isEmpty()) {
                        // the request's head
                    }
                    // "zz" is not a hex chunk size, so reading the body fails after the 200 status
                    // line has arrived.
                    socket.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\nzz\r\n".getBytes());
                    // Holds the connection open until the client gives up.
                    request.read();
                } catch (Exception ignored) {
                    // the client went away
                }
            }).start();
            failure = null;
            HttpManager.getInstance().get("http://127.0.0.1:" + broken.getLocalPort() + "/", callBack);
            assertTrue(answered());
            // An error while reading the body also reaches onFailure with an empty errorID.
            assertEquals("", failure);
            assertNull(success);
        }
    }
}
