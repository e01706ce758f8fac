/*
 * Wraps one SNMP4J session that reads, writes and walks values on a single agent over UDP, using
 * SNMP v1, v2c or v3. A constructor stores the address, credentials and version, then calls
 * start(), which opens the UDP transport, builds the Target and begins listening. For v1/v2 the
 * Target is a community target; for v3 it is a USM user target, and an MPv3 model is swapped into
 * the dispatcher. get, set and walk each build a PDU (scoped with the context name for v3) and
 * send it through the shared Snmp session and Target. walk runs asynchronously through TreeUtils
 * and blocks the caller until the walk finishes.
 */
package fr.fenvavio.com.snmp.workers;

import fr.fenvavio.com.snmp.SnmpHost;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.ScopedPDU;
import org.snmp4j.Snmp;
import org.snmp4j.Target;
import org.snmp4j.TransportMapping;
import org.snmp4j.UserTarget;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.mp.CounterSupport;
import org.snmp4j.mp.MPv3;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.security.AuthMD5;
import org.snmp4j.security.AuthSHA;
import org.snmp4j.security.Priv3DES;
import org.snmp4j.security.PrivAES128;
import org.snmp4j.security.PrivAES192;
import org.snmp4j.security.PrivAES256;
import org.snmp4j.security.PrivDES;
import org.snmp4j.security.SecurityLevel;
import org.snmp4j.security.SecurityModel;
import org.snmp4j.security.SecurityModels;
import org.snmp4j.security.SecurityProtocols;
import org.snmp4j.security.TSM;
import org.snmp4j.security.USM;
import org.snmp4j.security.UsmUser;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.GenericAddress;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UnsignedInteger32;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;
import org.snmp4j.util.DefaultPDUFactory;
import org.snmp4j.util.TreeEvent;
import org.snmp4j.util.TreeListener;
import org.snmp4j.util.TreeUtils;

public class SnmpClient {

    private static final Logger _log = LoggerFactory.getLogger(SnmpClient.class);

    /**
     * Created in start() and shared by every request; stays null only if start() failed, which is
     * why close() checks it.
     */
    private Snmp snmp = null;
    private String address = null;
    private String community = null;
    /**
     * Uses 1 and 2 for v1 and v2c; getTarget() treats any other value as v3, and get/set/createPDU
     * build scoped PDUs only when it equals SnmpConstants.version3.
     */
    private int version = 1;
    /**
     * Built once in start() with 1 retry and a 500 ms timeout, and reused by every get, set and
     * walk.
     */
    private Target target;

    /**
     * Defaults to MD5 and AES128 when the constructor receives null or an unrecognised protocol
     * name.
     */
    private OID _authProtocol = AuthMD5.ID;
    private String _authPassphrase;
    private OID _privProtocol = PrivAES128.ID;
    private String _privPassphrase;

    /**
     * Set only by the v3 constructor; stays null for the community constructor, so scoped PDUs and
     * the walk's PDU factory then carry no context name.
     */
    private OctetString _context;

    /**
     * Filled only in the v3 branch of getTarget(), where the same engine ID is given to USM, TSM
     * and the replacement MPv3 model.
     */
    private OctetString localEngineId;

