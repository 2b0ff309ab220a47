package com.telrilio.parent.event

/**
 *      刷新大学首页
 */
class RefreshUniversityHomePageEvent
