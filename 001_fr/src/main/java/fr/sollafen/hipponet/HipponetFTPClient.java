/*
 * Downloads the files in one remote FTP directory whose names match a regex and whose timestamps
 * are newer than a cutoff, then reports through an HSCallBack. The constructors only store
 * settings; the transfer happens in run, on whichever thread runs it. During each file's copy, run
 * calls onProgress, calls onFail for each file it cannot save, and calls onSuccess once after the
 * listing is processed, even if some files failed. It calls onFail alone if connecting, changing
 * directory or listing throws. main wires this to a job that fetches the next day's JSON files and
 * mails a summary of them.
 */
package fr.sollafen.hipponet;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import fr.sollafen.hippsystems.HSCallBack;
import fr.sollafen.hippsystems.HSCallBackResponseBase;
import fr.fenvavio.com.mail.SendMail;
import fr.fenvavio.common.FileUtils;
import fr.fenvavio.common.Tools;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;

public class HipponetFTPClient implements Runnable {

	String  _ip="192.168.10.10";
	int     _port = 21;
	String  _user = "anonymous";
	String  _pass = "anonymous";
	String  _localDestination = "";
	String  _filesToDownloadRegex = "";
	String  _directory;
	/**
	 * Starts at the cutoff, then is overwritten by the server timestamp of each file that finishes
	 * downloading, so it ends holding the last one in listing order, not necessarily the newest.
	 */
	private long donwloadedFileTimestamp = 0;
	/**
	 * Epoch milliseconds a file's server timestamp must strictly exceed; 0 lets through any file
	 * with a positive timestamp.
	 */
	private long _fileNotOlderThan = 0;
    private HSCallBack<HSCallBackResponseBase> _callback;

    /**
     * Takes the remote directory explicitly and seeds the downloaded timestamp with the cutoff.
     */
    public HipponetFTPClient(String ip, int port, String user, String pass, String localDestination, String ftpFolder, String filesToDownloadRegex,long fileNotOlderThan,HSCallBack<HSCallBackResponseBase> callback) throws SocketException, UnknownHostException {
        _ip = ip;
        _port = port;
        _user = user;
        _pass = pass;
        _localDestination = localDestination;
        _filesToDownloadRegex = filesToDownloadRegex;
        _callback = callback;
        _fileNotOlderThan = fileNotOlderThan;
        _directory = ftpFolder;
        donwloadedFileTimestamp=fileNotOlderThan;
    }

	public HipponetFTPClient(String ip, int port, String user, String pass, String localDestination, String filesToDownloadRegex,long fileNotOlderThan,HSCallBack<HSCallBackResponseBase> callback) throws SocketException, UnknownHostException {
	    _ip = ip;
	    _port = port;
		_user = user;
		_pass = pass;
		_localDestination = localDestination;
        _filesToDownloadRegex = filesToDownloadRegex;
        _callback = callback;
        _fileNotOlderThan = fileNotOlderThan;

        // The remote directory defaults to today's date as yyyyMMdd.
        LocalDateTime now = LocalDateTime.now();
        _directory   = now.format(directoryDTF);

        donwloadedFileTimestamp=fileNotOlderThan;
	}

