/*
 * Holds login credentials plus an optional shop key, and the two-argument constructor leaves the
 * shop key null. The email argument is stored in the field named login and is read back through
 * getEmail.
 */
package com.obsavik.posprinters.ecom_data.model;

public class LoginData {

	private String login;
	private String password;
	private String shopKey;

	public LoginData(String shopKey, String email, String password) {
		this.login = email;
		this.password = password;
		this.shopKey = shopKey;
	}

	public LoginData(String email, String password) {
		this(null, email, password);
	}

	public String getEmail() {
		return login;
	}

	public String getPassword() {
		return password;
	}

	public String getShopKey() {
		return shopKey;
	}
}
