/*
 * Finds and fetches files on an FTP server. listFiles scans each top-level directory and turns
 * entries whose names fully match the configured regex into HyperDeckFile records, and
 * downloadFile changes into a record's directory and streams that file to local disk. Each call
 * opens, logs into and closes its own FTPClient, with 4-second timeouts, passive mode and binary
 * transfers. downloadFile reports through the callback with onStart, then onProgress, then
 * onSuccess, or onFail when an exception is caught.
 */
package fr.sollafen.blackmagic;

import fr.sollafen.hippsystems.HSCallBack;
import fr.sollafen.hippsystems.HSCallBackResponseBase;
import fr.fenvavio.common.Tools;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;

public class HyperDeckStudioFTPClient {
	

	/**
	 * The constructor replaces host and port; each session logs in with the anonymous user and
	 * password.
	 */
	String _ip = "192.168.10.10";
	int _port = 21;
	private String _user = "anonymous";
	private String _pass = "anonymous";
	private String _localDestination = "";
	String _filesToDownloadRegex="";
	
	private long donwloadedFileTimestamp = 0;
	
	
	/**
	 * Only stores settings; nothing connects until listFiles or downloadFile runs.
	 */
	public HyperDeckStudioFTPClient(String ip,int port,String localDestination,String filesToDownloadRegex) throws SocketException, UnknownHostException {
		_ip = ip;
		_port = port;
		_localDestination = localDestination;
		_filesToDownloadRegex = filesToDownloadRegex;

	}
	
	public static void main(String[] args) throws SocketException, UnknownHostException {

	}
	
	

	/**
	 * Lists the files matching the download pattern in each directory of the remote FTP location.
	 */
	public List<HyperDeckFile> listFiles() throws IOException {

         List<HyperDeckFile> retour = new ArrayList<HyperDeckFile>();
         FTPClient ftpClient = new FTPClient();
	     	 try {
	     		 
	 	            ftpClient.setConnectTimeout(4000);
	 	            ftpClient.setDataTimeout(4000);
	 	            ftpClient.connect(_ip, _port);
	 	        	
	 	        	ftpClient.setSoTimeout(4000);
					ftpClient.login(_user, _pass);
		 	        ftpClient.enterLocalPassiveMode();
		 	        
		 	        ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
		 	        
	 	        	
	 	      // Compiled on each call after login. matches() needs the whole name to match, so
	 	      // .*\.mov accepts clip.mov but not clip.mov.tmp.
	 	      Pattern p = Pattern.compile(_filesToDownloadRegex);
	 	        
		 	     // Only one directory level is scanned: files in the root and in nested folders
		 	     // are not listed. A folder that cannot be entered is printed and skipped, and the
		 	     // change back to the parent only follows a successful change, so each folder is
		 	     // entered from the root.
		 	     for (FTPFile d : ftpClient.listDirectories()) {
		 	    	 
		 	    	 if(!ftpClient.changeWorkingDirectory(d.getName())) {
		 	    	       System.err.println("Can't change to dir "+d.getName());
		 	    	 }else {
		 	    	 
		              FTPFile[] list = ftpClient.listFiles();
		              for (FTPFile f : list) {
	            	        Matcher m = p.matcher(f.getName());
	            	        if(m.matches()) {
		        	        	   HyperDeckFile hdf = new HyperDeckFile();
		        	        	   hdf.setHyperDeckAddress(this._ip);
		        	        	   hdf.setName(f.getName());
		        	        	   hdf.setSize(f.getSize() );
		        	        	   // The directory name becomes the path that downloadFile changes
		        	        	   // into.
		        	        	   hdf.setPath(d.getName());
		        	        	   retour.add(hdf);
	            	        }
		              }
		              ftpClient.changeToParentDirectory();
		             }
		            }
		            
				} finally {
					try {
						// Runs on success and failure alike so the session is closed; errors while
						// closing are only printed.
						if (ftpClient.isConnected()) {
				    		ftpClient.logout();
				    		ftpClient.disconnect();
						}
					} catch (IOException ex) {
		                ex.printStackTrace();
		            } 
				}
		        
		        
	     	 return retour;
		    
	    
	}
	

	/**
	 * Downloads a file from the HyperDeck FTP server, reporting progress to the callback.
	 *
	 * @param file
	 * @param _callback 
	 */
	public void downloadFile(HyperDeckFile file,HSCallBack<HSCallBackResponseBase> _callback) {
		HSCallBackResponseBase response = new HSCallBackResponseBase(null);
		
		_callback.onStart(response);
		FTPClient ftpClient = new FTPClient();
		
		try {
			ftpClient.setConnectTimeout(4000);
            ftpClient.setDataTimeout(4000);
            ftpClient.connect(_ip, _port);
        	ftpClient.setSoTimeout(4000);
			ftpClient.login(_user, _pass);
			
			ftpClient.enterLocalPassiveMode();

			ftpClient.setFileType(FTP.BINARY_FILE_TYPE);

			boolean dirsuccess = ftpClient.changeWorkingDirectory(file.getPath());
            if (!dirsuccess) {
                throw new Exception("Directory doesn't exist");
            }
           
			
			
			
			
			// A directory destination gets the remote file name appended; any other value is used
			// as the full file path.
			File downloadFile2 = new File(_localDestination);
			if(new File(_localDestination).isDirectory()) {
				downloadFile2 = new File(_localDestination+File.separator+file.getName());
			}
			OutputStream outputStream2 = new BufferedOutputStream(new FileOutputStream(downloadFile2));
			InputStream inputStream = ftpClient.retrieveFileStream(file.getName());
			
			byte[] bytesArray = new byte[4096];
			 
			long fileSize = file.getSize();
			int bytesRead = -1; 
			long totalread = 0;
			Double progress = 0d;
			while ((bytesRead = inputStream.read(bytesArray)) != -1) {
			    outputStream2.write(bytesArray, 0, bytesRead);
			    totalread+= bytesRead;
			    // Reports whenever progress has grown by at least half a percentage point, rounded
			    // up. With a 1,000,000-byte file read in full 4096-byte blocks, 4096 bytes (0.41%)
			    // report nothing and 8192 bytes (0.82%) report 1.
			    if(((totalread*100d)/fileSize)-progress >= 0.5) {
			    	progress =(totalread*100d)/fileSize;
			    	response.setProgress(Math.ceil(progress));
			    	_callback.onProgress(response);
			       Thread.sleep(0, 1);
			    }
			}
			
			
			outputStream2.close();
			inputStream.close();
			
			// Commons Net needs this after a retrieveFileStream read to finish the transfer. A
			// false result becomes an exception so the caller gets onFail.
			boolean success = ftpClient.completePendingCommand();
			if (success) {
			    System.out.println("Successfully downloaded " + _localDestination);
			}else {
				System.err.println("Download failed for file "+file.getName());
				throw new Exception("Download failed for file "+file.getName());
			}

			
		     _callback.onSuccess(response);
		} catch (Exception ex) {
			System.out.println("Error: " + ex.getMessage());
			// The reason is the exception text built by Tools.exceptionToString.
			response.setFailReason(Tools.exceptionToString(ex));
		     _callback.onFail(response);

		} finally {

			try {
				if (ftpClient.isConnected()) {
					ftpClient.logout();
					ftpClient.disconnect();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
	}

	public long getDonwloadedFileTimestamp() {
		return donwloadedFileTimestamp;
	}

	public void setDonwloadedFileTimestamp(long donwloadedFileTimestamp) {
		this.donwloadedFileTimestamp = donwloadedFileTimestamp;
	}
	

}
