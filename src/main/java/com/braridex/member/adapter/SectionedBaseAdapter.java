/*
 * Turns sections of items into one flat ListView list by counting a header row before each
 * section's items. Subclasses report the section count, the items per section and the views. Every
 * flat position is mapped back to a section and an index by walking the sections from the start,
 * so each lookup takes time linear in the section count. Headers and items are two view types, so
 * ListView recycles each only into its own kind.
 */
package com.braridex.member.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Flat list of sections for PinnedHeaderListView. Each section takes one header row followed by
 * its items, so a section of 3 items fills list positions 0 to 3.
 */
public abstract class SectionedBaseAdapter extends BaseAdapter {
    private static final int ITEM_VIEW_TYPE = 0;
    private static final int HEADER_VIEW_TYPE = 1;

    public SectionedBaseAdapter() {
        super();
    }

    public abstract Object getItem(int section, int position);

    public abstract long getItemId(int section, int position);

    public abstract int getSectionCount();

    public abstract int getCountForSection(int section);

    public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

    @Override
    public int getCount() {
        int count = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            // The +1 is the header row: sections of 3 and 0 items give 4 + 1 = 5 rows.
            count += getCountForSection(i) + 1;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // For a header row the inner index is -1, and that is what the subclass's getItem
        // receives.
        return getItem(getSectionForPosition(position), getPositionInSectionForPosition(position));
    }

    @Override
    public long getItemId(int position) {
        return getItemId(getSectionForPosition(position), getPositionInSectionForPosition(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Headers are checked first because a header's index within its section is -1.
        if (isSectionHeader(position)) {
            return getSectionHeaderView(getSectionForPosition(position), convertView, parent);
        }
        return getItemView(getSectionForPosition(position), getPositionInSectionForPosition(position), convertView, parent);
    }

    @Override
    public int getItemViewType(int position) {
        // The values must stay within 0..getViewTypeCount()-1, which ListView requires.
        return isSectionHeader(position) ? HEADER_VIEW_TYPE : ITEM_VIEW_TYPE;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Section of a list position, header rows included.
     */
    public int getSectionForPosition(int position) {
        int sectionStart = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            // Sections of 3 and 2 items span 0..3 and 4..6; position 5 fails 0..3, then falls in
            // 4..6, so the result is section 1.
            int sectionEnd = sectionStart + getCountForSection(i) + 1;
            if (position >= sectionStart && position < sectionEnd) {
                return i;
            }
            sectionStart = sectionEnd;
        }
        // Positions past the last section fall back to section 0.
        return 0;
    }

    /**
     * Index of a list position within its section's items; a header row gives -1.
     */
    public int getPositionInSectionForPosition(int position) {
        int sectionStart = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            int sectionEnd = sectionStart + getCountForSection(i) + 1;
            if (position >= sectionStart && position < sectionEnd) {
                // With the same sections, position 5 gives 5 - 4 - 1 = 0, the first item of
                // section 1, and position 4 gives -1.
                return position - sectionStart - 1;
            }
            sectionStart = sectionEnd;
        }
        // Positions past the last section give 0.
        return 0;
    }

    public boolean isSectionHeader(int position) {
        int sectionStart = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            if (position == sectionStart) {
                return true;
            } else if (position < sectionStart) {
                // The position lay inside the previous section's items, so it is no header.
                return false;
            }
            sectionStart += getCountForSection(i) + 1;
        }
        return false;
    }
}
