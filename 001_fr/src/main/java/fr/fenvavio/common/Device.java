/*
 * Gathers information about the host machine (hostname, hardware UUID, model, MAC addresses,
 * screens, serial ports, file stores, network interfaces and JVM and OS metrics) by combining JVM
 * and AWT APIs with external command-line tools. Which tools run is chosen by OS flags computed
 * once from os.name at class load. The command helpers signal failure with an empty string, so
 * getUUID can try them in turn before falling back to the MAC list from getAllMac. Most collectors
 * build JDOM Elements, and getAllDeviceInfo assembles them into one tree; the only mutable shared
 * state is the serial-port name cache filled by getCommPorts. Screen methods take a deviceId that
 * indexes GraphicsEnvironment's screen-device array, and the class also offers full-screen setup,
 * a native library path reset and MXBean getter dumps.
 */
package fr.fenvavio.common;

import com.sun.management.OperatingSystemMXBean;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.awt.Rectangle;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.lang.management.ThreadMXBean;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.nio.file.FileStore;
import java.nio.file.FileSystems;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import javax.swing.JFrame;

import jssc.SerialPortList;

import org.apache.commons.net.util.SubnetUtils;
import org.jdom2.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Every member is static, so the class is used without creating instances.
 */
public final class Device {
    private final static Logger _log = LoggerFactory.getLogger(Device.class);

    /**
     * Read once at class load; OS_VERSION is what getOsVersion returns and getAllDeviceInfo
     * reports, and OS_NAME drives the three flags below.
     */
    private final static String OS_NAME = System.getProperty("os.name");
    private final static String OS_VERSION = System.getProperty("os.version");

    /**
     * Each flag is a case-insensitive substring test on os.name, e.g. "Mac OS X" sets only
     * is_OS_MAC; on a system matching none of them, every OS branch in getUUID and getModel is
     * skipped and their empty starting value is returned.
     */
    public final static boolean is_OS_LINUX = OS_NAME.toLowerCase().contains("linux");
    public final static boolean is_OS_MAC = OS_NAME.toLowerCase().contains("mac");
    public final static boolean is_OS_WINDOWS = OS_NAME.toLowerCase().contains("windows");

    /**
     * Return OS version.
     *
     * @return the OS version
     */
    public static String getOsVersion() {
        return OS_VERSION;
    }

    /**
     * Get hostname for the local system.
     *
     * @return hostname from InetAddress, or "Unknown" if InetAddress throws
     *         UnknownHostException
     */
    public static String getHostname() {
        // Stays "Unknown" only when both the local-host lookup and the loopback fallback below
        // throw UnknownHostException.
        String retour = "Unknown";

        // Attempt to retrieve the hostname from InetAddress
        try {
            final InetAddress address = InetAddress.getLocalHost();
            retour = address.getHostName();
        } catch (final UnknownHostException e) {
            // The hostname is optional. If it can't be retrieved by InetAddress, try
            // localhost
            final byte ipAddr[] = new byte[] {
                    127, 0, 0, 1
            };
            try {
                final InetAddress address = InetAddress.getByAddress(ipAddr);
                retour = address.getHostName();
            } catch (final UnknownHostException e2) {
                // ignore, we'll return "Unknown"
            }
        }
        return retour;
    }

