// Stand-in for xUtils 2's DbException: the checked error of every DbUtils data method.
package com.lidroid.xutils.exception;

public class DbException extends Exception {

    public DbException(Throwable cause) {
        super(cause);
    }
}
