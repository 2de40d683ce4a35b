/*
 * Callbacks a caller implements to receive port progress, status, flags and error codes.
 */
package com.pelralia.bolai.listener;

public interface StatusListener {
    void notifyProgress(int port);
    void notifyStatus(int port);
    void notifyError(int code);
    void notifyStatusFlag(int port, boolean flag);
}
