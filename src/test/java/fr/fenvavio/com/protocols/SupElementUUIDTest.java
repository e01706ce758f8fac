/*
 * Checks that SupElementUUID joins its four parts with Host and Svc markers into a service id.
 * Parsing that id, or a host id without the Svc part, must give the parts back. An id of only two
 * parts must be invalid.
 */
package fr.fenvavio.com.protocols;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SupElementUUIDTest {

    @Test
    public void anElementIdIsEncodedAndParsedBack() {
        SupElementUUID service = new SupElementUUID("nagios", "paris", "srv1", "disk");
        assertEquals("nagios-paris-Host-srv1-Svc-disk", service.getUuid());

        SupElementUUID parsed = new SupElementUUID(service.getUuid());
        assertTrue(parsed.isValid());
        assertTrue(parsed.isService());
        assertEquals("paris", parsed.getCollectorInstance());
        assertEquals("srv1", parsed.getName());
        assertEquals("disk", parsed.getServiceName());

        // A host id has no Svc segment, so it parses as a host and only the name is read.
        SupElementUUID host = new SupElementUUID("nagios-paris-Host-srv1");
        assertTrue(host.isHost());
        assertEquals("srv1", host.getName());
        assertFalse(new SupElementUUID("nagios-paris").isValid());
    }
}
