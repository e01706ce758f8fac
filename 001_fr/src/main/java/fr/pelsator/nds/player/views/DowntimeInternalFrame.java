/*
 * Shows an internal form for scheduling downtime of a supervised element, with a start and an end
 * (each a date plus an hours-and-minutes time) and a message. The constructor stores the user,
 * element and controller, builds the form through createMessageBlock, and wires the cancel and
 * validate buttons to actionPerformed. On validate, each date is merged with its time spinner, and
 * the two instants are sent to the controller as seconds since the epoch, together with the user
 * and message. The window then closes; a failed send also closes it and raises an error
 * notification. Validate stays disabled until the message area holds text.
 */
package fr.pelsator.nds.player.views;

import com.toedter.calendar.JDateChooser;

import fr.fenvavio.ui.SpringUtilities;
import fr.pelsator.nds.player.controllers.NHDSController;
import fr.pelsator.nds.player.languages.DowntimeInternalFrameText;
import fr.pelsator.nds.player.languages.GenericText;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.im.InputContext;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.SpinnerDateModel;
import javax.swing.SpringLayout;

public class DowntimeInternalFrame extends _InternalFrame implements ActionListener
{

	private static final long serialVersionUID = 1L;
	private static ResourceBundle glang = ResourceBundle.getBundle(GenericText.class.getName(), InputContext.getInstance().getLocale());
	private static ResourceBundle lang = ResourceBundle.getBundle(DowntimeInternalFrameText.class.getName(), InputContext.getInstance().getLocale());
	
	private JButton submit = new JButton(glang.getString("text_valid"));
	private JButton cancel = new JButton(glang.getString("text_cancel"));

	/**
	 * Each instant is split into a date picker for the day and a spinner for the time of day, and
	 * actionPerformed recombines the two.
	 */
	private JDateChooser start_date = new JDateChooser();
	private JSpinner start_time = new JSpinner(new SpinnerDateModel());

	private JDateChooser end_date = new JDateChooser();
	private JSpinner end_time = new JSpinner(new SpinnerDateModel());
	
	private JTextArea message;
	
	private String _username = "";
	private String _elementId = "";
	
	private NHDSController _controller;
	
	public DowntimeInternalFrame(NHDSController controller, String username, String elementId)
	{
		_username = username;
		_elementId = elementId;
		_controller = controller;

		setBackground(Color.DARK_GRAY);
		setTitle("NDS - "+lang.getString("text_title"));
		setClosable(true);
		setResizable(true);
		setSize(550, 300);
		setVisible(true);
	
		add(createMessageBlock(), BorderLayout.NORTH);
		
		JPanel bottom = new JPanel();
		bottom.setOpaque(false);
		bottom.add(cancel);
		bottom.add(submit);
	
		add(bottom, BorderLayout.SOUTH);

		// Enabled only by the message area's key listener once text is present, and disabled again
		// when the text is emptied.
		submit.setEnabled(false);
		submit.setActionCommand("submit");
		submit.addActionListener(this);
		
		cancel.setActionCommand("cancel");
		cancel.addActionListener(this);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		if(e.getActionCommand().equals("submit"))
		{
			try
			{
				// The spinner's Date also carries a day, so only its hour and minute are copied
				// onto the picker's day, and seconds are zeroed. For example, a picked day with
				// 14:35 in the spinner gives that day at 14:35:00.
				GregorianCalendar  cal_start_time = new GregorianCalendar ();
				cal_start_time.setTime((Date)start_time.getValue());
				GregorianCalendar  start = new GregorianCalendar ();
				start.setTime(start_date.getDate());
				start.set(Calendar.HOUR_OF_DAY, cal_start_time.get(Calendar.HOUR_OF_DAY));
				start.set(Calendar.MINUTE, cal_start_time.get(Calendar.MINUTE));
				start.set(Calendar.SECOND, 0);
				
				GregorianCalendar  cal_end_time = new GregorianCalendar ();
				cal_end_time.setTime((Date)end_time.getValue());
				GregorianCalendar  end = new GregorianCalendar ();
				end.setTime(end_date.getDate());
				end.set(Calendar.HOUR_OF_DAY, cal_end_time.get(Calendar.HOUR_OF_DAY));
				end.set(Calendar.MINUTE, cal_end_time.get(Calendar.MINUTE));
				end.set(Calendar.SECOND,0);
				
				// getTime() gives milliseconds since the epoch, and integer division by 1000 turns
				// this into seconds, dropping any remaining milliseconds. For example,
				// 1,700,000,000,123 ms gives 1,700,000,000.
				_controller.sendDowntime(_elementId,  start.getTime().getTime()/1000, end.getTime().getTime()/1000, _username, message.getText());
				dispose();
			}
			catch (IOException e1)
			{
				// The window is disposed before the notification, which uses this form's title,
				// the generic failure text and the ERROR level.
				dispose();
				_controller.showNotification(lang.getString("text_title"), glang.getString("text_request_failed"), "ERROR");
			}
		}	
		else if(e.getActionCommand().equals("cancel"))
		{
			dispose();
		}
	}

