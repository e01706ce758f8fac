/*
 * Drives a television over a serial port. The constructor opens the port, and initialize probes
 * for a Panasonic set and then for an LG set. Whichever probe succeeds fills the manufacturer name
 * and the command templates that the setters later send through doAction. The active flag is
 * shared by all methods: it starts true only if the port opened, and any IOException caught by
 * initialize or a setter clears it. initialize and each set method except setManufacturer call
 * checkActive first, so once the flag is cleared they all throw
 * InactiveSerialDisplayControllerException.
 */
package fr.pelsator.nds.player.data;

import fr.fenvavio.com.serial.RS232;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SerialDisplayControl
{
	private RS232				com					= null;
	private boolean				active				= false;
	private String				manufacturer		= "";
	/**
	 * Holds the set id found by the scan in detectionLG, as text; setLGPower inserts it into its
	 * power query.
	 */
	private String				LGid				= null;
	/**
	 * Each template holds the placeholder "[Data]", which doAction replaces with the value to
	 * send. cmd_stopString is passed to writeAndRead as its stop argument, and a reply that
	 * contains cmd_returnString counts as success.
	 */
	private String				cmd_input			= null;
	private String				cmd_format			= null;
	private String				cmd_volume			= null;
	private String				cmd_contrast		= null;
	private String				cmd_luminosity		= null;
	private String				cmd_stopString		= null;
	private String				cmd_returnString	= null;

	private String				_port;

	private static final Logger	_log				= LoggerFactory.getLogger(SerialDisplayControl.class);

	public SerialDisplayControl(String port)
	{
		_port = port;
		try
		{
			// If the RS232 constructor throws, the exception is only printed and active stays
			// false. Later guarded calls then fail in checkActive rather than here.
			com = new RS232(_port, 1, 9600, 8, 1, "NONE");
			active = true;
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	private void checkActive() throws InactiveSerialDisplayControllerException
	{
		if (!active)
		{
			throw new InactiveSerialDisplayControllerException();
		}
	}

	public boolean initialize() throws InactiveSerialDisplayControllerException
	{
		checkActive();
		boolean retour = false;
		try
		{
			_log.info("{} - Initialize TV detection ...", _port);

			// Panasonic is probed first, and LG is tried only when that probe returns false. A set
			// that answers both probes therefore keeps the Panasonic settings.
			retour = this.detectionPanasonic();

			if (retour == false)
			{
				retour = this.detectionLG();
			}
		}
		catch (IOException e)
		{
			// An I/O error in either probe makes initialize return false and clears active, so
			// every later guarded call throws.
			active = false;
			_log.error("Set {} inactive !", _port);
		}
		return retour;
	}

	private boolean detectionLG() throws IOException
	{
		_log.info("{} - Start detection for LG TV", _port);
		boolean retour = false;
		int uid = 0;

		// The short timeout applies only to the probe and is put back by restoreTimeout before the
		// method returns normally.
		com.setTimeout(1);

		String LgResponse = com.writeAndRead("", "");
		if (LgResponse.startsWith("") && LgResponse.endsWith(""))
		{
			if (!LgResponse.contains("") && !LgResponse.contains(""))
			{
				// Scan the set ids until one answers
				for (int id = 1; id <= 99; id++)
				{
					LgResponse = com.writeAndRead("" + String.valueOf(id) + "", "");
					if (LgResponse.contains("") || LgResponse.contains(""))
					{
						uid = id;
						// Setting id to 99 ends the loop: the increment makes it 100, which fails
						// id <= 99. uid therefore keeps the first id that answered, for example 7.
						id = 99;
					}
				}
			}

			_log.info("{} - LG TV detected", _port);

			// The set is treated as LG whenever the first reply passes the outer check. If the
			// scan is skipped or finds no id, uid stays 0, and LGid and every template are built
			// from 0.
			manufacturer = "";
			LGid = String.valueOf(uid);
			cmd_input = "" + String.valueOf(uid) + " [Data]";
			cmd_format = "" + String.valueOf(uid) + " [Data]";
			cmd_volume = "" + String.valueOf(uid) + " [Data]";
			cmd_contrast = "" + String.valueOf(uid) + " [Data]";
			cmd_luminosity = "" + String.valueOf(uid) + " [Data]";
			cmd_stopString = "";
			cmd_returnString = "";
			retour = true;
		}
		else
		{
			_log.debug("Fail LG TV detection ({})", LgResponse);
		}
		com.restoreTimeout();
		return retour;
	}

	private boolean detectionPanasonic() throws IOException
	{
		_log.info("{} - Start detection for Panasonic TV", _port);
		boolean retour = false;

		final char start = 2;
		final char end = 3;

		com.setTimeout(1);

		String panasonicResponse = com.writeAndRead("", "");
		if (panasonicResponse.contains(""))
		{
			_log.info("{} - Panasonic TV detected", _port);

			// This branch sets only the volume, stop and return strings; the input, format,
			// contrast and luminosity templates keep whatever value they had before.
			manufacturer = "Panasonic";
			cmd_volume = "";
			cmd_stopString = "";
			cmd_returnString = "";
			retour = true;
		}
		else
		{
			_log.debug("Fail LG TV detection ({})", panasonicResponse);
		}
		com.restoreTimeout();
		return retour;
	}

	/**
	 * Closes the port when the object is garbage-collected. close does the same on demand and logs
	 * any error instead of throwing.
	 */
	@Override
	protected void finalize() throws Throwable
	{
		try
		{
			com.close();
		}
		finally
		{
			super.finalize();
		}
	}

	public void close()
	{
		try
		{
			com.close();
		}
		catch (Exception e)
		{
			_log.error("Close serial port", e);
		}
	}

	/**
	 * Substitutes data for "[Data]", sends the result and prints the reply. Returns true only when
	 * the reply contains cmd_returnString, and returns false without any I/O when inactive. An
	 * IOException propagates to the caller, which clears active.
	 */
	private boolean doAction(String action, String data) throws IOException
	{
		if (active)
		{
			String string = action.replace("[Data]", data);
			String readed = com.writeAndRead(string, cmd_stopString);
			System.out.println(readed);
			if (readed.contains(cmd_returnString))
			{
				return true;
			}
		}

		return false;
	}

	public void setInput(String val) throws InactiveSerialDisplayControllerException
	{
		checkActive();
		try
		{
			// Commands are sent only when manufacturer equals the empty string, which is the value
			// detectionLG stores. With "Panasonic" this method returns without sending anything.
			if (!manufacturer.equals(""))
			{
				return;
			}

			boolean retour = doAction(cmd_input, val);
			_log.info("setPower {} : {}", val, retour ? "success" : "fail");
		}
		catch (IOException e)
		{
			active = false;
			_log.error("Set inactive !");
		}
	}

	public void setFormat(String val) throws InactiveSerialDisplayControllerException
	{
		checkActive();
		try
		{
			if (!manufacturer.equals(""))
			{
				return;
			}

			boolean retour = doAction(cmd_format, val);
			_log.info("setPower {} : {}", val, retour ? "success" : "fail");
		}
		catch (IOException e)
		{
			active = false;
			_log.error("Set inactive !");
		}
	}

	public void setPower(boolean val) throws InactiveSerialDisplayControllerException
	{
		checkActive();
		boolean retour = false;
		try
		{
			// Any manufacturer name other than these two, for example one set through
			// setManufacturer, leaves retour false, so nothing is sent and the call is logged as a
			// failure.
			if (manufacturer.equals(""))
			{
				retour = this.setLGPower(val);
			}
			else if (manufacturer.equals("Panasonic"))
			{
				retour = this.setPanasonicPower(val);
			}
			_log.info("setPower {} : {}", val, retour ? "success" : "fail");
		}
		catch (IOException e)
		{
			active = false;
			_log.error("Set inactive !", e);
		}
	}

	/**
	 * 
	 * @param val an int between 0 and 100
	 * @throws InactiveSerialDisplayControllerException
	 */
	public void setVolume(int val) throws InactiveSerialDisplayControllerException
	{
		checkActive();
		if (val < 0)
		{
			val = 0;
		}
		if (val > 100)
		{
			val = 100;
		}
		// Only this branch sends anything. For any other manufacturer the clamped value is dropped
		// without a log entry.
		if (manufacturer.equals(""))
		{
			// Scale 0-100 to the 0-64 device range
			val = val * 64 / 100;
			try
			{
				// After clamping, 50 becomes 50*64/100 = 32 and 100 becomes 64. A value of 1
				// becomes 0 because integer division truncates.
				boolean retour = doAction(cmd_volume, String.valueOf(val));
				_log.info("setVolume {} : {}", val, retour ? "success" : "fail");
			}
			catch (IOException e)
			{
				active = false;
				_log.error("Set inactive !");
			}
			return;
		}
	}

	/**
	 * 
	 * @param val an int between 0 and 100
	 * @throws InactiveSerialDisplayControllerException
	 */
	public void setContrast(int val) throws InactiveSerialDisplayControllerException
	{
		checkActive();
		if (val < 0)
		{
			val = 0;
		}
		if (val > 100)
		{
			val = 100;
		}
		if (manufacturer.equals(""))
		{
			// Uses the same clamping and 0-64 scaling as setVolume, so for example 75 becomes 48.
			val = val * 64 / 100;
			try
			{
				boolean retour = doAction(cmd_contrast, String.valueOf(val));
				_log.info("setContrast {} : {}", val, retour ? "success" : "fail");
			}
			catch (IOException e)
			{
				active = false;
				_log.error("Set inactive !");
			}
			return;
		}
	}

	/**
	 * 
	 * @param val an int between 0 and 100
	 * @throws InactiveSerialDisplayControllerException
	 */
	public void setLuminosity(int val) throws InactiveSerialDisplayControllerException
	{
		checkActive();
		if (val < 0)
		{
			val = 0;
		}
		if (val > 100)
		{
			val = 100;
		}
		if (manufacturer.equals(""))
		{
			// Uses the same scaling as setVolume and setContrast, so for example 25 becomes 16.
			val = val * 64 / 100;
			try
			{
				boolean retour = doAction(cmd_luminosity, String.valueOf(val));
				_log.info("setPower {} : {}", val, retour ? "success" : "fail");
			}
			catch (IOException e)
			{
				active = false;
				_log.error("Set inactive !");
			}
			return;
		}
	}

	private String Panasonicwrite(String string, String stop) throws IOException
	{
		final char start = 2;
		final char end = 3;
		// Wraps the payload between the control characters 2 and 3 before sending; LGwrite sends
		// its payload unchanged.
		return com.writeAndRead(start + string + end, stop);
	}

	private String LGwrite(String string, String stop) throws IOException
	{
		return com.writeAndRead(string, stop);
	}

	private boolean setLGPower(boolean val) throws IOException
	{
		if (active)
		{
			// sw is the requested power state written as "0" or "1"; it is appended to the query
			// check and to the switch command.
			String sw = "0";
			if (val)
			{
				sw = "1";
			}

			//Check
			String powercheck = LGwrite("" + LGid + "", "");
			System.out.println("Power check " + powercheck);
			// An empty reply to the query means the set did not answer, so the method reports
			// failure without sending the switch command.
			if (powercheck.isEmpty())
			{
				return false;
			}

			// If the set already reports the requested state, success is returned and no command
			// is sent. Otherwise the switch command is sent and its reply is checked against sw in
			// the same way.
			if (powercheck.endsWith("0" + sw + ""))
			{
				return true;
			}
			//Command
			String readed = LGwrite("" + sw, "");
			System.out.println("Result " + readed);
			if (readed.endsWith("" + sw + ""))
			{
				return true;
			}
		}
		return false;
	}

	private boolean setPanasonicPower(boolean val) throws IOException
	{
		if (active)
		{
			String powercheck = "";
			if (val)
			{
				powercheck = this.Panasonicwrite("", "");
			}
			else
			{
				powercheck = this.Panasonicwrite("", "");
			}

			return powercheck.contains("") || powercheck.contains("");

		}
		return false;
	}

	/**
	 * Manual run: opens a port, runs detection, powers the set on, waits 2000 ms, sets the volume
	 * to 50 and then powers the set off.
	 */
	public static void main(String[] args) throws IOException, InactiveSerialDisplayControllerException, InterruptedException
	{
		SerialDisplayControl test = new SerialDisplayControl("");
		test.initialize();
		test.setPower(true);
		Thread.sleep(2000);
		test.setVolume(50);
		test.setPower(false);

	}

	public String getManufacturer()
	{
		return manufacturer;
	}

	/**
	 * Overrides the name that detection stored. setPower acts only on the two names detection
	 * uses, while the other setters send only when the name is the empty string.
	 */
	public void setManufacturer(String manufacturer)
	{
		this.manufacturer = manufacturer;
	}
}
