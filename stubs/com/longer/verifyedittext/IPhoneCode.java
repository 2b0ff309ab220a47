// Stand-in for verifyedittext PhoneCode (com.longer.verifyedittext): only the members the app calls.
package com.longer.verifyedittext;

import android.widget.EditText;

public interface IPhoneCode {
    void setOnVCodeCompleteListener(OnVCodeInputListener listener);

    void showKeyboard();

    void hideKeyboard();

    void clearText();

    EditText getEditText();

    interface OnVCodeInputListener {
        void onCodeComplete(String verificationCode);

        void onCodeIncomplete(String verificationCode);
    }
}
