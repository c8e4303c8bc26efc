// Stand-in for Luban's filter: the library is not served by the registry.
package top.zibin.luban;

public interface CompressionPredicate {
    /** Whether the image at path should be compressed (else it is handed back as it is). */
    boolean apply(String path);
}
