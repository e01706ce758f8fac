/*
 * Starts and supervises a desktop display client. main picks the locale and file paths (on macOS
 * it uses the user's Library folder and extracts a bundled scanner binary), loads or creates the
 * XML configuration, writes a PID file, then loops: it builds a controller and runs an NDS
 * instance until no reload is requested. Each run may prompt for the server address and port,
 * extends the native library path, probes for VLC, optionally detects TVs on serial ports into the
 * shared _sdc list, starts the controller and polls the static active flag. The tray menu, the
 * shutdown hook, closeApp and reload all end a run by clearing active, and reload also sets reload
 * so main builds a fresh controller.
 */
package fr.pelsator.nds.player;

import fr.fenvavio.common.BuildInfo;
import fr.fenvavio.common.Device;
import fr.fenvavio.common.FileUtils;
import fr.fenvavio.common.NHDSConfiguration;
import fr.fenvavio.common.OperatingSystem;
import fr.pelsator.nds.player.common.Tools;
import fr.pelsator.nds.player.common.global;
import fr.pelsator.nds.player.controllers.NHDSController;
import fr.pelsator.nds.player.data.InactiveSerialDisplayControllerException;
import fr.pelsator.nds.player.data.SerialDisplayControl;
import fr.pelsator.nds.player.languages.NHDSControllerText;
import fr.pelsator.nds.player.views.ScreenSurface;
import fr.pelsator.nds.player.views.SettingsInternalFrame;

import java.awt.AWTException;
import java.awt.GraphicsEnvironment;
import java.awt.MenuItem;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.Robot;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.im.InputContext;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.PosixFilePermission;
import java.security.CodeSource;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jfree.util.Log;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import uk.co.caprica.vlcj.factory.discovery.NativeDiscovery;

@SuppressWarnings("unused")
public class NDS {

    /**
     * run holds this lock for the whole serial scan, so _sdc is only filled while it is held.
     */
    public static final ReentrantLock _sdcMutex = new ReentrantLock();

    /**
     * Displays whose initialize() returned true during the serial scan; run's finally block closes
     * each one when a run ends.
     */
    public static final List<SerialDisplayControl> _sdc = new ArrayList<SerialDisplayControl>();

    private static final String PIDFILE = "nds.pid";

    /**
     * Replaced on each pass of main's reload loop; the tray actions check it for null before use.
     */
    public static NHDSController _controller = null;

    /**
     * Set by setupLibVLC on every run; false when headless or when native discovery fails.
     */
    public static boolean _enableVlc = false;

    public static long _confTimeOut = 1800;

    public static NHDSConfiguration _conf;

    /**
     * Path of the scanner binary extracted at startup on macOS; stays empty on other systems.
     */
    public static String _bleExec = "";

    private static Logger _log = LoggerFactory.getLogger(NDS.class);

    /**
     * Polled every 500 ms by run; clearing it ends the current run.
     */
    private static boolean active = true;

    /**
     * Starts true so main's loop runs at least once; main clears it at the top of each pass, so
     * only reload() causes another pass.
     */
    private static boolean reload = true;

    /**
     * Read once when the class loads; run refuses to continue when it is empty.
     */
    private static final String UUID = Device.getUUID();
    
    private static SystemTray tray;
    private static TrayIcon tray_icon;

    /**
     * Taken from the input context, falling back to the JVM default, and used to select the
     * resource bundle.
     */
    public static Locale currentLocale;

    private static ResourceBundle lang;

    /**
     * This initial value is built from global.path; main replaces it with a file under
     * global.confPath before loading.
     */
    private static String configurationFile = global.path + "nhds.xml";

    /**
     * Set when load finds no file, which makes run prompt for the server address and port; cleared
     * once both are saved, or once they are given as program arguments.
     */
    private static boolean configurationMissing = false;


