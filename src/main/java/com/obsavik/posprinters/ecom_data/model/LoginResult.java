/*
 * Carries a single token string, and nothing shown here sets it.
 */
package com.obsavik.posprinters.ecom_data.model;

public class LoginResult {

	private String token;

	public String getToken() {
		return token;
	}
}
