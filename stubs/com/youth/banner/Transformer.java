// Stand-in for the banner library's page animations: com.youth.banner is not served by the registry.
package com.youth.banner;

public enum Transformer {
    /** The next page slides in from the right. */
    Default
}
