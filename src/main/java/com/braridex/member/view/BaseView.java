/*
 * Declares three setup steps: variables, views, then data loading.
 */
package com.braridex.member.view;

public interface BaseView {

	public void initVariables();

	public void initViews();

	public void loadData();

}
