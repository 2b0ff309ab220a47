/*
 * Extends the common share fields with ranking details; each enum constant carries the Chinese
 * label displayed for it.
 */
package com.telrilio.commonlib.widget.share.bean

interface IRankingShareData:IShareData {
  /**
   * 排行周期 天，周，月
   */
  val cycle:Cycle
  /**
   * 超越了多少
   */
  val exceedPercent:Int
  /**
   * 排行人群 全班学员排行，全校学员排行
   */
  val range:Range
  /**
   * 当前排名
   */
  val ranking:Int?

  enum class Cycle(val cycleText:String){
    DAY("本日"),
    WEEK("本周"),
    MONTH("本月"),
    ALL("总共");
  }
  enum class Range(val rangeText:String,val rangeSelfText:String){
    Class("全班","同班"),
    School("全校","同校"),
    /**
     * Country uses identical text for both labels, unlike Class and School.
     */
    Country("全国","全国")
  }
}