    /**
     * Adds a tray icon carrying the popup menu only when the platform supports a tray; a failure
     * to add it is ignored. createPopupMenu reads _controller's surfaces without a null check, so
     * main creates the controller before constructing NDS.
     */
    public NDS() {
	if (SystemTray.isSupported()) {
	    tray = SystemTray.getSystemTray();
	    tray_icon = new TrayIcon(new ImageIcon(NDS.class.getResource("/resources/nds.png")).getImage(),"Open documents...", createPopupMenu());
	    tray_icon.setImageAutoSize(true);
	    try {
		tray.add(tray_icon);
	    } catch (AWTException e) {
	    }
	}
    }
    
    
    /**
     * Scan the loaded packages and print their implementation versions.
     */
    public static void printPackageNames()
    {
        // Keyed by package name, so repeated puts overwrite and each name ends up once with its
        // implementation version, which may be null.
        HashMap<String, String> packageVersion = new HashMap<String, String>();

        // Every nested loop walks the same package array, so the map ends with one entry per
        // loaded package whatever the nesting.
        for (Package p : Package.getPackages()) {
            packageVersion.put(p.getName(), p.getImplementationVersion());

            for (Package q : Package.getPackages()) {
                packageVersion.put(q.getName(), q.getImplementationVersion());

                for (Package r : Package.getPackages()) {
                    if (!packageVersion.containsKey(r.getName())) {
                        packageVersion.put(r.getName(), r.getImplementationVersion());

                        for (Package s : Package.getPackages()) {
                            packageVersion.put(s.getName(), s.getImplementationVersion());
                        }
                    }
                }
            }
        }

        // Printed in HashMap order, which is unspecified.
        for (Map.Entry<String, String> entry : packageVersion.entrySet()) {
            System.out.println(entry.getKey() + " - " + entry.getValue());
        }
    }

    
    
    /**
     * Builds the tray menu in this order: one Hide/Show toggle per surface, a separator, then
     * Minimize, Maximize, Settings and Exit.
     */
    private PopupMenu createPopupMenu() {
	final PopupMenu pm = new PopupMenu();
	
	
	
	MenuItem settings = new MenuItem("Settings");
	settings.addActionListener( new ActionListener() {
	    @Override
	    public void actionPerformed( ActionEvent e ) {
		if (_controller != null) {
		    // Opens the settings frame inside the controller's first surface.
		    SettingsInternalFrame s = new SettingsInternalFrame(_controller);
		    _controller.getFirstScreenSurface().showInternalFrame(s);
		}
	    }
	} );
	
	MenuItem minimize = new MenuItem("Minimize");
	minimize.addActionListener( new ActionListener() {
	    @Override
	    public void actionPerformed( ActionEvent e ) {
		if (_controller != null) {
		    for (ScreenSurface s : _controller.getSurfaces().values()) {
			    // Minimize marks every surface force-hidden and invisible; Maximize below reverses
			    // both.
			    s.setForceHidden(true);
			    s.setVisible(false);
		    }
		}
	    }
	} );
	
	MenuItem maximize = new MenuItem("Maximize");
	maximize.addActionListener( new ActionListener() {
	    @Override
	    public void actionPerformed( ActionEvent e ) {
		if (_controller != null) {
		    for (ScreenSurface s : _controller.getSurfaces().values()) {
			    s.setForceHidden(false);
			    s.setVisible(true);
		    }
		}
	    }
	} );

	
	MenuItem exit = new MenuItem("Exit");
	exit.addActionListener( new ActionListener() {
	    @Override
	    public void actionPerformed( ActionEvent e ) {
		// tray is assigned before this menu is built inside the tray-supported branch, so it is
		// set whenever this runs. closeApp then ends the run without setting reload, so main exits
		// with status 0.
		if (tray != null) {
		    tray.remove(tray_icon);
		    closeApp();
		}
	    }
	} );


	
	
	// Toggle items are made only for the surfaces that exist when the menu is built. Each label
	// flips between Hide and Show to follow that surface's force-hidden state.
	for (final ScreenSurface s : _controller.getSurfaces().values()) {
	    MenuItem displays = new MenuItem("Hide " + s.get_displayId());
	    displays.addActionListener( new ActionListener() {
		@Override
		public void actionPerformed( ActionEvent e ) {
		    if (s.isForceHidden()) {
			s.setForceHidden(false);
			s.setVisible(true);
			((MenuItem)e.getSource()).setLabel("Hide " + s.get_displayId());
		    } else {			    
			s.setForceHidden(true);
			s.setVisible(false);
			((MenuItem)e.getSource()).setLabel("Show " + s.get_displayId());
		    }
		}
	    } );
	    pm.add(displays);
	}

	
	pm.addSeparator();

	pm.add(minimize);
	pm.add(maximize);
	pm.add(settings);
	pm.add(exit);
	
	return pm;
    }

