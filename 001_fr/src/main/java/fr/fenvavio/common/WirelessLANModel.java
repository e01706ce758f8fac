/*
 * Records one wireless network's SSID, BSSID, RSSI, channel and noise through setters only; the
 * noise is kept as text, while the RSSI and the channel are integers.
 */
package fr.fenvavio.common;

/**
 * A wireless network seen by the host.
 */
public class WirelessLANModel {

	private String ssid;
	private String bssid;
	private int rssi;
	private int channel;
	private String noise;

	public void setSSID(String ssid) {
		this.ssid = ssid;
	}

	public void setBSSID(String bssid) {
		this.bssid = bssid;
	}

	public void setRSSI(int rssi) {
		this.rssi = rssi;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public void setNoise(String noise) {
		this.noise = noise;
	}
}
