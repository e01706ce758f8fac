package fr.pelsator.nds.player.objects;

/**
 * 
 * Common interface for the displayed objects
 * 
 */
public interface NDSObjectInterface {
	
	public int getLayer(); 
	@Deprecated
	public void updatePaint();

}
