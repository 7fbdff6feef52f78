// Stands in for cr.a_2, an obfuscated helper of the original build that AppReactNativeHost applies
// to the JS bundle's asset name before loading it from assets. Its library is not known; here the
// asset name passes unchanged.
package cr;

public class a_2 {

    public static String c(String assetName) {
        return assetName;
    }
}
