/*
 * Lists the phone's paired Bluetooth devices and saves the one tapped as the printer. The save
 * goes to the "bluetoothState" preferences that BtService reads its address from. onCreate checks
 * for an adapter and asks the user to turn Bluetooth on. onResume reloads the paired list each
 * time the screen returns, and onItemClick stores the chosen device's address and name.
 */
package com.galbemex.syoa.activity.pay.print;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.BaseActivity;
import com.galbemex.syoa.activity.pay.print.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 蓝牙配对：从已配对的蓝牙设备中选定打印机，BtService 打印时连接它
 */
public class UserPrint2 extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    @ViewInject(R.id.ib_back)
    private ImageButton ibBack;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.tv_printer)
    private TextView tvPrinter;
    @ViewInject(R.id.lv_device)
    private ListView lvDevice;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Kept in the same order as the names shown in the list, so a clicked position is also an
     * index into this list.
     */
    private List<BluetoothDevice> devices = new ArrayList<>();
    /**
     * The same preferences file that BtService reads the address from.
     */
    private SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_print2);
        x.view().inject(this);
        tvTitle.setText("蓝牙配对");
        ibBack.setOnClickListener(this);
        lvDevice.setOnItemClickListener(this);
        sp = getSharedPreferences("bluetoothState", MODE_PRIVATE);
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // With no adapter there is nothing to pair, so the screen closes right away.
        if (bluetoothAdapter == null) {
            ToastUtil.showToast(this, "本机没有蓝牙");
            finish();
        } else if (!bluetoothAdapter.isEnabled()) {
            // Asks the user to turn Bluetooth on. The list is filled in onResume when the user
            // comes back.
            startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
        }
    }

    /**
     * Reloads on every return, so devices paired or turned on elsewhere appear without reopening
     * the screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (bluetoothAdapter == null) {
            return;
        }
        tvPrinter.setText("当前打印机：" + sp.getString("name", "未选择"));
        // Cleared first so that repeated resumes do not list a device twice.
        devices.clear();
        devices.addAll(bluetoothAdapter.getBondedDevices());
        List<String> names = new ArrayList<>();
        // Built in the same loop order as devices, which keeps the positions in step.
        for (BluetoothDevice device : devices) {
            names.add(device.getName() + "\n" + device.getAddress());
        }
        lvDevice.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    /**
     * Saves the choice and closes. The next print connects to this address.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BluetoothDevice device = devices.get(position);
        // commit writes synchronously, so a print started right after this screen closes already
        // sees the new address.
        sp.edit().putString("state", "isConnet").putString("address", device.getAddress())
                .putString("name", device.getName()).commit();
        ToastUtil.showToast(this, "已选择打印机：" + device.getName());
        finish();
    }

    /**
     * Only the back button has this listener, so any click here closes the screen.
     */
    @Override
    public void onClick(View v) {
        finish();
    }
}
