/*
 * Holds a reply's status, message, a T value and a K value.
 */
package com.braridex.member.api;

/**
 * 解析json用popo类
 * @param <T>
 */
public class HYBResponse<T,K> {
    
	private String status;
	private String message;
    private T list;
    private K obj;
}
