/*
 * Empty abstract base fragment that extends BaseFragment and adds nothing of its own.
 */
package com.telrilio.parent.study.base

import com.telrilio.commonlib.base.BaseFragment

abstract class StudyBaseFragment : BaseFragment() {

}
