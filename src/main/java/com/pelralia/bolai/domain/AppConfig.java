/*
 * One eagerly created instance holds the mutable connection fields. Each field is volatile, so a
 * write on one thread is seen on the others, but updating several fields together is not atomic.
 */
package com.pelralia.bolai.domain;

/**
 * The server connection's state, shared by the threads of NetworkService.
 */
public class AppConfig {

	private static final AppConfig instance = new AppConfig();

	/** The address that app-level frames carry. */
	public volatile String macAddress;
	/** The work server, as the dispatcher's 0x81 reply names it. */
	public volatile String host;
	public volatile int port;
	/** Set by the work server's 0x82 reply to the login. */
	public volatile boolean loggedIn;
	/** The heartbeat period that the server's 0x61 reply asks for. */
	public volatile int heartbeatSeconds;
	public volatile boolean remoteEnabled;

	public static AppConfig getInstance() {
		return instance;
	}
}
