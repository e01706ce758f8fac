/*
 * Gathers host and environment facts and performs small system actions: operating-system flags
 * taken once from the os.name property, DNS lookups, font registration, mouse placement, process
 * checks, shell commands, and scans for wireless networks and BLE advertisements. Most methods
 * catch their own exceptions, print the stack trace and fall back to a default such as -1, false,
 * null, an empty array or an empty list. Several methods build JDOM elements, and getAllSystemInfo
 * nests two of them into one tree. The wireless scan parses the scan tool's output through
 * Xml2Utils.getDocument. The three OS flags are the only state, and they are fixed when the class
 * loads.
 */
package fr.fenvavio.common;

import java.awt.AWTException;
import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.management.ManagementFactory;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import javax.swing.JFrame;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.xbill.DNS.Lookup;
import org.xbill.DNS.Record;
import org.xbill.DNS.SRVRecord;
import org.xbill.DNS.TextParseException;
import org.xbill.DNS.Type;

/**
 * Utils for Operating System
 */
public final class OperatingSystem {
    /**
     * Read once when the class initializes; the three flags below are derived from this value.
     */
    private static final String OS_NAME = System.getProperty("os.name");

    /**
     * Each flag is a case-insensitive substring test, so "Mac OS X" lowercases to "mac os x" and
     * sets only is_OS_MAC; a name containing none of the three words leaves all flags false.
     */
    public static final boolean is_OS_LINUX = OS_NAME.toLowerCase().contains("linux");
    public static final boolean is_OS_MAC = OS_NAME.toLowerCase().contains("mac");
    public static final boolean is_OS_WINDOWS = OS_NAME.toLowerCase().contains("windows");

