package com.renvenor.sleepsounds.component.fragment

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.renvenor.sleepsounds.component.activity.MainActivity
import com.renvenor.sleepsounds.model.arr.SoundArray

/**
 * Base fragment that keeps the hosting MainActivity and loads its data
 * once it has been made visible and its activity has been created.
 */
open class BaseFragment : Fragment() {

    /**
     * Set in onAttach, so views created afterwards can use it.
     */
    lateinit var act: MainActivity
    val sounds: SoundArray = SoundArray()
    val playList: SoundArray = SoundArray()

    private var visible = false
    private var activityCreated = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    protected open fun doLoadData() {
    }

    /**
     * Marks this fragment as visible and triggers data loading if ready.
     */
    open fun onBecomeVisible() {
        visible = true
        if (activityCreated) {
            doLoadData()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        act = context as MainActivity
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        act = activity as MainActivity
        // The flag lets only the first activity creation start a load, though act is reassigned
        // every time.
        if (!activityCreated) {
            activityCreated = true
            if (visible) {
                doLoadData()
            }
        }
    }

    fun getHostActivity(): Activity {
        return activity as MainActivity
    }

    open fun refresh() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
