/*
 * Holds a user name and password in two public fields.
 */
package com.braridex.member.model;

public class User {	
	
	public String userName;
	public String passWord;
}
