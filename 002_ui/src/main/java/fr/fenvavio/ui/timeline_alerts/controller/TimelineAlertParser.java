/*
 * SAX handler that reads an alert XML document into a list of TimelineAlertModel, one per element
 * tag nested inside elements. Boolean flags track which level the parser is in. startElement
 * builds the current alert and its SubtitleModel entries, and characters collects subtitle text.
 * endElement attaches subtitles and the chkFileFound flag, then adds the finished alert to the
 * list. Each parse call appends to and returns the same list, created once in the constructor.
 */
package fr.fenvavio.ui.timeline_alerts.controller;

import fr.fenvavio.common.Tools;
import fr.fenvavio.ui.timeline_alerts.model.SubtitleModel;
import fr.fenvavio.ui.timeline_alerts.model.TimelineAlertModel;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class TimelineAlertParser extends DefaultHandler {

	private static final Logger LOGGER = LoggerFactory.getLogger(TimelineAlertParser.class);
	
	private SAXParser parser;
	private ArrayList<TimelineAlertModel> alertList;
	private TimelineAlertModel elementModel;

	/**
	 * A tag is handled only when its enclosing level is open, e.g. subtitle only inside element.
	 */
	private boolean inElements = false, inElement = false, inExpectedSubtitles = false, inSubtitle = false;
	private SimpleDateFormat dateTimeFormat;

	private boolean chkFileFound;
	private SubtitleModel subtitle;
	private StringBuffer buffer;

	public TimelineAlertParser() throws Exception{
		super();
		alertList = new ArrayList<TimelineAlertModel>();
		// Pattern: day/month/year, then hours:minutes:seconds:fraction and a time zone.
		dateTimeFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss:SS zz");

		SAXParserFactory factory = SAXParserFactory.newInstance();
		// Do not resolve external entities or external DTDs
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		// setFeature throws when the underlying implementation does not recognise a feature, which
		// is one way this constructor can fail.
		parser = factory.newSAXParser();
	}

	public ArrayList<TimelineAlertModel> parse(File xmlFile) throws Exception{
		parser.parse(xmlFile, this);
		return alertList;
	}

	public ArrayList<TimelineAlertModel> parse(String xmlFile) throws Exception{
		// The string is encoded to UTF-8 bytes, and those bytes are what the parser reads.
		InputStream in = new ByteArrayInputStream(xmlFile.getBytes("UTF-8"));
		parser.parse(in, this);
		return alertList;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {

		// We are at alert level, but not yet in element
		if (qName.equals("elements")){
			inElements = true;
		}

		// We are entering element level of the document
		if (qName.equals("element") && inElements){
			boolean fileIsMissing = false;
			boolean subtitleIsMissing = false;
			// Falls back to the moment the tag is read when startDate is missing or does not match
			// the pattern.
			Date startDate = new Date();
			
			try {
				fileIsMissing = Boolean.parseBoolean(attributes.getValue("fileIsMissing"));
				subtitleIsMissing = Boolean.parseBoolean(attributes.getValue("subtitleIsMissing"));
				startDate = dateTimeFormat.parse(attributes.getValue("startDate"));
			} catch (Exception e) {
				LOGGER.error("Exception parsing element level: {}, ", e);
			}
			
			
			// workflowIndex and level are parsed outside the try, so a missing or non-numeric
			// value throws NumberFormatException out of the parse call. A missing id or title
			// appears as "null" in the label, and a missing status or start mode becomes UNKNOWN.
			elementModel = new TimelineAlertModel(Integer.parseInt(attributes.getValue("workflowIndex")),
					attributes.getValue("materialId") + ": " + attributes.getValue("materialTitle"),
					attributes.getValue("channelId"),
					attributes.getValue("type"),
					Integer.parseInt(attributes.getValue("level")),
					startDate,
					Tools.getStringValueOrDefaultIfNull(attributes.getValue("status"), "UNKNOWN"),
					Tools.getStringValueOrDefaultIfNull(attributes.getValue("startMode"), "UNKNOWN"),
					fileIsMissing,
					subtitleIsMissing
					);

			inElement = true;
		}

		if (qName.equals("expectedSubtitles") && inElement){
			// Held until the closing expectedSubtitles tag, where it is copied onto the current
			// alert.
			chkFileFound = Boolean.parseBoolean(attributes.getValue("chkFileFound"));
			inExpectedSubtitles = true;
		}

		// We are entering subtitles level of the document
		if (qName.equals("subtitle") && inElement){
			subtitle = new SubtitleModel();
			subtitle.setInChk(Boolean.parseBoolean(attributes.getValue("inChk")));
			String level = attributes.getValue("level");
			if (level != null) {
				try {
					// An unreadable level is logged and left unset on the subtitle.
					subtitle.setAlertLevel(Integer.parseInt(level));
				} catch (NumberFormatException e) {
					LOGGER.error("Exception parsing subtitle level: {}, ", e);
				}
			}
			String step = attributes.getValue("step");
			if (step != null) {
				subtitle.setStep(step);
			}
			inSubtitle = true;
		}
		
		// A new buffer on every start tag inside a subtitle means the language is the text after
		// the last tag opened within it.
		if (inSubtitle) {
			buffer = new StringBuffer();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {

		// The subtitle joins the current alert's set with the text gathered since its last start
		// tag.
		if (qName.equals("subtitle") && inSubtitle) {
			String subLang = buffer.toString();
			subtitle.setSubtitleLanguage(subLang);
			elementModel.getSubtitleSet().add(subtitle);
			inSubtitle = false;
		}

		if (qName.equals("expectedSubtitles") && inExpectedSubtitles){
			elementModel.setChkFileFound(chkFileFound);
			inExpectedSubtitles = false;
		}

		// We are exiting the alert level
		if (qName.equals("elements")){
			inElements = false;
		}

		// An element tag closing inside elements adds the current alert once and closes the
		// element level.
		if (qName.equals("element") && inElements){
			alertList.add(elementModel);
			inElement = false;
		}

	}

	@Override
	public void characters(char ch[], int start, int length) throws SAXException {
		String read = new String(ch, start, length);
		// SAX may deliver one text node in several chunks, so they are appended. The buffer is
		// never reset to null, so text after a subtitle closes still lands in that buffer until
		// the next one starts.
		if (buffer != null) {
			buffer.append(read);
		}
	}

}
