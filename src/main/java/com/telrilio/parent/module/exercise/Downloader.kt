/*
 * Downloads remote resources to local files. A blocking companion function copies one URL over
 * HttpURLConnection. Instance methods collect the URLs for an exercise bundle, talk videos or
 * picbook report audio, bind one okdownload task per URL into a QueueSet rooted at parentFile, and
 * build it into mDownloadContext. That context runs its tasks one after another and reports an
 * overall percent through DownloadListenerAdapter. stop acts only on the most recently built
 * context.
 */
package com.telrilio.parent.module.exercise

import android.os.Build
import com.liulishuo.okdownload.DownloadTask
import android.os.SystemClock
import android.util.Log
import com.blankj.utilcode.util.FileUtils
import com.telrilio.parent.module.exercise.db.ExerciseBundle
import com.telrilio.parent.module.extension.bean.PicbookReportPageResult
import com.telrilio.parent.study.net.bean.response.IShowTalkBean
import com.liulishuo.okdownload.DownloadContext
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.kotlin.listener.createListener1
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL

// On API 29 and above, download with a single connection
fun fixConnectionError(builder: DownloadTask.Builder): DownloadTask.Builder {
    if (Build.VERSION.SDK_INT >= 29) {
        builder.setConnectionCount(1)
    }
    return builder
}

class Downloader private constructor(){

