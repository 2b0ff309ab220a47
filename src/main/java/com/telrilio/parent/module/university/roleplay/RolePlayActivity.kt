/*
 * Hosts the role-play screen. start puts the task and the task item into the Intent. onCreate
 * inflates the layout, makes the close button act as back, and copies both extras into a
 * RolePlayViewModel scoped to this activity. The view model lasts through configuration changes,
 * but its two fields are set again from the extras on each onCreate. Audio playing from
 * SimplePlayer is paused when the activity leaves the foreground.
 */
package com.telrilio.parent.module.university.roleplay

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProvider
import com.telrilio.commonlib.player.SimplePlayer
import com.telrilio.parent.R
import com.telrilio.parent.module.university.audio.BaseTaskActivity
import com.telrilio.parent.module.university.bean.TaskItem
import com.telrilio.parent.module.university.bean.UniversityTask

class RolePlayActivity : BaseTaskActivity() {
    private val mViewModel: RolePlayViewModel by lazy{
        ViewModelProvider(this).get(RolePlayViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The hash code is logged so you can see whether a recreated activity gets back the same
        // view model instance.
        Log.d(TAG, "onCreate1 mViewModel=${mViewModel.hashCode()}")
        setContentView(R.layout.university_activity_roleplay)
        findViewById<AppCompatImageView>(R.id.university_roleplay_close).setOnClickListener{
            onBackPressed()
        }
        // getParcelableExtra gives null when the extra is absent, and start lets the task be null,
        // so the view model must accept null here.
        mViewModel.mUniversityTask = intent.getParcelableExtra("key_task")
        mViewModel.mUniversityTaskItem = intent.getParcelableExtra("key_task_item")
    }


    override fun onBackPressed() {
        // Sends back presses through the dispatcher, so any callback registered with it can handle
        // the press before the default behaviour runs.
        onBackPressedDispatcher.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
        // The pause is only requested while the player reports that it is playing.
        if (SimplePlayer.getInstance(this).isPlaying){
            SimplePlayer.getInstance(this).pause()
        }
    }

    companion object {

        /**
         * The task defaults to null, but the task item is required; its id is also stored under a
         * key of its own next to the whole item.
         */
        fun start(context: Context, task : UniversityTask ? = null, taskItem: TaskItem) {
            val intent = Intent(context, RolePlayActivity::class.java)
            intent.putExtra("key_task", task)
            intent.putExtra("key_task_item_id", taskItem.taskItemId)
            intent.putExtra("key_task_item", taskItem)
            context.startActivity(intent)
        }
    }

    override fun needCheckIdle() = true


}
