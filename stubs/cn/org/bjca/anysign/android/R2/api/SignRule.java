// Stand-in for the BJCA AnySign SDK (not served by any registry here): where a signature goes in the document.
package cn.org.bjca.anysign.android.R2.api;

public class SignRule {
    public enum SignRuleType { TYPE_KEY_WORD }

    public final SignRuleType type;
    public KWRule kwRule;

    private SignRule(SignRuleType type) {
        this.type = type;
    }

    public static SignRule getInstance(SignRuleType type) {
        return new SignRule(type);
    }

    public void setKWRule(KWRule kwRule) {
        this.kwRule = kwRule;
    }

    /** Placement by a keyword of the document; the three numbers are kept as given. */
    public static class KWRule {
        public enum SigAlignMethod { to_right_of_keyword }

        public final String keyword;
        public final SigAlignMethod alignMethod;
        public final int[] values;

        public KWRule(String keyword, SigAlignMethod alignMethod, int value1, int value2, int value3) {
            this.keyword = keyword;
            this.alignMethod = alignMethod;
            this.values = new int[]{value1, value2, value3};
        }
    }
}