    /**
     * Registered as a JVM shutdown hook; clearing active lets a run that is still polling leave
     * its loop.
     */
    private static Thread hook = new Thread() {

	@Override
	public void run() {
	    _log.error("Application exit");
	    setActive(false);
	}

    };

    /**
     * Program entry. The optional arguments are the server address and port; a run ends through
     * active, and another pass happens only after reload().
     */
    public static void main(String[] args) throws Exception {

	//Language package
	currentLocale = java.awt.im.InputContext.getInstance().getLocale();
	// The input context may report no locale, so the JVM default is used.
	if (currentLocale == null) {
	    currentLocale = Locale.getDefault();
	}
	lang = ResourceBundle.getBundle(NHDSControllerText.class.getName(), currentLocale);





	// The permission check is skipped on macOS; if it fails, a dialog is shown and the process
	// exits with -1 before anything is written.
	if (!OperatingSystem.is_OS_MAC && !FileUtils.checkFileSystemPermissions()) {
	    JOptionPane.showConfirmDialog(null,
		    "L'application n'a pas pu démarrée. (FileSystem permissions)","Erreur",
		    JOptionPane.DEFAULT_OPTION);
	    System.exit(-1);
	}



	Runtime.getRuntime().addShutdownHook(hook);

	System.setProperty("file.encoding","UTF-8");
	System.setProperty("client.encoding.override","UTF-8");
	// macOS-specific AWT properties, set before any surface is created.
	System.setProperty("apple.awt.fullscreencapturealldisplays", "true");
	System.setProperty("apple.awt.graphics.EnableQ2DX", "true");
	System.setProperty("apple.laf.useScreenMenuBar", "true");
	System.setProperty("com.apple.mrj.application.apple.menu.about.name", "NDS");
	if (global.is_OS_MAC_OSX) {
	    // Turns off the macOS crash reporter dialog through the defaults command; its return code
	    // is not checked.
	    String command = "defaults write com.apple.CrashReporter DialogType none";// CrashReporter
	    OperatingSystem.execCommandReturnCode(command);
	}
	
	if (global.is_OS_MAC_OSX) {

	    //Le jar est dans un répertoire .app
	    //Les dossier config, images, etc .... sont placé dans ../Contents/Resources 
	    global.path = getJarContainingFolder(NDS.class);
	    // Example: a jar in /Applications/NDS.app/Contents/Java/ gives /Applications/NDS.app/
	    // after the cut, then /Applications/NDS.app/Contents/Resources/.
	    if (global.path.contains(".app")) {
		global.path = global.path.substring(0, global.path.indexOf(".app/")+".app/".length());
		global.path += "Contents/Resources/";
	    }


	    //Permet de placer directement les fichiers et la configuration dans /user/Library/
	    String userHome = System.getProperty("user.home");
	    if (FileUtils.createFolderIfNotExist(userHome+"/Library/Nds")) {
		_log.info("Create configuration directory");
	    }



	    // Configuration, images and sounds go under the user's Library/Nds folder; only that
	    // folder and resources are created here.
	    global.confPath = userHome+"/Library/Nds" + File.separator;
	    global.imagePath = userHome+"/Library/Nds/images" + File.separator;
	    global.soundPath = userHome+"/Library/Nds/sounds" + File.separator;

	    global.resourcesPath = userHome+"/Library/Nds/resources" + File.separator;
	    FileUtils.createFolderIfNotExist(global.resourcesPath);


	    _bleExec = global.resourcesPath + File.separator + "NDSBleScanner";


	    //Sur OSX extrait les binaires vers le répertoire : /user/Library/Nds/resources



	    java.nio.file.Path path = new File(_bleExec).toPath();
	    // REPLACE_EXISTING makes every start overwrite the extracted binary with the copy bundled
	    // in the jar.
	    java.nio.file.Files.copy(
		    NDS.class.getResourceAsStream("/NDSBleScanner"),
		    path,
		    java.nio.file.StandardCopyOption.REPLACE_EXISTING);
	    // setPosixFilePermissions replaces the whole set, so the file ends up readable and
	    // executable by owner, group and others with no write bit.
	    Set<PosixFilePermission> perms = new HashSet<PosixFilePermission>();

	    //add owners permission
	    perms.add(PosixFilePermission.OWNER_READ);
	    perms.add(PosixFilePermission.OWNER_EXECUTE);

	    //add group permissions
	    perms.add(PosixFilePermission.GROUP_READ);
	    perms.add(PosixFilePermission.GROUP_EXECUTE);

	    //add others permissions
	    perms.add(PosixFilePermission.OTHERS_READ);
	    perms.add(PosixFilePermission.OTHERS_EXECUTE);

	    Files.setPosixFilePermissions(path, perms);
	}

	//Force les séparateurs de fichier
	global.path = global.path.replace("/", File.separator);
	// On Windows this turns '/' into '\'; confPath is not converted here.
	global.imagePath = global.imagePath.replace("/", File.separator);
	global.soundPath = global.soundPath.replace("/", File.separator);

	_log = LoggerFactory.getLogger(NDS.class);

	_log.info("Version {}", BuildInfo.getInstance().getVersionFormatted());
	_log.info("Java System Java = {}", System.getProperty("java.version"));
	_log.info("Path = {}",global.path);
	_log.info("Config path = {}", new File(global.confPath).getAbsolutePath());
	_log.info("Images path = {}",new File(global.imagePath).getAbsolutePath());
	_log.info("Sounds path = {}",new File(global.soundPath).getAbsolutePath());
	_log.info("Locale = {}", Locale.getDefault());
	_log.info("Device ID  = {}",UUID);

	// The configuration file lives under confPath, which macOS moved to the user folder above.
	configurationFile = global.confPath + "nhds.xml";

	_conf = new NHDSConfiguration(configurationFile);

	//On charge la configuration
	try {
	    // A missing file writes the defaults and marks the configuration missing so run prompts;
	    // corrupt XML shows a dialog and exits with -1; any other IOException propagates out of
	    // main.
	    _conf.load();
	} catch (FileNotFoundException e) {
	    configurationMissing = true;
	    _conf.save(new FileOutputStream(configurationFile));
	    _log.error("Configuration file not found, install default", e);
	} catch (JDOMException e) {
	    JOptionPane.showConfirmDialog(null,
		    "L'application n'a pas pu démarrée. (Configuration corrompue) : "+global.confPath+"nhds.xml","Erreur",
		    JOptionPane.DEFAULT_OPTION);
	    _log.error("Configuration file problem", e);
	    System.exit(-1);
	}

	//Création du dossier de cache si non existant
	FileUtils.createFolderIfNotExist(_conf._imageOutputPath);

	int returnCode = 0;
	try {
	    NDS.writePidFile();

	    //On peut passer l'adresse et le port en paramètres
	    if (args.length == 2) {
		_log.info("Use program args {}:{}",args[0],args[1]);
		_conf._server_ip = args[0];
		_conf._server_port = args[1];
		_conf.save(new FileOutputStream(configurationFile));
		configurationMissing = false;
	    }

	    while ( isReload() ) {
		// Clearing reload first means a run that ends without reload() ends the loop; active is
		// reset because the previous run ended by clearing it.
		setReload(false);
		setActive(true);
		_controller = new NHDSController();
		_controller.showMessage(lang.getString("text_welcome"));
		// The controller must exist before NDS is constructed, because the tray menu lists its
		// surfaces.
		NDS app = new NDS();
		// run's return code is not used; only the reload flag decides whether another pass starts.
		app.run();
		_controller.stopController();
	    }

	    // Reached only when the loop ends normally; an IOException exits with -1 and leaves the
	    // PID file in place.
	    NDS.removePidFile();
	} catch (IOException e1) {
	    _log.error("Main", e1);
	    System.exit(-1);
	}

	_log.info("Normal exit : {}",returnCode);
	System.exit( returnCode );
    }

