// Stand-in for the Android design support library's R, which no registry reached here serves:
// the one id that the app looks up, the TextView of the Snackbar stand-in.
package android.support.design;

public final class R {

    public static final class id {
        public static final int snackbar_text = 0x7e010001;
    }

}
