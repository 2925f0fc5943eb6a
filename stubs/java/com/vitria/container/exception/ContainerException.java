package com.vitria.container.exception;

/**
 * Stand-in for Vitria BusinessWare's container exception (the BusinessWare host can't be had):
 * an output port's request failed.
 */
public class ContainerException extends Exception {
    public ContainerException(String message) {
        super(message);
    }
}
