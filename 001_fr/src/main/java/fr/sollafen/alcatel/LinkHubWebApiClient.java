/*
 * Talks to a mobile router's web interface over HTTP: it builds JSON-RPC request bodies with
 * XStream, sends them, and turns the JSON replies into small status objects. Each request method
 * opens a connection through getConnection and adds header values from the instance fields. It
 * writes an optional UTF-8 body, requires status 200, reads the whole reply into one string and
 * parses it, returning null on any failure. The nested status classes are filled by fillFields,
 * which maps each declared field to the JSON key of the same name. Several of those classes also
 * format text and threshold strings at 80% and 90% of a given maximum.
 */
package fr.sollafen.alcatel;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.thoughtworks.xstream.io.json.JsonHierarchicalStreamDriver;
import com.thoughtworks.xstream.io.json.JsonWriter;

import fr.fenvavio.common.MathUtils;
import fr.fenvavio.common.Tools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the target address, the password and the header values that every request method reads;
 * the fields are public and mutable, so callers can change them between requests.
 */
public class LinkHubWebApiClient  {
	public String password = "admin";
	public String ip = "192.168.1.1";
	public String _TclRequestVerificationLey = "";
	/**
	 * Starts empty; the three request methods add it as a header only once a caller has set it to
	 * a non-empty value.
	 */
	public String _TclRequestVerificationToken = "";
	public String access_token = "";
	public String expiration = "";
	
	/**
	 * Sets only the address, password and key; the verification token stays empty until a caller
	 * assigns it.
	 */
	public LinkHubWebApiClient(String ip, String password, String _TclRequestVerificationLey) {
		this.ip = ip;
		this.password = password;
		this._TclRequestVerificationLey = _TclRequestVerificationLey;
	}
		
	/**
	 * The byte array's length, not the string's character count, becomes the Content-Length, so a
	 * two-byte UTF-8 character such as "é" counts as 2.
	 */
	public byte[] makePostData(String input) throws UnsupportedEncodingException {
		String charset = "utf-8";
		byte[] postDataBytes = input.getBytes(charset);
		return postDataBytes;
	}
	
		
	public static String prepareURL(String url, Map<String, Object> params) throws UnsupportedEncodingException {
		String charset = "utf-8";
	    StringBuilder postData = new StringBuilder();
	    for (Map.Entry<String, Object> param : params.entrySet()) {
	        // The '&' test runs before the '?' test: on the first entry the builder is empty, so
	        // only '?' is added, and on later entries the builder is non-empty, so only '&' is
	        // added.
	        if (postData.length() != 0) postData.append('&');
	        if (postData.length() == 0) postData.append('?');
	        postData.append(URLEncoder.encode(param.getKey(), charset));
	        postData.append('=');
	        postData.append(URLEncoder.encode(String.valueOf(param.getValue()), charset));
	    }
	    
	    return url + postData.toString();
	}
	
	/**
	 * Proxy.NO_PROXY bypasses any system proxy settings, and only a 2000 ms connect timeout is
	 * set, so the read timeout stays at the connection's default.
	 */
	public HttpURLConnection getConnection(String url) throws MalformedURLException, IOException  {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection(Proxy.NO_PROXY);
		conn.setConnectTimeout(2000);
        return conn;
	}

	public HttpsURLConnection getSecureConnection(String url) throws MalformedURLException, IOException, KeyManagementException, NoSuchAlgorithmException  {
		SSLContext sc = SSLContext.getInstance("TLSv1.2");
		sc.init(null, getAllTrustingTrustManager(), new SecureRandom());


		HttpsURLConnection sconn = (HttpsURLConnection) new URL(url).openConnection(Proxy.NO_PROXY);
		sconn.setSSLSocketFactory(sc.getSocketFactory());
		sconn.setHostnameVerifier(hv);
		sconn.setConnectTimeout(2000);
        return sconn;
	}
	
