/*
 * Runs a background loop that pages through the labels flagged as having details and copies each
 * one's title, info, acknowledgement and SLA data into the model's fixed set of detail zones, one
 * page at a time. Each pass shows the next page, hides the zones left empty and blinks the labels
 * just shown. It then rebuilds the label list and page count for the following pass. The run loop
 * and its helpers share the index and count fields, and visibility and colour changes go through
 * the Swing event thread.
 */
package fr.pelsator.nds.player.controllers;

import fr.pelsator.nds.player.models.NHDSModel;
import fr.pelsator.nds.player.objects.DetailsNhdsLabel;
import fr.pelsator.nds.player.objects.RectNhdsLabel;

import java.awt.Color;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DetailsController extends Thread {

	/** The log */
	private static final Logger _log = LoggerFactory
			.getLogger(DetailsController.class);

	private NHDSModel _model;
	private boolean threadAlive = false;
	private int nbPages = 0;
	private int detailZoneNb = 0;
	/**
	 * end is the position in labelHaveDetails of the last label placed on a zone, and the next
	 * page starts at end+1. lastEnd keeps the previous value so a pass can tell whether anything
	 * new was shown.
	 */
	private int detailZoneId=0, end=-1, lastEnd=-1, actual_page =0;
	/**
	 * Ids of the labels to page through, rebuilt by updateNbDetails in the key order of the
	 * model's rect map and read by the run loop.
	 */
	private final List<Integer> labelHaveDetails = new ArrayList<>();

	public DetailsController(NHDSModel model) {
		_log.info("Start details manager for conf {}", model.getName());
		_model = model;
		this.setName(model.getName() + " - Details Controller");
		
	}

	/**
	 * @see java.lang.Object#finalize()
	 */
	@Override
	protected void finalize() throws Throwable {
		if (_model != null) {
			_log.info("Details controller {} : stop", _model.getName());
		} else {
			_log.info("Details controller : stop");
		}
		super.finalize();
	}

	public boolean isThreadAlive() {
		return threadAlive;
	}

	/**
	 * Only clears the flag, so the loop exits after its current pass, which may include a blink of
	 * several seconds or a two-second sleep.
	 */
	public void stopThread() {
		threadAlive = false;
	}

	@SuppressWarnings("deprecation")
	public void run() {
		threadAlive = true;
		try {
			// When a page is shown and blinks, the blink (5 cycles of two 500 ms waits, about 5 s)
			// sets the time between pages; otherwise the 2 s sleeps below do.
			while (threadAlive) {
				try {
					if ((_model.details != null) && (_model.details.size() > 0) && (_model.detailPage != null)) {
						String pageLabelText=null;

						// Wraps to page 1 after the last page and resets end so filling restarts
						// at the head of the list. On the first pass nbPages is still 0, so the
						// loop starts at page 1.
						if (actual_page>=nbPages) {
							actual_page=1;
							end=-1;
							lastEnd=-1;
						} else {
							actual_page++;
						}
						
						_log.debug("Show page {}", actual_page); 

						// With zero or one page the page indicator is hidden; otherwise it reads
						// like " 2 / 3".
						if (nbPages<2){
							if (_model.detailPage.isVisible()){_model.detailPage.setVisible(false);}
							_model.detailPage.setText("");
						} else {
							 pageLabelText=" "+ Integer.toString(actual_page)+" / "+ Integer.toString(nbPages);
							_model.detailPage.setValue(actual_page);
							_model.detailPage.setText(pageLabelText);
							_model.detailPage.setGradientColor1(Color.white);
							if (!_model.detailPage.isVisible()){_model.detailPage.setVisible(true);}
						}
						detailZoneId = 0;
						List<Integer>list = new ArrayList<Integer>();

						lastEnd=end;

						// Fills at most detailZoneNb zones. On the first pass detailZoneNb is
						// still 0 because updateNbDetails has not run yet, so nothing is shown
						// until the second pass. Labels whose rect is missing or no longer flagged
						// are skipped without using a zone.
						for (int a = (end+1); (a < labelHaveDetails.size()) && (detailZoneId < detailZoneNb); a++) {
							int labelId=labelHaveDetails.get(a);
							if ((_model.rect != null) && (_model.rect.get(labelId) != null)) {
								RectNhdsLabel rect = _model.rect.get(labelId);
								if (rect.m_haveDetail) {
									list.add(labelId);
									// Transparent labels give the title their foreground start
									// colour, and opaque ones their background start colour.
									if (rect.isOpaque()==false) {
										_model.details.get(detailZoneId)
												.setTitle(rect.getText(), rect.getForegroundStartColor());
									} else {
										_model.details.get(detailZoneId)
										.setTitle(rect.getText(), rect.getBackgroundStartColor());
									}
									_model.details.get(detailZoneId).setInfo(rect.m_info);
									_model.details.get(detailZoneId).setAcknowledged(rect.m_isAcknowledged);
									_model.details.get(detailZoneId).setSLA_Execution(rect.m_SLA_ExecutionDate, rect.m_SLA_ExecutionText, rect.m_SLA_ExecutionProgress, rect.m_SLA_ExecutionComment);
									_model.details.get(detailZoneId).setSLA_Reaction(rect.m_SLA_ReactionDate, rect.m_SLA_ReactionText, rect.m_SLA_ReactionProgress);
									_model.details.get(detailZoneId).setSLA_TotalTime(rect.m_SLA_TotalTime);
									
									if (!_model.details.get(detailZoneId).isVisible()) {
										_model.details.get(detailZoneId).setVisible(true);
									}
									detailZoneId++;
									// Storing the list position rather than the label id lets the
									// next page continue right after the last label placed.
									end=a;
								}
							}

						}
						// Zones past the last filled one are hidden so a short final page does not
						// keep stale entries from the previous page.
						if (detailZoneId<detailZoneNb) {
							for (int b =detailZoneId ; b<detailZoneNb;b++) {
								if ((_model.details.get(b)!=null) && (_model.details.get(b).isVisible())) {
									final DetailsNhdsLabel detailZone=_model.details.get(b);
									SwingUtilities.invokeAndWait(new Runnable(){
										public void run() {
										    detailZone.setVisible(false);										  
									    }
								    });
								}
							}
						}
						// Blinks only when at least one zone was filled and end advanced, so
						// labels are not blinked again when a pass placed nothing new.
						if ((detailZoneId>=1) && (end!=lastEnd)) {
							_log.debug("ZoneId = {}, end = {}",detailZoneId, lastEnd);
							blink(500, list, 5);
						}
						// The list is recomputed after display, so a change in flagged labels
						// appears from the next pass; the returned flag is ignored here.
						updateNbDetails();
						// With nothing to show, every zone and the page indicator are hidden and
						// the thread waits 2 s before checking again.
						if (nbPages==0) {
							SwingUtilities.invokeAndWait(new Runnable(){
								public void run() {
									 setName("MakeAllDetailsNotVisible");
									 if (_model.detailPage.isVisible()){_model.detailPage.setVisible(false);}
				
									 for (int b =0 ; b<detailZoneNb;b++) {
										 if ((_model.details.get(b)!=null) && (_model.details.get(b).isVisible())) {
											_model.details.get(b).setVisible(false);
										 }
									 }
								}
							});
							
							Thread.sleep(2000);
						}
					} else {
						_log.debug("No details or no details zones");
						Thread.sleep(2000);
					}
					
				} catch (NullPointerException e) {
					// A null somewhere in the model only logs, and the loop goes on with the next
					// pass.
					_log.error("Thread details", e);

				} catch (InvocationTargetException e) {
					_log.error("Thread details", e);
				}
			}
		} catch (InterruptedException e) {
			// An interrupt during a sleep or an invokeAndWait ends the thread.
			_log.debug("Thread details", e);
		}
	}
	
	
	/** Format un datetime*/
	DateTimeFormatter dtf =  DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");

	
	/** Update the number of details */
	@SuppressWarnings("deprecation")
	private boolean updateNbDetails() {
		boolean retour=false;
		// The size before rebuilding is compared at the end, so the method returns true only when
		// the number of labels with details changed.
		int oldnbAllDetails=labelHaveDetails.size();
		// Total objects with details
		nbPages=0;
		synchronized (labelHaveDetails) {
			labelHaveDetails.clear();
			for (int id : _model.rect.keySet()) {
				if ((_model.rect.get(id)!=null) && (_model.rect.get(id).m_haveDetail)) {
					// An acknowledged label stays listed only until 24 hours (86400000 ms) after
					// its SLA execution date; for example, a date of yesterday 10:00 keeps it
					// until today 10:00. A null date or one not matching yyyy-MM-dd HH:mm:ss makes
					// the parse throw, and the label is kept.
					if (_model.rect.get(id).m_isAcknowledged) {
						try {
							DateTime dateTime =dtf.parseDateTime(_model.rect.get(id).m_SLA_ExecutionDate); 
							dateTime=dateTime.plus(86400000);
							if (dateTime.isAfterNow() ) {
								labelHaveDetails.add(id);
							}
						} catch (Exception e) {
							labelHaveDetails.add(id);
						}
					}else{
						labelHaveDetails.add(id);
					}
				}
			}
		}
		detailZoneNb=_model.details.size();
		if ((labelHaveDetails.size()>0) && (detailZoneNb>0)) {
			// Ceiling division: 7 labels over 3 zones gives 7/3 = 2, and since 2*3 = 6 < 7 it
			// rises to 3 pages.
			nbPages=labelHaveDetails.size()/detailZoneNb;
			if ((nbPages*detailZoneNb)<labelHaveDetails.size()){
				nbPages++;
			}
		} else {
			nbPages=0;
		}
		_model.detailPage.setMaximum(nbPages);
		if (oldnbAllDetails!=labelHaveDetails.size()) {
			retour=true;
		}
		return retour;
	}


	private void blink(int Interval, List<Integer> rectList, int cycles)
	{
		_log.debug("Blink {}", rectList);
				// Each cycle switches every label in rectList to its blink colours, waits Interval
				// ms, restores its normal two-colour background and foreground, then waits again.
				// The call blocks for about 2*cycles*Interval ms.
				int nb=rectList.size();
			try {
				for (int i = 0;i< cycles ;i++)
				{
					// Mise en couleur de bloc
					int a=0;
					for (final int j : rectList)
					{
						final RectNhdsLabel label = _model.rect.get(j);
						final Boolean isOpaque =label.isOpaque();
						final  Color backgroundBlinkColor = label.m_ColBlinkBackgroundColor;
						final Color foregroundBlinkColor = label.m_ColBlinkForegroundColor;
						// All but the last label are queued with invokeLater, and the last uses
						// invokeAndWait. Because the event thread runs tasks in order, the return
						// means every change of this round has been applied before the sleep
						// starts.
						if (a<(nb-1)){
							SwingUtilities.invokeLater(() -> {
								if (isOpaque) {
									label.setBackground(backgroundBlinkColor);
									label.setForeground(foregroundBlinkColor);
								} else {
									label.setForeground(backgroundBlinkColor, backgroundBlinkColor);
								}
							});
						}else{
							SwingUtilities.invokeAndWait(() -> {
								if (isOpaque) {
									label.setBackground(backgroundBlinkColor);
									label.setForeground(foregroundBlinkColor);
								} else {
									label.setForeground(backgroundBlinkColor, backgroundBlinkColor);
								}
							});
						}
						a++;
					}
					Thread.sleep(Interval);
					a=0;
					for (final int k : rectList)
					{
						final RectNhdsLabel label = _model.rect.get(k);
						final Color background1Color = label.m_ColBackground1;
						final Color background2Color = label.m_ColBackground2;
						final Color foreground1Color = label.m_ColForeground1;
						final Color foreground2Color = label.m_ColForeground2;
						if (a<(nb-1)){
							SwingUtilities.invokeLater(() -> {
								label.setBackground(background1Color, background2Color);
								label.setForeground(foreground1Color, foreground2Color);
							});
						} else{
							SwingUtilities.invokeAndWait(() -> {
								label.setBackground(background1Color, background2Color);
								label.setForeground(foreground1Color, foreground2Color);
							});
						}
						a++;
					}
					Thread.sleep(Interval);
				}
		}catch (Exception e) {
			_log.debug("Blink thread", e);
			// On any failure the labels are reset to their normal colours so none stays in blink
			// colours. An interrupt also restores the thread's interrupt flag and stops the run
			// loop.
			if (e instanceof InterruptedException) {
				Thread.currentThread().interrupt();
				threadAlive = false;
			}
			for (final int l : rectList)
			{
				final RectNhdsLabel label = _model.rect.get(l);
				// Labels removed from the model since they were listed are skipped.
				if (label==null) {
					continue;
				}
				final Color background1Color = label.m_ColBackground1;
				final Color background2Color = label.m_ColBackground2;
				final Color foreground1Color = label.m_ColForeground1;
				final Color foreground2Color = label.m_ColForeground2;
				SwingUtilities.invokeLater(() -> {
					label.setBackground(background1Color, background2Color);
					label.setForeground(foreground1Color, foreground2Color );
				});
			}
		}
	}
}
