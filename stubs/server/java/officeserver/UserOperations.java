package officeserver;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The office server's sign-in and start-up operations: userServlet login, getParams listRoundScreen.
 */
class UserOperations {

    static void register(final OfficeServer server) {
        server.on("userServlet", "login", call -> {
            JSONObject user = server.find("users", "account", call.param("account"));
            if (user == null || !user.optString("pwd").equals(call.param("pwd"))) {
                return OfficeServer.fail("用户名或密码错误");
            }
            JSONObject content = new JSONObject();
            for (String key : new String[]{"obj_id", "tel", "dept", "username", "photo", "pris"}) {
                content.put(key, user.optString(key));
            }
            return OfficeServer.ok(content);
        });
        server.on("getParams", "listRoundScreen", call -> {
            JSONArray banners = server.table("banners");
            return banners.length() == 0 ? OfficeServer.noData() : OfficeServer.ok(banners);
        });
    }
}
