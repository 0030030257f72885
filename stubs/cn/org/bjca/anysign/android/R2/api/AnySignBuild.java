// Stand-in for the BJCA AnySign SDK (not served by any registry here): build settings.
package cn.org.bjca.anysign.android.R2.api;

public class AnySignBuild {
    /** The certificate signing algorithm named in the data gram. */
    public static String Default_Cert_Signing_Alg;
}