    /**
     * 
     * @param address
     * @param user
     * @param version
     * @param context : only for V3
     * @param authProtocol : AuthMD5 | AuthSHA1
     * @param authPassphrase
     * @param privProtocol : PrivDES | PrivAES128 | PrivAES192 | PrivAES256 | Priv3DES
     * @param privPassphrase
     * @throws IOException 
     */
    public SnmpClient(String address, String user, int version, String context, String authProtocol, String authPassphrase,String privProtocol, String privPassphrase) throws IOException {

        // The user name is stored in the community field and later becomes the v3 security name;
        // this constructor does not validate the version.
        this.address = address;
        this.community = user;
        this.version = version;
        this._authPassphrase = authPassphrase;
        this._privPassphrase = privPassphrase;
        // A null context leaves _context null, so v3 PDUs are sent without a context name.
        if (context != null)
            _context = new OctetString(context);

        // Matching is exact and case-sensitive; for example "authsha" falls to the default branch
        // and leaves MD5 selected.
        if (authProtocol != null) {
            switch (authProtocol) {
                case "AuthMD5":
                    _authProtocol = AuthMD5.ID;
                    break;
                case "AuthSHA1":
                case "AuthSHA":
                    _authProtocol = AuthSHA.ID;
                    break;
                default:
            }
        }
        // An unknown name such as "AES" falls to the default branch and keeps AES128.
        if (privProtocol != null) {
            switch (privProtocol) {
                case "PrivDES":
                    _privProtocol = PrivDES.ID;
                    break;
                case "PrivAES128":
                    _privProtocol = PrivAES128.ID;
                    break;
                case "PrivAES192":
                    _privProtocol = PrivAES192.ID;
                    break;
                case "PrivAES256":
                    _privProtocol = PrivAES256.ID;
                    break;
                case "Priv3DES":
                    _privProtocol = Priv3DES.ID;
                    break;
                default:
            }
        }

        // The fields must be assigned before start(), because getTarget() reads the version,
        // address and passphrases; for v3 both passphrases must be non-null because getTarget()
        // calls isEmpty() on them.
        start();
    }

