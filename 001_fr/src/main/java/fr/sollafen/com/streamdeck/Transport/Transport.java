package fr.sollafen.com.streamdeck.Transport;

import java.io.IOException;
import java.util.List;

import io.github.jna4usb.purejavahidapi.HidDevice;

/**
 * A way to reach Stream Deck devices: it finds them by vendor and product id and opens them.
 */
public interface Transport {

	/** A Stream Deck device: its reports in and out, and the listeners of its events. */
	interface Device {

		/** Told when the device comes and goes, and of each of its input reports. */
		interface DeviceListener {
			void connected(Device device);

			void disconnected(Device device);

			void inputEvent(HidDevice source, byte reportId, byte[] reportData, int reportLength);
		}

		void open() throws IOException;

		void close();

		boolean connected();

		String path();

		void write_feature(byte[] payload);

		byte[] read_feature(byte reportId, int length);

		int write(byte[] payload);

		byte[] read();

		String serial();

		void addDeviceListener(DeviceListener listener);

		void remDeviceListener(DeviceListener listener);
	}

	/** Checks that the transport can be used here. */
	void probe();

	/** @return the devices of the vendor and product ids */
	List<Device> enumerate(int vendorId, int productId);
}
