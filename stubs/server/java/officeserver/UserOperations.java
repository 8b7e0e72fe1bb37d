package officeserver;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The office server's sign-in and common operations: userServlet login; getParams
 * listRoundScreen (banner pictures) and getAreaAndInformant (areas and the patrol staff).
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
        server.on("getParams", "getAreaAndInformant", call -> {
            JSONArray persons = new JSONArray();
            JSONArray users = server.table("users");
            for (int i = 0; i < users.length(); i++) {
                JSONObject user = users.getJSONObject(i);
                if (java.util.Arrays.asList(user.optString("pris").split(",")).contains("SzzlManage_Lineperson")) {
                    persons.put(new JSONObject().put("obj_id", user.optString("obj_id"))
                            .put("username", user.optString("username")).put("photo", user.optString("photo")));
                }
            }
            return OfficeServer.ok(new JSONObject().put("area", server.table("areas")).put("lineperson", persons));
        });
    }
}
