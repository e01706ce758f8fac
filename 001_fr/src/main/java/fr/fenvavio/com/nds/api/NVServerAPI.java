/*
 * Keeps one TLS connection to a server using an NHDSv2 protocol and reads from it on its own
 * thread. The constructor connects first and only then starts the thread, so a failed connection
 * throws before any reading begins. run handles an optional IDENT handshake in text, then reads
 * serialized NDSMessage objects until the stream yields null. Along the way it answers heartbeats
 * and turns status events into property change notifications for registered listeners. However the
 * loop ends, the socket is closed.
 */
package fr.fenvavio.com.nds.api;

import fr.fenvavio.com.nds.api.exceptions.AuthenticationException;
import fr.fenvavio.com.nds.messages.ClientStatusEvent;
import fr.fenvavio.com.nds.messages.CollectorStatusEvent;
import fr.fenvavio.com.nds.messages.NDSMessage;
import fr.fenvavio.com.protocols.NHDSv2Protocol;
import fr.fenvavio.com.socket.SSLClient;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NVServerAPI extends Thread {
	private final static Logger _log = LoggerFactory.getLogger(NVServerAPI.class);
	
	/**
	 * connect sets this field and endSession clears it. Both the reading thread and finalize go
	 * through endSession.
	 */
	private SSLClient _socket = null;
	private String _login = "";
	private String _password = "";
	

	/**
	 * Connection à un serveur NHDSv2
	 * 
	 * @param cert Certificat
	 * @param keystorePass
	 * @param keyPass
	 * @param hostname 
	 * @param port
	 * @param login
	 * @param password
	 * @throws CertificateException
	 * @throws IOException
	 * @throws AuthenticationException
	 */
	public NVServerAPI(String cert, String keystorePass, String keyPass, String hostname, int port, String login, String password) 
			throws CertificateException, IOException, AuthenticationException {
		// Chaque API n'a qu'une seule connexion TCP / NDS.
		this.setName("NVServerAPI");

		// A null login or password leaves the empty-string default in place.
		if (login != null)
			this._login = login;
		if (password != null)
			this._password = password;

		// This must finish before start(), because run reads from _socket straight away.
		connect(cert, keystorePass, keyPass, hostname, port);
		
		// Lancement du thread read
		this.start();
	}
	
	/**
	 * Closes and drops the socket. Calling it again does nothing more, since a null socket is
	 * skipped. It always returns false.
	 */
	private boolean endSession() {
		if (_socket != null)
			_socket.close();

		_socket = null;
		
		return false;
	}

	/**
	 * Closes the connection if the object is collected while the socket is still open.
	 */
	@Override
	protected void finalize() throws Throwable {
		try {
			endSession();
		} finally {
			super.finalize();
		}
	}
	
	public static void main(String[] args) {
		NVServerAPI server;
		try {
			String host = args.length > 0 ? args[0] : "10.49.0.80";
			int port = args.length > 1 ? Integer.parseInt(args[1]) : 443;
			// Connects using a local keystore and an empty password, then waits for the reading
			// thread to end.
			server = new NVServerAPI("cert.p12", "KEYSTORE_PASSWORD", "KEYSTORE_PASSWORD", host, port, "jdoe", "");
			server.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (CertificateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (AuthenticationException e) {
			e.printStackTrace();
		}
		

	}
	/**
	 * Thread de lecture sur le serveur
	 */
	public void run() {
		try {
			// The first read is text. If its TYPE field is IDENT, the client answers and only then
			// turns on compression, so the reply itself goes out uncompressed.
			String pdu = _socket.read();
			String type = NHDSv2Protocol.getValueOf(pdu, "TYPE");
			
			if (type.equals("IDENT")) {
				// On envoi l'autentification en claire
				_socket.write(NHDSv2Protocol.makePduIndentificationResponse(40));
				
				// Puis on active la compression
				_socket.enableCompression(true);
			}
			
			// After the handshake each frame is read as a serialized NDSMessage. A null object
			// ends the loop and the session.
			NDSMessage trame = (NDSMessage)_socket.readObject();
			while (trame != null) {
				_log.debug("Data - {}", trame);
				if (trame != null && trame instanceof NDSMessage) {
					manageRequest(trame);
				}
				trame = (NDSMessage)_socket.readObject();
			}		
		} catch (IOException e) {
			// Each failure is only logged; the finally block closes the socket in every case, and
			// the thread ends.
			_log.error("Network", e);
		} catch (AuthenticationException e) {
			_log.error("Authentication", e);
		} catch (ClassNotFoundException e) {
			_log.error("ClassNotFoundException", e);
		} finally {
			endSession();
		}
		return;
	}
	
	private void connect(String certificate, String keystorepass, String keypass, String hostname, int port) 
			throws IOException, CertificateException {
		if (_socket != null)
			_socket = null;
		
		_socket = new SSLClient();
		
		try {
			// A false return from the socket's connect is turned into an IOException.
			if (!this._socket.connect(certificate, keystorepass, keypass, hostname, port, 30000))
				throw new IOException("Socket return false");
		} catch (UnrecoverableKeyException e) {
			throw new CertificateException(e);
		} catch (KeyManagementException e) {
			throw new CertificateException(e);
		} catch (KeyStoreException e) {
			throw new CertificateException(e);
		} catch (NoSuchAlgorithmException e) {
			throw new CertificateException(e);
		} catch (CertificateException e) {
			throw new CertificateException(e);
		} catch (FileNotFoundException e) {
			throw new CertificateException(e);
		}
	}
	
	private void manageRequest(NDSMessage trame) throws IOException, AuthenticationException {
		NDSMessage.NDSMessageType type = trame.getType();
		
		switch (type) {
		// Heartbeats are sent back unchanged on the same socket.
		case HEARTBEAT: //Doit répondre immédiatement avec la même requête
			_socket.write(trame);
			break;
		case ClientStatusEvent:
					ClientStatusEvent response = (ClientStatusEvent)trame;
					// The old value is null, so PropertyChangeSupport fires every time, even when
					// the new status equals the previous one.
					_statusChangeSupport.firePropertyChange("clientsStatusUpdate", null, response.getClientsStatus());
			break;
		case CollectorStatusEvent:
					CollectorStatusEvent collectorStatus = (CollectorStatusEvent)trame;
					_statusChangeSupport.firePropertyChange("collectorsStatusUpdate", null, collectorStatus.getCollectorsStatus());
			break;
			
		// All other message types are ignored.
		default:
			break;
		}
	}
	
	/**
	 * Field initializers run before the constructor body, so this exists when start() launches the
	 * thread. Events fired before a listener is added are not replayed to it.
	 */
	private PropertyChangeSupport _statusChangeSupport = new PropertyChangeSupport(this);
	public void addStatusChangeListener(PropertyChangeListener listener) {
	  _statusChangeSupport.addPropertyChangeListener(listener);
	}

	public void removeStatusChangeListener(PropertyChangeListener listener) {
	  _statusChangeSupport.removePropertyChangeListener(listener);
	}
}