    public static String getDefaultRoute() {
        String retour = null;
        try {
            final Process result = Runtime.getRuntime().exec("traceroute -d -m 1 8.8.8.8");
            final BufferedReader output = new BufferedReader(new InputStreamReader(result.getInputStream()));
            final String thisLine = output.readLine();
            final StringTokenizer st = new StringTokenizer(thisLine);
            st.nextToken();
            st.nextToken();
            retour = st.nextToken().replace("(", "").replace(")", "");
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return retour;
    }

    /**
     * Get machine UUID
     *
     * @return machine UUID
     */
    public static String getUUID() {
        // Starts empty so that on an OS matching none of the flags "" is returned; the OS branches
        // set null on failure, and null triggers the MAC-address fallback at the end.
        String retour = "";

        if (is_OS_MAC) {
            try {
                final Process p = Runtime.getRuntime().exec("ioreg -rd1 -c IOPlatformExpertDevice");
                final BufferedReader input = new BufferedReader(new InputStreamReader(p.getInputStream()));

                String line;
                while ((line = input.readLine()) != null) {
                    if (line.contains("IOPlatformUUID")) {
                        retour += line;
                    }
                }
                input.close();

                // Lines containing IOPlatformUUID are concatenated, then the text after the first
                // '=' is kept with quotes and spaces removed, e.g. '"IOPlatformUUID" = "AB-12"'
                // becomes "AB-12"; with no matching line values[1] throws, which sets null.
                final String[] values = retour.split("=");
                retour = values[1];
                retour = retour.replaceAll("\"", "");
                retour = retour.replaceAll(" ", "");

            } catch (final Exception e) {
                retour = null;
                e.printStackTrace();
            }

        }
        // Tries dmidecode, then lshw, then hal-get-property, stopping at the first non-empty
        // result; each helper returns "" on failure, and only when all three are empty does retour
        // become null.
        if (is_OS_LINUX) {
            String retCmd = dmidecode();
            if (retCmd.length() == 0) {
                _log.warn("UUID Generation method 1 fail - Retour '{}'", retCmd);
                retCmd = lshw();
                if (retCmd.length() == 0) {
                    _log.warn("UUID Generation method 2 fail - Retour '{}'", retCmd);
                    retCmd = halgetproperty();
                    if (retCmd.length() == 0) {
                        _log.warn("UUID Generation method 3 fail - Retour '{}'", retCmd);
                        // On considère que les 3 méthode sont en échec
                        retour = null;
                    } else {
                        // Méthode 3 OK
                        retour = retCmd;
                    }

                } else {
                    // Méthode 2 OK
                    retour = retCmd;
                }
            } else {
                // Méthode 1 OK
                retour = retCmd;
            }
        }
        if (is_OS_WINDOWS) {
            try {
                // Keeps only the last line printed by dmidecode.exe; empty output leaves "", which
                // is not null and so skips the MAC fallback.
                final Process p = Runtime.getRuntime().exec("dmidecode.exe -s system-uuid");
                final BufferedReader input = new BufferedReader(new InputStreamReader(p.getInputStream()));

                String line;
                while ((line = input.readLine()) != null) {
                    retour = line;
                }
                input.close();
                _log.debug("UUID = {}", retour);
            } catch (final Exception e) {
                retour = null;
                e.printStackTrace();
            }

        }
        // The MAC fallback covers any branch that set null; the final trim removes the trailing
        // newline that dmidecode output carries and any space a MAC list ends with.
        if (retour == null) {
            retour = getMac();
        }
        return retour.trim();
    }

    /**
     * Asks HAL for the hardware UUID with stderr merged into stdout, so error text is part of what
     * gets logged on a non-zero exit; returns the trimmed output on success and "" otherwise.
     */
    public static String halgetproperty() {
        final StringBuilder fullRetour = new StringBuilder();

        try {
            final Process p = new ProcessBuilder(
                    "hal-get-property",
                    "--udi",
                    "/org/freedesktop/Hal/devices/computer",
                    "--key",
                    "system.hardware.uuid")
                            .redirectErrorStream(true)
                            .start();

            final BufferedReader input = new BufferedReader(new InputStreamReader(p.getInputStream()));

            p.waitFor(1, TimeUnit.MINUTES);

            String line;
            while ((line = input.readLine()) != null) {
                fullRetour.append(line).append("\n");
            }
            input.close();
            // exitValue throws IllegalThreadStateException if the process has not ended by the
            // time it is called; that exception is caught below and the method returns "".
            if (p.exitValue() != 0) {
                _log.error("hal-get-property fail, {}", fullRetour);
                return "";
            }
            return fullRetour.toString().trim();
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Get motherboard UUID
     *
     * @return machine UUID
     */
    public static String lshw() {
        final StringBuilder fullRetour = new StringBuilder();

        try {
            // Uses /bin/lshw when FileUtils.fileExist reports it, otherwise /sbin/lshw without
            // checking that one exists.
            String cmd = "/bin/lshw";
            if (!FileUtils.fileExist(cmd)) {
                cmd = "/sbin/lshw";
            }
            // Runs under sudo with XML output; stderr is kept separate, so only stdout reaches the
            // XML parser.
            final Process p = new ProcessBuilder("sudo", cmd, "-xml")
                    .redirectErrorStream(false)
                    .start();

            final BufferedReader input = new BufferedReader(new InputStreamReader(p.getInputStream()));

            // Stdout is drained completely before waitFor, so the process cannot stall on a full
            // output pipe while this thread waits for it.
            String line;
            while ((line = input.readLine()) != null) {
                fullRetour.append(line).append("\n");
            }
            input.close();

            p.waitFor(1, TimeUnit.MINUTES);
            if (p.exitValue() != 0) {
                _log.error("lshw fail, {}", fullRetour);
                return "";
            }
            // Walks root, then its first node child, then configuration, and returns the value
            // attribute of the setting whose id is "uuid"; with no such setting "" is returned,
            // and a missing node or configuration child throws NullPointerException, which is also
            // caught and gives "".
            final Element root = Xml2Utils.getRootElement(fullRetour.toString());
            for (final Element setting : root.getChild("node").getChild("configuration").getChildren()) {
                if (setting.getAttributeValue("id").equals("uuid")) {
                    return setting.getAttributeValue("value");
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Runs omreport under sudo with the given subcommand in XML format and returns the raw XML; it
     * returns "" when the exit code is non-zero, when the output does not begin with "<?xml", or
     * when an exception occurs.
     */
    public static String dellXmlOmreport(final String subcommand) {
        final StringBuilder fullRetour = new StringBuilder();

        try {
            final Process p = new ProcessBuilder(
                    "sudo",
                    "/opt/dell/srvadmin/bin/omreport",
                    subcommand,
                    "-fmt",
                    "xml")
                            .redirectErrorStream(false)
                            .start();
            final BufferedReader input = new BufferedReader(new InputStreamReader(p.getInputStream()));

            p.waitFor(1, TimeUnit.MINUTES);

            String line;
            while ((line = input.readLine()) != null) {
                fullRetour.append(line).append("\n");
            }
            input.close();
            if (p.exitValue() != 0 || !fullRetour.toString().startsWith("<?xml")) {
                _log.error("dellOmreport fail, {}", fullRetour);
                // Uniquement Dell Serveur
            } else {
                return fullRetour.toString();
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Get motherboard UUID
     *
     * @return machine UUID
     */
    public static String dmidecode() {
        // Returns dmidecode's raw stdout including its trailing newline, which getUUID trims; a
        // non-zero exit or an exception gives "".
        final StringBuilder fullRetour = new StringBuilder();

        try {
            final Process p = new ProcessBuilder(
                    "sudo",
                    "/sbin/dmidecode",
                    "-s",
                    "system-uuid")
                            .redirectErrorStream(false)
                            .start();
            final BufferedReader input = new BufferedReader(new InputStreamReader(p.getInputStream()));

            p.waitFor(1, TimeUnit.MINUTES);

            String line;
            while ((line = input.readLine()) != null) {
                fullRetour.append(line).append("\n");
            }
            input.close();
            // On failure the same command runs again with stderr merged, and its output is
            // appended to the first run's output so the logged message also carries the error
            // text.
            if (p.exitValue() != 0) {
                try {
                    final Process p2 = new ProcessBuilder(
                            "sudo",
                            "/sbin/dmidecode",
                            "-s",
                            "system-uuid")
                                    .redirectErrorStream(true)
                                    .start();
                    final BufferedReader input2 = new BufferedReader(new InputStreamReader(p2.getInputStream()));

                    p2.waitFor(1, TimeUnit.MINUTES);
                    while ((line = input2.readLine()) != null) {
                        fullRetour.append(line).append("\n");
                    }
                    input2.close();

                } catch (final Exception e) {
                    e.printStackTrace();
                }
                _log.error("dmidecode fail, {}", fullRetour);
                return "";
            } else {
                return fullRetour.toString();
            }
        } catch (final Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String whoami() {
        // Returns the user name printed by /bin/whoami with its trailing newline, "" on a non-zero
        // exit, and whatever had been read so far if an exception is thrown.
        final StringBuilder fullRetour = new StringBuilder();

        try {
            final Process p = new ProcessBuilder("/bin/whoami")
                    .redirectErrorStream(true)
                    .start();

            final BufferedReader input = new BufferedReader(new InputStreamReader(p.getInputStream()));

            p.waitFor(1, TimeUnit.MINUTES);

            String line;
            while ((line = input.readLine()) != null) {
                fullRetour.append(line).append("\n");
            }
            input.close();
            if (p.exitValue() != 0) {
                _log.error("whoami fail, {}", fullRetour);
                return "";
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return fullRetour.toString();
    }

    /**
     * Extracts the value from an ioreg property line: keeps the text between the first and second
     * '=', strips quotes and angle brackets, then one leading space, e.g. '"model" = <"ABC">'
     * gives "ABC"; a line without '=' throws ArrayIndexOutOfBoundsException.
     */
    private static String getIoRegValue(String ioregResult) {
        final String[] values = ioregResult.split("=");
        ioregResult = values[1];
        ioregResult = ioregResult.replaceAll("\"", "");
        ioregResult = ioregResult.replaceAll("<", "");
        ioregResult = ioregResult.replaceAll(">", "");
        if (ioregResult.startsWith(" ")) {
            ioregResult = ioregResult.replaceFirst(" ", "");
        }
        return ioregResult;
    }

    /**
     * Get machine manufacturer and model
     *
     * @return manufacturer + " - " + model, or "other" if unknown
     */
    public static String getModel() {
        // Each OS branch builds "vendor - product"; an exception sets null, which becomes "other"
        // at the end just like the literal "Not Specified", while a branch that reads nothing
        // leaves "".
        String retour = "";

        if (is_OS_MAC) {
            try {
                final Process p = Runtime.getRuntime().exec("ioreg -rd1 -c IOPlatformExpertDevice");
                final BufferedReader input = new BufferedReader(new InputStreamReader(p.getInputStream()));
                String line = null;

                // Find "manufacturer"
                String manufacturer = null;
                String model = null;
                // Keeps the last line mentioning each key; a line containing both words sets both
                // variables.
                while ((line = input.readLine()) != null) {
                    if (line.contains("manufacturer")) {
                        manufacturer = line;
                    }
                    if (line.contains("model")) {
                        model = line;
                    }
                }

                input.close();

                // A matched line without '=' makes getIoRegValue throw; the exception is caught
                // below and the result ends as "other".
                if (manufacturer != null) {
                    retour += getIoRegValue(manufacturer);
                }
                if (model != null) {
                    retour += " - " + getIoRegValue(model);
                }
            } catch (final Exception e) {
                retour = null;
                e.printStackTrace();
            }

        }
        if (is_OS_LINUX) {
            // read vendor and product
            try {
                Process p = Runtime.getRuntime().exec(
                        "hal-get-property --udi /org/freedesktop/Hal/devices/computer --key system.hardware.vendor");
                BufferedReader input = new BufferedReader(new InputStreamReader(p.getInputStream()));

                String line;
                // Only the last vendor line is kept, but every product line is appended after its
                // own " - " separator, so an empty vendor with product X gives " - X".
                while ((line = input.readLine()) != null) {
                    retour = line;
                }

                input.close();

                p = Runtime.getRuntime().exec(
                        "hal-get-property --udi /org/freedesktop/Hal/devices/computer --key system.hardware.product");
                input = new BufferedReader(new InputStreamReader(p.getInputStream()));

                while ((line = input.readLine()) != null) {
                    retour += " - " + line;
                }

                input.close();

            } catch (final Exception e) {
                retour = null;
                e.printStackTrace();
            }
        }
        if (is_OS_WINDOWS) {
            try {
                // Same last-line and append pattern as the Linux branch, using dmidecode.exe for
                // manufacturer and product name.
                Process p = Runtime.getRuntime().exec("dmidecode.exe -s system-manufacturer");
                BufferedReader input = new BufferedReader(new InputStreamReader(p.getInputStream()));

                String line;
                while ((line = input.readLine()) != null) {
                    retour = line;
                }

                input.close();

                p = Runtime.getRuntime().exec("dmidecode.exe -s system-product-name");
                input = new BufferedReader(new InputStreamReader(p.getInputStream()));

                while ((line = input.readLine()) != null) {
                    retour += " - " + line;
                }

                input.close();

            } catch (final Exception e) {
                retour = null;
                e.printStackTrace();
            }

        }
        // Only the whole string is compared, so a result such as "Not Specified - X" is returned
        // unchanged.
        if (retour == null || retour.equals("Not Specified")) {
            retour = "other";
        }
        return retour;
    }

    /**
     * Get UUID
     *
     * @return machine UUID
     */
    public static String getAllUUID() {
        // On Mac the UUID is preferred; every other OS, and a null Mac result, uses the MAC
        // address list instead.
        String retour = null;
        if (is_OS_MAC) {
            retour = getUUID();
        }
        if (!is_OS_MAC || retour == null) {
            // getUUID fail or non OS Mac system
            retour = getAllMac();
        }

        return retour;
    }

    /**
     * Get all MAC addresses of this machine
     *
     * @return space separated MAC addresses
     */
    private static String getMac() {
        // Delegates to getAllMac; getUUID calls this as its fallback.
        return getAllMac();
    }

    /**
     * Get All Macaddress for this machine interface
     * permet d'identifier l'hôte
     *
     * @return space separated MAC addresses, or null on error
     */
    private static String getAllMac() {
        // Builds a space-separated list of colon-separated uppercase hex MACs, e.g. bytes {0, 26,
        // -1} give "00:1A:FF"; interfaces without a hardware address are skipped, and null is
        // returned if enumeration throws.
        String retour = "";
        byte[] mac = null;
        try {
            final Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
            while (nis.hasMoreElements()) {
                String sMac = "";
                final NetworkInterface ni = nis.nextElement();
                mac = ni.getHardwareAddress();
                if (mac != null) {
                    for (int i = 0; i < mac.length; i++) {
                        sMac += String.format("%02X%s", mac[i], (i < mac.length - 1) ? ":" : "");
                    }
                }
                // The separator depends only on whether more interfaces follow, so when the last
                // interfaces have no MAC the list ends with a space.
                if (sMac.compareTo("") != 0 && sMac.compareTo(" ") != 0) {
                    retour += sMac;
                    if (nis.hasMoreElements()) {
                        retour += " ";
                    }

                }
            }
        } catch (final IOException e) {
            e.printStackTrace();
            retour = null;
        }
        return retour;
    }

    /**
     * Get number of display device
     *
     * @return number of display device
     */
    public static int getNumberOfScreenDevice() {
        // Counts only raster screens, ignoring printers and image buffers; on a headless system
        // getScreenDevices throws HeadlessException, which is not caught here.
        int retour = 0;

        final GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        final GraphicsDevice[] gs = ge.getScreenDevices();
        for (int i = 0; i < gs.length; i++) {
            final GraphicsDevice gd = gs[i];
            switch (gd.getType()) {
                case GraphicsDevice.TYPE_RASTER_SCREEN:
                    retour++;
                    break;
                case GraphicsDevice.TYPE_PRINTER:
                    break;
                case GraphicsDevice.TYPE_IMAGE_BUFFER:
                    break;
                default:
                    break;

            }
        }
        return retour;
    }

    @Deprecated
    public static ArrayList<Integer> getScreenDeviceIds() {
        // Returns the screen-array indices of raster screens, e.g. devices [screen, printer,
        // screen] give [0, 2]; these are the ids the deviceId methods accept.
        final ArrayList<Integer> retour = new ArrayList<>();

        final GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        final GraphicsDevice[] gs = ge.getScreenDevices();
        for (int i = 0; i < gs.length; i++) {
            final GraphicsDevice gd = gs[i];
            switch (gd.getType()) {
                case GraphicsDevice.TYPE_RASTER_SCREEN:
                    retour.add(i);
                    break;
                case GraphicsDevice.TYPE_PRINTER:
                    break;
                case GraphicsDevice.TYPE_IMAGE_BUFFER:
                    break;
                default:
                    break;
            }
        }
        return retour;
    }

    public static HashMap<Integer, String> getDisplayDeviceList() {
        // Maps each raster screen's array index to a label numbered only among screens, so
        // [screen, printer, screen] gives {0=Display0, 2=Display1}.
        final HashMap<Integer, String> retour = new HashMap<>();
        int sequence = 0;

        final GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        final GraphicsDevice[] gs = ge.getScreenDevices();
        for (int i = 0; i < gs.length; i++) {
            final GraphicsDevice gd = gs[i];
            switch (gd.getType()) {
                case GraphicsDevice.TYPE_RASTER_SCREEN:
                    retour.put(i, "Display" + sequence++);
                    break;
                case GraphicsDevice.TYPE_PRINTER:
                    break;
                case GraphicsDevice.TYPE_IMAGE_BUFFER:
                    break;
                default:
                    break;
            }
        }
        return retour;
    }

    public static Rectangle getGraphicsDeviceBounds(final int deviceId)
            throws Exception {

        final GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        final GraphicsDevice[] gs = ge.getScreenDevices();
        // An id at or past the device count throws the checked Exception below, while a negative
        // id throws ArrayIndexOutOfBoundsException; the bounds are in desktop coordinates, so a
        // second screen can start at a non-zero x.
        if (gs.length > deviceId) {
            final GraphicsDevice gd = gs[deviceId];
            final Rectangle retour = gd.getDefaultConfiguration().getBounds();

            return retour;
        }
        throw new Exception("Device id not exist");
    }

    public static double getGraphicsScaleFactor(final int deviceId)
            throws Exception {

        final GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        final GraphicsDevice[] gs = ge.getScreenDevices();
        // Same deviceId rules as getGraphicsDeviceBounds(int).
        if (gs.length > deviceId) {
            final GraphicsDevice gd = gs[deviceId];
            try {
                // Looks up a public no-argument getScaleFactor on the device's runtime class by
                // reflection; if it exists and returns an Integer, that value is widened to
                // double, and any failure, such as an absent method or another return type, gives
                // 1.0.
                final Method getScaleFactorMethod = gd.getClass().getMethod("getScaleFactor");
                final Object scale = getScaleFactorMethod.invoke(gd);
                return ((Integer) scale).intValue();
            } catch (final Exception e) {
                return 1.0;
            }
        }
        throw new Exception("Device id not exist");
    }

    public static Rectangle getGraphicsDeviceBounds()
            throws Exception {

        final GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        final GraphicsDevice[] gs = ge.getScreenDevices();
        // Starts from a 1x1 rectangle at the origin and unions every screen's bounds, so the
        // origin is always included and with no screens the result is (0,0,1,1); e.g. screens
        // (0,0,1920,1080) and (1920,0,1280,1024) give (0,0,3200,1080).
        final Rectangle retour = new Rectangle(1, 1);
        for (final GraphicsDevice g : gs) {
            final Rectangle deviceBounds = g.getDefaultConfiguration().getBounds();

            retour.add(deviceBounds);
        }

        return retour;
    }

    /**
     * Cache of serial port names filled by getCommPorts; once non-null it is reused by every later
     * call, so the ports listed are those found by the first successful scan.
     */
    private static String[] portNames = null;

    /**
     * Liste les ports série connecté à la machine.
     *
     * @return Element contenant la liste des ports série.
     */
    public static Element getCommPorts(final String nodeName) {
        final Element retour = new Element(nodeName);

        try {
            if (portNames == null) {
                if (is_OS_LINUX || is_OS_MAC) {
                    // On Linux and Mac only names under /dev/ that start with one of these
                    // prefixes are listed, e.g. ttyUSB0; on Windows any name starting with COM is
                    // listed.
                    portNames = SerialPortList.getPortNames(
                            "/dev/",
                            Pattern.compile("(^cu.UC-232)|(^cu.PL2303)|(^cu.usbserial)|(^ttyUSB)"));
                }
                if (is_OS_WINDOWS) {
                    portNames = SerialPortList.getPortNames(Pattern.compile("^COM"));
                }
            }
        } catch (final UnsatisfiedLinkError e) {
            // A missing native serial library is logged and leaves the cache null, so the scan is
            // retried on the next call and this call returns an empty element.
            _log.error("Serial", e);
        }
        if (portNames != null) {
            for (final String portName : portNames) {
                _log.debug("Find port {}", portName);
                // Every port is reported ready without being opened or tested.
                final Element port = new Element("Port").setAttribute("type", "serial").setAttribute("name", portName);
                port.setAttribute("ready", "true");
                retour.addContent(port);
            }
        }
        return retour;
    }

    /**
     * Obtient Des informations sur les performances du système.
     *
     * @return Un élément contenant les attributs de ressource système.
     */
    public static Element getSystemPerfInfo(final String nodeName) {
        final Element retour = new Element(nodeName);
        // Casts to the com.sun.management bean to reach its memory and CPU-load getters; every
        // value goes through Double.toString, so a processor count appears as e.g. "8.0".
        final OperatingSystemMXBean osmxb = (OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();

        // The bean reports a negative load average or CPU load when the value is not available,
        // and that negative number is written as is.
        retour.setAttribute("systemLoadAverage", Double.toString(osmxb.getSystemLoadAverage()));
        retour.setAttribute("systemCpuLoad", Double.toString(osmxb.getSystemCpuLoad()));
        retour.setAttribute("processCpuLoad", Double.toString(osmxb.getProcessCpuLoad()));
        retour.setAttribute("availableProcessors", Double.toString(osmxb.getAvailableProcessors()));
        retour.setAttribute("freePhysicalMemorySize", Double.toString(osmxb.getFreePhysicalMemorySize()));
        retour.setAttribute("freeSwapSpaceSize", Double.toString(osmxb.getFreeSwapSpaceSize()));
        retour.setAttribute("totalPhysicalMemorySize", Double.toString(osmxb.getTotalPhysicalMemorySize()));
        retour.setAttribute("totalSwapSpaceSize", Double.toString(osmxb.getTotalSwapSpaceSize()));

        return retour;
    }

    private static Element getNetworkInterfaces(final String nodeName) {
        // One Interface child per network interface, carrying its display name, its MAC text
        // (empty when the interface has none) and one IpAddress child per address.
        final Element retour = new Element(nodeName);
        byte[] mac = null;
        try {
            final Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
            while (nis.hasMoreElements()) {
                final Element ne = new Element("Interface");
                String sMac = "";
                final NetworkInterface ni = nis.nextElement();
                ne.setAttribute("label", ni.getDisplayName());
                mac = ni.getHardwareAddress();
                if (mac != null) {
                    for (int i = 0; i < mac.length; i++) {
                        sMac += String.format("%02X%s", mac[i], (i < mac.length - 1) ? ":" : "");
                    }
                }
                ne.setAttribute("hwAddress", sMac);

                // Add Network IPAddress
                for (final InterfaceAddress ia : ni.getInterfaceAddresses()) {
                    final String cidrNotation = ia.getAddress().getHostAddress()
                            + "/"
                            + Short.toString(ia.getNetworkPrefixLength());
                    try {
                        final SubnetUtils su = new SubnetUtils(cidrNotation);
                        ne.addContent(new Element("IpAddress")
                                .setText(su.getInfo().getAddress())
                                .setAttribute("loopback", String.valueOf(ia.getAddress().isLoopbackAddress()))
                                .setAttribute("mask", su.getInfo().getNetmask())
                                .setAttribute("cidrNotation", cidrNotation));
                    } catch (final IllegalArgumentException e) {
                        // Ignore
                    }
                }
                retour.addContent(ne);
            }
        } catch (final IOException e) {
            // An enumeration failure is printed, and the element is returned with whatever
            // interfaces were added before it.
            e.printStackTrace();
        }
        return retour;
    }

    private static Element getGraphicsDevice(final String nodeName) {
        // Only raster screens produce a GraphicsDevice child, carrying the array index as id, the
        // default-configuration bounds and full-screen support; other device types add nothing.
        final Element retour = new Element(nodeName);

        final GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        // getScreenDevices throws HeadlessException without a display; catching it below returns
        // the element with no children.
        try {
            final GraphicsDevice[] gs = ge.getScreenDevices();
            for (int i = 0; i < gs.length; i++) {
                final GraphicsDevice gd = gs[i];
                final GraphicsConfiguration gc = gd.getDefaultConfiguration();
                String type = "";
                switch (gd.getType()) {
                    case GraphicsDevice.TYPE_RASTER_SCREEN:
                        type = "screen";
                        final Element device = new Element("GraphicsDevice")
                                .setAttribute("id", Integer.toString(i))
                                .setAttribute("type", type)
                                .setAttribute("x", String.valueOf(gc.getBounds().x))
                                .setAttribute("y", String.valueOf(gc.getBounds().y))
                                .setAttribute("width", String.valueOf(gc.getBounds().width))
                                .setAttribute("height", String.valueOf(gc.getBounds().height));
                        device.addContent(
                                new Element("FullScreenSupported")
                                        .setText(String.valueOf(gd.isFullScreenSupported())));
                        retour.addContent(device);
                        break;
                    case GraphicsDevice.TYPE_PRINTER:
                        type = "printer";
                        break;
                    case GraphicsDevice.TYPE_IMAGE_BUFFER:
                        type = "imageBuffer";
                        break;
                    default:
                        break;
                }
            }
        } catch (final HeadlessException e) {
            // Headless environment
        }
        return retour;
    }

    public static Element getFilesystemInfo(final String nodeName) {
        final Element retour = new Element(nodeName);
        // Lists each file store of the default file system except stores named cgroup and stores
        // reporting zero total space; a store that throws is logged and skipped while the loop
        // goes on.
        for (final FileStore store : FileSystems.getDefault().getFileStores()) {
            try {
                if (!store.name().equals("cgroup") && store.getTotalSpace() != 0) {
                    // cgroup quoi que c' est, possède pas de taille ce qui plante pour le calcule
                    // de pourcentage
                    final String name = store.toString().split(" ")[0];

                    // Label and path both come from the text before the first space of
                    // store.toString().
                    final Element er = new Element("Filesystem")
                            .setAttribute("label", name)
                            .setAttribute("path", name);
                    er.addContent(new Element("TotalSpace").setAttribute("unit", "B")
                            .setText(String.valueOf(store.getTotalSpace())));
                    // FreeSpace reports usable space, the bytes available to this JVM, which the
                    // used percentage below also relies on.
                    er.addContent(new Element("FreeSpace").setAttribute("unit", "B")
                            .setText(String.valueOf(store.getUsableSpace())));
                    // Total space is read again and may have changed since the check above
                    if (store.getTotalSpace() == 0) {
                        er.addContent(new Element("used")
                                .setAttribute("unit", "%")
                                .setText("0"));
                    } else {
                        // Used percent is 100 minus the free share in integer division, e.g. 120
                        // usable of 500 total gives 12000 / 500 = 24, so 76.
                        er.addContent(new Element("used")
                                .setAttribute("unit", "%")
                                .setText(String.valueOf(
                                        100 - ((store.getUsableSpace() * 100) / store.getTotalSpace()))));
                    }
                    retour.addContent(er);
                }
            } catch (final Exception e) {
                _log.error("FileSystemInfo", e);
            }
        }

        return retour;
    }

    public static Element getAllDeviceInfo(final String nodeName) {
        // Assembles hostname, model, OS, Java and user properties, processor count, JVM memory and
        // time zone, then the filesystem, interface, screen, serial-port and performance subtrees
        // in that order; getModel may run external commands, so this call waits for them.
        final Element retour = new Element(nodeName);
        retour.addContent(new Element("Hostname").setText(getHostname()));
        retour.addContent(new Element("Model").setText(getModel()));
        retour.addContent(new Element("OperatingSystem")
                .setAttribute("label", "OperatingSystem")
                .setAttribute("arch", System.getProperty("os.arch"))
                .setAttribute("version", OS_VERSION)
                .setText(OS_NAME));
        retour.addContent(new Element("Java")
                .setAttribute("home", System.getProperty("java.home"))
                .setAttribute("vendor", System.getProperty("java.vendor"))
                .setAttribute("vendor.url", System.getProperty("java.vendor.url"))
                .setText(System.getProperty("java.version")));
        retour.addContent(new Element("User")
                .setAttribute("dir", System.getProperty("user.dir"))
                .setAttribute("home", System.getProperty("user.home"))
                .setText(System.getProperty("user.name")));

        final Element processors = new Element("Porcessors");
        // Adds one Processor child per processor available to the JVM, each with the same fixed
        // name attribute.
        for (int i = 0; i < Runtime.getRuntime().availableProcessors(); i++) {
            processors.addContent(new Element("Processor").setAttribute("name", "unkonwn"));
        }
        retour.addContent(processors);

        // FreeMemory is the free heap of the current JVM, not free system memory.
        retour.addContent(
                new Element("FreeMemory").setAttribute("unit", "B")
                        .setText(String.valueOf(Runtime.getRuntime().freeMemory())));

        // maxMemory returns Long.MAX_VALUE when the JVM has no heap limit, and that case is
        // reported as "no limit" instead of the number.
        final long maxMemory = Runtime.getRuntime().maxMemory();
        retour.addContent(
                new Element("TotalMemory").setAttribute("unit", "B").setText(
                        String.valueOf(maxMemory == Long.MAX_VALUE ? "no limit" : maxMemory)));

        retour.addContent(new Element("TimeZone").setText(Calendar.getInstance().getTimeZone().getID()));

        retour.addContent(getFilesystemInfo("Filesystems"));

        retour.addContent(getNetworkInterfaces("Interfaces"));

        retour.addContent(getGraphicsDevice("GraphicsDevices"));

        retour.addContent(getCommPorts("Ports"));

        retour.addContent(getSystemPerfInfo("SystemPerformances"));
        return retour;
    }

    public static void setFullScreenJFrame(final int deviceId, final JFrame frame)
            throws Exception {

        // Requires a full-screen capable device whose default bounds match the frame's width and
        // height exactly, and throws otherwise; an id at or past the screen count returns without
        // doing anything, and a negative id throws ArrayIndexOutOfBoundsException.
        final GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        final GraphicsDevice[] gs = ge.getScreenDevices();
        if (gs.length > deviceId) {
            final GraphicsDevice gd = gs[deviceId];
            if (!gd.isFullScreenSupported()) {
                throw new Exception("Screen " + deviceId + " not support fullScreen");
            }

            // Renvoi une exception si les dimensions de la JFrame ne sont pas celles de l'écran
            if (gd.getDefaultConfiguration().getBounds().width != frame.getBounds().width
                    || gd.getDefaultConfiguration().getBounds().height != frame.getBounds().height) {
                throw new Exception("Screen " + deviceId + "size differ from JFrame size");
            }

            // The frame becomes the device's full-screen window only after both checks pass.
            gd.setFullScreenWindow(frame);
        }
    }

    /**
     * Resetting the paths to null will make java.library.path be re-read
     * from the system environment when next needed, and similarly for the system paths
     */
    public static void resetJavaLibraryPath() {
        // Both fields are cleared while holding the Runtime instance's monitor; if the second
        // field cannot be found or set, the first has already been cleared when the
        // RuntimeException is thrown.
        synchronized (Runtime.getRuntime()) {
            try {
                Field field = ClassLoader.class.getDeclaredField("usr_paths");
                field.setAccessible(true);
                field.set(null, null); /* Reset to null */

                field = ClassLoader.class.getDeclaredField("sys_paths");
                field.setAccessible(true);
                field.set(null, null); /* Reset to null */
            } catch (final NoSuchFieldException e) {
                throw new RuntimeException(e);
            } catch (final IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static void logUsage() {
        _log.debug("############################ JVM Usages #");
        // Logs at debug level every public method whose name starts with "get" on the OS, runtime
        // and thread MXBeans, invoking each with no arguments and logging a thrown exception as
        // the value.
        final java.lang.management.OperatingSystemMXBean operatingSystemMXBean = ManagementFactory
                .getOperatingSystemMXBean();
        // Only methods declared directly on the bean's implementation class are visited; getters
        // it inherits from superclasses are not.
        for (final Method method : operatingSystemMXBean.getClass().getDeclaredMethods()) {

            // setAccessible is called before invoking because the implementation class itself may
            // not be public.
            method.setAccessible(true);
            if (method.getName().startsWith("get") && Modifier.isPublic(method.getModifiers())) {
                Object value;
                try {
                    value = method.invoke(operatingSystemMXBean);
                } catch (final Exception e) {
                    value = e;
                } // try
                _log.debug(method.getName() + " = " + value);
            } // if
        }
        final RuntimeMXBean runtimeMXBean = ManagementFactory.getRuntimeMXBean();
        for (final Method method : runtimeMXBean.getClass().getDeclaredMethods()) {

            method.setAccessible(true);
            if (method.getName().startsWith("get") && Modifier.isPublic(method.getModifiers())) {
                Object value;
                try {
                    value = method.invoke(runtimeMXBean);
                } catch (final Exception e) {
                    value = e;
                } // try
                _log.debug(method.getName() + " = " + value);
            } // if
        }

        // Getters on the thread bean that need an argument, such as a thread id, fail with
        // IllegalArgumentException and are logged with that exception as their value.
        final ThreadMXBean mBeanServer = ManagementFactory.getThreadMXBean();
        for (final Method method : mBeanServer.getClass().getDeclaredMethods()) {

            method.setAccessible(true);
            if (method.getName().startsWith("get") && Modifier.isPublic(method.getModifiers())) {
                Object value;
                try {
                    value = method.invoke(mBeanServer);
                } catch (final Exception e) {
                    value = e;
                } // try
                _log.debug(method.getName() + " = " + value);
            } // if
        }
        _log.debug("#########################################");
    }

    private static void printUsage() {
        // Same getter dump as logUsage, written to standard output instead of the log.
        final java.lang.management.OperatingSystemMXBean operatingSystemMXBean = ManagementFactory
                .getOperatingSystemMXBean();
        for (final Method method : operatingSystemMXBean.getClass().getDeclaredMethods()) {

            method.setAccessible(true);
            if (method.getName().startsWith("get") && Modifier.isPublic(method.getModifiers())) {
                Object value;
                try {
                    value = method.invoke(operatingSystemMXBean);
                } catch (final Exception e) {
                    value = e;
                } // try
                System.out.println(method.getName() + " = " + value);
            } // if
        }
        final RuntimeMXBean runtimeMXBean = ManagementFactory.getRuntimeMXBean();
        for (final Method method : runtimeMXBean.getClass().getDeclaredMethods()) {

            method.setAccessible(true);
            if (method.getName().startsWith("get") && Modifier.isPublic(method.getModifiers())) {
                Object value;
                try {
                    value = method.invoke(runtimeMXBean);
                } catch (final Exception e) {
                    value = e;
                } // try
                System.out.println(method.getName() + " = " + value);
            } // if
        }

        final ThreadMXBean mBeanServer = ManagementFactory.getThreadMXBean();
        for (final Method method : mBeanServer.getClass().getDeclaredMethods()) {

            method.setAccessible(true);
            if (method.getName().startsWith("get") && Modifier.isPublic(method.getModifiers())) {
                Object value;
                try {
                    value = method.invoke(mBeanServer);
                } catch (final Exception e) {
                    value = e;
                } // try
                System.out.println(method.getName() + " = " + value);
            } // if
        }
    }

    public static void main(final String[] args) throws IOException {
        // Prints the filesystem subtree under a root element named "tes" through Xml2Utils.print.
        Xml2Utils.print(getFilesystemInfo("tes"));
    }

}
