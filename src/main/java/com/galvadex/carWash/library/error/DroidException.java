package com.galvadex.carWash.library.error;

import com.galvadex.carWash.library.util.EvtLog;

/**
 * The {@link DroidException} is a base exception which logs its message
 * when created.
 * 
 */
public class DroidException extends RuntimeException {

    /**
     * Unique UID.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The {@link String} TAG.
     */
    private static final String TAG = DroidException.class.getName();

    /**
     * Creating a new {@link DroidException}
     * 
     * @param message
     *            the message
     */
    public DroidException(final String message) {
        super(message);
        // Logging happens in the constructor, so each instance logs once at creation, whether or
        // not it is thrown or later caught.
        EvtLog.e(TAG, message);
    }

    /**
     * Creating a new {@link DroidException}
     * 
     * @param message
     *            the message
     * @param throwable
     *            the throwable
     */
    public DroidException(final String message, final Throwable throwable) {
        super(message, throwable);
        // Only the message is logged. The cause is kept on the exception but never written out
        // here.
        EvtLog.e(TAG, message);
    }
}
