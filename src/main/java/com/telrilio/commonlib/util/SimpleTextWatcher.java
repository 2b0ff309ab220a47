/*
 * All three TextWatcher callbacks have empty bodies, so a subclass or anonymous instance overrides
 * only the ones it uses and inherits no-ops for the rest.
 */
package com.telrilio.commonlib.util;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * TextWatcher where only the needed callbacks are overridden.
 */
public class SimpleTextWatcher implements TextWatcher {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
