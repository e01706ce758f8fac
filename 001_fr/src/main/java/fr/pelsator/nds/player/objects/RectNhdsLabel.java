/*
 * Displays a status widget bound to an NHDS model and turns mouse clicks into monitoring actions.
 * A click with any button other than button 3 sends the single action set by setAction to the
 * model's controller. A right click builds a popup from the actions parsed by setActions and shows
 * it at the cursor. Menu entries open internal frames on the enclosing ScreenSurface, send
 * downtime requests through the controller, or start a local process, and the details entry reads
 * the acknowledgement and SLA fields to choose its text.
 */
package fr.pelsator.nds.player.objects;

import fr.pelsator.nds.player.NDS;
import fr.pelsator.nds.player.models.NHDSModel;
import fr.pelsator.nds.player.views.AcknowledgementInternalFrame;
import fr.pelsator.nds.player.views.DetailsInternalFrame;
import fr.pelsator.nds.player.views.DowntimeInternalFrame;
import fr.pelsator.nds.player.views.ExecInternalFrame;
import fr.pelsator.nds.player.views.ScreenSurface;

import java.awt.Color;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.util.HashMap;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.jdom2.Element;

/**
 * RectNhdsLabel is a widget that displays informations
 */
public class RectNhdsLabel extends NhdsLabel  implements MouseListener {

	/** serialVersionUID. */
	private static final long serialVersionUID = 1L;
	
	@Deprecated
	public String m_sDetail = "null";
	

	public Color m_ColBlinkForegroundColor = Color.black;
	public Color m_ColBlinkBackgroundColor = Color.white;
	
	/**
	 * Duration (seconds) of a downtime inserted quickly.
	 */
	public static final int preparedDowntimeDuration = 3600;
	

	@Deprecated
	public String m_name = "";
	
	@Deprecated
	public String m_description = "";
	
	@Deprecated
	public String m_moreDescription = "";
	
	/**
	 * Text shown by the details frame while the label is not acknowledged.
	 */
	public String m_info = "";
	
	public boolean m_haveDetail = false;
	
	
	
	// WS_NDS

		public String m_SLA_ExecutionDate = "";
		
		/**
		 * Shown instead of m_info in the details frame once m_isAcknowledged is true.
		 */
		public String m_SLA_ExecutionComment = "";
		
		public String m_SLA_ExecutionText = ""; 
		
		public int m_SLA_ExecutionProgress = 0;
		
		public String m_SLA_ReactionDate = "";
		
		public String m_SLA_ReactionText = ""; 
		
		public int m_SLA_ReactionProgress = 0;
		
		public boolean m_isAcknowledged = false;
		
		public String m_SLA_TotalTime = "";

		
	

	/**
	 * Gives the controller used for every request, notification and frame below, so it must be
	 * non-null by the time they run.
	 */
	private NHDSModel _model = null;
	
	
	
	/**
	 * Creates new label bound to the model. Hook mouse.
	 */
	public RectNhdsLabel(NHDSModel model) {
		
		super();
		this._model = model;
		
		
		
		// The label listens to its own mouse events so mouseClicked can open the popup or send the
		// action.
		addMouseListener(this);

	}


	
    private Rectangle originalBounds = null;

    public void setOriginalBounds(Rectangle originalBounds){
    	this.originalBounds = originalBounds;
    }

    public Rectangle getOriginalBounds() {
    	return originalBounds;
    }
	
	
	/**
	 * An opaque label gets a raised bevel border and a transparent one gets no border, so the two
	 * always change together.
	 */
	@Override
	public void setOpaque(boolean isOpaque) {
		super.setOpaque(isOpaque);	
		if(isOpaque){
			setBorder(BorderFactory.createRaisedBevelBorder());
			
		}else{
			setBorder(null);
		}
		
	}
    
	
	/**
	 * show details
	 */
	public void showDetailsFrame() {
	
		// Frames can only be hosted by a ScreenSurface; in any other window, or before the label
		// is placed in one, the call does nothing.
		Container c = this.getTopLevelAncestor();
		
		if(c instanceof ScreenSurface) {
			
			if (m_isAcknowledged) 
				((ScreenSurface) c).showInternalFrame(new DetailsInternalFrame(m_SLA_ExecutionComment));
			else
				((ScreenSurface) c).showInternalFrame(new DetailsInternalFrame(m_info));
			
			
		} 
	} 
	
	
	/**
	 * show acknowledge 
	 */
	public void showAckFrame(String uid) {
	
		Container c = this.getTopLevelAncestor();
		
		if(c instanceof ScreenSurface) {
			((ScreenSurface) c).showInternalFrame(
					new AcknowledgementInternalFrame(this._model.getController(),NDS._conf._username,uid));
			}
		
	} 
	
	/**
	 * Opens an ExecInternalFrame for the command; like the other show methods it does nothing
	 * outside a ScreenSurface.
	 */
	public void showExecFrame(String command) {
		
		Container c = this.getTopLevelAncestor();
		
		if(c instanceof ScreenSurface) {
			((ScreenSurface) c).showInternalFrame(
					new ExecInternalFrame(command));
			}
		
	}
	
	/**
	 * The downtime frame gets the controller, the configured user name and the uid, so the request
	 * goes out under that user.
	 */
	public void showDowntimeFrame(String uid) {
		
		Container c = this.getTopLevelAncestor();
		
		if(c instanceof ScreenSurface) {
			((ScreenSurface) c).showInternalFrame(
					new DowntimeInternalFrame(this._model.getController(),NDS._conf._username,uid));
			}
		
	}
	
	
	/**
	 * One parsed action element: the type selects the menu behaviour, the name is both the menu
	 * label and the map key, and the arg is the uid or command passed on.
	 */
	private static class actionModel {
		public String actionType;
		public String actionName;
		public String actionArg;
	}
	
