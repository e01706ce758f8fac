/*
 * Checks two model behaviours: a service's perfdata string split into named metrics and written
 * back as metric elements, and a host group counting its hosts by state.
 */
package fr.fenvavio.ndo2nds.models;

import static org.junit.Assert.assertEquals;

import org.jdom2.Element;
import org.junit.Test;

public class ElementModelTest {

    @Test
    public void perfdataIsParsedIntoMetricsAndWrittenBack() {
        ServiceModel service = new ServiceModel("nagios-1-Host-srv1-Svc-disk");
        // Two metrics are separated by a space, and the fields after each value are separated by
        // semicolons. The comma in 75,5 is read as a decimal, giving 75.5, and the fifth field,
        // 100, is the maximum. The load metric leaves all four fields empty.
        service.setPerfdata("used=75,5%;80;90;0;100 load=1.5;;;;");

        MetricModel used = service.getPerfdata().get("used");
        assertEquals(75.5, used.getValue(), 0.0);
        assertEquals(80.0, used.getWarning(), 0.0);
        assertEquals(90.0, used.getCritical(), 0.0);
        assertEquals(100.0, used.getMaximum(), 0.0);
        assertEquals("%", used.getUnit());
        assertEquals(1.5, service.getPerfdata().get("load").getValue(), 0.0);

        Element xml = new Element("service");
        service.addToXml(xml);
        // Metric elements are picked by name, so their order does not matter; the value comes back
        // with a dot, 75.5.
        Element metric = xml.getChildren("metric").stream().filter(m -> m.getAttributeValue("name").equals("used")).findFirst().get();
        assertEquals("75.5", metric.getAttributeValue("value"));
        assertEquals("90.0", metric.getAttributeValue("critical"));
        assertEquals("%", metric.getAttributeValue("unit"));
    }

    @Test
    public void aHostGroupCountsItsHostsPerHardState() {
        HostGroupModel group = new HostGroupModel("nagios-1-Group-servers");
        // Hard hosts in states 1 and 2 give one down and one unreachable host after computeFields.
        for (int state : new int[] {1, 2}) {
            HostModel host = new HostModel("nagios-1-Host-srv" + state);
            host.setHard(true);
            host.setCurrentState(state);
            group.getHosts().put(host.getId(), host);
        }
        group.computeFields();
        assertEquals(1, group.getNds_nb_host_down());
        assertEquals(1, group.getNds_nb_host_unreachable());
    }
}
