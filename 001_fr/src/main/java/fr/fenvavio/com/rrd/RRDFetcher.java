package fr.fenvavio.com.rrd;

import fr.fenvavio.ndo2nds.models.MetricStatisticsModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import net.sourceforge.jrrd.ConsolidationFunctionType;
import net.sourceforge.jrrd.DataChunk;
import net.sourceforge.jrrd.RRDException;
import net.sourceforge.jrrd.RRDatabase;

import org.jdom2.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static helpers reading AVERAGE-consolidated series from RRD files; timestamps written to XML or
 * returned as long are epoch seconds.
 */
public final class RRDFetcher {
    
    /**
     * Logger.
     */
    private static final Logger _log = LoggerFactory.getLogger(RRDFetcher.class);

    /**
     * do the search for a file between the two dates given and fill the root Element as a serie value to value
     * @param root
     * @param filePath
     * @param start
     * @param end
     * @param nbValues
     * @return the completed root Element historiquedonnees
     * @throws IOException
     * @throws RRDException 
     */
    public static Element fetchOneMetricFileToXML(final Element root, final String filePath, final Long start, final Long end, float nbValues) throws IOException, RRDException {
        Map[] datas;
        datas = RRDFetcher.fetchFile(filePath, start, end, 1);
        if (datas != null && datas.length >= 1) {
            Map<Date, Double> data = datas[0];
    		String ts;
            Double val;
            Element value;
            final Object[] keys = data.keySet().toArray();
            // Keeps about one row out of every step rows. E.g. 250 rows for 100 values gives step
            // 2.5, so rows 0, 3, 5, 8 … 248 are used; the last index, ceil((nbValues - 1) * step),
            // stays below the row count.
            double step = keys.length / nbValues;
            // With fewer rows than requested, every row is emitted once.
            if (step < 1) {
            	step = 1;
            	nbValues = keys.length;
            }
            // An empty fetch reaches here with nbValues 0, and keys[0] throws
            // ArrayIndexOutOfBoundsException.
            _log.debug("from {} to {}", keys[0], keys[keys.length - 1]);
            _log.debug("    - Size = {}", datas[0].size());
            _log.debug("    - NbValues = {}, step = {}", nbValues, step);

            for (int i = 0; i < nbValues; i++) {
                int pos = (int)Math.ceil(i * step);
                final Date key = (Date)keys[pos];
                // Date milliseconds to epoch seconds, the unit of the timestamp attribute.
                ts = String.valueOf(key.getTime() / 1000);
                val = data.get(key);
                value = new Element("value");
                value.setAttribute("timestamp", ts);
                value.setText(String.valueOf(val));
                root.addContent(value);
            }
            // Empties the fetched map once its rows are in the XML.
            data.clear();
        }
        return root;
    }

    /**
     * do the search for a file from the start date up to the last update and fill the root Element as a serie value to value
     * @param root
     * @param filePath
     * @param start
     * @param nbValues 
     * @return the completed root Element historiquedonnees
     * @throws IOException
     * @throws RRDException 
     */
    public static Element fetchOneMetricFileToXML(Element root, String filePath, Long start, float nbValues) throws IOException, RRDException {
        Map[] datas;
        datas = RRDFetcher.fetchFile(filePath, start, 1);
        if (datas != null && datas.length >= 1) {
            Map<Date, Double> data = datas[0];
    		String ts;
            Double val;
            Element value;
            final Object[] keys = data.keySet().toArray();
            double step = keys.length / nbValues;
            if (step < 1) {
            	step = 1;
            	// Unlike the overload taking an end date, this drops the last row when fewer rows
            	// exist than requested.
            	nbValues = keys.length - 1;
            }
            _log.debug("from {} to {}", keys[0], keys[keys.length - 1]);
            _log.debug("    - Size = {}", datas[0].size());
            _log.debug("    - NbValues = {}, step = {}", nbValues, step);

            for (int i = 0; i < nbValues; i++) {
                int pos = (int)Math.ceil(i * step);
                final Date key = (Date)keys[pos];
                ts = String.valueOf(key.getTime() / 1000);
                val = data.get(key);
                value = new Element("value");
                value.setAttribute("timestamp", ts);
                value.setText(String.valueOf(val));
                root.addContent(value);
            }
            data.clear();
        }
        return root;
    }

   
    /**
     * retourne -3 si aucune valeur de la période ne s'écarte de value de plus de precision, sinon le timestamp de la dernière valeur parcourue qui s'en écarte
     * @param filePath
     * @param start
     * @param end
     * @param value
     * @param precision
     * @return la date du changement d'état
     * @throws IOException
     * @throws RRDException 
     */
    public static long getFirstDateChangeOnPeriod(final String filePath, final Long start, final Long end, final float value, final float precision) throws IOException, RRDException {
        Map[] datas;
        datas = RRDFetcher.fetchFile(filePath, start, end, 1);
        // -3 means no row strayed beyond precision, or nothing was fetched.
        long retour = -3;
        if (datas != null && datas.length >= 1) {
            Date key;
            Double val;
            Map<Date, Double> data = datas[0];
            for(Iterator<Date> iter = data.keySet().iterator(); iter.hasNext();) {
                key = iter.next();
                val = data.get(key);
                if ((!Double.isNaN(val)) && (Math.abs(val - value) > precision)) {
                    // Overwritten on every later match, so the result is the last deviating row in
                    // map order, not the first; NaN rows never count.
                    retour = key.getTime() / 1000;
                }
            }

            data.clear();
        }
        return retour;
    }

