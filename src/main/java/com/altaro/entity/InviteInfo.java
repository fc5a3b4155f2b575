package com.altaro.entity;

/** A member who registered with one's invite code: its ID, its order count and what it paid. */
public class InviteInfo extends OrderInfo {
	private double fee;

	public InviteInfo(int menberid, int count, double fee) {
		super(menberid, count);
		this.fee = fee;
	}

	public double getFee() {
		return fee;
	}
}
