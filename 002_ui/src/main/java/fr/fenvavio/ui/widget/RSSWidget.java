package fr.fenvavio.ui.widget;

import fr.fenvavio.common.Xml2Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class RSSWidget extends Widget {

	/** Numero d'id de serialisation */
	private static final long serialVersionUID = 1L;

	/** Logger */
	private static final Logger _log = LoggerFactory.getLogger(RssSimpleJPanel.class);
	
	/** Classe News */
	public class Item {
		private String title = "";
		private String description = "";
		private String author = "";
		private String link = "";
		private Date pubDate = null;
		private boolean markToDelete = false;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getAuthor() {
			return author;
		}

		public void setAuthor(String author) {
			this.author = author;
		}

		public String getLink() {
			return link;
		}

		public void setLink(String link) {
			this.link = link;
		}

		public Date getPubDate() {
			return pubDate;
		}

		public void setPubDate(Date pubDate) {
			this.pubDate = pubDate;
		}

		public boolean isMarkToDelete() {
			return markToDelete;
		}

		public void setMarkToDelete(boolean markToDelete) {
			this.markToDelete = markToDelete;
		}

	}

	/** Url du flux RSS */
	private URL rssURL = null;
	
	/** Nom d'utilisateur */
	private String username = null;
	
	/** Mot de passe */
	private String password = null;
	
	/** Age maximum des nouvelles */
	private int maxAge = 86400;

	/** Nom de la chaine RSS */
	private String channelTitle = "";

	/** Indiquer ou non que ne pas afficher d'image */
	private boolean noImage = true;
	
	/** Le charset du flux RSS */
	private String sourceCharset = "UTF-8";
	
	/** Une brochette de news */
	private Map<Date, Item> news = new TreeMap<Date, Item>();
	
	/**
	 * Constructeur
	 * @param rssURL url du flux RSS
	 * @param login nom d'utilisateur
	 * @param passwd mot de passe
	 */
	public RSSWidget(URL rssURL, String login, String passwd){
		super(3);
		setUsername(login);
		setPassword(passwd);
		setRssURL(rssURL);
	}

	/**
	 * Recupère les données sous format XML depuis un URL externe
	 * @return contenu XML du flux
	 * @throws IOException erreur de connexion ou de lecture
	 */
	protected String getXmlRSS() throws IOException{		
		/*
		 * Redirect
		 */
		HttpURLConnection.setFollowRedirects(true);
    
		/*
		 * Etablissement de la connexion
		 */
		HttpURLConnection huc = (HttpURLConnection) rssURL.openConnection();
		
		/*
		 * Authentification si necessaire
		 */
		if(username != null && password != null){
			huc.setAuthenticator(new Authenticator() {
				public PasswordAuthentication getPasswordAuthentication() {
					return new PasswordAuthentication(username, password.toCharArray());
				}
			});
		}
		
		/*
		 * Time Out
		 */
		huc.setReadTimeout(1000);
		
		/*
		 * Logging
		 */
		_log.debug("RSS Connection : {}", huc.getResponseMessage());
    
		/*
		 * Resource
		 */
		StringBuilder inputStringBuilder = new StringBuilder();
		InputStream is = huc.getInputStream();
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is, sourceCharset));
		String line = bufferedReader.readLine();
		while (line != null) {
			int found = line.indexOf("encoding=\"");
			if(found >= 0 && line.indexOf("\"", found + 10) >= 0){
				int start = found + 10;
				sourceCharset = line.substring(start, line.indexOf("\"", start));
			}
			inputStringBuilder.append(line);
			inputStringBuilder.append('\n');
			line = bufferedReader.readLine();
		}
		
		/*
		 * Catching close exception
		 */
		try{
			is.close();
		} catch (Exception e){
		}
		
		try{
			huc.disconnect();
		} catch (Exception e){
		}
    
		/*
		 * Retour de la chaine XML
		 */
		return inputStringBuilder.toString();
	}
  
	/**
	 * Mise à jour des fils de news depuis l'xml contenu dans l'url
	 * @throws IOException erreur de connexion ou de lecture
	 * @throws JDOMException erreur d'analyse XML
	 */
	protected boolean updateNewsFromUrl() throws IOException, JDOMException{
		boolean retour = false;

		/*
		 * Gestion de l'age des news
		 */
		Date dateMax = null;
		if(maxAge != 0){
			Long timeStamp = new Date().getTime() - (maxAge * 1000);
			dateMax = new Date(timeStamp);
		}
    
		/*
		 * Encoding
		 */
		String charset = sourceCharset;
		
		/*
		 * Parsing XML
		 */
		String xml = getXmlRSS();
		
		/*
		 * Get XML again when the charset change
		 */
		if(!charset.equals(sourceCharset)){
			xml = getXmlRSS();
		}
		
		/*
		 * Removing the first bad character
		 */
		if(!xml.startsWith("<")){
			xml = xml.substring(1);
		}
		
		Document rss = Xml2Utils.getDocument(xml);
		Element rssChannel = rss.getRootElement().getChild("channel");

		if(rssChannel == null){
			return false;
		}

		channelTitle = rssChannel.getChildText("title");

		/*
		 * Gestion du format de la date
		 */
		DateFormat formatter = new SimpleDateFormat("E, d MMM yyyy HH:mm:ss Z", Locale.ENGLISH);

		/*
		 * Date de creation du flux rss
		 */
		Date lastBuildDate = new Date();
		try{
			lastBuildDate = formatter.parse(rssChannel.getChildText("lastBuildDate"));
		} catch(Exception e){
		}

		/*
		 * Marquage pour la suppression
		 */
		for (Item i : getNews().values()) {
			i.setMarkToDelete(true);
		}
    
		/*
		 * Boucle principale
		 */
		int offset = 0;
		for (Element item : rssChannel.getChildren("item")) {
			offset++;
			Date date = new Date();
			try {
				if (item.getChildText("pubDate") == null) {
					date = new Date(lastBuildDate.getTime() + offset);
				} else {
					date = formatter.parse(item.getChildText("pubDate"));
				}

				if ((dateMax == null || dateMax.compareTo(date) <= 0 )) {
					while (getNews().containsKey(date) && !Objects.equals(getNews().get(date).getTitle(), item.getChildText("title"))) date = new Date(date.getTime() + 1);
					if (!getNews().containsKey(date)) {
						Item i = new Item();
						i.setPubDate(date);
						i.setTitle(item.getChildText("title"));
						i.setDescription(item.getChildText("description"));
						i.setAuthor(item.getChildText("author"));
						i.setLink(item.getChildText("link"));
						getNews().put(date, i);
					} else {
						getNews().get(date).setMarkToDelete(false);
					}
				}
			} catch (ParseException e) {
				_log.error("RSS", e);
			}
		}
		retour = true;

		/*
		 * Suppression des nouvelles marquées pour suppression ...
		 */
		if(retour){
			ArrayList<Date> supr = new ArrayList<Date>();
			for (Map.Entry<Date, Item> e : getNews().entrySet()) {
				if (e.getValue().isMarkToDelete()) {
					supr.add(e.getKey());
				}
			}
			for (int i = 0; i < supr.size(); i++){
				getNews().remove(supr.get(i));
			}
			supr.clear();
		}

		return retour;
	}

	public int getMaxAge() {
		return maxAge;
	}

	public void setMaxAge(int maxAge) {
		this.maxAge = maxAge;
	}

	public boolean isNoImage() {
		return noImage;
	}

	public void setNoImage(boolean noImage) {
		this.noImage = noImage;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public URL getRssURL() {
		return rssURL;
	}
	
	public void setRssURL(URL rssURL) {
		this.rssURL = rssURL;
	}

	public String getChannelTitle() {
		return channelTitle;
	}

	public void setChannelTitle(String channelTitle) {
		this.channelTitle = channelTitle;
	}

	public Map<Date, Item> getNews() {
		return news;
	}

	public void setNews(Map<Date, Item> news) {
		this.news = news;
	}
}
