package fr.fenvavio.common;

import java.util.Date;

/**
 * A Bluetooth low energy device heard by the host: when it was first and last seen, and how often.
 */
public class BleDeviceModel {

	private String uuid;
	private Date firstSeen;
	private Date lastSeen;
	private int advertisments;
	private int rssi;
	private String name;
	private int state;

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setFirstSeen(Date firstSeen) {
		this.firstSeen = firstSeen;
	}

	public void setLastSeen(Date lastSeen) {
		this.lastSeen = lastSeen;
	}

	public int getAdvertisments() {
		return advertisments;
	}

	public void setAdvertisments(int advertisments) {
		this.advertisments = advertisments;
	}

	public void setRssi(int rssi) {
		this.rssi = rssi;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setState(int state) {
		this.state = state;
	}
}