    companion object{
        //实例
        private var instance: Downloader? = null
        /**
         * 获取实例
         */
        private fun getInstance(): Downloader {
            // The instance is created lazily and shared by every later get() call.
            if (instance == null) {
                instance = Downloader()
            }
            return instance!!
        }
        @Synchronized
        fun get() = getInstance()


        fun syncDownloadAnything(url: String
                                    , path : String
                                    , overwrite:Boolean = false
                                    , progress : ((Int)->Unit)? = null
        ): Boolean{
            // A blank URL fails before any file is created or touched.
            if(url.isBlank()){
                Log.w("Downloader", "url为空")
                return false
            }
            val file = File(path)
            // An existing file counts as success unless overwrite is set. In that case it must be
            // deleted first, or the call fails.
            if(file.exists()){
                if(!overwrite){
                    Log.w("Downloader", "${file?.absolutePath}已存在")
                    return true
                } else {
                    if(!file.delete()){
                        Log.w("Downloader", "删除需要覆盖的文件失败：${file?.absolutePath}")
                        return false
                    }
                }
            }
            else {
                FileUtils.createOrExistsFile(file)
            }
            var bis : BufferedInputStream? = null
            var bos : BufferedOutputStream? = null
            var conn : HttpURLConnection? = null
            var ok = false
            try {
                val urlConn = URL(url).openConnection() as HttpURLConnection
                conn = urlConn
                // Uses a 5 s connect timeout and a 30 s read timeout. Any response other than 200
                // returns false, and the finally block then deletes the file.
                urlConn.connectTimeout = 5*1000
                urlConn.readTimeout = 30*1000
                val responseCode = urlConn.responseCode
                if(responseCode != HttpURLConnection.HTTP_OK){
                    Log.w("Downloader", "responseCode=$responseCode")
                    return false
                }
                val buff = ByteArray( 256 * 1024 )
                var totalSize : Double = 0.0
                var totalRead = 0L
                val contentLength = urlConn.contentLength
                // Only a length of exactly 0 is rejected. An unknown length of -1 continues, but
                // then totalSize is negative and no progress is reported.
                if(0 == contentLength){
                    Log.w("Downloader", "资源长度为0")
                    return false
                }
                totalSize = contentLength.toDouble()
                bis = BufferedInputStream( urlConn.inputStream )
                bos = BufferedOutputStream( FileOutputStream(file) )
                var len = 0
                while (bis.read(buff).also{ len = it } != -1) {
                    bos.write(buff, 0, len)
                    totalRead += len
                    // Progress is a percent of the known length. For example, 262144 of 1048576
                    // bytes read gives 25.
                    val per = (totalRead/totalSize * 100).toInt()
                    if (totalSize > 0) progress?.invoke( per )
                    Log.v("Downloader", "downloaded: $totalRead of $totalSize, percent=$per")
                }
                bos.flush()
                ok = true
            } catch (e: Exception) {
                e.printStackTrace()
                return false
            }finally {
                try {
                    bis?.close()
                    bos?.close()
                    conn?.errorStream?.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                conn?.disconnect()
                // ok is set only after a full copy and flush. Every early return or exception
                // therefore removes the partly written or freshly created file.
                if(!ok) file.delete()
            }
            return true
        }
    }

    private var mDownloadContext: DownloadContext? = null
    /**
     * Minimum gap in milliseconds between okdownload progress callbacks for each batch.
     */
    private val PROCESS_CB_INTERVAL = 500

    /**
     * 开始下载一批
     * [downloadListenersAdapter] 全部任务下载完成、取消、失败的回调
     */
    fun startQuestionDownBunch( questionEntity: ExerciseBundle
                                , parentFile: File
                                , downloadListenersAdapter: DownloadListenerAdapter? = null ){
        var count = 0
        var finishedCount = 0
        val start = SystemClock.uptimeMillis()
        val builder = DownloadContext.QueueSet().setParentPathFile( parentFile ).setMinIntervalMillisCallbackProcess(PROCESS_CB_INTERVAL).commit()
        Log.d("Downloader", "before bind bunch task consume ${SystemClock.uptimeMillis() - start} ms")
        // A linked set drops URLs repeated across topics while keeping their first-seen order.
        // Empty strings are filtered out below.
        val urlSet = linkedSetOf<String>()
        questionEntity.topicList?.forEach {
            urlSet.add(it.questionImageUrl)
            urlSet.add(it.questionAudioUrl)
            urlSet.add(it.correctImageUrl)
            urlSet.add(it.correctAudioUrl)
            urlSet.addAll(it.wrongImageUrlList)
            urlSet.addAll(it.wrongAudioUrlList)
            urlSet.add(it.wrongPromptAudioUrl)
        }
        val filterUrl = urlSet.filter {
            return@filter it.isNotEmpty()
        }
        filterUrl.forEach {
            DownloadTask.Builder(it,  parentFile)
                .setFilename(getFileNameByUrl(it)).setFilenameFromResponse(false).apply {
                    builder.bind(fixConnectionError(this))
                    count ++
                }
        }
        if(count > 0) {
            mDownloadContext = builder.build()
            finishedCount = 0
            // Only the task-end callback does work. It counts every ended task whatever the cause,
            // so the percent reaches 100 even when some tasks fail. For example, 3 of 4 ended
            // gives 75.
            mDownloadContext?.startOnSerial(createListener1( { _, _ ->},
                { _, _ ->},
                { _, _, _, _ ->},
                { _, _, _ ->},
                {   task,
                    cause,
                    realCause,
                    model->
                    finishedCount ++
                    downloadListenersAdapter?.onBunchUpdate(finishedCount * 100 / count, task)
                }
            ))
        }else downloadListenersAdapter?.onBunchUpdate(100, null)
    }

    fun startIShowTalkDownBunch(questionEntity: IShowTalkBean
                                , parentFile: File
                                , downloadListenersAdapter: DownloadListenerAdapter? = null ){
        var count = 0
        var finishedCount = 0
        val start = SystemClock.uptimeMillis()
        val builder = DownloadContext.QueueSet().setParentPathFile( parentFile ).setMinIntervalMillisCallbackProcess(PROCESS_CB_INTERVAL).commit()
        Log.d("Downloader", "before bind bunch task consume ${SystemClock.uptimeMillis() - start} ms")
        val urlSet = linkedSetOf<String>()
        urlSet.run {
            // Only non-null video URLs are added. Empty ones are dropped by the filter below.
            questionEntity.teachingVideo.videoUrl?.run {
                add(this)
            }
            questionEntity.teacherVideo.videoUrl?.run {
                add(this)
            }
        }

        val filterUrl = urlSet.filter {
            return@filter it.isNotEmpty()
        }
        filterUrl.forEach {
            DownloadTask.Builder(it,  parentFile)
                .setFilename(getFileNameByUrl(it)).setFilenameFromResponse(false).apply {
                    builder.bind(fixConnectionError(this))
                    count ++
                }
        }
        if(count > 0) {
            mDownloadContext = builder.build()
            finishedCount = 0
            mDownloadContext?.startOnSerial(createListener1( { _, _ ->},
                {
                    task, cause->
                    Log.d("Downloader", "task = $task ;cause = $cause" )
                },
                {   task,
                    blockCount,
                    currentOffset,
                    totalLength->
                    Log.d("Downloader", "task = $task ;blockCount = $blockCount ;currentOffset = $currentOffset  total = $totalLength" )
                },
                {   task, currentOffset, totalLength->
                    val base = finishedCount * 100 / count
                    // Each task owns an equal share of 100 percent. With 2 tasks, baseStep is 50.
                    // Halfway through the second task, base is 50 and progress is 25, so 75 is
                    // reported.
                    val baseStep = 100 / count.toLong()
                    val progress = (currentOffset * baseStep/ totalLength)

                    // A reading of 0, or exactly a full share, is not reported. The end callback
                    // reports completed shares instead.
                    if(progress % baseStep > 0) {
                        downloadListenersAdapter?.onBunchUpdate((base + progress).toInt(), task)
                        Log.d("Downloader", "progress = ${base + progress} ;task = $task ;currentOffset = $currentOffset  total = $totalLength" )
                    }
                },
                {   task,
                    cause,
                    realCause,
                    model->
                    Log.d("Downloader", "task = $task ;cause = $cause  realCause = $realCause ;model = $model" )
                    // Only a completed task advances the count. Any other end cause goes to
                    // onFailed with the real cause, or with an exception named after the EndCause.
                    if(EndCause.COMPLETED == cause) {
                        finishedCount ++
                        val per = finishedCount * 100 / count
                        downloadListenersAdapter?.onBunchUpdate(per, task)
                    }else{
                        downloadListenersAdapter?.onFailed(realCause ?: Exception(cause.name))
                    }
                }
            ))
        }else downloadListenersAdapter?.onBunchUpdate(100, null)
    }

    /**
     * 下载绘本报告中的音频
     */
    fun startPicbookReportDown(picbookReportPageResults: List<PicbookReportPageResult>
                               , parentFile: File
                               , downloadListenersAdapter: DownloadListenerAdapter? = null ){
        var count = 0
        var finishedCount = 0
        val start = SystemClock.uptimeMillis()
        val builder = DownloadContext.QueueSet().setParentPathFile( parentFile ).setMinIntervalMillisCallbackProcess(PROCESS_CB_INTERVAL).commit()
        Log.d( "BunchActivity", "before bind bunch task consume ${SystemClock.uptimeMillis() - start} ms" )
        picbookReportPageResults.forEach {
            // Pages without read audio are skipped. Each remaining URL is stored on its task as a
            // tag.
            if (!it.readAudioUrl.isNullOrEmpty()) {
                builder.apply {
                    bind(it.readAudioUrl)
                            .addTag( 51, it.readAudioUrl )
                    count++
                }
            }
        }
        // With no tasks, 100 with a null task is reported at once.
        if(count > 0) {
        mDownloadContext = builder.build()
        finishedCount = 0
        mDownloadContext?.startOnSerial(createListener1( { _, _ ->},
                { _, _ ->},
                { _, _, _, _ ->},
                { _, _, _ ->},
                {   task,
                    cause,
                    realCause,
                    model->
                    finishedCount ++
                    downloadListenersAdapter?.onBunchUpdate(finishedCount * 100 / count, task)
                }
        ))
        }else downloadListenersAdapter?.onBunchUpdate(100, null)
    }

    fun stop(){
        // Stops only the context built by the latest start call. An earlier batch whose context
        // was replaced keeps running.
        mDownloadContext?.stop()
    }
}
