/*
 * Checked exception that SerialDisplayControl.checkActive throws when the serial link is not
 * active; each of its four constructors passes its message and cause straight to Exception.
 */
package fr.pelsator.nds.player.data;

public class InactiveSerialDisplayControllerException extends Exception
{
	private static final long serialVersionUID = 1L;

	public InactiveSerialDisplayControllerException()
	{
		super();
	}

	public InactiveSerialDisplayControllerException(String message)
	{
		super(message);
	}

	public InactiveSerialDisplayControllerException(Throwable cause)
	{
		super(cause);
	}

	public InactiveSerialDisplayControllerException(String message, Throwable cause)
	{
		super(message, cause);
	}

}
