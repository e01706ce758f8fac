/*
 * Holds a map of labels to numbers and hands it out sorted from largest to smallest value, either
 * as raw values or as percentages of their total. Callers replace the whole map through update,
 * which notifies listeners with the model itself as the new value, so listeners re-read the data
 * through the getters.
 */
package fr.fenvavio.ui.graphs.TopList;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class TopListModel {

	final HashMap<String, Double> dataset = new HashMap<String, Double>();
	
	private PropertyChangeSupport  update 			= new PropertyChangeSupport(this);

    /**
     * Fires at once so a new listener gets current data, but PropertyChangeSupport notifies every
     * registered listener, not only the new one.
     */
    public void addUpdateListener(PropertyChangeListener listener) {
       update.addPropertyChangeListener(listener);
        update.firePropertyChange("update", null, this);
    }
    
    public void removeUpdateListener(PropertyChangeListener listener) {
    	update.removePropertyChangeListener(listener);
    }

	public HashMap<String, Double> getDataset() {
		return sortByValues(dataset);
	}
	
	public HashMap<String, Double> getPercentDataset() {
		HashMap<String, Double> retour=new HashMap<String, Double>();
		Double total=0.0;
		for(Double value : dataset.values()) {
			total+=value;
		}
		for(String key : dataset.keySet()) {
			// Example: values 1 and 3 give a total of 4, so 25 and 75; a zero total gives NaN or
			// infinite entries.
			retour.put(key,(double)(dataset.get(key)*100/total));
		}
		return sortByValues(retour);
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private HashMap sortByValues(HashMap map) { 
		List list = new LinkedList(map.entrySet());
	    
	    Collections.sort(list, new Comparator() {
	         public int compare(Object o1, Object o2) {
	        	int retour=(((Comparable) ((Map.Entry) (o1)).getValue())
	               .compareTo(((Map.Entry) (o2)).getValue()));
	        	// Negated so the sort runs in descending order; the stable sort keeps tied entries
	        	// in the map's iteration order.
	        	if(retour!=0)	retour*=-1;
	              return retour;
	         }
	    }); 

	    // A LinkedHashMap keeps the sorted order when iterated, though the declared type is
	    // HashMap.
	    HashMap sortedHashMap = new LinkedHashMap();
	    for (Iterator it = list.iterator(); it.hasNext();) {
	           Map.Entry entry = (Map.Entry) it.next();
	           sortedHashMap.put(entry.getKey(), entry.getValue());
	    } 
	    list.clear();
	    
	    return sortedHashMap;
	}
	
	public void update(HashMap<String, Double> map){
		dataset.clear();
		dataset.putAll(map);
		update.firePropertyChange("update", null, this);
	}
}
