/*
 * Groups the host, port, login, password and key for one connection in public fields.
 */
package com.dorvovik.model.data;

/**
 * Plain holder of fields; they stay null or 0 until assigned.
 */
public final class ConnectionParams
{
	public String host;
	public String login;
	public String password;
	public byte[] key;
	public int port;
}