    /**
     * Prepares one session and blocks until it ends: pointer timer, UUID check, optional server
     * prompts, library path, VLC probe, serial scan, then the controller's socket and thread. It
     * returns -1 on a setup error, -2 when the prompt is cancelled or exhausted, and 0 after a
     * normal end.
     */
    private int run() throws InterruptedException {

	// Parks the pointer once and schedules the idle-pointer check.
	this.ndsAppMainTimer();

	if (NDS.getUUID().compareTo("") == 0) {
	    JOptionPane.showConfirmDialog(null,
		    "L'application n'a pas pu démarrée. (UUID not find)","Erreur",
		    JOptionPane.DEFAULT_OPTION);
	    return -1;
	}


	try {
	    int i = 0;
	    //Donnée de configuration non sauvegardé => On demande l'adresse du serveur
	    if (configurationMissing || !new File(configurationFile).exists()) {
		NDS._log.info("File not found {}",configurationFile);
		// Repeats while the answer is non-null, fails the reverse DNS check and i++ < 3. Four bad
		// answers take i through 1, 2, 3 to 4, and cancel gives null; both return -2.
		do {

		    _conf._server_ip = JOptionPane.showInputDialog(_controller.getFirstScreenSurface(),
			    "NDS Server address : ",
			    "NDS - Network Display Suite",
			    JOptionPane.QUESTION_MESSAGE);
		} while ( _conf._server_ip != null && !OperatingSystem.checkDnsReverse(_conf._server_ip) &&  i++ < 3);

		if (i == 4 || _conf._server_ip == null) {
		    return -2;
		}

		i = 0;
		String port = "";

		// Same retry rule for the port: at most four non-integer answers, then -2.
		do {
		    port = JOptionPane.showInputDialog(_controller.getFirstScreenSurface(),
			    "Port : ",
			    "NDS - Network Display Suite",
			    JOptionPane.QUESTION_MESSAGE);
		} while (port != null && !Tools.isAnInteger(port) && i++ < 3);


		if (i == 4 || port == null) {
		    return -2;
		}

		_conf._server_port = port;
		_conf.save(new FileOutputStream(configurationFile));
		configurationMissing = false;
	    }

	} catch (IOException e1) {
	    _log.info("Le fichier de configuration n'a pas pu être chargé", e1);
	    return -1;
	}

	// Appends the extracted resources folder to the native library path before
	// Device.resetJavaLibraryPath; a failure there is only printed and startup continues.
	System.setProperty("java.library.path", System.getProperty("java.library.path") + File.pathSeparatorChar + global.resourcesPath );

	try {
	    Device.resetJavaLibraryPath();
	} catch (Exception e) {
	    e.printStackTrace();
	}

	_log.info("Library Path = {}",System.getProperty("java.library.path"));
	_log.info("JNA Library Path = {}",System.getProperty("jna.library.path"));
	_log.info("JNA Platform Library Path = {}",System.getProperty("jna.platform.library.path"));

	// vlcj logging is switched off before native discovery runs.
	System.setProperty("vlcj.log", "NONE");

	//Find VLC Class
	NDS._enableVlc = NDS.setupLibVLC();

	if (_conf.isSerialDisplayControlEnable()) {
	    NDS._sdcMutex.lock();
	    // Counts ports for the progress message, so the second of five ports shows "Detection TV
	    // (2/5)".
	    int i = 1;
	    try {

		List<?> ports = Device.getCommPorts("Ports").getChildren("Port");

		Iterator<?> it = ports.iterator();

		_log.info("Founds " + ports.size() + " serial ports");

		while (it.hasNext()) {
		    Element courant = (Element)it.next();
		    String ready = courant.getAttributeValue("ready");
		    String name = courant.getAttributeValue("name");

		    _controller.showMessage("Detection TV ("+(i++)+"/"+ports.size() + ")");

		    // Ports missing either attribute are logged and skipped.
		    if (ready == null || name == null) {
			_log.error("Serial {} state : {}",name,ready);
			continue;
		    }

		    // Only the exact value "true" is probed; any other state is passed over silently.
		    if (ready.equals("true")) {
			_log.info("Test " + name + " serial ports");

			SerialDisplayControl sd = new SerialDisplayControl(name);

			try {
			    _log.info("{} - Initialize",name);
			    // A detected TV is added to _sdc; either outcome shows a message and pauses 500 ms
			    // before the next port.
			    if (sd.initialize()) {
				_log.info("{} - TV detected",name);
				_controller.showMessage("TV "+sd.getManufacturer());
				Thread.sleep(500);
				_sdc.add(sd);
			    } else {
				_log.info("{} - Could not determine TV type",name);
				_controller.showMessage("Unknown TV");
				Thread.sleep(500);
			    }

			} catch (InactiveSerialDisplayControllerException e) {
			    _log.error("{} - Not initialized",name);
			    _log.debug("Serial Init", e);
			}

		    }

		}

	    } catch(Exception e) {
		// Any other exception ends the scan for the remaining ports; the finally block always
		// releases the lock.
		_log.error("Serial",e);
	    } finally {
		NDS._sdcMutex.unlock();
	    }
	}

	// Integer.decode also accepts prefixed forms: "8080" and "0x1F90" both give 8080.
	_controller.initializeSocket(NDS._conf._server_ip, Integer.decode(NDS._conf._server_port));
	_controller.start();

	try {
		// Ends when active is cleared (tray Exit, closeApp, reload or the shutdown hook), or when
		// the controller thread dies or is interrupted.
		while (active && _controller.isAlive() && !_controller.isInterrupted()) {
			Thread.sleep(500);
	    }
	} catch (InterruptedException e){
	    _log.error("Controller", e);
	    throw e;
	} finally {

	    // Runs even when interrupted: closes every serial display, stops the controller and
	    // cancels the timer field.
	    _log.info("Initiate end of run");

	    for (SerialDisplayControl sdc : NDS._sdc) {
		sdc.close();
	    }
	    _controller.stopController();
	    timer.cancel();
	    
	    _log.info("End of run");
	}

	return 0;
    }

