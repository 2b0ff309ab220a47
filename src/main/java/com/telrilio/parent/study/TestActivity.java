/*
 * Declares an activity extending BaseActivity that adds no members of its own.
 */
package com.telrilio.parent.study;

import com.telrilio.commonlib.base.BaseActivity;

public class TestActivity extends BaseActivity {

}
