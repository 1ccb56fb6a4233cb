package com.braridex.member.adapter;

import android.support.v4.app.Fragment;

/**
 * Implementers return whichever support-library Fragment is currently selected.
 */
public interface FragmentProvider {
    Fragment getSelected();
}
