package fr.sollafen.blackmagic;

/**
 * A clip on a HyperDeck's FTP server: the HyperDeck, the folder, the file's name and size.
 */
public class HyperDeckFile {

	private String hyperDeckAddress;
	private String path;
	private String name;
	private long size;

	public void setHyperDeckAddress(String hyperDeckAddress) {
		this.hyperDeckAddress = hyperDeckAddress;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}
}
