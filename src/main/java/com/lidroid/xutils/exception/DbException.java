package com.lidroid.xutils.exception;

/**
 * Thrown by {@link com.lidroid.xutils.DbUtils} when a database operation fails; it wraps the
 * underlying SQLite or reflection error as its cause.
 */
public class DbException extends Exception {
    private static final long serialVersionUID = 1L;

    public DbException(String detailMessage) {
        super(detailMessage);
    }

    /**
     * The message becomes the cause's toString().
     */
    public DbException(Throwable throwable) {
        super(throwable);
    }

    public DbException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