	public static void main(String[] args) throws SocketException, UnknownHostException {

        // Targets tomorrow's day directory, and the same date is later stripped from meeting times
        // in the summary.
        LocalDateTime now = LocalDateTime.now().plusDays( 1 );
        String directory   = now.format(directoryDTF);
		String localDir    = args.length > 0 ? args[0] : "/Users/user/Developments/HipponetData/";
		String ftpHost     = args.length > 1 ? args[1] : "ftp.example";
		int    ftpPort     = args.length > 2 ? Integer.parseInt(args[2]) : 21;
		String ftpUser     = args.length > 3 ? args[3] : "ftp-user";
		String ftpPassword = args.length > 4 ? args[4] : "FTP_PASSWORD_PLACEHOLDER";
		String smtpHost    = args.length > 5 ? args[5] : "smtp.mailer.example";
		String smtpPort    = args.length > 6 ? args[6] : "587";
		String smtpUser    = args.length > 7 ? args[7] : "no-reply";
		String smtpPassword = args.length > 8 ? args[8] : "SMTP_PASSWORD_PLACEHOLDER";


		// Empties the local folder first, so the success callback below summarises only the files
		// from this run.
		try {
			for(File file: FileUtils.getFileListing(new File(localDir))) {
				file.delete();
			}
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		FileUtils.createFolderIfNotExist(localDir);

		// Matches names that start with the day directory and end in .json, for example a
		// directory named yyyyMMdd and a file named that prefix plus any text plus .json.
		new Thread( new HipponetFTPClient(ftpHost, ftpPort, ftpUser, ftpPassword, localDir, directory, directory+".*\\.json" , 0,
                new HSCallBack<HSCallBackResponseBase>() {
				@Override
				public void onFail(HSCallBackResponseBase response) {
					System.out.println("############ FAIL FTP Download");
					
				}
				@Override
				public void onStart(HSCallBackResponseBase response) {
					System.out.println("############ Success FTP Start");
					
				}
				@Override
				public void onSuccess(HSCallBackResponseBase response) {

                    System.out.println("############ Success FTP Download ");


                    try {

                        String shortoutput = "";
                        String output = "";
                        // Parses every file left in the folder as a meeting; an IOException on one
                        // file is printed and the loop moves on.
                        for (File file : FileUtils.getFileListing(new File(localDir))) {

                            try (Reader reader = new FileReader(file)) {
                                Gson gson = new Gson();

                                HipponetModelJSON staff = gson.fromJson(reader, HipponetModelJSON.class);

                                // Removes the yyyy-MM-dd date, then the T and Z letters, from the
                                // meeting time, so a value shaped like date T13:50:00Z becomes
                                // 13:50:00 followed by a tab and the track name.
                                shortoutput += staff.getMeeting().getDateTime().replaceAll(now.format( directoryDTF2 ),"").replaceAll("Z|T","") + "\t" + staff.getMeeting().getTrackName() + "\n";

                                // Each meeting gives a header line R plus its number, then one
                                // tab-indented line per race labelled R meeting C race.
                                output += "R"+staff.getMeeting().getNumber()+" - "+staff.getMeeting().getTrackName() + " "+staff.getMeeting().getDateTime() + "\n";

                                for ( HipponetRace r : staff.getMeeting().getRaces() ) {
                                    output += "\tR"+staff.getMeeting().getNumber()+"C"+r.getNumber() + "\t" + r.getSpecialty() + "\t" + r.getDiscipline() + "\t" + r.getDistance() + "\t" + r.getShortName() + "\n";
                                }
                                output += "\n";

                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        SendMail.sendMail(/*sender*/"no-reply@mailer.example",/*to*/"recipient@mailer.example", /* subject */"Les réunions de demain", shortoutput + "\n\n" + output,/**MAIL SMTP HOST*/smtpHost,/**MAIL SMTP PORT*/ smtpPort,/**Username*/smtpUser,/**Password*/smtpPassword,/**content type : ex text/html*/ null,/**file to attach*/ null);

                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    } catch (JsonIOException e) {
                        e.printStackTrace();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }

				@Override
				public void onProgress(HSCallBackResponseBase response) {
					System.out.println("CallBack Progress : "+response.getProgress());
					
				}} )).start();
	}

	private static DateTimeFormatter directoryDTF = DateTimeFormatter.ofPattern("yyyyMMdd");
    private static DateTimeFormatter directoryDTF2 = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    @Override
    public void run() {
        HSCallBackResponseBase response = new HSCallBackResponseBase(this);
		FTPClient ftpClient = new FTPClient();
		try {
            // Timeouts are in milliseconds; the socket timeout is set after connect because it
            // applies to the socket that connect opens.
            ftpClient.setConnectTimeout(4000);
            ftpClient.setDataTimeout(4000);
            ftpClient.connect(_ip,_port);
            ftpClient.setSoTimeout(4000);
			ftpClient.login(_user, _pass);
			// Passive mode makes the client open each data connection, and binary type keeps the
			// bytes unchanged by line-ending translation.
			ftpClient.enterLocalPassiveMode();
			ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
            
			Pattern p = Pattern.compile(_filesToDownloadRegex);

            // A missing day directory aborts the whole run through the outer catch, which reports
            // onFail and never reaches onSuccess.
            boolean dirsuccess = ftpClient.changeWorkingDirectory( _directory );

            if ( ! dirsuccess ) {
                throw new Exception("Day directory doesn't exist");
            }

			FTPFile[] list = ftpClient.listFiles();

			for(FTPFile f :list){

				Matcher m = p.matcher(f.getName());

				// Both tests are required: the name must match the whole pattern, not just contain
				// it, and the server timestamp must be strictly after the cutoff.
				if( m.matches() && f.getTimestamp().getTimeInMillis() > _fileNotOlderThan){

					File downloadFile = new File(_localDestination);

					// When the destination is not a directory it is used as the target file
					// itself, so each matching file overwrites the previous one there.
					if(new File(_localDestination).isDirectory()){
						downloadFile = new File(_localDestination + File.separator + f.getName());
						// Canonical paths keep a listed name such as .. from writing outside the
						// folder; such a file is reported as failed and skipped.
						if (!isInsideFolder(new File(_localDestination), downloadFile)) {
							response.setFailReason("Downloading " + f.getName() + " Fail");
							_callback.onFail(response);
							continue;
						}
					}

					OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(downloadFile));
					InputStream inputStream = ftpClient.retrieveFileStream(f.getName());
					byte[] bytesArray = new byte[ 4096 ];
					long fileSize = f.getSize();
					int bytesRead =  -1;
					long totalread = 0;

                    // progress holds the last reported percentage, not the current one.
                    Double progress = 0.00D;
					while ((bytesRead = inputStream.read(bytesArray)) != -1) {
						outputStream.write(bytesArray, 0, bytesRead);
                        totalread = totalread + bytesRead;
                        // report progress only when it advanced by at least half a percent
						if( ((double)totalread*100.00D/fileSize) - progress >= 0.5D){
						    // Example with a 10000 byte file: after 4096 bytes the percentage is
						    // 40.96 and 41 is reported, after 8192 it is 81.92 and 82 is reported,
						    // then 100 at the end.
						    progress = ((double)totalread*100.00D/fileSize);
						    response.setProgress(Math.ceil(progress));
						    _callback.onProgress(response);
                        }
					}
					outputStream.close();
					inputStream.close();
					// Both streams are closed first, then completePendingCommand reads the
					// server's final reply; without it the next retrieve on this connection would
					// not proceed.
					boolean success = ftpClient.completePendingCommand();
					if (success) {
                        setDonwloadedFileTimestamp(f.getTimestamp().getTimeInMillis());
						System.out.println("Successfully downloaded " + _localDestination);
					}else{
					    response.setFailReason("Downloading " + f.getName() + " Fail");
						_callback.onFail(response);
                    }
				}
            }
            // Runs after the loop whatever the per-file outcomes were, so a caller must rely on
            // onFail calls to know which files were missed.
            _callback.onSuccess(response);

        } catch (Exception ex) {
            System.out.println("Error: " + ex.getMessage());
            response.setFailReason(Tools.exceptionToString (ex));
			_callback.onFail(response);
        } finally {
            // Logs out and disconnects only when a connection was made, so a failed connect skips
            // straight past.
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

	/**
	 * Resolves both paths, including .. segments and symbolic links, before comparing. The result
	 * is true only for a strict descendant: a name resolving to the folder itself, such as .,
	 * fails the equality check, and .. fails the prefix check.
	 */
	private static boolean isInsideFolder(File folder, File file) throws IOException {
		File canonicalFolder = folder.getCanonicalFile();
		File canonicalFile = file.getCanonicalFile();
		return canonicalFile.toPath().startsWith(canonicalFolder.toPath()) && !canonicalFile.equals(canonicalFolder);
	}

	/**
	 * Read this after run returns; it is written on the running thread with no synchronisation.
	 */
	public long getDonwloadedFileTimestamp() {
		return donwloadedFileTimestamp;
	}

	public void setDonwloadedFileTimestamp(long donwloadedFileTimestamp) {
		this.donwloadedFileTimestamp = donwloadedFileTimestamp;
	}
}
