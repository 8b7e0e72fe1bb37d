/*
 * Fetches an address list and a dictionary of options from the server, and keeps dictionary rows
 * and per-entry record tables in the local security.db SQLite file. Each public method stores its
 * CallBack in one shared field. getAddrList and queryDictionariesData send HttpClient requests
 * whose replies MyHandler and MyHandlerDir parse from the CONTENT payload, answering through that
 * field. The dictionary version string lives in SharedPreferences, written when a dictionary reply
 * arrives and read back by queryDictionariesVersion. getAddrList must run before a dictionary
 * reply is handled, since it creates the lists both handlers clear and fill.
 */
package com.galbemex.syoa.main.checksecurity.model.impl;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Message;
import android.util.Log;

import com.galbemex.syoa.application.MyApplication;
import com.galbemex.syoa.entity.UserInfoSF;
import com.galbemex.syoa.main.checksecurity.db.CommitDBHelper;
import com.galbemex.syoa.main.checksecurity.db.DictionarDBHelper;
import com.galbemex.syoa.main.checksecurity.entity.AddrListInfo;
import com.galbemex.syoa.main.checksecurity.entity.DictionaryInfo;
import com.galbemex.syoa.main.checksecurity.model.IAddrListModel;
import com.galbemex.syoa.main.common.BaseHander;
import com.galbemex.syoa.utils.HttpClient;
import com.galbemex.syoa.utils.ResponseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddrListModelImpl implements IAddrListModel {
    /**
     * Scratch list of the dictionary's top-level keys, cleared and refilled on each dictionary
     * reply so the keys can be walked by index.
     */
    private List<String> listObject =new ArrayList<>();
    private UserInfoSF userInfoSF;
    /**
     * Most recent CallBack passed to any public method; both handlers report to it, so a later
     * call redirects a reply that is still pending.
     */
    private CallBack callBack;
    private MyHandlerDir myHandlerDir;
    private MyHandler mHandler;
    private Context context;
    /**
     * Helper and writable connection opened once in the constructor and used by saveInfo and
     * delete on the security_data table.
     */
    private DictionarDBHelper dbHelper;
    private SQLiteDatabase db;
    /**
     * MyHandler clears and refills this same instance, so a list already handed to onSuccess
     * changes when the next reply arrives.
     */
    private List<AddrListInfo> lists;
    /**
     * Filled by MyHandlerDir and handed to onSuccess as the same instance, which is cleared again
     * on the next dictionary reply.
     */
    private List<DictionaryInfo> listsDictionary;
    private SharedPreferences sp;
    /**
     * Copy of the stored version, refreshed whenever it is read or saved.
     */
    private String timeversion;
    /**
     * Second helper and connection on the same security.db file, opened again on each creatTable
     * call for the per-entry tables.
     */
    private CommitDBHelper dbHelperCommit;
    private SQLiteDatabase dbCommit;
    /**
     * Opens the writable database at construction, so building this object already touches
     * storage; preferences come from the application context, while the handlers, HttpClient and
     * user info use the Context passed in.
     */
    public AddrListModelImpl(Context context)
    {
        dbHelper = new DictionarDBHelper(context,"security.db",null,1);
        db = dbHelper.getWritableDatabase();
        sp = MyApplication.getContext().
                getSharedPreferences("security_timeVersion", Context.MODE_PRIVATE);
        this.context = context;
        myHandlerDir = new MyHandlerDir(context);
        mHandler = new MyHandler(context);
        userInfoSF = new UserInfoSF(context);
    }
    /**
     * Starts a fresh read: new empty lists replace earlier ones, so lists already handed to a
     * callback are no longer touched; getData then sends the request and the result arrives later
     * in MyHandler.
     */
    @Override
    public void getAddrList(CallBack callBack)
    {
        this.callBack = callBack;
        lists = new ArrayList<>();
        listsDictionary = new ArrayList<>();
        getData();
    }
    /**
     * Answers synchronously from SharedPreferences; before any dictionary reply has been saved the
     * callback receives an empty string.
     */
    @Override
    public void queryDictionariesVersion(CallBack callBack)
    {
        this.callBack = callBack;
        timeversion = sp.getString("timeVersion","");
        callBack.onSuccess(timeversion);
    }
    /**
     * Sends timeVersion as dataVersion along with the user id; MyHandlerDir parses the reply and
     * also stores the version it carries.
     */
    @Override
    public void queryDictionariesData(String timeVersion, CallBack callBack)
    {
        this.callBack = callBack;
        HashMap map = new HashMap();
        map.put("userid", userInfoSF.getObj_id());
        map.put("option", "queryDictionariesData");
        map.put("dataVersion", timeVersion);
        new HttpClient(context, myHandlerDir, "http://oa.example:7001/DSSZZL/homeSecurity?", map).getRequestToArray();
    }
    /**
     * Inserts each entry as one row of security_data, with the option key in the type column,
     * inside a single transaction. insertOrThrow throws on the first failed row, so
     * setTransactionSuccessful is skipped and endTransaction rolls back every row of the batch
     * before the exception propagates. A null option is stored as the text null because of the
     * string concatenation.
     */
    @Override
    public void saveInfo(List<DictionaryInfo> listDir) {
        db.beginTransaction();
        try {
        for (int i = 0; i < listDir.size(); i++) {
            ContentValues values = new ContentValues();
            values.put("type", ""+listDir.get(i).getOption());
            values.put("isradio", listDir.get(i).getIsradio());
            values.put("obj_id", listDir.get(i).getObj_id());
            values.put("name", listDir.get(i).getName());
            db.insertOrThrow("security_data",null, values);
        }
        db.setTransactionSuccessful();
        } finally {
        db.endTransaction();
        }
    }

    /**
     * Empties security_data outside any transaction; the table itself remains.
     */
    @Override
    public void delete() {
        db.execSQL("DELETE FROM security_data");
    }

    /**
     * Creates one table per entry named sy plus its meterBookNo, so meterBookNo 0105 gives table
     * sy0105 and a null number gives synull. IF NOT EXISTS makes repeated calls and duplicate
     * numbers harmless, but an existing table keeps its old columns. An empty list still opens the
     * connection and creates nothing.
     */
    @Override
    public void creatTable(List<AddrListInfo> list) {
        dbHelperCommit = new CommitDBHelper(context,"security.db",null,1);
        dbCommit = dbHelperCommit.getWritableDatabase();
        for (int i = 0; i < list.size(); i++) {
            String sql = "CREATE TABLE IF NOT EXISTS "+ quoteIdentifier("sy" +list.get(i).getMeterBookNo())+" " +
                    "(id INTEGER PRIMARY KEY AUTOINCREMENT, longitude VARCHAR(40)," +
                    "latitude VARCHAR(40)," +
                    "obj_id VARCHAR(20)," +         //用户ID
                    "recordid VARCHAR(20)," +       //安检ID
                    "clientno VARCHAR(20)," +       //客户编号
                    "clientname VARCHAR(20)," +     //客户名称
                    "checkaddr VARCHAR(20)," +      //安检地址
                    "tel1 VARCHAR(20)," +           //联系电话
                    "clientaddr VARCHAR(20)," +     //客户地址
                    "meterBookNo VARCHAR(20)," +    //抄表本编号
                    "state VARCHAR(20)," +          //安检结果
                    "stateMemo VARCHAR(20)," +      //安检结果说明
                    "listsRH VARCHAR(2000)," +
                    "listsRHOriginal VARCHAR(2000)," +
                    "meterNo VARCHAR(20)," +        //表编号
                    "gasNum VARCHAR(20)," +         //表底数
                    "productionData VARCHAR(20)," + //生产日期
                    "meterType VARCHAR(20)," +      //表型号
                    "azwz VARCHAR(20)," +           //安装位置
                    "rqbyhms VARCHAR(20)," +        //燃气表隐患描述
                    "gasMemo VARCHAR(20)," +        //燃气表备注
                    "listsRQB VARCHAR(2000)," +     //燃气表照片
                    "listsRQBOriginal VARCHAR(2000)," +     //燃气表照片原地址
                    "gasSwitch VARCHAR(20)," +
                    "lgwz VARCHAR(20)," +           //立管位置
                    "lgyhSwitch VARCHAR(20)," +     //立管有无隐患
                    "lgyh VARCHAR(20)," +           //立管隐患描述
                    "listsLGYH VARCHAR(2000)," +    //立管隐患图片
                    "listsLGYHOriginal VARCHAR(2000)," +    //立管隐患图片原地址
                    "fmyhSwitch VARCHAR(20)," +
                    "fmyh VARCHAR(20)," +
                    "listsFMYH VARCHAR(2000)," +
                    "listsFMYHOriginal VARCHAR(2000)," +
                    "sygc VARCHAR(20)," +
                    "hngSwitch VARCHAR(20)," +
                    "hngyhms VARCHAR(20)," +
                    "listsHNGYH VARCHAR(2000)," +
                    "listsHNGYHOriginal VARCHAR(2000)," +
                    "syqk VARCHAR(20)," +           //使用情况
                    "cookieCN VARCHAR(20)," +       //灶具的数量
                    "azfs VARCHAR(20)," +           //安装方式
                    "ljfs VARCHAR(20)," +           //连接方式
                    "ljgqk VARCHAR(20)," +          //连接管情况
                    "zjyhSwitch VARCHAR(20)," +     //灶具是否有隐患
                    "zjyh VARCHAR(20)," +           //灶具隐患描述
                    "listsZJYH VARCHAR(2000)," +    //灶具隐患描述图片
                    "listsZJYHOriginal VARCHAR(2000)," +    //灶具隐患描述图片原地址
                    "zjxhbh VARCHAR(20)," +         //型号编号
                    "sfyrsq VARCHAR(20)," +         //是否有热水器
                    "heaterCN VARCHAR(20)," +       //热水器的数量
                    "reqazwz VARCHAR(20)," +        //热水器的安装位置
                    "rsqljfs VARCHAR(20)," +        //热水器的连接方式
                    "rsqlx VARCHAR(20)," +          //热水器的类型
                    "rsqyhSwitch VARCHAR(20)," +    //热水器是否有隐患
                    "rsqyh VARCHAR(20)," +          //热水器隐患描述
                    "listsRSQYH VARCHAR(2000)," +   //隐患描述图片
                    "listsRSQYHOriginal VARCHAR(2000)," +   //隐患描述图片原地址
                    "rsqjxhbh VARCHAR(20)," +
                    "jlfs VARCHAR(20)," +
                    "lgjl VARCHAR(20)," +
                    "fmjl VARCHAR(20)," +
                    "fngjl VARCHAR(20)," +
                    "glxjl VARCHAR(20)," +
                    "ajdh VARCHAR(20)," +
                    "ajdbh VARCHAR(20)," +
                    "sfjq VARCHAR(20)," +
                    "sfzh VARCHAR(20)," +
                    "cflx VARCHAR(20)," +           //厨房类型
                    "cfty VARCHAR(20)," +
                    "yqhj VARCHAR(20)," +
                    "GasMixingSwitch VARCHAR(20)," +
                    "listsQHY VARCHAR(2000)," +
                    "listsQHYOriginal VARCHAR(20)," +
                    "xcfs VARCHAR(20)," +
                    "memo VARCHAR(20)," +           //安检说明
                    "listsYXZLOriginal VARCHAR(2000)," +    //影像资料原地址
                    "listsYXZL VARCHAR(2000)"+              //影像资料
                    ")";
            // Each statement runs on its own, so a failure partway leaves the tables already
            // created in place and the exception propagates.
            dbCommit.execSQL(sql);
        }
    }
    /**
     * Wraps the name in double quotes and doubles any inner quote, so a"b becomes "a""b"; this
     * keeps the name one identifier even with spaces or symbols in a book number.
     */
    private static String quoteIdentifier(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }
    /**
     * Requests the address list for the stored user id; the reply goes to mHandler.
     */
    private void getData() {
        HashMap map = new HashMap();
        map.put("userid", userInfoSF.getObj_id());
        map.put("option", "querySecurityList");
        new HttpClient(context, mHandler, "http://oa.example:7001/DSSZZL/homeSecurity?", map).getRequestToArray();
    }
    /**
     * commit writes synchronously, so the value is stored before the dictionary is parsed and
     * before queryDictionariesVersion reads it again; the field is then refreshed from
     * preferences.
     */
    private void saveTimeVersion(String timeVersion)
    {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("timeVersion",timeVersion);
        editor.commit();
        timeversion = sp.getString("timeVersion","");
        Log.i("liuy", "saveTimeVersion: "+timeversion);
    }
    /**
     * Turns a list reply into AddrListInfo entries for the callback.
     */
    class MyHandler extends BaseHander {
        public MyHandler(Context context) {
            super(context);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A null message or an empty-string payload is dropped without any callback.
            if(msg == null || "".equals(msg.obj))
            {
                return;
            }
            // jArray stays null if parsing fails, and the success branch then reports an error.
            JSONArray jArray= null;
            // The cast sits inside the try, so a payload that is not a ResponseParser, or one
            // without a CONTENT array, is caught the same way as bad JSON.
            try {
                jArray = ((ResponseParser)msg.obj).getDataJsonArray("CONTENT");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only what values 0 and 1 reach the callback; any other value returns silently.
            switch (msg.what)
            {
                case 0:
                    callBack.onError("");
                    break;
                case 1:
                    if (jArray == null) {
                        callBack.onError("");
                        break;
                    }
                    lists.clear();
                    // A malformed element is skipped and the rest kept, so three elements with a
                    // bad second one give a list of two. optString yields an empty string for a
                    // missing key; the server's obj_id becomes meterBookNo and name becomes
                    // meterBookName.
                    for(int i = 0;i<jArray.length();i++)
                    {
                        try
                        {
                            JSONObject json = jArray.getJSONObject(i);
                            AddrListInfo info = new AddrListInfo();
                            info.setMeterBookNo(json.optString("obj_id"));
                            info.setMeterBookName(json.optString("name"));
                            info.setCount(json.optString("count"));
                            lists.add(info);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    callBack.onSuccess(lists);
                    break;
            }
        }
    }
    /**
     * Turns a dictionary reply into flat DictionaryInfo entries and saves the reply's version.
     */
    class MyHandlerDir extends BaseHander {
        public MyHandlerDir(Context context) {
            super(context);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg == null || "".equals(msg.obj))
            {
                return;
            }
            // jObject stays null if parsing fails, and the success branch then reports an error.
            JSONObject jObject= null;

            try {
                jObject = ((ResponseParser)msg.obj).getDataJsonObject("CONTENT");
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (msg.what)
            {
                case 0:
                    callBack.onError("");
                    break;
                case 1:
                    if (jObject == null) {
                        callBack.onError("");
                        break;
                    }
                    listsDictionary.clear();
                    listObject.clear();
                    Log.i("从服务器中获得的集合长度","listsDictionary: "+listsDictionary.size());
                    // The version is saved before the dictionary is parsed, so it is stored even
                    // when parsing below fails; a missing timeversion is saved as an empty string.
                    saveTimeVersion(jObject.optString("timeversion"));
                    try {
                        JSONObject dictionary = jObject.getJSONObject("dictionary");
                        // Keys are copied out first so the nested objects can be read by index.
                        Iterator it = dictionary.keys();
                        while (it.hasNext()) {
                        String key = (String) it.next();
                        listObject.add(key);
                        }
                        // Each key's option array becomes one entry per option, all sharing that
                        // key and its isradio value; key k with isradio 1 and two options yields
                        // two entries, saved by saveInfo with type k.
                        for (int i = 0 ; i < listObject.size();i++)
                        {
                            JSONObject json = dictionary.getJSONObject(listObject.get(i));
                            String isradio = json.optString("isradio");
                            JSONArray jsonArray = json.getJSONArray("option");
                            for(int j = 0;j<jsonArray.length();j++)
                            {
                                DictionaryInfo info = new DictionaryInfo();
                                JSONObject jsonObject = jsonArray.getJSONObject(j);
                                info.setOption(listObject.get(i));
                                info.setIsradio(isradio);
                                info.setObj_id(jsonObject.optString("obj_id"));
                                info.setName(jsonObject.optString("name"));
                                listsDictionary.add(info);
                            }
                        }

                        Log.i("从服务器中获得的集合长度","listsDictionary: "+listsDictionary.size());

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callBack.onSuccess(listsDictionary);
                    break;
            }
        }
    }
}
