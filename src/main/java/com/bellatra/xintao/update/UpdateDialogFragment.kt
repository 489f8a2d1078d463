package com.bellatra.xintao.update

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bellatra.xintao.R
import kotlinx.android.synthetic.main.dialog_update.view.*

/**
 * Shows a new version's number, size and log. The bean may arrive after show(), so it is kept and
 * the views are filled whenever both exist.
 */
class UpdateDialogFragment : DialogFragment() {

    private var bean: UpdateBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, 0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_update, container, false)
        view.btn_close.setOnClickListener { dismiss() }
        view.btn_update.setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(bean!!.apkFileUrl)))
        }
        fill(view)
        return view
    }

    fun setData(data: UpdateBean?) {
        bean = data
        fill(view)
    }

    private fun fill(view: View?) {
        val data = bean ?: return
        view ?: return
        view.tv_version.text = "新版本：V" + data.newVersion
        view.tv_size.text = "大小：" + data.appSize
        view.tv_log.text = data.updateLog
        // A forced update can't be cancelled and has no close button.
        isCancelable = !data.isForce
        view.btn_close.visibility = if (data.isForce) View.GONE else View.VISIBLE
    }
}
