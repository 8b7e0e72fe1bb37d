/*
 * Collects a free-text reason and submits a project approval decision: agree, refuse or transfer.
 * The "flag" intent extra picks the decision: "a", "r" or "t". getIntentData reads the ids and the
 * flag, sets the input hint and, for transfers, the title text and the target user. The submit
 * button branches on the same flag to one of three request builders. Each one sends its parameters
 * through HttpClient to the same servlet with a different "option" value. Replies arrive on
 * MyHandler2, which shows the server message and closes the screen on success.
 */
package com.galbemex.syoa.activity.approval;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.galbemex.syoa.R;
import com.galbemex.syoa.entity.ProjectApplyDetailsInfo;
import com.galbemex.syoa.entity.UserInfoSF;
import com.galbemex.syoa.utils.HttpClient;
import com.galbemex.syoa.utils.ResponseParser;

import java.util.HashMap;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class UserSubmitReasonActivity extends Activity implements View.OnClickListener {

	@ViewInject(R.id.btn_submit_reason)
	private Button btnSubmit;
	@ViewInject(R.id.ib_back_user_project_apply_reason)
	private ImageButton ibBack;
	@ViewInject(R.id.et_reason)
	private EditText etReason;
	@ViewInject(R.id.tv_task_title)
	private TextView tvBack;
	private ProjectApplyDetailsInfo info;

	/**
	 * Holds "a", "r" or "t". getIntentData and submit both switch on it, so their cases must stay
	 * in step.
	 */
	private String flag;
	/**
	 * Activity instance id, sent as "atvi_id" in every request.
	 */
	private String noteId;
	private String projectId;
	/**
	 * Created with the activity, so it runs on the main thread; HttpClient delivers its result to
	 * it.
	 */
	private MyHandler2 mHandler2 = new MyHandler2();

	/**
	 * Id and display name of the transfer target, set only when flag is "t".
	 */
	private String id;
	private String name;
	private UserInfoSF userInfoSF;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_submit_reason);
		x.view().inject(this);
		// Supplies the current user's id, sent as "curruser".
		userInfoSF=new UserInfoSF(this);
		getIntentData();
		setListener();
	}

	/**
	 * 设置监听器
	 */
	private void setListener() {
		ibBack.setOnClickListener(this);
		tvBack.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
	}

	/**
	 * 获取传来的数据
	 */
	private void getIntentData() {
		Intent intent = getIntent();
		flag = intent.getStringExtra("flag");
		noteId = intent.getStringExtra("atvi_id");
		projectId = intent.getStringExtra("projectid");
		info = (ProjectApplyDetailsInfo) intent
				.getSerializableExtra("info");
		// Here the flag only changes the hint and, for transfers, the title; an unknown value
		// leaves the layout defaults.
		switch (flag) {
			case "a":
				//同意
				etReason.setHint("请输入（同意）理由");
				break;
			case "r":
				//拒绝
				etReason.setHint("请输入（拒绝）理由");
				break;    
			case "t":
				//转交
				etReason.setHint("请输入（转交）理由");
				// The recipient is read only for transfers; for the other flags id and name stay
				// null.
				name = intent.getStringExtra("name");
				id = intent.getStringExtra("userid");
				tvBack.setText("转交给"+name);

				break;
			default:
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ib_back_user_project_apply_reason:
            // The back arrow and the title text both close the screen without submitting.
            case R.id.tv_task_title:
				this.finish();
				break;
			case R.id.btn_submit_reason:
				submit();
				break;
			default:
				break;
		}

	}

	/**
	 * 按标志提交理由
	 */
	private void submit() {
			// A flag other than the three known ones makes submit do nothing.
			switch (flag) {
				case "a":
					sendAgreeData();
					break;
				case "r":
					setRefuseData();
					break;
				case "t":
					setOtherPerson();
					break;
				default:
			}

	}

	/**
	 * 转交
	 */
	private void setOtherPerson() {
		HashMap<String, String> paramMap = new HashMap<>();
		// The transfer sends the same base parameters as the other two requests and adds
		// "sendpersonlist" with the chosen user's id.
		paramMap.put("option", "transfer");
		paramMap.put("curruser", userInfoSF.getObj_id());
		// The reason is trimmed; an empty reason is still sent.
		paramMap.put("memo", etReason.getText().toString().trim());
		paramMap.put("atvi_id", noteId);
		paramMap.put("projectid", projectId);
		paramMap.put("sendpersonlist", id);
		Log.d("submit", "sendProject: "+paramMap.toString());
		new HttpClient(this, mHandler2, "http://server.example:7001/DSSZZL/projectServlet?",
				paramMap).getRequestToArray();
	}

	/**
	 * 拒绝
	 */
	private void setRefuseData() {
		HashMap<String, String> paramMap = new HashMap<>();
		// Differs from sendAgreeData only in the "option" value.
		paramMap.put("option", "projectApplicationRefuse");
		paramMap.put("curruser", userInfoSF.getObj_id());
		paramMap.put("memo", etReason.getText().toString().trim());
		paramMap.put("atvi_id", noteId);
		paramMap.put("projectid", projectId);
		Log.d("submit", "sendData: "+paramMap);
		new HttpClient(this, mHandler2, "http://server.example:7001/DSSZZL/projectServlet?",
				paramMap).getRequestToArray();
	}

	/**
	 * 同意
	 */
	private void sendAgreeData() {
		HashMap<String, String> paramMap = new HashMap<>();
		paramMap.put("option", "projectApplicationAgree");
		paramMap.put("curruser", userInfoSF.getObj_id());
        paramMap.put("memo", etReason.getText().toString().trim());
		paramMap.put("atvi_id", noteId);
		paramMap.put("projectid", projectId);
		Log.d("submit", "sendData: "+paramMap);
		new HttpClient(this, mHandler2, "http://server.example:7001/DSSZZL/projectServlet?",
				paramMap).getRequestToArray();
	}

	class MyHandler2 extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// msg.what 0 shows the server message and keeps the screen open for another try.
			// msg.what 1 shows the message and finishes. Any other code is ignored.
			if (msg != null && !"".equals(msg.obj)) {
				ResponseParser parser=null;
				try{
					 parser= (ResponseParser) msg.obj;
				}catch (Exception e){
					e.printStackTrace();
				}
				switch (msg.what) {
					case 0:
						Toast.makeText(UserSubmitReasonActivity.this, parser.getMsg().toString(), Toast.LENGTH_SHORT).show();
						break;
					case 1:
						Toast.makeText(UserSubmitReasonActivity.this, parser.getMsg().toString(), Toast.LENGTH_SHORT).show();
						finishThis();
						break;
					default:
						break;
				}
			}
		}
	}

	/**
	 * 结束当前activity
	 */
	private void finishThis() {
		this.finish();
	}


}
