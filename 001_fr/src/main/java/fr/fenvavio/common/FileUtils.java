package fr.fenvavio.common;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

public final class FileUtils {
		
	/**
	 * Retourne la liste des fichier dans un répertoire.
	 * Inclut les fichiers "hidden" et les sous-répertoires
	 * @param aStartingDir
	 * @return
	 * @throws FileNotFoundException
	 */
	public static List<File> getFileListing(File aStartingDir) throws FileNotFoundException {
		return getFileListing(aStartingDir,true,true);
	}
	
	public static List<File> getFileListing(File aStartingDir, boolean showHidden, boolean fullDeep) throws FileNotFoundException {
		FileUtils.validateDirectory(aStartingDir);
		List<File> result = getFileListingNoSort(aStartingDir,showHidden,fullDeep);
		// Sorting happens once over the whole recursive result, by abstract pathname.
		Collections.sort(result);
		return result;
	}
	
	/** Retourne le contenu d'un fichier stocké en mémoire sous forme de string
	 * @throws IOException */
	public static String getFileStringContent(InputStream ips) throws IOException {
		InputStreamReader ipsr = new InputStreamReader(ips);
		BufferedReader br = new BufferedReader(ipsr);
		String ligne;
		String retour = "";
		while ((ligne = br.readLine()) != null) {
			// Every line, including the last, gets "\n", so "\r\n" endings become "\n" and an
			// empty stream gives "". Closing the reader also closes ips.
			retour += ligne + "\n";
		}
		br.close();
		return retour;
	}

	/** Ecrit le contenu dans un fichier 
	 * @throws IOException */
	public static void writeFileStringContent(String filename, String content) throws IOException {
		FileWriter ipsr = new FileWriter(filename);
		BufferedWriter br = new BufferedWriter(ipsr);
		br.write(content);
		br.close();
	}
	
	
	/**This method calls the Files.copy(source, target, options) method, but 
	 * catches any exception and returns false instead of throwing.
	 * It can be used within a lambda expression.
	 */
	public static boolean copy(Path source, Path target, StandardCopyOption options) {
		try {
			Files.copy(source, target, options);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	public static void copyFolder(Path src, Path dest, StandardCopyOption options) throws IOException {
		try (Stream<Path> stream = Files.walk(src)) {
		    // Files.walk yields each directory before its contents and src itself first, so every
		    // target directory exists before its children are copied. A failed entry is only
		    // logged by copy, and the walk goes on.
		    stream.forEach(source -> copy(source, dest.resolve(src.relativize(source)), options));
		}
	}
	
	  /**
	   * Directory is valid if it exists, is readable and is a directory. 
	   * @param aDirectory : un répertoire
	   * @throws FileNotFoundException si le répertoire n'existe pas
	   * */
	  private static void validateDirectory (File aDirectory) throws FileNotFoundException {
	    if (aDirectory == null) {
	      throw new IllegalArgumentException("Directory should not be null.");
	    }
	    if (!aDirectory.exists()) {
	      throw new FileNotFoundException("Directory does not exist: " + aDirectory);
	    }
	    if (!aDirectory.isDirectory()) {
	      throw new IllegalArgumentException("Is not a directory: " + aDirectory);
	    }
	    if (!aDirectory.canRead()) {
	      throw new IllegalArgumentException("Directory cannot be read: " + aDirectory);
	    }
	  }
	  
	  /**
	   * Recursively walk a directory tree and return a List of all
	   * Files found, unsorted. 
	   * @param aStartingDir is a valid directory, which can be read.
	 * @throws FileNotFoundException 
	   */
	  private static List<File> getFileListingNoSort(File aStartingDir, boolean showHidden, boolean fullDeep) throws FileNotFoundException {
		  	List<File> result = new ArrayList<>();
		  	try {
			    File[] filesAndDirs = aStartingDir.listFiles();
			    List<File> filesDirs = Arrays.asList(filesAndDirs);
			    for(File file : filesDirs) {
			    	if (file.isHidden()) {
			    		if (showHidden)
			    			result.add(file);
			    	} else
			    		result.add(file); //always add, even if directory
			    	// Recursion ignores showHidden, so entries inside a hidden directory are still
			    	// listed when the hidden directory itself is not.
			    	if ( ! file.isFile() && fullDeep) {
			    		//must be a directory
			    		//recursive call!
			    		List<File> deeperList = getFileListingNoSort(file,showHidden,fullDeep);
			    		result.addAll(deeperList);
			    	}
			    }
		  	} catch (Exception e) {
		  		System.err.println("Can't list folder "+aStartingDir.getPath());
		  		e.printStackTrace();
		  	}

		    return result;
	  }
	  
	  /**
	   * Lecture d'un fichier
	   * @param path Chemin du fichier à lire
	   * @return le contenu sous forme de bytes
	 * @throws IOException 
	   */
	  public static byte[] readFile(String path) throws IOException {
		  File fichier =  new File(path);
		  // A missing file has length 0, so the missing file is reported by the FileInputStream
		  // constructor.
		  byte[] result = new byte[(int)fichier.length()];
		  FileInputStream fileInputStream = new FileInputStream(path);
		  fileInputStream.read(result);
		  fileInputStream.close();
		  return result;
	  }

	  /**
	   * Ecriture d'un fichier
	   * @param path Chemin du fichier à écrire
	   * @param data le contenu sous forme de bytes
	   * @throws IOException
	   */
	  public static void writeFile(String path, byte [] data) throws IOException {
		  FileOutputStream out = new FileOutputStream(path);
		  out.write(data);
		  out.close();
	  }
	  
	  
	  public static boolean createFolderIfNotExist(String dir) {
		  // mkdirs returns false when the folder already exists, so false does not mean failure.
		  return new File(dir).mkdirs();
	  }
	  
	  public static boolean fileExist(String filename) {
		  return new File(filename).exists();
	  }
	  
	  public static boolean fileDelete(String filename) {
		  return new File(filename).delete();
	  }


	private static BufferedImage toBufferedImage(Image src) {
	    int w = src.getWidth(null);
	    int h = src.getHeight(null);
	    // ARGB keeps the alpha channel for the PNG. An image whose size is not yet known reports
	    // -1, which the BufferedImage constructor rejects.
	    int type = BufferedImage.TYPE_INT_ARGB;
	    BufferedImage dest = new BufferedImage(w, h, type);
	    Graphics2D g2 = dest.createGraphics();
	    g2.drawImage(src, 0, 0, null);
	    g2.dispose();
	    return dest;
	}
	
	public static void saveBufferedImage(BufferedImage bi, String filename) throws IOException {
		File outputfile = new File(filename);
		ImageIO.write(bi, "png", outputfile);
	}
	
	public static void saveImage(Image bi, String filename) throws IOException {
		saveBufferedImage(toBufferedImage(bi), filename);
	}
	

	/** 
	 * @return true if reading/writing is OK on the folder 
	 * */
	public static boolean checkFileSystemPermissions() {
		return checkFilePermissions("");
	}
	
	/** 
	 * @return true if reading/writing is OK on the folder, false otherwise
	 * */
	public static boolean checkFilePermissions(String directory) {
		boolean retour = false;
		try {
			// The directory is concatenated without a separator, so callers must end it with one:
			// "out/" probes "out/.checkPermissions.nds", while "out" probes
			// "out.checkPermissions.nds" in the parent. An empty string probes the working
			// directory.
			File f = new File(directory+".checkPermissions.nds");
			// A probe file left over from before is deleted and still counts as success.
			if (!f.exists())
				f.createNewFile();
			if (f.exists()) {
				f.delete();
				retour = true;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return retour;
	}
}
