// Stand-in for the JPush SDK (not served): told how setting the alias or tags went; 0 is success.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    void gotResult(int responseCode, String alias, Set<String> tags);
}