    /**
     * Clear the java.library.path settings
     */
    public static void resetJavaLibraryPath() {
        // This avoids a concurrent thread to findLibrary while we reset it
        synchronized (Runtime.getRuntime()) {
            try {
                // This will ask the classloader to recompute the library paths on next
                // findLibrary call
                Field field = ClassLoader.class.getDeclaredField("usr_paths");
                // Both fields are private, so access must be opened before writing; null is passed
                // as the target because the fields are static.
                field.setAccessible(true);
                field.set(null, null);
                field = ClassLoader.class.getDeclaredField("sys_paths");
                field.setAccessible(true);
                field.set(null, null);
            } catch (final NoSuchFieldException e) {
                // A missing field or refused access is rethrown unchecked, so the reset never
                // fails silently, and callers need not declare a checked exception.
                throw new RuntimeException(e);
            } catch (final IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Test quality of a DNS reverse zone
     *
     * @return latence
     */
    public static long checkDnsReverseLatency(String ip) {
        // Wall-clock milliseconds are measured around the parse and the reverse lookup, and the
        // host name itself is discarded; on UnknownHostException the time spent until the failure
        // is still returned, so the value alone does not show success.
        long debut = System.currentTimeMillis();
        try {
            InetAddress aad = InetAddress.getByName(ip);
            aad.getCanonicalHostName();
        } catch (UnknownHostException e1) {
            e1.printStackTrace();
        }
        return System.currentTimeMillis() - debut;
    }

    /**
     * Get port from SRV DNS zone
     *
     * @return port
     */
    public static int getPortfromSRVRecords(String name) throws TextParseException {
        // Lookup.run returns null when the query gives no answer; that case, and an answer with no
        // record carrying a target, both give -1.
        Lookup lookup = new Lookup(name, Type.SRV);
        Record[] recs = lookup.run();
        if (recs == null) {
            return -1;
        }
        for (Record record : recs) {
            // The cast relies on the query type being SRV, so every returned record is expected to
            // be an SRVRecord.
            SRVRecord srvRecord = (SRVRecord) record;
            if (srvRecord != null && srvRecord.getTarget() != null) {
                srvRecord.getTarget().toString();
                // The first record with a target wins, and priority and weight are not compared;
                // with several records, the port is whichever comes first in the answer.
                return srvRecord.getPort();
            }
        }
        return -1;
    }

    /**
     * Test if a domain name is resolved by reverse zone
     *
     * @return ok = true
     */
    public static boolean checkDnsReverse(String ip) {
        try {
            // True is returned whenever getByName succeeds; for a literal IP address this only
            // parses the text, and the address bytes are not used.
            InetAddress address = InetAddress.getByName(ip);
            address.getAddress();
            return true;
        } catch (UnknownHostException e1) {
            return false;
        }
    }

    /**
     * Get fqdn from IP
     *
     * @return FQDN null if wrong
     */
    public static String getDnsReverse(String ip) {
        try {
            InetAddress address = InetAddress.getByName(ip);
            // For an address given as a literal, getHostName tries a reverse lookup and returns
            // the address text if that fails, so null comes only from an exception, such as an
            // unparseable name.
            return address.getHostName();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return null;
    }

    public static boolean checkFileExistAndSize(String file, long size) {
        File f = new File(file);
        // The length must match exactly: a size of 0 matches an existing empty file, and a missing
        // file is always false.
        if (f.exists() && f.length() == size) {
            return true;
        }
        return false;
    }

    public static boolean loadFontResource(String filename) {
        boolean retour = false;
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        try {
            // The resource name is resolved against this class's package unless it starts with
            // "/"; registerFont returns false when a font of that name is already registered, so
            // false can mean a duplicate as well as a failure.
            retour = ge.registerFont(Font.createFont(Font.TRUETYPE_FONT, OperatingSystem.class.getResourceAsStream(filename)));
        } catch (FontFormatException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return retour;
    }

    /**
     * The caller owns the stream; Font.createFont does not close it.
     */
    public static boolean loadFontResource(InputStream file) {
        boolean retour = false;
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        try {
            retour = ge.registerFont(Font.createFont(Font.TRUETYPE_FONT, file));
        } catch (FontFormatException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return retour;
    }

    public static Font[] getAvailableFonts() {
        // The empty-array default means callers get a zero-length array rather than null when
        // getAllFonts fails.
        Font[] retour = new Font[0];
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        try {
            retour = ge.getAllFonts();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retour;
    }

    public static void setAlwaysOnTop(JFrame view) throws Exception {
        view.setAlwaysOnTop(true);
    }

    public static Element getFontResource(String nodeName) {
        Element retour = new Element(nodeName);
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        String[] fontFamilies = ge.getAvailableFontFamilyNames();
        // One font child per family name, in the order the graphics environment returns them.
        for (int i = 0; i < fontFamilies.length; i++) {
            retour.addContent(new Element("font").setText(fontFamilies[i]));
        }
        return retour;
    }

    public static Element getDirectoryFilesList(final String nodeName,
            final String path, List<String> fileToIgnore)
            throws FileNotFoundException {
        Element retour = new Element(nodeName);
        File startingPath = new File(path);
        // The listing is filtered below to regular files, so any directories it contains are
        // dropped.
        List<File> files = FileUtils.getFileListing(startingPath);
        for (File file : files) {
            // Ignored entries are matched on the bare file name, not the path; a null ignore list
            // would throw here.
            if (file.isFile() && !fileToIgnore.contains(file.getName()))
            {
                if (!file.isHidden() && (file.length() > 0)) {
                    try {
                        // The text is the path relative to the starting directory: with path /data
                        // and file /data/img/a.png, the text becomes img/a.png.
                        Element xmlFile = new Element("file").setText(file.getAbsolutePath().
                                replace(startingPath.getAbsolutePath() + File.separator, ""));
                        xmlFile.setAttribute("size", Long.toString(Files.size(file.toPath())));
                        // The extension is the text after the last dot, so "archive.tar.gz" gives
                        // "gz", a name without a dot gets no attribute, and a name ending in a dot
                        // gets an empty one.
                        int index = -1;
                        if ((index = file.getName().lastIndexOf(".")) >= 0)
                        {
                            xmlFile.setAttribute("extension", file.getName().substring(index + 1));
                        }
                        retour.addContent(xmlFile);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return retour;
    }

    public static Element getOsDetails(String nodeName) {
        Element retour = new Element(nodeName);
        Properties p = System.getProperties();
        Enumeration<?> keys = p.keys();

        // One child per system property, named by its key; a key that is not a legal XML name
        // makes the Element constructor throw, and the casts expect String keys and values.
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            String value = (String) p.get(key);
            Element er = new Element(key).setText(value);
            retour.addContent(er);
        }
        return retour;
    }

    public static Element getAllSystemInfo(String nodeName) {
        Element retour = new Element(nodeName);
        // The result is a nodeName root holding an OSDetails child and a Fonts child, in that
        // order.
        retour.addContent(getOsDetails("OSDetails"));
        retour.addContent(getFontResource("Fonts"));
        return retour;
    }

    public static void hideMouse(Window w) {
        // A fully transparent 32x32 image with its hotspot at 0,0 becomes the cursor, which hides
        // the pointer over this window.
        w.setCursor(Toolkit.getDefaultToolkit().createCustomCursor(new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB_PRE), new Point(0, 0), "curseurInvisble"));
        try {
            // The pointer is also moved to the coordinates (screen width, screen height), the
            // bottom-right edge of the default screen.
            setMousePosition(Toolkit.getDefaultToolkit().getScreenSize().width, Toolkit.getDefaultToolkit().getScreenSize().height);
        } catch (HeadlessException e) {
            e.printStackTrace();
        } catch (AWTException e) {
            e.printStackTrace();
        }
    }

    //Move the mouse to the bottom right corner of the graphics device
    public static void setMouseLeftBottom() {
        try {
            // The width and height of the device bounds are used as absolute coordinates, so the
            // position ignores the bounds' origin.
            setMousePosition(Device.getGraphicsDeviceBounds().width, Device.getGraphicsDeviceBounds().height);
        } catch (HeadlessException e) {
            e.printStackTrace();
        } catch (AWTException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setMousePosition(int x, int y) throws AWTException {
        // A new Robot is created on each call; its constructor throws AWTException when the
        // platform does not allow low-level input control, which is always the case in headless
        // mode.
        Robot robot = new Robot();
        robot.mouseMove(x, y);
    }

    /**
     * Get JVM pid
     *
     * @return pid
     */
    public static long getMyPID() {
        String processName = ManagementFactory.getRuntimeMXBean().getName();
        // The text before the first '@' is parsed, so "12345@host" gives 12345; a name in any
        // other format makes parseLong throw NumberFormatException.
        return Long.parseLong(processName.split("@")[0]);
    }

    public static boolean getProgramStatus(int pid) throws Exception {
        // kill -0 sends no signal and exits 0 only if the process exists and may be signalled; -n
        // makes sudo fail instead of prompting for a password.
        Process p = Runtime.getRuntime().exec("sudo -n kill -0 " + pid);
        p.waitFor();
        if (p.exitValue() == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Execute a command and return the result
     *
     * @param command
     * @return output console of the command
     */
    public static String execCommand(String command) {
        // Only standard output is read, and lines are appended with no separator, so output "a"
        // then "b" becomes "ab"; on an exception, whatever was read so far is returned.
        StringBuilder retour = new StringBuilder();
        try {
            Process p = Runtime.getRuntime().exec(command);
            BufferedReader input = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String line;
            while ((line = input.readLine()) != null) {
                retour.append(line);
            }
            input.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retour.toString();
    }

    public static int execCommandReturnCode(String command) {
        try {
            Process p = Runtime.getRuntime().exec(command);
            // waitFor blocks until the command ends; -1 is returned when the command cannot be
            // started or the wait is interrupted.
            p.waitFor();
            return p.exitValue();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return -1;
    }

    /**
     * Cross platform ping test method
     *
     * @param host
     * @return true if host is reachable by ping
     */
    public static boolean isReachableByPing(String host) {
        try {
            String cmd = "";
            // One echo request is sent: -n 1 on Windows, and elsewhere -c 1 with a one-second
            // limit (-t on Mac, -w otherwise); these checks are case-sensitive prefix tests,
            // unlike the class flags.
            if (System.getProperty("os.name").startsWith("Windows")) {
                cmd = "ping -n 1 " + host;
            } 
            else if (System.getProperty("os.name").startsWith("Mac"))
            {
                cmd = "ping -c 1 -t 1 " + host;
            }
            else {
                cmd = "ping -c 1 -w 1 " + host;
            }

            Process myProcess = Runtime.getRuntime().exec(cmd);
            myProcess.waitFor();
            // The command runs a second time, and only this second run's exit status decides the
            // result.
            myProcess = Runtime.getRuntime().exec(cmd);
            myProcess.waitFor();

            if (myProcess.exitValue() != 0) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static int getNumberProcess(String processName) throws Exception {
        int retour = 0;
        // Every line of ps -e that contains the name as a substring is counted, so "java" also
        // matches "javaw".
        Process p = Runtime.getRuntime().exec("ps -e");
        BufferedReader input = new BufferedReader(new InputStreamReader(p.getInputStream()));
        String line;
        while ((line = input.readLine()) != null) {
            if (line.contains(processName)) { // if program found in nix
                retour++;
            }
        }
        input.close();
        // Any match collapses the count to 1, so the method only ever returns 0 or 1.
        if (retour == 0) {
            // TODO  fonctionne qu'en LINUX ! 
            //try to detect kill -0 informations if $programName look likes an Integer
            if ((p.exitValue() == 0) && Tools.isAnInteger(processName)) {
                boolean status = getProgramStatus(Integer.parseInt(processName));
                if (status) {
                    retour = 1;
                }
            }
        } else {
            retour = 1;
        }

        return retour;
    }

    /**
     * Get available WIFI in the scope of the hardware Wifi card on MAC
     *
     * @return list of the wireless networks found
     * @throws IOException
     * @throws JDOMException
     */
    public static List<WirelessLANModel> getAvailableWirelessLAN() throws IOException, JDOMException {
        List<WirelessLANModel> retour = new ArrayList<>();
        StringBuffer sb = new StringBuffer();

        try {
            // The scan tool is asked for XML output (-x), and its lines are concatenated into one
            // string for parsing.
            Process p = Runtime.getRuntime().exec("/System/Library/PrivateFrameworks/Apple80211.framework/Versions/A/Resources/airport -s -x");
            BufferedReader input = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String line;
            while ((line = input.readLine()) != null) {
                sb.append(line);
            }
            input.close();

        } catch (Exception err) {
            err.printStackTrace();
        }

        // Empty output, for example when the tool could not be run, gives an empty list instead of
        // a parse error.
        if (sb.length() == 0) {
            return retour;
        } else {
            Document doc = Xml2Utils.getDocument(sb.toString());
            // Each child of the root's "array" element is a dict whose children alternate between
            // key elements and value elements.
            for (Element dicts : doc.getRootElement().getChild("array").getChildren()) {
                boolean key = false;
                String keyname = "";
                String ssid = "";
                String rssi = "";
                String bssid = "";
                String channel = "";
                String noise = "";
                for (Element keyval : dicts.getChildren()) {
                    // A key element sets the name that applies to the next value element; for
                    // example, <key>RSSI</key><integer>-60</integer> sets rssi to "-60", and
                    // values under other key names are ignored.
                    if (keyval.getName().equals("key")) {
                        keyname = keyval.getValue();
                        key = true;
                        continue;
                    }

                    switch (keyname) {
                        case "SSID_STR":
                            ssid = keyval.getValue();
                            break;
                        case "RSSI":
                            rssi = keyval.getValue();
                            break;
                        case "BSSID":
                            bssid = keyval.getValue();
                            break;
                        case "CHANNEL":
                            channel = keyval.getValue();
                            break;
                        case "NOISE":
                            noise = keyval.getValue();
                            break;
                    }
                    key = false;
                }

                WirelessLANModel wlanm = new WirelessLANModel();
                wlanm.setSSID(ssid);
                wlanm.setBSSID(bssid);
                // A network missing RSSI or CHANNEL leaves an empty string here, and parseInt
                // throws NumberFormatException, which propagates to the caller; noise is kept as
                // text.
                wlanm.setRSSI(Integer.parseInt(rssi));
                wlanm.setChannel(Integer.parseInt(channel));
                wlanm.setNoise(noise);
                retour.add(wlanm);
            }
            return retour;
        }
    }

    /**
     * Get BLE advertisement received from local adapter converted as Java object BleDeviceModel
     *
     * @param bleExec Path of the listener program
     * @param timeout in second of the listening
     * @return list of the advertising BLE found in the scope of you BLE Adapter
     * @throws IOException
     * @throws JDOMException
     */
    public static List<BleDeviceModel> getAvailableBLEDevices(String bleExec, int timeout) throws IOException, JDOMException
    {
        // Devices are keyed by uuid, so repeated advertisements from one device merge into a
        // single model.
        HashMap<String, BleDeviceModel> retour = new HashMap<>();
        StringBuffer sb = new StringBuffer();
        try {
            // The listener receives the timeout as its only argument and is read until it closes
            // its output.
            Process p = Runtime.getRuntime().exec(bleExec + " " + timeout);
            BufferedReader input = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String line;
            while ((line = input.readLine()) != null) {
                sb.append(line);
                // each line holds uuid, state, name and rssi separated by ';'
                String[] data = line.split(";");
                String uuid = data[0].replace("uuid=\"", "").replace("\"", "");
                String state = data[1].replace("state=\"", "").replace("\"", "");
                String name = data[2].replace("name=\"", "").replace("\"", "");
                String rssi = data[3].replace("rssi=\"", "").replace("\"", "");
                BleDeviceModel bdm = retour.get(uuid);
                // The first sighting sets firstSeen and a zero counter; every line then increments
                // the counter and overwrites rssi, name, state and lastSeen with the latest
                // values.
                if (bdm == null) {
                    bdm = new BleDeviceModel();
                    retour.put(uuid, bdm);
                    bdm.setUuid(uuid);
                    bdm.setFirstSeen(new Date());
                    bdm.setAdvertisments(0);
                }
                bdm.setAdvertisments(bdm.getAdvertisments() + 1);
                bdm.setLastSeen(new Date());
                bdm.setRssi(Integer.parseInt(rssi));
                bdm.setName(name);
                bdm.setState(Integer.parseInt(state));
            }

            input.close();

        } catch (Exception err) {
        }
        // Any exception, such as a line with fewer than four fields, silently ends reading, and
        // the devices collected so far are returned in HashMap order, not discovery order.
        return new ArrayList<>(retour.values());
    }

    public static void main(String[] args) throws IOException, JDOMException {
        // Prints the SRV port for a fixed name, or -1 when no usable record exists.
        System.out.println(getPortfromSRVRecords("srv-test.example"));
    }
}
