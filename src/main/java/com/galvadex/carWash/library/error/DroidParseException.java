package com.galvadex.carWash.library.error;

/**
 * The {@link DroidParseException} is thrown when an error occurs while parsing.
 * 
 */
public class DroidParseException extends DroidException {

	/**
	 * Unique UID.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Create a new {@link DroidParseException}.
	 * 
	 * @param message
	 *            the message
	 */
	public DroidParseException(final String message) {
		// Like every DroidException, this logs its message on construction.
		super(message);
	}
}