    public SnmpClient(String address, String community, int version, String context) throws Exception {

        this.address = address;
        this.community = community;
        // Appends the context to the community using community indexing, e.g. community "public"
        // with context "2" becomes "public@2"; adding a char to a String gives a String, so the
        // result is "@2".
        if (context != null)
            this.community += '@' + context;

        // Only 1 and 2 pass this check; a value of 3 throws, so v3 sessions must use the other
        // constructor.
        if (version <= 0 || version >= 3) {
            throw new Exception("SNMP version resendRequest");
        }
        this.version = version;

        start();
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            close();
        } finally {
            super.finalize();
        }
    }

    public void close() throws IOException {
        // Guards against a session whose start() never assigned snmp.
        if (snmp != null) {
            snmp.close();
        }
    }

    /**
     * Start the Snmp session. If you forget the listen() method you will not
     * get any answers because the communication is asynchronous and the
     * listen() method listens for answers.
     *
     * @throws java.io.IOException
     */
    private void start() throws IOException {
        TransportMapping transport = new DefaultUdpTransportMapping();
        // snmp must exist before getTarget() runs, because the v3 branch reconfigures snmp's
        // message dispatcher and USM.
        snmp = new Snmp(transport);
        target = getTarget();
        // Listening starts last; until then no responses can be received.
        transport.listen();
    }

    /**
     * Method which takes a single OID and returns the response from the agent
     * as a VariableBinding.
     *
     * @param oid
     * @return
     * @throws java.io.IOException
     */
    public VariableBinding get(String oid) throws IOException {
        return get(new OID(oid));
    }

    private VariableBinding get(OID oid) throws IOException {
        ResponseEvent event = get(new OID[]{oid});
        // get(OID[]) throws when no response arrives, so getResponse() is non-null here; the
        // result is the first binding, for example the only one sent.
        return event.getResponse().get(0);
    }

    /**
     * Sets a single OID to a value of the given type.
     *
     * @param oid
     * @param type : Integer32 | Unsigned32 | OCTET STRING | IpAddress
     * @param value
     * @return true if the agent reported no error
     * @throws java.io.IOException
     */
    public boolean set(String oid, String type, String value) throws IOException {

        // Stays false unless a response PDU arrives with errorStatus equal to noError.
        boolean retour = false;
        PDU pdu;
        if (version == SnmpConstants.version3) {
            pdu = new ScopedPDU();
            if (_context != null)
                ((ScopedPDU) pdu).setContextName(_context);
        } else {
            pdu = new PDU();
        }

        Variable var = null;
        try {
            // Type names are compared case-insensitively, so "integer32" also works; a type
            // outside these four leaves var null.
            if (type.equalsIgnoreCase("Integer32")) {
                var = new Integer32(Integer.valueOf(value));
            } else if (type.equalsIgnoreCase("Unsigned32")) {
                var = new UnsignedInteger32(Long.valueOf(value));
            } else if (type.equalsIgnoreCase("OCTET STRING")) {
                var = new OctetString(value);
            } else if (type.equalsIgnoreCase("IpAddress")) {
                var = new IpAddress(value);
            }

        } catch (Exception e) {
            _log.error("SnmpSet", e);
        }

        if (var == null) {
            _log.error("Unable to generate value type : {}, with value : {}", type, value);
            return false;
        }

        VariableBinding varBind = new VariableBinding(new OID(oid), var);
        pdu.add(varBind);
        pdu.setType(PDU.SET);
        // Every set uses request ID 1.
        pdu.setRequestID(new Integer32(1));

        // Blocks until the agent answers or the target's retry and timeout (1 retry, 500 ms) run
        // out.
        ResponseEvent response = snmp.set(pdu, target);

        // 3. Response Evaluation
        if (response != null) {
            PDU responsePDU = response.getResponse();
            if (responsePDU != null) {
                int errorStatus = responsePDU.getErrorStatus();
                String errorStatusText = responsePDU.getErrorStatusText();
                if (errorStatus == PDU.noError) {
                    System.out.println("Snmp Set Response = " + responsePDU.getVariableBindings());
                    retour = true;
                } else {
                    _log.error("Error: Request Failed, Status : {}, Text : {}", errorStatus, errorStatusText);
                }
            } else {
                _log.error("Error: Response PDU is null");
            }
        } else {
            _log.error("Error: Agent Timeout... ");
        }
        return retour;
    }

    /**
     * Builds the walk's request PDU: scoped with the context for v3, plain otherwise, and typed
     * GETNEXT unless walk() switches it to GETBULK.
     */
    private PDU createPDU() {
        PDU pdu;
        if (version == SnmpConstants.version3) {
            pdu = new ScopedPDU();
            if (_context != null)
                ((ScopedPDU) pdu).setContextName(_context);

        } else {
            pdu = new PDU();
        }
        pdu.setType(PDU.GETNEXT);

        return pdu;
    }

    public List<VariableBinding> walk(String oid) throws IOException {
        return walk(new OID(oid));
    }

    public List<VariableBinding> walk(String oid, boolean bulk) throws IOException {
        return walk(new OID(oid), bulk);
    }

    public List<VariableBinding> walk(OID oid) throws IOException {
        return walk(oid, false);
    }

    public List<VariableBinding> walk(OID oid, boolean bulk) throws IOException {

        // Collects every binding that the listener receives; the same list is returned after the
        // wait ends.
        List<VariableBinding> snapshot = new LinkedList<>();
        final PDU request = createPDU();
        if (bulk) {
            request.setType(PDU.GETBULK);
        }
        request.add(new VariableBinding(oid));

        // With GETBULK
        request.setNonRepeaters(0);

        // Equals the oid argument and serves as the subtree root passed to TreeUtils.
        final OID rootOID = request.get(0).getOid();

        // TreeUtils builds its own request PDUs from this factory, so the context name and the
        // GETBULK type must be set here for them to reach the agent.
        DefaultPDUFactory dpf = new MyDefaultPDUFactory();
        dpf.setContextName(_context);
        if (bulk) {
            dpf.setPduType(PDU.GETBULK);
        }

        TreeUtils treeUtils = new TreeUtils(snmp, dpf);
        final TreeListener treeListener = new TreeListener() {

            @Override
            public boolean next(TreeEvent e) {
                // Appends each binding in arrival order; returning true asks TreeUtils to keep
                // fetching.
                if (e.getVariableBindings() != null) {
                    VariableBinding[] vbs = e.getVariableBindings();
                    for (int i = 0; i < vbs.length; i++) {
                        if (snapshot != null) {
                            snapshot.add(vbs[i]);
                        }
                    }
                }
                return true;
            }

            @Override
            public void finished(TreeEvent e) {
                // The final event may still carry bindings, so they are appended through next()
                // before the waiting caller is woken.
                if ((e.getVariableBindings() != null)
                        && (e.getVariableBindings().length > 0)) {
                    next(e);
                }
                if (e.isError()) {
                    _log.debug("Error during walk: " + e.getErrorMessage());
                    _log.debug(" -> " + address + " v" + version + " " + community + " - " + oid.format());
                }
                // Notify
                synchronized (this) {
                    // Inside the anonymous class, this is the same object as treeListener, so the
                    // notify wakes the thread waiting in walk().
                    this.notify();
                }
            }

            @Override
            public boolean isFinished() {
                // Returning false lets TreeUtils decide when the subtree ends.
                return false;
            }
        };

        // getSubtree is started while holding the listener's monitor, so finished() cannot notify
        // until wait() releases that monitor, and the wake-up is not missed.
        synchronized (treeListener) {

            treeUtils.getSubtree(target, rootOID, null, treeListener);
            // Wait for the walk to end
            try {
                treeListener.wait();
            } catch (InterruptedException ex) {
                // On interruption the flag is restored and the bindings collected so far are
                // returned.
                Thread.currentThread().interrupt();
            }
        }
        return snapshot;
    }

    /**
     * This method is capable of handling multiple OIDs
     *
     * @param oids
     * @return
     * @throws IOException
     */
    public ResponseEvent get(OID oids[]) throws IOException {

        PDU pdu;
        if (version == SnmpConstants.version3) {
            pdu = new ScopedPDU();
            if (_context != null)
                ((ScopedPDU) pdu).setContextName(_context);
        } else {
            pdu = new PDU();
        }

        // Each OID is added as a binding with a null value, which is how a GET names the objects
        // to read.
        for (OID oid : oids) {
            pdu.add(new VariableBinding(oid));
        }
        pdu.setType(PDU.GET);
        ResponseEvent event = snmp.send(pdu, target);
        // A null event or a null response, which snmp4j gives on timeout, leads to a
        // RuntimeException instead of a null return.
        if (event != null && event.getResponse() != null) {
            return event;
        }
        throw new RuntimeException("No response from the server");
    }

    private Target getTarget() {
        // The address uses snmp4j's transport syntax, such as "udp:host/161".
        Address targetAddress = GenericAddress.parse(address);

        // Version 1 maps to SnmpConstants.version1 and version 2 to version2c; every other value
        // takes the v3 branch.
        if (version == 1 || version == 2) {

            CommunityTarget target = new CommunityTarget();
            target.setCommunity(new OctetString(community));
            target.setAddress(targetAddress);
            target.setRetries(1);
            target.setTimeout(500);
            if (version == 1) {
                target.setVersion(SnmpConstants.version1);
            }
            if (version == 2) {
                target.setVersion(SnmpConstants.version2c);
            }

            return target;
        } else {
            // Security Module
            localEngineId = new OctetString(MPv3.createLocalEngineID());
            // The trailing 0 is the engineBoots count passed to USM.
            USM usm = new USM(SecurityProtocols.getInstance(), localEngineId, 0); // engineBoots

            SecurityModels securityModels = SecurityModels.getCollection(new SecurityModel[]{usm});
            OctetString securityName = new OctetString(community);
            TSM tsm = new TSM(localEngineId, false);
            securityModels.addSecurityModel(tsm);
            // The default MPv3 model is replaced by one built on the same local engine ID and
            // security models, so v3 messages are processed with them.
            snmp.getMessageDispatcher().removeMessageProcessingModel(snmp.getMessageDispatcher().getMessageProcessingModel(MPv3.ID));
            snmp.getMessageDispatcher().addMessageProcessingModel(new MPv3(localEngineId.getValue(), null,
                    SecurityProtocols.getInstance(), securityModels, CounterSupport.getInstance()));

            UserTarget target = new UserTarget();
            target.setAddress(GenericAddress.parse(address));

            // Chooses the security level from which passphrases are empty; for example, auth
            // "secret" with priv "" gives AUTH_NOPRIV, and any non-empty priv passphrase gives
            // AUTH_PRIV.
            if (_privPassphrase.isEmpty() && _authPassphrase.isEmpty()) {
                // NoAuthNoPriv
                target.setSecurityLevel(SecurityLevel.NOAUTH_NOPRIV);
                // With no protocols or keys, the user is registered for NOAUTH_NOPRIV only.
                snmp.getUSM().addUser(securityName, new UsmUser(securityName, null, null, null, null));
                _log.info("SNMP v3 NOAUTH_NOPRIV");
            } else if (_privPassphrase.isEmpty()) {
                // AuthNoPriv
                OID authProtocol = _authProtocol;
                OctetString authPassphrase = new OctetString(_authPassphrase);
                snmp.getUSM().addUser(securityName,
                        new UsmUser(securityName,
                                authProtocol,
                                authPassphrase,
                                null,
                                null));
                target.setSecurityLevel(SecurityLevel.AUTH_NOPRIV);
                _log.info("SNMP v3 AUTH_NOPRIV " + _authProtocol.toDottedString());
            } else {
                // AuthPriv
                OID authProtocol = _authProtocol;
                OctetString authPassphrase = new OctetString(_authPassphrase);
                OID privProtocol = _privProtocol;
                OctetString privPassphrase = new OctetString(_privPassphrase);
                snmp.getUSM().addUser(securityName,
                        new UsmUser(securityName,
                                authProtocol,
                                authPassphrase,
                                privProtocol,
                                privPassphrase));
                target.setSecurityLevel(SecurityLevel.AUTH_PRIV);
                _log.info("SNMP v3 AUTH_PRIV ");
            }

            // The security name must match the user added to the USM above, so that requests to
            // this target use those credentials.
            target.setSecurityName(securityName);
            target.setVersion(SnmpConstants.version3);
            target.setRetries(1);
            target.setTimeout(500);

            return target;
        }
    }

    public static void main(String[] args) throws Exception {
        // Arguments are optional: IP, then port, then community, with the defaults shown.
        String ip = args.length > 0 ? args[0] : "127.0.0.1";
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 161;
        String community = args.length > 2 ? args[2] : "public";
        SnmpHost host = new SnmpHost(ip, port, community, 2);
        host.scanHost();
        // Ends the JVM right after the scan with status 0.
        System.exit(0);

        /**
         * *** V2 *******************************
         */
        System.out.println("V2 ====>");

        SnmpClient sc = new SnmpClient("udp:10.49.0.10/161","snmp-community",2,null);
        System.out.println(sc.get(".1.0.8802.1.1.2.1.3.3.0"));
        System.out.println(sc.walk(".1.3.6.1.2.1.2"));

        /**
         * *** V3 *******************************
         */
        System.out.println("V3 ====>");

        // Uses the v3 constructor with MD5 authentication and AES128 privacy.
        sc = new SnmpClient("udp:10.49.0.10/161","snmp-user",SnmpConstants.version3,null,"AuthMD5","changeme","PrivAES128","changeme");
        System.out.println(sc.get(".1.0.8802.1.1.2.1.3.3.0"));
        System.out.println(sc.walk(".1.3.6.1.2.1.2"));
        System.out.println(sc.walk(".1.3.6.1.2.1.17.1.4.1.2"));

        /**
         * *** V2 Context *****************
         */
        System.out.println("V2 ====> context");
        // Context "2" is appended to the community as "@2" by the community constructor.
        sc = new SnmpClient("udp:10.49.0.10/161","snmp-community",2,"2");
        System.out.println(sc.get(".1.0.8802.1.1.2.1.3.3.0"));
        System.out.println(sc.walk(".1.3.6.1.2.1.2"));
        System.out.println(sc.walk(".1.3.6.1.2.1.17.1.4.1.2"));

        /**
         * *** V3 Context *****************
         */
        System.out.println("V3 ====> context");
        // For v3, the context is sent as the ScopedPDU context name instead of being appended to
        // the user name.
        sc = new SnmpClient("udp:10.49.0.10/161","snmp-user",SnmpConstants.version3,"vlan-2","AuthMD5","changeme","PrivAES128","changeme");
        System.out.println(sc.get(".1.0.8802.1.1.2.1.3.3.0"));
        System.out.println(sc.walk(".1.3.6.1.2.1.2"));
        System.out.println(sc.walk(".1.3.6.1.2.1.17.1.4.1.2"));
    }
}
