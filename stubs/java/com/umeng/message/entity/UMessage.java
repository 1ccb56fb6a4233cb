// Stand-in for the Umeng Push SDK (not served): a pushed message, its custom text and extra fields.
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

public class UMessage {

    public String custom;
    public Map<String, String> extra = new HashMap<>();
}
