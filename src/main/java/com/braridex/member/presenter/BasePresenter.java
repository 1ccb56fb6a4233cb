package com.braridex.member.presenter;

/**
 * Presenter的最上游接口
 */

public interface BasePresenter {

}
