package com.galvadex.carWash.library.error;

/**
 * The {@link DroidCredentialsException} signals a credentials error.
 * 
 */
public class DroidCredentialsException extends DroidException {

	/**
	 * Unique UID.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Create a new {@link DroidCredentialsException}.
	 * 
	 * @param message
	 *            the message
	 */
	public DroidCredentialsException(final String message) {
		// Passes to DroidException, so the message is logged as soon as this is constructed.
		super(message);
	}
}