    /**
     * Hides every surface and clears active without setting reload, so main's loop ends, removes
     * the PID file and exits with 0.
     */
    public static void closeApp() {
	if (_controller != null) {
	    for (ScreenSurface s : _controller.getSurfaces().values()) {
		s.setVisible(false);
	    }
	}
	setActive(false);
    }

    /**
     * Overwrites the PID file under confPath with the current process id as decimal text and
     * closes the writer in finally; an IOException reaches main, which exits with -1.
     */
    private static void writePidFile() throws IOException {
	FileWriter fw = null;

	try {
	    fw = new FileWriter(global.confPath+PIDFILE, false);

	    fw.write(Long.toString(OperatingSystem.getMyPID()));
	} finally {
	    if (fw != null) fw.close();
	}
    }

    /**
     * Returns whether the delete succeeded; main does not check it.
     */
    private static boolean removePidFile() {
	File f= new File(global.confPath+PIDFILE);

	return f.delete();
    }

    /**
     * Returns false when headless, so no native library is loaded. It catches linkage and
     * initializer errors as well as exceptions, so a missing VLC only disables video instead of
     * aborting startup.
     */
    private static boolean setupLibVLC() {

	boolean retour = false;

	//No VLC in headless mode
	if (GraphicsEnvironment.isHeadless()) {
	    return false;
	}

	try {
	    if (new NativeDiscovery().discover()) {

		_log.info("VLC found");
		retour = true;

	    } else {
		_log.error("VLC not found !");
	    }

	} catch (Exception | UnsatisfiedLinkError | ExceptionInInitializerError e) {
		_log.error("VLC not found",e);
	}

	return retour;
    }