    /**
     * do the search for a file between the two dates given and returns the values Array<Map <timestamp, value>>
     * @param filePath
     * @param start
     * @param end
     * @param step 
     * @return the values Array<Map <timestamp, value>>
     * @throws IOException
     * @throws RRDException 
     */
    public static Map[] fetchFile(final String filePath, final Long start, Long end, int step) throws IOException, RRDException {
        RRDatabase rrdDb = null;
        Map[] retour = null;
        try {
            rrdDb = new RRDatabase(filePath);
            //on evite de demander plus loin que : derniere mise à jour - un PDPStep
            if ((Math.abs((rrdDb.getLastUpdate().getTime() / 1000) - end) < (2 * rrdDb.getHeader().getPDPStep()))) {
                end = (rrdDb.getLastUpdate().getTime() / 1000) - (rrdDb.getHeader().getPDPStep());
            }

            DataChunk data = rrdDb.getData(ConsolidationFunctionType.AVERAGE, start, end, step);
            retour = data.toArrayOfMap();
        } finally {
            if (rrdDb != null) {
                rrdDb.close();
            }
        }
        return retour;
    }

    /**
     * do the search for a file from the start date up to the last update minus one PDPStep and returns the values Array<Map <timestamp, value>>
     * @param filePath
     * @param start
     * @param step
     * @return the values Array<Map <timestamp, value>>
     * @throws IOException
     * @throws RRDException 
     */
    public static Map[] fetchFile(String filePath, Long start, int step) throws IOException, RRDException {
        RRDatabase rrdDb = null;
        Map[] retour = null;
        try {
            rrdDb = new RRDatabase(filePath);
            //on evite de demander plus loin que : derniere mise à jour - un PDPStep
            DataChunk data = rrdDb.getData(ConsolidationFunctionType.AVERAGE, start, ((rrdDb.getLastUpdate().getTime() / 1000) - (rrdDb.getHeader().getPDPStep())), step);
            retour = data.toArrayOfMap();
        } finally {
            if (rrdDb != null) {
                rrdDb.close();
            }
        }
        return retour;
    }

