/*
 * Builds and parses string identifiers for supervised elements: a collector instance, a host, a
 * service on a host, or a host group. The parts are joined with fixed markers. The composing
 * constructors set the type from which arguments are given. The single-string constructor recovers
 * the parts by splitting on those markers and sets the valid flag only when the split yields the
 * expected pieces. Instances order by their identifier string.
 */
package fr.fenvavio.com.protocols;

public class SupElementUUID implements Comparable<SupElementUUID>{

    public enum SupType {
        UNKNOWN,
        SERVICE,
        HOST,
        HOSTGROUP
    };
	
    private String collectorName = null;
    private String collectorInstance = null;
    private String name = null;
    private String serviceName = null;
    private SupType type = SupType.UNKNOWN;
    private final String uuid;
    /**
     * Only the parsing constructor sets this to true; the composing constructors leave it false.
     */
    private boolean valid = false;

    public boolean isHost() {
        // Reads only name and serviceName, not type, so a host-group element (name set, no
        // service) also answers true. An empty service name counts as absent here.
        return (name != null && (serviceName == null || serviceName.isEmpty()));
    }

    public boolean isService() {
        return (name != null && serviceName != null && !serviceName.isEmpty());
    }

    public SupElementUUID(final String collectorName, final String collectorInstance) {
        this.collectorName = collectorName;
        this.collectorInstance = collectorInstance;
        this.name = null;
        this.serviceName = null;
        // No marker is appended, and type stays UNKNOWN.
        this.uuid = this.collectorName + "-" + this.collectorInstance;
    }

    public SupElementUUID(final String collectorName, final String collectorInstance, final String hostgroup) {
        this.collectorName = collectorName;
        this.collectorInstance = collectorInstance;
        this.name = hostgroup;
        this.serviceName = null;
        this.uuid = this.collectorName + "-" + this.collectorInstance + "-Hostgroup-" + hostgroup;
        this.type = SupType.HOSTGROUP;
    }

    public SupElementUUID(final String collectorName, final String collectorInstance, final String name, final String serviceName) {
        this.collectorName = collectorName;
        this.collectorInstance = collectorInstance;
        this.name = name;
        this.serviceName = serviceName;
        // A null service name selects the host form: ("c","1","web",null) gives "c-1-Host-web".
        if (this.serviceName != null) {
            this.uuid = this.collectorName + "-" + this.collectorInstance + "-Host-" + this.name + "-Svc-" + this.serviceName;
            this.type = SupType.SERVICE;
        } else {
            this.uuid = this.collectorName + "-" + this.collectorInstance + "-Host-" + this.name;
            this.type = SupType.HOST;
        }
    }

    /**
     * The checks run in order, so later matches override earlier ones. "-Hostgroup-" does not
     * contain "-Host-", since a "g" follows "Host". It therefore needs its own separator.
     */
    public SupElementUUID(final String uuid) {
        this.uuid = uuid;
        String separator = "-Host-";
        if (uuid.contains(separator)) {
            this.type = SupType.HOST;
        }
        if (uuid.contains("-Svc-")) {
            this.type = SupType.SERVICE;
        }
        if (uuid.contains("-Hostgroup-")) {
            separator = "-Hostgroup-";
            this.type = SupType.HOSTGROUP;
        }
        final String[] s = uuid.split(separator);
        // An identifier with no marker, such as "c-1", splits into one piece. It returns with type
        // UNKNOWN, valid false and all parts null.
        if (s.length != 2) {
            return;
        }
        // Takes the first two dash-separated pieces. A prefix without any dash makes coll[1] throw
        // ArrayIndexOutOfBoundsException.
        final String[] coll = s[0].split("-");
        this.collectorName = coll[0];
        this.collectorInstance = coll[1];
        switch (this.type) {
            case HOST:
            case HOSTGROUP:
                this.name = s[1];
                this.valid = true;
                break;
            case SERVICE:
                // Example: "c-1-Host-web-Svc-http" gave s[1] = "web-Svc-http", which splits into
                // name "web" and service "http".
                final String[] names = s[1].split("-Svc-");
                if (names.length == 2) {
                    this.name = names[0];
                    this.serviceName = names[1];
                    this.valid = true;
                }
                break;
        }
    }
    
    public String getCollectorName() {
        return this.collectorName;
    } 

    public String getCollectorInstance() {
        return this.collectorInstance;
    }

    public String getName() {
        return this.name;
    }

    public String getServiceName() {
        return this.serviceName;
    }

    public SupType getType() {
        return this.type;
    }

    public String getUuid() {
        return this.uuid;
    }

    /**
     * Rebuilds the host form from the parsed parts. For "c-1-Host-web-Svc-http" this yields
     * "c-1-Host-web".
     */
    public String getHostUuid() {
        return this.collectorName + "-" + this.collectorInstance + "-Host-" + this.name;
    }

    public String getInstanceUuid() {
        return this.collectorName + "-" + this.collectorInstance;
    }

    /**
     * Plain lexicographic order of the identifier strings.
     */
    @Override
    public int compareTo(final SupElementUUID o) {
        return this.getUuid().compareTo(o.getUuid());
    }

    @Override
    public String toString() {
        return this.uuid;
    }

    public boolean isValid() {
        return this.valid;
    }
}
