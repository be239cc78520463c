/*
 * Holds one saved account's login, password and server as private strings behind getters.
 */
package com.dorvovik.model.data;

/**
 * A saved account: login, password and the label of its server.
 */
public final class AccountEntry
{
	private String login;
	private String password;
	private String server;

	public AccountEntry(String login,String password,String server)
	{
		this.login=login;
		this.password=password;
		this.server=server;
	}

	public final String getLogin() { return this.login; }

	public final String getPassword() { return this.password; }

	/**
	 * Only the password has a setter; login and server are fixed once constructed.
	 */
	public final void setPassword(String password) { this.password=password; }

	public final String getServer() { return this.server; }
}