    /**
     * Returns the directory holding the jar or class folder, ending with a separator. When the
     * code source has no location, it cuts the class resource URL between the first ':' and '!',
     * so "file:/opt/nds/nds.jar!/..." gives /opt/nds/, with URL escapes such as %20 decoded.
     */
    public static String getJarContainingFolder(Class aclass) throws Exception {
	CodeSource codeSource = aclass.getProtectionDomain().getCodeSource();

	File jarFile;

	if (codeSource.getLocation() != null) {
	    jarFile = new File(codeSource.getLocation().toURI());
	}
	else {
	    String path = aclass.getResource(aclass.getSimpleName() + ".class").getPath();
	    String jarFilePath = path.substring(path.indexOf(':')+1, path.indexOf('!'));
	    jarFilePath = URLDecoder.decode(jarFilePath, "UTF-8");
	    jarFile = new File(jarFilePath);
	}
	return jarFile.getParentFile().getAbsolutePath() + File.separator;
    }
    
    /**
     * Cancelled in run's finally block when a run ends.
     */
    Timer timer = new Timer("NDS-Timer");
    private void ndsAppMainTimer() {
	
	try {
	    this.resetMousePosition();
	} catch (Exception e1) {
	    _log.error("reset mouse position", e1);
	}
	
	// Each pointer check may take at most this long before it is given up.
	long delay = 5000 ; //5 secondes
	Timer timer = new Timer("HideDock-Timer" );
	
	TimerTask timerTask = new TimerTask() {
            
	    @Override
            public void run() {	 
	        // The check runs on the single-thread executor; cancel(true) in finally interrupts a
	        // task that outlived the wait and has no effect on one that already finished.
	        Future<Object> future = executor.submit(resetMouseTask);
	        try {
	            future.get(delay, TimeUnit.MILLISECONDS);
	        } catch (TimeoutException | InterruptedException | ExecutionException ex) {
	            NDS._log.error("Hide dock", ex);
	        } finally {
	          future.cancel(true);
	        }
	        
            }
        };
        // First check runs immediately, then every 30 s at a fixed rate.
        timer.scheduleAtFixedRate(timerTask, 0, 30000);
    }
    
