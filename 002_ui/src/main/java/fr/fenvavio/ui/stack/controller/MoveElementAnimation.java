/*
 * Animates an element moving between two stack panels. The constructor computes the start and end
 * bounds from the element's row in each stack, may link the two with a dotted line, and builds a
 * Swing timer. On every 100 ms tick, a floating IndependantElementPanel on top of the container is
 * eased along a cosine curve while the line follows it. Call run after construction; at the end
 * the floating panel is removed and the real element panel is shown.
 */
package fr.fenvavio.ui.stack.controller;

import fr.fenvavio.ui.stack.model.ElementModel;
import fr.fenvavio.ui.stack.view.DottedLine;
import fr.fenvavio.ui.stack.view.ElementPanel;
import fr.fenvavio.ui.stack.view.IndependantElementPanel;
import fr.fenvavio.ui.stack.view.RemanentElementPanel;
import fr.fenvavio.ui.stack.view.StackPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class MoveElementAnimation {
	/**
	 * This is the total length in ms. Divided into 24 steps it gives 100 ms ticks, which matches
	 * the 100 added to time on each tick.
	 */
	public static final int MOVEMENT_DURATION = 100 * 24;
	public static final int MOVEMENT_STEPS = 24;
	private final ElementPanel elementPanel;
	private Container container;
	private int time;
	private final ElementModel elementModel;
	private int xi, yi, widthi, heighti, xf, yf, widthf, heightf;
	private RemanentElementPanel remanentElementPanel;
	private DottedLine dottedLine;
	private Timer timer;
	public MoveElementAnimation(ElementPanel elementPanelSource, StackPanel stackPanelOrigin, StackPanel stackPanelDestination, Container workflowFrame)
	{
		this.elementPanel = elementPanelSource;
		this.container = workflowFrame;
		time = 0;
		this.elementModel = elementPanel.getElementModel();
		Component co = stackPanelOrigin.getRemanentElementByModelId(elementModel.getId());
		this.remanentElementPanel = (RemanentElementPanel) co;
		int index = stackPanelOrigin.getStackModel().getElementModels().indexOf(elementModel);
		// A visible row starts on its label. For index 2 and a row height of 20, yi is the stack's
		// y plus 60. Index -1, meaning the element is absent, lands at the stack's own y. A row
		// past the limit starts as a zero-size point at the bottom-right corner.
		if (index < stackPanelOrigin.getStackModel().getMaxElements())
		{
			xi = stackPanelOrigin.getX() + stackPanelOrigin.getRowX();
			yi = stackPanelOrigin.getY() + stackPanelOrigin.getRowHeight() * (index + 1);
			widthi = stackPanelOrigin.getLabelWidth();
			heighti = stackPanelOrigin.getLabelHeight();
		}
		else
		{
			xi = stackPanelOrigin.getX() + stackPanelOrigin.getWidth();
			yi = stackPanelOrigin.getY() + stackPanelOrigin.getHeight();
			widthi = 0;
			heighti = 0;
		}
		index = stackPanelDestination.getStackModel().getElementModels().indexOf(elementModel);
		if (index < stackPanelDestination.getStackModel().getMaxElements())
		{
			xf = stackPanelDestination.getX() + stackPanelDestination.getRowX();
			yf = stackPanelDestination.getY() + stackPanelDestination.getRowHeight() * (index + 1);
			widthf = stackPanelDestination.getLabelWidth();
			heightf = stackPanelDestination.getLabelHeight();
		}
		else
		{
			xf = stackPanelDestination.getX() + stackPanelDestination.getRowX();
			yf = stackPanelDestination.getY() + stackPanelDestination.getHeight();
			widthf = 0;
			heightf = 0;
		}
		// Removes the line left by an earlier move of this element; it is found two parents above
		// the remanent panel.
		if (co != null && remanentElementPanel != null && remanentElementPanel.getDottedLine() != null)
		{
			co.getParent().getParent().remove(remanentElementPanel.getDottedLine());
		}
		// The line exists only if the element shows in a row of either stack. It starts with zero
		// length at the middle of the start label's right edge and spans the whole parent.
		if (stackPanelOrigin.getStackModel().getElementModels().indexOf(elementModel) < stackPanelOrigin.getStackModel().getMaxElements() || stackPanelDestination.getStackModel().getElementModels()
				.indexOf(elementModel) < stackPanelDestination.getStackModel().getMaxElements())
		{
			dottedLine = new DottedLine(xi + widthi, yi + heighti / 2, xi + widthi, yi + heighti / 2);
			stackPanelOrigin.getParent().add(dottedLine);
			dottedLine.setBounds(0, 0, stackPanelOrigin.getParent().getWidth(), stackPanelOrigin.getParent().getHeight());
			if (co != null && remanentElementPanel != null)
			{
				remanentElementPanel.setDottedLine(dottedLine);
			}
			if (elementPanel != null)
			{
				elementPanel.setDottedLine(dottedLine);
			}
		}
		initTimer();
	}
	public void initTimer()
	{
		elementModel.setMoving(false);
		final IndependantElementPanel independantElementPanel = new IndependantElementPanel(elementModel, xi, xf, yi, yf, widthi, widthf, heighti, heightf);
		independantElementPanel.setSize(new Dimension(independantElementPanel.getWidthi(), independantElementPanel.getHeighti()));
		// On the event thread, the floating panel is added at index 0, which puts it on top. Its
		// time-zero bounds equal the start bounds.
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				independantElementPanel.setBounds(xSpeedAccDec(independantElementPanel), ySpeedAccDec(independantElementPanel), widthSpeedAccDec(independantElementPanel),
						heightSpeedAccDec(independantElementPanel));
				container.add(independantElementPanel, 0);
			}
		});
		timer = new Timer(MOVEMENT_DURATION / MOVEMENT_STEPS, new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				independantElementPanel.setBounds(xSpeedAccDec(independantElementPanel), ySpeedAccDec(independantElementPanel), widthSpeedAccDec(independantElementPanel),
						heightSpeedAccDec(independantElementPanel));
				if (dottedLine != null)
				{
					// When moving right, the line ends at the floating panel's left middle.
					// Otherwise it runs to the panel's right middle, starting from the remanent
					// panel's left middle (offset by its parent's position) or from the start
					// corner.
					if (xf > xi)
					{
						dottedLine.setEndPoint(independantElementPanel.getX(), independantElementPanel.getY() + independantElementPanel.getHeight() / 2);
					}
					else
					{
						if (remanentElementPanel != null)
						{
							dottedLine.setPoints(remanentElementPanel.getParent().getX() + remanentElementPanel.getX(),
									remanentElementPanel.getParent().getY() + remanentElementPanel.getY() + remanentElementPanel.getHeight() / 2, independantElementPanel.getX()
											+ independantElementPanel.getWidth(),
									independantElementPanel.getY() + independantElementPanel.getHeight() / 2);
						}
						else
						{
							dottedLine
									.setPoints(xi, yi, independantElementPanel.getX() + independantElementPanel.getWidth(), independantElementPanel.getY()
											+ independantElementPanel.getHeight() / 2);
						}
					}
				}
				// Time advances after the bounds are set, so the tick that enters at 2400 draws
				// the exact end bounds and then stops. That makes 25 ticks in all.
				time = time + 100;
				if (time > MOVEMENT_DURATION)
				{
					container.remove(independantElementPanel);
					elementPanel.showElementPanel();
					timer.stop();
				}
			}
		});
	}
	public void run()
	{
		timer.start();
	}
	public int xSpeedAccDec(IndependantElementPanel independantElementPanel)
	{
		double xi = independantElementPanel.getXi();
		double xf = independantElementPanel.getXf();
		// At time 0, cos is 1 and the result is xi; at the full duration, cos is -1 and the result
		// is xf. Movement is slowest at both ends.
		return (int) ((xi + xf - (xf - xi) * Math.cos(Math.PI * time / MOVEMENT_DURATION)) / 2);
	}
	public int ySpeedAccDec(IndependantElementPanel independantElementPanel)
	{
		double yi = independantElementPanel.getYi();
		double yf = independantElementPanel.getYf();
		return (int) ((yi + yf - (yf - yi) * Math.cos(Math.PI * time / MOVEMENT_DURATION)) / 2);
	}
	public int widthSpeedAccDec(IndependantElementPanel independantElementPanel)
	{
		double widthi = independantElementPanel.getWidthi();
		double widthf = independantElementPanel.getWidthf();
		// For example, widthi 0 and widthf 100 give 50 at time 1200, which is half the duration.
		return (int) ((widthi + widthf - (widthf - widthi) * Math.cos(Math.PI * time / MOVEMENT_DURATION)) / 2);
	}
	public int heightSpeedAccDec(IndependantElementPanel independantElementPanel)
	{
		double heigthi = independantElementPanel.getHeighti();
		double heightf = independantElementPanel.getHeightf();
		return (int) ((heigthi + heightf - (heightf - heigthi) * Math.cos(Math.PI * time / MOVEMENT_DURATION)) / 2);
	}
}
