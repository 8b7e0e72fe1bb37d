/*
 * Wraps one JSON response object and exposes typed getters that catch a missing or mistyped field,
 * log it, and return a fallback instead of throwing. Only the constructor throws, raising
 * JSONException for text that is not a JSON object; HttpClient turns that into a failed message.
 * Fallbacks are ERROR (-2) for the state, -2 for the type, "" for strings and the data array text,
 * 0 for longs, false for booleans, and null for nested objects and arrays.
 */
package com.galbemex.syoa.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 将json字符串封装到JSON对象,并封装一些常用进行的获取参数的方法
 * 
 */
public class ResponseParser {
    private static final String TAG = "ResponseParser";
    /**
     * Parsed once in the constructor and read by every getter; being protected, subclasses and
     * this package can read it directly.
     */
    protected JSONObject jsonObject;

    public ResponseParser(String jsonStr) throws JSONException {
        jsonObject = new JSONObject(jsonStr);
    }

    /**
     * 获取状态码
     * 
     * @return
     */
    public int getState() {
        // StateValue.ERROR is the fallback when STATE is missing or not an int.
        int stateNum = ResponseParam.StateValue.ERROR;
        try {
            stateNum = jsonObject.getInt(ResponseParam.CommonKey.STATE);
        } catch (JSONException e) {
            System.out.print("获取state出错" + e);
        }
        return stateNum;

    }

    /**
     * 获取类型
     * 
     * @return
     */
    public int getTypeInt() {
        // The same value as StateValue.ERROR, written as a literal; returned when TYPE is missing
        // or not numeric.
        int type = -2;
        try {
            type = jsonObject.getInt(ResponseParam.CommonKey.TYPE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return type;
    }

    /**
     * 获取状态信息
     * 
     * @return
     */
    public String getMsg() {
        // getString throws when MSG is absent, so callers get "" in that case.
        String msg = "";
        try {
            msg = jsonObject.getString(ResponseParam.CommonKey.MSG);
        } catch (JSONException e) {
            System.out.print("获取mes出错" + e);
        }
        return msg;

    }

    /**
     * 获取flag
     * 
     * @return
     */
    public String geFlagMsg() {
        String flagMsg = "";
        try {
            flagMsg = jsonObject.getString(ResponseParam.CommonKey.FLAG);
        } catch (JSONException e) {
            System.out.print("获取flag出错" + e);
        }
        return flagMsg;
    }

    /**
     * 获取id
     * 
     * @return
     */
    public String getId() {
        String id = "";
        try {
            id = jsonObject.getString(ResponseParam.CommonKey.MID);
        } catch (JSONException e) {
            System.out.print("获取mes出错" + e);
        }
        return id;
    }

    public String getJsonString(String key) {
        String str = "";
        try {
            // optString returns "" for a missing key without throwing, so unlike the
            // getString-based getters nothing is printed then.
            str = jsonObject.optString(key);
        } catch (Exception e) {
            System.out.print("获取JsonString出错" + e);
        }
        return str;
    }

    public Long getJsonLong(String key) {
        // Boxed to match the Long return type; a missing or non-numeric value leaves 0.
        Long longData = new Long(0);
        try {
            longData = jsonObject.getLong(key);
        } catch (JSONException e) {
            System.out.print("获取JsonString出错" + e);
        }
        return longData;
    }

    public Boolean getJsonBoolean(String key) {
        // Primitive false is autoboxed on return, so callers never receive null from this method.
        boolean b = false;
        try {
            b = jsonObject.getBoolean(key);
        } catch (JSONException e) {
            System.out.print("获取JsonString出错" + e);
        }
        return b;
    }

    /**
     * 获取对象中的数组
     * 
     * @return
     */
    public String getData() {
        String data = "";
        try {
            // Only a JSON array under data is accepted, and an object or a missing key leaves "";
            // e.g. {"data":[1,2]} gives "[1,2]".
            data = jsonObject.getJSONArray(ResponseParam.CommonKey.DATA).toString();
        } catch (JSONException e) {
            System.out.print("获取data出错" + e);
        }
        return data;
    }

    /**
     * 获取 jsonObject
     * 
     * @return
     */
    public JSONObject getDataJsonObject(String key) {
        JSONObject object = null;
        try {
            // optJSONObject returns null for a missing key or a non-object value, so callers need
            // to null-check the result.
            object = jsonObject.optJSONObject(key);
        } catch (Exception e) {
            System.out.print("获取data出错" + e);
        }
        return object;
    }

    /**
     * 获取 jsonArray
     * 
     * @return
     */
    public JSONArray getDataJsonArray(String key) {
        JSONArray objectArray = null;
        try {
            // Returns null when the key is absent or holds something other than an array.
            objectArray = jsonObject.optJSONArray(key);
        } catch (Exception e) {
            System.out.print("获取data出错" + e);
        }
        return objectArray;
    }

    /** 获取某一个数组 */
    public JSONArray getReturnJsonArray(String key) {
        JSONArray jsonreturn = null;
        try {
            // Same null result as getDataJsonArray when the key is absent or not an array.
            jsonreturn = jsonObject.optJSONArray(key);
        } catch (Exception e) {
            System.out.print("获取JsonArray出错" + e);
        }
        return jsonreturn;
    }

    /** 获取某一个 Json对象 */
    public JSONObject getReturnJsonObject(String key) {
        JSONObject jsonreturn = null;
        try {
            // Same null result as getDataJsonObject when the key is absent or not an object.
            jsonreturn = jsonObject.optJSONObject(key);
        } catch (Exception e) {
            System.out.print("获取JsonObject出错" + e);
        }
        return jsonreturn;
    }

}
