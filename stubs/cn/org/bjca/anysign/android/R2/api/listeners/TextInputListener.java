// Stand-in for the BJCA AnySign SDK (not served by any registry here): told the text of a watched input field.
package cn.org.bjca.anysign.android.R2.api.listeners;

public interface TextInputListener {
    void onTextInput(String text);
}
