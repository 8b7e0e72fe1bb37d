package com.galbemex.syoa.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.galbemex.syoa.Office;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

    @Rule
    public Office office = new Office();

    private Message answer;

    private Message login(String account, String pwd) throws Exception {
        answer = null;
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                answer = Message.obtain(msg);
            }
        };
        HashMap paramMap = new HashMap();
        paramMap.put("account", account);
        paramMap.put("pwd", pwd);
        paramMap.put("option", "login");
        new HttpClient(RuntimeEnvironment.getApplication(), handler, "http://oa.example:7001/DSSZZL/userServlet?", paramMap)
                .getRequestToArray();
        Office.await(() -> answer != null);
        return answer;
    }

    @Test
    public void signInWithTheRightPasswordGivesTheUser() throws Exception {
        Message msg = login("zhangwei", "123456");
        assertEquals(1, msg.what);
        ResponseParser parser = (ResponseParser) msg.obj;
        assertEquals("1001", parser.getDataJsonObject("CONTENT").optString("obj_id"));
        assertEquals("张伟", parser.getDataJsonObject("CONTENT").optString("username"));
    }

    @Test
    public void aWrongPasswordFailsWithTheServersMessage() throws Exception {
        Message msg = login("zhangwei", "wrong");
        assertEquals(0, msg.what);
        assertEquals("用户名或密码错误", ((ResponseParser) msg.obj).getMsg());
    }
}
