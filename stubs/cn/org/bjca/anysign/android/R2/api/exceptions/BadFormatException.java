// Stand-in for the BJCA AnySign SDK (not served by any registry here): an error of SignatureAPI.
package cn.org.bjca.anysign.android.R2.api.exceptions;

public class BadFormatException extends Exception {
}
