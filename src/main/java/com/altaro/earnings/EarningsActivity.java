/*
 * Shows earnings totals for the mobile number in the static field, which has to be set before the
 * activity starts. onCreate builds the views and an EarningsTask that takes this activity as its
 * earningsCallBack, then executes the task with mobile. getmoney fills the three totals and keeps
 * the InviteInfo list. The click handlers read that state: the invite detail parses the invite
 * text, and the order detail lists the kept entries in a toast.
 */
package com.altaro.earnings;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.altaro.BaseAct;
import com.altaro.entity.InviteInfo;
import com.garlato.ercandroidportal.R;

import java.text.DecimalFormat;
import java.util.List;

public class EarningsActivity extends BaseAct implements View.OnClickListener,
		earningsCallBack {
	private ImageView back;
	private TextView all, invite, order;
	private View withdraw, inviteDetail, orderDetail;
	public static String mobile;
	private EarningsTask earningsTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.earnings);
		initView();
		// initView has to run first, because it creates earningsTask.
		earningsTask.execute(mobile);
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.earnings_back);
		all = (TextView) findViewById(R.id.earnings_all);
		invite = (TextView) findViewById(R.id.earnings_invite);
		order = (TextView) findViewById(R.id.earnings_order);
		withdraw = findViewById(R.id.earnings_withdraw);
		inviteDetail = findViewById(R.id.earnings_invitedetail);
		orderDetail = findViewById(R.id.earnings_orderdetail);

		back.setOnClickListener(this);
		withdraw.setOnClickListener(this);
		inviteDetail.setOnClickListener(this);
		orderDetail.setOnClickListener(this);

		earningsTask = new EarningsTask(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.earnings_back:
			finish();
			break;
		case R.id.earnings_withdraw:
			Toast.makeText(EarningsActivity.this, "提现请联系客服", Toast.LENGTH_LONG)
					.show();
			break;
		case R.id.earnings_invitedetail:
			gotoInviteDetail();
			break;
		case R.id.earnings_orderdetail:
			gotoOrderDetail();
			break;

		default:
			break;
		}

	}

	/**
	 * all shows the sum of count and inviteMoney, invite shows count, and order shows inviteMoney.
	 * Each is formatted with at most two decimals and no trailing zeros, so count 3 and
	 * inviteMoney 12.5 give 15.5, 3 and 12.5.
	 */
	@Override
	public void getmoney(int count, double inviteMoney,
			List<InviteInfo> inviteInfos) {
		all.setText(new DecimalFormat("###.##").format((count + inviteMoney)));
		invite.setText(new DecimalFormat("###.##").format(count));
		order.setText(new DecimalFormat("###.##").format(inviteMoney));
		this.inviteInfos = inviteInfos;
	}

	private List<InviteInfo> inviteInfos;

	private void gotoOrderDetail() {
		// inviteInfos stays null until getmoney has been called.
		if (inviteInfos == null || inviteInfos.size() == 0) {
			Toast.makeText(EarningsActivity.this, "找不到您的信息", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		StringBuffer s = new StringBuffer();
		// Appends one line per entry with its member id, order count and fee.
		for (int i = 0; i < inviteInfos.size(); i++) {
			s.append("下家" + inviteInfos.get(i).getMenberid() + ",总用有"
					+ inviteInfos.get(i).getCount() + "笔订单,话费了"
					+ inviteInfos.get(i).getFee() + "元" + "\n");
		}
		Toast.makeText(EarningsActivity.this, s.toString(), Toast.LENGTH_SHORT)
				.show();
	}

	private void gotoInviteDetail() {
		// invite holds the formatted int from getmoney, which has no decimal point. So "0" means
		// no invites, and any other value parses back to an int for the message.
		if (invite.getText().toString().equals("0")) {
			Toast.makeText(EarningsActivity.this, "您还没有邀请过用户",
					Toast.LENGTH_SHORT).show();
			return;
		}
		Toast.makeText(
				EarningsActivity.this,
				"您邀请了"
						+ Integer.parseInt(invite.getText().toString()) + "位用户",
				Toast.LENGTH_SHORT).show();
	}

}