    /**
     * Retourne, pour chaque date, la moyenne des valeurs (moyennes) de plusieurs metriques (données par leurs paths) entre start et end
     * @param filesPath
     * @param start
     * @param end
     * @param nbValues
     * @return la moyenne des valeurs pour chaque date de la période
     * @throws IOException
     * @throws RRDException
     */
    public static Map<Date, Double> getAverageValueOfMultipleMetrics(final List<String> filesPath, final Long start, final Long end, int nbValues) throws IOException, RRDException {
        Map<Date, Double> retour = new TreeMap<>();
        // Iterators of every file but the first; they advance in step with the first file, so
        // values are paired by row position, not matched by date.
        List<Iterator> datas = new ArrayList<>();
        Iterator mainIterator = null;
        for (String filePath : filesPath) {
            Map[] fetchedDatas;
            fetchedDatas = RRDFetcher.fetchFile(filePath, start, end, 1);
            Map<Date, Double> data = (fetchedDatas)[0];
            // The TreeMap re-sorts by date ascending whatever the stream order, so each file is
            // walked oldest first.
            data = data.entrySet().stream().sorted(Collections.reverseOrder(Map.Entry.comparingByKey())).collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue, (e1, e2) -> e2, TreeMap::new));
            if (mainIterator == null) {
                mainIterator = data.entrySet().iterator();
            } else {
                datas.add(data.entrySet().iterator());
            }
        }
        // Only the first file supplies the dates; an empty file list leaves mainIterator null and
        // this throws NullPointerException.
        while (mainIterator.hasNext()) {
            Map.Entry<Date, Double> mainEntry = (Map.Entry<Date, Double>) mainIterator.next();
            Date date = mainEntry.getKey();
            Double value = Double.isNaN(mainEntry.getValue()) ? 0.0 : mainEntry.getValue();
            int nombreIter = Double.isNaN(mainEntry.getValue()) ? 0 : 1;
            for (Iterator it : datas) {
                if (!it.hasNext()) {
                    // A shorter file simply stops contributing to later dates.
                    continue;
                }
                Map.Entry<Date, Double> entry = (Map.Entry<Date, Double>) it.next();
                if (!Double.isNaN(entry.getValue())) {
                    value += entry.getValue();
                    nombreIter++;
                }
            }
            // NaN values are left out of both sum and count; a date where all are NaN gives 0.0 /
            // 0, which is NaN.
            retour.put(date, value / nombreIter);
        }
        return retour;
    }

    /**
     * Retourne les statistiques (min, max, moyenne, percentile 95) d'une metrique (donnée par le path) entre start et end
     * @param filePath
     * @param start
     * @param end
     * @param nbValues
     * @return Les principale statistiques sur la metrique
     * @throws IOException
     * @throws RRDException
     */
    public static MetricStatisticsModel getStatsOfMetrics(final String filePath, final Long start, final Long end, int nbValues) throws IOException, RRDException {
        MetricStatisticsModel msm = new MetricStatisticsModel();
        Map[] datas;
        datas = RRDFetcher.fetchFile(filePath, start, end, 1);
        if (datas != null && datas.length >= 1) {
            Map<Date, Double> data = (datas)[0];
            final Object[] keys = data.keySet().toArray();

            _log.debug("file {}", filePath);
            _log.debug("from {} to {}", keys[0], keys[keys.length - 1]);

            // Rows ordered by value, largest first; LinkedHashMap keeps that order for the
            // percentile pass.
            data = data.entrySet().stream().sorted(Collections.reverseOrder(Map.Entry.comparingByValue())).collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue, (e1, e2) -> e2, LinkedHashMap::new));
			Double val;
            Double min = Double.NaN;
            Double max = Double.NaN;
            Double total = 0.0;
            Double percentil95 = Double.NaN;
            // The passed value is ignored and reused as the count of non-NaN rows.
            nbValues = 0;
            for (final Map.Entry<Date, Double> e : data.entrySet()) {
                val = e.getValue();
                if (!Double.isNaN(val)) {
                    total += val;
                    if (Double.isNaN(min) || (val < min)) {
                        min = val;
                    }
                    if (Double.isNaN(max) || (val > max)) {
                        max = val;
                    }
                    nbValues++;
                }
            }
            int i = 0;
            // Count of non-NaN rows above the 95th percentile, in integer arithmetic. E.g. 200
            // rows: 200 - 190 = 10, so the 11th largest value is taken; 7 rows: 7 - 6 = 1, the
            // second largest.
            int pos95p = nbValues - (nbValues * 95 / 100);
            for (final Map.Entry<Date, Double> e : data.entrySet()) {
                val = e.getValue();
                if (!Double.isNaN(val)) {
                    if (Double.isNaN(percentil95)) {
                        if (i >= pos95p) {
                            percentil95 = val;
                            break;
                        }
                    }
                    i++;
                }
            }
            msm.setPercentil95(percentil95);
            // With no non-NaN row this is 0.0 / 0, NaN, and min, max and percentile stay NaN as
            // well.
            msm.setAverage(total / nbValues);
            msm.setMax(max);
            msm.setMin(min);
            data.clear();
        }
        return msm;
    }

    /**
     * retourne les entetes du rrd.
     * @param filePath
     * @return string
     * @throws IOException
     */
    public static String describeFile(final String filePath) throws IOException {
        RRDatabase rrdDb;
        String retour;
        rrdDb = new RRDatabase(filePath);
        retour = rrdDb.getHeader().toString();
        rrdDb.close();
        return retour;
    }

    /**
     * Retourne le nom du datasource
     * @param filePath
     * @return le nom de la metrique donné dans le fichier filePath
     * @throws IOException
     */
    public static String getDSName(final String filePath) throws IOException{
    	RRDatabase rrdDb;
    	String retour;
    	rrdDb = new RRDatabase(filePath);
    	// Only the first data source's name is returned.
    	retour = rrdDb.getDataSource(0).getName();
    	rrdDb.close();
    	return retour;
    }
}
