/*
 * Tests the charging screen on its three tabs: rb_unfinish for owed fees, rb_finish for a
 * stored-fee deposit and rb_all for reprinting invoices. Helpers share the activity and printer
 * fields. open builds the screen and switches tab, find and findByName look a client up, and click
 * presses a dialog's positive button after checking its label. pair sets up a bonded Bluetooth
 * device through UserPrint2, and print runs BtService and reads the bytes the printer receives, so
 * pair must come before print. The QR tests decode the drawn code, mark the order paid through
 * ChargeOperations.notifyPaid, and check that destroying the screen drops its "PAY" receiver.
 */
package com.galbemex.syoa.activity.pay;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galbemex.syoa.Office;
import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.pay.print.BtService;
import com.galbemex.syoa.activity.pay.print.UserPrint2;
import com.galbemex.syoa.entity.UserInfoSF;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.UUID;

import officeserver.ChargeOperations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayByWeiXinActivityTest {

    @Rule
    public Office office = new Office();

    /**
     * Set by open, and read by every helper that finds views, so open or lookUp must come first.
     */
    private PayByWeiXinActivity activity;
    /**
     * Set by pair. print opens its socket, so tests that print call pair first.
     */
    private BluetoothDevice printer;

    @Before
    public void signIn() {
        // Runs before each test so every screen is built with this user id stored.
        new UserInfoSF(RuntimeEnvironment.getApplication()).setObj_id("1001");
    }

    /** Opens 实时收费 on the given tab and looks the client number up. */
    private void lookUp(int tab, String clientNo) throws Exception {
        open(tab);
        find(clientNo);
    }

    private void open(int tab) {
        activity = Robolectric.buildActivity(PayByWeiXinActivity.class).setup().get();
        activity.findViewById(tab).performClick();
        // Commits the tab's fragment transaction at once, so the fragment's views can be found
        // right after the click.
        activity.getSupportFragmentManager().executePendingTransactions();
    }

    /** Searches 姓名 and picks the one client found. */
    private void findByName(String name) throws Exception {
        activity.findViewById(R.id.tv_search).performClick();
        // Lets the search-type dialog show before it is read as the latest dialog.
        ShadowLooper.idleMainLooper();
        ListView types = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Item 1 of the search-type list switches to name search, which the tv_search label then
        // confirms.
        types.performItemClick(types.getChildAt(1), 1, 1);
        assertEquals("姓名：", text(R.id.tv_search));
        ((EditText) activity.findViewById(R.id.et_num)).setText(name);
        ListView found = (ListView) activity.findViewById(R.id.lv_gas);
        // The adapter may still be null before the first results arrive. Waiting for exactly one
        // match makes position 0 that client.
        Office.await(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
        shadowOf(found).performItemClick(0);
    }

    private void find(String clientNo) {
        ((EditText) activity.findViewById(R.id.et_num)).setText(clientNo);
        activity.findViewById(R.id.tv).performClick();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(String button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The label check fails the test if the latest dialog is not the expected one, rather than
        // pressing the wrong button.
        TextView b = dialog.findViewById(R.id.positiveButton);
        assertEquals(button, b.getText().toString());
        b.performClick();
    }

    private JSONObject lastPayment() throws Exception {
        // Payments are appended, so the last element is the newest one.
        return office.server.table("payments").getJSONObject(office.server.table("payments").length() - 1);
    }

    /** Picks the bonded printer in 蓝牙配对. */
    private void pair() {
        printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(printer).setName("票据打印机");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // A single bonded device puts it at list position 0 for the click below.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(printer));
        UserPrint2 pairing = Robolectric.buildActivity(UserPrint2.class).setup().get();
        shadowOf((ListView) pairing.findViewById(R.id.lv_device)).performItemClick(0);
        // Choosing a device finishes the pairing screen.
        assertTrue(pairing.isFinishing());
    }

    /** Runs the print service and reads what reaches the printer. */
    private String print(Intent service) throws Exception {
        // Delivers the intent with flags 0 and start id 1, as the system would on the first start.
        Robolectric.buildService(BtService.class, service).create().startCommand(0, 1);
        // Bytes the service writes to the device's RFCOMM socket come out of the shadow's output
        // sink.
        InputStream sink = shadowOf(printer.createRfcommSocketToServiceRecord(UUID.randomUUID())).getOutputStreamSink();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Each pass appends whatever is available, and a zero-length read adds nothing. It stops
        // once the GBK-decoded text contains the receipt's charge-time label, which marks the
        // receipt as complete enough.
        Office.await(() -> {
            byte[] buf = new byte[sink.available()];
            bytes.write(buf, 0, sink.read(buf, 0, buf.length));
            return bytes.toString("GBK").contains("收费时间");
        });
        return bytes.toString("GBK");
    }

    private Intent started() throws Exception {
        // peek only waits for the start; getNext then takes the intent off the queue.
        Office.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void aQrOrderStaysUnpaidUntilThePaymentServiceSaysPaid() throws Exception {
        pair();
        open(R.id.rb_unfinish);
        findByName("孙丽");
        Office.await(() -> text(R.id.totalmoney1).equals("96.20"));
        activity.findViewById(R.id.weixin).performClick();
        Intent order = started();
        ActivityController<PayZxingActivity> screen = Robolectric.buildActivity(PayZxingActivity.class, order).setup();
        PayZxingActivity qr = screen.get();
        // Reads the code as a 300 by 300 bitmap, the size this test expects the screen to draw.
        Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv)).getDrawable()).getBitmap();
        int[] pixels = new int[300 * 300];
        code.getPixels(pixels, 0, 300, 0, 0, 300, 300);
        // PURE_BARCODE lets the reader decode the clean generated image directly, and the decoded
        // text must equal the order's "url" extra.
        assertEquals(order.getStringExtra("url"), new QRCodeReader().decode(
                new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(300, 300, pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, true)).getText());
        qr.findViewById(R.id.btn).performClick();
        Office.await(() -> "用户尚未支付".equals(ShadowToast.getTextOfLatestToast()));
        // Asking before payment leaves fee F1's payment field empty.
        assertEquals("", office.server.find("fees", "obj_id", "F1").optString("payment"));

        // The order id is the part of the URL after "pr=", and notifyPaid marks it paid on the
        // server.
        ChargeOperations.notifyPaid(office.server, order.getStringExtra("url").split("pr=")[1]);
        qr.findViewById(R.id.btn).performClick();
        Office.await(qr::isFinishing);
        assertEquals("微信", lastPayment().optString("method"));
        assertEquals("96.20", lastPayment().optString("money"));
        String receipt = print(shadowOf(qr).getNextStartedService());
        // Both unpaid months appear on one receipt.
        assertTrue(receipt, receipt.contains("用气月份：2024-04") && receipt.contains("用气月份：2024-05"));
        // The balance stays at 3.50 because WeChat pays the full 96.20.
        assertTrue(receipt.contains("实缴金额：96.20\n上期余额：3.50\n本期余额：3.50\n付款方式：微信"));
        screen.destroy();
        // Destroying the screen must unregister its "PAY" receiver.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent("PAY")));
    }

    @Test
    public void aClientShowsWhatIsOwedAndAnUnknownNumberIsSaidSo() throws Exception {
        lookUp(R.id.rb_unfinish, "0020100155694");
        Office.await(() -> text(R.id.totalmoney1).equals("96.20"));
        assertEquals("孙丽", text(R.id.clientname1));
        assertEquals("3.50", text(R.id.balance));
        assertEquals("1.20", text(R.id.penalty_charge1));
        // The two owed fee rows are listed, and ll_group shows while something is owed.
        assertEquals(2, ((ListView) activity.findViewById(R.id.lv)).getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_group).getVisibility());

        find("999999");
        // An unknown number turns on tv_attention.
        Office.await(() -> activity.findViewById(R.id.tv_attention).getVisibility() == View.VISIBLE);

        // A partial name that matches one client loads that client's fees.
        findByName("刘");
        Office.await(() -> text(R.id.clientname1).equals("刘洋"));
        assertEquals("75.00", text(R.id.totalmoney1));
        ((EditText) activity.findViewById(R.id.et_num)).setText("刘刘");
        // A name with no match empties the result list.
        Office.await(() -> ((ListView) activity.findViewById(R.id.lv_gas)).getAdapter().getCount() == 0);
    }

    @Test
    public void cashPaymentSettlesTheFeesAndOffersTheReceipt() throws Exception {
        lookUp(R.id.rb_unfinish, "0020100155694");
        Office.await(() -> text(R.id.totalmoney1).equals("96.20"));
        activity.findViewById(R.id.cash).performClick();
        // 96.20 owed less the 3.50 balance, rounded up
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString().contains("93.0元"));
        click("确认收款");
        Office.await(() -> text(R.id.totalmoney1).equals("0.00"));
        // Worked: 93.00 paid plus 3.50 balance less 96.20 owed leaves 0.30.
        assertEquals("0.30", text(R.id.balance));
        // ll_group is hidden once nothing is owed.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_group).getVisibility());
        assertEquals("93.00", lastPayment().optString("money"));

        // After payment a second dialog offers printing, which starts the print service with a
        // "gas" intent holding the charge.
        click("打印");
        Intent print = shadowOf(activity).getNextStartedService();
        assertEquals("gas", print.getStringExtra("type"));
        assertTrue(print.getStringExtra("charge").contains("2024-05"));
    }

    @Test
    public void aStoredFeeQrOrderStaysUnpaidUntilPaid() throws Exception {
        lookUp(R.id.rb_finish, "0020100155693");
        // A zero balance shows that the stored-fee client has loaded.
        Office.await(() -> text(R.id.balance).equals("0.00"));
        ((EditText) activity.findViewById(R.id.et_deposit)).setText("50");
        activity.findViewById(R.id.weixin).performClick();
        Intent order = started();
        ActivityController<PayZxingDepositActivity> screen = Robolectric.buildActivity(PayZxingDepositActivity.class, order).setup();
        PayZxingDepositActivity qr = screen.get();
        qr.findViewById(R.id.btn).performClick();
        Office.await(() -> "用户尚未支付".equals(ShadowToast.getTextOfLatestToast()));

        // The stored-fee order is marked paid using its "out_trade_no" extra directly.
        ChargeOperations.notifyPaid(office.server, order.getStringExtra("out_trade_no"));
        qr.findViewById(R.id.btn).performClick();
        // The deposit screen stays open and shows the paid state instead of finishing.
        Office.await(() -> ((TextView) qr.findViewById(R.id.tv_state)).getText().toString().equals("支付成功"));
        assertEquals("50.00元", ((TextView) qr.findViewById(R.id.tv_money)).getText().toString());
        // The server balance goes from 0.00 to the 50 deposited.
        assertEquals("50.00", office.server.find("clients", "clientno", "0020100155693").optString("balance"));
        screen.destroy();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent("PAY")));
    }

    @Test
    public void aStoredFeeInCashIsKeptAndItsReceiptGoesToThePairedPrinter() throws Exception {
        pair();
        lookUp(R.id.rb_finish, "0020100155693");
        Office.await(() -> text(R.id.balance).equals("0.00"));
        ((EditText) activity.findViewById(R.id.et_deposit)).setText("50");
        activity.findViewById(R.id.cash).performClick();
        click("确认收款");
        Office.await(() -> text(R.id.balance).equals("50.00"));
        // A cash deposit is recorded as a stored-fee payment.
        assertEquals("预存费", lastPayment().optString("kind"));

        String receipt = print(shadowOf(activity).getNextStartedService());
        // The receipt shows the deposit with the balance before and after it.
        assertTrue(receipt, receipt.contains("预存金额：50.00\n上期余额：0.00\n本期余额：50.00"));
        assertTrue(receipt.contains("收费员：张伟"));
    }

    @Test
    public void anInvoiceIsReprintedAndAnEmptyNumberIsAskedFor() throws Exception {
        // An empty number only raises a toast and no lookup runs, so the valid number is entered
        // next.
        lookUp(R.id.rb_all, "");
        assertEquals("请输入燃气号", ShadowToast.getTextOfLatestToast());
        find("0020100155691");
        RecyclerView invoices = (RecyclerView) activity.findViewById(R.id.rv_commpensate);
        Office.await(() -> invoices.getChildCount() == 1);
        invoices.getChildAt(0).findViewById(R.id.iv_print).performClick();
        // Reprinting increments fee F5's print count on the server before the print service
        // starts.
        Office.await(() -> office.server.find("fees", "obj_id", "F5").optInt("prints") == 1);
        Office.await(() -> shadowOf(activity).peekNextStartedService() != null);
        assertEquals("commpensate", shadowOf(activity).getNextStartedService().getStringExtra("type"));
    }

    @Test
    public void invoicesLookedUpAgainShowTheSameRows() throws Exception {
        lookUp(R.id.rb_all, "0020100155691");
        RecyclerView invoices = (RecyclerView) activity.findViewById(R.id.rv_commpensate);
        Office.await(() -> invoices.getChildCount() == 1);
        find("0020100155691");
        // Waits until no adapter updates are pending, so the child count reflects the settled
        // list. Looking up again must not add duplicate rows.
        Office.await(() -> activity.findViewById(R.id.ll_commpensate).getVisibility() == View.VISIBLE
                && !invoices.hasPendingAdapterUpdates());
        assertEquals(1, invoices.getChildCount());
        assertEquals("2024-04", ((TextView) invoices.getChildAt(0).findViewById(R.id.tv_date)).getText().toString());
    }
}
