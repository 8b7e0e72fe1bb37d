/*
 * Builds an object from a JSON string by calling the target type's public constructor that takes a
 * JSONObject.
 */
package com.galbemex.syoa.activity.patrollines.map;

/**
 * JSON 转对象：目标类型有一个以 JSONObject 为参数的构造方法，由它取出各字段；JSON 不对时返回 null
 */
public class GsonService {

    public static <T> T parseJson(String json, Class<T> type) {
        try {
            // getConstructor finds only a public constructor. HistoryTrackData qualifies because
            // its constructor is public.
            return type.getConstructor(org.json.JSONObject.class).newInstance(new org.json.JSONObject(json));
        } catch (Exception e) {
            e.printStackTrace();
            // Malformed JSON, a missing constructor or an exception inside the constructor all end
            // here, so callers must check for null.
            return null;
        }
    }
}
