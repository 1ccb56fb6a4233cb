/*
 * Single-method callback interface whose implementers receive a SwipeMenu through create.
 */
package com.braridex.member.view.SlideView;

public  interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
