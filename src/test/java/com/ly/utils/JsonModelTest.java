/*
 * Checks that JsonModel reads a reply as successful only when its code is 0, and that a missing
 * msg, a non-object data or text that is not JSON each fall back to a default. It also checks that
 * the request body is built from the device and app properties in a fixed key order.
 */
package com.ly.utils;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonModelTest {
    @Test
    public void parsesRepliesAndMakesRequestBodies() throws Exception {
        JsonModel reply = JsonModel.parseJson("{\"code\":0,\"msg\":\"ok\",\"data\":{\"appId\":\"puzzle01\"}}");
        assertTrue(reply.isSuccess());
        assertEquals("ok", reply.getMsg());
        assertEquals("puzzle01", reply.getData().getString("appId"));
        // With no code the reply is not a success; msg defaults to "" and data 5, not being an
        // object, gives null.
        reply = JsonModel.parseJson("{\"data\":5}");
        assertFalse(reply.isSuccess());
        assertEquals("", reply.getMsg());
        assertNull(reply.getData());
        assertFalse(JsonModel.parseJson("not json at all").isSuccess());
        // imei and imsi are not in the table: their keys are left out
        assertEquals("{\"device_id\":\"stub-device-0001\",\"model\":\"Robolectric\",\"os_ver\":35,\"pac_name\":\"com.torsavo\","
                + "\"ver\":\"1.0\",\"app_id\":\"10086\",\"project_id\":\"20001\",\"channel_id\":\"official\"}",
                JsonModel.genRequestJsonObject().toString());
    }
}
