/*
 * Sends requests through HttpManager to StubServer, which is started once for the class and
 * stopped after it. It checks what comes back as HttpResult or HttpExceptionResult. The tests
 * cover synchronous GET and POST with ONLY_NET, and the cache path where NET_AND_SAVE_CACHE fills
 * what ONLY_CACHE later reads. They also cover an asynchronous request to an unknown path that
 * fails with its HTTP status, and HttpUtil.buildUrl keeping a query value intact. Requests go to
 * UrlConsts.GET_HIS_BASE_MEMBER_INFO, or a variant of it, with a member_id parameter.
 */
package com.galnovex.cysatec.base.esn.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.galnovex.cysatec.base.esn.contants.UrlConsts;
import com.galnovex.netlibrary.HttpException;
import com.galnovex.netlibrary.HttpParam;
import com.galnovex.netlibrary.HttpUtil;
import com.selrivo.youpu.server.StubServer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class HttpManagerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    /**
     * Returns a new mutable map on each call, holding only member_id.
     */
    private static Map<String, String> member(String id) {
        Map<String, String> params = new HashMap<>();
        params.put("member_id", id);
        return params;
    }

    @Test
    public void getAndPostReachTheServerAndComeBackAsHttpResult() throws Exception {
        String url = UrlConsts.GET_HIS_BASE_MEMBER_INFO;
        // ONLY_NET goes to the server. The tests take errorCode 1 as success, here with status 200
        // and isFromCache false.
        HttpResult get = HttpManager.doGet(new HttpParam(url, member("1001"), "get"), HttpManager.RequestPolicy.ONLY_NET);
        assertEquals(get.toString(), 1, get.getErrorCode());
        assertEquals(200, get.getStatusCode());
        assertFalse(get.isFromCache());
        // data.name comes from StubServer's reply for this path.
        assertEquals("Li Lei", new JSONObject(get.getResult()).getJSONObject("data").getString("name"));

        HttpResult post = HttpManager.doPost(new HttpParam(url, member("1002"), "post"), HttpManager.RequestPolicy.ONLY_NET);
        assertEquals(post.toString(), 1, post.getErrorCode());
        // The tag given to HttpParam comes back on the result unchanged.
        assertEquals("post", post.getTag());
        assertEquals("0", new JSONObject(post.getResult()).getString("error_code"));
        // StubServer.received returns the body it recorded for that request line. The test checks
        // that both the given member_id and an agent_id it never set were sent.
        String body = StubServer.received("POST /rest/user/getHisMemberInfo307");
        assertTrue(body, body.contains("member_id=1002"));
        assertTrue(body, body.contains("agent_id=uspace"));

        // the caller's map is sent as given each time, so the same params can be posted again
        Map<String, String> again = member("1003");
        assertEquals(1, HttpManager.doPost(new HttpParam(url, again, null), HttpManager.RequestPolicy.ONLY_NET).getErrorCode());
        // A second post of the very same map must succeed too, so the first send must not leave
        // the map unusable.
        assertEquals(1, HttpManager.doPost(new HttpParam(url, again, null), HttpManager.RequestPolicy.ONLY_NET).getErrorCode());
    }

    @Test
    public void netAndSaveCacheThenOnlyCacheAnswersFromTheCache() throws Exception {
        String url = UrlConsts.GET_HIS_BASE_MEMBER_INFO;
        // Nothing has been cached for member 2001 yet, so ONLY_CACHE answers with error code 4
        // instead of 1.
        HttpResult miss = HttpManager.doGet(new HttpParam(url, member("2001"), null), HttpManager.RequestPolicy.ONLY_CACHE);
        assertEquals(4, miss.getErrorCode());

        // NET_AND_SAVE_CACHE fetches from the server and saves the answer for later cache reads.
        HttpResult net = HttpManager.doGet(new HttpParam(url, member("2001"), null), HttpManager.RequestPolicy.NET_AND_SAVE_CACHE);
        assertEquals(net.toString(), 1, net.getErrorCode());

        HttpResult cached = null;
        // The save may finish after doGet returns. So the cache is polled up to 100 times, 20 ms
        // apart (about 2 seconds), until it answers with code 1.
        for (int i = 0; i < 100; i++) {
            cached = HttpManager.doGet(new HttpParam(url, member("2001"), null), HttpManager.RequestPolicy.ONLY_CACHE);
            if (cached.getErrorCode() == 1) {
                break;
            }
            Thread.sleep(20);
        }
        // cached is not null here, because the loop body runs at least once.
        assertEquals(cached.toString(), 1, cached.getErrorCode());
        assertTrue(cached.isFromCache());
        // The cached body is the same text the network call returned.
        assertEquals(net.getResult(), cached.getResult());
    }

    @Test
    public void anHttpErrorSurfacesAsHttpExceptionWithItsCode() throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<HttpExceptionResult> error = new AtomicReference<>();
        // Renaming the last path segment points the request at a path StubServer does not serve,
        // so it answers 404.
        HttpManager.doGetAsync(new HttpParam(UrlConsts.GET_HIS_BASE_MEMBER_INFO.replace("getHisMemberInfo307", "noSuchEndpoint"),
                member("1"), "missing"), HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
            @Override
            public void onStartRequest() {
            }

            @Override
            public void onSuccess(HttpResult resp) {
                done.countDown();
            }

            @Override
            public void onError(HttpExceptionResult exceptionResult) {
                error.set(exceptionResult);
                done.countDown();
            }
        });
        // The callback runs on another thread. The latch lets the test wait up to 20 seconds, and
        // onSuccess counts it down too, so a wrong success fails at the next assertion instead of
        // timing out.
        assertTrue(done.await(20, TimeUnit.SECONDS));
        assertNotNull("no error", error.get());
        HttpException e = error.get().getException();
        // The exception carries the library's own code, 103, next to the HTTP status 404 and the
        // response body.
        assertEquals(103, e.getErrorCode());
        assertEquals(404, e.getHttpErrorCode());
        assertEquals("missing", error.get().getTag());
        assertTrue(e.getHttpBody(), e.getHttpBody().contains("404"));
    }

    @Test
    public void aGetParameterArrivesAsGivenWhateverItHolds() {
        // The value mixes &, =, #, a space and %, each of which means something in a query string.
        // Parsing the built URL back must still yield the value exactly, so buildUrl has to escape
        // each of them.
        Map<String, String> params = member("R&D=#1 100%");
        Uri url = Uri.parse(HttpUtil.buildUrl(UrlConsts.GET_HIS_BASE_MEMBER_INFO, params));
        assertEquals("R&D=#1 100%", url.getQueryParameter("member_id"));
    }
}
