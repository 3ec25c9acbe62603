/*
 * Checked exception that carries only a message, for an operation refused for lack of permission.
 */
package com.beldaro.exception;

public class NoPermissionException extends Exception {
    public NoPermissionException(String message) {
        super(message);
    }
}
