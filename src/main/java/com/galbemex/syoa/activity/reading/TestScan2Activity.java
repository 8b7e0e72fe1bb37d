package com.galbemex.syoa.activity.reading;

import com.galbemex.syoa.activity.task.TestScanActivity;

/**
 * 抄表本里的扫码界面，和 TestScanActivity 相同：以结果码 98、extra "re" 返回扫出的用户编号
 */
public class TestScan2Activity extends TestScanActivity {
}
