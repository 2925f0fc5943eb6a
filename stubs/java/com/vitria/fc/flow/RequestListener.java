package com.vitria.fc.flow;

import com.vitria.container.exception.ContainerException;

/**
 * Stand-in for Vitria BusinessWare's request-reply port (the BusinessWare host can't be had).
 */
public interface RequestListener {
    Object request(EventBody event) throws ContainerException;
}