	private JPanel createMessageBlock()
	{		
		JPanel p= new JPanel(new SpringLayout());
		
		p.setOpaque(false);
		
		// This row puts the generic description text in the label column and an empty label in the
		// value column, so the grid's pairs stay aligned.
		JLabel desc = new JLabel(glang.getString("text_desc"));
		p.add(desc);
		JLabel descText = new JLabel("");
		descText.setForeground(Color.white);
		desc.setLabelFor(descText);
		p.add(descText);
		
		JLabel message1 = new JLabel(glang.getString("text_username") +" : ", JLabel.TRAILING);
		message1.setForeground(Color.white);
		p.add(message1);
		JLabel valeur1 = new JLabel(_username);
		valeur1.setForeground(Color.green);
		message1.setLabelFor(valeur1);
		p.add(valeur1);
		
		JLabel message2 = new JLabel(glang.getString("text_supervisedelement") +" : ", JLabel.TRAILING);
		message2.setForeground(Color.white);
		p.add(message2);
		JLabel valeur2 = new JLabel(_elementId);
		valeur2.setForeground(Color.green);
		message2.setLabelFor(valeur2);
		p.add(valeur2);
		
		JLabel message3 = new JLabel(glang.getString("text_start") +" : ", JLabel.TRAILING);
		message3.setForeground(Color.white);
		p.add(message3);
		
		JDateChooser.setDefaultLocale(Locale.FRANCE);

		// Holds the current time; it is later advanced one hour to give the default end.
		GregorianCalendar  calendar = new GregorianCalendar ();

		JPanel date1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		date1.setOpaque(false);
		p.add(date1);
		start_date.setDateFormatString("dd/MM/yy");
		start_date.setDate(new Date());
		start_date.setOpaque(false);
		date1.add(start_date);
		
		// Replaces the spinner created when the field was initialised, and actionPerformed reads
		// this new instance through the field.
		start_time = new JSpinner( new SpinnerDateModel() );
		JSpinner.DateEditor start_time_editor = new JSpinner.DateEditor( start_time, "HH:mm" );
		start_time.setEditor(start_time_editor);
		// Defaults to now. The editor shows only HH:mm, so the seconds of the default are hidden,
		// and submit zeroes them.
		start_time.setValue(new Date());
		date1.add(start_time);
		
		JLabel message4 = new JLabel(glang.getString("text_end") +" : ", JLabel.TRAILING);
		message4.setForeground(Color.white);
		p.add(message4);
		
		JPanel date2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		date2.setOpaque(false);
		p.add(date2);
		
		// Adding one hour rolls over the day when needed: at 23:30 the end defaults to the next
		// day at 00:30, and both the picker and the spinner take this same instant.
		calendar.add(Calendar.HOUR_OF_DAY, 1);
		end_date.setDateFormatString("dd/MM/yy");
		end_date.setDate(calendar.getTime());
		end_date.setOpaque(false);
		date2.add(end_date);
		
		end_time = new JSpinner( new SpinnerDateModel() );
		JSpinner.DateEditor end_time_editor = new JSpinner.DateEditor( end_time,"HH:mm" );
		end_time.setEditor(end_time_editor);
		end_time.setValue(calendar.getTime());
		date2.add(end_time);
		
		JLabel l = new JLabel(glang.getString("text_message") +" : ", JLabel.TRAILING);
		l.setForeground(Color.white);
		p.add(l);
		message = new JTextArea();
		l.setLabelFor(message);
		message.setCaretColor(Color.white);
		message.setBackground(Color.GRAY);
		message.setForeground(Color.white);
		message.setAutoscrolls(true);
		message.addKeyListener(new KeyListener()
		{
			
			@Override
			public void keyTyped(KeyEvent event)
			{				
			}
			
			@Override
			public void keyReleased(KeyEvent event)
			{
				JTextArea t = (JTextArea) event.getSource();
				// Checked on every key release, so typing enables submit and deleting the last
				// character disables it again.
				if(t.getText().length()>0)
					submit.setEnabled(true);
				else
					submit.setEnabled(false);
			}
			
			@Override
			public void keyPressed(KeyEvent event)
			{
			}

		});
		// Twelve components, in label and value pairs that include the two date-time panels, fill
		// the 6 by 2 grid laid out below.
		p.add(message);
		
		//Lay out the panel.
		SpringUtilities.makeCompactGrid(p,
		                                6, 2, //rows, cols
		                                6, 6,        //initX, initY
		                                6, 6);       //xPad, yPad
		
		return p;
	}
}
