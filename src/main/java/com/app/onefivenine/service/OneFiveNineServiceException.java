/*
 * A checked failure that carries a message; because it extends Throwable directly, catch
 * (Exception e) blocks do not catch it.
 */
package com.app.onefivenine.service;

public class OneFiveNineServiceException extends Throwable {
    private static final long serialVersionUID = 5001426750287908009L;
    private String message;

    public OneFiveNineServiceException(String errorMsg) {
        super(errorMsg);
        this.message = errorMsg;
    }
}
