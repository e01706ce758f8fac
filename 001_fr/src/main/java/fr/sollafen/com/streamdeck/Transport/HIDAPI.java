/*
 * Finds HID devices through purejavahidapi by vendor and product id and wraps each as a Transport
 * device. enumerate returns unopened Device wrappers, and open must run before any method that
 * uses the hid handle (path, feature reads and writes, write, and the connected probe). Opening
 * registers a removal callback and an input report callback, and both forward to the device's
 * listener list. That list also gets connected and disconnected events, so listeners added before
 * open receive the connected event.
 */
package fr.sollafen.com.streamdeck.Transport;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import io.github.jna4usb.purejavahidapi.DeviceRemovalListener;
import io.github.jna4usb.purejavahidapi.HidDevice;
import io.github.jna4usb.purejavahidapi.HidDeviceInfo;
import io.github.jna4usb.purejavahidapi.InputReportListener;
import io.github.jna4usb.purejavahidapi.PureJavaHidApi;

public class HIDAPI implements Transport {

    public class Device implements Transport.Device {
        /**
         * Stays null until open succeeds, so path, write_feature, read_feature and write fail on a
         * device that was never opened.
         */
        HidDevice hid = null;
        HidDeviceInfo info = null;
        boolean connected = false;

        public Device(HidDeviceInfo info) {
            this.info = info;
        }

        private List<Transport.Device.DeviceListener> onEventListener = new ArrayList<Transport.Device.DeviceListener>();

        public void addDeviceListener(Transport.Device.DeviceListener listener) {
            onEventListener.add(listener);
        }

        public void remDeviceListener(Transport.Device.DeviceListener listener) {
            onEventListener.remove(listener);
        }

        public void notifyDisconnected() {
            for (Transport.Device.DeviceListener dl : onEventListener) {
                dl.disconnected(this);
            }
        }

        public String byteToHex(byte num) {
            char[] hexDigits = new char[2];
            // Masking after the shift keeps the high nibble in 0..15 despite sign extension, e.g.
            // (byte)0xAB gives "a" then "b".
            hexDigits[0] = Character.forDigit((num >> 4) & 0xF, 16);
            hexDigits[1] = Character.forDigit((num & 0xF), 16);
            return new String(hexDigits);
        }

        public void open() throws IOException {
            hid = PureJavaHidApi.openDevice(info);

            System.out.println("HIDAPI Open : " + info.getPath());
            connected = true;
            // On removal the flag is cleared and listeners are told, then close runs and notifies
            // the same listeners of disconnected a second time.
            hid.setDeviceRemovalListener(new DeviceRemovalListener() {
                @Override
                public void onDeviceRemoval(HidDevice source) {
                    connected = false;
                    notifyDisconnected();
                    close();
                }
            });

            // Each report is logged as hex, then passed unchanged to every listener, with the
            // library's HidDevice as source rather than this wrapper.
            hid.setInputReportListener(new InputReportListener() {
                @Override
                public void onInputReport(HidDevice source, byte reportID, byte[] reportData, int reportLength) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("Report = " + reportID).append(" [");
                    for (int i = 0; i < reportLength; i++) {
                        sb.append(byteToHex(reportData[i]) + " ");
                    }
                    sb.append("] length = " + reportLength);
                    System.out.println(sb.toString());

                    for (Transport.Device.DeviceListener dl : onEventListener) {
                        dl.inputEvent(source, reportID, reportData, reportLength);
                    }
                }

            });
            // Fires only after both callbacks are registered, so a listener reacting to connected
            // can already receive input reports.
            for (Transport.Device.DeviceListener dl : onEventListener) {
                dl.connected(this);
            }
        }

        public void close() {
            // Falls back to the enumeration info when hid is null, so close can be called before
            // open without failing on the log line.
            System.out.println("HIDAPI Close : " + (hid != null ? hid.getHidDeviceInfo().getPath() : info.getPath()));
            connected = false;
            if (hid != null) {
                hid.close();
            }
            for (Transport.Device.DeviceListener dl : onEventListener) {
                dl.disconnected(this);
            }
        }

        public boolean connected() {
            if (connected) {
                // Calling into the handle is used as a liveness probe; any exception counts as not
                // connected.
                try {
                    this.hid.getHidDeviceInfo();
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            } else if (!connected) {
                System.err.println("HIDAPI Device is not connected !");
            }

            return connected;
        }

        public String path() {
            return hid.getHidDeviceInfo().getPath();
        }

        public void write_feature(byte[] payload) {
            hid.setFeatureReport(payload, payload.length);
        }

        public byte[] read_feature(byte report_id, int length) {
            byte[] data = new byte[length];
            // The first byte carries the report id in, and the library fills the buffer, so the
            // returned array is length bytes including that id byte.
            data[0] = report_id;
            hid.getFeatureReport(data, length);
            return data;
        }

        public int write(byte[] payload) {
            // Report id 0 goes as its own argument; the whole payload is sent and the library's
            // result is returned.
            return hid.setOutputReport((byte) 0, payload, payload.length);
        }

        public byte[] read() {
            System.err.println("HIDAPI read function disable");
            return null;
        }

        public String serial() {
            return info.getSerialNumberString();
        }
    }

    public void probe() {
        // The list is discarded; only the enumeration call itself happens.
        PureJavaHidApi.enumerateDevices();
    }

    public List<Transport.Device> enumerate(int vid, int pid) {
        List<Transport.Device> retour = new ArrayList<Transport.Device>();
        List<HidDeviceInfo> devList = PureJavaHidApi.enumerateDevices();
        for (HidDeviceInfo info : devList) {
            // Both ids must match exactly; matching devices are wrapped but not opened.
            if (info.getVendorId() == vid && info.getProductId() == pid) {
                retour.add(new Device(info));
            }
        }
        return retour;
    }

}
