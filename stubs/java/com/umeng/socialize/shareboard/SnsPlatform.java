// Stand-in for the Umeng Share SDK (not served): the share board's entry that was clicked.
package com.umeng.socialize.shareboard;

public class SnsPlatform {
}