    /**
     * One worker thread, so pointer checks never run at the same time.
     */
    ExecutorService executor = Executors.newSingleThreadExecutor();
    
    /**
     * Pointer position seen at the previous check; starts at the origin.
     */
    private Point lastMousePosition = new Point(0,0);
    
    Callable<Object> resetMouseTask = new Callable<Object>() {
       public Object call() {
	   
	   try {
	           
               Point mousePosition = MouseInfo.getPointerInfo().getLocation();
	             
               // An unchanged position between two checks 30 s apart parks the pointer. Example:
               // (400,300) twice moves it to the reset point; the stored sample stays (400,300),
               // so the next check sees a difference and leaves it.
               if (NDS.this.lastMousePosition.x == mousePosition.x && NDS.this.lastMousePosition.y == mousePosition.y) {
        	   try {
        	    
        	    NDS.this.resetMousePosition();
        	    
                   } catch (AWTException e1) {
                       
                	org.jfree.util.Log.error(e1);
                   }
        	   
               }
               NDS.this.lastMousePosition = mousePosition;
    	      
       	} catch (Exception e) {
       	    // Pointer queries can fail, for instance with no pointer device; these failures are
       	    // logged at debug level only.
       	    NDS._log.debug("Mouse get info", e);
       	}
	       
	   return null;
       }
    };
    
    /**
     * Does nothing unless reset is enabled in the configuration; creating the Robot can throw, and
     * callers catch and log that.
     */
    private void resetMousePosition() throws Exception {
	
	if (NDS._conf.isResetMouseEnable()) {
		final Robot robot = new Robot();
	    robot.mouseMove(_conf.getResetMousePosition().x, _conf.getResetMousePosition().y);    
	}
	
    }

    public static boolean isActive() {
	return active;
    }

    public static void setActive(boolean active) {
	NDS.active = active;
    }

    /**
     * Sets reload before clearing active, so when run's poll loop sees active false, main starts
     * another pass with a new controller.
     */
    public static void reload() {
	setReload(true);
	setActive(false);
    }

    private static boolean isReload() {
	return reload;
    }

    private static void setReload(boolean reload) {
	NDS.reload = reload;
    }

    public static String getUUID() {
	return UUID;
    }

}