	private static TrustManager[] getAllTrustingTrustManager() {

        // Create a trust manager that does not validate certificate chains
        TrustManager[] trustAllCerts = new TrustManager[] { new X509TrustManager() {

        @Override
        public void checkClientTrusted(java.security.cert.X509Certificate[] chain,
        String authType) {
        }

        @Override
        public void checkServerTrusted(java.security.cert.X509Certificate[] chain,
        String authType) {
        }

        public boolean checkClientTrusted(X509Certificate[] chain) {
            return true;
        }

        public boolean isServerTrusted(X509Certificate[] chain) {
            return true;
        }

        public boolean isClientTrusted(X509Certificate[] chain) {
            return true;
        }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
            return null;
            }

        }
    };

    return trustAllCerts;
}

	
	HostnameVerifier hv = new HostnameVerifier() {
		@Override
		public boolean verify(String arg0, SSLSession arg1) {
			return true;
		}	
	};
	
	public void closeConnections() {
	}
	
	/**
	 * POSTs the optional body to url and parses the reply as one JSON object; unlike the two GET
	 * methods, it also sends the verification key and a Referer header built from ip.
	 */
	public JSONObject postJSONObject(String url, String input) throws JSONException {
			String charset = "utf-8";
			BufferedReader br=null;
			String output;
			StringBuffer sb = new StringBuffer();
			HttpURLConnection conn = null;
			try {
				conn = getConnection(url);
				if (!_TclRequestVerificationToken.isEmpty()) {
					conn.addRequestProperty("_TclRequestVerificationToken", _TclRequestVerificationToken);
				}

				conn.setRequestProperty("Content-Type", "application/json;charset=" + charset);
				conn.setRequestProperty("_TclRequestVerificationKey", _TclRequestVerificationLey);
				conn.setRequestProperty("Referer", "http://" + ip + "/index.html");		
				conn.setRequestMethod("POST");
				conn.setUseCaches(false);
				// Output must be enabled before getOutputStream is called below.
				conn.setDoOutput(true);	

				// With a null input no body and no Content-Length are sent.
				if (input != null) {
					byte[] postDataBytes = makePostData(input);		
					conn.setRequestProperty("Content-Length", String.valueOf(postDataBytes.length));
					conn.getOutputStream().write(postDataBytes);
				}

				// Any status other than 200, including other 2xx codes, throws; the catch below
				// turns that into a null return.
				if (conn.getResponseCode() != 200) {
					System.out.println("-----------------------");
					System.out.println(conn.getResponseMessage());
					System.out.println("-----------------------");
					throw new RuntimeException("Failed : HTTP code : " + conn.getResponseCode() + " " + conn.getResponseMessage());
				}

				// InputStreamReader uses the platform default charset here, not the utf-8 value
				// set for the request.
				br = new BufferedReader(new InputStreamReader((conn.getInputStream())));

				// readLine strips line breaks, so a multi-line reply is joined into one string
				// before parsing.
				while ((output = br.readLine()) != null) {
					sb.append(output);
				}

				conn.disconnect();

				JSONObject jo = new JSONObject(sb.toString());

				return jo;		
			}
			catch (Exception e) {
				// Logs the request body and whatever part of the reply was read before the
				// failure; callers see the failure only as a null result.
				System.err.println(input);
				System.err.println(sb.toString());
				e.printStackTrace();
				return null;
			}
			finally {		
				// Runs on success and on failure, so the connection is released on both paths.
				if (conn != null) {
					conn.disconnect();
				}
			}
	}

	
	/**
	 * Sends a GET with the token header, prints the URL and status code to stdout, and parses the
	 * reply as a JSON array, returning null on any failure.
	 */
	public JSONArray getJSONArray(String url, String input) throws JSONException {
		String charset = "utf-8";
		BufferedReader br=null;
		String output;
		StringBuffer sb = new StringBuffer();
		HttpURLConnection conn = null;
		try {
	
			System.out.println("Connect to url : " + url);
			conn = getConnection(url);
			if (!_TclRequestVerificationToken.isEmpty()) {
				conn.addRequestProperty("_TclRequestVerificationToken", _TclRequestVerificationToken);
			}
			conn.setRequestProperty("Content-Type", "application/json;charset=" + charset);
			conn.setRequestProperty("Accept-Charset", charset);
			conn.setRequestMethod("GET");
			conn.setUseCaches(false);
			conn.setDoOutput(true);
			if (input != null) {
				// Prints the body's character count, which can differ from the byte count sent as
				// Content-Length.
				System.out.println(" => " + input.length());
				byte[] postDataBytes = makePostData(input);		
				conn.setRequestProperty("Content-Length", String.valueOf(postDataBytes.length));
				conn.getOutputStream().write(postDataBytes);
			}
			
			System.out.println(conn.getResponseCode());
			if (conn.getResponseCode() != 200) {
				System.out.println("-----------------------");
				System.out.println(conn.getResponseMessage());
				System.out.println("-----------------------");
				throw new RuntimeException("Failed : HTTP code : " + conn.getResponseCode() + " " + conn.getResponseMessage());
			}

			br = new BufferedReader(new InputStreamReader((conn.getInputStream())));

			while ((output = br.readLine()) != null) {
				sb.append(output);
			}
			
			conn.disconnect();

			JSONArray jo = new JSONArray(sb.toString());

			return jo;
		} catch (Exception e) {
			System.err.println(input);
			System.err.println(sb.toString());
			e.printStackTrace();
			return null;
		}
		finally {			
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
	
	/**
	 * Follows the same steps as getJSONArray but parses the reply as one JSON object; it sends
	 * neither the verification key nor a Referer.
	 */
	public JSONObject getJSONObject(String url, String input) throws JSONException {
		String charset = "utf-8";
		BufferedReader br=null;
		String output;
		StringBuffer sb = new StringBuffer();
		HttpURLConnection conn = null;
		try {

			System.out.println("Connect to url : " + url);
			conn = getConnection(url);
			if (!_TclRequestVerificationToken.isEmpty()) {
				conn.addRequestProperty("_TclRequestVerificationToken", _TclRequestVerificationToken);
			}
			conn.setRequestProperty("Content-Type", "application/json;charset=" + charset);
			conn.setRequestProperty("Accept-Charset", charset);
			conn.setRequestMethod("GET");
			conn.setUseCaches(false);
			conn.setDoOutput(true);
			if (input != null) {
				byte[] postDataBytes = makePostData(input);		
				conn.setRequestProperty("Content-Length", String.valueOf(postDataBytes.length));
				conn.getOutputStream().write(postDataBytes);
			}
			
			System.out.println(conn.getResponseCode());
			if (conn.getResponseCode() != 200) {
				System.out.println("-----------------------");
				System.out.println(conn.getResponseMessage());
				System.out.println("-----------------------");
				throw new RuntimeException("Failed : HTTP code : " + conn.getResponseCode() + " " + conn.getResponseMessage());
			}

			br = new BufferedReader(new InputStreamReader((conn.getInputStream())));

			while ((output = br.readLine()) != null) {
				sb.append(output);
			}
			
			conn.disconnect();

			JSONObject jo = new JSONObject(sb.toString());

			return jo;
		} catch (Exception e) {
			System.err.println(input);
			System.err.println(sb.toString());
			e.printStackTrace();
			return null;
		}
		finally {			
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
	
	// Base xstream JSON Object Model
	static class GenericOperation {
		// {"id":"14","jsonrpc":"2.0","method":"getLTEBrokenLinkCnt","params":{}}
		public String id = "14";
		public String jsonrpc = "2.0";
		public String method;
		/**
		 * A plain Object has no fields, so it serializes as an empty params object.
		 */
		public Object params = new Object();
	}
	
	/**
	 * Uses the same envelope as GenericOperation, with the method fixed to Login and params
	 * holding the credentials; field names become JSON keys, so renaming a field changes what is
	 * sent.
	 */
	static class LoginOperation {
		public String id = "14";
		public String jsonrpc = "2.0";
		public String method = "Login";
		public LoginParams params;
		public LoginOperation(String username, String password) {
			params = new LoginParams(username, password);
		}
	}
	
	static class LoginParams {
		/**
		 * These capitalized names are the JSON keys written into the login body.
		 */
		public String UserName;
		public String Password;
		public LoginParams(String username, String password) {
			this.UserName = username;
			this.Password = password;
		}
	}
	
	/**
	 * One static instance serves both request builders; DROP_ROOT_MODE leaves out the outer
	 * element named after the class, so the output is the operation object itself.
	 */
	private static XStream xstreamJSON = new XStream(new JsonHierarchicalStreamDriver() {
		@Override
		public HierarchicalStreamWriter createWriter(Writer writer) {
			return new JsonWriter(writer, JsonWriter.DROP_ROOT_MODE);
		}
	});

	/**
	 * Returns JSON text despite the toXML name; for example ("admin", "x") yields id "14", jsonrpc
	 * "2.0", method "Login" and params with UserName "admin" and Password "x".
	 */
	public static String getLoginOperation(String username, String password) {
		xstreamJSON.processAnnotations(GenericOperation.class);
		LoginOperation op = new LoginOperation(username, password);
		return xstreamJSON.toXML(op);		
	}

	/**
	 * Sets only the method name, for example "getLTEBrokenLinkCnt", and keeps the default id,
	 * version and empty params.
	 */
	public static String getGenericOperation(String method) {
		xstreamJSON.processAnnotations(GenericOperation.class);
		GenericOperation op = new GenericOperation();
		op.method = method;
		return xstreamJSON.toXML(op);		
	}


	
	// { SIMState: 0, PinState: 1, SPN: "", cell_lock: 0, }
	public static class SimStatus {
		public int SIMState;
		public int PinState;
		public String SPN;
		public int cell_lock;
		/**
		 * Passes an empty omit list, so every declared field is looked up; a missing key leaves
		 * that field at 0 or null and is logged by fillFields.
		 */
		public SimStatus(JSONObject o) {
			fillFields(this, o, new ArrayList<>());
		}
		
		/**
		 * Frames the field dump between a header carrying the simple class name and a closing rule
		 * line.
		 */
		public void print() {
			System.out.println("--- " + this.getClass().getSimpleName() + " ---");
			printMyClass(this);
			System.out.println("--- --- --- --- ---");
		}
		
		public String toString() {
			return stringMyClass(this);
		}
	}

	public static class SystemInfo {
		// { HwVersion: "2.0", SwVersionMain: "S92GACE"", SwVersion: "TE-1.4-129", WebUiVersion: "C", HttpApiVersion: "09042014", AppVersion: "RP_S92EL_TDTE_V1.4.0B16", DeviceName: "Alcatel LTE MoveBand - S92",IMEI: "", IMSI: "", ICCID:	"",	MSISDN: "", SvnInfo: "r122319",	MsisdnMark:	0}
		public String SwVersionMain;
		public String SwVersion;
		public String HwVersion;
		public String WebUiVersion;
		public String HttpApiVersion;
		public String AppVersion;
		public String DeviceName;
		public String IMEI;
		public String IMSI;
		public String ICCID;
		public String MSISDN;
		public String SvnInfo;
		public int MsisdnMark;
		/**
		 * Filled the same way as SimStatus; every field is a String except MsisdnMark.
		 */
		public SystemInfo(JSONObject o) {
			fillFields(this, o, new ArrayList<>());
		}
		
		public void print() {
			System.out.println("--- " + this.getClass().getSimpleName() + " ---");
			printMyClass(this);
			System.out.println("--- --- --- --- ---");
		}
		
		public String toString() {
			return stringMyClass(this);
		}
	}
	
	public static class NetworkInfo {
		// { PLMN: "20810", NetworkType: 8, NetworkName: "Orange F", SpnName: "F Orange", LAC: "20C8", CellId: "316C", RncId: "0400", Roaming: 1, Domestic_Roaming: 0, SignalStrength: 5, mcc: "208", mnc: 10, SINR: "19", RSRP: "-79", RSSI: "-53", eNBID: "1245", CGI: "01A58904", CenterFreq: "6300", PLMN_name: "Orange F", Band: 2, DL_channel: "350", UL_channel: "18350", RSRQ: "-10", LTE_state: 1, EcIo: -539, RSCP: -2628, }
		public String PLMN;
		public int NetworkType;
		public String NetworkName;
		public String SpnName;
		public String LAC;
		public String CellId;
		public String RncId;
		public int Roaming;
		public int Domestic_Roaming;
		public int SignalStrength;
		public String mcc;
		public String mnc;
		public String SINR;
		public String RSRP;
		public String RSSI;
		public String eNBID;
		public String CGI;
		public String CenterFreq;
		public String PLMN_name;
		public int Band;
		public String DL_channel;
		public String UL_channel;
		public String RSRQ;
		public int LTE_state;
		public int EcIo;
		public int RSCP;
		public NetworkInfo(JSONObject o) {
			fillFields(this, o, new ArrayList<>());
		}

		/**
		 * Only code 8 maps to "4G"; every other value returns "Inconnu".
		 */
		public String getNetworkType() {
			switch (NetworkType) {
				case 8 : 
					return "4G";
				default :
					return "Inconnu";
			}
		}
		
		public void print() {
			System.out.println("--- " + this.getClass().getSimpleName() + " ---");
			printMyClass(this);
			System.out.println("--- --- --- --- ---");
		}
		
		public String toString() {
			return stringMyClass(this);
		}
		
		/**
		 * Human-readable signal level on the 0 to 5 scale the device reports.
		 */
		public String getNdsSignalStrengthOutput() {
			return "Signal :  " + SignalStrength + " (0 à 5)";
		}
		
		/**
		 * Uses the label=value;warn;crit;min;max layout of monitoring-plugin performance data,
		 * with warning at 2, critical at 1 and range 0 to 5; SignalStrength 5 gives
		 * "signal=5;2;1;0;5".
		 */
		public String getNdsSignalStrengthPerfdata() {
			return "signal=" + SignalStrength + ";2;1;0;5";
		}
	}

	
	public static class ConnectionState {
		// {IPv4Adrress: "", IPv6Adrress: "", ConnectionStatus: 2, ConProfileerror: 0, ClearCode: 0, mPdpRejectCount: 0, Speed_Dl: 0, Speed_Ul: 0, DlRate: 3500000, UlRate: 1000000, ConnectionTime: 512274, UlBytes: 4062, DlBytes: 20510,}
		public String IPv4Adrress;
		public String IPv6Adrress;
		public int ConnectionStatus;
		public int Conprofileerror;
		public int ClearCode;
		public int mPdpRejectCount;
		public long Speed_Dl;
		public long Speed_Ul;
		public long DlRate;
		public long UlRate;
		public long ConnectionTime;
		public long UlBytes;
		public long DlBytes;
		/**
		 * Each long field is read with getLong and each int field with getInt, so large byte
		 * counters fit without overflow.
		 */
		public ConnectionState(JSONObject o) {
			fillFields(this, o, new ArrayList<>());
		}
		
		public void print() {
			System.out.println("--- " + this.getClass().getSimpleName() + " ---");
			printMyClass(this);
			System.out.println(getNdsInterfaceSpeedOutput());
			System.out.println(getNdsInterfaceSpeedPerfdata());
			System.out.println("--- --- --- --- ---");
		}
		
		public String toString() {
			return stringMyClass(this);
		}
		
		/**
		 * Status 2 reads as connected and any other value as disconnected; ConnectionTime is
		 * multiplied by 1000 before formatting, so 512274 is passed as 512274000.
		 */
		public String getNdsStatus() {
			return (ConnectionStatus == 2 ? "Connecté" : "Déconnecté")  + " depuis " + Tools.formatDurationHMS(ConnectionTime * 1000);
		}
		
		/**
		 * Speeds are multiplied by 8, treating the reported values as bytes per second and showing
		 * bits.
		 */
		public String getNdsInterfaceSpeedOutput() {
			return "Download " + MathUtils.format(Speed_Dl * 8.0, 2) + "bps - Upload " + MathUtils.format(Speed_Ul * 8.0, 2) + "bps";
		}
		
		/**
		 * DecimalFormat("#") with up to 8 fraction digits prints plain numbers without grouping;
		 * with Speed_Dl 0 and DlRate 3500000 the first part is
		 * "traffic_in=0bps;2800000;3150000;0;3500000".
		 */
		public String getNdsInterfaceSpeedPerfdata() {
			DecimalFormat df = new DecimalFormat("#");
			df.setMaximumFractionDigits(8);
			StringBuilder sb = new StringBuilder();
			sb.append("traffic_in=").append(df.format(Speed_Dl * 8.0)).append("bps;").append(df.format(DlRate * 0.8) + ";" + df.format(DlRate * 0.9) + ";0;" + df.format(DlRate * 1.0)).append(" ");
			sb.append("traffic_out=").append(df.format(Speed_Ul * 8.0)).append("bps;").append(df.format(UlRate * 0.8) + ";" + df.format(UlRate * 0.9) + ";0;" + df.format(UlRate * 1.0));
			return sb.toString();
		}
	}
	
	// { TConnTimes: 87251, CurrConnTimes: 72, HCurrUseUL: 9082130, HCurrUseDL: 10624830, HUseData: 21452632, RCurrUseUL: 0, RCurrUseDL: 0, RoamUseData: 0, MonthlyPlan: -1, }
	public static class UsageRecord {
		public long TConnTimes;
		public long CurrConnTimes;
		public long HCurrUseUL;
		public long HCurrUseDL;
		public long HUseData;
		public int RCurrUseUL;
		public int RCurrUseDL;
		public int RoamUseData;
		public int MonthlyPlan;
		
		/**
		 * All nine counters must be present under their exact names; any that is missing stays 0.
		 */
		public UsageRecord(JSONObject o) {
			fillFields(this, o, new ArrayList<>());
		}
		
		/**
		 * Formats the current upload counter with a "B" unit; the download variant below does the
		 * same for HCurrUseDL.
		 */
		public String getMonthUploadUsage() {
			return MathUtils.format(HCurrUseUL * 1.0d, 2) + "B";
		}
		
		public String getMonthDownloadUsage() {
			return MathUtils.format(HCurrUseDL * 1.0d, 2) + "B";
		}		
		
		public String getNdsInternetUsageOutput() {
			return "IN Usage " + MathUtils.format(HCurrUseDL * 1.0d, 2) + "B - OUT Usage " + MathUtils.format(HCurrUseUL * 1.0d, 2) + "B";
		}

		/**
		 * Returns 2 when either direction exceeds 90% of its maximum, otherwise 1 above 80%,
		 * otherwise 0. The critical test runs first so that 95 of 100 gives 2 rather than 1, and
		 * the comparisons are strict, so exactly 80 of 100 gives 0.
		 */
		public int getNdsInternetUsageStatus(double maxUpload, double maxDownload) {
			// so cas : 0, warning, critical
			double warningUL = maxUpload * 0.8d;
			double warningDL = maxDownload * 0.8d;
			double criticalUL = maxUpload * 0.9d;
			double criticalDL = maxDownload * 0.9d;
			
			if (HCurrUseDL > criticalDL || HCurrUseUL > criticalUL) {
				return 2;
			}
			else if (HCurrUseDL > warningDL || HCurrUseUL > warningUL) {
				return 1;
			}
			else {
				return 0;
			}
		}
		
		/**
		 * Same layout as the connection perfdata but with unit "o"; maxDownload 1000 gives
		 * thresholds ";800;900;0;1000" after the current value.
		 */
		public String getNdsInternetUsagePerfdata(double maxUpload, double maxDownload) {
			DecimalFormat df = new DecimalFormat("#");
			df.setMaximumFractionDigits(8);
			StringBuilder sb = new StringBuilder();
			sb.append("traffic_in=").append(df.format(HCurrUseDL * 1.0d)).append("o;").append(df.format(maxDownload * 0.8d) + ";" + df.format(maxDownload * 0.9d) + ";0;" + df.format(maxDownload * 1.0d)).append(" ");
			sb.append("traffic_out=").append(df.format(HCurrUseUL * 1.0d)).append("o;").append(df.format(maxUpload * 0.8d) + ";" + df.format(maxUpload * 0.9d) + ";0;" + df.format(maxUpload * 1.0d));
			return sb.toString();
		}		
		
		public void print() {
			System.out.println("--- " + this.getClass().getSimpleName() + " ---");
			printMyClass(this);
			System.out.println(getNdsInternetUsageOutput());
			// Passes 100E9 as both maxima, so the printed thresholds are 8E10 and 9E10.
			System.out.println(getNdsInternetUsagePerfdata(100E9, 100E9));		// Giga (lol)
			System.out.println("--- --- --- --- ---");
		}
		
		public String toString() {
			return stringMyClass(this);
		}
	}

	/**
	 * When true, each field that fillFields cannot set is reported to stderr with its name, the
	 * JSON and the field type.
	 */
	private static boolean debug = true;
	/**
	 * Sets each declared field of obj from the JSON key with the same name, skipping names in
	 * fieldToOmit. Only fields of this class itself are seen, not inherited ones. The fields must
	 * be public, because no setAccessible call is made. Each field has its own try block, so one
	 * missing or mismatched key leaves that field at its default and the others are still filled.
	 */
	static void fillFields(Object obj, JSONObject o, List<String> fieldToOmit) {
		for (Field f : obj.getClass().getDeclaredFields()) {
			if (fieldToOmit.contains(f.getName())) {
				continue;
			}
			try {
				// Dispatches on the field's type name; fields whose type is not int, long, boolean
				// or String are left untouched.
				switch (f.getGenericType().getTypeName()) {
				case "int" : 
					f.set(obj, o.getInt(f.getName()));
					break;
				case "long" : 
					f.set(obj,  o.getLong(f.getName()));
					break;
				case "boolean" : 
					f.set(obj,  o.getBoolean(f.getName()));
					break;
				case "java.lang.String" : 
					// Uses o.get rather than a string getter, so the value is stored only when the
					// JSON already holds a string; a numeric value makes f.set throw, and the
					// catch logs it.
					f.set(obj, o.get(f.getName()));
					break;
				}
			} catch (Exception e) {
				if (debug) {
					System.err.println("process de " + f.getName() + " dans " + o);
					System.err.println(f.getGenericType().getTypeName());
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Prints one "name = value" line per declared field to stdout; a field that cannot be read
	 * prints a stack trace instead.
	 */
	static void printMyClass(Object obj) {
		for (Field f : obj.getClass().getDeclaredFields()) {
			try {
				System.out.println(f.getName() + " = " + f.get(obj));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Builds the same "name = value" lines as printMyClass, each ending in a newline, including
	 * the last one.
	 */
	static String stringMyClass(Object obj) {
		StringBuilder sb = new StringBuilder();
		for (Field f : obj.getClass().getDeclaredFields()) {
			try {
				sb.append(f.getName() + " = " + f.get(obj) + "\n");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
	
}
