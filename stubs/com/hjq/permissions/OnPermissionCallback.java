// Stand-in for XXPermissions' result callback: the library is not served by the registry.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    /** permissions: those granted; all: whether every requested one was. */
    void onGranted(List<String> permissions, boolean all);

    /** permissions: those denied; never: whether the user ticked "don't ask again" for one of them. */
    default void onDenied(List<String> permissions, boolean never) {
    }
}
