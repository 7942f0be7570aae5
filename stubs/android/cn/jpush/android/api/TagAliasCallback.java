// Stand-in for the JPush SDK (push service), which no registry serves here: see the README.
package cn.jpush.android.api;

import java.util.Set;

/** Stand-in for the JPush SDK's TagAliasCallback: the result of setAlias. */
public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
