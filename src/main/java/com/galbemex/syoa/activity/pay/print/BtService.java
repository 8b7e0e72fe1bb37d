/*
 * Turns one print request into receipt bytes and sends them to the Bluetooth printer chosen in
 * UserPrint2. onStartCommand reads the saved printer address, builds the bytes with receipt on the
 * calling thread, then hands them to print on a new thread. print connects, writes and stops the
 * service for that start id. receipt picks the client object and charge rows according to the type
 * extra, layout arranges them under the three field tables, and lines writes each field from the
 * first source that has a value.
 */
package com.galbemex.syoa.activity.pay.print;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 蓝牙打印服务：按收费类型（gas 燃气费、deposit 预存费、commpensate 发票补打）排好凭证，
 * 连接在 UserPrint2 里选定的蓝牙打印机，把凭证文字以 GBK 字节发过去
 */
public class BtService extends Service {
    /**
     * This UUID is passed to createRfcommSocketToServiceRecord, so the printer must offer a
     * service under it.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static final String LINE = "--------------------------------\n";
    /**
     * Each entry is a label and the JSON key it reads. Entry order is print order.
     */
    private static final String[][] CLIENT = {{"所属公司", "ssgs"}, {"燃气号", "clientno"}, {"用户名", "clientname"},
            {"地址", "addr"}, {"电话", "phone"}};
    /**
     * Printed once for every charge row, so a receipt covering three months shows three blocks.
     */
    private static final String[][] CHARGE = {{"用气月份", "usedate"}, {"上次读数", "preread"}, {"本次读数", "currread"},
            {"用气量", "total_gas"}, {"单价", "price_ladder1"}, {"燃气费", "pending_charge"},
            {"滞纳金", "penalty_charge"}, {"小计", "total_charge"}};
    /**
     * Read from the last charge row first and the client object second, so a value on the last row
     * wins over one on the client.
     */
    private static final String[][] PAY = {{"预存金额", "money"}, {"实缴金额", "actual_charge"}, {"上期余额", "last_balance"},
            {"本期余额", "curr_balance"}, {"付款方式", "method"}, {"收费员", "accname"}, {"收费时间", "chargetime"}};

    /**
     * Bound to the main looper so that print can show a toast from its background thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Only the print action does any work. An intent of null or with another action returns
     * without printing.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (intent != null && "action_print_test".equals(intent.getAction())) {
            // The address comes from the same "bluetoothState" preferences file that UserPrint2
            // writes. If no printer has been chosen, it is empty and the connection fails inside
            // print's try block.
            final String address = getSharedPreferences("bluetoothState", MODE_PRIVATE).getString("address", "");
            try {
                // Built before the thread starts, so a bad extra fails here. The service then
                // stops for this start id without showing a toast.
                final byte[] data = receipt(intent);
                // The Bluetooth connect blocks, so the connect and the write run off the main
                // thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        print(address, data, startId);
                    }
                }).start();
            } catch (Exception e) {
                e.printStackTrace();
                stopSelf(startId);
            }
        }
        // NOT_STICKY means a service killed mid-print is not restarted, and no print is repeated.
        return START_NOT_STICKY;
    }

    /**
     * The socket is closed only after the data is flushed. Success and failure both end in
     * stopSelf for this start id.
     */
    private void print(String address, byte[] data, int startId) {
        try {
            BluetoothSocket socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)
                    .createRfcommSocketToServiceRecord(SPP_UUID);
            socket.connect();
            OutputStream out = socket.getOutputStream();
            out.write(data);
            out.flush();
            socket.close();
        } catch (Exception e) {
            e.printStackTrace();
            // A toast cannot be shown from this worker thread, so the message is posted to the
            // main-thread handler.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(BtService.this, "打印失败，请检查蓝牙打印机", Toast.LENGTH_SHORT).show();
                }
            });
        }
        // stopSelf with a start id stops the service only if no later request has started, so one
        // finished print does not cancel another still running.
        stopSelf(startId);
    }

    /**
     * 凭证字节：打印机初始化（ESC @），GBK 文字，走纸
     */
    private byte[] receipt(Intent intent) throws Exception {
        // The type extra selects one of four sources. When it is neither "deposit" nor
        // "commpensate", the "client" extra decides between JSON strings and Serializable beans.
        String type = intent.getStringExtra("type");
        String text;
        // A deposit receipt has no charge rows, so layout prints the payment block from the client
        // object alone.
        if ("deposit".equals(type)) {
            text = layout("预存费收费凭证", new JSONObject(intent.getStringExtra("jsonObject")), new JSONArray());
        } else if ("commpensate".equals(type)) {
            text = layout("燃气费收费凭证（补打）", new JSONObject(intent.getStringExtra("clent")),
                    new JSONArray().put(new JSONObject(intent.getStringExtra("jsonObject"))));
        } else if (intent.hasExtra("client")) {
            text = layout("燃气费收费凭证", new JSONObject(intent.getStringExtra("client")),
                    new JSONArray(intent.getStringExtra("charge")));
        } else {
            // In the last branch, "lists" must be a List of beans and "info" a bean. json turns
            // each into a JSONObject by reading its fields.
            JSONArray charge = new JSONArray();
            for (Object cash : (List<?>) intent.getSerializableExtra("lists")) {
                charge.put(json(cash));
            }
            text = layout("燃气费收费凭证", json(intent.getSerializableExtra("info")), charge);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bytes.write(new byte[]{0x1B, 0x40});
        // The three trailing newlines follow the printer reset written above. GBK encoding is what
        // lets the Chinese labels print.
        bytes.write((text + "\n\n\n").getBytes("GBK"));
        return bytes.toByteArray();
    }

    /**
     * The output is the title, a rule, the client block, one rule and charge block per row, a
     * rule, and the payment block.
     */
    private static String layout(String title, JSONObject client, JSONArray charge) {
        StringBuilder sb = new StringBuilder(title).append("\n").append(LINE);
        lines(sb, CLIENT, client);
        // Starting last at client means that when there are no charge rows, the payment block
        // reads only the client object, passed twice.
        JSONObject last = client;
        for (int i = 0; i < charge.length(); i++) {
            // After the loop, last points to the final charge row, which the payment block reads
            // before the client object.
            last = charge.optJSONObject(i);
            sb.append(LINE);
            lines(sb, CHARGE, last);
        }
        sb.append(LINE);
        // For example, if the last row lacks "method" but the client object has it, the client's
        // value is printed.
        lines(sb, PAY, last, client);
        return sb.toString();
    }

    /**
     * 每项一行“名称：值”，取第一个有值的来源，都没有值的项不打印
     */
    private static void lines(StringBuilder sb, String[][] fields, JSONObject... sources) {
        // Fields are written in table order, whichever source supplies them.
        for (String[] field : fields) {
            for (JSONObject source : sources) {
                // optString returns "" for a missing key, so a missing field is skipped just like
                // an empty one.
                String value = source.optString(field[1]);
                if (!value.isEmpty()) {
                    sb.append(field[0]).append("：").append(value).append("\n");
                    break;
                }
            }
        }
    }

    /**
     * PrintInfo / PrintInfoCash 的字段名就是凭证的键
     */
    private static JSONObject json(Object bean) throws IllegalAccessException, JSONException {
        // Only fields declared on the bean's own class are read; inherited fields are not
        // included.
        JSONObject json = new JSONObject();
        for (Field field : bean.getClass().getDeclaredFields()) {
            // Static fields are not per-receipt data, so they are left out.
            if (!Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                json.put(field.getName(), field.get(bean));
            }
        }
        return json;
    }
}
