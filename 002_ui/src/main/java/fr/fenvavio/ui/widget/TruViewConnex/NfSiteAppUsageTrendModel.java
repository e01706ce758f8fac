/*
 * Keeps a table of byte counts per application, refreshed by polling an XML feed on a background
 * timer, and tells listeners after each refresh. The constructor starts the timer, which calls
 * update(URL) every 500 ms. update(Document) rebuilds the shared dataset map from the PerfData
 * rows and fires an "update" property change. The timer thread writes dataset, while callers read
 * it through getDataset or getPercentDataset, which return new maps ordered by descending value.
 */
package fr.fenvavio.ui.widget.TruViewConnex;

import fr.fenvavio.common.Xml2Utils;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.Namespace;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NfSiteAppUsageTrendModel {
	private static final Logger _log = LoggerFactory.getLogger(NfSiteAppUsageTrendModel.class);
	
	final HashMap<String,Double> dataset = new HashMap<String,Double>();
	private final URL _url;

	private static final String TIMERNAME="Acme";
	private Timer _timer=null;
	private long _period=500;

	private PropertyChangeSupport update = new PropertyChangeSupport(this);

	public void addUpdateListener(final PropertyChangeListener listener) {
		update.addPropertyChangeListener(listener);
		// Fires at once so a new listener can show the current table. A null old value means
		// PropertyChangeSupport never drops the event as unchanged.
		update.firePropertyChange("update", null, this);
	}	
	public void removeUpdateListener(final PropertyChangeListener listener) {
		update.removePropertyChangeListener(listener);
	}	
	
	
	public HashMap<String,Double> getDataset() {
		return sortByValues(dataset);
	}
	public HashMap<String,Double> getPercentDataset() {
		HashMap<String,Double> retour = new HashMap<String,Double>();
		Double total = 0.0;
		for (Double value : dataset.values())
			total += value;

		for (String key : dataset.keySet())
			retour.put(key, dataset.get(key)*100/total);

		return sortByValues(retour);
	}

	// Returns a copy of the map ordered by descending value
	@SuppressWarnings({ "hiding", "unchecked" })
	private HashMap sortByValues(HashMap map) { 
		List list = new LinkedList(map.entrySet());
		Collections.sort(list, new Comparator() {
			public int compare(Object o1, Object o2) {
				int retour = ((Comparable) ((Map.Entry) (o1)).getValue()).compareTo(((Map.Entry) (o2)).getValue());
				if (retour!=0)
					retour *= -1;
				return retour;
			}
		});

		HashMap sortedHashMap = new LinkedHashMap();
		for (Iterator it = list.iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			sortedHashMap.put(entry.getKey(), entry.getValue());
		} 
		return sortedHashMap;
	}

	public NfSiteAppUsageTrendModel(URL url) throws JDOMException, IOException {
		_url=url;
		start();
	}

	public void start() {
		// Cancelling any existing timer first leaves a single polling thread after repeated start
		// calls.
		stop();
		_timer=new Timer(TIMERNAME);
		_timer.schedule(getTask(),0,_period);
	}
	
	private TimerTask getTask() {
		return new TimerTask() {
			public void run()
			{
				try {
					update(_url);
				} catch(Exception e) {
					// Catching here keeps the Timer alive, because an exception escaping run would
					// end its thread and all later polls.
					_log.error("Update",e);
				}
			}
		};
	}
	
	public void stop() {
		if (_timer!=null)
			_timer.cancel();
		_timer=null;
	}

	public void update(URL url) throws JDOMException, IOException {		
		HttpURLConnection huc = (HttpURLConnection) url.openConnection();
		huc.setReadTimeout(10000);
		// This static setter changes redirect handling for every HttpURLConnection in the JVM, not
		// just huc.
		HttpURLConnection.setFollowRedirects(true);
		huc.setConnectTimeout(5000);
		Document doc = Xml2Utils.getDocument(new InputStreamReader(huc.getInputStream()), getClass().getResource("/resources/Connex.xsd"));
		update(doc);
	}

	private void update(Document doc) {
		Namespace ns = Namespace.getNamespace("http://www.flukenetworks.com/VpmConnex");
		Element resultDataSet = doc.getRootElement().getChild("resultDataSet", ns);
		// The map is cleared before parsing. If Double.valueOf fails partway, the map keeps only
		// the rows read so far and no event fires.
		dataset.clear();
		for (Element table : resultDataSet.getChildren("table", ns)) {
			if (!table.getAttributeValue("name").equals("PerfData"))
				continue;

			for (Element row : table.getChildren("row", ns)){
				String name=null;
				// -1.0 marks a missing BytesTotal. Rows without a name, or with a value of -1 or
				// less, are skipped, and a repeated ApplicationName overwrites the earlier value.
				Double value=-1.0;
				for (Element values : row.getChildren("value", ns)){
					final String key = values.getAttributeValue("name");
					if (key.equals("BytesTotal")) 
						value=Double.valueOf(values.getText());
					else if (key.equals("ApplicationName")) 
						name=values.getText();
				}

				if ((name!=null) && (value)>-1)
					dataset.put(name, value);
			}
		}

		update.firePropertyChange("update", null, this);
	}

	public void update(HashMap<String,Double> map) {
		dataset.clear();
		dataset.putAll(map);

		update.firePropertyChange("update", null, this);
	}

}
