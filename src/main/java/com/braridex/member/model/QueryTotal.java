package com.braridex.member.model;

/**
 * Entry of MyFragment's unused totals list.
 */
public class QueryTotal {
}
