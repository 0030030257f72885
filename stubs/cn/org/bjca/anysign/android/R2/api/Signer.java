// Stand-in for the BJCA AnySign SDK (not served by any registry here): who signs.
package cn.org.bjca.anysign.android.R2.api;

public class Signer {
    public final String name;
    public final String idCard;

    public Signer(String name, String idCard) {
        this.name = name;
        this.idCard = idCard;
    }
}
