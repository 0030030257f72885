// Stand-in for the BJCA AnySign SDK (not served by any registry here): the signing time shown with a signature.
package cn.org.bjca.anysign.android.R2.api;

public class TimeTag {
    public enum Position { below_sign_img }

    public final Position position;
    public final String format;

    public TimeTag(Position position, String format) {
        this.position = position;
        this.format = format;
    }
}
