/*
 * Calls Api against BackendServer through one handler that stores either the parsed answer or the
 * error message in fields. Each test waits until one of them is set, then checks what the handler
 * got and the body BackendServer recorded for the path. The three cases are a request wrapped in a
 * header and body envelope, an HTTP 500 turned into an error message, and the login path, whose
 * body is the caller's JSON as is.
 */
package com.braridex.member.api;

import com.google.gson.reflect.TypeToken;
import com.braridex.member.Backend;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import stub.server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ApiTest {

    /**
     * JUnit makes a new instance for each test, so both fields start null and a test never sees
     * another test's answer.
     */
    private Object answer;
    private String error;

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    /**
     * Each call builds a new handler, but all of them write to this instance's fields, which
     * waitFor's condition reads.
     */
    private BrariDexVolleyApiEngine.IResponseHandler<Map<String, Object>> handler() {
        return new BrariDexVolleyApiEngine.IResponseHandler<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> response) {
                answer = response;
            }

            @Override
            public void onError(String message) {
                error = message;
            }
        };
    }

    @Test
    public void wrappedRequestCarriesHeaderAndBodyAndParsesTheAnswer() throws Exception {
        // The anonymous TypeToken subclass keeps the generic Map type at runtime, so the answer is
        // parsed into a Map rather than an untyped object.
        Api.getInstance(RuntimeEnvironment.getApplication()).getAllhmdIndustry(new JSONObject().put("ds", 1),
                new TypeToken<Map<String, Object>>() {
                }.getType(), handler());
        Backend.waitFor(() -> answer != null || error != null);

        assertNull(error);
        assertEquals("0", ((Map<?, ?>) answer).get("status"));
        assertEquals(2, ((List<?>) ((Map<?, ?>) answer).get("data")).size());
        // The recorded body is an envelope: a header object with channel and version_no, and the
        // caller's JSON under body, as the three checks show.
        JSONObject sent = new JSONObject(BackendServer.lastBody("/huimaidan/member/queryAllHmdIndustry.do"));
        assertEquals("android", sent.getJSONObject("header").getString("channel"));
        assertEquals("1.0.0", sent.getJSONObject("header").getString("version_no"));
        assertEquals(1, sent.getJSONObject("body").getInt("ds"));
    }

    @Test
    public void httpErrorReachesOnError() throws Exception {
        // The answer is registered before the request, so BackendServer replies to this path with
        // status 500 and an empty JSON object.
        BackendServer.answer("/huimaidan/member/queryAllHmdIndustry.do", 500, "{}");
        Api.getInstance(RuntimeEnvironment.getApplication()).getAllhmdIndustry(new JSONObject(),
                new TypeToken<Map<String, Object>>() {
                }.getType(), handler());
        Backend.waitFor(() -> answer != null || error != null);

        // The exact message reaches onError, and onSuccess never ran, so answer stays null.
        assertEquals("网络连接不佳", error);
        assertNull(answer);
    }

    @Test
    public void oldPathPostsTheCallersJsonUnwrapped() throws Exception {
        Api.getInstance(RuntimeEnvironment.getApplication()).login(new JSONObject().put("loginNumber", "13800000000"),
                new TypeToken<Map<String, Object>>() {
                }.getType(), handler());
        Backend.waitFor(() -> answer != null || error != null);

        JSONObject sent = new JSONObject(BackendServer.lastBody("/member/login.do"));
        assertEquals("13800000000", sent.getString("loginNumber"));
        // Unlike the wrapped call, login posts the caller's JSON at the top level, so the body has
        // no header key.
        assertFalse(sent.has("header"));
        assertEquals("10001", ((Map<?, ?>) answer).get("memberID"));
    }
}
