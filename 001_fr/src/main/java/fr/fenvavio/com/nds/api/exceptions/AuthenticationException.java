package fr.fenvavio.com.nds.api.exceptions;

/**
 * The NDS server refused the user's authentication.
 */
public class AuthenticationException extends Exception {
	private static final long serialVersionUID = 1L;
}
