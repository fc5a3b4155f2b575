/*
 * Delivers the invite count, money and InviteInfo list to a screen.
 */
package com.altaro.earnings;

import com.altaro.entity.InviteInfo;

import java.util.List;

public interface earningsCallBack {
	void getmoney(int count, double money, List<InviteInfo> inviteInfos);
}
