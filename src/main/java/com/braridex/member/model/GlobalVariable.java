/*
 * Holds one app-wide, mutable static ImageStateInterface reference, null until assigned.
 */
package com.braridex.member.model;

import com.braridex.member.utils.ImageStateInterface;

/**
 * 应用内全局变量
 */
public class GlobalVariable {

	public static ImageStateInterface anInterface;
}