	private HashMap<String,actionModel> actions = new HashMap<String,actionModel>();;
	
	
	/**
	 * Set actions menu.
	 * @param element
	 */
	public void setActions(Element element) {
		// Earlier actions are dropped, so each call replaces the menu contents rather than adding
		// to them.
		actions.clear();
		
		for (Element action : element.getChildren("action")) {
			
			String name = action.getAttributeValue("name");
			
			actionModel model = new actionModel();
			
			model.actionName = name;
			model.actionType = action.getAttributeValue("type");
			model.actionArg = action.getAttributeValue("arg");
			
			// Keyed by name, so two actions with the same name leave only the last one.
			actions.put(name, model);
			
		}
		

		
	}
	
	/**
	 * Action string sent by a click with a button other than 3; while null, such clicks do
	 * nothing.
	 */
	private String action = null;
	
	public void setAction(String action) {
		this.action = action;
	}
	
	/**
	 * Rebuilt on every right click from the current actions, so a change made by setActions shows
	 * at the next click.
	 */
	private JPopupMenu getPopupMenu() {
		JPopupMenu popup = new JPopupMenu();
		
		// Copying the keys into a TreeSet orders the menu entries alphabetically by name instead
		// of by hash order.
		TreeSet<String> keys = new TreeSet<>(actions.keySet());
		
		for(String key : keys) {
			
			// Each listener captures this item's own final model, so a click uses that item's arg
			// after the loop has moved on.
			final actionModel action = actions.get(key);
			
			JMenuItem menuItem = new JMenuItem(action.actionName);
			popup.add(menuItem);
			
			
			
			// A type that matches none of the branches below still gets a menu item, but with no
			// listener attached.
			if(action.actionType.equals("detail")) {

				
				menuItem.addActionListener(new ActionListener(){
					
					@Override
					public void actionPerformed(ActionEvent e) {
						RectNhdsLabel.this.showDetailsFrame();
					}
					
				});			
				
				popup.add(menuItem);
				
			} else if(action.actionType.equals("acknowledge")) {


				menuItem.addActionListener(new ActionListener(){
					@Override
					public void actionPerformed(ActionEvent e) {
						RectNhdsLabel.this.showAckFrame(action.actionArg);
					}
					
				});	
				
				popup.add(menuItem);
				
			} else if(action.actionType.equals("downtime")) {


				menuItem.addActionListener(new ActionListener(){
					
					@Override
					public void actionPerformed(ActionEvent e) {
						RectNhdsLabel.this.showDowntimeFrame(action.actionArg);
					}
					
				});	
				
			} else if(action.actionType.equals("deleteDowntime")) {

				menuItem.addActionListener(new ActionListener(){
					@Override
					public void actionPerformed(ActionEvent e) {
						
						try {
							// A failed request is reported through the controller's notification
							// with level ERROR instead of being thrown.
							RectNhdsLabel.this._model
							.getController()
							.sendDeleteDowntime(action.actionArg);
						} catch (IOException e1) {

							RectNhdsLabel.this._model
							.getController()
							.showNotification("Mise en maintenance",
									"La requête n'a pas pu aboutir.",
									"ERROR");
						}
						
					}
				});	
				
			}  else if(action.actionType.equals("preparedDowntime")) {
				
				
				menuItem.addActionListener(new ActionListener(){
					@Override
					public void actionPerformed(ActionEvent e) {
						
						try {
							// Start is the current time in epoch seconds and the end is 3600
							// seconds later, e.g. a start of 1000000 gives an end of 1003600; the
							// comment text includes the duration.
							RectNhdsLabel.this._model
							.getController()
							.sendDowntime(
									action.actionArg,
									System.currentTimeMillis() / 1000, 
									(System.currentTimeMillis() / 1000) + RectNhdsLabel.preparedDowntimeDuration,  
									NDS._conf._username,
									"Mise en maintenance express ("+ Integer.toString(RectNhdsLabel.preparedDowntimeDuration) +"s)");
						} catch (IOException e1) {
							RectNhdsLabel.this._model.getController()
								.showNotification("Mise en maintenance",
										"La requête n'a pas pu aboutir.",
										"ERROR");
						}
						
					}
				});	
				
				
			} else if(action.actionType.equals("exec")) {

				menuItem.addActionListener(new ActionListener(){
					@Override
					public void actionPerformed(ActionEvent e) {
						try {
							// Runs actionArg as a local process; a failure to start it is only
							// printed.
							Runtime.getRuntime().exec(action.actionArg);
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					}
				});	
				
			
			}
			
		}
		return popup;
	}
	
	@Override
	public void mouseClicked(MouseEvent e) {

		// Button 3 opens the popup at the click point; any other button sends the configured
		// action, and I/O failures are only printed.
		if(e.getButton() == MouseEvent.BUTTON3) {
			
			getPopupMenu().show(this, e.getX(), e.getY());
			
		} else if(action != null) {
			try {
				_model.getController().sendAction(action);
			} catch (IOException exp) {
				exp.printStackTrace();
			} 
		}
		

		
	}


	@Override
	public void mouseEntered(MouseEvent arg0) {}

	@Override
	public void mouseExited(MouseEvent arg0) {}

	@Override
	public void mousePressed(MouseEvent arg0) {}

	@Override
	public void mouseReleased(MouseEvent arg0) {}

	





}
