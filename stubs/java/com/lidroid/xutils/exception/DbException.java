// Replacement of xUtils 2 (not served by any registry), written from this app's callers:
// the checked exception every DbUtils call may throw.
package com.lidroid.xutils.exception;

public class DbException extends Exception {

	private static final long serialVersionUID = 1L;

	public DbException(String message) {
		super(message);
	}

	public DbException(Throwable cause) {
		super(cause);
	}
}
