package com.telrilio.parent.module.extension.bean

/**
 * 绘本报告内容
 */
data class PicbookReportBean(
    //绘本id
    val bookId: Int,
    //绘本名称
    val bookName: String,
    //绘本封面
    val coverUrl: String,
    val instStudentId:String,
    //机构名称
    val instName: String,
    val instAliasName: String,
    //学生所在校区
    val instCampusName: String,
    //学生姓名
    val realName: String,
    //学生英文名
    val englishName: String,
    //学生头像
    val avatarUrl: String,
    //学生性别
    val gender: String,
    //累计学习天数
    val studyDays: Int,
    //绘本报告解读
    val topicCount:Int,
    val speakCount:Int,
    //学习时长
    val studyDuration:Int,
    //跟读学习目标
    val slogan:String,
    //机构推广网址
    val instWebsiteUrl:String,
    val star:Int,

    val readList:List<PicbookReportPageResult>
)
